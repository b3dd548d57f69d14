/*
 * Holds a code and message pair. The constants are the error codes the server may return, and
 * AMSJSonParser matches a reply's code string against their getCode values. Instances are
 * serializable and can be changed through the setters.
 */
package com.weldebex.android.hzcore.ams;

import java.io.Serializable;

public class AMSErrorCode implements Serializable {
    /**
     * NOT_ERROR is the state a new instance starts in when built with the no-argument constructor.
     */
    public static final AMSErrorCode NOT_ERROR = new AMSErrorCode("NOT_ERROR", "NOT_ERROR");
    public static final AMSErrorCode NOT_EXIST_APIKEY = new AMSErrorCode("NOT_EXIST_APIKEY", "not exist apikey data.");
    public static final AMSErrorCode NOT_EXIST_AUTH_TOKEN = new AMSErrorCode("NOT_EXIST_AUTH_TOKEN", "not exist auth_token data.");
    public static final AMSErrorCode NOT_EXIST_TOKEN = new AMSErrorCode("NOT_EXIST_TOKEN", "not exist token data.");
    public static final AMSErrorCode NOT_EXIST_AUTH_SIGNATURE = new AMSErrorCode("NOT_EXIST_AUTH_SIGNATURE", "not exist auth_signature data.");
    public static final AMSErrorCode NOT_EXIST_AUTH_TIMESTAMP = new AMSErrorCode("NOT_EXIST_AUTH_TIMESTAMP", "not exist auth_timestamp data.");
    public static final AMSErrorCode NOT_EXIST_AUTH_NONCE = new AMSErrorCode("NOT_EXIST_AUTH_NONCE", "not exist auth_nonce data.");
    public static final AMSErrorCode INVALID_AUTH_SIGNAUTURE = new AMSErrorCode("INVALID_AUTH_SIGNAUTURE", "invalid auth_signature data.");
    public static final AMSErrorCode INVALID_AUTH_TIMESTAMP = new AMSErrorCode("INVALID_AUTH_TIMESTAMP", "invalid auth_timestamp. (within 60 sec)");
    private static final long serialVersionUID = 1310401156157430683L;
    private String code;
    private String msg;

    public AMSErrorCode() {
        setCode(NOT_ERROR.getCode());
        setMsg(NOT_ERROR.getMsg());
    }

    /**
     * Copies the code and message rather than keeping a reference, so later changes to either
     * object do not affect the other. A null argument throws NullPointerException.
     */
    public AMSErrorCode(AMSErrorCode errorcode) {
        setErrorCode(errorcode);
    }

    public AMSErrorCode(String errorCode, String errorMsg) {
        setCode(errorCode);
        setMsg(errorMsg);
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns this same instance, not a copy, so setters called on the result change this object.
     */
    public AMSErrorCode getErrorCode() {
        return this;
    }

    public void setErrorCode(AMSErrorCode errorcode) {
        setCode(errorcode.getCode());
        setMsg(errorcode.getMsg());
    }
}
