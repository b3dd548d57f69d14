/*
 * Runs one stage of the first blowing mission as a phone screen driven by messages from a TV. The
 * broadcast receiver turns "flow", "blow_gauge", "popup" and "protocol" messages into guide
 * images, sounds, the pause popup and screen changes. Microphone decibels from BlowMeterManager
 * are stored in mDecibel and fed to BlowPatternAnalyzer, whose detected blows play a sound and
 * send "blow_value" to the TV. A background thread sends an empty message every 50 ms so that
 * mHandler redraws the gauge, the digits and the mouth on the main thread from that shared value.
 * onCreate reads the stage before loading sounds, and the blow meter starts only 1.5 s after "go".
 */
package com.weldebex.android.casualgame.mission1;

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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.weldebex.android.casualgame.ConnectActivity;
import com.weldebex.android.casualgame.MainActivity;
import com.weldebex.android.casualgame.R;
import com.weldebex.android.casualgame.ResultActivity;
import com.weldebex.android.casualgame.StageTutorialActivity;
import com.weldebex.android.casualgame.blowmeter.BlowMeterManager;
import com.weldebex.android.casualgame.blowmeter.BlowPattern;
import com.weldebex.android.casualgame.blowmeter.BlowPatternAnalyzer;
import com.weldebex.android.casualgame.blowmeter.OnBlowMeterListener;
import com.weldebex.android.casualgame.blowmeter.OnBlowPatternListener;
import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.common.Utility;
import com.weldebex.android.casualgame.popup.DefaultPopup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @category 미션 1
 */

public class Mission1_PlayActivity extends Activity {

	public static final String TAG = Mission1_PlayActivity.class.getSimpleName();

	// ImageButton
	private ImageButton btnGamePause; // 일시 정지

	// ImageView
	private ImageView imgBlowPowerCount1, imgBlowPowerCount10, imgBlowPowerCount100;
	/**
	 * The ten gauge images are also kept, in order, in mImgGaugeList, which is the list
	 * showBlowPower actually walks.
	 */
	private ImageView imgGauge01, imgGauge02, imgGauge03, imgGauge04, imgGauge05;
	private ImageView imgGauge06, imgGauge07, imgGauge08, imgGauge09, imgGauge10;
	private ImageView imgMouth;
	private ImageView imgGameGuide, imgGameGuide2;

	// BlowEffect Thread
	private BlowEffectThread mThread = null;
	/**
	 * Pending task that hides the guide image. showGameGuide cancels it before making a new one,
	 * so an older timer cannot hide a newer guide early.
	 */
	private Runnable mRunnable = null;

	// Data
	private Utility mUtil;
	/**
	 * Read only once, in initData, so changing it later has no effect on the analyzer.
	 */
	private int mThresholdDecibel = 40; // Threshold data
	private BlowMeterManager mBlowMgr = null;
	private BlowPatternAnalyzer mBlowAnalyzer = null;
	/**
	 * mSoundPool holds the shared voice sounds, and mSoundPoolBg holds the stage background track
	 * and gauge effects. A sample id is only valid on the pool that loaded it.
	 */
	private SoundPool mSoundPool = null;
	private SoundPool mSoundPoolBg = null;
	private DefaultPopup mPausePopup = null;

	/**
	 * List position i is shown when mDecibel / 10 is greater than i, so the order of adds in
	 * initLayout sets the fill order.
	 */
	private ArrayList<ImageView> mImgGaugeList = new ArrayList<ImageView>();
	/**
	 * Decibel seen on the previous redraw tick, which changeMouth uses to tell whether the level
	 * rose.
	 */
	private int mPreBlowPower = 0;
	/**
	 * Written by the blow meter callback and read by every redraw tick.
	 */
	private int mDecibel = 0;

	private int mStage = 1;
	/**
	 * Gauge effect index last played, or -1 for none. A repeat of the same index plays nothing.
	 */
	private int mPreIndex = -1;
	/**
	 * Stream id returned by play for that effect, kept so the effect can be stopped when the next
	 * one starts.
	 */
	private int mPreStreamId = 0;

