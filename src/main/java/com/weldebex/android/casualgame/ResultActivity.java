/*
 * Shows the outcome of a finished mission and lets the player move on from it. onCreate sets the
 * locale, reads the MISSION and TYPE extras, registers for the websocket broadcast, loads a result
 * sound that plays once loading finishes, and shows either the portrait or the landscape half of
 * one layout. Success-style results start a handler animation that reposts itself every second
 * until onDestroy removes it. Navigation comes from button clicks, which first send a matching
 * event through C.HzServerMgr.sendToTV, or from broadcast messages. Every navigation method checks
 * and sets isNextActivity, so only the first request starts an activity.
 */
package com.weldebex.android.casualgame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.common.Utility;
import com.weldebex.android.casualgame.mission3.Mission3_PauseActivity;
import com.weldebex.android.casualgame.mission4.Mission4_PlayActivity;

import java.util.Locale;

/**
 * Result screen shown after a mission ends. The "MISSION" extra picks the layout (2 is landscape,
 * 1, 3 and 4 are portrait) and the "TYPE" extra, a C.ResultType, picks the label, background,
 * character and sound.
 */
public class ResultActivity extends Activity {
	public static final String TAG = ResultActivity.class.getSimpleName();

	private Utility mUtil;
	private SoundPool mSoundPool = null;

	/**
	 * -1 means not set yet. mSoundId stays -1 when TYPE matches no sound, and the load listener
	 * then plays nothing.
	 */
	private int mMission = -1, mType = -1, mSoundId = -1;
	/**
	 * Set by the first navigation so that a click and a broadcast for the same action, or a double
	 * tap, start only one activity.
	 */
	private boolean isNextActivity = false;

	private RelativeLayout layoutResultPortrait, layoutResultLand;
	private LinearLayout layoutResultLabel, layoutResultButtonsP, layoutResultEnding;
	private ImageView imgResultLabelP, imgResultEndingP, imgResultCharacterP, imgResultLabelL, imgResultCharacterL;
	private ImageButton btnResultNextP, btnResultRestartP, btnResultMainP, btnResultNextL, btnResultRestartL, btnResultMainL, btnResultEndingMovie;

