/*
 * Static helpers store and read single typed values in the app-private SharedPreferences file
 * named "AMS", which holds the cached notices and the dialog choices. Each call opens the file
 * from the given Context. Every save commits synchronously on the calling thread, so a save made
 * on the main thread blocks it until the write finishes.
 */
package com.weldebex.android.hzcore.ams.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceIO {

	public static final String TAG = "PreferenceIO";

	// boolean
	public static void savePreferenceBoolean(Context ctx, String type, boolean value) {
		SharedPreferences pref = ctx.getSharedPreferences("AMS", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putBoolean(type, value);
		editor.commit();
	}

	// String
	public static void savePreferenceString(Context ctx, String type, String value) {
		SharedPreferences pref = ctx.getSharedPreferences("AMS", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		// Passing a null value to putString removes the key, so a null saved here loads back as
		// missing.
		editor.putString(type, value);
		editor.commit();
	}

	// int
	public static void savePreferenceInt(Context ctx, String type, int value) {
		SharedPreferences pref = ctx.getSharedPreferences("AMS", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putInt(type, value);
		editor.commit();
	}

	// long
	public static void savePreferenceLong(Context ctx, String type, long value) {
		SharedPreferences pref = ctx.getSharedPreferences("AMS", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putLong(type, value);
		editor.commit();
	}

	// float
	public static void savePreferenceFloat(Context ctx, String type, float value) {
		SharedPreferences pref = ctx.getSharedPreferences("AMS", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putFloat(type, value);
		editor.commit();
	}

	// boolean
	public static boolean loadPreferenceBoolean(Context ctx, String type) {
		SharedPreferences pref = ctx.getSharedPreferences("AMS", Context.MODE_PRIVATE);
		// Returns false for a missing key.
		return pref.getBoolean(type, false);
	}

	// boolean
	public static boolean loadPreferenceBooleanDefaultTrue(Context ctx, String type) {
		SharedPreferences pref = ctx.getSharedPreferences("AMS", Context.MODE_PRIVATE);
		// Returns true for a missing key.
		return pref.getBoolean(type, true);
	}

	// String
	public static String loadPreferenceString(Context ctx, String type) {
		SharedPreferences pref = ctx.getSharedPreferences("AMS", Context.MODE_PRIVATE);
		// Returns null for a missing key, whether it was never set or was removed by a null save.
		return pref.getString(type, null);
	}

	// int
	public static int loadPreferenceInt(Context ctx, String type) {
		SharedPreferences pref = ctx.getSharedPreferences("AMS", Context.MODE_PRIVATE);
		// Returns -1 for a missing key, so a stored -1 cannot be told apart from no value.
		return pref.getInt(type, -1);
	}

	// long
	public static long loadPreferenceLong(Context ctx, String type) {
		SharedPreferences pref = ctx.getSharedPreferences("AMS", Context.MODE_PRIVATE);
		// Returns -1 for a missing key.
		return pref.getLong(type, -1);
	}

	// float
	public static float loadPreferenceFloat(Context ctx, String type) {
		SharedPreferences pref = ctx.getSharedPreferences("AMS", Context.MODE_PRIVATE);
		// Returns -1 for a missing key.
		return pref.getFloat(type, -1);
	}

}
