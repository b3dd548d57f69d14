/*
 * Stand-in for the TV, the game's host program, which is not rebuilt here. It plays the TV's side of
 * the protocol the phone app speaks: the HTTP "convergence" exchange (connect, queue with the phone's
 * address, disconnect, and the device queue the phone may poll), then a WebSocket back to the phone's
 * server. It prints every message from the phone, sends {"type": T, "val": V} for each message it is
 * given, and answers the phone's keep-alive with the same message while it is told to.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class TvStandIn {
    private final String host;
    private final int port;
    private final int phonePort;
    private final PrintStream out;
    private HttpServer http;
    private volatile WebSocketClient socket;
    private volatile boolean answerKeepAlive = true;
    private volatile String lastFromPhone;

    /** Listens on host:port (HTTP) and connects back to the phone's WebSocket server on phonePort. */
    public TvStandIn(String host, int port, int phonePort, PrintStream out) {
        this.host = host;
        this.port = port;
        this.phonePort = phonePort;
        this.out = out;
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/ws/app/", this::handle);
        http.start();
        out.println("[tv] listening on " + host + ":" + port);
    }

    public void stop() {
        close();
        if (http != null) {
            http.stop(0);
        }
    }

    /** Closes the WebSocket to the phone, as a TV that leaves the game. */
    public void close() {
        WebSocketClient s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }

    /** Sends one message to the phone; false when no phone is connected. */
    public boolean send(String type, String val) {
        WebSocketClient s = socket;
        if (s == null) {
            out.println("[tv] no phone connected");
            return false;
        }
        try {
            s.send(new JSONObject().put("type", type).put("val", val).toString());
            return true;
        } catch (Exception e) {
            out.println("[tv] send failed: " + e);
            return false;
        }
    }

    public void setAnswerKeepAlive(boolean answer) {
        answerKeepAlive = answer;
    }

    public boolean isConnected() {
        return socket != null;
    }

    /** The last message the phone sent, as received. */
    public String lastFromPhone() {
        return lastFromPhone;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        String body = read(ex.getRequestBody());
        out.println("[tv] " + method + " " + path + (body.isEmpty() ? "" : " " + body));
        int status = 404;
        String reply = "";
        String[] parts = path.split("/"); // "", ws, app, <appId>, <method>...
        if (parts.length >= 5) {
            String call = parts[4];
            if (method.equals("POST") && (call.equals("connect") || call.equals("disconnect")) && parts.length == 5) {
                status = 200;
            } else if (method.equals("POST") && call.equals("queue") && parts.length == 5) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                try {
                    JSONObject message = new JSONObject(body);
                    // the queue takes JSON bodies only
                    status = type != null && type.startsWith("application/json") ? 200 : 415;
                    if (status == 200 && message.has("m_ip")) {
                        final String address = message.getString("m_ip");
                        new Thread(() -> connectBack(address), "tv-connect").start();
                    }
                } catch (Exception e) {
                    status = 400;
                }
            } else if (method.equals("GET") && call.equals("queue") && parts.length == 7 && parts[5].equals("device")) {
                status = 200;
                reply = "{}";
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    private void connectBack(String address) {
        try {
            WebSocketClient client = new WebSocketClient(new URI("ws://" + address + ":" + phonePort)) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    out.println("[tv] connected to the phone at " + address + ":" + phonePort);
                }

                @Override
                public void onMessage(String message) {
                    lastFromPhone = message;
                    out.println("[tv] <- " + message);
                    received(message);
                    try {
                        JSONObject json = new JSONObject(message);
                        if (answerKeepAlive && "convergence".equals(json.optString("type"))
                                && "alive".equals(json.optString("val"))) {
                            TvStandIn.this.send("convergence", "alive");
                        }
                    } catch (Exception ignored) {
                        // not JSON: printed only
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    out.println("[tv] phone link closed");
                    if (socket == this) {
                        socket = null;
                    }
                }

                @Override
                public void onError(Exception ex) {
                    out.println("[tv] error: " + ex);
                }
            };
            if (client.connectBlocking()) {
                socket = client;
            }
        } catch (Exception e) {
            out.println("[tv] could not connect to the phone: " + e);
        }
    }

    /** Called with each message from the phone. */
    protected void received(String message) {
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
