package com.weldebex.android.websocket;

import android.content.Context;
import android.util.Log;

import com.weldebex.android.websocket.convergence.HzCvgReceiver;
import com.weldebex.android.websocket.convergence.HzCvgRequestor;
import com.weldebex.android.websocket.interfaces.IHzCvgManager;
import com.weldebex.android.websocket.interfaces.OnHzCvgErrorListener;
import com.weldebex.android.websocket.interfaces.OnHzCvgListener;
import com.weldebex.android.websocket.util.HzUtility;

/**
 * 융합원 관련 Manager Class
 * [ HTTP Client, Receiver ]
 *
 */
public class HzCvgManager implements IHzCvgManager {
	public static final String TAG = HzCvgManager.class.getSimpleName();
	
	private boolean DEBUG = true;
	
	private Context mContext;
	private HzCvgRequestor mRequestor;
	private HzCvgReceiver mReceiver;
	private HzUtility mHzUtility;
	
	private String mIP = null;
	/**
	 * This default matches one of the three ports that isReady accepts.
	 */
	private int mPort = 8008;
	private String mAppId = null;
	private boolean isInitialize = false;
	
	private OnHzCvgListener mListener;
	private OnHzCvgErrorListener mErrorListener;
	
	
	public HzCvgManager(Context context) {
		mContext = context;
		mHzUtility = new HzUtility(mContext);
	}
	

	
	/**
	 * 초기화
	 * 
	 * @param ip
	 *            - IP
	 * @param port
	 *            - 포트
	 * @param appId
	 *            - App Id
	 */
	@Override
	public void initialize(String ip, int port, String appId) {
		mIP = ip;
		mPort = port;
		mAppId = appId;
		
		mRequestor = new HzCvgRequestor(mContext);
		mRequestor.initialize(mIP, mPort, mAppId);
		
		isInitialize = true;
	}

	@Override
	public void setPort(int port) {
		// Throws NullPointerException if called before initialize, since mRequestor is only
		// created there.
		mPort = port;
		mRequestor.setPort(mPort);
	}
	
	/**
	 * @param listener OnHzCvgListener Interface Setter
	 */
	@Override
	public void setOnHzCvgListener(OnHzCvgListener listener) {
		mListener = listener;
		mRequestor.setOnHzCvgListener(mListener);
	}
	
	@Override
	public void setOnHzCvgErrorListener(OnHzCvgErrorListener errorListener) {
		mErrorListener = errorListener;
		mRequestor.setOnHzCvgErrorListener(mErrorListener);
	}

	
	@Override
	public boolean isReady() {
		boolean isReady = false;
		
		// The checks run in order and only the first failure is reported; mErrorListener must be
		// set, or these branches throw NullPointerException.
		if(mHzUtility.isWIFIEnabled() == false) {
			if(DEBUG) {
				Log.e(TAG, "WiFi 가 비활성화 상태입니다.");
			}
			mErrorListener.onWIFIDisabled();
		}
		else if(mIP != null && mHzUtility.isIPValid(mIP) == false) {
			if(DEBUG) {
				Log.e(TAG, "IP 주소가 유효하지 않습니다.");
			}
			mErrorListener.onWrongIP();
		}
		else if(mPort != 80 && mPort != 8008 && mPort != 8080) {
			if(DEBUG) {
				Log.e(TAG, "Port 번호가 유효하지 않습니다.");
			}
			mErrorListener.onWrongPort();
		}
		else if(mAppId == null || mAppId.equals("")) {
			if(DEBUG) {
				Log.e(TAG, "AppId 가 설정되지 않았습니다.");
			}
		}
		else if(isInitialize && mRequestor != null) {
			isReady = true;
		}
		else {
			if(DEBUG) {
				Log.e(TAG, "초기화되지 않았습니다.");
			}
		}
		
		return isReady;
	}
	
	@Override
	public void setConnectIP(String ip) {
		// Like setPort, these setters pass the new value on to the requestor.
		mIP = ip;
		mRequestor.initialize(mIP, mPort, mAppId);
	}
	
	@Override
	public void setConnectPort(int port) {
		mPort = port;
		mRequestor.initialize(mIP, mPort, mAppId);
	}
	
	@Override
	public void setConnectAppId(String appId) {
		mAppId = appId;
		mRequestor.initialize(mIP, mPort, mAppId);
	}
	
	@Override
	public void connect() {
		if (DEBUG) {
			Log.i(TAG, "*** Connect");
		}

		if(isReady()) {
			// method 1: connect. The receiver's polling uses the same requestor, so each request
			// holds it while it is built and sent.
			synchronized (mRequestor) {
				mRequestor.setMethod(1);
				mRequestor.execute();
			}
		}
	}
	
	@Override
	public void disconnect() {
		if (DEBUG) {
			Log.i(TAG, "*** Disconnect");
		}

		if(isReady()) {
			synchronized (mRequestor) {
				// method 2: disconnect
				mRequestor.setMethod(2);
				mRequestor.execute();
				// The requestor is closed right after the disconnect request is run, and
				// isInitialize is cleared, so later calls fail isReady until initialize runs again.
				mRequestor.close();
				isInitialize = false;
			}
		}
	}
	
	@Override
	public void sendMessage(String key, String value) {
		if(isReady()) {
			if(DEBUG) {
				Log.d(TAG, "*** Send (key = " + key + ", value = " + value + ")");
			}
			// method 3: send
			synchronized (mRequestor) {
				mRequestor.setMethod(3);
				mRequestor.setMessage(key, value);
				mRequestor.execute();
			}
		}
	}
	
	@Override
	public void receivedMessage() {
		if(isReady()) {
			// method 4: receive
			synchronized (mRequestor) {
				mRequestor.setMethod(4);
				mRequestor.execute();
			}
		}
	}

	@Override
	public void startReceiver() {
		// Starts only once while it runs; stopReceiver clears mReceiver, so a later call starts a
		// new receiver.
		if(mReceiver == null) {
			if(isReady()) {
				mReceiver = new HzCvgReceiver(mContext, mRequestor);
				mReceiver.setReceiveInterval(1000L);
				mReceiver.setTimeout(5000L);
				mReceiver.startReceiver();
				
				if (DEBUG) {
					Log.i(TAG, "*** Start Receiver");
				}
			}
		}
	}
	
	@Override
	public void stopReceiver() {
		if(mReceiver != null) {
			// Stopping needs no isReady, so the receiver also stops after disconnect or with
			// Wi-Fi off.
			mReceiver.stopReceiver();
			mReceiver = null;

			if (DEBUG) {
				Log.i(TAG, "*** Stop Receiver");
			}
		}
	}
	
	/**
	 * Log Show Setter
	 */
	public void showLog(boolean isShow) {
		DEBUG = isShow;
	}
}
