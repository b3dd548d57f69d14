package com.weldebex.android.hzcore.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrator Class Wrapping
 * Sample) HzVibrator.startSimpleVibrate(this, 100);
 *
 */
public class HzVibrator {
	
	/**
	 * Simple Vibrate
	 * 
	 * @param context
	 * @param timeMills
	 */
	public static void startSimpleVibrate(Context context, long timeMills) {
		// The system returns a Vibrator service; calling this needs the VIBRATE permission.
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(timeMills);
	}
	
	/**
	 * Pattern Vibrate
	 * 
	 * @param context
	 * @param pattern
	 * @param isRepeat true to repeat the pattern endlessly
	 */
	public static void startPatternVibrate(Context context, long[] pattern, boolean isRepeat) {
		// In the Vibrator API, -1 means play the pattern once, and 0 means repeat it from index 0
		// until cancel.
		int repeatInt = -1;
		if (isRepeat)
			repeatInt = 0;
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(pattern, repeatInt);
	}
	
	/**
	 * Stop Vibrate
	 * 
	 * @param vibrator
	 */
	public static void stopVibrate(Vibrator vibrator) {
		// A null vibrator is ignored, so this can be called when no vibrator was ever obtained.
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

}
