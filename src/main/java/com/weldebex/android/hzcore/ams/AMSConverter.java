/*
 * Stamps the current time as yyyy-MM-dd'T'HH:mm:ssZ in the default time zone, with an offset like
 * +0900 and no milliseconds.
 */
package com.weldebex.android.hzcore.ams;

import java.text.SimpleDateFormat;

public class AMSConverter {
    public static final String TAG = "Converter";

    public static String getCurrentTimeStamp() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String timeStamp = df.format(Long.valueOf(System.currentTimeMillis()));
        return timeStamp;
    }
}
