/*
 * Runs the phone-side controls for mission 3 of a game shown on a TV. It relays direction presses
 * with sendToTV and reacts to type/val messages that arrive as local broadcasts. onCreate loads
 * sounds, registers the receiver, builds the views and then reports m_ready. The flow messages
 * ready and go show guide images and unlock touch, and pause requests are allowed 1.5 seconds
 * after go. In fever mode a background thread counts seconds and draws two digit images through
 * the UI thread, sharing mCountdown and the volatile isRunning flag with the main thread.
 */
package com.weldebex.android.casualgame.mission3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldebex.android.casualgame.ConnectActivity;
import com.weldebex.android.casualgame.MainActivity;
import com.weldebex.android.casualgame.R;
import com.weldebex.android.casualgame.ResultActivity;
import com.weldebex.android.casualgame.StageTutorialActivity;
import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.common.Utility;
import com.weldebex.android.casualgame.popup.DefaultPopup;

import java.util.HashMap;

public class Mission3_PlayActivity extends Activity {
	public static final String TAG = Mission3_PlayActivity.class.getSimpleName();
	
	// sensor data values
	private static final int DATA_X     = 0;
	private static final int DATA_Y     = 1;
	private static final int DATA_Z     = 2;
	
	/**
	 * Codes returned by getTouchButtonId and matched in the touch listener; -1 means no button.
	 */
	private static final int BTN_TOP	= 1;
	private static final int BTN_BOTTOM = 2;
	private static final int BTN_LEFT	= 3;
	private static final int BTN_RIGHT  = 4;
	
	// minimum threshold for shake
	private static final int SHAKE_THRESHOLD = 800;

	// views
	private ImageButton btnMission3PlayPause;
	private ImageButton btnMission3PlayTop;
	private ImageButton btnMission3PlayBottom;
	private ImageButton btnMission3PlayLeft;
	private ImageButton btnMission3PlayRight;
	private RelativeLayout layoutMission3PlayControl;
	private RelativeLayout layoutMission3PlayDirection;
	private LinearLayout layoutMission3PlayCount;
	private ImageView imgMission3GameGuide;
	private ImageView imgMission3PlayCount10;
	private ImageView imgMission3PlayCount1;
	
	/**
	 * Pending task that hides the guide image; kept so a later showGameGuide can cancel it, and
	 * set to null by the task itself once it has run.
	 */
	private Runnable mRunnable;
	
	// handler
	private Handler mHandler = new Handler();
	
	// objects
	private Mission3_CountdownThread mCountdownThread;
	private SensorManager mSensorMgr;
	private Sensor mSensor;
	private SoundPool mSoundPool;
	private Utility mUtil;
	private HashMap<Integer, Integer> mSoundIdMap = new HashMap<Integer, Integer>();
	/**
	 * Stays null until the first show_pause broadcast; afterwards it holds the latest popup, even
	 * once dismissed.
	 */
	private DefaultPopup mPausePopup = null;
	
