package com.weldebex.android.hzcore.animation;

import android.util.FloatMath;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class HzUniqueAnimation {

	/**
	 * 버튼이 이상하게 커졌다가 작아지는 애니메이션
	 * @param view
	 * @param duration
	 * @param repeatMode
	 * @param repeatCount
	 * @param isFillAfter 
	 */
	public static void startButtonBounceAnimation(final View view, long duration, int repeatMode, int repeatCount, boolean isFillAfter){
		// The scale pivots on the view's center, at 0.5 of its own size on each axis, so the view
		// grows in place from half size.
		Animation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setInterpolator(new BounceInterpolator());
		scaleAnimation.setDuration(duration);
		scaleAnimation.setRepeatMode(repeatMode);
		scaleAnimation.setRepeatCount(repeatCount);
		// fillAfter is changed only when true is passed. Passing false leaves the animation's
		// default setting untouched.
		if(isFillAfter){
		scaleAnimation.setFillAfter(isFillAfter);
		}
		view.startAnimation(scaleAnimation);
	}
	
	/**
	 * 축구공슛 애니메이션
	 * @param view
	 */
	public static void startSoccerBallAnimation(final View view){
	    // Both children share this set's interpolator because the set is built with true. The
	    // scale ends at 1500 ms while the move runs to 2000 ms, so the ball stops growing before
	    // it stops moving. fillAfter keeps it at -550, -150 and 3.5x size.
	    AnimationSet slideAS = new AnimationSet(true);
	    
	    Animation translateAnimation = new TranslateAnimation(0, -550f, 0, -150f);
	    translateAnimation.setDuration(2000);
	    
	    Animation scaleAnimation = new ScaleAnimation(1f, 3.5f, 1f, 3.5f);
	    scaleAnimation.setDuration(1500);
	    slideAS.setFillAfter(true);
	    slideAS.addAnimation(translateAnimation);
	    slideAS.addAnimation(scaleAnimation);
	      
	    view.startAnimation(slideAS);
	}
	
	/**
	 * 텍스트가 부드럽게 오른쪽으로 나오는 애니메이션
	 * @param view is View
	 * @param width
	 * @param duration 
	 */
	public void startTextImageAnimation(final View view, final int width, int duration){
	    
	    // The width is set through LayoutParams on every frame, so layout runs again each frame.
	    // The view must already have LayoutParams. For example, width 200 at interpolatedTime 0.5
	    // gives ceil(100.0) = 100 px, and at 1.0 gives 200.
	    Animation widthAnimation = new Animation() {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            // 뷰의 가로 길이 변경
	            int currentWidth = (int)FloatMath.ceil(width * interpolatedTime);
	            ViewGroup.LayoutParams params = view.getLayoutParams();
	            params.width = currentWidth;
	            view.setLayoutParams(params);
	        }  
	        // Returning true tells the framework that the view's bounds change during the
	        // animation.
	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };
	    widthAnimation.setInterpolator(new LinearInterpolator());
	    widthAnimation.setDuration(duration);
	    // fillAfter only affects the transformation. The final width stays set because the last
	    // frame wrote it into LayoutParams.
	    widthAnimation.setFillAfter(true);
	    view.startAnimation(widthAnimation);
	}
	
	/**
	 * 토스트가 팝업 창처럼 나오는 애니메이션
	 * @param view
	 * @param height
	 * @param duration
	 */
	public void startToastPopupAnimation(final View view, final int height, int duration){
		AnimationSet slideAS = new AnimationSet(true);
		Animation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1000);
		
	    Animation heightAnimation = new Animation() {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            // 뷰의 세로 길이 변경
	            int currentHeight = (int)FloatMath.ceil(height * interpolatedTime);
	            ViewGroup.LayoutParams params = view.getLayoutParams();
	            params.height = currentHeight;
	            view.setLayoutParams(params);
	        }  
	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };
	    heightAnimation.setInterpolator(new LinearInterpolator());
	    heightAnimation.setDuration(duration);
	    // The second startAnimation call below replaces this one on the same view, so only slideAS
	    // drives the view from here on.
	    view.startAnimation(heightAnimation);

	    slideAS.addAnimation(alphaAnimation);
	    slideAS.addAnimation(heightAnimation);
	    // Alpha runs for a fixed 1000 ms while the height animation runs for duration ms. The set
	    // therefore ends after whichever of the two is longer.
	    slideAS.setFillAfter(true);
	    view.startAnimation(slideAS);
	}
	
	/**
	 * 공이 왼쪽위에서 떨어지는 애니메이션(게임용, 시퀀셜 쓰는 방법)
	 * @param view
	 * @param duration 
	 */
	public static void startBallAnimation(final View view, int duration){
	    // With a shared interpolator, the set's interpolator applies to its children as well. The
	    // move runs out and back: 1000 ms plus 1000 ms reversed, which is 2000 ms, the same length
	    // as the fall and the fade.
	    AnimationSet slideAS = new AnimationSet(true);
	    
	    Animation moveAnimation = new TranslateAnimation(0, -600f, 0, 0f); //수정필요 절대값을 전달하고 있는데 상대값을 전달해야 정확하게 이동이 이루어짐
	    moveAnimation.setDuration(1000);
	    moveAnimation.setInterpolator(new AccelerateInterpolator());
	    // One repeat in REVERSE mode returns the view to x 0 by 2000 ms. The fall's -200 px x
	    // offset is added on top of that.
	    moveAnimation.setRepeatCount(1);
	    moveAnimation.setRepeatMode(Animation.REVERSE);
	    
	    Animation bouncingAnimation = new TranslateAnimation(0, -200f, 0, 480f);
	    bouncingAnimation.setDuration(2000);
	    bouncingAnimation.setInterpolator(new AccelerateInterpolator());
	    
	    Animation alphaAnimation = new AlphaAnimation(0, 1);
	    alphaAnimation.setDuration(2000);
	    
	    slideAS.addAnimation(moveAnimation);
	    slideAS.addAnimation(bouncingAnimation);
	    slideAS.addAnimation(alphaAnimation);
	    slideAS.setFillAfter(true);
	    view.startAnimation(slideAS);
	}
	
	/**
	 * 공이 오른쪽은 떨어지는 애니메이션(게임용, 시퀀셜 쓰는 방법)
	 * @param view
	 * @param duration 
	 */
	public static void startBallAnimation02(final View view, int duration){
	    // Unlike startBallAnimation, the sideways move here does not reverse, so the view ends 300
	    // + 200 = 500 px to the right and 150 px higher.
	    AnimationSet slideAS = new AnimationSet(true);
	    
	    Animation moveAnimation = new TranslateAnimation(0, +300f, 0, 0f); //수정필요 절대값을 전달하고 있는데 상대값을 전달해야 정확하게 이동이 이루어짐
	    moveAnimation.setDuration(1000);
	    moveAnimation.setInterpolator(new AccelerateInterpolator());
	    
	    Animation bouncingAnimation = new TranslateAnimation(0, 200f, 0, -150f);
	    bouncingAnimation.setDuration(2000);
	    bouncingAnimation.setInterpolator(new AccelerateInterpolator());
	    
	    Animation alphaAnimation = new AlphaAnimation(0, 1);
	    alphaAnimation.setDuration(2000);
	    
	    slideAS.addAnimation(moveAnimation);
	    slideAS.addAnimation(bouncingAnimation);
	    slideAS.addAnimation(alphaAnimation);
	    slideAS.setFillAfter(true);
	    view.startAnimation(slideAS);
	}
	
	/**
	 * 춤추는 사람이 움직이는 애니메이션(입력폼)
	 * @param view
	 */
	public static void startPeopleMoveAnimation(final View view){
	    AnimationSet slideAS = new AnimationSet(true);
	    
	    // The three steps run back to back through their start offsets (0, 1000, 2000 ms). The x
	    // offsets +10, -20 and +10 add up to 0, so the dancer ends where it started.
	    Animation translateAnimation1 = new TranslateAnimation(0, +10f, 0, 0f); //수정필요 절대값을 전달하고 있는데 상대값을 전달해야 정확하게 이동이 이루어짐
	    translateAnimation1.setDuration(1000);
	    translateAnimation1.setStartOffset(0);
	    
	    Animation translateAnimation2 = new TranslateAnimation(0, -20f, 0, 0f); //수정필요 절대값을 전달하고 있는데 상대값을 전달해야 정확하게 이동이 이루어짐
	    translateAnimation2.setDuration(1000);
	    translateAnimation2.setStartOffset(1000);
	    
	    Animation translateAnimation3 = new TranslateAnimation(0, +10f, 0, 0f); //수정필요 절대값을 전달하고 있는데 상대값을 전달해야 정확하게 이동이 이루어짐
	    translateAnimation3.setDuration(1000);
	    translateAnimation3.setStartOffset(2000);
	    
	    slideAS.addAnimation(translateAnimation1);
	    slideAS.addAnimation(translateAnimation2);
	    slideAS.addAnimation(translateAnimation3);
	    slideAS.setFillAfter(true);
	    view.startAnimation(slideAS);
	}
	
	/**
	 * 방향키 나타나는 애니메이션
	 * @param view
	 * @param duration
	 * @param repeatCount
	 */
	public static void startDirectionShowAnimation(View view, int duration, int repeatCount){
		AnimationSet slideAS = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0,1);
		animation.setDuration(duration);
		animation.setRepeatCount(repeatCount);
		
		// The scale starts from 0, so the view is invisible on the first frame. It grows from its
		// center while it fades in.
		Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(duration);
		scaleAnimation.setRepeatCount(repeatCount);
		
		slideAS.addAnimation(animation);
		slideAS.addAnimation(scaleAnimation);
		
	    slideAS.setFillAfter(true);
		view.startAnimation(slideAS);
	}
	
	/**
	 * 버튼을 펄스화 시키는 이펙트 애니메이션
	 * @param view
	 * @param duration 
	 * @param repeatCount
	 */
	public static void startButtonPulseAnimation(View view, long duration, int repeatCount){
		AnimationSet slideAS = new AnimationSet(true);
		Animation animation = new AlphaAnimation(1, 0);   
		animation.setDuration(duration);
		animation.setRepeatCount(repeatCount);
		
		Animation scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(duration);
		scaleAnimation.setRepeatCount(repeatCount);
		
		slideAS.addAnimation(animation);
		slideAS.addAnimation(scaleAnimation);
		// No fillAfter is set, so after the last repeat the view returns to full opacity and its
		// original size.
		view.startAnimation(slideAS);
	}
	
	
	/**
	 * 이벤트 배너 애니메이션1(오른쪽부터 왼쪽으로 이동하고 페이드 인/아웃)
	 * 
	 * @param view
	 * @param toXDelta
	 */
	public static void setTranslateAnim(View view, float toXDelta){
		AnimationSet slideAS = new AnimationSet(true);
		
		// The x offset is measured in multiples of the view's own width. For example, toXDelta
		// -0.5 moves the view half its width to the left.
		Animation translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0, 
					TranslateAnimation.RELATIVE_TO_SELF, toXDelta, 
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
		// Both children repeat forever after the 1000 ms offset. Only stopAnimation ends this
		// banner.
		translateAnimation.setRepeatCount(Animation.INFINITE);
		translateAnimation.setDuration(300);
		translateAnimation.setStartOffset(1000);
		
		Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setDuration(300);
		alphaAnimation.setStartOffset(1000);
		
	    slideAS.addAnimation(translateAnimation);
	    slideAS.addAnimation(alphaAnimation);
	    
	    view.startAnimation(slideAS);
	}
	
	
	/**
	 * 이벤트 배너 애니메이션2(이벤트 영상 3-1.핸드만 자연스럽게 붙었다 떨어지는 애니메이션)
	 * 왼쪽에서 오른쪽으로 이동하고 다시 오른쪽에서 왼쪽으로 이동하는데 각각 페이드 인/아웃
	 * setTranslateAnim 비교해보면() 알 수 있음.
	 * 
	 * @param view
	 * @param toXDelta
	 */
	public static void setTranslateAnim2(final View view, final float toXDelta){
		
		// These two sets restart each other from their end listeners, so once started the banner
		// loops forever until stopAnimation clears it. Each set's fillAfter holds its end pose so
		// the view does not snap back for a frame between the two phases.
		final	AnimationSet slideAS = new AnimationSet(true);
		final	AnimationSet slideAS01 = new AnimationSet(true);
		
		Animation translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, toXDelta, 
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(300);
		translateAnimation.setStartOffset(1000);
		
		Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(300);
		alphaAnimation.setStartOffset(1000);
		
	    slideAS.addAnimation(translateAnimation);
	    slideAS.addAnimation(alphaAnimation);
	    slideAS.setFillAfter(true);
	    
	    //animation handler 가 결합된 AnimationSet 사용법
	    slideAS.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.startAnimation(slideAS01);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
	    });
	    
		// This phase starts where the first one ended (toXDelta of its own width) and returns to
		// 0. For example, toXDelta -1 moves left by one width, then slides back from -1 to 0.
		Animation translateAnimation2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, -toXDelta, //입력값이 음수일 경우 왼쪽에서 오른쪽으로 애니메이션할때 사용
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		translateAnimation2.setDuration(300);
		translateAnimation2.setStartOffset(0);
		
		Animation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation2.setDuration(300);
		alphaAnimation2.setStartOffset(0);
		
		slideAS01.addAnimation(translateAnimation2);
		slideAS01.addAnimation(alphaAnimation2);
		slideAS01.setFillAfter(true);
		
		slideAS01.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Restarting the first set here closes the loop. No repeat count is involved, so
				// only clearing the animation stops it.
				view.startAnimation(slideAS); 
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
	    view.startAnimation(slideAS); 
	}
	
	public static void setTranslateAnim3(View view, float toYDelta){
		AnimationSet slideAS = new AnimationSet(true);
		
		// The y value is negated, so a positive toYDelta moves the view up by that many of its own
		// heights.
		Animation translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0, 
					TranslateAnimation.RELATIVE_TO_SELF, 0, 
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, -toYDelta);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		translateAnimation.setDuration(1000);
		translateAnimation.setStartOffset(1000);
		
		Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setStartOffset(1000);
		
	    slideAS.addAnimation(translateAnimation);
	    slideAS.addAnimation(alphaAnimation);
	    
	    view.startAnimation(slideAS);
	}
	
	/**
	 * 레파토리아 키트사용법
	 * @param view
	 * @param duration
	 * @param fromXDelta   시작 X좌표(-2f, 0f, 2f)
	 * @param toXDelta  	이동 X좌표(-2f, 0f, 2f) 양수는 오른쪽, 음수는 왼쪽
	 * @param fromYDelta   시작 Y좌표(-2f, 1f)
	 * @param toYDelta   이동 Y좌표(-2f, 1f) 양수는 아래 음수는 위
	 */
	public void startEvolutionKitAnimation(final View view, int duration, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta){
		AnimationSet slideAS = new AnimationSet(true);
		
		/* fromXDelta 옵션정보 */
		/* TranslateAnimation.RELATIVE_TO_SELF : 자신을 기준으로 이미지의 1의 크기(-1=1의 크기의 뒤쪽, 0=제자리, 1=1의 크기의 앞쪽)만큼 움직이는 것)*/
		/* TranslateAnimation.RELATIVE_TO_PARENT  : 부모을 기준으로 이미지의 1의 크기(-1=1의 크기의 뒤쪽, 0=제자리, 1=1의 크기의 앞쪽)만큼 움직이는 것)*/ 
		/* TranslateAnimation.ABSOLUTE 픽셀 단위로 위치를 이동(-2f...2f) */

		Animation translateAnimation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, fromXDelta, 		//시작 x값
				TranslateAnimation.ABSOLUTE, toXDelta, 			//이동 x값
				TranslateAnimation.ABSOLUTE, fromYDelta,		//시작 y값
				TranslateAnimation.ABSOLUTE, toYDelta);	//이동 y값
		
		translateAnimation.setDuration(duration);
		slideAS.addAnimation(translateAnimation);
		
	    slideAS.setFillAfter(true);
	    view.startAnimation(slideAS);
	}
	
	/**
	 * 레파토리아 키트사용법
	 * @param view
	 * @param duration
	 * @param fromXDelta   시작 X좌표(-2f, 0f, 2f)
	 * @param toXDelta  	이동 X좌표(-2f, 0f, 2f) 양수는 오른쪽, 음수는 왼쪽
	 * @param fromYDelta   시작 Y좌표(-2f, 1f)
	 * @param toYDelta   이동 Y좌표(-2f, 1f) 양수는 아래 음수는 위
	 */
	public void startEvolutionKitAnimation2(final View view, int duration, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta){
		AnimationSet slideAS = new AnimationSet(true);
		
		/* fromXDelta 옵션정보 */
		/* TranslateAnimation.RELATIVE_TO_SELF : 자신을 기준으로 이미지의 1의 크기(-1=1의 크기의 뒤쪽, 0=제자리, 1=1의 크기의 앞쪽)만큼 움직이는 것)*/
		/* TranslateAnimation.RELATIVE_TO_PARENT  : 부모을 기준으로 이미지의 1의 크기(-1=1의 크기의 뒤쪽, 0=제자리, 1=1의 크기의 앞쪽)만큼 움직이는 것)*/ 
		/* TranslateAnimation.ABSOLUTE 픽셀 단위로 위치를 이동(-2f...2f) */
		
		Animation alphaAnimation = new AlphaAnimation(1f, 0.3f); //fromAlpha  알파채널 시작값, toAlpha  알파채널 끝값 , 종료된 후 애니메이션이 적용된 내용이 유지되고 싶으면 setFillAfter(true);
		alphaAnimation.setDuration(duration);
		slideAS.addAnimation(alphaAnimation);
		
		Animation translateAnimation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, fromXDelta, 		//시작 x값
				TranslateAnimation.ABSOLUTE, toXDelta, 			//이동 x값
				TranslateAnimation.ABSOLUTE, fromYDelta,		//시작 y값
				TranslateAnimation.ABSOLUTE, toYDelta);			//이동 y값
		
		translateAnimation.setDuration(duration);
		slideAS.addAnimation(translateAnimation);
		
		// Set Scale Size
	    // Parameters : ScaleAnimation(fromX, toX, fromY, toY, pivotX, pivotY);
	    // PIVOT  : 애니메이션 되는 이미지의 기준점 
	    Animation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5F, view.getWidth()/2, view.getHeight()/2);
	    scaleAnimation.setDuration(duration);
	    slideAS.addAnimation(scaleAnimation);
		
	    slideAS.setFillAfter(true);
	    view.startAnimation(slideAS);
	}
	
	/**
	 * 블록 돌아가면서 없어짐
	 * @param view
	 * @param toXDelta 드래그 이동거리
	 * @param duration 애니메이션 유지시간
	 * @param repeatCount 애니메이션 반복횟수
	 * @param fromDegrees 애니메이션 시작 각도
	 * @param toDegrees 애니메이션 종료 각도
	 * @param pivotX 애니메이션 회전할 X축 위치
	 * @param pivotY 애니메이션 회전할 y축 위치
	 */
	public static void startRoateTranslateAnim2(final View view, float toXDelta, int duration, int repeatCount,
			float fromDegrees, float toDegrees, float pivotX, float pivotY){
		
		// The same RotateAnimation instance goes into both slideAS and slideAS01 below, so both
		// phases rotate with one set of timing values.
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(duration);
		rotateAnimation.setRepeatCount(repeatCount);
		rotateAnimation.setFillAfter(true);
		
		// The sets keep each child's own interpolator, so the rotation stays linear.
		final AnimationSet slideAS = new AnimationSet(false);
		final AnimationSet slideAS01 = new AnimationSet(false);
		
		Animation translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, toXDelta, 
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(300);
		translateAnimation.setStartOffset(1000);
		
		Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(300);
		alphaAnimation.setStartOffset(1000);
		
	    slideAS.addAnimation(rotateAnimation);
    	slideAS.addAnimation(translateAnimation);
	    slideAS.addAnimation(alphaAnimation);

	    slideAS.setFillAfter(true);
	    
	    //animation handler 가 결합된 AnimationSet 사용법
	    slideAS.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.startAnimation(slideAS01);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
	    });
	    
		Animation translateAnimation2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, -toXDelta, //입력값이 음수일 경우 왼쪽에서 오른쪽으로 애니메이션할때 사용
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		translateAnimation2.setDuration(300);
		translateAnimation2.setStartOffset(0);
		
		Animation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation2.setDuration(300);
		alphaAnimation2.setStartOffset(0);
		
		slideAS01.addAnimation(rotateAnimation);
		slideAS01.addAnimation(translateAnimation2);
		slideAS01.addAnimation(alphaAnimation2);
		slideAS01.setFillAfter(true);
		slideAS01.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.startAnimation(slideAS);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
		view.startAnimation(slideAS); 
	}
	
	/**
	 * 레파토리아 키트사용법(2, 블럭이 돌아가면서 레파토리아안으로 들어갔다가 나왔다가 함)
	 * @param view 
	 * @param toXDelta 	이동 X좌표 양수는 오른쪽, 음수는 왼쪽
	 * @param toYDelta   이동 Y좌표 양수는 아래 음수는 위
	 * @param fromXDelta   시작 X좌표
	 * @param duration 회전 애니메이션 유지시간
	 * @param repeatCount 회전 애니메이션 반복횟수
	 * @param fromDegrees 애니메이션 시작 각도
	 * @param toDegrees 애니메이션 종료 각도
	 * @param pivotX 애니메이션 회전할 X축 위치
	 * @param pivotY 애니메이션 회전할 y축 위치
	 * @param fromAlpha 알파채널 시작값
	 * @param toAlpha 알파채널 끝값
	 */
	public static void startRoateTranslateAnim3(final View view, float toXDelta, float toYDelta, float fromXDelta, int duration, int repeatCount,
			float fromDegrees, float toDegrees, float pivotX, float pivotY, float fromAlpha, float toAlpha){
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(duration);
		rotateAnimation.setRepeatCount(repeatCount);
		rotateAnimation.setFillAfter(true);
		
		final AnimationSet slideAS = new AnimationSet(false);
		
		// The translate and the alpha repeat forever, while the rotation repeats only repeatCount
		// times. The set therefore keeps running until it is cleared.
		Animation translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, fromXDelta, 
					TranslateAnimation.RELATIVE_TO_SELF, toXDelta, 
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, toYDelta);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		translateAnimation.setDuration(500);
		translateAnimation.setStartOffset(500);
		
		Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setDuration(500);
		alphaAnimation.setStartOffset(500);
		
	    slideAS.addAnimation(rotateAnimation);
    	slideAS.addAnimation(translateAnimation);
	    slideAS.addAnimation(alphaAnimation);
	    
	    view.startAnimation(slideAS);
	}
	
	/**
	 * 동작하고 있는 애니메이션을 종료시킨다.
	 * @param view 현재 애니메이션을 멈추기 원하는 view
	 */
	public static void stopAnimation(View view){
		// clearAnimation stops the running animation. setAnimation(null) then drops the view's
		// reference to it, so no ping-pong listener can restart on this view.
		view.clearAnimation();
	    view.setAnimation(null);
	}
}
