/*
 * Runs one phone's side of a two-player blowing match whose flow is driven by messages that arrive
 * as broadcasts carrying "type" and "val" extras, which mReceiver turns into loading, ready/go
 * guides, item offers, the win/lose result, pause and disconnect popups. After "go", mBlowHandler
 * starts the blow meter 1.5 s later. Each decibel reading is stored in mDecibel and fed to the
 * pattern analyzer, whose patterns are reported to the TV through C.HzServerMgr. A background
 * thread posts to mHandler about every 10 ms, and each post redraws the gauge, the digit counter
 * and the mouth from the shared mDecibel. C.playerNum (1 or 2) decides colours, who may pause and
 * who confirms the result.
 */
package com.weldebex.android.casualgame.gamemode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldebex.android.casualgame.ConnectActivity;
import com.weldebex.android.casualgame.MainActivity;
import com.weldebex.android.casualgame.R;
import com.weldebex.android.casualgame.blowmeter.BlowMeterManager;
import com.weldebex.android.casualgame.blowmeter.BlowPattern;
import com.weldebex.android.casualgame.blowmeter.BlowPatternAnalyzer;
import com.weldebex.android.casualgame.blowmeter.OnBlowMeterListener;
import com.weldebex.android.casualgame.blowmeter.OnBlowPatternListener;
import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.common.Utility;
import com.weldebex.android.casualgame.popup.DefaultPopup;
import com.weldebex.android.casualgame.popup.NotifyPopup;

import java.util.ArrayList;
import java.util.HashMap;

public class VsMode_PlayActivity extends Activity {

	public static final String TAG = VsMode_PlayActivity.class.getSimpleName();
	private boolean				DEBUG = true;
	
	/* Play Loading */
	private RelativeLayout		layoutVsPlayLoading;
	private ImageView			imgVsPlayLoadingEffect;
	/**
	 * Frame animation taken from the loading image's background and started in initLayout, so the
	 * loading screen animates while waiting for the TV's "play".
	 */
	private AnimationDrawable   mFramAnim = null;
	
	/* Play */
	private Runnable 			mRunnable = null;
	private RelativeLayout		layoutVsPlay;
	private ImageButton			btnVsGamePause;
	private ImageView 			imgVsUserLabel;
	private ImageView 			imgVsBlowPowerCount100;
	private ImageView 			imgVsBlowPowerCount10;
	private ImageView 			imgVsBlowPowerCount1;
	private ImageView 			imgVsGuage01;
	private ImageView 			imgVsGuage02;
	private ImageView 			imgVsGuage03;
	private ImageView 			imgVsGuage04;
	private ImageView 			imgVsGuage05;
	private ImageView 			imgVsGuage06;
	private ImageView 			imgVsGuage07;
	private ImageView 			imgVsGuage08;
	private ImageView 			imgVsGuage09;
	private ImageView 			imgVsGuage10;
	/**
	 * The ten gauge bars in order 01 to 10; showBlowPower lights the first mDecibel/10 of them, so
	 * this order is the order the bars fill.
	 */
	private ArrayList<ImageView> 	mImgVsGuageList = new ArrayList<ImageView>();
	private ImageView 			imgVsMouth;
	private ImageView 			imgVsGameGuide;
	private RelativeLayout		layoutVsGameGuide;
	private RelativeLayout		layoutBtnVsTap;
	private ImageView 			imgVsResult;
	private ImageButton			btnVsResultOK;

	/**
	 * Reading seen by the previous changeVsMouth call, compared with the current one to pick the
	 * mouth image.
	 */
	private int 				mPreBlowPower = 0;
	private SoundPool			mSoundPool;
	/**
	 * Maps C.Sound keys to SoundPool sample ids returned by load; every key passed to
	 * playSoundPool must be put here first, because the lookup is unboxed to int.
	 */
	private HashMap<Integer, Integer> mSoundIdMap = new HashMap<Integer, Integer>();
	