	/**
	 * isJump and params persist between messages, so each message flips the character between a
	 * raised, tilted pose and its resting pose. For example, in mission 2 the top margin
	 * alternates 215, 255, 215 and so on, a 40 px hop with a 10 degree tilt.
	 */
	private Handler mSuccessAnimHandler = new Handler() {
		boolean isJump = false;
		RelativeLayout.LayoutParams params = null;

		public void handleMessage(Message msg) {

			if (mMission == 2) {
				params = (RelativeLayout.LayoutParams) imgResultCharacterL.getLayoutParams();

				if (!isJump) {
					isJump = true;
					imgResultCharacterL.setRotation(10);
					params.topMargin = 215;
				} else {
					isJump = false;
					imgResultCharacterL.setRotation(0);
					params.topMargin = 255;
				}
				imgResultCharacterL.setLayoutParams(params);
			} else {
				// Portrait uses different margins per C.MODEL_TYPE: 315 and 375 when it is 1,
				// otherwise 425 and 525. 375 matches the margin setPortraitLayout gives failure
				// results on that model.
				params = (RelativeLayout.LayoutParams) imgResultCharacterP.getLayoutParams();

				if (C.MODEL_TYPE == 1) {
					if (!isJump) {
						isJump = true;
						imgResultCharacterP.setRotation(10);
						params.topMargin = 315;
					} else {
						isJump = false;
						imgResultCharacterP.setRotation(0);
						params.topMargin = 375;
					}
				} else {
					if (!isJump) {
						isJump = true;
						imgResultCharacterP.setRotation(10);
						params.topMargin = 425;
					} else {
						isJump = false;
						imgResultCharacterP.setRotation(0);
						params.topMargin = 525;
					}
				}
				imgResultCharacterP.setLayoutParams(params);
			}

			// Reposts message 0 after 1000 ms, so the loop runs until onDestroy removes message 0.
			mSuccessAnimHandler.sendEmptyMessageDelayed(0, 1000);
		};
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnResultNextP:
			case R.id.btnResultNextL:
				C.HzServerMgr.sendToTV("popup", "next_mission");
				goToNextMission();
				break;
			case R.id.btnResultRestartP:
			case R.id.btnResultRestartL:
				C.HzServerMgr.sendToTV("popup", "restart");
				restartMission();
				break;
			case R.id.btnResultMainP:
			case R.id.btnResultMainL:
				C.HzServerMgr.sendToTV("popup", "home");
				goToActivity(MainActivity.class);
				break;
			// Only notifies the TV. This screen changes only if a "movie" broadcast with
			// "ending_start" arrives later.
			case R.id.btnResultEndingMovie:
				C.HzServerMgr.sendToTV("flow", "view_ending");
				break;
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Events arrive as a "type" extra naming the kind and a "val" extra holding its value
			// as a string. Types or values not listed here are ignored.
			if (intent.getAction().equals("com.weldebex.android.websoket.BROADCAST")) {
				String type = intent.getStringExtra("type");
				String value = intent.getStringExtra("val");

				if (type.equals("blow_stage")) {
					int stage = Integer.parseInt(value);
					goToMission1Stage(stage);
				} else if (type.equals("dance_stage")) {
					// A dance_stage value that is not a number is logged and ignored instead of
					// reaching goToMission4Stage.
					try {
						int stage = Integer.parseInt(value);
						goToMission4Stage(stage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type.equals("flow")) {
					if (value.equals("success")) {
						// goToResultActivity always sets MISSION 4.
						goToResultActivity(C.ResultType.SUCCESS);
					}
				} else if (type.equals("movie")) {
					if (value.equals("ending_start")) {
						goToActivity(LoadingActivity.class);
					}
				} else if (type.equals("popup")) {
					if (value.equals("restart")) {
						restartMission();
					} else if (value.equals("home")) {
						goToActivity(MainActivity.class);
					} else if (value.equals("next_mission")) {
						goToNextMission();
					}
				} else if (type.equals("run_control")) {
					if (value.equals("cycle_on")) {
						goToActivity(Mission3_PauseActivity.class);
					}
				} else if (type.equals("protocol")) {
					if (value.equals("disconnect")) {
						goToActivity(ConnectActivity.class);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before setContentView so the inflated layout and its resources use the chosen
		// language.
		setSystemLanguage(C.isKorean);
		setContentView(R.layout.activity_result);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The extras must be read first: startSoundPool in initData needs mType, and initLayout
		// needs both mMission and mType.
		getIntentMissionInfo();
		initData();
		initLayout();

		Log.e(TAG, "ResultActivity || Mission : " + mMission);
	}

	private void setSystemLanguage(boolean isKorean) {
		Locale locale = null;

		if (isKorean) {
			locale = new Locale("ko");
			Log.i(TAG, "한국어로 설정");
		} else {
			locale = new Locale("en");
			Log.i(TAG, "영어로 설정");
		}
		// Changes both the JVM default locale and the base context's resource configuration, so
		// later resource lookups in this process use the new language.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * An empty override makes the back key do nothing. The screen can only be left through its
	 * buttons or a broadcast.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		mUtil.unregisterBroadcastReceiver(mReceiver);

		mSoundPool.release();
		// Stops the self-reposting animation so it no longer updates views after the activity is
		// destroyed.
		mSuccessAnimHandler.removeMessages(0);
		super.onDestroy();
	}

	private void getIntentMissionInfo() {
		Intent intent = getIntent();
		// Defaults to mission 1 with a SUCCESS result when the launching intent sets no extras.
		mMission = intent.getIntExtra("MISSION", 1);
		mType = intent.getIntExtra("TYPE", C.ResultType.SUCCESS);
	}

	private void initData() {
		mUtil = new Utility(this);
		mUtil.registerBroadcastReceiver(mReceiver, "com.weldebex.android.websoket.BROADCAST");
		startSoundPool(mType);
	}

	private void startSoundPool(int soundType) {

		// 볼륨 키가 미디어 볼륨을 조절하도록 설정
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Up to 10 simultaneous streams on the music stream, matching the volume-key setting
		// above.
		mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// load() returns the sample id at once, but the sample can be played only after decoding
		// finishes. This listener plays it then, once (loop 0), at full volume and normal rate.
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				if (mSoundId != -1) {
					mSoundPool.play(mSoundId, 1, 1, 0, 0, 1f);
				}
			}
		});

		switch (soundType) {
		case C.ResultType.SUCCESS:
			mSoundId = mSoundPool.load(this, R.raw.success, 0);
			break;
		case C.ResultType.TIMEOUT:
			mSoundId = mSoundPool.load(this, R.raw.time_out, 0);
			break;
		case C.ResultType.CLEAR:
			mSoundId = mSoundPool.load(this, R.raw.clear, 0);
			break;
		case C.ResultType.EXCELLENT:
			mSoundId = mSoundPool.load(this, R.raw.exellent, 0);
			break;
		case C.ResultType.GOOD:
			mSoundId = mSoundPool.load(this, R.raw.good, 0);
			break;
		case C.ResultType.TRY_AGAIN:
			mSoundId = mSoundPool.load(this, R.raw.try_again, 0);
			break;
		}
	}

	/**
	 * Portrait and landscape views both live in activity_result. The switch below shows one half
	 * and hides the other. A mission outside 1 to 4 changes neither half, so both keep their XML
	 * visibility.
	 */
	private void initLayout() {
		layoutResultPortrait = (RelativeLayout) findViewById(R.id.layoutResultPortrait);
		layoutResultLabel = (LinearLayout) findViewById(R.id.layoutResultLabel);
		imgResultLabelP = (ImageView) findViewById(R.id.imgResultLabelP);
		imgResultEndingP = (ImageView) findViewById(R.id.imgResultEndingP);
		imgResultEndingP.setVisibility(View.GONE);
		imgResultCharacterP = (ImageView) findViewById(R.id.imgResultCharacterP);
		layoutResultButtonsP = (LinearLayout) findViewById(R.id.layoutResultButtonsP);
		btnResultNextP = (ImageButton) findViewById(R.id.btnResultNextP);
		btnResultNextP.setOnClickListener(mClickListener);
		btnResultRestartP = (ImageButton) findViewById(R.id.btnResultRestartP);
		btnResultRestartP.setOnClickListener(mClickListener);
		btnResultMainP = (ImageButton) findViewById(R.id.btnResultMainP);
		btnResultMainP.setOnClickListener(mClickListener);

		layoutResultLand = (RelativeLayout) findViewById(R.id.layoutResultLand);
		imgResultLabelL = (ImageView) findViewById(R.id.imgResultLabelL);
		imgResultCharacterL = (ImageView) findViewById(R.id.imgResultCharacterL);
		btnResultNextL = (ImageButton) findViewById(R.id.btnResultNextL);
		btnResultNextL.setOnClickListener(mClickListener);
		btnResultRestartL = (ImageButton) findViewById(R.id.btnResultRestartL);
		btnResultRestartL.setOnClickListener(mClickListener);
		btnResultMainL = (ImageButton) findViewById(R.id.btnResultMainL);
		btnResultMainL.setOnClickListener(mClickListener);

		layoutResultEnding = (LinearLayout) findViewById(R.id.layoutResultEnding);
		layoutResultEnding.setVisibility(View.GONE);
		btnResultEndingMovie = (ImageButton) findViewById(R.id.btnResultEndingMovie);
		btnResultEndingMovie.setOnClickListener(mClickListener);

		// Next is hidden in C.GAME_MODE and for mission 4. goToNextMission has no mission after 4
		// in any case.
		if (C.MODE == C.GAME_MODE || mMission == 4) {
			btnResultNextP.setVisibility(View.GONE);
			btnResultNextL.setVisibility(View.GONE);
		}

		switch (mMission) {
		case 1:
			layoutResultPortrait.setVisibility(View.VISIBLE);
			layoutResultLand.setVisibility(View.GONE);
			setPortraitLayout(mType);
			break;
		case 2:
			// Only mission 2 forces landscape. The others keep the orientation the activity
			// already has.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			layoutResultPortrait.setVisibility(View.GONE);
			layoutResultLand.setVisibility(View.VISIBLE);
			setLandLayout(mType);
			break;
		case 3:
			layoutResultPortrait.setVisibility(View.VISIBLE);
			layoutResultLand.setVisibility(View.GONE);
			setPortraitLayout(mType);
			break;
		case 4:
			layoutResultPortrait.setVisibility(View.VISIBLE);
			layoutResultLand.setVisibility(View.GONE);
			setPortraitLayout(mType);
			break;
		}
	}

	private void setPortraitLayout(int type) {
		switch (type) {
		case C.ResultType.SUCCESS:
			layoutResultPortrait.setBackgroundResource(R.drawable.img_success_bg);
			imgResultLabelP.setBackgroundResource(R.drawable.img_success);
			imgResultCharacterP.setBackgroundResource(R.drawable.img_mission1_success_character);
			startSuccessAnimation();

			// 미션4라면
			if (mMission == 4) {
				if (C.MODE == C.GAME_MODE) {
					layoutResultButtonsP.setVisibility(View.VISIBLE);
				} else {
					layoutResultButtonsP.setVisibility(View.GONE);
					if (C.isKorean) {
						imgResultEndingP.setVisibility(View.GONE);
					} else {
						imgResultEndingP.setVisibility(View.VISIBLE);
					}
					layoutResultEnding.setVisibility(View.VISIBLE);
				}
			}

			break;
		case C.ResultType.TIMEOUT:
			layoutResultPortrait.setBackgroundResource(R.drawable.img_timeover_bg);
			imgResultLabelP.setBackgroundResource(R.drawable.img_timeout);
			imgResultCharacterP.setBackgroundResource(R.drawable.img_mission1_timeout_character);
			// On C.MODEL_TYPE 1 the still character is placed at 375, the same resting margin the
			// animation uses on that model.
			if (C.MODEL_TYPE == 1) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgResultCharacterP.getLayoutParams();
				params.topMargin = 375;
				imgResultCharacterP.setLayoutParams(params);
			}
			break;
		case C.ResultType.CLEAR:
			layoutResultPortrait.setBackgroundResource(R.drawable.img_clear_bg);
			imgResultLabelP.setBackgroundResource(R.drawable.img_clear);
			imgResultCharacterP.setBackgroundResource(R.drawable.img_mission1_success_character);

			// A cleared mission 1 hides the buttons. Other missions keep them for CLEAR.
			if (mMission == 1) {
				layoutResultButtonsP.setVisibility(View.GONE);
			}

			startSuccessAnimation();
			break;
		case C.ResultType.EXCELLENT:
			layoutResultPortrait.setBackgroundResource(R.drawable.img_clear_bg);
			imgResultLabelP.setBackgroundResource(R.drawable.img_excellent);
			imgResultCharacterP.setBackgroundResource(R.drawable.img_mission1_success_character);
			startSuccessAnimation();
			// EXCELLENT and GOOD hide the buttons for every mission.
			layoutResultButtonsP.setVisibility(View.GONE);
			break;
		case C.ResultType.GOOD:
			layoutResultPortrait.setBackgroundResource(R.drawable.img_clear_bg);
			imgResultLabelP.setBackgroundResource(R.drawable.img_good);
			imgResultCharacterP.setBackgroundResource(R.drawable.img_mission1_success_character);
			startSuccessAnimation();
			layoutResultButtonsP.setVisibility(View.GONE);
			break;
		case C.ResultType.TRY_AGAIN:
			layoutResultPortrait.setBackgroundResource(R.drawable.img_timeover_bg);
			imgResultLabelP.setBackgroundResource(R.drawable.img_tryagain);
			imgResultCharacterP.setBackgroundResource(R.drawable.img_mission1_timeout_character);
			if (C.MODEL_TYPE == 1) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgResultCharacterP.getLayoutParams();
				params.topMargin = 375;
				imgResultCharacterP.setLayoutParams(params);
			}
			break;

		}
	}

