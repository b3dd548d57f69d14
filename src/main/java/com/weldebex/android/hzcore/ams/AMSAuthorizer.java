/*
 * Signs and sends two server calls, the app check and OTP generation, and both follow the same
 * sequence. Each builds the request parameters, puts them in AMSNvpsHeapSorter order, builds the
 * base string from them and computes the signature. It then appends the signature as
 * auth_signature and hands the list to AMSServerIO, which returns the parsed result. The signature
 * is appended only after the base string is built, so it never signs itself. The app check sends
 * the hash that AMSJSonParser stored under PREF_HASH on an earlier successful check, which links
 * the two classes through preferences.
 */
package com.weldebex.android.hzcore.ams;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.weldebex.android.hzcore.ams.vo.CheckVO;
import com.weldebex.android.hzcore.ams.vo.PayCheckVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds and signs the request parameters for the app check and OTP calls. Each request carries a
 * fresh nonce and timestamp, and an HMAC-SHA1 signature over a "POST&url&params" base string.
 */
public class AMSAuthorizer {
    public static final String URL_MAIN = "https://api.vendor.example";
    public static final String URL_APP_CHECK = "https://api.vendor.example/app/check";
    public static final String URL_OTP_GENERATE = "https://api.vendor.example/otp/generate";
    public static final String TAG = "Authorizer";
    private Context m_ctx = null;
    /**
     * Sent as api_key in every request. mApiSecret below is never sent; it only keys the HMAC.
     */
    private String mApiKey = "";
    private String mApiSecret = "";
    private String mTarget = "";

    public AMSAuthorizer(Context ctx, String apiKey, String secret, String target) {
        this.m_ctx = ctx;
        this.mApiKey = apiKey;
        this.mApiSecret = secret;
        this.mTarget = target;
    }

    public CheckVO appCheck() throws Exception {
        List<NameValuePair> nvps = makeAppCheckNvps();
        String base_string = getBaseString("https://api.vendor.example/app/check", nvps);
        nvps.add(new BasicNameValuePair("auth_signature", getSignature(base_string, "")));
        CheckVO checkVO = AMSServerIO.checkID(this.m_ctx, nvps);
        return checkVO;
    }

    /**
     * On the first run no hash is stored yet, so null becomes an empty string and the hash
     * parameter is still sent and signed.
     */
    private List<NameValuePair> makeAppCheckNvps() {
        String strHash = AMSPreferenceIO.loadPreferenceString(this.m_ctx, "PREF_HASH");
        if (strHash == null) {
            strHash = "";
        }
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", this.mApiKey));
        nvps.add(new BasicNameValuePair("auth_nonce", AMSNonceGenerator.generateNonce()));
        nvps.add(new BasicNameValuePair("auth_timestamp", AMSConverter.getCurrentTimeStamp()));
        nvps.add(new BasicNameValuePair("hash", strHash));
        nvps.add(new BasicNameValuePair("target", this.mTarget));
        // Sorting must come before getBaseString, because the base string joins pairs in list
        // order and any reordering changes the signature.
        AMSNvpsHeapSorter.sort(nvps);
        return nvps;
    }

    /**
     * Same flow as appCheck, but it carries the caller's key, payment id and device instead of the
     * hash and target.
     */
    public PayCheckVO otpGenerate(String key, String paymentId, String device) throws Exception {
        List<NameValuePair> nvps = makeOtpGenerateNvps(key, paymentId, device);
        String base_string = getBaseString("https://api.vendor.example/otp/generate", nvps);
        nvps.add(new BasicNameValuePair("auth_signature", getSignature(base_string, "")));
        PayCheckVO payCheckVO = AMSServerIO.otpGenerate(this.m_ctx, nvps);
        return payCheckVO;
    }

    private List<NameValuePair> makeOtpGenerateNvps(String key, String paymentId, String device) {
        AMSPreferenceIO.loadPreferenceString(this.m_ctx, "PREF_HASH");
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", this.mApiKey));
        nvps.add(new BasicNameValuePair("auth_nonce", AMSNonceGenerator.generateNonce()));
        nvps.add(new BasicNameValuePair("auth_timestamp", AMSConverter.getCurrentTimeStamp()));
        nvps.add(new BasicNameValuePair("key", key));
        nvps.add(new BasicNameValuePair("paymentid", paymentId));
        nvps.add(new BasicNameValuePair("device", device));
        AMSNvpsHeapSorter.sort(nvps);
        return nvps;
    }

    /**
     * Joins the pairs as name=encodedValue separated by &. For example, api_key=k and target=a b
     * give api_key=k&target=a%20b.
     */
    private String nvpsToString(List<NameValuePair> nvps) {
        StringBuilder sb = new StringBuilder();
        if (nvps != null) {
            int size = nvps.size();
            for (int i = 0; i < size; i++) {
                // Image parameters are left out of the signature base string
                if (nvps.get(i).getName().lastIndexOf("_image_1") == -1 && nvps.get(i).getName().lastIndexOf("_image_2") == -1) {
                    sb.append(nvps.get(i).getName());
                    sb.append("=");
                    String value = nvps.get(i).getValue();
                    String value2 = rfc3986(value);
                    sb.append(value2);
                    if (i != size - 1) {
                        sb.append("&");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Uri.encode leaves !*'() unescaped, so they are replaced by their percent escapes. A null
     * value is returned as null.
     */
    private String rfc3986(String src) {
        if (src != null) {
            String encode = Uri.encode(src);
            return encode.replace("!", "%21").replace("*", "%2A").replace("(", "%28").replace(")", "%29").replace("'", "%27");
        }
        return src;
    }

    /**
     * URLEncoder turns ~ into %7E and a space into +. This restores ~, so a~b, encoded to a%7Eb,
     * comes back as a~b.
     */
    private String rfc3986Url(String src) {
        if (src != null) {
            return src.replace("+", " ").replace("%7E", "~");
        }
        return src;
    }

    /**
     * The parameter string is encoded a second time, so separators and escapes become text:
     * target=a%20b becomes target%3Da%2520b. The URL's : and / become %3A and %2F.
     */
    private String getBaseString(String urlAdress, List<NameValuePair> nvps) {
        String url = null;
        String param = null;
        try {
            url = URLEncoder.encode(urlAdress, "UTF-8");
            param = URLEncoder.encode(nvpsToString(nvps), "UTF-8");
            param = rfc3986Url(param);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base_string = "POST&" + url + "&" + param;
        return base_string;
    }

    /**
     * Both callers pass an empty auth_secret, so the HMAC key is the API secret followed by a
     * single &. On any exception the message is printed and null is returned.
     */
    private String getSignature(String base_string, String auth_secret) {
        String key = String.valueOf(this.mApiSecret) + "&" + auth_secret;
        String retVal = null;
        try {
            Mac hmacsha1 = Mac.getInstance("HmacSHA1");
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), hmacsha1.getAlgorithm());
            hmacsha1.init(secretKey);
            // Base64 flag 0 wraps lines and ends with a newline. Removing newlines leaves the
            // 20-byte HMAC-SHA1 digest as one 28-character string.
            retVal = Base64.encodeToString(hmacsha1.doFinal(base_string.getBytes()), 0);
            retVal = retVal.replaceAll("\n", "");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return retVal;
    }
}