	/* Common */
	private Utility				mUtility;
	private BlowMeterManager	mBlowMgr;
	private BlowPatternAnalyzer	mBlowAnalyzer;
	private DefaultPopup		mPausePopup;
	private NotifyPopup			mNotifyPopup;
	private VsBlowEffectThread	mThread;
	/**
	 * Latest reading written by mBlowMeterListener and read by every mHandler redraw; 0 until the
	 * meter reports.
	 */
	private int 				mDecibel = 0;
	/**
	 * Held item: 0 means none, 1 to 3 are set by the "item_N" messages and cleared by useItem
	 * after one tap.
	 */
	private int					mItem = 0;
	/**
	 * Volatile because the effect thread's loop reads it while the main thread clears it in
	 * stopVsEffectThread.
	 */
	private volatile boolean 	isRunning = false;
	/**
	 * Makes goToActivity act once: the first call starts the next screen and finishes this one,
	 * later calls are ignored.
	 */
	private boolean 			isNextActivity = false;
	/**
	 * Blocks item offers once a result is shown; showLoading(true) clears it for the next round.
	 */
	private boolean 			isShowResult = false;
	/**
	 * One-shot flags so repeated "ready"/"go" messages in a round show the guide and sound only
	 * once; showLoading(true) clears them.
	 */
	private boolean				isPlayReady = false;
	private boolean				isPlayGo = false;
	/**
	 * True while the loading screen is up; onBackPressed sends no pause request then.
	 */
	private boolean				isShowLoading = false;
	/**
	 * Becomes true on the first "go", enabling the pause button and back-press pause request.
	 */
	private boolean				isPossiblePopup = false;

	
	String				to1p_disconnect_2p = null;
	String				to2p_disconnect_1p = null;	
	String				to2p_pause_1p = null;
	
	boolean isStart = false;