	// variables
	private int mCountdown = 60; // 60 seconds
	/**
	 * Written by the main thread and read by the countdown thread's loop; volatile so the running
	 * thread sees a stop.
	 */
	private volatile boolean isRunning = false; 
	/**
	 * Becomes true only through mFlagHandler, 1500 ms after go; until then the pause button and
	 * back key send nothing.
	 */
	private boolean isPossiblePopup = false;
	/**
	 * Guards fever_start and fever_stop so each acts only once per change of state.
	 */
	private boolean isFeverMode = false;
	/**
	 * Set on go; before that the direction pad ignores touches.
	 */
	private boolean isTouch = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission3_play);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		initData();
		initLayout();

		// Sent only after initData has registered the receiver, so broadcasts that arrive in reply
		// can already be handled.
		C.HzServerMgr.sendToTV("flow", "m_ready");
	}
	
	@Override 
	public void onBackPressed() {
		// Back never closes the screen because super is not called; once pausing is unlocked it
		// only asks for the pause popup.
		if (isPossiblePopup) C.HzServerMgr.sendToTV("popup", "show_pause");
	}

	@Override
	protected void onDestroy() {
		// The fever countdown's spin loop would otherwise outlive the screen.
		stopCountDown();
		// Unregisters the receiver that initData registered, so broadcasts stop reaching this
		// activity once it is destroyed, and releases the sounds.
		mUtil.unregisterBroadcastReceiver(mReceiver);
		mSoundPool.release();
		super.onDestroy();
	}

	/**
	 * init data
	 */
	private void initData() {
		
		mUtil = new Utility(this);
		// The action string must match the one checked in onReceive, or every message is ignored.
		mUtil.registerBroadcastReceiver(mReceiver, "com.weldebex.android.websoket.BROADCAST");
		
		// init sound effect
		initSoundPool();
		
		// init sensor
		initSensor();
		
	}

	/**
	 * init layout
	 */
	private void initLayout() {
		
		// 일시정지 버튼
		btnMission3PlayPause = (ImageButton) findViewById(R.id.btnMission3PlayPause);
		btnMission3PlayPause.setOnClickListener(mClickListener);
		
		// 컨트롤 레이아웃
		layoutMission3PlayControl = (RelativeLayout) findViewById(R.id.layoutMission3PlayControl);
		// 방향 버튼 레이아웃
		layoutMission3PlayDirection = (RelativeLayout) findViewById(R.id.layoutMission3PlayDirection);
		// Touches are read on the layout around the buttons and mapped to a button by
		// getTouchButtonId; the buttons themselves only show the pressed state.
		layoutMission3PlayDirection.setOnTouchListener(mTouchListener);
		
		// 방향버튼
		btnMission3PlayTop = (ImageButton) findViewById(R.id.btnMission3PlayTop);
		btnMission3PlayBottom = (ImageButton) findViewById(R.id.btnMission3PlayBottom);
		btnMission3PlayLeft = (ImageButton) findViewById(R.id.btnMission3PlayLeft);
		btnMission3PlayRight = (ImageButton) findViewById(R.id.btnMission3PlayRight);
		
		// 게임 가이드 이미지
		imgMission3GameGuide = (ImageView) findViewById(R.id.imgMission3GameGuide);

		// 카운트다운
		layoutMission3PlayCount = (LinearLayout) findViewById(R.id.layoutMission3PlayCount);
		// Hidden until a fever_start broadcast.
		layoutMission3PlayCount.setVisibility(View.GONE);
		imgMission3PlayCount10 = (ImageView) findViewById(R.id.imgMission3PlayCount10);
		imgMission3PlayCount1 = (ImageView) findViewById(R.id.imgMission3PlayCount1);
	}
	
	/**
	 * direction button touch handling
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returning false before go leaves the event unconsumed, so the layout receives no
			// further events of that gesture.
			if (!isTouch) return false;
			
			// getAction is not masked, so extra fingers going down or up match neither case; any
			// ACTION_UP clears every pressed state.
			final int action = event.getAction();
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			
			switch(action) {
			case MotionEvent.ACTION_DOWN:
				// A result of -1 matches no case, so touches outside the drawn shapes are consumed
				// without effect.
				switch (getTouchButtonId(x, y)) {
				case BTN_TOP:
					btnMission3PlayTop.setPressed(true); 
					C.HzServerMgr.sendToTV("run_direction", "up");
					// Only the up direction plays a sound.
					playSoundPool(C.Sound.JUMP);
					break;
				case BTN_BOTTOM:
					btnMission3PlayBottom.setPressed(true);
					C.HzServerMgr.sendToTV("run_direction", "down");
					break;
				case BTN_LEFT:
					btnMission3PlayLeft.setPressed(true);
					C.HzServerMgr.sendToTV("run_direction", "left");
					break;
				case BTN_RIGHT:
					btnMission3PlayRight.setPressed(true);
					C.HzServerMgr.sendToTV("run_direction", "right");
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				btnMission3PlayTop.setPressed(false);
				btnMission3PlayBottom.setPressed(false);
				btnMission3PlayLeft.setPressed(false);
				btnMission3PlayRight.setPressed(false);
				break;
			}
			return true;
		}
	};

	/**
	 * 터치 버튼 구별
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private int getTouchButtonId(int x, int y) {

		// Coordinates are relative to the direction layout and compared in raw pixels, with one
		// set of numbers for C.MODEL_TYPE 1 and another for all other values. Each direction has a
		// bounding box plus diagonal cuts. The checks run top, bottom, left, right, so a point
		// inside two shapes takes the first match. Example with the phone numbers: x=120, y=200
		// misses the top box (x ≤ 130) and the bottom box, then enters the left box, and y − x =
		// 80 > 30 returns BTN_LEFT.
		if (C.MODEL_TYPE == 1) {
			// phone
			// top
			if (x > 130 && x < 560 && y > 20 && y < 300) {
				// Below the strip y ≤ 100, points left of x=350 must satisfy x − y > 30 and points
				// right of it x + y < 650, which narrows the shape toward its lower end; e.g.
				// x=200, y=150 gives 50 > 30 and returns BTN_TOP.
				if (y > 100 && x < 350 && (x - y) > 30) {
					return BTN_TOP;
				}
				if (y > 100 && x >= 350 && (x + y) < 650) {
					return BTN_TOP;
				}
				if (y <= 100) {
					return BTN_TOP;
				}
			}

			// bottom
			if (x > 130 && x < 560 && y > 370 && y < 650) {
				if (y < 570 && x < 350 && (x + y) > 710) {
					return BTN_BOTTOM;
				}
				if (y < 570 && x >= 350 && (y - x) > 25) {
					return BTN_BOTTOM;
				}
				if (y >= 570) {
					return BTN_BOTTOM;
				}
			}

			// left
			if (x > 20 && x < 350 && y > 120 && y < 550) {
				if (x > 105 && y < 335 && (y - x) > 30) {
					return BTN_LEFT;
				}
				if (x > 105 && y >= 335 && (x + y) < 640) {
					return BTN_LEFT;
				}
				if (x <= 105) {
					return BTN_LEFT;
				}
			}

			// right
			if (x > 300 && x < 650 && y > 120 && y < 550) {
				if (x < 580 && y < 335 && (x + y) > 700) {
					return BTN_RIGHT;
				}
				if (x < 580 && y >= 335 && (x - y) > 20) {
					return BTN_RIGHT;
				}
				if (x >= 580) {
					return BTN_RIGHT;
				}
			}

		} else {
			// tablet
			// top
			if (x > 230 && x < 770 && y > 30 && y < 430) {
				if (y > 120 && x < 500 && (x - y) > 80) {
					return BTN_TOP;
				}
				if (y > 120 && x >= 500 && (x + y) < 960) {
					return BTN_TOP;
				}
				if (y <= 120) {
					return BTN_TOP;
				}
			}

			// bottom
			if (x > 230 && x < 770 && y > 600 && y < 980) {
				if (y < 900 && x < 500 && (x + y) > 1100) {
					return BTN_BOTTOM;
				}
				if (y < 900 && x >= 500 && (y - x) > 80) {
					return BTN_BOTTOM;
				}
				if (y >= 860) {
					return BTN_BOTTOM;
				}
			}

			// left
			if (x > 50 && x < 430 && y > 210 && y < 770) {
				if (x > 150 && y < 500 && (x + y) > 400) {
					return BTN_LEFT;
				}
				if (x > 150 && y >= 500 && (x + y) < 960) {
					return BTN_LEFT;
				}
				if (x <= 150) {
					return BTN_LEFT;
				}
			}

			// right
			if (x > 590 && x < 960 && y > 210 && y < 770) {
				if (x < 870 && y >= 500 && (x + y) > 1100) {
					return BTN_RIGHT;
				}
				if (x < 870 && y < 500 && (x - y) > 100) {
					return BTN_RIGHT;
				}
				if (x >= 870) {
					return BTN_RIGHT;
				}
			}
		}

		// default
		return -1;
	}

	
	/*----- SENSOR & SOUND EFFECT -----*/
	/**
	 * init sensor
	 */
	private void initSensor() {
		mSensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	    mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	
	/**
	 * init sound
	 */
	private void initSoundPool() {
		// STREAM_MUSIC 가변 조정
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Up to 20 sounds can play at once on the music stream; the last argument is the
		// sample-rate quality.
		mSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		loadCommonSound();
	}
	
	/**
	 * 공통 사운드 로드
	 */
	private void loadCommonSound() {
		// Each key maps to the id that SoundPool.load returns; playSoundPool looks sounds up by
		// these keys.
		mSoundIdMap.put(C.Sound.READY, mSoundPool.load(this, R.raw.ready, 1));
		mSoundIdMap.put(C.Sound.GO, mSoundPool.load(this, R.raw.go, 1));
		mSoundIdMap.put(C.Sound.HINT_CLICK, mSoundPool.load(this, R.raw.hints_click, 1));
		mSoundIdMap.put(C.Sound.JUMP, mSoundPool.load(this, R.raw.jump, 1));
		mSoundIdMap.put(C.Sound.CRASH_2, mSoundPool.load(this, R.raw.crash_02, 1));
		mSoundIdMap.put(C.Sound.PUDDLE, mSoundPool.load(this, R.raw.puddle_splash, 1));
		mSoundIdMap.put(C.Sound.COIN, mSoundPool.load(this, R.raw.coin, 1));
		mSoundIdMap.put(C.Sound.COIN_FEVER, mSoundPool.load(this, R.raw.fever_coin, 1));
		mSoundIdMap.put(C.Sound.FIVE_SECOND, mSoundPool.load(this, R.raw.time_more, 1));
		mSoundIdMap.put(C.Sound.HINT_EMPTY, mSoundPool.load(this, R.raw.hints_empty, 1));
	}
	
	/**
	 * play sound
	 * @param keyCode
	 */
	private void playSoundPool(int keyCode) {
		// Uses the id stored by loadCommonSound and plays it at full volume on both channels,
		// priority 0, no loop, normal rate.
		int soundId = mSoundIdMap.get(keyCode);
		mSoundPool.play(soundId, 1, 1, 0, 0, 1);
	}
	
	/*----- POPUP -----*/
	/**
	 * 일시정지 팝업 출력
	 */
	private void showPausePopup() {
		// A new popup is built only when none is showing, so a repeated show_pause does not stack
		// popups. The popup receives mCountdownHandler, and any message to that handler starts a
		// fresh countdown thread.
		if (mPausePopup == null || !mPausePopup.isShowing()) {
			mPausePopup = new DefaultPopup(Mission3_PlayActivity.this, DefaultPopup.PAUSE, mCountdownHandler);
			mPausePopup.show();
			mPausePopup.setBtnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every button reports its choice with sendToTV and dismisses the popup.
					// Restart reopens StageTutorialActivity for mission 3, home opens
					// MainActivity, and quit goes through exitGame; each of these finishes this
					// activity.
					switch (v.getId()) {
					case R.id.layoutBtnPopupResume:
						C.HzServerMgr.sendToTV("popup", "resume");
						mPausePopup.dismiss();
						break;
					case R.id.layoutBtnPopupRestart:
						C.HzServerMgr.sendToTV("popup", "restart");
						mPausePopup.dismiss();
						goToActivity(StageTutorialActivity.class, 3);
						break;
					case R.id.layoutBtnPopupMainMenu :
						C.HzServerMgr.sendToTV("popup", "home");
						mPausePopup.dismiss();
						goToActivity(MainActivity.class);
						break;
					case R.id.layoutBtnPopupExitGame:
						C.HzServerMgr.sendToTV("popup", "quit");
						mPausePopup.dismiss();
						exitGame();
						break;
					}
				}
			});
		}
	}
	
	/**
	 * 게임 가이드 이미지 출력 
	 */
	private void showGameGuide(final int type, final long time) {
		
		// Cancels a pending hide from an earlier guide so it cannot hide the new image early.
		mHandler.removeCallbacks(mRunnable);
		// The hide task is built on the calling thread but posted from the UI thread, so it runs
		// on mHandler's thread after the given delay; e.g. ready stays visible for 1000 ms and go
		// for 500 ms.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				imgMission3GameGuide.setVisibility(View.GONE);
				mRunnable = null;
			}
		};

		// The receiver calls this; runOnUiThread runs the block at once when already on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int imgRes = getGameGuideImageRes(type);
				imgMission3GameGuide.setVisibility(View.VISIBLE);
				imgMission3GameGuide.setBackgroundResource(imgRes);
				mHandler.postDelayed(mRunnable, time);
			}
		});
	}
	
	/**
	 * 게임 가이드 타입(type) 별로 이미지 반환
	 * 
	 * @param type
	 * @return
	 */
	private int getGameGuideImageRes(int type) {

		// READY and any unknown type fall back to the ready image.
		int imageRes = R.drawable.img_ready;

		switch (type) {
		case C.GuideType.GO:
			imageRes = R.drawable.img_go;
			break;
		case C.GuideType.ANSWER:
			imageRes = R.drawable.img_o;
			break;
		case C.GuideType.WRONG:
			imageRes = R.drawable.img_x;
			break;
		}
		return imageRes;
	}
	
	/**
	 * exit game
	 */
	private void exitGame() {
	    Intent i = new Intent(Mission3_PlayActivity.this, ConnectActivity.class);
	    // ConnectActivity receives FLOW=quit here; the disconnect path reaches it without this
	    // extra.
	    i.putExtra("FLOW", "quit");
	    startActivity(i);
	    finish();
	}
	
	/**
	 * go to activity
	 * @param className
	 */
	private void goToActivity(Class<?> className, int mission) {
		Intent i = new Intent(Mission3_PlayActivity.this, className);
		// MISSION tells the next screen which mission to open; restart passes 3.
		i.putExtra("MISSION", mission);
		startActivity(i);
		finish();
	}
	
	/**
	 * go to activity
	 * @param className
	 */
	private void goToActivity(Class<?> className) {
		Intent i = new Intent(Mission3_PlayActivity.this, className);
		startActivity(i);
		finish();
	}
	
	/**
	 * 결과 액티비티로 전환
	 * 
	 * @param _type
	 */
	private void goToResultActivity(int _type) {
		
		Intent i = new Intent(Mission3_PlayActivity.this, ResultActivity.class);
		// ResultActivity receives mission 3 and the C.ResultType value given.
		i.putExtra("MISSION", 3);
		i.putExtra("TYPE", _type);
		startActivity(i);
		finish();
	}
	
	/*----- CLICK EVENT -----*/
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btnMission3PlayPause:
				// The button only sends a request; the popup appears when popup/show_pause comes
				// back as a broadcast.
				if (isPossiblePopup)
					C.HzServerMgr.sendToTV("popup", "show_pause");
				break;
			}
		}
		
	};
	
	/* --- BROADCAST --- */
	private Handler mFlagHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message unlocks pausing; the go handler is the only sender, with a 1500 ms
			// delay.
			isPossiblePopup = true;
		}
	};
	/**
	 * BroadcastReceiver
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Messages carry a type and a val extra. The types flow, run_effect, run_control,
			// popup and protocol are handled, and any other type is ignored.
			if(intent.getAction().equals("com.weldebex.android.websoket.BROADCAST")) {
				
				String _type = intent.getStringExtra("type");
				String _value = intent.getStringExtra("val");
				
				// 게임 진행 단계 처리
				if (_type.equals("flow")) {
					if (_value.equals("ready")) {
						playSoundPool(C.Sound.READY);
						showGameGuide(C.GuideType.READY, 1000);
					} else if (_value.equals("go")) {
						playSoundPool(C.Sound.GO);
						showGameGuide(C.GuideType.GO, 500);
						// Pausing becomes possible 1.5 seconds after go, while touch is unlocked
						// at once.
						mFlagHandler.sendEmptyMessageDelayed(0, 1500);
						isTouch = true;
					} else if (_value.equals("success")) {
						goToResultActivity(C.ResultType.SUCCESS);
					} else if (_value.equals("timeout")) {
						goToResultActivity(C.ResultType.TIMEOUT);
					} else if (_value.equals("fever_start")) {
						// The fever flag ignores repeated fever_start messages, so a second
						// countdown thread is not started. Each fever counts down from 60 again,
						// and fever_stop hides the digits and stops the thread.
						if (!isFeverMode) {
							isFeverMode = true;

							layoutMission3PlayCount.setVisibility(View.VISIBLE);
							mCountdown = 60;
							startCountDown();
						}
					} else if (_value.equals("fever_stop")) {
						if (isFeverMode) {
							isFeverMode = false;

							layoutMission3PlayCount.setVisibility(View.GONE);
							stopCountDown();
						}
					}
				} // 진행단계 처리
				
				else if (_type.equals("run_effect")) {
					if (_value.equals("bang")) {
						playSoundPool(C.Sound.CRASH_2);
					} else if (_value.equals("oops")) {
						playSoundPool(C.Sound.PUDDLE);
					}
				} else if (_type.equals("run_control")) {
					if (_value.equals("cycle_on")) {
						// cycle_on leaves for Mission3_PauseActivity and finishes this screen.
						goToActivity(Mission3_PauseActivity.class);
					}
				} else if (_type.equals("popup")) {
					// 팝업 처리
					if (_value.equals("show_pause")) {
						// The countdown stops while the pause popup is open; the popup receives
						// mCountdownHandler, which can start it again.
						stopCountDown();
						showPausePopup();
					} else if (_value.equals("resume")) {
						// Covers a resume that arrives before any popup was built.
						if (mPausePopup != null) {
							mPausePopup.dismiss();
						}
					}
				} else if (_type.equals("protocol")) {
					// 프로토콜 처리
					if (_value.equals("disconnect")) {
						// A disconnect sends the player back to ConnectActivity and finishes this
						// screen.
						goToActivity(ConnectActivity.class);
					}
				}
			}
		}
	};
	/*----- COUNTDOWN THREAD -----*/
	/**
	 * countdown thread
	 */
	class Mission3_CountdownThread extends Thread {
		@Override
		public void run() {
			// start marks the last tick, so the first tick comes just over a second after the
			// thread starts.
			long start = System.currentTimeMillis();
			while (isRunning) {
				long current = System.currentTimeMillis();
				// Polls the wall clock every 10 ms until isRunning turns false; interrupt() alone
				// does not end it, because nothing here checks the interrupt flag. A step fires
				// only after strictly more than 1000 ms, so each tick is slightly longer than a
				// second.
				if (current - start > 1000) { // 1초가 지나면
					start = current;
					// A resume continues from the value left behind. It keeps falling below zero,
					// and setCountdownImg then shows nothing new for negative values.
					mCountdown--;

					// Called from this background thread; setCountdownImg posts the view change to
					// the UI thread.
					setCountdownImg(mCountdown);
				}
				// Waits 10 ms between passes instead of spinning, which kept a core busy and
				// starved the link's threads; an interrupt from the stop only ends the wait early.
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
		}
	}
	/**
	 * Each call starts a new thread, so callers stop the earlier one first (show_pause, fever_stop).
	 */
	private void startCountDown() {
		isRunning = true;
		mCountdownThread = new Mission3_CountdownThread();
		mCountdownThread.start();
	}
	
	private void stopCountDown() {
		// Does nothing when no thread is alive. Clearing the field lets the next startCountDown
		// create a fresh thread, and the old thread leaves its loop once it sees isRunning false.
		if (mCountdownThread != null && mCountdownThread.isAlive()) {
			try {
				isRunning = false;
				mCountdownThread.interrupt();
				mCountdownThread = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * set count down image
	 * 
	 * @param count
	 */
	private void setCountdownImg(final int count) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Only 0 to 10 have cases: 10 shows 1 and 0, 9 hides the tens digit, and 0 to 8
				// change only the units digit. From a fever start at 60, ticks 59 down to 11 match
				// no case, so the digits first change at 10.
				switch(count) {
				case 0:		imgMission3PlayCount1.setBackgroundResource(R.drawable.img_00);		break;
				case 1:		imgMission3PlayCount1.setBackgroundResource(R.drawable.img_01);		break;
				case 2:		imgMission3PlayCount1.setBackgroundResource(R.drawable.img_02);		break;
				case 3:		imgMission3PlayCount1.setBackgroundResource(R.drawable.img_03);		break;
				case 4:		imgMission3PlayCount1.setBackgroundResource(R.drawable.img_04);		break;
				case 5:		imgMission3PlayCount1.setBackgroundResource(R.drawable.img_05);		break;
				case 6:		imgMission3PlayCount1.setBackgroundResource(R.drawable.img_06);		break;
				case 7:		imgMission3PlayCount1.setBackgroundResource(R.drawable.img_07);		break;
				case 8:		imgMission3PlayCount1.setBackgroundResource(R.drawable.img_08);		break;
				case 9:		
					imgMission3PlayCount10.setVisibility(View.GONE);
					imgMission3PlayCount1.setBackgroundResource(R.drawable.img_09);
					break;
				case 10:	
					imgMission3PlayCount10.setVisibility(View.VISIBLE);
					imgMission3PlayCount10.setBackgroundResource(R.drawable.img_01);
					imgMission3PlayCount1.setBackgroundResource(R.drawable.img_00);
					break;
				}
			}
		});
	}
	
	/*----- HANDLER -----*/
	/**
	 * handler for start countdown
	 */
	private Handler mCountdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startCountDown();
		}
	};
	
}