	/**
	 * Only SUCCESS and TIMEOUT have landscape artwork. Any other type leaves the
	 * default layout.
	 */
	private void setLandLayout(int type) {
		switch (type) {
		case C.ResultType.SUCCESS:
			layoutResultLand.setBackgroundResource(R.drawable.img_mission2_result_bg);
			imgResultLabelL.setBackgroundResource(R.drawable.img_mission2_success);
			imgResultCharacterL.setBackgroundResource(R.drawable.img_mission2_success_character);
			startSuccessAnimation();
			break;
		// The timeout character stays still: only SUCCESS starts the animation in landscape.
		case C.ResultType.TIMEOUT:
			layoutResultLand.setBackgroundResource(R.drawable.img_mission2_timeout_bg);
			imgResultLabelL.setBackgroundResource(R.drawable.img_mission2_timeout);
			imgResultCharacterL.setBackgroundResource(R.drawable.img_mission2_timeout_character);
			break;
		}
	}

	/**
	 * Sends message 0 with no delay, so the first pose change happens right away and the handler
	 * keeps it going after that.
	 */
	private void startSuccessAnimation() {
		mSuccessAnimHandler.sendEmptyMessage(0);
	}

	/**
	 * Finishes this activity after starting the target, so the result screen is not left in the
	 * back stack.
	 */
	private void goToActivity(Class<?> className) {
		if (!isNextActivity) {
			isNextActivity = true;

			Intent intent = new Intent(this, className);
			startActivity(intent);
			finish();
		}
	}

