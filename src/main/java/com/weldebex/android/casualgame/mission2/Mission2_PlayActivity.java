/*
 * Runs one play screen of a three-choice game whose flow is driven by broadcasts carrying "type"
 * and "val" extras, and it reports events outward through C.HzServerMgr.sendToTV. A "find_answer"
 * broadcast starts a round: it records the correct position (1 to 3), re-arms selection and hints,
 * resets the countdown and starts the countdown thread. Taps on the three case buttons are
 * compared with that position and give answer or wrong feedback. Hints flash the effect image over
 * the correct button. The pause popup, back key and navigation helpers share the isPossiblePopup
 * and isNextActivity flags.
 */
package com.weldebex.android.casualgame.mission2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.weldebex.android.casualgame.ConnectActivity;
import com.weldebex.android.casualgame.MainActivity;
import com.weldebex.android.casualgame.R;
import com.weldebex.android.casualgame.ResultActivity;
import com.weldebex.android.casualgame.StageTutorialActivity;
import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.common.Utility;
import com.weldebex.android.casualgame.popup.DefaultPopup;

import java.util.HashMap;
import java.util.Locale;

public class Mission2_PlayActivity extends Activity{
	
	public static final String TAG = Mission2_PlayActivity.class.getSimpleName();

	private Utility mUtil;
	private Vibrator mVibrator;

	// About Sound
	private SoundPool mSoundPool = null;
	
	//Layout
	private ImageView imgMission2GameGuide;
	private ImageButton btnMission2PlayPause;
	private ImageButton btnMission2PlayHint;
	private ImageView imgMission2PlayHintCount;
	private ImageView imgMission2PlayCount1;
	private ImageView imgMission2PlayCount10;
	private ImageButton btnMission2PlayCase1;
	private ImageButton btnMission2PlayCase2;
	private ImageButton btnMission2PlayCase3;
	private ImageView imgMission2PlayCase1Effect;
	private ImageView imgMission2PlayCase2Effect;
	private ImageView imgMission2PlayCase3Effect;
	private Handler mHandler = new Handler();
	private Runnable mRunnable = null;
	private DefaultPopup mPausePopup = null;
	
	/**
	 * Number of "find_answer" rounds received so far; reset() reads it to pick the round length.
	 */
	private int mStage = 0;
	/**
	 * Correct button for the current round, 1 to 3; stays -1 until the first "find_answer", and a
	 * value other than "1" to "3" keeps the previous position.
	 */
	private int mAnswerPosition = -1;
	/**
	 * Hints left for the whole screen; starts at 3 and drops by one per hint shown, with its badge
	 * image swapped to match.
	 */
	private int mHintCount = 3;
	private HashMap<Integer, Integer> mSoundIdMap = new HashMap<Integer, Integer>();
	
	/**
	 * Written by the countdown thread and by reset() on the UI thread, so it is volatile to keep
	 * both sides seeing the latest tick.
	 */
	private volatile int mCountdown = 10;
	private Mission2_CountdownThread mCountdownThread;
	
	/**
	 * Gates the case buttons: a tap clears it, and only "find_result" or "find_answer" sets it
	 * again, so each pass accepts one choice.
	 */
	private boolean isSelectState = false;
	/**
	 * Loop condition of Mission2_CountdownThread, read on that worker thread, hence volatile.
	 */
	private volatile boolean isRunning = false;
	/**
	 * Becomes true only on the "go" flow message; before that, back and pause requests are
	 * ignored.
	 */
	private boolean isPossiblePopup = false;
	/**
	 * Allows one hint flash at a time: cleared when a flash starts and set again when it ends or a
	 * new round arrives.
	 */
	private boolean isPossibleHint = false;
	/**
	 * Lets only the first of goToActivity or goToResultActivity start a screen and finish this
	 * one; exitGame does not consult it.
	 */
	private boolean isNextActivity = false;
	
