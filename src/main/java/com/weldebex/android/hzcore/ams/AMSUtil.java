/*
 * Checks whether the current time lies between a notice's start and end strings, and holds the
 * label used when no visit is recorded.
 */
package com.weldebex.android.hzcore.ams;

import java.text.SimpleDateFormat;

public class AMSUtil {
	
	public static final String TAG = "AMSUtil";
	
	public static final String DEFAULT_DATE = "Not visited";
	
	
	/**
     * ams_startTime이전 ams_endTime 이후 : false
     * ams_startTime이후 ams_endTime 이전 : true
     * @param amsStartTime
     * @param amsEndTime
     * @return
     */
    public static boolean isNoticeInTime(String amsStartTime, String amsEndTime){
    	 
    	// Times are compared as text, so both bounds must be written in this exact pattern and
    	// zone offset for text order to match time order; both ends are inclusive.
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
       
        String timeStamp = df.format(System.currentTimeMillis());
               
        if(timeStamp.compareTo(amsStartTime) >= 0)
        {
        	if(timeStamp.compareTo(amsEndTime) <= 0)
        	{
        		return true;
        	}
        }
        
        return false;
                
    }

}
