/*
 * Builds the HTTP address of a web-service method for one app on one host and port, choosing the
 * final path segment from an integer method code. Host, port and app id are fixed per instance,
 * and each call assembles a new URL from them.
 */
package com.weldebex.android.websocket.util;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

public class HzMethodURLBuilder {

	public static final String TAG = HzMethodURLBuilder.class.getSimpleName();

	private boolean DEBUG = true;
	
	private String mIP = null;
	private String mPort = null;
	private String mAppId = null;
	
	public HzMethodURLBuilder(String ip, int port, String appId) {
		mIP = ip;
		mPort = String.valueOf(port);
		mAppId = appId;
	}
	
	// methodType: 1 = connect, 2 = disconnect, 3 = queue, 4 = queue with device session
	public URL getMethodURL(int methodType) {
		String connectURL = null;
		switch(methodType) {
		case 1:
			connectURL = String.valueOf("http://" + mIP + ":" + mPort + "/ws/app/" + mAppId) + "/connect";
			break;
		case 2:
			connectURL = String.valueOf("http://" + mIP + ":" + mPort + "/ws/app/" + mAppId) + "/disconnect";
			break;
		case 3:
			connectURL = String.valueOf("http://" + mIP + ":" + mPort + "/ws/app/" + mAppId) + "/queue";
			break;
		case 4:
			connectURL = String.valueOf("http://" + mIP + ":" + mPort + "/ws/app/" + mAppId) + "/queue/device/12345";
			break;
		}
		
		URL url = null;
		try {
			url = new URL(connectURL);
			if (DEBUG) {
				Log.d(TAG, "Method URL = " + connectURL);
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "MethodURL 반환 실패");
			return null;
		}
		if (DEBUG) {
			Log.i(TAG, "MethodURL 반환 완료");
		}
		return url;
	}
}
