/*
 * Collects helpers for a device taking part in a web-socket session: a centered progress spinner
 * drawn as a window overlay, lookup of the device's own IP address, JSON payloads tagged with
 * device build data, parsing of received JSON, IPv4 text checks and reading an HTTP response body.
 * Context, window manager and spinner are static, so every instance shares them, and each new
 * instance replaces the context all of them use. The spinner methods post their work to the UI
 * thread of that context, which must be an Activity.
 */
package com.weldebex.android.websocket.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class HzUtility {
	
	public static final String TAG = HzUtility.class.getSimpleName();
	
	/**
	 * Static, so the overlay state survives across instances and a later constructor call
	 * redirects every instance to its context.
	 */
	private static Context mContext = null;
	private static WindowManager mWindowMgr = null;
	private static LayoutParams mWindowParams = null;
	private static ProgressBar mProgressBar = null;
	private static Toast mToast = null;
	/**
	 * Per instance, and it gates only the verbose JSON logs of getOpenJSON and getSendJSON.
	 */
	private boolean DEBUG = false;
	
	public HzUtility(Context context) {
		mContext = context;
	}
	
	public void showLog(boolean show){
		DEBUG = show;
	}
	
	public void showProgress() {
		// The cast throws ClassCastException if the shared context is not an Activity.
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Window manager and window params are created once and then reused for all later
				// spinners.
				if (mWindowMgr == null) {
					mWindowMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
					mWindowParams = new WindowManager.LayoutParams();
					mWindowParams.gravity = Gravity.CENTER;
					mWindowParams.width = LayoutParams.WRAP_CONTENT;
					mWindowParams.height = LayoutParams.WRAP_CONTENT;
					mWindowParams.format = PixelFormat.TRANSLUCENT;
				}

				// A non-null mProgressBar marks the overlay as shown, so repeated calls add no
				// second spinner; addView places it with mWindowParams.
				if (mProgressBar == null) {
					mProgressBar = new ProgressBar(mContext);
					LayoutParams params = new WindowManager.LayoutParams();
					params.gravity = Gravity.CENTER;
					params.width = LayoutParams.WRAP_CONTENT;
					params.height = LayoutParams.WRAP_CONTENT;
					params.format = PixelFormat.TRANSLUCENT;
					mProgressBar.setLayoutParams(params);
					mWindowMgr.addView(mProgressBar, mWindowParams);
					Log.e(TAG,"showProgress");
				}
			}
		});
	}
	
	public void dismissProgress() {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing mProgressBar lets the next showProgress add a fresh spinner, while the
				// window manager is kept.
				if (mWindowMgr != null && mProgressBar !=null) {
					mWindowMgr.removeView(mProgressBar);
					mProgressBar = null;
					Log.e(TAG,"dismissProgress");
				}
			}
		});
	}

	public String getMyIPAddress() {
		String ip = null;
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

		//Wifi사용중?
		if (wifi.isWifiEnabled()) {
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			int addr = wifiInfo.getIpAddress();
			ip = Formatter.formatIpAddress(addr);
		} else {
			//인터넷 Ethernet사용중?
			try {
				// Interfaces and addresses are scanned in enumeration order and the first
				// non-loopback address is returned, IPv4 or IPv6.
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface networkInterface = en.nextElement();
					for (Enumeration<InetAddress> ips = networkInterface.getInetAddresses(); ips.hasMoreElements();) {
						InetAddress inetAddress = ips.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							ip = inetAddress.getHostAddress().toString();
							return ip;
						}
					}
				}
			} catch (SocketException ex) {
				// After a SocketException the method falls through and returns null.
				Log.e("Error", ex.toString());
			}

		}
		return ip;
	}

	/**
	 * Produces {"type":type,"val":val,"ext":{build fields}}; any exception while filling it yields
	 * null.
	 */
	public JSONObject getOpenJSON(String type, String val) {
		JSONObject ret = new JSONObject();
		JSONObject ext = new JSONObject();
		try {
			ext.put("board", Build.BOARD);
			ext.put("brand", Build.BRAND);
			ext.put("device", Build.DEVICE);
			ext.put("display", Build.DISPLAY);
			ext.put("fingerprint", Build.FINGERPRINT);
			ext.put("host", Build.HOST);
			// The same "id" key carries the serial in getSendJSON, so both message kinds name the
			// device alike.
			ext.put("id", Build.SERIAL);
			ext.put("manufacturer", Build.MANUFACTURER);
			ext.put("model", Build.MODEL);
			ext.put("product", Build.PRODUCT);
			
			ret.put("type", type);
			ret.put("val", val);
			ret.put("ext", ext);
		} catch (Exception e) {
			Log.e(TAG, "JSON 생성실패");
			return null;
		}
		if (DEBUG) {
			Log.v(TAG, "Open JSON = " + ret.toString());
		}
		return ret;
	}

	/**
	 * A lighter payload than getOpenJSON: ext holds only the device id.
	 */
	public JSONObject getSendJSON(String type, String val) {
		JSONObject ret = new JSONObject();
		JSONObject ext = new JSONObject();
		try {
			ext.put("id", Build.SERIAL);
			ret.put("type", type);
			ret.put("val", val);
			ret.put("ext", ext);
		} catch (JSONException e) {
			Log.e(TAG, "JSON 생성실패");
			return null;
		}
		if (DEBUG) {
			Log.v(TAG, "Send JSON = " + ret.toString());
		}
		return ret;
	}

	/**
	 * Unparsable JSON or a missing key both give an empty string, which callers cannot tell apart
	 * from an empty value.
	 */
	public String getReceivedMessage(String pKey, String json) {
		String val = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			val = jsonObject.getString(pKey);
		} catch (JSONException e) {
			Log.e(TAG, "JSON Exception");
		}
		return val;
	}

	public boolean isIPValid(String ipAddress) {
		boolean result = false;
		if (ipAddress != null) {
			String[] tempIp = ipAddress.split("\\.");
			if (tempIp.length == 4) {
				for (String temp: tempIp) {
					try {
						int filtered = Integer.parseInt(temp);
						if(filtered < 0 || filtered > 255 ){
							Log.e(TAG, "IP주소 범위 초과 (" + ipAddress + ")");
							return result;
						}
					} catch (Exception e) {
						Log.e(TAG, "IP주소 형태가 아님 (" + ipAddress + ")");
						return result;
					}
				}
				result = true;
			} else {
				Log.e(TAG, "IP주소 형태가 아님 (" + ipAddress + ")");
			}
		}
		return result;
	}

	public boolean isWIFIEnabled() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	
	/**
	 * Reads the entity stream in 4096-byte chunks until read returns -1, converting each chunk to
	 * text on its own.
	 */
	public String getMessageFromResponse(HttpResponse response) {
		StringBuilder total = null;
		String messageBody = null;
		if (response != null) {
			InputStream is = null;
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					is = entity.getContent();
					total = new StringBuilder();
					
					byte[] buffer = new byte[4096];
					int nRet;
					while ((nRet = is.read(buffer)) != -1) {
						total.append(new String(buffer, 0, nRet));
					}
					// Set only after the whole stream is read, so a failure midway returns null
					// rather than partial text.
					messageBody = total.toString();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						// The stream is closed once it was opened, whether the read succeeded or
						// not.
						if (is != null) is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return messageBody;
	}
}
