package com.weldebex.android.casualgame.blowmeter;

/**
 * BlowPattern Listener
 *
 */
public interface OnBlowPatternListener {
	
	/**
	 * BlowPattern 정보를 받을 수 있는 이벤트
	 */
	public void onBlowPattern(BlowPattern blowPattern);

}
