/*
 * Turns a millisecond timestamp into text using a SimpleDateFormat pattern, building a new
 * formatter on each call.
 */
package com.weldebex.android.hzcore.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HzDateFormat {
	public static String getDateTime(long millisec, String template){
		// The fixed US locale keeps month and day names in English, whatever the device locale is.
		SimpleDateFormat dateFormat = new SimpleDateFormat(template, Locale.US);
		Date date = new Date(millisec);
		
		return dateFormat.format(date);
	}
	
	public static String getDateTime(long millisec, String template, Locale locale){
		SimpleDateFormat dateFormat = new SimpleDateFormat(template, locale);
		Date date = new Date(millisec);
		
		return dateFormat.format(date);
	}
}
