package com.weldebex.android.websocket.server;

import android.content.Context;

import com.weldebex.android.websocket.HzWsServerManager;
import com.weldebex.android.websocket.interfaces.OnHzWsServerErrorListener;

/**
 * Watchdog that sends one probe per cycle and reports termination when resetStartTime is not
 * called within mTimeout. With the defaults, a probe goes out about 2500 ms after the last reset,
 * and onTerminated fires after about 5000 ms without one.
 */
public class HzWsPolling implements Runnable {

	public static final String TAG = HzWsPolling.class.getSimpleName();

	private Context mContext = null;
	
	//Polling Interval 설정
	private long mInterval = 2500;
	
	//Polling TimeOut 설정
	private long mTimeout = 5000;
	
	//Polling 종류와 Value 설정
	private String mPollingType = "protocol";
	private String mPollingValue = "alive";

	private volatile long mStartTime;
	private volatile boolean isRunning = false;
	private volatile boolean isReset  = true;
	
	private HzWsServerManager mWsServerMgr = null;
	private Thread mThread = null;
	private OnHzWsServerErrorListener mErrorListener = null;
	
	public HzWsPolling(Context context, HzWsServerManager wsServerMgr, OnHzWsServerErrorListener errorListener){
		mContext = context;
		mWsServerMgr = wsServerMgr;
		mErrorListener = errorListener;
	}

	public void setPollingInterval(long time){
		mInterval = time;
	}
	
	public void setPollingTimeout(long time){
		mTimeout = time;
	}
	
	public void setPollingType(String type){
		mPollingType = type;
	}

	public void setPollingValue(String value){
		mPollingValue = value;
	}
	
	/**
	 * Re-arms the cycle. Callers invoke this when the peer answers, so both the interval and the
	 * timeout count again from now.
	 */
	public void resetStartTime() {
		mStartTime = System.currentTimeMillis();
		isReset = true;
	}
	
	public void startPolling(){
		this.isRunning = true;
		// A new cycle may send its probe, even if the last one stopped before an answer came.
		isReset = true;
		mThread = new Thread(this);
		mThread.start();
	}

	/**
	 * Both checks are needed because mThread is null before startPolling and again after a stop.
	 * When this is called from run(), it interrupts the polling thread itself, and the loop then
	 * exits because isRunning is already false.
	 */
	public void stopPolling(){
		if (this.isRunning && mThread.isAlive()) {
			this.isRunning = false;
			try {
				mThread.interrupt();
				mThread = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void run() {
		// Starts the clock on the polling thread, so the first cycle counts from when the thread
		// begins running.
		mStartTime = System.currentTimeMillis();
		long currentTime = 0;
		while(this.isRunning){
			currentTime = System.currentTimeMillis();
			// The timeout check comes before the send check. Once the timeout has passed,
			// termination is reported and no probe is sent in that pass.
			if ((currentTime - mStartTime) > mTimeout) {
				mErrorListener.onTerminated();
				this.stopPolling();
			}
			// isReset limits sending to one probe per cycle. It stays false until resetStartTime
			// runs again.
			if (isReset) {
				if ((currentTime - mStartTime) > mInterval) {
					isReset = false;
					mWsServerMgr.sendToTV(mPollingType, mPollingValue);
				}
			}
			// Waits 10 ms between passes instead of spinning, which kept a core busy and starved the
			// link's threads; an interrupt from the stop only ends the wait early.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}
}
