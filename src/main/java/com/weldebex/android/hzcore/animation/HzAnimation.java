/*
 * Static helpers that fade a View in or out with an alpha animation, or cancel whatever animation
 * it is running.
 */
package com.weldebex.android.hzcore.animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class HzAnimation {
	public static final String TAG = "HzAnimation";

	public static void fadeIn(View view, int duration){
		Animation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		alphaAnimation.setDuration(duration);
		// Fill-after keeps the final alpha once the animation ends; without it the view snaps back
		// to its own opacity.
		alphaAnimation.setFillAfter(true);
		
		view.startAnimation(alphaAnimation);
	}
	
	public static void fadeOut(View view, int duration){
		Animation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		alphaAnimation.setDuration(duration);
		alphaAnimation.setFillAfter(true);
		
		view.startAnimation(alphaAnimation);
	}
	
	public static void stopAnimation(View view){
		view.clearAnimation();
		// Clearing first cancels the running animation, and the null then drops the view's
		// reference to it.
		view.setAnimation(null);
	}
	
}
