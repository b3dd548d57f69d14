/*
 * Keeps at most one BlowMeter: startBlowMeter builds it on first use with the given listener and
 * starts it, and stopBlowMeter stops and drops it so the next start builds a fresh one.
 */
package com.weldebex.android.casualgame.blowmeter;

import android.content.Context;
import android.util.Log;

/**
 * BlowMeter를 관리하는 Mananger
 *
 */
public class BlowMeterManager {
	
	public static final String TAG = BlowMeterManager.class.getSimpleName();
	
	private boolean DEBUG = true;
	
	private long DELAY = 1000;
	
	private Context mContext;
	
	private BlowMeter mBlowMeter;
	
	private OnBlowMeterListener mListener;
	
	public BlowMeterManager(Context context) {
		
		this.mContext = context;
		
	}
	
	public boolean isAliveBlowMeter() {
		
		return mBlowMeter != null && mBlowMeter.isAlive();
		
	}
	
	public void startBlowMeter(OnBlowMeterListener listener) {
		
		mListener = listener;
	
		// An existing meter keeps the listener it was built with, so a new listener only takes
		// effect after a stop.
		if (mBlowMeter == null) {
			mBlowMeter = new BlowMeter(mListener);
		}
		
		mBlowMeter.start();
		
		if (DEBUG) {
			Log.i(TAG, "startBlowMeter");
		}
		
	}
	
	public void stopBlowMeter() {
		
		if (isAliveBlowMeter()) {
		
			mBlowMeter.stop();
			mBlowMeter = null;
			
			if (DEBUG) {
				Log.i(TAG, "stopBlowMeter");
			}
		
		}
	
	}
	

}
