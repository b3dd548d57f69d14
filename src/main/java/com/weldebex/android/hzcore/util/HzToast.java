package com.weldebex.android.hzcore.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Toast;

/**
 * Toast with an extended display time (seconds, at least 2)
 *
 */
public class HzToast extends Toast{
	public boolean isShowing = false;
	public int mDuration = 2;
	
	public HzToast(Context context) {
		super(context);
	}
	
	@Override
	public void setDuration(int duration) {
		// The base toast is always short; the longer time comes from showing it again on each
		// timer tick.
		super.setDuration(Toast.LENGTH_SHORT);
		
		// Values below 2 are raised to 2, so the toast stays up at least about two seconds.
		mDuration = (duration<2)? 2 : duration;
	}
	
	@Override
	public void show() {
		super.show();
		
		// If the toast is already showing, this call only re-shows it and does not start a second
		// timer.
		if(isShowing)
			return;
		else
			isShowing = true;
		
		final Toast toast = this;
		
		// Example: mDuration 5 gives a 5000 ms timer that re-shows the toast every second before
		// cancelling it.
		new CountDownTimer(mDuration*1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				toast.show();
			}

			@Override
			public void onFinish() {
				toast.cancel();
				isShowing = false;
			}
		}.start();
	}
}