	private void restartMission() {

		// Every mission restarts through StageTutorialActivity. Mission 1 also restarts from stage
		// 1, and for other missions only the mission number is passed. Any other mMission sends an
		// intent with no extras.
		Intent intent = new Intent(this, StageTutorialActivity.class);
		switch (mMission) {
		case 1:
			intent.putExtra("MISSION", 1);
			intent.putExtra("STAGE", 1);
			break;
		case 2:
			intent.putExtra("MISSION", 2);
			break;
		case 3:
			intent.putExtra("MISSION", 3);
			break;
		case 4:
			intent.putExtra("MISSION", 4);
			break;
		}

		if (intent != null && !isNextActivity) {
			isNextActivity = true;

			startActivity(intent);
			finish();
		}
	}

	private void goToNextMission() {

		// Only missions 1 to 3 advance. For example, mission 3 opens LoadingActivity with MISSION
		// 4. Mission 4 or an out-of-range value does nothing, and isNextActivity stays false.
		if (mMission <= 3 && mMission >= 1) {

			if (!isNextActivity) {
				isNextActivity = true;

				// 미션1, 2, 3이면
				Intent intent = new Intent(this, LoadingActivity.class);
				intent.putExtra("MISSION", mMission + 1);
				startActivity(intent);
				finish();
			}
		}
	}