	/**
	 * Set by a correct choice and cleared by "find_answer"; while true, hints are refused and
	 * startCountDown creates no thread.
	 */
	private boolean isAnswer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the layout inflates with the resources of the chosen
		// language.
		setSystemLanguage(C.isKorean);
		setContentView(R.layout.activity_mission2_play);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 화면 켜짐유지
		initData();
		initSoundPool();
		// Views are bound after the receiver and sound pool exist; the "m_ready" flow message goes
		// out only after all three setup steps.
		initLayout();
		
		//게임 시작을 알림
		C.HzServerMgr.sendToTV("flow", "m_ready");
		
	}

	/**
	 * Replaces the process default Locale and pushes a new configuration into the base context's
	 * resources, so later resource lookups resolve in Korean or English.
	 */
	private void setSystemLanguage(boolean isKorean) {
		Locale locale = null;
		if(isKorean){
			locale = new Locale("ko");
			Log.i(TAG, "한국어로 설정");
		}else{
			locale = new Locale("en");
			Log.i(TAG, "영어로 설정");
		}
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * Back does not close the screen; it only sends a "show_pause" popup message once play has
	 * begun. The popup itself opens when a popup/show_pause broadcast reaches mReceiver.
	 */
	@Override public void onBackPressed() {
		if (isPossiblePopup) {
			C.HzServerMgr.sendToTV("popup", "show_pause");
		}
	};
	
	@Override
	protected void onDestroy() {
		// The receiver is unregistered and the thread stopped before teardown, so no broadcast or
		// tick reaches this activity after it is destroyed; the sounds and the popup go with it.
		mUtil.unregisterBroadcastReceiver(mReceiver);
		stopCountDown();
		mSoundPool.release();
		if (mPausePopup != null) mPausePopup.dismiss();
		super.onDestroy();
	}
	
	private void initData(){
		mUtil = new Utility(this);
		//리시버연결
		mUtil.registerBroadcastReceiver(mReceiver, "com.weldebex.android.websoket.BROADCAST");
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}
	
	private void initSoundPool(){
		setVolumeControlStream(AudioManager.STREAM_MUSIC);			//볼륨 미디어별로 조절하게 설정
		// Up to 20 simultaneous streams on the music stream, matching the volume keys set just
		// above.
		mSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);		
		loadCommonSound();
	}
	
	/**
	 * Maps each C.Sound key to the sample ID SoundPool returns; SoundPool loads asynchronously, so
	 * a play call issued before a load completes may be silent.
	 */
	private void loadCommonSound(){		
		mSoundIdMap.put(C.Sound.READY, mSoundPool.load(this, R.raw.ready, 1));
		mSoundIdMap.put(C.Sound.GO, mSoundPool.load(this, R.raw.go, 1));
		mSoundIdMap.put(C.Sound.ANSWER, mSoundPool.load(this, R.raw.answer, 1));
		mSoundIdMap.put(C.Sound.WRONG, mSoundPool.load(this, R.raw.wrong, 1));
		
		mSoundIdMap.put(C.Sound.HINT_CLICK, mSoundPool.load(this, R.raw.hints_click, 1));
		mSoundIdMap.put(C.Sound.HINT_EFFECT, mSoundPool.load(this, R.raw.hints_effect, 1));
		mSoundIdMap.put(C.Sound.HINT_EMPTY, mSoundPool.load(this, R.raw.hints_empty, 1));
	}
	
	/**
	 * Looks up the sample ID for a C.Sound key and plays it once at full volume on both channels,
	 * priority 0, no loop, normal rate.
	 */
	private void playSoundPool(int soundId){
		int soundRes = mSoundIdMap.get(soundId);
		mSoundPool.play(soundRes, 1, 1, 0, 0, 1);
	}
	
	/**
	 * Same as the one-argument form but with caller-given channel volumes, for example 0.7 for the
	 * wrong sound.
	 */
	private void playSoundPool(int soundId, float lVolume, float rVolume){
		int soundRes = mSoundIdMap.get(soundId);
		mSoundPool.play(soundRes, lVolume, rVolume, 0, 0, 1);
	}
	
	private void initLayout(){
		//GameGuide
		imgMission2GameGuide = (ImageView)findViewById(R.id.imgMission2GameGuide);
		
		//Pause
		btnMission2PlayPause = (ImageButton)findViewById(R.id.btnMission2PlayPause);
		btnMission2PlayPause.setOnClickListener(mClickListener);
		
		//Hint
		btnMission2PlayHint = (ImageButton)findViewById(R.id.btnMission2PlayHint);
		btnMission2PlayHint.setOnClickListener(mClickListener);
		imgMission2PlayHintCount = (ImageView)findViewById(R.id.imgMission2PlayHintCount);
		
		//Timer
		imgMission2PlayCount10 = (ImageView)findViewById(R.id.imgMission2PlayCount10);
		imgMission2PlayCount1 = (ImageView)findViewById(R.id.imgMission2PlayCount1);
		
		//Case
		btnMission2PlayCase1 = (ImageButton)findViewById(R.id.btnMission2PlayCase1);
		btnMission2PlayCase1.setOnClickListener(mClickListener);
		btnMission2PlayCase2 = (ImageButton)findViewById(R.id.btnMission2PlayCase2);
		btnMission2PlayCase2.setOnClickListener(mClickListener);
		btnMission2PlayCase3 = (ImageButton)findViewById(R.id.btnMission2PlayCase3);
		btnMission2PlayCase3.setOnClickListener(mClickListener);
		
		imgMission2PlayCase1Effect = (ImageView)findViewById(R.id.imgMission2PlayCase1Effect);
		imgMission2PlayCase2Effect = (ImageView)findViewById(R.id.imgMission2PlayCase2Effect);
		imgMission2PlayCase3Effect = (ImageView)findViewById(R.id.imgMission2PlayCase3Effect);
	}

	/**
	 * mStage is incremented before this runs, so rounds 1 to 9 get 10 seconds and round 10 onward
	 * gets 7; the count image is redrawn to match.
	 */
	private void reset() {
		if (mStage <= 9) {
			mCountdown = 10;
		} else {
			mCountdown = 7;
		}
		setCountdownImg(mCountdown);
	}
	
	/**
	 * Sends the chosen position first, then judges it locally against mAnswerPosition.
	 */
	private void selectCaseImage(int select) {
		//TV로 선택했음을 알림
		C.HzServerMgr.sendToTV("find_select", String.valueOf(select));
		
		// A correct choice stops the countdown, so the next round's find_answer starts a new one.
		// isAnswer then blocks hints and any restart of the timer for this round.
		if (mAnswerPosition == select) { //정답
			stopCountDown();
			isAnswer = true;
			showAnswerEffect();
		} else { //오답
			showWrongEffect();
		}
	}
	
	private void showAnswerEffect(){
		showGameGuide(C.GuideType.ANSWER, 500);
		playSoundPool(C.Sound.ANSWER);
	}
	
	/**
	 * Shows the X guide for 500 ms, plays the wrong sound at 0.7 volume and vibrates for 500 ms;
	 * also called from the countdown thread when time runs out.
	 */
	private void showWrongEffect(){
		showGameGuide(C.GuideType.WRONG, 500);
		playSoundPool(C.Sound.WRONG, 0.7f, 0.7f);
		mVibrator.vibrate(500);
	}
	
	/**
	 * Guards against starting a second countdown; startCountDown sets it even when isAnswer
	 * prevents a thread from being created.
	 */
	private boolean isCountDown = false;
	
	/**
	 * A thread still running from an earlier wrong choice keeps isCountDown true, so the next
	 * round reuses it and only sees the new value written by reset().
	 */
	private void startCountDown() {
		if (isCountDown)	return;
		
		isCountDown = true;
		if (!isAnswer) {
			isRunning = true;
			mCountdownThread = new Mission2_CountdownThread();
			mCountdownThread.start();
		}
	}
	
	/**
	 * Clearing isRunning ends the thread's loop, and the interrupt cuts short its 10 ms sleep so
	 * it exits promptly.
	 */
	private void stopCountDown() {
		if (!isCountDown)	return;
		if(mCountdownThread != null && mCountdownThread.isAlive()){
			try {
				isRunning = false;
				mCountdownThread.interrupt();
				mCountdownThread = null;

				isCountDown = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created on the main thread during construction, so messages run on the UI thread; the
	 * popup's Resume button messages it, and it restarts the countdown only while a choice is
	 * still pending.
	 */
	private Handler mCountdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isSelectState) startCountDown();
		};
	};
	
	/**
	 * Draws a two-digit count: 10 shows the tens image and zero, 9 hides the tens image, and 8 to
	 * 0 only change the ones digit. -1 from the thread falls to default, leaving the previous
	 * image until reset() redraws it.
	 */
	private void setCountdownImg(final int count) {
		runOnUiThread(new Runnable() {
			public void run() {
				switch (count) {
				case 10:
					imgMission2PlayCount10.setVisibility(View.VISIBLE);
					imgMission2PlayCount10.setBackgroundResource(R.drawable.img_01);
					imgMission2PlayCount1.setBackgroundResource(R.drawable.img_00);
					break;
				case 9:
					imgMission2PlayCount10.setVisibility(View.GONE);
					imgMission2PlayCount1.setBackgroundResource(R.drawable.img_09);
					break;
				case 8:
					imgMission2PlayCount1.setBackgroundResource(R.drawable.img_08);
					break;
				case 7:
					imgMission2PlayCount1.setBackgroundResource(R.drawable.img_07);					
					break;
				case 6:
					imgMission2PlayCount1.setBackgroundResource(R.drawable.img_06);					
					break;
				case 5:
					imgMission2PlayCount1.setBackgroundResource(R.drawable.img_05);					
					break;
				case 4:
					imgMission2PlayCount1.setBackgroundResource(R.drawable.img_04);					
					break;
				case 3:
					imgMission2PlayCount1.setBackgroundResource(R.drawable.img_03);					
					break;
				case 2:
					imgMission2PlayCount1.setBackgroundResource(R.drawable.img_02);					
					break;
				case 1:
					imgMission2PlayCount1.setBackgroundResource(R.drawable.img_01);					
					break;
				case 0:
					imgMission2PlayCount1.setBackgroundResource(R.drawable.img_00);					
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * The flag is cleared before the flash begins and restored by the animation's end, so taps
	 * during the flash are ignored without spending a hint.
	 */
	private void showHint(){
		//Hint Effect
		if(isPossibleHint){
			//정답 버튼 위치에 번쩍임 이펙트 표시
			playSoundPool(C.Sound.HINT_CLICK);
			isPossibleHint = false;
			
			switch (mAnswerPosition) {
			case 1:
				showHintAnimationEffect(imgMission2PlayCase1Effect);
				break;
			case 2:
				showHintAnimationEffect(imgMission2PlayCase2Effect);
				break;
			case 3:
				showHintAnimationEffect(imgMission2PlayCase3Effect);
				break;
			default:
				break;
			}
			
			//Hint Count
			mHintCount--;
			if(mHintCount == 0){
				imgMission2PlayHintCount.setBackgroundResource(R.drawable.img_hint_number0);
			}else{
				switch (mHintCount) {
				case 2:
					imgMission2PlayHintCount.setBackgroundResource(R.drawable.img_hint_number2);
					break;
				case 1:
					imgMission2PlayHintCount.setBackgroundResource(R.drawable.img_hint_number1);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Fades from 1.0 to 0.5 over 500 ms, repeated 4 more times in reverse, giving 5 passes (about
	 * 2500 ms) that end at 0.5. The effect view is then hidden and hints are re-enabled.
	 */
	private void showHintAnimationEffect(final View view){
		view.setVisibility(View.VISIBLE);
		playSoundPool(C.Sound.HINT_EFFECT);
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
		anim.setDuration(500);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(4);
		anim.setAnimationListener(new Animation.AnimationListener() {
		
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
				isPossibleHint = true;
			}
		});
		view.startAnimation(anim);
	}
	
	/**
	 * Cancels any pending hide so an older timer cannot hide this new guide early. The hide is
	 * posted from the UI thread only after the image is shown, so the caller may be any thread.
	 */
	private void showGameGuide(final int type, final long time) {
		mHandler.removeCallbacks(mRunnable);
		mRunnable = new Runnable() {
			public void run() {
				imgMission2GameGuide.setVisibility(View.GONE);
				mRunnable = null;
			}
		};
				
		runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				int imgRes = getGameGuideImageRes(type);
				
				imgMission2GameGuide.setVisibility(View.VISIBLE);
				imgMission2GameGuide.setBackgroundResource(imgRes);
				mHandler.postDelayed(mRunnable, time);
			}
		});
	}
	
	/**
	 * Unknown types log an error and fall back to the ready image.
	 */
	private int getGameGuideImageRes(int type){
		int imageRes = R.drawable.img_ready;
		
		switch (type) {
		case C.GuideType.READY:
			imageRes = R.drawable.img_ready;
			break;
		case C.GuideType.GO:
			imageRes = R.drawable.img_go;
			break;
		case C.GuideType.ANSWER:
			imageRes = R.drawable.img_o;
			break;
		case C.GuideType.WRONG:
			imageRes = R.drawable.img_x;
			break;

		default:
			Log.e(TAG, "GuideType 에 해당하는 이미지 없음");
			break;
		}
		
		return imageRes;
	}
	
	/**
	 * Opens at most one popup at a time and stops the countdown while it is showing. Each button
	 * sends its popup message before acting; Resume restarts through mCountdownHandler.
	 */
	private void showPausePopup(){
		if(mPausePopup == null || !mPausePopup.isShowing()){
			stopCountDown();
			
			// 팝업창(Resume)
			mPausePopup = new DefaultPopup(this, DefaultPopup.PAUSE, mCountdownHandler);
			mPausePopup.show();
			mPausePopup.setBtnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.layoutBtnPopupResume:
						C.HzServerMgr.sendToTV("popup", "resume");
						mPausePopup.dismiss();
						mCountdownHandler.sendEmptyMessage(0);
						break;
					case R.id.layoutBtnPopupRestart:
						C.HzServerMgr.sendToTV("popup", "restart");
						goToActivity(StageTutorialActivity.class, 2);
						break;
					case R.id.layoutBtnPopupMainMenu:						
						C.HzServerMgr.sendToTV("popup", "home");
						goToActivity(MainActivity.class);
						break;
					case R.id.layoutBtnPopupExitGame:						
						C.HzServerMgr.sendToTV("popup", "quit");
						exitGame();
						break;
					default:
						break;
					}
				}
			});
		}
	}
	
	/**
	 * Passes the mission number as the "MISSION" extra; the popup's restart path uses 2.
	 */
	private void goToActivity(Class<?> className, int mission) {
		if (!isNextActivity) {
			isNextActivity = true;
			Intent intent = new Intent(this, className);
			intent.putExtra("MISSION", mission);
			startActivity(intent);
			finish();
		}
	}
	
	private void goToActivity(Class<?> className) {
		if (!isNextActivity) {
			isNextActivity = true;
			Intent intent = new Intent(this, className);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Carries mission 2 and the result type taken from the "timeout" or "success" flow message.
	 */
	private void goToResultActivity(int type) {
		if (!isNextActivity) {
			isNextActivity = true;
			Intent intent = new Intent(this, ResultActivity.class);
			intent.putExtra("MISSION", 2);
			intent.putExtra("TYPE", type);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Hands "quit" to ConnectActivity through the "FLOW" extra and finishes this screen.
	 */
	private void exitGame(){
		Intent intent = new Intent(this, ConnectActivity.class);
		intent.putExtra("FLOW", "quit");
		startActivity(intent);
		finish();
	}
	
	/**
	 * Pause mirrors the back key. Hint plays the empty sound once no hints remain and otherwise
	 * does nothing after a correct answer. Each case button clears isSelectState before judging,
	 * so a second tap in the same pass is ignored.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnMission2PlayPause:
				if (isPossiblePopup) {
					C.HzServerMgr.sendToTV("popup", "show_pause");
				}
				break;
			case R.id.btnMission2PlayHint:
				if (mHintCount != 0) {
					if (!isAnswer) {
						showHint();	
					}
				} else {
					playSoundPool(C.Sound.HINT_EMPTY);		//Not Hint
				}
				break;
			case R.id.btnMission2PlayCase1:
				if (isSelectState) {
					isSelectState = false;
					selectCaseImage(1);
				}
				break;
			case R.id.btnMission2PlayCase2:
				if (isSelectState) {
					isSelectState = false;
					selectCaseImage(2);
				}
				break;
			case R.id.btnMission2PlayCase3:
				if (isSelectState) {
					isSelectState = false;
					selectCaseImage(3);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Dispatches on the "type" extra. "flow" drives ready/go/result, "find_result" re-arms
	 * selection after a choice, "find_answer" starts a round, "popup" opens or closes the pause
	 * popup, and "protocol" handles disconnect.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.weldebex.android.websoket.BROADCAST")) {
				String type = intent.getStringExtra("type");
				String value = intent.getStringExtra("val");

				if (type.equals("flow")) {
					if (value.equals("ready")) {
						playSoundPool(C.Sound.READY);
						showGameGuide(C.GuideType.READY, 1000);
					} else if (value.equals("go")){
						playSoundPool(C.Sound.GO);
						showGameGuide(C.GuideType.GO, 500);
						isPossiblePopup = true;
					} else if (value.equals("timeout")) {
						goToResultActivity(C.ResultType.TIMEOUT);
					} else if (value.equals("success")) {
						goToResultActivity(C.ResultType.SUCCESS);
					}
				} else if (type.equals("find_result")) { 
					isSelectState = true;
				} else if (type.equals("find_answer")) {
					// Counting here, before reset(), is what makes the tenth round the first with
					// the 7-second limit.
					mStage++;
					if (value.equals("1")) {
						mAnswerPosition = 1;
					} else if (value.equals("2")) {
						mAnswerPosition = 2;
					} else if (value.equals("3")){
						mAnswerPosition = 3;
					}
					isPossibleHint = true;
					isSelectState = true;
					isAnswer = false;
					
					// The count is reset before the thread starts, so a new thread begins from the
					// fresh value rather than a leftover one.
					reset();
					startCountDown();
				} else if (type.equals("popup")) {
					if (value.equals("show_pause")) {
						showPausePopup();
					} else if (value.equals("resume")) {
						// Unlike the local Resume button, this restarts the countdown whether or
						// not a choice is pending.
						if (mPausePopup != null) {
							mPausePopup.dismiss();
							startCountDown();
						}
					}
				} else if (type.equals("protocol")) {
					if (value.equals("disconnect")) {
						goToActivity(ConnectActivity.class);
					}
				}
			}
		}
	};

	/**
	 * Background ticker that lowers mCountdown about once a second and handles expiry itself; its
	 * screen work goes through setCountdownImg and showGameGuide, which post to the UI thread.
	 */
	class Mission2_CountdownThread extends Thread {
		public void run() {
			long startTime = System.currentTimeMillis();		//게임 시작할떄의 기본 타임을 잡음
			long currentTime = 0;										//루프를 진행(게임을 진행)시킬 경우의 현재타임을 체크
			
			// Polls the clock every 10 ms, decrementing once per elapsed second; the loop ends only
			// when isRunning goes false, so every path that stops a round must clear that flag.
			while (isRunning) {
				currentTime = System.currentTimeMillis();
				// Strictly more than 1000 ms plus the 10 ms sleep makes each tick slightly longer
				// than a second.
				if (currentTime - startTime > 1000) {
					startTime = currentTime;
					mCountdown--;
					setCountdownImg(mCountdown);
					// Starting from 10, the eleventh tick gives -1: a "false" find_result is sent,
					// wrong feedback plays and reset() refills the count, while the thread keeps
					// running for the next attempt.
					if (mCountdown < 0) {
						C.HzServerMgr.sendToTV("find_result", "false");
						showWrongEffect();
						reset();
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

}
