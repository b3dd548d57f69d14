/*
 * Stand-in for the AMS notice server, which cannot be had here: a small working replacement that
 * serves HTTPS for the name ams.example on 127.0.0.1:443. At start it makes a certificate for
 * ams.example with keytool (unless the key store already holds one) and puts it in the trust store
 * that the javax.net.ssl.trustStore setting names, so the app's client trusts it; the
 * jdk.net.hosts.file setting points ams.example at 127.0.0.1.
 *
 * POST /app/check checks the signed request as AMSErrorCode describes and answers the notices of a
 * JSON data file named at start (read on every request). POST /otp/generate is billing: it always
 * answers unpaid, as a refusal.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * start makes or reuses the certificate, loads it from the PKCS12 key store and binds both paths
 * to check, whose JSON result answer sends back as HTTP 200 whether success is true or false.
 * check parses the URL-encoded body and rereads the data file. It then tests api_key, auth_nonce,
 * auth_timestamp, the 60-second clock window and the HMAC-SHA1 signature in that order, and
 * returns the code of the first test that fails. A timestamp that does not parse, or a data file
 * without api_key or secret, makes check throw, so answer is not reached. The notices hash is the
 * lowercase hex SHA-1 of the notices array as serialized.
 */
public class AmsStandIn {
    /** The URLs the app signs its requests with; the server rebuilds the same base strings. */
    private static final String SIGNED_CHECK_URL = "https://api.vendor.example/app/check";
    private static final String SIGNED_OTP_URL = "https://api.vendor.example/otp/generate";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final File dataFile;
    private final File keyStore;
    private final PrintStream out;
    private HttpsServer https;

    /** dataFile: {"api_key", "secret", "terminated", "terminate_time", "notices": [...]}. */
    public AmsStandIn(File dataFile, File keyStore, PrintStream out) {
        this.dataFile = dataFile;
        this.keyStore = keyStore;
        this.out = out;
    }

    public void start(String host, int port) throws Exception {
        makeCertificate();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(host, port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/app/check", ex -> answer(ex, check(ex, SIGNED_CHECK_URL, false)));
        https.createContext("/otp/generate", ex -> answer(ex, check(ex, SIGNED_OTP_URL, true)));
        https.start();
        out.println("[ams] serving https://ams.example on " + host + ":" + port + " from " + dataFile);
    }

    public void stop() {
        if (https != null) {
            https.stop(0);
        }
    }

    private void makeCertificate() throws Exception {
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        if (keyStore.exists() && (trustStore == null || new File(trustStore).exists())) {
            return;
        }
        keyStore.getAbsoluteFile().getParentFile().mkdirs();
        keyStore.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        run(keytool, "-genkeypair", "-alias", "ams", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=ams.example", "-ext", "SAN=dns:ams.example", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", "changeit", "-keypass", "changeit");
        if (trustStore != null) {
            File cert = new File(keyStore.getPath() + ".cer");
            run(keytool, "-exportcert", "-alias", "ams", "-keystore", keyStore.getPath(), "-storepass", "changeit",
                    "-file", cert.getPath());
            new File(trustStore).delete();
            run(keytool, "-importcert", "-noprompt", "-alias", "ams", "-file", cert.getPath(), "-storetype", "PKCS12",
                    "-keystore", trustStore, "-storepass", System.getProperty("javax.net.ssl.trustStorePassword", "changeit"));
        }
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    private JSONObject check(HttpExchange ex, String signedUrl, boolean otp) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        out.println("[ams] POST " + ex.getRequestURI().getPath() + " " + params.keySet());
        String nonce = params.getOrDefault("auth_nonce", "");
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            if (!params.containsKey("api_key") || !params.get("api_key").equals(data.getString("api_key"))) {
                return error(nonce, "NOT_EXIST_APIKEY", "not exist apikey data.");
            }
            if (!params.containsKey("auth_nonce")) {
                return error(nonce, "NOT_EXIST_AUTH_NONCE", "not exist auth_nonce data.");
            }
            if (!params.containsKey("auth_timestamp")) {
                return error(nonce, "NOT_EXIST_AUTH_TIMESTAMP", "not exist auth_timestamp data.");
            }
            if (!params.containsKey("auth_signature")) {
                return error(nonce, "NOT_EXIST_AUTH_SIGNATURE", "not exist auth_signature data.");
            }
            long sent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(params.get("auth_timestamp")).getTime();
            if (Math.abs(System.currentTimeMillis() - sent) > 60000L) {
                return error(nonce, "INVALID_AUTH_TIMESTAMP", "invalid auth_timestamp. (within 60 sec)");
            }
            if (!params.get("auth_signature").equals(sign(signedUrl, params, data.getString("secret")))) {
                return error(nonce, "INVALID_AUTH_SIGNAUTURE", "invalid auth_signature data.");
            }
            if (otp) {
                return error(nonce, "NOT_EXIST_TOKEN", "unpaid: no payment token for this key.");
            }
            JSONObject response = new JSONObject();
            String notices = data.optJSONArray("notices") == null ? "[]" : data.getJSONArray("notices").toString();
            response.put("hash", hex(MessageDigest.getInstance("SHA-1").digest(notices.getBytes(StandardCharsets.UTF_8))));
            response.put("terminated", data.optBoolean("terminated", false));
            response.put("terminate_time", data.optString("terminate_time", ""));
            response.put("notices", new org.json.JSONArray(notices));
            return new JSONObject().put("auth_nonce", nonce).put("success", true).put("response", response);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** HMAC-SHA1 of POST&url&params over the sorted parameters, keyed by "secret&". */
    private static String sign(String url, Map<String, String> params, String secret) throws Exception {
        List<Map.Entry<String, String>> sorted = new ArrayList<>(params.entrySet());
        sorted.removeIf(e -> e.getKey().equals("auth_signature"));
        sorted.sort(Comparator.comparing((Map.Entry<String, String> e) -> e.getKey()).thenComparing(Map.Entry::getValue));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(rfc3986(e.getValue()));
        }
        String base = "POST&" + URLEncoder.encode(url, "UTF-8") + "&"
                + URLEncoder.encode(sb.toString(), "UTF-8").replace("+", " ").replace("%7E", "~");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((secret + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
    }

    private static String rfc3986(String value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    private static JSONObject error(String nonce, String code, String message) throws Exception {
        JSONObject error = new JSONObject().put("code", code).put("message", message);
        return new JSONObject().put("auth_nonce", nonce).put("success", false).put("response", new JSONObject().put("error", error));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private void answer(HttpExchange ex, JSONObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        out.println("[ams] -> " + reply);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
