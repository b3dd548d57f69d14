/*
 * Shows a view and makes it pulse between full and half opacity, each fade lasting 500 ms;
 * stopAnimation clears the animation and hides the view, taking it out of layout.
 */
package com.weldebex.android.casualgame.common;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

public class AnimationHelper {
	
	public static final String TAG = AnimationHelper.class.getSimpleName();
	
	private Context mContext;
	
	public AnimationHelper(Context context) {
		
		mContext = context;
		
	}
	
	public void startAlphaAnimation(View view) {
		
		view.setVisibility(View.VISIBLE);
		
		Animation alphaAnimation = new AlphaAnimation(1, .5f);
		alphaAnimation.setDuration(500);
		// REVERSE together with INFINITE fades from 1 to 0.5 and back until the animation is
		// cleared.
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		
		view.startAnimation(alphaAnimation);
		
	}
	
	public void stopAnimation(TextView view) {
		
		view.setAnimation(null);
		view.setVisibility(View.GONE);
		
	}

}
