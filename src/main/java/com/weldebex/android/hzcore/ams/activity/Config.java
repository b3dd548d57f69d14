/*
 * Gathers constants into nested holders: the app name, two integer intent codes, and the store
 * name and key strings for AMS notice settings. Those settings cover basic, terminated and info
 * titles, bodies and check titles, display-time choices and language.
 */
package com.weldebex.android.hzcore.ams.activity;

public class Config {

	public static final class App {
		public static final String APP_NAME 			 	= 	"AMS";
	}
	
	
	public static final class Intent {
		
		/**
		 * The two codes differ (1000 and 3000), so code that receives one can tell which it got.
		 */
		public static final int RESULT_APP_FINISH  = 1000;
		public static final int REQUEST_AMS = 3000;
		
	}
	
	public static final class AMS {
		
		/**
		 * PREF_NAME names a store, while the others are keys. NOTICE_SIZE, NOTICE_TYPE and
		 * NOTICE_LANGUAGE lack the PREF_ prefix the rest carry, so lookups should use these
		 * constants rather than build keys from a pattern.
		 */
		public static final String PREF_NAME 			 	= 	"AMS";
		public static final String NOTICE_SIZE				= 	"NOTICE_SIZE";
		public static final String NOTICE_TYPE          	= 	"NOTICE_TYPE";
		public static final String BASIC_TITLE 			 	= 	"PREF_BASIC_TITLE";
		public static final String BASIC_BODY  			 	= 	"PREF_BASIC_BODY";
		public static final String BASIC_CHECKTITLE			=	"PREF_BASIC_CHECKTITLE";
		public static final String TERMINATED_TITLE 	 	= 	"PREF_TERMINATED_TITLE";
		public static final String TERMINATED_BODY 		 	= 	"PREF_TERMINATED_BODY";
		public static final String INFO_TITLE 	 			= 	"PREF_INFO_TITLE";
		public static final String INFO_BODY	 		 	= 	"PREF_INFO_BODY";
		public static final String INFO_CHECKTITLE 			= 	"PREF_INFO_CHECKTITLE";
		public static final String TIME_ONE_WEEK 		 	= 	"PREF_TIME_ONE_WEEK";
		public static final String TIME_NEVER_SHOW 		 	= 	"PREF_TIME_NEVER_SHOW";
		public static final String NOTICE_LANGUAGE			=	"NOTICE_LANGUAGE";

	}

}
