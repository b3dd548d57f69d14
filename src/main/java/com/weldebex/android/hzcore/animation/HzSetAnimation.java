/*
 * Static helpers that build an AnimationSet from rotate, translate, scale and alpha animations and
 * start it on a View, with fill-after on each set so the view stays at its end state. Sets made
 * with true share one interpolator across their children, while the path animation uses false so
 * each child keeps its own curve. The path animation staggers its translation by button index, so
 * a row of views expands in index order and collapses in reverse.
 */
package com.weldebex.android.hzcore.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class HzSetAnimation {
	
	public static void startRotateAnimation(View view, int duration, int offcetTime, float startDegree, float endDegree, float pivotX, float pivotY){
		AnimationSet animationSet = new AnimationSet(true);
		Animation alphaAnimation = new AlphaAnimation(0, 1);
		// The fade always lasts 1000 ms whatever duration is passed, so with a longer rotation the
		// view is fully opaque well before the turn ends.
		alphaAnimation.setDuration(1000);
		
		// This constructor takes pivotX and pivotY as absolute pixels from the view's left and top
		// edges, not as fractions of its size.
		Animation rotateAnimation = new RotateAnimation(startDegree, endDegree, pivotX, pivotY);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(duration);
		// A repeat count of n plays the rotation n + 1 times in all, and Animation.INFINITE (-1)
		// turns it forever.
		rotateAnimation.setRepeatCount(offcetTime);
		
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(rotateAnimation);
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);
	}
	
	public static void startRotateAnimation2(View view, int duration, int offcetTime, float startDegree, float endDegree, float pivotX, float pivotY){
		AnimationSet animationSet = new AnimationSet(true);
		
		Animation rotateAnimation = new RotateAnimation(startDegree, endDegree, pivotX, pivotY);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(duration);
		rotateAnimation.setRepeatCount(offcetTime);
		animationSet.addAnimation(rotateAnimation);
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);
	}
	
	
	public static void startTranScaleAnimation(View view, float todx, float tody, float fromscaleX, float toscaleX, float fromscaley, float toscaley, long duration){
		AnimationSet animationSet = new AnimationSet(true);
		// The view moves from where it is by todx and tody pixels while it scales about its own
		// center.
		Animation translateAnimation = new TranslateAnimation(0, todx, 0, tody);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		translateAnimation.setDuration(duration);
		
		Animation scaleAnimation = new ScaleAnimation(fromscaleX, toscaleX, fromscaley, toscaley, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setInterpolator(new AccelerateInterpolator());
		scaleAnimation.setDuration(duration);
				
		animationSet.setFillAfter(true);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(scaleAnimation);
		view.startAnimation(animationSet);
	}
	
	public static void startPathAnimation(Context context, View view, boolean isExpanded, int buttonSize, int buttonIndex, int delay, int rotateduration, int rotateRepeatCount, float x, float dx, float y, float dy, long duration){
		// false lets each child keep the interpolator set on it below instead of one shared curve.
		AnimationSet animationSet = new AnimationSet(false);
		// One full turn about the view's center, which starts at once and is not delayed like the
		// translation.
		Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(rotateduration);
		animation.setRepeatCount(rotateRepeatCount);

		
		animation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_interpolator));
		Animation animation2;
		
		// Expanding moves from (x, y) to (dx, dy) with an overshoot curve; collapsing runs the
		// same path backwards with an anticipate curve.
		if(isExpanded){
			animation2 = new TranslateAnimation(x, dx, y, dy);
			animation2.setDuration(duration);
			animation2.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.overshoot_interpolator));
			// Earlier buttons start first: with delay 50, button index 2 waits 100 ms and index 0
			// starts immediately.
			animation2.setStartOffset((buttonIndex) * delay);		
		}else{			
			animation2 = new TranslateAnimation(dx, x, dy, y);
			animation2.setDuration(duration);
			animation2.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.anticipate_interpolator));
			// The wait is mirrored so the last button leaves first: with buttonSize 5 and delay
			// 50, index 4 waits 0 ms and index 0 waits 200 ms.
			animation2.setStartOffset(((buttonSize-(buttonIndex+1)) * delay));
		}

		animationSet.setFillAfter(true);
		animationSet.addAnimation(animation);
		animationSet.addAnimation(animation2);
		view.startAnimation(animationSet);
	}
	
	public static void startTranScaleAlphaAnimation(View view,float fromxDelta, float toxDelta,
			float fromyDelta, float toyDelta, float fromalpha, float toalpha, 
			float fromscaleX, float toscaleX, float fromscaley, float toscaley, long duration, int repeatCount, int repeatMode){
		AnimationSet animationSet = new AnimationSet(true);
		
		Animation translateAnimation = new TranslateAnimation(fromxDelta, toxDelta, fromyDelta, toyDelta);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		translateAnimation.setDuration(duration);
		// Repeat count and mode go on each child rather than on the set, so all three repeat in
		// step; with Animation.REVERSE and a count of 1 they play forward and then back.
		translateAnimation.setRepeatCount(repeatCount);
		translateAnimation.setRepeatMode(repeatMode);
		
		// Scaling pivots on the view's center, so the view grows or shrinks in place while the
		// translation moves it.
		Animation scaleAnimation = new ScaleAnimation(fromscaleX, toscaleX, fromscaley, toscaley, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		scaleAnimation.setDuration(duration);
		scaleAnimation.setRepeatCount(repeatCount);
		scaleAnimation.setRepeatMode(repeatMode);
		
		Animation alphaAnimation = new AlphaAnimation(fromalpha, toalpha);
		alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		alphaAnimation.setDuration(duration);
		alphaAnimation.setRepeatCount(repeatCount);
		alphaAnimation.setRepeatMode(repeatMode);
		
		animationSet.setFillAfter(true);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		view.startAnimation(animationSet);
}
	
	/**
	 * Fades in while moving from the start deltas to the end deltas; the direction comes only from
	 * those deltas, and both children share the duration and repeat settings.
	 */
	public static void startFadeInFromLeft(View view,int duration, int repeatCount, int repeatMode,float startXdelta, float endXdelta, float startYdelta, float endYdelta){
		AnimationSet animationSet2 = new AnimationSet(true);
		AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
		alphaAnimation2.setDuration(duration);
		alphaAnimation2.setRepeatCount(repeatCount);
		alphaAnimation2.setRepeatMode(repeatMode);
		
		Animation translateAnimation2 = new TranslateAnimation(startXdelta, endXdelta, startYdelta, endYdelta);
		translateAnimation2.setDuration(duration);
		translateAnimation2.setRepeatCount(repeatCount);
		translateAnimation2.setRepeatMode(repeatMode);
		
		animationSet2.addAnimation(alphaAnimation2);
		animationSet2.addAnimation(translateAnimation2);
		animationSet2.setFillAfter(true);
		view.startAnimation(animationSet2);
	}
	
	/**
	 * Mirror of startFadeInFromLeft with alpha running from 1 to 0, so with fill-after the view
	 * stays invisible at the end position.
	 */
	public static void startFadeOutFromLeft(View view,int duration, int repeatCount, int repeatMode,float startXdelta, float endXdelta, float startYdelta, float endYdelta){
		AnimationSet animationSet2 = new AnimationSet(true);
		AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 0);
		alphaAnimation2.setDuration(duration);
		alphaAnimation2.setRepeatCount(repeatCount);
		alphaAnimation2.setRepeatMode(repeatMode);
		
		Animation translateAnimation2 = new TranslateAnimation(startXdelta, endXdelta, startYdelta, endYdelta);
		translateAnimation2.setDuration(duration);
		translateAnimation2.setRepeatCount(repeatCount);
		translateAnimation2.setRepeatMode(repeatMode);
		
		animationSet2.addAnimation(alphaAnimation2);
		animationSet2.addAnimation(translateAnimation2);
		animationSet2.setFillAfter(true);
		view.startAnimation(animationSet2);
	}

	public static void stopAnimation(View view){
		view.clearAnimation();
		view.setAnimation(null);
	}
}
