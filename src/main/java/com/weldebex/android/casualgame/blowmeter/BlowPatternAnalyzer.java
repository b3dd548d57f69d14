/*
 * Turns a stream of decibel levels on the BlowMeter 0 to 100 scale into blow events, reusing one
 * BlowPattern. initialize must run first, and the listener must be set before any event fires.
 * Each setBlowToAnalyzer call marks whether the level is rising, runs the mode's detector, then
 * stores the level as the previous one. DETECT_BLOW fires when a rise crosses the threshold and
 * the level then drops; DETECT_LONGER fires at most once per interval while the level is above the
 * threshold.
 */
package com.weldebex.android.casualgame.blowmeter;

import android.content.Context;
import android.util.Log;

/**
 * BlowPattern을 분석한다.
 *
 */
public class BlowPatternAnalyzer {
	
	public static final String TAG = BlowPatternAnalyzer.class.getSimpleName();
	
	private Context mContext;
	
	private BlowPattern mBlowPattern;
	private OnBlowPatternListener mListener;
	private int mDetectMode;
	private int mPreDecibel = 0;
	private boolean isInitialize = false;
	private boolean isBlow = false;
	private boolean isDetectBlow = false;
	private boolean isOneBlow = false;
	
	private int mDetectThresholds = 30;
	private long mDetectInterval = 500;
	private long mStartTime = 0;
	
	public static final int DETECT_BLOW = 1;
	public static final int DETECT_LONGER = 2;
	
	private static final int SENSITIVITY_BLOW = 1;
	
	public BlowPatternAnalyzer(Context context) {
		
		this.mContext = context;
		
	}
	
	public void initialize(int detectMode) {
		
		mBlowPattern = new BlowPattern();
		
		mDetectMode = detectMode;
		
		mPreDecibel = 0;
		
		isBlow = false;
		
		isInitialize = true;
		
	}

	public void setBlowPatternListener(OnBlowPatternListener listener) {
		
		mListener = listener;
		
	}
	
	public void setDetectThresholds(int thresholds) {
		
		mDetectThresholds = thresholds;
		
	}
	
	public void setDetectInterval(long time) {
		
		mDetectInterval = time;
		
	}
	
	public void setBlowToAnalyzer(int decibel) {
		
		// 초기화 되지 아니하였다.
		if (!isInitialize) {
			Log.e(TAG, "BlowPatternAnalyzer \uac00 \ucd08\uae30\ud654 \ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4.");
			return;
		}
		
		// > [변화감지] 데시벨이 증가하는 상황  
		if (decibel - mPreDecibel > SENSITIVITY_BLOW || decibel > BlowMeter.MAX_VALUE - 1) {
		
			isBlow = true;
		
		} else {
			
			// > [변화감지] 데시벨이 증가하지 않으면 업 스타트
			if (decibel - mPreDecibel < SENSITIVITY_BLOW) {
			
				isBlow = false;
			
			}
		}
				
		switch (mDetectMode) {
		case DETECT_BLOW:
			
			detectBlow(decibel, mDetectThresholds);
			
			break;
			
		case DETECT_LONGER:
			
			detectLonger(decibel, mDetectThresholds, mDetectInterval);
			
			break;
		}
		
		mPreDecibel = decibel;
	}
	
	/**
	 * 블로우 감지
	 */
	private void detectBlow(int decibel, int thresholds) {
		
		// With threshold 30, the levels 10, 20, 40, 35 fire once: the rises to 10 and 20 set
		// isOneBlow, the rise to 40 sets isDetectBlow, and the drop to 35 reports.
		if (isBlow) {
			
			// > 임계 값 이상일 때
			if (decibel > thresholds) {
			
				isDetectBlow = true;
			
			} else {
				
				// > 변화 전에 불기
				isDetectBlow = false;
				isOneBlow = true;
			
			}
		
		} else {
			
			if (isDetectBlow && isOneBlow) {
				
				if (mPreDecibel - decibel > 0) {
			
					// > (감소 상황) 한번 불 기를 완료했을 경우
					isOneBlow = false;
					isDetectBlow = false;
					
					mBlowPattern.setBlowPattern(BlowPattern.BLOW, true, decibel);
					
					mListener.onBlowPattern(mBlowPattern);
		
				}
			}
			
		}
		
	}
	
	/**
	 * 길게 불기 감지
	 */
	private void detectLonger(int decibel, int thresholds, long interval) {
		
		long endTime = System.currentTimeMillis();
		
		long delayTime = endTime - mStartTime;
		
		// mStartTime starts at 0, so the first call always passes. The clock restarts on every
		// passing check, even when the level is below the threshold.
		if (delayTime > interval) {
			
			mStartTime = endTime;
			
			if (decibel > thresholds) {
				
				mBlowPattern.setBlowPattern(BlowPattern.LONGER, true, decibel);
				
				mListener.onBlowPattern(mBlowPattern);
					
			}
			
		}
		
	}
}