	/**
	 * Maps C.Sound keys to sample ids. Common keys point into mSoundPool, and the stage BGM keys
	 * point into mSoundPoolBg.
	 */
	private HashMap<Integer, Integer> mSoundIdMap = new HashMap<Integer, Integer>();
	/**
	 * Sample ids on mSoundPoolBg. Index 0 to 2 answers the "blow_gauge" values "1" to "3".
	 */
	private ArrayList<Integer> mSoundEffectList = new ArrayList<Integer>();

	private boolean isRunning = false;
	private boolean isNextActivity = false;
	/**
	 * Set true only when "go" arrives. Until then the pause button and the back key do nothing.
	 */
	private boolean isPossiblePopup = false;

	public final static int SHOW_BLOW = 1;
	public final static int SHOW_BLOW_COUNT = 2;
	public final static int SHOW_MOUTH = 3;

	/**
	 * Each reading is stored for the redraw loop and passed to the analyzer, which calls
	 * mBlowPatternListener when it detects a blow.
	 */
	private OnBlowMeterListener mBlowMeterListener = new OnBlowMeterListener() {

		@Override
		public void onNoiseDecibel(int decibel) {
			mDecibel = decibel;
			mBlowAnalyzer.setBlowToAnalyzer(mDecibel);
		}
	};

	private OnBlowPatternListener mBlowPatternListener = new OnBlowPatternListener() {

		@Override
		public void onBlowPattern(BlowPattern pattern) {
			// The blow's decibel goes to the TV as a decimal string under "blow_value".
			int blowPower = pattern.getDecibel();
			playSoundPool(C.Sound.BLOW_STRONG);

			C.HzServerMgr.sendToTV("blow_value", blowPower + "");
		}
	};