	private void goToMission1Stage(int stage) {

		Intent intent = new Intent(this, StageTutorialActivity.class);

		// Stages 1 to 8 are passed on as the STAGE extra. Any other number starts
		// StageTutorialActivity without a STAGE extra. No MISSION extra is set here.
		switch (stage) {
		case 1:
			intent.putExtra("STAGE", 1);
			break;
		case 2:
			intent.putExtra("STAGE", 2);
			break;
		case 3:
			intent.putExtra("STAGE", 3);
			break;
		case 4:
			intent.putExtra("STAGE", 4);
			break;
		case 5:
			intent.putExtra("STAGE", 5);
			break;
		case 6:
			intent.putExtra("STAGE", 6);
			break;
		case 7:
			intent.putExtra("STAGE", 7);
			break;
		case 8:
			intent.putExtra("STAGE", 8);
			break;
		}

		if (!isNextActivity) {
			isNextActivity = true;

			startActivity(intent);
			finish();
		}
	}

	/**
	 * Starts Mission4_PlayActivity with no extras and, unlike the other navigation methods, does
	 * not finish this activity. isNextActivity still blocks any later navigation from this screen.
	 */
	private void goToMission4Stage(int stage) {
		if (!isNextActivity) {
			isNextActivity = true;

			Intent intent = new Intent(this, Mission4_PlayActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Opens a fresh instance of this activity with the given result type. This instance is
	 * finished, so only the new result screen remains.
	 */
	private void goToResultActivity(int type) {
		if (!isNextActivity) {
			isNextActivity = true;

			Intent intent = new Intent(this, ResultActivity.class);
			intent.putExtra("MISSION", 4);
			intent.putExtra("TYPE", type);
			startActivity(intent);
			finish();
		}
	}

}
