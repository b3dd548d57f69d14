/*
 * Turns the server's JSON replies into value objects: parseToken builds a CheckVO for the app
 * check and parseOtp builds a PayCheckVO for OTP generation. Both require auth_nonce, success and
 * response at the top level and throw JSONException without them. On success they read optional
 * fields guarded by has(). On failure they map the error code string onto the matching
 * AMSErrorCode constant. parseToken also writes the returned hash to preferences, where
 * AMSAuthorizer reads it for the next app check.
 */
package com.weldebex.android.hzcore.ams;

import android.content.Context;
import android.util.Log;

import com.weldebex.android.hzcore.ams.vo.CheckVO;
import com.weldebex.android.hzcore.ams.vo.Content;
import com.weldebex.android.hzcore.ams.vo.Notice;
import com.weldebex.android.hzcore.ams.vo.PayCheckVO;
import com.weldebex.android.hzcore.ams.vo.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AMSJSonParser {
    public static final String TAG = "AMSJSonParser";

    /**
     * Fields inside response are optional and default to null or false. Each notice, however, must
     * have content, start_time, end_time and type, or the whole parse throws JSONException.
     */
    public static CheckVO parseToken(Context ctx, JSONObject jobject) throws JSONException {
        CheckVO vo;
        String authNonce = jobject.getString("auth_nonce");
        boolean success = jobject.getBoolean("success");
        JSONObject jo = jobject.getJSONObject("response");
        if (success) {
            ArrayList<Notice> notices = new ArrayList<>();
            String hash = null;
            boolean terminated = false;
            String terminateTime = null;
            if (jo.has("hash")) {
                hash = jo.getString("hash");
            }
            if (jo.has("terminated")) {
                terminated = jo.getBoolean("terminated");
            }
            if (jo.has("terminate_time")) {
                terminateTime = jo.getString("terminate_time");
            }
            // Each notice's content object maps arbitrary keys to objects with a title and body.
            // For example, {"en":{"title":"T","body":"B"}} becomes a map from en to Content(T, B).
            if (jo.has("notices")) {
                JSONArray jaNotice = jo.getJSONArray("notices");
                for (int i = 0; i < jaNotice.length(); i++) {
                    HashMap<String, Content> content = new HashMap<>();
                    JSONObject joNotice = jaNotice.getJSONObject(i);
                    JSONObject joContent = joNotice.getJSONObject("content");
                    // Keys are visited in the JSONObject's own order, but they go into a HashMap,
                    // so the resulting map has no meaningful order.
                    Iterator<?> iterator = joContent.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        JSONObject joTemp = joContent.getJSONObject(key);
                        String title = joTemp.getString("title");
                        String body = joTemp.getString("body");
                        content.put(key, new Content(title, body));
                    }
                    String startTime = joNotice.getString("start_time");
                    String endTime = joNotice.getString("end_time");
                    String type = joNotice.getString("type");
                    notices.add(new Notice(content, startTime, endTime, type));
                }
            }
            vo = new CheckVO(authNonce, success, new Response(hash, terminateTime, terminated, notices));
            // The hash is saved even when absent. SharedPreferences treats putString with null as
            // a removal, so the next makeAppCheckNvps reads null and sends an empty hash.
            AMSPreferenceIO.savePreferenceString(ctx, "PREF_HASH", hash);
        } else {
            // A failed check carries no Response; only the error code is set below.
            vo = new CheckVO(authNonce, success, null);
            JSONObject joError = null;
            String errCode = null;
            String message = null;
            if (jo.has("error")) {
                joError = jo.getJSONObject("error");
            }
            if (joError.has("code")) {
                errCode = joError.getString("code");
            }
            if (joError.has("message")) {
                message = joError.getString("message");
            }
            // Code and message are only logged; the message is not copied into the value object.
            Log.e(TAG, "errCode = " + errCode);
            Log.e(TAG, "message = " + message);
            // Codes are compared in order against each constant's code string. A code that matches
            // none of them leaves setErrorCode uncalled, so the value object keeps whatever error
            // code it was created with.
            if (errCode.equals(AMSErrorCode.NOT_EXIST_APIKEY.getCode())) {
                vo.setErrorCode(AMSErrorCode.NOT_EXIST_APIKEY);
            } else if (errCode.equals(AMSErrorCode.NOT_EXIST_AUTH_NONCE.getCode())) {
                vo.setErrorCode(AMSErrorCode.NOT_EXIST_AUTH_NONCE);
            } else if (errCode.equals(AMSErrorCode.NOT_EXIST_AUTH_SIGNATURE.getCode())) {
                vo.setErrorCode(AMSErrorCode.NOT_EXIST_AUTH_SIGNATURE);
            } else if (errCode.equals(AMSErrorCode.NOT_EXIST_AUTH_TIMESTAMP.getCode())) {
                vo.setErrorCode(AMSErrorCode.NOT_EXIST_AUTH_TIMESTAMP);
            } else if (errCode.equals(AMSErrorCode.NOT_EXIST_AUTH_TOKEN.getCode())) {
                vo.setErrorCode(AMSErrorCode.NOT_EXIST_AUTH_TOKEN);
            } else if (errCode.equals(AMSErrorCode.NOT_EXIST_TOKEN.getCode())) {
                vo.setErrorCode(AMSErrorCode.NOT_EXIST_TOKEN);
            } else if (errCode.equals(AMSErrorCode.INVALID_AUTH_SIGNAUTURE.getCode())) {
                vo.setErrorCode(AMSErrorCode.INVALID_AUTH_SIGNAUTURE);
            } else if (errCode.equals(AMSErrorCode.INVALID_AUTH_TIMESTAMP.getCode())) {
                vo.setErrorCode(AMSErrorCode.INVALID_AUTH_TIMESTAMP);
            }
        }
        return vo;
    }

    /**
     * auth_nonce is read only so that a reply without it throws JSONException; its value is not
     * kept.
     */
    public static PayCheckVO parseOtp(Context ctx, JSONObject jobject) throws JSONException {
        PayCheckVO vo;
        jobject.getString("auth_nonce");
        boolean success = jobject.getBoolean("success");
        JSONObject jo = jobject.getJSONObject("response");
        if (success) {
            String code = null;
            String key = null;
            String device = null;
            String updateTime = null;
            if (jo.has("code")) {
                code = jo.getString("code");
            }
            if (jo.has("key")) {
                key = jo.getString("key");
            }
            if (jo.has("device")) {
                device = jo.getString("device");
            }
            // Keys are matched exactly, so this one must arrive as camelCase updateTime, unlike
            // the snake_case keys of parseToken.
            if (jo.has("updateTime")) {
                updateTime = jo.getString("updateTime");
            }
            vo = new PayCheckVO(code, key, device, updateTime);
        } else {
            // A failed OTP request yields a PayCheckVO whose code, key, device and update time are
            // all null, with the error code set below.
            vo = new PayCheckVO(null, null, null, null);
            JSONObject joError = null;
            String errCode = null;
            String message = null;
            if (jo.has("error")) {
                joError = jo.getJSONObject("error");
            }
            if (joError.has("code")) {
                errCode = joError.getString("code");
            }
            if (joError.has("message")) {
                message = joError.getString("message");
            }
            Log.e(TAG, "errCode = " + errCode);
            Log.e(TAG, "message = " + message);
            // Same mapping as in parseToken: the first constant whose code equals errCode is
            // passed to setErrorCode.
            if (errCode.equals(AMSErrorCode.NOT_EXIST_APIKEY.getCode())) {
                vo.setErrorCode(AMSErrorCode.NOT_EXIST_APIKEY);
            } else if (errCode.equals(AMSErrorCode.NOT_EXIST_AUTH_NONCE.getCode())) {
                vo.setErrorCode(AMSErrorCode.NOT_EXIST_AUTH_NONCE);
            } else if (errCode.equals(AMSErrorCode.NOT_EXIST_AUTH_SIGNATURE.getCode())) {
                vo.setErrorCode(AMSErrorCode.NOT_EXIST_AUTH_SIGNATURE);
            } else if (errCode.equals(AMSErrorCode.NOT_EXIST_AUTH_TIMESTAMP.getCode())) {
                vo.setErrorCode(AMSErrorCode.NOT_EXIST_AUTH_TIMESTAMP);
            } else if (errCode.equals(AMSErrorCode.NOT_EXIST_AUTH_TOKEN.getCode())) {
                vo.setErrorCode(AMSErrorCode.NOT_EXIST_AUTH_TOKEN);
            } else if (errCode.equals(AMSErrorCode.NOT_EXIST_TOKEN.getCode())) {
                vo.setErrorCode(AMSErrorCode.NOT_EXIST_TOKEN);
            } else if (errCode.equals(AMSErrorCode.INVALID_AUTH_SIGNAUTURE.getCode())) {
                vo.setErrorCode(AMSErrorCode.INVALID_AUTH_SIGNAUTURE);
            } else if (errCode.equals(AMSErrorCode.INVALID_AUTH_TIMESTAMP.getCode())) {
                vo.setErrorCode(AMSErrorCode.INVALID_AUTH_TIMESTAMP);
            }
        }
        return vo;
    }
}