	/*
	 * VS 모드 초기 셋팅  
	 *  - 데이터 관련 ( Blow 관련, 사운드 데이터, 브로드캐스트 메세지 ) 
	 *  - UI 관련
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initLayout, because initLayout ends in showLoading(true), which
		// calls mBlowMgr.stopBlowMeter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamemode_play);
		// Keeps the screen on, since play is by blowing rather than touching.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		initData();
		initLayout();
		
		// Registered last, after the views exist, because every handled message touches views.
		mUtility.registerBroadcastReceiver(mReceiver, "com.weldebex.android.websoket.BROADCAST");
	}
	
	/*
	 * 1p 이고 로딩 중이 아니며 팝업 가능할 때만 pause 요청
	 */
	@Override
	public void onBackPressed() {

		// super is not called, so back never closes this screen. Only 1p sends a request; the
		// pause popup itself appears when a "show_pause" message comes back through mReceiver.
		if( C.playerNum == 1 && !isShowLoading && isPossiblePopup ){
			C.HzServerMgr.sendToTV("popup", "show_pause");
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the redraw thread, then removes a pending delayed meter start so it cannot restart
		// the meter after it is stopped here.
		stopVsEffectThread();
		mBlowHandler.removeMessages(0);
		if(mBlowMgr != null){
			mBlowMgr.stopBlowMeter();
		}
		if(mSoundPool != null){
			mSoundPool.release();
		}
		// Unregistered so no message reaches views of a destroyed activity.
		mUtility.unregisterBroadcastReceiver(mReceiver);
		super.onDestroy();
	}
	
	private void initData(){
		mUtility = new Utility(this);
		
		/* Blow 관련 데이터 */
		mBlowMgr = new BlowMeterManager(this);
		
		mBlowAnalyzer = new BlowPatternAnalyzer(this);
		// Analyzer gets each decibel from mBlowMeterListener and reports detected patterns to
		// mBlowPatternListener, configured with threshold 30 and interval 500.
		mBlowAnalyzer.initialize(BlowPatternAnalyzer.DETECT_LONGER);
		mBlowAnalyzer.setDetectThresholds(30);
		mBlowAnalyzer.setDetectInterval(500);
		mBlowAnalyzer.setBlowPatternListener(mBlowPatternListener);
		
		/* Sound 관련 데이터 */
		initSoundPool();
		
		/* 알림 문구 데이터 */
		to1p_disconnect_2p 	= getString(R.string.to1p_disconnect_2p);
		to2p_disconnect_1p 	= getString(R.string.to2p_disconnect_1p);	
		to2p_pause_1p 		= getString(R.string.to2p_pause_1p);
	}
	
	/*
	 * Sound 관련 데이터 초기화
	 */
	private void initSoundPool() {
		// Volume keys adjust the music stream, the same stream the pool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Up to 20 streams at once on the music stream; the last argument is the source quality,
		// 0.
		mSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		loadCommonSound();
	}
	
	/*
	 * 현재 activity 에서 필요한 공통 Sound Load
	 */
	private void loadCommonSound() {
		/* Guide Sound */
		mSoundIdMap.put(C.Sound.READY, mSoundPool.load(this, R.raw.ready, 1));			// Ready sound
		mSoundIdMap.put(C.Sound.GO, mSoundPool.load(this, R.raw.go, 1));				// Go sound
		/* Item Sound */
		mSoundIdMap.put(C.Sound.AH_AH, mSoundPool.load(this, R.raw.ah_ah, 1));			// Ah ah
		mSoundIdMap.put(C.Sound.BOMB, mSoundPool.load(this, R.raw.bomb, 1));			// Item 1 - Bomb
		mSoundIdMap.put(C.Sound.GARLIC, mSoundPool.load(this, R.raw.garlic, 1));		// Item 2 - Garlic
		mSoundIdMap.put(C.Sound.OH_NO, mSoundPool.load(this, R.raw.oh_no, 1));			// Oh no
		/* Result Sound */
		mSoundIdMap.put(C.Sound.YOU_ARE_THE_BEST, mSoundPool.load(this, R.raw.you_are_the_best, 1));	// You win
		mSoundIdMap.put(C.Sound.YOU_LOSE, mSoundPool.load(this, R.raw.you_lose, 1));			// You lose
		/* Effect Sound */
		mSoundIdMap.put(C.Sound.BLOW_NORMAL, mSoundPool.load(this, R.raw.blow_normal, 1));	// 정상
		mSoundIdMap.put(C.Sound.STRONGER, mSoundPool.load(this, R.raw.stronger, 1));		// 더 세게 
		mSoundIdMap.put(C.Sound.FASTER, mSoundPool.load(this, R.raw.faster, 1));			// 더 빨리
	}
	
	/*
	 * play Sound pool
	 * 		1. sound ID 세팅
	 * 		2. sound play
	 * 
	 * @param int : 특정 sound 구분 ID
	 */
	private void playSoundPool(int soundId){
		int soundRes = mSoundIdMap.get(soundId);
		// Plays at full left and right volume, priority 0, no loop, normal rate.
		mSoundPool.play(soundRes, 1f, 1f, 0, 0, 1f);
	}
	
	/*
	 * Layout 초기 셋팅
	 * 		1. Loading 이미지 셋팅
	 * 		2. (1p, 2p Only )배경 색 변경
	 */
	private void initLayout(){
			
		layoutVsPlayLoading 	= (RelativeLayout)findViewById(R.id.layoutVsPlayLoading);
		imgVsPlayLoadingEffect 	= (ImageView)findViewById(R.id.imgVsPlayLoadingEffect);
		// The loading image's background must be an AnimationDrawable for this cast to work.
		mFramAnim = (AnimationDrawable)imgVsPlayLoadingEffect.getBackground();
		mFramAnim.start();
		
		layoutVsPlay 			= (RelativeLayout)findViewById(R.id.layoutVsPlay);
		/* 1p or 2p pause Popup */
		btnVsGamePause 			= (ImageButton)findViewById(R.id.btnVsGamePause);
		btnVsGamePause.setOnClickListener(mClickListener);

		/*사용자 label  */
		imgVsUserLabel 			= (ImageView)findViewById(R.id.imgVsUserLabel);
		
		imgVsBlowPowerCount100 	= (ImageView)findViewById(R.id.imgVsBlowPowerCount100);
		imgVsBlowPowerCount10 	= (ImageView)findViewById(R.id.imgVsBlowPowerCount10);
		imgVsBlowPowerCount1 	= (ImageView)findViewById(R.id.imgVsBlowPowerCount1);

		imgVsGuage01 	= (ImageView)findViewById(R.id.imgVsGauge01);
		imgVsGuage02 	= (ImageView)findViewById(R.id.imgVsGauge02);
		imgVsGuage03 	= (ImageView)findViewById(R.id.imgVsGauge03);
		imgVsGuage04 	= (ImageView)findViewById(R.id.imgVsGauge04);
		imgVsGuage05 	= (ImageView)findViewById(R.id.imgVsGauge05);
		imgVsGuage06 	= (ImageView)findViewById(R.id.imgVsGauge06);
		imgVsGuage07 	= (ImageView)findViewById(R.id.imgVsGauge07);
		imgVsGuage08 	= (ImageView)findViewById(R.id.imgVsGauge08);
		imgVsGuage09 	= (ImageView)findViewById(R.id.imgVsGauge09);
		imgVsGuage10 	= (ImageView)findViewById(R.id.imgVsGauge10);
		
		// Added in gauge order so index i is bar i+1.
		mImgVsGuageList.add(imgVsGuage01);
		mImgVsGuageList.add(imgVsGuage02);
		mImgVsGuageList.add(imgVsGuage03);
		mImgVsGuageList.add(imgVsGuage04);
		mImgVsGuageList.add(imgVsGuage05);
		mImgVsGuageList.add(imgVsGuage06);
		mImgVsGuageList.add(imgVsGuage07);
		mImgVsGuageList.add(imgVsGuage08);
		mImgVsGuageList.add(imgVsGuage09);
		mImgVsGuageList.add(imgVsGuage10);

		imgVsMouth 	= (ImageView)findViewById(R.id.imgVsMouth);
		imgVsGameGuide 	= (ImageView)findViewById(R.id.imgVsGameGuide);
		
		/* Vs game 에 관련된 나머지 Vs-mode Item을 포함하는 레이아웃 */
		layoutVsGameGuide = (RelativeLayout)findViewById(R.id.layoutVsGameGuide);
		// Item hint stays hidden until an "item_N" message arrives.
		layoutVsGameGuide.setVisibility(View.GONE);
		
		/* layout 탭 이벤트 */
		layoutBtnVsTap 	= (RelativeLayout)findViewById(R.id.layoutBtnVsTap);
		// The whole tap layer works as the item button.
		layoutBtnVsTap.setOnClickListener(mClickListener);

		imgVsResult 	= (ImageView)findViewById(R.id.imgVsResult);
		imgVsResult.setVisibility(View.GONE);
		
		/* Result OK button */ 
		btnVsResultOK 	= (ImageButton)findViewById(R.id.btnVsResultOK);
		btnVsResultOK.setOnClickListener(mClickListener);
		btnVsResultOK.setVisibility(View.GONE);
		
		// A player number other than 1 or 2 leaves the layout's own colours and pause button as
		// they are.
		if(C.playerNum == 1){
			layoutVsPlay.setBackgroundColor(Color.parseColor("#6fab33"));
			imgVsUserLabel.setBackgroundResource(R.drawable.img_1p);
			btnVsGamePause.setVisibility(View.VISIBLE);
		}else if(C.playerNum == 2){
			layoutVsPlay.setBackgroundColor(Color.parseColor("#e63c29"));
			imgVsUserLabel.setBackgroundResource(R.drawable.img_2p);
			btnVsGamePause.setVisibility(View.GONE);
		}

		// Each game starts on the loading screen and waits for the TV's "play".
		showLoading(true);
		
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			//--- Vs 1 P , 2 P mode --- 
			case R.id.layoutBtnVsTap :
				useItem(mItem);
				break;
			case R.id.btnVsResultOK : 
				// 1p tells the TV first and leaves; 2p leaves when the "result_ok" message reaches
				// mReceiver.
				C.HzServerMgr.sendToTV("flow", "result_ok");
				goToActivity(VsMode_ResultActivity.class);
				break;
			case R.id.btnVsGamePause :
				// The button is only visible for 1p, and pausing is allowed only after "go".
				if(isPossiblePopup)	C.HzServerMgr.sendToTV("popup", "show_pause");
				break;
			}
			
		}
	};
	
	private OnBlowMeterListener mBlowMeterListener = new OnBlowMeterListener() {
		@Override
		public void onNoiseDecibel(int decibel) {
			// Kept for the redraw loop and also passed on to the analyzer, which reports back
			// through mBlowPatternListener.
			mDecibel = decibel;	// mouth gauge animation 처리용 decibel
			mBlowAnalyzer.setBlowToAnalyzer(mDecibel);
		}
	};
	
	private OnBlowPatternListener mBlowPatternListener = new OnBlowPatternListener() {
		@Override
		public void onBlowPattern(BlowPattern pattern) {
			// Every detected pattern's decibel goes to the TV as text, before the sound is chosen.
			C.HzServerMgr.sendToTV("blow_value", (pattern.getDecibel()+""));
			// Above 40 plays the normal blow sound; 40 or below (say 35) shows the "stronger"
			// guide for 500 ms, plays its sound and tells the TV.
			if (pattern.getDecibel() > 40) {
				/* 정상 boolomg 소리 */
				playSoundPool(C.Sound.BLOW_NORMAL);
			} else {
				/* 좀 더 세게 Guide text + boolomg 소리 */
				showVsGameGuide(C.GuideType.STRONGER, 500);
				playSoundPool(C.Sound.STRONGER);
				//네트워크에 현재 상태 알림
				C.HzServerMgr.sendToTV("flow", "blow_stronger");
			}
		}
	};
	
	/**
	 * Created on the main thread, so messages from VsBlowEffectThread run there; each one redraws
	 * the gauge, counter and mouth. It also runs the delayed guide-hide runnables.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			showBlowPower(); 
			showVsBlowPowerCount();
			changeVsMouth();
		};
	};
	
	// 호출시점 : 게임을 시작하면  
	private Handler mBlowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBlowMgr.startBlowMeter(mBlowMeterListener);
		}
	};
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts with this action are handled.
			if(intent.getAction().equals("com.weldebex.android.websoket.BROADCAST"))
			{
				// Both extras are expected on every handled broadcast; the branches call equals on
				// them directly.
				String action = intent.getStringExtra("type");
				String val = intent.getStringExtra("val");
				
				if(action.equals("flow")) {
					if(val.equals("ready")){
						if(!isPlayReady){
							isPlayReady = true;
							showVsGameGuide(C.GuideType.READY, 700);
							playSoundPool(C.Sound.READY);
						}
					}else if(val.equals("go")){
						if(!isPlayGo){
							isPlayGo = true;
							showVsGameGuide(C.GuideType.GO, 700);
							playSoundPool(C.Sound.GO);
							// The meter starts 1.5 s after "go", and pause becomes possible from
							// this point.
							mBlowHandler.sendEmptyMessageDelayed(0, 1500);
							isPossiblePopup = true;
						}
					}else if(val.equals("item_1")) {
						// After a result, item offers are ignored; before it, a new offer replaces
						// any held item.
						if(!isShowResult){
							mItem = 1;
							layoutVsGameGuide.setVisibility(View.VISIBLE);
						}
					}else if(val.equals("item_2")) {
						if(!isShowResult){
							mItem = 2;
							layoutVsGameGuide.setVisibility(View.VISIBLE);
						}
					}else if(val.equals("item_3")) {
						if(!isShowResult){
							mItem = 3;
							layoutVsGameGuide.setVisibility(View.VISIBLE);
						}
					}else if(val.equals("blow_faster")){
						playSoundPool(C.Sound.FASTER);
					}else if(val.equals("win")){
						// 1 selects the win image in showVsResult, 2 the lose image.
						showVsResult(1);
						playSoundPool(C.Sound.YOU_ARE_THE_BEST);
					}else if(val.equals("lose")){
						showVsResult(2);
						playSoundPool(C.Sound.YOU_LOSE);
					}else if(val.equals("loading")) {
						// Also clears the round flags so the next "ready", "go" and items are
						// accepted.
						showLoading(true);
					}else if(val.equals("play")) {
						showLoading(false);
						// Once play is visible the phone answers "m_ready".
						C.HzServerMgr.sendToTV("flow", "m_ready");
					} else if(val.equals("result_ok")){
						// Only 2p follows here; 1p already left when it pressed OK.
						if(C.playerNum ==2){
							goToActivity(VsMode_ResultActivity.class);
						}				
					}
				}else if(action.equals("popup")){
					if(val.equals("show_pause")){
						// 1p, who asked for the pause, gets the pause menu; 2p is told that 1p paused.
						if(C.playerNum == 1) showPausePopup();
						else showNotifyPopup(NotifyPopup.PAUSE_1P, R.string.to2p_pause_1p);
					}else if(val.equals("resume")){
						// Restarts the meter at once, with no delay, after closing any notify
						// popup.
						if(mNotifyPopup !=null) mNotifyPopup.dismiss();
						mBlowMgr.startBlowMeter(mBlowMeterListener);
					}else if(val.equals("restart")){
						if(mNotifyPopup !=null) mNotifyPopup.dismiss();
						showLoading(true);
					}else if(val.equals("home")){ 
						// Only 2p shows a popup when 1p goes home.
						if(C.playerNum == 2){
							showNotifyPopup(NotifyPopup.DISCONNECT_1P, R.string.to2p_disconnect_1p);
						}
					}
				}else if(action.equals("convergence")) {
					if(val.equals("disconnect_user_1")) {
						showNotifyPopup(NotifyPopup.DISCONNECT_1P, R.string.to2p_disconnect_1p);
					}else if(val.equals("disconnect_user_2")) {
						showNotifyPopup(NotifyPopup.DISCONNECT_2P, R.string.to1p_disconnect_2p);
					}
				}else if(action.equals("protocol")) {
					if(val.equals("disconnect")) {
						// finish runs even when goToActivity is skipped because isNextActivity is
						// already set.
						goToActivity(ConnectActivity.class);
						finish();
					}
				}
			}
		}
	};
	
	/*
	 * Item 사용에 대한 메서드
	 * 		- TV 로 메세지 전달
	 * 		- 사운드 발행
	 * 		- UI 정리
	 * 
	 * @param int : item number
	 */
	private void useItem(int item){
		/* Item 획득시에만 아이템 사용할 수 있도록 */
		if(mItem == 0){
			// With no item, a tap only logs.
			Log.e(TAG, "사용가능한 Item 없음");
		}else{
			// The switch reads mItem; the tap handler passes that same value as the argument.
			switch (mItem) {
			case 1:
				C.HzServerMgr.sendToTV("flow", "use_item_1");
				playSoundPool(C.Sound.BOMB);
				break;
			case 2:
				C.HzServerMgr.sendToTV("flow", "use_item_2");
				playSoundPool(C.Sound.GARLIC);
				break;
			case 3:
				C.HzServerMgr.sendToTV("flow", "use_item_3");
				// Item 3 is sent to the TV with no sound.
				break;
			}
			// The item is used up after one tap, and its hint is hidden.
			mItem = 0;
			layoutVsGameGuide.setVisibility(View.GONE);
		}
	}
	
	/* gauge bar 처리 */
	private void showBlowPower() {
		// Bars lit = decibel / 10 with integer division: 57 lights 5 bars, 100 lights all 10,
		// below 10 lights none, and any result above 10 lights none.
		int temp = mDecibel / 10; 
		// All bars are hidden first so a falling reading leaves no stale bars.
		for(ImageView view : mImgVsGuageList){
			view.setVisibility(View.GONE);
		}

		if(temp > 0 && temp <= 10){
			for(int i =0; i<temp; i++){
				mImgVsGuageList.get(i).setVisibility(View.VISIBLE);
			}
		}
	}

	private void showVsBlowPowerCount(){

		// Splits the decimal text into digits: exactly 100 uses three images, 10 to 99 two,
		// anything else only the ones image. For 57, "5" goes to the tens image, "7" to the ones,
		// and the hundreds is hidden.
		String temp = mDecibel+"";
		if (mDecibel == 100){
			String str100 = temp.substring(0, 1);
			String str10 = temp.substring(1, 2);
			String str1 = temp.substring(2);
		
			if(str1 != null){
				imgVsBlowPowerCount1.setVisibility(View.VISIBLE);
				setVsBlowCountImage(imgVsBlowPowerCount1, str1);
			}else {
				setVsBlowCountImage(imgVsBlowPowerCount1,"0");
				imgVsBlowPowerCount1.setVisibility(View.GONE);
			}
			
			if(str10 !=null){
				imgVsBlowPowerCount10.setVisibility(View.VISIBLE);
				setVsBlowCountImage(imgVsBlowPowerCount10, str10);
			}else{
				setVsBlowCountImage(imgVsBlowPowerCount10,"0");
				imgVsBlowPowerCount10.setVisibility(View.GONE);
			}
			if(str100 != null){
				imgVsBlowPowerCount100.setVisibility(View.VISIBLE);
				setVsBlowCountImage(imgVsBlowPowerCount100, str100);
			}else{
				setVsBlowCountImage(imgVsBlowPowerCount100,"0");
				imgVsBlowPowerCount100.setVisibility(View.GONE);
			}
		}else if (mDecibel >= 10){
			String str10 = temp.substring(0, 1);
			String str1 = temp.substring(1);
			
			if(str1 != null){
				imgVsBlowPowerCount1.setVisibility(View.VISIBLE);
				setVsBlowCountImage(imgVsBlowPowerCount1, str1);
			}else{
				setVsBlowCountImage(imgVsBlowPowerCount1,"0");
				imgVsBlowPowerCount1.setVisibility(View.GONE);
			}
			
			if(str10 != null){
				imgVsBlowPowerCount10.setVisibility(View.VISIBLE);
				setVsBlowCountImage(imgVsBlowPowerCount10, str10);
			}else{
				setVsBlowCountImage(imgVsBlowPowerCount10,"0");
				imgVsBlowPowerCount10.setVisibility(View.GONE);
			}
			setVsBlowCountImage(imgVsBlowPowerCount100,"0");
			imgVsBlowPowerCount100.setVisibility(View.GONE);
		}else {
			String str1 = temp;
			
			if(str1 != null){
				imgVsBlowPowerCount1.setVisibility(View.VISIBLE);
				setVsBlowCountImage(imgVsBlowPowerCount1, str1);
			}else{
				setVsBlowCountImage(imgVsBlowPowerCount1,"0");
				imgVsBlowPowerCount1.setVisibility(View.GONE);
			}
			setVsBlowCountImage(imgVsBlowPowerCount10,"0");
			imgVsBlowPowerCount10.setVisibility(View.GONE);

			setVsBlowCountImage(imgVsBlowPowerCount100,"0");
			imgVsBlowPowerCount100.setVisibility(View.GONE);
		}
	}
	
	/* (0~9 사이 값) blow power count image 세팅 */
	private void setVsBlowCountImage(ImageView imgView, String temp){

		// Only the strings "0" to "9" change the image; any other string leaves the current
		// background.
		if(temp.equals("0")){
			imgView.setBackgroundResource(R.drawable.img_00);
		} else if(temp.equals("1")){
			imgView.setBackgroundResource(R.drawable.img_01);
		} else if(temp.equals("2")){
			imgView.setBackgroundResource(R.drawable.img_02);
		} else if(temp.equals("3")){
			imgView.setBackgroundResource(R.drawable.img_03);
		} else if(temp.equals("4")){
			imgView.setBackgroundResource(R.drawable.img_04);
		} else if(temp.equals("5")){
			imgView.setBackgroundResource(R.drawable.img_05);
		} else if(temp.equals("6")){
			imgView.setBackgroundResource(R.drawable.img_06);
		} else if(temp.equals("7")){
			imgView.setBackgroundResource(R.drawable.img_07);
		} else if(temp.equals("8")){
			imgView.setBackgroundResource(R.drawable.img_08);
		} else if(temp.equals("9")){
			imgView.setBackgroundResource(R.drawable.img_09);
		}
	}
	
	/*
	 * Guide image show
	 * 
	 * @type : resource image id
	 * @time : guide image show time
	 */
	private void showVsGameGuide(final int type, final long time){
		// mRunnable is replaced on every call. The pending hide is removed first, so a newer
		// guide is not cut short by an older timer.
		mHandler.removeCallbacks(mRunnable);
		// The new runnable is stored before the post below, so a later call can remove this hide.
		mRunnable = new Runnable() {
			
			@Override
			public void run() {
				imgVsGameGuide.setVisibility(View.GONE);
			}
		};
		
		// View changes and the hide scheduling go through runOnUiThread, which runs at once on the
		// main thread and posts otherwise.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				int imgRes = getVsGameGuideImageRes(type);

				imgVsGameGuide.setVisibility(View.VISIBLE);
				imgVsGameGuide.setBackgroundResource(imgRes);
				// Hides the guide after the given time: 700 ms for ready and go, 500 ms for
				// stronger.
				mHandler.postDelayed(mRunnable, time);
			}
		});
	}
	
	/*
	 * @param int : Guide item id
	 * @return : Guide item id 구분에 따른 image resource id 
	 */
	private int getVsGameGuideImageRes(int type) {

		// Any type other than READY, GO or STRONGER logs and falls back to the faster image.
		int imgRes = 0;
		switch (type) {
		case C.GuideType.READY:
			imgRes = R.drawable.img_ready;
			break;
		case C.GuideType.GO:
			imgRes = R.drawable.img_go;
			break;
		case C.GuideType.STRONGER:
			imgRes = R.drawable.img_stronger;
			break;
		default:
			Log.e(TAG, "GuideType 에 해당하는 이미지 없음");
			imgRes = R.drawable.img_faster;
			break;
		}
		return imgRes;
	}
	
	/*
	 * 게임 결과에 대한 UI
	 */
	private void showVsResult(int type){
		// Ends play: marks the result, cancels a pending meter start and stops the meter so no
		// more patterns are sent.
		isShowResult = true;
		mBlowHandler.removeMessages(0);
		mBlowMgr.stopBlowMeter();
		layoutVsGameGuide.setVisibility(View.GONE);
		layoutBtnVsTap.setBackgroundColor(Color.parseColor("#55000000"));
		// The tap layer is dimmed and its listener removed, so items cannot be used on the result
		// screen.
		layoutBtnVsTap.setOnClickListener(null);
		// Only 1p gets the OK button; 2p waits for "result_ok".
		if(C.playerNum == 1){
			btnVsResultOK.setVisibility(View.VISIBLE);
		}else if(C.playerNum == 2){
			btnVsResultOK.setVisibility(View.GONE);
		}
		imgVsResult.setVisibility(View.VISIBLE);
		
		// Any type other than 1 or 2 shows the result image without changing its background.
		switch (type) {
		case 1:
			// you win image show
			imgVsResult.setBackgroundResource(R.drawable.img_youwon);
			break;
		case 2:
			// you lose image show
			imgVsResult.setBackgroundResource(R.drawable.img_youlose);
			break;

		default:
			break;
		}
	}
	
	/*
	 * Blow 에 따른 mouth animation
	 */
	private void changeVsMouth(){

		/* Blow count 증가할 때만 애니메이션 */
		if(mDecibel - mPreBlowPower > 0 ){
			imgVsMouth.setBackgroundResource(R.drawable.img_mouth_big);			
		}else{
			imgVsMouth.setBackgroundResource(R.drawable.img_mouth);
		}

		// Saved for the next comparison, about 10 ms later.
		mPreBlowPower = mDecibel;
	}
	
	/*
	 * Loading 에 대한 UI 처리 
	 * 
	 * @param isShow : show / hide
	 */
	private void showLoading(boolean isShow){
		// Showing the loading screen resets the round flags, cancels a pending meter start, stops
		// the meter and stops the redraw thread.
		if(isShow){
			isShowLoading = true;
			isShowResult = false;
			isPlayGo = false;
			isPlayReady = false;
			layoutVsPlayLoading.setVisibility(View.VISIBLE);
			layoutVsPlay.setVisibility(View.GONE);	
			mBlowHandler.removeMessages(0);
			mBlowMgr.stopBlowMeter();
			stopVsEffectThread();
		}else{
			isShowLoading = false;
			layoutVsPlayLoading.setVisibility(View.GONE);
			layoutVsPlay.setVisibility(View.VISIBLE);
			// Hiding it starts redraws; the meter itself waits for the next "go".
			startVsEffectThread();
		}
	}
	
	/*
	 * Pause Popup 처리
	 */
	private void showPausePopup(){
		// The meter stays stopped while the pause menu is up.
		mBlowHandler.removeMessages(0);
		mBlowMgr.stopBlowMeter();
		
		mPausePopup = new DefaultPopup(this, DefaultPopup.PAUSE, mBlowHandler);
		mPausePopup.show();
		mPausePopup.setBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					switch(v.getId()){
					case R.id.layoutBtnPopupResume : 
						C.HzServerMgr.sendToTV("popup", "resume");
						// Resume restarts the meter at once through message 0.
						mBlowHandler.sendEmptyMessage(0);
						break;
					case R.id.layoutBtnPopupRestart : 
						C.HzServerMgr.sendToTV("popup", "restart");	
						/* VS 시작이므로 loading 화면부터 다시 셋팅*/ 
						showLoading(true);
						break;
					case R.id.layoutBtnPopupMainMenu : 
						C.HzServerMgr.sendToTV("popup", "home");	
						goToActivity(MainActivity.class);
						break;
					case R.id.layoutBtnPopupExitGame : 
						C.HzServerMgr.sendToTV("popup", "quit");
						exitGame();
						break;
					}
					// The popup is dismissed after any button, including after leaving the screen.
					mPausePopup.dismiss();
			}
		});
	}
	
	/*
	 * 1p, 2p 각자 기기별 알림 Popup 처리
	 * @param type :  notify popup type
	 * @param textRes : notify popup 에 명시될 텍스트 문구 ( >> strings.xml 참조) 
	 */
	private void showNotifyPopup(final int type, int textRes){
		// Only one notify popup is kept; an open one is closed before the new one.
		if(mNotifyPopup != null && mNotifyPopup.isShowing()){
			mNotifyPopup.dismiss();
		}
		// The meter is stopped while a notify popup is shown.
		mBlowHandler.removeMessages(0);
		mBlowMgr.stopBlowMeter();
		mNotifyPopup = new NotifyPopup(this, type);
		mNotifyPopup.show();
		mNotifyPopup.setPopupText(textRes);
		mNotifyPopup.setBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 goes to ConnectActivity and type 2 to the tutorial; any other type only
				// closes the popup.
				switch (type) {
				case 1:
					goToActivity(ConnectActivity.class);
					break;
				case 2:
					goToActivity(VsMode_TutorialActivity.class);
					break;
				}
				mNotifyPopup.dismiss();
			}
		});
	}
	
	/*
	 * 다른 activity 로 이동
	 * @param className : 이동할 activity 
	 */
	private void goToActivity(Class<?> className){
		
		// The first navigation wins, so a "result_ok" arriving after 1p pressed OK starts no
		// second screen.
		if(!isNextActivity){
			isNextActivity = true;
			stopVsEffectThread();
			// Stops the redraw thread and meter before leaving, so they do not run after finish.
			mBlowMgr.stopBlowMeter();
			Intent intent = new Intent(this, className);
			startActivity(intent);
			finish();
		}
	}
	
	/*
	 * ConnectActivity 로 이동
	 */
	private void exitGame(){
		// Skips the isNextActivity guard and passes FLOW "quit" to ConnectActivity.
		Intent intent = new Intent(this, ConnectActivity.class);
		intent.putExtra("FLOW", "quit");
		startActivity(intent);
		finish();
	}
	
	/*
	 * Blow thread start
	 */
	private void startVsEffectThread(){
		// Starts a thread only when none is held, so repeated "play" messages do not start a
		// second loop.
		if(mThread == null){
			isRunning = true;
			mThread = new VsBlowEffectThread();
			mThread.start();
			Log.w(TAG, "startEffectThread");
		}
	}
	
	/*
	 * Blow thread stop
	 */
	private void stopVsEffectThread(){
		// Clears the flag first so the loop ends at its next check, then interrupts the sleep and
		// drops the reference so a later start makes a new thread.
		isRunning = false;
		if(mThread !=null && mThread.isAlive()){
			mThread.interrupt();
			mThread = null;
			Log.w(TAG, "stopEffectThread");
		}
	}
	
	class VsBlowEffectThread extends Thread {
		@Override
		public void run() {
			// Posts message 0 about every 10 ms, roughly 100 redraws a second; the message carries
			// no data, as the handler reads mDecibel.
			while(isRunning){
				mHandler.sendEmptyMessage(0);
				try {
					// An interrupt from stopVsEffectThread ends this thread, even when a new one has
					// already set isRunning again.
					sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		};
	}

}
