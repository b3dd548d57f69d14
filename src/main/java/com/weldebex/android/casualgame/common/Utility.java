package com.weldebex.android.casualgame.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.weldebex.android.websocket.util.HzUtility;

public class Utility {

	public static final String TAG = Utility.class.getSimpleName();

	/**
	 * A single shared Toast, so a new message replaces the one showing instead of stacking. It is
	 * made on the application context, so it keeps no screen alive.
	 */
	private static Toast mToast = null; // 토스트
	private boolean DEBUG = false;
	
	private Context mContext;
	
	private HzUtility mHzUtility;

	public Utility(Context context) {

		mContext = context;

		mHzUtility = new HzUtility(mContext);
	}

	/**
	 * Toast
	 */
	public static void showToast(Context context, final String message) {

		// The context must be an Activity, or this cast throws.
		Activity activity = (Activity) context;

		activity.runOnUiThread(new Runnable() {

			public void run() {

				if (mToast == null) {
					mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(message);
				}
				mToast.show();

			}

		});
	}

	/**
	 * 브로드케스트 리시버 등록
	 */
	public void registerBroadcastReceiver(BroadcastReceiver receiver, String action) {

		IntentFilter intentFilter = new IntentFilter(action);
		mContext.registerReceiver(receiver, intentFilter);

		if (DEBUG) {
			Log.i(TAG, "BroadcastReceiver 등록");
		}

	}

	/**
	 * 브로드캐스트 리시버 해제
	 */
	public void unregisterBroadcastReceiver(BroadcastReceiver receiver) {

		if (receiver != null) {
			mContext.unregisterReceiver(receiver);

			if (DEBUG) {
				Log.e(TAG, "BroadcastReceiver 해제");
			}

		}

	}

	/**
	 * int 값을 설정값으로 저장
	 */
	public void saveIntegerPreference(String key, int value) {

		// Private preferences file named by C.Pref.NAME. commit() writes synchronously.
		SharedPreferences pref = mContext.getSharedPreferences(C.Pref.NAME, mContext.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		edit.putInt(key, value);
		edit.commit();

	}

	/**
	 * int 값을 설정값에서 로딩
	 */
	public int loadIntegerPreference(String key, int defeualtCode) {

		SharedPreferences pref = mContext.getSharedPreferences(C.Pref.NAME, mContext.MODE_PRIVATE);

		// Returns the default when the key has never been saved.
		return pref.getInt(key, defeualtCode);

	}

	/**
	 * TV 주소을 알려준다.
	 * 내 IP 의 앞 세 자리에 코드로부터 얻은 마지막 자리를 붙인다.
	 */
	public String getTVAddr(String secretCode) {
		
		String tvCode = decode4Num(secretCode);
		String tvIp_head = "";
		String tvIp_tail = tvCode;
		String myIp = mHzUtility.getMyIPAddress();
		
		try {

			String[] split = myIp.split("\\.");

			for (int i = 0; i < split.length - 1; i++) {

				tvIp_head += split[i] + ".";

			}

		} catch (Exception e) {

			e.printStackTrace();
			// Returns null when the local IP cannot be split.
			return null;

		}

		return tvIp_head + tvIp_tail;
	}

	// 첫 자리를 뺀 세 자리 수에서 첫 자리 수와 256 을 빼서 IP 마지막 자리를 얻는다.
	public static String decode4Num(String code) {
		
		String firstDigit = code.substring(0, 1);
		String lastDigits = code.substring(1, 4);
		
		int lastNumber = Integer.parseInt(lastDigits);
		int firstNumber = Integer.parseInt(firstDigit, 10);
		int ipTail = lastNumber - firstNumber - 256;
		
		return String.valueOf(ipTail);
	}
	
	public void setDeviceType(String _device_name) {		
		// Matches by substring of the device name.
		if (_device_name.contains("SHV-E210") || _device_name.contains("GT-I9300") || _device_name.contains("SHV-E250")) {
			C.MODEL_TYPE = 1;
		} else {
			C.MODEL_TYPE = 2;
		}
	
	}
}