	boolean isStart = false;
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnGamePause:
				// 일시정지
				if (isPossiblePopup) {
					C.HzServerMgr.sendToTV("popup", "show_pause");
				}
				break;
			}
		}
	};

	/**
	 * Created during field setup on the main thread, so its messages run there. Every message,
	 * whatever it holds, redraws all three displays.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showBlowPower();
			showBlowPowerCount();
			changeMouth();
		}
	};

	/**
	 * Any message starts the blow meter. It is used by the delayed start after "go" and is also
	 * handed to the pause popup.
	 */
	private Handler mBlowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBlowMgr.startBlowMeter(mBlowMeterListener);
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// The flags belong to this receiver, so the "ready" and "go" guides and sounds play at
		// most once even if the message repeats.
		boolean isPlayReady = false;
		boolean isPlayGo = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is handled. The extras "type" and "val" carry the category and the
			// value of each TV message.
			if (intent.getAction().equals("com.weldebex.android.websoket.BROADCAST")) {
				String type = intent.getStringExtra("type");
				String value = intent.getStringExtra("val");

				if (type.equals("flow")) {
					if (value.equals("ready")) {
						if (!isPlayReady) {
							isPlayReady = true;
							showGameGuide(C.GuideType.READY, 500);
							playSoundPool(C.Sound.READY);
						}
					} else if (value.equals("go")) {
						if (!isPlayGo) {
							isPlayGo = true;
							showGameGuide(C.GuideType.GO, 500);
							playSoundPool(C.Sound.GO);
							playBackgroundSound(mStage);
							// The guide hides after 500 ms, while the blow meter waits 1500 ms, so
							// blowing counts only after the GO image is gone.
							mBlowHandler.sendEmptyMessageDelayed(0, 1500);
							isPossiblePopup = true;
						}
					} else if (value.equals("clear")) {
						// The TV decides how the game ends. The result type goes under "TYPE"
						// together with "MISSION" 1.
						goToResultActivity(C.ResultType.CLEAR);
					} else if (value.equals("timeout")) {
						goToResultActivity(C.ResultType.TIMEOUT);
					} else if (value.equals("success")) {
						goToResultActivity(C.ResultType.SUCCESS);
					}
				} else if (type.equals("blow_gauge")) {
					// Gauge levels "1" to "3" become effect indexes 0 to 2. Any other value is
					// ignored.
					if (value.equals("1")) {
						playEffectSound(0);
					} else if (value.equals("2")) {
						playEffectSound(1);
					} else if (value.equals("3")) {
						playEffectSound(2);
					}
				} else if (type.equals("popup")) {
					if (value.equals("show_pause")) {
						showPausePopup();
					} else if (value.equals("resume")) {
						if (mPausePopup != null) {
							mPausePopup.dismiss();
						}
						// Restarts the meter that showPausePopup stopped. This is the only path
						// back from pause, because the popup's resume button only notifies the TV.
						mBlowMgr.startBlowMeter(mBlowMeterListener);
					}
				} else if (type.equals("protocol")) {
					if (value.equals("disconnect")) {
						// A disconnect sends the player back to the connection screen through the
						// one-shot navigation guard.
						goToActivity(ConnectActivity.class);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission1_play);
		// Keeps the display awake during play, since the player may only blow and never touch the
		// screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Order matters: mStage must be set before initSoundPool picks stage sounds, and initData
		// creates mUtil before the receiver is registered.
		getIntentMissionInfo();
		initData();
		initLayout();
		initSoundPool();

		mUtil.registerBroadcastReceiver(mReceiver, "com.weldebex.android.websoket.BROADCAST");

		// TV에 시작이 가능함을 알림.
		C.HzServerMgr.sendToTV("flow", "m_ready");
	}

	/*************
	 * Override Method
	 *************/
	@Override
	public void onBackPressed() {
		// The back key never closes the screen. It only asks the TV for the pause popup, like the
		// pause button.
		if (isPossiblePopup) {
			C.HzServerMgr.sendToTV("popup", "show_pause");
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the redraw thread first, then cancels a pending delayed meter start so the meter
		// cannot start after it has been stopped.
		stopEffectThread();
		mBlowHandler.removeMessages(0);
		if (mBlowMgr != null) {
			mBlowMgr.stopBlowMeter();
		}
		if (mSoundPool != null) {
			mSoundPool.release();
		}
		if (mSoundPoolBg != null) {
			mSoundPoolBg.release();
		}
		mUtil.unregisterBroadcastReceiver(mReceiver);
		super.onDestroy();
	}

	/*************
	 * init Method
	 *************/
	/**
	 * Intent Data
	 */
	private void getIntentMissionInfo() {
		// Defaults to stage 1 when the starting intent has no "STAGE" extra.
		mStage = getIntent().getIntExtra("STAGE", 1);
	}

	/**
	 * Data Init
	 */
	private void initData() {
		mUtil = new Utility(this);

		mBlowMgr = new BlowMeterManager(this);
		mBlowAnalyzer = new BlowPatternAnalyzer(this);
		// The analyzer's mode, threshold and listener are set here, once, before any reading can
		// arrive.
		mBlowAnalyzer.initialize(BlowPatternAnalyzer.DETECT_BLOW);
		mBlowAnalyzer.setDetectThresholds(mThresholdDecibel);
		mBlowAnalyzer.setBlowPatternListener(mBlowPatternListener);

	}

	/**
	 * set Sound
	 */
	private void initSoundPool() {
		// Makes the volume keys control the music stream that both pools play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Each pool allows up to 20 streams at once. The last argument is the quality value, 0
		// here.
		mSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolBg = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		loadCommonSound();
		loadStageEffectSound(mStage);
	}

	/**
	 * 스테이지별로 배경음악을 실행
	 * 
	 * @param stage
	 */
	private void playBackgroundSound(int stage) {
		// Stages other than 4 to 6 play no background track.
		int soundID = -1;
		switch (stage) {
		case 4:
			// The stage 4 to 6 BGM ids exist only when loadStageEffectSound ran for the same
			// stage. A missing key would fail when the null Integer is unboxed.
			soundID = mSoundIdMap.get(C.Sound.MISSION1_STAGE4_BGM);
			// Volume 1 on both sides, priority 0, loop count 0 so it plays once, rate 1.
			mSoundPoolBg.play(soundID, 1f, 1f, 0, 0, 1f);
			break;
		case 5:
			soundID = mSoundIdMap.get(C.Sound.MISSION1_STAGE5_BGM);
			mSoundPoolBg.play(soundID, 1f, 1f, 0, 0, 1f);
			break;
		case 6:
			soundID = mSoundIdMap.get(C.Sound.MISSION1_STAGE6_BGM);
			mSoundPoolBg.play(soundID, 1f, 1f, 0, 0, 1f);
			break;
		}

	}

	private void playEffectSound(int index) {
		// For "blow_gauge" values 1, 1, 2 the first plays index 0, the repeat is skipped, and the
		// third plays index 1 and stops index 0's stream. Stage 4 has an empty list, so the range
		// check keeps it silent.
		if (index != mPreIndex) {
			if (index >= 0 && index < mSoundEffectList.size()) {
				int streamId;
				// Per-stage volume: stage 5 plays at 0.2, stage 7 at 0.1 and every other stage at
				// 0.8.
				if (mStage == 5) {
					streamId = mSoundPoolBg.play(mSoundEffectList.get(index), .2f, .2f, 0, 0, 1f);
				} else if (mStage == 7) {
					streamId = mSoundPoolBg.play(mSoundEffectList.get(index), .1f, .1f, 0, 0, 1f);
				} else {
					streamId = mSoundPoolBg.play(mSoundEffectList.get(index), .8f, .8f, 0, 0, 1f);
				}

				// The new effect starts before the previous stream is stopped, so a switch is
				// never silent.
				if (mPreIndex >= 0 && mPreIndex < mSoundEffectList.size()) {
					// SoundPool.stop takes the stream id that play() returned.
					mSoundPoolBg.stop(mPreStreamId);
				}

				mPreIndex = index;
				mPreStreamId = streamId;
			}
		}

	}

	private void loadCommonSound() {
		// load returns a sample id at once while decoding continues in the background, so the ids
		// are stored before the sounds can play.
		mSoundIdMap.put(C.Sound.READY, mSoundPool.load(this, R.raw.ready, 1));
		mSoundIdMap.put(C.Sound.GO, mSoundPool.load(this, R.raw.go, 1));
		mSoundIdMap.put(C.Sound.BLOW_STRONG, mSoundPool.load(this, R.raw.blow_strong, 1));
		mSoundIdMap.put(C.Sound.WOW, mSoundPool.load(this, R.raw.wow, 1));
		mSoundIdMap.put(C.Sound.STRONGER, mSoundPool.load(this, R.raw.stronger, 1));
	}

	private void loadStageEffectSound(int stage) {
		// Each stage from 1 to 7 loads three gauge effects into the list, in the order of the
		// "blow_gauge" values 1 to 3. Stage 4 loads only a background track. Stages 5 and 6 also
		// store a background track in mSoundIdMap under C.Sound's BGM id for the stage. Any
		// other stage loads nothing.
		mSoundEffectList.clear();

		switch (stage) {
		case 1:
			// In stage 1, indexes 0 and 1 load the same file, so gauge levels 1 and 2 sound alike.
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s1_rattling_100, 1));
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s1_rattling_100, 1));
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s1_rattling_50, 1));
			break;
		case 2:
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s2_shoes_fire_100, 1));
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s2_shoes_fire_60, 1));
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s2_shoes_fire_30, 1));
			break;
		case 3:
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s3_candle_100, 1));
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s3_candle_60, 1));
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s3_candle_30, 1));
			break;
		case 4:
			// Stage 4 fills only the BGM key and leaves the effect list empty.
			mSoundIdMap.put(C.Sound.MISSION1_STAGE4_BGM, mSoundPoolBg.load(getApplicationContext(), R.raw.m1s5_brrrrr, 1));
			break;
		case 5:
			mSoundIdMap.put(C.Sound.MISSION1_STAGE5_BGM, mSoundPoolBg.load(getApplicationContext(), R.raw.m1s6_city_bgm, 1));
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s6_building_fire_100, 1));
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s6_building_fire_60, 1));
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s6_building_fire_30, 1));
			break;
		case 6:
			mSoundIdMap.put(C.Sound.MISSION1_STAGE6_BGM, mSoundPoolBg.load(getApplicationContext(), R.raw.m1s7_ocean_bgm, 1));
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s7_pirate_charge, 1));
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s7_pirate_charge, 1));
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s7_pirate_retreat, 1));
			break;
		case 7:
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s8_volcano_100, 1));
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s8_volcano_60, 1));
			mSoundEffectList.add(mSoundPoolBg.load(getApplicationContext(), R.raw.m1s8_volcano_30, 1));
			break;
		}
	}

	/**
	 * 사운드 플레이
	 * 
	 * @param soundId
	 */
	private void playSoundPool(int soundId) {
		// Only the keys filled in loadCommonSound are valid here (READY, GO, BLOW_STRONG, WOW,
		// STRONGER). Any other key gives a null Integer, and unboxing it throws.
		int soundRes = mSoundIdMap.get(soundId);
		// Plays on mSoundPool at full volume with no loop, matching the pool that loadCommonSound
		// used.
		mSoundPool.play(soundRes, 1f, 1f, 0, 0, 1f);
	}

	private void initLayout() {

		// Button
		btnGamePause = (ImageButton) findViewById(R.id.btnGamePause);
		// Presses go through mClickListener, which only reacts to this button's id.
		btnGamePause.setOnClickListener(mClickListener);

		// BlowPower
		imgBlowPowerCount100 = (ImageView) findViewById(R.id.imgBlowPowerCount100);
		imgBlowPowerCount10 = (ImageView) findViewById(R.id.imgBlowPowerCount10);
		imgBlowPowerCount1 = (ImageView) findViewById(R.id.imgBlowPowerCount1);

		// Gauage
		imgGauge01 = (ImageView) findViewById(R.id.imgGauge01);
		imgGauge02 = (ImageView) findViewById(R.id.imgGauge02);
		imgGauge03 = (ImageView) findViewById(R.id.imgGauge03);
		imgGauge04 = (ImageView) findViewById(R.id.imgGauge04);
		imgGauge05 = (ImageView) findViewById(R.id.imgGauge05);
		imgGauge06 = (ImageView) findViewById(R.id.imgGauge06);
		imgGauge07 = (ImageView) findViewById(R.id.imgGauge07);
		imgGauge08 = (ImageView) findViewById(R.id.imgGauge08);
		imgGauge09 = (ImageView) findViewById(R.id.imgGauge09);
		imgGauge10 = (ImageView) findViewById(R.id.imgGauge10);
		// The order of these adds is the gauge fill order that showBlowPower relies on.
		mImgGaugeList.add(imgGauge01);
		mImgGaugeList.add(imgGauge02);
		mImgGaugeList.add(imgGauge03);
		mImgGaugeList.add(imgGauge04);
		mImgGaugeList.add(imgGauge05);
		mImgGaugeList.add(imgGauge06);
		mImgGaugeList.add(imgGauge07);
		mImgGaugeList.add(imgGauge08);
		mImgGaugeList.add(imgGauge09);
		mImgGaugeList.add(imgGauge10);

		// Mouth
		imgMouth = (ImageView) findViewById(R.id.imgMouth);

		// GameGuide
		imgGameGuide = (ImageView) findViewById(R.id.imgGameGuide);
		imgGameGuide2 = (ImageView) findViewById(R.id.imgGameGuide2);

		// Thread Start
		startEffectThread();
	}

	/*************
	 * Show Method
	 *************/
	/**
	 * 소리게이지 표현
	 */
	private void showBlowPower() {
		// 10이상의 소리는 없다고 가정한다..
		int temp = mDecibel / 10;
		// All gauges are hidden first, then the first mDecibel / 10 are shown. For example, 57
		// gives 5, so gauges 01 to 05 show, and 100 shows all ten.
		for (ImageView view : mImgGaugeList) {
			view.setVisibility(View.GONE);
		}

		for (int i = 0; i < temp; i++) {
			// Above 100 the quotient exceeds 10, and this check hides every gauge instead of
			// indexing past the list. Below 10 none show.
			if (temp > 0 && temp <= 10) {
				mImgGaugeList.get(i).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 소리게이지(숫자) 표현
	 */
	private void showBlowPowerCount() {
		// Splits the decibel into digit images. For example, 57 gives "5" and "7" with the
		// hundreds digit hidden, and 100 gives "1", "0", "0".
		String value = mDecibel + "";
		String count100 = null;
		String count10 = null;
		String count1 = null;

		if (mDecibel == 100) {
			count100 = value.substring(0, 1);
			count10 = value.substring(1, 2);
			count1 = value.substring(2);
		} else if (mDecibel >= 10) {
			count10 = value.substring(0, 1);
			count1 = value.substring(1);
		} else {
			count1 = value;
		}

		if (count1 != null) {
			imgBlowPowerCount1.setVisibility(View.VISIBLE);
			setBlowCountImage(imgBlowPowerCount1, count1);
		} else {
			// A hidden digit is also reset to the zero image, so it shows 0 rather than an old
			// digit when it reappears.
			setBlowCountImage(imgBlowPowerCount1, "0");
			imgBlowPowerCount1.setVisibility(View.GONE);
		}

		if (count10 != null) {
			imgBlowPowerCount10.setVisibility(View.VISIBLE);
			setBlowCountImage(imgBlowPowerCount10, count10);
		} else {
			setBlowCountImage(imgBlowPowerCount10, "0");
			imgBlowPowerCount10.setVisibility(View.GONE);
		}

		if (count100 != null) {
			imgBlowPowerCount100.setVisibility(View.VISIBLE);
			setBlowCountImage(imgBlowPowerCount100, count100);
		} else {
			setBlowCountImage(imgBlowPowerCount100, "0");
			imgBlowPowerCount100.setVisibility(View.GONE);
		}

	}

	private void setBlowCountImage(ImageView imgView, String value) {
		// Only a single digit "0" to "9" changes the image. Any other string leaves the current
		// background as it is.
		if (value.equals("0")) {
			imgView.setBackgroundResource(R.drawable.img_00);
		} else if (value.equals("1")) {
			imgView.setBackgroundResource(R.drawable.img_01);
		} else if (value.equals("2")) {
			imgView.setBackgroundResource(R.drawable.img_02);
		} else if (value.equals("3")) {
			imgView.setBackgroundResource(R.drawable.img_03);
		} else if (value.equals("4")) {
			imgView.setBackgroundResource(R.drawable.img_04);
		} else if (value.equals("5")) {
			imgView.setBackgroundResource(R.drawable.img_05);
		} else if (value.equals("6")) {
			imgView.setBackgroundResource(R.drawable.img_06);
		} else if (value.equals("7")) {
			imgView.setBackgroundResource(R.drawable.img_07);
		} else if (value.equals("8")) {
			imgView.setBackgroundResource(R.drawable.img_08);
		} else if (value.equals("9")) {
			imgView.setBackgroundResource(R.drawable.img_09);
		}
	}

	/**
	 * Game Guide
	 * 
	 * @param type
	 * @param time
	 *            해당 내용이 사라지는 시간
	 */
	private void showGameGuide(final int type, final long time) {
		// With "ready" then "go", the hide timer from "ready" is cancelled here, so it cannot hide
		// the GO image early.
		mHandler.removeCallbacks(mRunnable);
		mRunnable = new Runnable() {
			@Override
			public void run() {
				imgGameGuide.setVisibility(View.GONE);
				// Clearing the field after the hide leaves nothing stale for the next
				// removeCallbacks.
				mRunnable = null;
			}
		};
		// runOnUiThread runs the task at once when called on the main thread and posts it
		// otherwise. The hide delay is counted from when the image is shown.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int imgRes = getGameGuideImageRes(type);
				imgGameGuide.setVisibility(View.VISIBLE);
				imgGameGuide.setBackgroundResource(imgRes);
				mHandler.postDelayed(mRunnable, time);
			}
		});
	}

	/**
	 * called from showGameGuide
	 * 
	 * @param type
	 * @return
	 */
	private int getGameGuideImageRes(int type) {
		// Unknown types fall back to the faster image and log an error.
		int imgRes = R.drawable.img_faster;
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
		case C.GuideType.FASTER:
			imgRes = R.drawable.img_faster;
			break;
		case C.GuideType.LONGER:
			imgRes = R.drawable.img_longer;
			break;
		case C.GuideType.BLOW:
			imgRes = R.drawable.img_blow_t;
			break;
		default:
			Log.e(TAG, "GuideType 에 해당하는 이미지 없음");
			break;
		}
		return imgRes;
	}

	private void changeMouth() {
		// The mouth opens only when the level rose since the previous 50 ms tick. An equal or
		// lower level shows the closed mouth.
		if ((mDecibel - mPreBlowPower) > 0) {
			imgMouth.setBackgroundResource(R.drawable.img_mouth_big);
		} else {
			imgMouth.setBackgroundResource(R.drawable.img_mouth);
		}
		mPreBlowPower = mDecibel;
	}

	/*************
	 * Go To Method
	 *************/
	private void goToActivity(Class<?> className, int type, int stage) {
		// This overload also stops the redraw thread and meter and passes "TYPE". The other
		// overloads leave that cleanup to onDestroy.
		if (!isNextActivity) {
			isNextActivity = true;
			stopEffectThread();
			mBlowMgr.stopBlowMeter();
			Intent intent = new Intent(this, className);
			intent.putExtra("TYPE", type);
			intent.putExtra("STAGE", stage);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Sends only "STAGE". The pause popup's restart path uses this overload.
	 */
	private void goToActivity(Class<?> className, int stage) {
		if (!isNextActivity) {
			isNextActivity = true;
			Intent intent = new Intent(this, className);
			intent.putExtra("STAGE", stage);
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
	 * The result screen gets "MISSION" 1 and the result type. The isNextActivity guard keeps a
	 * repeated TV message from opening it twice.
	 */
	private void goToResultActivity(int resultType) {
		if (!isNextActivity) {
			isNextActivity = true;
			Intent intent = new Intent(this, ResultActivity.class);
			intent.putExtra("MISSION", 1);
			intent.putExtra("TYPE", resultType);
			startActivity(intent);
			finish();
		}
	}

	private void exitGame() {
		// Unlike the goToActivity methods, this path does not check or set isNextActivity.
		Intent intent = new Intent(this, ConnectActivity.class);
		intent.putExtra("FLOW", "quit");
		startActivity(intent);
		finish();
	}

	/*************
	 * Pause Popup
	 *************/
	private void showPausePopup() {
		// A new popup is made only when none is showing, and the blow meter stays stopped while it
		// is open.
		if (mPausePopup == null || !mPausePopup.isShowing()) {
			mBlowMgr.stopBlowMeter();
			mPausePopup = new DefaultPopup(Mission1_PlayActivity.this, DefaultPopup.PAUSE, mBlowHandler);
			mPausePopup.show();
			mPausePopup.setBtnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.layoutBtnPopupResume:
						// Only notifies the TV. The meter restarts when the receiver gets
						// "popup"/"resume".
						C.HzServerMgr.sendToTV("popup", "resume");
						break;
					case R.id.layoutBtnPopupRestart:
						// 게임 포기하고 다시 시작함.. 현재는 다시 튜토리얼로 돌아가도록 되어 있음.
						C.HzServerMgr.sendToTV("popup", "restart");
						// Restart always passes stage 1 to the tutorial, whatever mStage is.
						goToActivity(StageTutorialActivity.class, 1);
						break;
					case R.id.layoutBtnPopupMainMenu:
						// 메인메뉴로 이동함.
						C.HzServerMgr.sendToTV("popup", "home");
						goToActivity(MainActivity.class);
						break;
					case R.id.layoutBtnPopupExitGame:
						// 게임 나가기
						C.HzServerMgr.sendToTV("popup", "quit");
						exitGame();
						break;
					}
					// Runs after every button, including the ones that have already started
					// another screen.
					mPausePopup.dismiss();
				}
			});
		}
	}

	/*************
	 * EffectThread
	 *************/
	/**
	 * 숨을 쉴때 나타나는 표현들의 빠른 실행을 위해 Thread를 사용함
	 */
	class BlowEffectThread extends Thread {
		@Override
		public void run() {
			// About twenty redraws per second. An interrupt during the sleep is caught, and the
			// loop then checks isRunning again.
			while (isRunning) {
				mHandler.sendEmptyMessage(0);
				try {
					sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startEffectThread() {
		// Only one thread runs at a time. A second call while mThread is set does nothing.
		if (mThread == null) {
			isRunning = true;
			mThread = new BlowEffectThread();
			mThread.start();
			Log.w(TAG, "startEffectThread");
		}
	}

	private void stopEffectThread() {
		// Clearing the flag ends the loop after its current pass, and the interrupt wakes it from
		// its sleep sooner.
		isRunning = false;
		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
			mThread = null;
			Log.w(TAG, "stopEffectThread");
		}
	}
}
