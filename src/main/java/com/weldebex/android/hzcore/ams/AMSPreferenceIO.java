/*
 * Typed save and load helpers over one private SharedPreferences file named PREF_NAME, opened anew
 * on every call. Saves go through commit, which writes synchronously and whose boolean result is
 * ignored. Loads return a fixed default when a key is absent, so a stored value equal to that
 * default cannot be told apart from a missing one. PREF_HASH is the key shared between
 * AMSJSonParser, which writes it, and AMSAuthorizer, which reads it.
 */
package com.weldebex.android.hzcore.ams;

import android.content.Context;
import android.content.SharedPreferences;

public class AMSPreferenceIO {
    public static final String TAG = "PreferenceIO";
    public static final String PREF_NAME = "AMS_TEST";
    public static final String PREF_NOTICE = "PREF_NOTICE";
    public static final String PREF_NOTICE_START_TIME = "PREF_NOTICE_START_TIME";
    public static final String PREF_NOTICE_END_TIME = "PREF_NOTICE_END_TIME";
    public static final String PREF_HASH = "PREF_HASH";

    public static void savePreferenceBoolean(Context ctx, String type, boolean value) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to the calling app.
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(type, value);
        editor.commit();
    }

    /**
     * A null value removes the key, so a later loadPreferenceString returns null.
     */
    public static void savePreferenceString(Context ctx, String type, String value) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(type, value);
        editor.commit();
    }

    public static void savePreferenceInt(Context ctx, String type, int value) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(type, value);
        editor.commit();
    }

    public static void savePreferenceLong(Context ctx, String type, long value) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(type, value);
        editor.commit();
    }

    public static void savePreferenceFloat(Context ctx, String type, float value) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(type, value);
        editor.commit();
    }

    /**
     * Absent keys read as false here and as true in loadPreferenceBooleanDefaultTrue, so callers
     * pick the variant that matches the default they need.
     */
    public static boolean loadPreferenceBoolean(Context ctx, String type) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, 0);
        return pref.getBoolean(type, false);
    }

    public static boolean loadPreferenceBooleanDefaultTrue(Context ctx, String type) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, 0);
        return pref.getBoolean(type, true);
    }

    /**
     * Null signals an absent or removed key; AMSAuthorizer turns it into an empty hash.
     */
    public static String loadPreferenceString(Context ctx, String type) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, 0);
        return pref.getString(type, null);
    }

    /**
     * The int, long and float loaders all use -1 as the absent value, so a stored -1 looks
     * missing.
     */
    public static int loadPreferenceInt(Context ctx, String type) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, 0);
        return pref.getInt(type, -1);
    }

    public static long loadPreferenceLong(Context ctx, String type) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, 0);
        return pref.getLong(type, -1L);
    }

    public static float loadPreferenceFloat(Context ctx, String type) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, 0);
        return pref.getFloat(type, -1.0f);
    }
}
