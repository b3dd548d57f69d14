package com.weldebex.android.casualgame.blowmeter;

/**
 * BlowMeter Listener
 *
 */
public interface OnBlowMeterListener {

	/**
	 * 측정된 데시벨을 받을 수 있는 이벤트
	 */
	public void onNoiseDecibel(int decibel);
	
}
