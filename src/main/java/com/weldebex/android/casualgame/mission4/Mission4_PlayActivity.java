/*
 * Runs the phone side of mission 4: it forwards direction touches to a TV through C.HzServerMgr
 * and acts on "type"/"val" messages that arrive as broadcasts. onCreate registers the receiver,
 * loads sounds and views, then sends "m_ready". A "ready" reply shows a guide image. A "go" reply
 * enables touch and, 1500 ms later, pause requests. Result values open ResultActivity, and "oops"
 * lowers the shared life count C.mission4_life. Pause is a round trip: buttons only ask the TV,
 * and the popup opens when the TV answers with popup/show_pause. isNextActivity lets only the
 * first guarded navigation run.
 */
package com.weldebex.android.casualgame.mission4;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class Mission4_PlayActivity extends Activity {

	/**
	 * Used as the log tag when getGameGuideImageRes meets an unknown guide type.
	 */
	public static final String TAG = Mission4_PlayActivity.class.getSimpleName();
	
	/* Common Class */
	private Utility mUtil;
	
	/* Layout */
	private ImageButton btnMission4PlayPause, btnMission4PlayTop, btnMission4PlayBottom, btnMission4PlayLeft, btnMission4PlayRight;
	/**
	 * Receives every touch for the direction pad; the four direction buttons get no listeners and
	 * only have their pressed state set from mTouchListener.
	 */
	private RelativeLayout layoutMission4PlayDirection;
	private ImageView imgMission4Life1, imgMission4Life2, imgMission4Life3, imgMission4GameGuide;
	/**
	 * Pending task that hides the guide image; showGameGuide cancels it before replacing it, and
	 * the task sets it back to null when it runs.
	 */
	private Runnable mRunnable = null;
	private Handler mHandler = new Handler();
	
	/* Sound */
	private SoundPool mSoundPool = null;
	/**
	 * Maps C.Sound keys to SoundPool sample ids; playSoundPool unboxes the lookup, so it needs a
	 * key that loadCommonSound put here.
	 */
	private HashMap<Integer, Integer> mSoundIdMap = new HashMap<Integer, Integer>();
	
	/* Popup */
	private DefaultPopup mPausePopup = null;
	
	/* Flag */
	private boolean isTouch = false;
	/**
	 * Set by the first guarded navigation, so later broadcasts cannot start a second screen or
	 * call finish again.
	 */
	private boolean isNextActivity = false;
	
	
	/**
	 * Stays false until mFlagHandler gets its message; both the back key and the pause button
	 * check it before sending show_pause.
	 */
	private boolean isPossiblePopup = false;
	/**
	 * Any message sets the flag; the receiver sends message 0 after "go", and onDestroy removes it
	 * so it cannot fire late.
	 */
	private Handler mFlagHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isPossiblePopup = true;
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mission4_play);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	// Screen Not Off
        
        // initData registers the receiver and loads sounds before the views are bound, and
        // "m_ready" is sent last so the TV's reply can be received.
        initData();
        initLayout();

        // HzServer 로 READY 신호 보냄
		C.HzServerMgr.sendToTV("flow", "m_ready");
	}
	
	/**
	 * super is not called, so back never closes this screen; it only asks the TV for the pause
	 * popup once popups are allowed.
	 */
	@Override
	public void onBackPressed() {
		// HzServer 로 팝업 컨트롤 명령어 전송
		if(isPossiblePopup)
			C.HzServerMgr.sendToTV("popup", "show_pause");
	}
	
	@Override
	protected void onDestroy() {
		mSoundPool.release();
		mUtil.unregisterBroadcastReceiver(mReceiver);
		if(mPausePopup != null) mPausePopup.dismiss();
		
		// Drops a pending enable-popup message if the screen closes within 1500 ms of "go".
		if(mFlagHandler != null)
			mFlagHandler.removeMessages(0);
		
		super.onDestroy();
	}
	
	private void initData() {
		mUtil = new Utility(this);
		mUtil.registerBroadcastReceiver(mReceiver, "com.weldebex.android.websoket.BROADCAST");
		
		initSoundPool();
	}
	
	/**
	 * SoundPool 초기화
	 */
	private void initSoundPool() {
		// Lets the hardware volume keys adjust the music stream these sounds play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// SoundPool 초기화. 최대 동시 재생 사운드 설정하여 생성
		mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    	
		// 필요한 사운드 리소스 생성
    	loadCommonSound();
	}
	
	/**
	 * 자주 쓰이는 사운드 생성
	 */
	private void loadCommonSound() {
		// Each load gets priority 1, and its returned sample id is stored under the matching
		// C.Sound key.
		mSoundIdMap.put(C.Sound.READY, mSoundPool.load(this, R.raw.ready, 1));
		mSoundIdMap.put(C.Sound.GO, mSoundPool.load(this, R.raw.go, 1));
		mSoundIdMap.put(C.Sound.EXCELLENT, mSoundPool.load(this, R.raw.exellent, 1));
		mSoundIdMap.put(C.Sound.GOOD, mSoundPool.load(this, R.raw.good, 1));
		mSoundIdMap.put(C.Sound.TRY_AGAIN, mSoundPool.load(this, R.raw.try_again, 1));
		mSoundIdMap.put(C.Sound.PERFECT, mSoundPool.load(this, R.raw.perfect, 1));
		mSoundIdMap.put(C.Sound.OPPS, mSoundPool.load(this, R.raw.opps, 1));
	}
	
	/**
	 * SoundPool 을 이용해 사운드 재생
	 */
	private void playSoundPool(int soundId) {
		int id = mSoundIdMap.get(soundId);
		// Plays at full left and right volume, priority 0, no loop (0) and normal rate (1).
		mSoundPool.play(id, 1, 1, 0, 0, 1);
	}

	/**
	 * 레이아웃 초기화
	 */
	private void initLayout() {
		imgMission4GameGuide = (ImageView) findViewById(R.id.imgMission4GameGuide);	// GameGuide
		btnMission4PlayPause = (ImageButton) findViewById(R.id.btnMission4PlayPause);	// Pause Button
		btnMission4PlayPause.setOnClickListener(mClickListener);
		
		imgMission4Life1 = (ImageView) findViewById(R.id.imgMission4Life1);	// Life Image 1
		imgMission4Life2 = (ImageView) findViewById(R.id.imgMission4Life2);	// Life Image 2
		imgMission4Life3 = (ImageView) findViewById(R.id.imgMission4Life3);	// Life Image 3
		
		layoutMission4PlayDirection = (RelativeLayout) findViewById(R.id.layoutMission4PlayDirection);	// Direction Background Layout
		layoutMission4PlayDirection.setOnTouchListener(mTouchListener);
		
		// Direction Button
		btnMission4PlayTop = (ImageButton) findViewById(R.id.btnMission4PlayTop);
		btnMission4PlayBottom = (ImageButton) findViewById(R.id.btnMission4PlayBottom);
		btnMission4PlayLeft = (ImageButton) findViewById(R.id.btnMission4PlayLeft);
		btnMission4PlayRight = (ImageButton) findViewById(R.id.btnMission4PlayRight);
		
		// 라이프에 따라 Image 교체
		showLife(C.mission4_life);
	}
	
	/**
	 * Image 교체를 통한 Life 개수 화면에 표시
	 * @param life
	 */
	private void showLife(int life) {
		// Values outside 0 to 3 match no case and leave the three images as they were.
		switch(life) {
		case 0:
			imgMission4Life1.setBackgroundResource(R.drawable.img_mission4_life_blank);
			imgMission4Life2.setBackgroundResource(R.drawable.img_mission4_life_blank);
			imgMission4Life3.setBackgroundResource(R.drawable.img_mission4_life_blank);
			break;
		case 1:
			imgMission4Life1.setBackgroundResource(R.drawable.img_mission4_life);
			imgMission4Life2.setBackgroundResource(R.drawable.img_mission4_life_blank);
			imgMission4Life3.setBackgroundResource(R.drawable.img_mission4_life_blank);
			break;
		case 2:
			imgMission4Life1.setBackgroundResource(R.drawable.img_mission4_life);
			imgMission4Life2.setBackgroundResource(R.drawable.img_mission4_life);
			imgMission4Life3.setBackgroundResource(R.drawable.img_mission4_life_blank);
			break;
		case 3:
			imgMission4Life1.setBackgroundResource(R.drawable.img_mission4_life);
			imgMission4Life2.setBackgroundResource(R.drawable.img_mission4_life);
			imgMission4Life3.setBackgroundResource(R.drawable.img_mission4_life);
			break;
		}
	}
	
	/**
	 * 	Layout - Click Listener
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Pause only asks the TV; the popup itself opens when the TV sends popup/show_pause
			// back.
			switch(v.getId()) {
			case R.id.btnMission4PlayPause:
				if(isPossiblePopup)
					C.HzServerMgr.sendToTV("popup", "show_pause");
				
				break;
			}
		}
	};

	/**
	 * Codes returned by getTouchButtonId; -1 there means the touch hit no button.
	 */
	private static final int BTN_TOP = 1;
	private static final int BTN_BOTTOM = 2;
	private static final int BTN_LEFT = 3;
	private static final int BTN_RIGHT = 4;
	
	/**
	 * 	Layout - Touch Listener
	 */
	private OnTouchListener mTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
		
			boolean result = false;
			
			// Before "go" the listener returns false and does not consume touches; afterwards
			// every event is consumed, even one outside all buttons.
			if(isTouch) {
				int action = event.getAction();
				int x = (int)event.getX();
				int y = (int)event.getY();
				
				switch(action) {
				// Only the down event sends a direction, so each touch sends at most one message
				// and moving the finger sends nothing more.
				case MotionEvent.ACTION_DOWN:
					switch(getTouchButtonId(x, y)) {
					case BTN_TOP:
						btnMission4PlayTop.setPressed(true);
						// HzServer 로 모션 전송
						C.HzServerMgr.sendToTV("dance_direction", "up");
						break;
					case BTN_BOTTOM:
						btnMission4PlayBottom.setPressed(true);
						// HzServer 로 모션 전송
						C.HzServerMgr.sendToTV("dance_direction", "down");
						break;
					case BTN_LEFT:
						btnMission4PlayLeft.setPressed(true);
						// HzServer 로 모션 전송
						C.HzServerMgr.sendToTV("dance_direction", "left");
						break;
					case BTN_RIGHT:
						btnMission4PlayRight.setPressed(true);
						// HzServer 로 모션 전송
						C.HzServerMgr.sendToTV("dance_direction", "right");
						break;
					}
					break;
				case MotionEvent.ACTION_UP:
					// Which button was pressed is not stored, so the up event clears all four.
					btnMission4PlayTop.setPressed(false);
					btnMission4PlayBottom.setPressed(false);
					btnMission4PlayLeft.setPressed(false);
					btnMission4PlayRight.setPressed(false);
					break;
				}
				result = true;
			}
			
			return result;
		}
		
	};
	
	/**
	 * 터치 좌표에 해당하는 방향 버튼 반환 (없으면 -1)
	 */
	private int getTouchButtonId(int x, int y) {
		
		int result = -1;
		
		// Two coordinate sets are chosen by C.MODEL_TYPE: 1 uses the smaller numbers and any other
		// value the larger. Each direction has a bounding box split by diagonal lines x+y or x-y,
		// and the checks run top, bottom, left, right, so the first match wins. Example with type
		// 1: x=200, y=250 is inside the top box, but x-y=-50 is not above 30 and y is over 100, so
		// top fails. The bottom box needs y>370, so it fails too. It is inside the left box, and
		// y-x=50>30 gives BTN_LEFT.
		if(C.MODEL_TYPE == 1) {
			if((x > 130 && x < 560) && (y > 20 && y < 300)) {
				if((y > 100 && x < 350) && (x - y > 30))
					return BTN_TOP;
				else if((y > 100 && x >= 350) && (x + y < 650))
					return BTN_TOP;
				else if(y <= 100)
					return BTN_TOP;
			}
			if((x > 130 && x < 560) && (y > 370 && y < 650)) {
				if((y < 570 && x < 350) && (x + y > 710))
					return BTN_BOTTOM;
				else if((y < 570 && x >= 350) && (y - x > 25))
					return BTN_BOTTOM;
				else if(y >= 570)
					return BTN_BOTTOM;
			}
			if((x > 20 && x < 350) && (y > 120 && y < 550)) {
				if((x > 105 && y < 335) && (y - x > 30))
					return BTN_LEFT;
				else if((x > 105 && y >= 335) && (x + y < 640))
					return BTN_LEFT;
				else if(x <= 105)
					return BTN_LEFT;
			}
			if((x > 300 && x < 650) && (y > 120 && y < 550)) {
				if((x < 580 && y < 335) && (x + y > 700))
					return BTN_RIGHT;
				else if((x < 580 && y >= 335) && (x - y > 20))
					return BTN_RIGHT;
				else if(x >= 580)
					return BTN_RIGHT;
			}
		} else {
			// Example: x=500, y=700 is outside the top box (y not below 430) but inside the bottom
			// one. y<900, x>=500 and y-x=200>80, so it returns BTN_BOTTOM.
			if((x > 230 && x < 770) && (y > 30 && y < 430)) {
				if((y > 120 && x < 500) && (x - y > 80))
					return BTN_TOP;
				else if((y > 120 && x >= 500) && (x + y < 960))
					return BTN_TOP;
				else if(y <= 120)
					return BTN_TOP;
			}
			if((x > 230 && x < 770) && (y > 600 && y < 980)) {
				if((y < 900 && x < 500) && (x + y > 1100))
					return BTN_BOTTOM;
				else if((y < 900 && x >= 500) && (y - x > 80))
					return BTN_BOTTOM;
				else if(y >= 900)
					return BTN_BOTTOM;
			}
			if((x > 50 && x < 430) && (y > 210 && y < 770)) {
				if((x > 150 && y < 500) && (y - x > 80))
					return BTN_LEFT;
				else if((x > 150 && y >= 500) && (x + y < 960))
					return BTN_LEFT;
				else if(x <= 150)
					return BTN_LEFT;
			}
			if((x > 590 && x < 960) && (y > 210 && y < 770)) {
				// Here the lower half (y>=500) is tested first against x+y>1100, and the upper
				// half against x-y>100.
				if((x < 870 && y >= 500) && (x + y > 1100))
					return BTN_RIGHT;
				else if((x < 870 && y < 500)  && (x - y > 100))
					return BTN_RIGHT;
				else if(x >= 870)
					return BTN_RIGHT;
			}
		}
		
		// -1 matches no case in the touch switch, so nothing is sent or pressed.
		return result;
	}
	
	/**
	 * Popup 표시
	 */
	private void showPausePopup() {
		// A repeated show_pause while the popup is open does nothing, so at most one pause popup
		// is on screen.
		if(mPausePopup == null || !mPausePopup.isShowing()) {
			mPausePopup = new DefaultPopup(this, DefaultPopup.PAUSE, null);
			mPausePopup.show();
			// Each button tells the TV first, then acts locally: resume only dismisses, restart
			// opens StageTutorialActivity with mission 4, home opens MainActivity and quit runs
			// exitGame.
			mPausePopup.setBtnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch(v.getId()) {
					case R.id.layoutBtnPopupResume:
						// HzServer 로 팝업 컨트롤 명령어 전송
						C.HzServerMgr.sendToTV("popup", "resume");
						mPausePopup.dismiss();
						break;
					case R.id.layoutBtnPopupRestart:
						// HzServer 로 팝업 컨트롤 명령어 전송
						C.HzServerMgr.sendToTV("popup", "restart");
						mPausePopup.dismiss();
						goToActivity(StageTutorialActivity.class, 4);
						break;
					case R.id.layoutBtnPopupMainMenu:
						// HzServer 로 팝업 컨트롤 명령어 전송
						C.HzServerMgr.sendToTV("popup", "home");
						mPausePopup.dismiss();
						goToActivity(MainActivity.class);
						break;
					case R.id.layoutBtnPopupExitGame:
						// HzServer 로 팝업 컨트롤 명령어 전송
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
	 * GameGuide Image 생성
	 * @param guideType
	 * 1 = Ready, 2 = Go, 8 = O, 9 = X
	 */
	private void showGameGuide(final int guideType, final long duration) {
		
		// Cancels the earlier hide task so it cannot hide a newer image early; for example,
		// "ready" (1000 ms) followed quickly by "go" shows the go image for its own 500 ms.
		mHandler.removeCallbacks(mRunnable);
		mRunnable = new Runnable() {
			@Override
			public void run() {
				imgMission4GameGuide.setVisibility(View.GONE);
				mRunnable = null;
			}
		};
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				int imageId = getGameGuideImageRes(guideType);
				imgMission4GameGuide.setVisibility(View.VISIBLE);
				
				imgMission4GameGuide.setBackgroundResource(imageId);
				// The hide is posted only after the image is set, so the duration counts from when
				// it is shown.
				mHandler.postDelayed(mRunnable, duration);
			}
		});
	}
	
	/**
	 * Game Guide Type 에 해당되는 Resource ID 반환
	 * @param guideType
	 * @return Resource ID
	 */
	private int getGameGuideImageRes(int guideType) {
		
		// READY and any unknown type both give the ready image; the unknown case also logs an
		// error.
		int result = R.drawable.img_ready;
		
		switch(guideType) {
		case C.GuideType.READY:
			break;
		case C.GuideType.GO:
			result = R.drawable.img_go;
			break;
		case C.GuideType.ANSWER:
			result = R.drawable.img_o;
			break;
		case C.GuideType.WRONG:
			result = R.drawable.img_x;
			break;
		default:
			Log.e(TAG, "GuideType \uc5d0 \ud574\ub2f9\ud558\ub294 \uc774\ubbf8\uc9c0 \uc5c6\uc74c");
			break;
		}
		
		return result; 
	}
	
	/**
	 * 미션 정보와 함께 Activity 이동
	 */
	private void goToActivity(Class<?> cls, int mission) {
		if(!isNextActivity) {
			isNextActivity = true;
			Intent intent = new Intent(this, cls);
			// The target reads the mission number from the "MISSION" extra.
			intent.putExtra("MISSION", mission);	// 미션 정보
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Same guard as the overload above, but starts the target with no extras.
	 */
	private void goToActivity(Class<?> cls) {
		if(!isNextActivity) {
			isNextActivity = true;
			Intent intent = new Intent(this, cls);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 결과 화면으로 Activity 이동
	 * @param result 결과값 전송
	 */
	private void goToResultActivity(int result) {
		if(!isNextActivity) {
			isNextActivity = true;
			Intent intent = new Intent(this, ResultActivity.class);
			// Mission 4 and the result code are passed on.
			intent.putExtra("MISSION", 4);	// 미션 정보 전송
			intent.putExtra("TYPE", result);	// 게임 결과값 전송
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * 게임 종료 Activity 이동
	 */
	private void exitGame() {
		// Goes to ConnectActivity with FLOW set to "quit".
		Intent intent = new Intent(this, ConnectActivity.class);
		intent.putExtra("FLOW", "quit");
		startActivity(intent);
		finish();
	}
	
	/**
	 * 	BroadcastReceiver 수신
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver was registered for this same action in initData.
			if(intent.getAction().equals("com.weldebex.android.websoket.BROADCAST")) {
				String type = intent.getStringExtra("type");
				String val = intent.getStringExtra("val");
				
				if(type.equals("flow")) {
					// FLow 신호에 따른 구분
					if(val.equals("ready")) {
						playSoundPool(C.Sound.READY);
						// Ready shows its guide for 1000 ms, while go shows its guide for 500 ms.
						showGameGuide(C.GuideType.READY, 1000);
					} else if(val.equals("go")) {
						playSoundPool(C.Sound.GO);
						showGameGuide(C.GuideType.GO, 500);
						// Pause becomes possible only 1500 ms after "go", but touch input is
						// enabled at once.
						mFlagHandler.sendEmptyMessageDelayed(0, 1500);	// 이전 동작에 대해 팝업 중복현상 방어
						isTouch = true;	// 터치 활성화
					} else if(val.equals("success")) {
						// 미션 성공 -> 결과 데이터 전송
						goToResultActivity(C.ResultType.SUCCESS);
					} else if(val.equals("excellent")) {
						// 결과 데이터 전송
						goToResultActivity(C.ResultType.EXCELLENT);
					} else if(val.equals("good")) {
						// 결과 데이터 전송
						goToResultActivity(C.ResultType.GOOD);
					} else if(val.equals("try")) {
						// 결과 데이터 전송
						goToResultActivity(C.ResultType.TRY_AGAIN);
					} else if(val.equals("perfect")) {
						// 정확한 판정
						playSoundPool(C.Sound.PERFECT);
					} else if(val.equals("oops")) {
						// 실패 -> Life 차감
						playSoundPool(C.Sound.OPPS);
						
						// Life 차감
						if(C.mission4_life > 0)
							C.mission4_life--;
						
						// Life 정보 변경된 Image 로 표시
						showLife(C.mission4_life);
					}
				} else if(type.equals("dance_result")) {
					if(val.equals("true")) {
						
					} else if(val.equals("false")) {

					}
					
				} else if(type.equals("popup")) {
					// The TV's show_pause opens the popup, while its resume only dismisses it
					// locally and sends nothing back, unlike the popup's own resume button.
					if(val.equals("show_pause")) {
						// Popup Show
						showPausePopup();
					} else if(val.equals("resume")) {
						// CLient Popup Dismiss
						if(mPausePopup != null)
							mPausePopup.dismiss();
					}
				} else if(type.equals("protocol")) {
					// A disconnect goes back to ConnectActivity through the same guard, so it is
					// ignored once another navigation has started.
					if(val.equals("disconnect")) {
						// HzServer로 부터 연결 끊김
						goToActivity(ConnectActivity.class);
					}
				}
			}
		}
	};
}
