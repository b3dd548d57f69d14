/*
 * Routes log calls to android.util.Log through static overloads that take either the shared
 * default tag or a caller's tag, and one global flag gates each of them. TAG and isDebug are
 * public static fields, so changing either one affects every later call in the process.
 */
package com.weldebex.android.hzcore.util;

import android.util.Log;

/**
 * Wrapper around android.util.Log.
 * Every logging method returns -1 without logging when isDebug is false.
 */
public class HzLog {
    /**
     * Default tag for the overloads that take no userTag; setTAG replaces it for all later calls.
     */
    public static String TAG = "HzCore";
    /**
     * Read on every call, so changing it takes effect at once for all callers.
     */
    public static boolean isDebug = true;
    
    private HzLog() {}
    
    public static void setTAG(String tagName) {
        TAG = tagName;
    }
    
    public static int v(String msg) {
        // The -1 differs from Log's normal result, which is the number of bytes written, so
        // callers can tell a skipped call apart.
        return isDebug ? Log.v(TAG, msg) : -1;
    }
    
    public static int v(String userTag, String msg) {
        return isDebug ? Log.v(userTag, msg) : -1;
    }
    
    public static int v(String msg, Throwable tr) {
        return isDebug ? Log.v(TAG, msg, tr) : -1;
    }
    
    public static int v(String userTag, String msg, Throwable tr) {
        return isDebug ? Log.v(userTag, msg, tr) : -1;
    }
    
    public static int d(String msg) {
        return isDebug ? Log.d(TAG, msg) : -1;
    }
    
    public static int d(String userTag, String msg) {
        return isDebug ? Log.d(userTag, msg) : -1;
    }
    
    public static int d(String msg, Throwable tr) {
        return isDebug ? Log.d(TAG, msg, tr) : -1;
    }
    
    public static int d(String userTag, String msg, Throwable tr) {
        return isDebug ? Log.d(userTag, msg, tr) : -1;
    }
    
    public static int i(String msg){
        // Only this overload puts the literal "susuri" before msg, with no separator: "x" is
        // logged as "susurix".
        return isDebug ? Log.i(TAG, "susuri" + msg) : -1;
    }
    
    public static int i(String userTag, String msg) {
        return isDebug ? Log.i(userTag, msg) : -1;
    }
    
    public static int i(String msg, Throwable tr){
        return isDebug ? Log.i(TAG, msg, tr): -1;
    }
    
    public static int i(String userTag, String msg, Throwable tr) {
        return isDebug ? Log.i(userTag, msg, tr) : -1;
    }
    
    public static int w(String msg) {
        return isDebug ? Log.w(TAG, msg) : -1;
    }
    
    public static int w(String userTag, String msg) {
        return isDebug ? Log.w(userTag, msg) : -1;
    }
    
    public static int w(String userTag, String msg, Throwable tr) {
        return isDebug ? Log.w(userTag, msg, tr) : -1;
    }
    
    /**
     * Logs only the throwable's stack trace under the default tag, without a message.
     */
    public static int w(Throwable tr) {
        return isDebug ? Log.w(TAG, tr) : -1;
    }

    public static int w(String userTag, Throwable tr) {
        return isDebug ? Log.w(userTag, tr) : -1;
    }

    public static int e(String msg) {
        return isDebug ? Log.e(TAG, msg) : -1;
    }
    
    public static int e(String userTag, String msg) {
        return isDebug ? Log.e(userTag, msg) : -1;
    }
    
    public static int e(String msg, Throwable tr) {
        return isDebug ? Log.e(TAG, msg, tr) : -1;
    }

    public static int e(String userTag, String msg, Throwable tr) {
        return isDebug ? Log.e(userTag, msg, tr) : -1;
    }
    
    public static String getStackTraceString(Throwable tr) {
        // Returns "" when disabled, so callers that concatenate the result still get a String.
        return isDebug ? Log.getStackTraceString(tr) : "";
    }
    
    /**
     * Builds "class name:\nmethod:\nmessage\n", or "" when debugging is off.
     */
    public static String getClassMethMsgString(Object obj, String meth
            , String message) {
        // obj must be non-null because getClass is called on it; for example, an object of class
        // a.B with meth "run" and message "hi" gives "a.B:\nrun:\nhi\n".
        if(isDebug) {
            return new StringBuilder(obj.getClass().getName())
                    .append(":\n")
                    .append(meth)
                    .append(":\n")
                    .append(message)
                    .append("\n").toString();
        }
        else {
            return "";
        }
    }
}
