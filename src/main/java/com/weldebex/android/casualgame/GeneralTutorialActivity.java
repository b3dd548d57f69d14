/*
 * Shows the introduction screen for one mission, then acts on commands that arrive as local
 * broadcasts. onCreate applies the language held in C.isKorean, reads the MISSION extra, registers
 * the receiver, and fills either the portrait or the landscape layout for that mission. The OK
 * button only reports "tutorial_ok" to the TV. Moving on happens when a broadcast arrives, and
 * isNextActivity lets only the first goToActivity call start a screen. The back key picks its
 * destination from C.MODE.
 */
package com.weldebex.android.casualgame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.common.Utility;
import com.weldebex.android.casualgame.mission3.Mission3_PauseActivity;

import java.util.Locale;

public class GeneralTutorialActivity extends Activity {
	public static final String TAG = "GeneralTutorialActivity";
	private RelativeLayout layoutGeneralTutorialP, layoutGeneralTutorialL;
	private ImageView imgGeneralMissionLabel, imgGeneralMissionLabelL;
	private ImageView imgGeneralMissionSubLabel, imgGeneralMissionSubLabelL;
	private TextView textGeneralMissionDesc, textGeneralMissionDescL;
	private ImageView imgGeneralStageDesc, imgGeneralStageDescL;
	private ImageButton btnGeneralOK, btnGeneralOKL;

	private Utility mUtil;
	/**
	 * Defaults to 1 and is replaced in onCreate by the MISSION extra, which also falls back to 1
	 * when absent.
	 */
	private int mMission = 1;
	/**
	 * Set by the first goToActivity call, so later broadcasts or back presses cannot start a
	 * second screen while this one is finishing.
	 */
	private boolean isNextActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 시스템 언어 설정
		setSystemLanguage(C.isKorean);
		// The locale is applied before inflation so the layout's strings resolve in the chosen
		// language.
		setContentView(R.layout.activity_general_tutorial);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Order matters: mMission must be read before initLayout picks a layout, and mUtil must
		// exist before onDestroy unregisters through it.
		getIntentMissionInfo();
		initData();
		initLayout();
	}

	/**
	 * Builds a "ko" or "en" Locale from the flag, makes it the JVM default and pushes it into the
	 * base context's resources, so later getString calls and inflated text use it.
	 */
	private void setSystemLanguage(boolean isKorean) {
		// 시스템 언어 설정
		Locale locale = null;
		if (isKorean) {
			locale = new Locale("ko");
			Log.i(TAG, "한국어로 설정");
		} else {
			locale = new Locale("en");
			Log.i(TAG, "영어로 설정");
		}
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	@Override
	public void onBackPressed() {
		// With no server manager the back key does nothing. When C.MODE is GAME_MODE the TV is
		// told "game_mode" and the game mode screen opens; in any other mode it is told "home" and
		// the main screen opens.
		if (C.HzServerMgr != null) {
			if (C.MODE == C.GAME_MODE) {
				C.HzServerMgr.sendToTV("flow", "game_mode");
				goToActivity(GameModeActivity.class);
			} else {
				C.HzServerMgr.sendToTV("popup", "home");
				goToActivity(MainActivity.class);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initData.
		mUtil.unregisterBroadcastReceiver(mReceiver);
		super.onDestroy();
	}

	private void getIntentMissionInfo() {
		mMission = getIntent().getIntExtra("MISSION", 1);
		Log.d(TAG, "*** mission = " + mMission);
	}

	private void initData() {
		mUtil = new Utility(this);
		mUtil.registerBroadcastReceiver(mReceiver,
				"com.weldebex.android.websoket.BROADCAST");
	}

	private void initLayout() {
		layoutGeneralTutorialP = (RelativeLayout) findViewById(R.id.layoutGeneralTutorialP);
		layoutGeneralTutorialL = (RelativeLayout) findViewById(R.id.layoutGeneralTutorialL);
		imgGeneralMissionLabel = (ImageView) findViewById(R.id.imgGeneralMissionLabel);
		imgGeneralMissionLabelL = (ImageView) findViewById(R.id.imgGeneralMissionLabelL);
		imgGeneralMissionSubLabel = (ImageView) findViewById(R.id.imgGeneralMissionSubLabel);
		imgGeneralMissionSubLabelL = (ImageView) findViewById(R.id.imgGeneralMissionSubLabelL);
		textGeneralMissionDesc = (TextView) findViewById(R.id.textGeneralMissionDesc);
		textGeneralMissionDescL = (TextView) findViewById(R.id.textGeneralMissionDescL);
		imgGeneralStageDesc = (ImageView) findViewById(R.id.imgGeneralStageDesc);
		imgGeneralStageDescL = (ImageView) findViewById(R.id.imgGeneralStageDescL);
		btnGeneralOK = (ImageButton) findViewById(R.id.btnGeneralOK);
		btnGeneralOK.setOnClickListener(mClickListener);
		btnGeneralOKL = (ImageButton) findViewById(R.id.btnGeneralOKL);
		btnGeneralOKL.setOnClickListener(mClickListener);

		// Only mission 2 locks the screen to landscape and fills the L views; missions 1, 3 and 4
		// fill the portrait views. A value outside 1 to 4 matches no case, so both layouts keep
		// the visibility set in the XML.
		switch (mMission) {
		case 1:
			layoutGeneralTutorialP.setVisibility(View.VISIBLE);
			layoutGeneralTutorialL.setVisibility(View.GONE);
			imgGeneralMissionLabel
					.setBackgroundResource(R.drawable.img_general_mission_1);
			imgGeneralMissionSubLabel
					.setBackgroundResource(R.drawable.img_mission1_help_txt);
			textGeneralMissionDesc.setText(R.string.general_mission1);
			imgGeneralStageDesc
					.setBackgroundResource(R.drawable.img_frame_tuto);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			layoutGeneralTutorialP.setVisibility(View.GONE);
			layoutGeneralTutorialL.setVisibility(View.VISIBLE);
			imgGeneralMissionLabelL
					.setBackgroundResource(R.drawable.img_general_mission_2);
			imgGeneralMissionSubLabelL
					.setBackgroundResource(R.drawable.img_mission2_find_txt);
			textGeneralMissionDescL.setText(R.string.general_mission2);
			imgGeneralStageDescL
					.setBackgroundResource(R.drawable.img_general_mission2_frame);
			break;
		case 3:
			layoutGeneralTutorialP.setVisibility(View.VISIBLE);
			layoutGeneralTutorialL.setVisibility(View.GONE);
			imgGeneralMissionLabel
					.setBackgroundResource(R.drawable.img_general_mission_3);
			imgGeneralMissionSubLabel
					.setBackgroundResource(R.drawable.img_mission3_run_txt);
			textGeneralMissionDesc.setText(getString(R.string.general_mission3));
			imgGeneralStageDesc
					.setBackgroundResource(R.drawable.img_general_mission3_frame);
			// Mission 3 is the only case that swaps the OK button image.
			btnGeneralOK.setBackgroundResource(R.drawable.btn_general_ok_3);
			break;
		case 4:
			layoutGeneralTutorialP.setVisibility(View.VISIBLE);
			layoutGeneralTutorialL.setVisibility(View.GONE);
			imgGeneralMissionLabel
					.setBackgroundResource(R.drawable.img_general_mission_4);
			imgGeneralMissionSubLabel
					.setBackgroundResource(R.drawable.img_mission4_catch);
			textGeneralMissionDesc.setText(R.string.general_mission4);
			imgGeneralStageDesc
					.setBackgroundResource(R.drawable.img_general_mission4_frame);
			break;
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
	 * For example, mission 1 sends MISSION=1 and STAGE=1, while mission 3 sends MISSION=3 with no
	 * STAGE extra.
	 */
	private void goToActivity(Class<?> className, int mission) {
		if (!isNextActivity) {
			isNextActivity = true;
			Intent intent = new Intent(this, className);
			intent.putExtra("MISSION", mission);
			if (mission == 1) {
				intent.putExtra("STAGE", 1);
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Has no isNextActivity guard, so it can still fire after another navigation has started.
	 * MISSION is fixed at 3; the type is SUCCESS or TIMEOUT.
	 */
	private void goToResultActivity(int type) {
		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra("MISSION", 3);
		intent.putExtra("TYPE", type);
		startActivity(intent);
		finish();
	}

	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both OK buttons send the same message and do nothing else here; the screen stays
			// until the TV answers with a broadcast.
			switch (v.getId()) {
			case R.id.btnGeneralOK:
			case R.id.btnGeneralOKL:
				C.HzServerMgr.sendToTV("flow", "tutorial_ok");
				break;
			}
		}

	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Checks are chained by type, then value, and an unknown pair is ignored. flow/loading
			// opens the stage tutorial for the current mission. flow/success and flow/timeout open
			// the result screen. run_control/cycle_on opens the mission 3 pause screen,
			// popup/game_mode opens game mode, and protocol/disconnect returns to the connect
			// screen.
			if (action.equals("com.weldebex.android.websoket.BROADCAST")) {
				String type = intent
						.getStringExtra("type");
				String value = intent.getStringExtra("val");

				if (type.equals("flow")) {
					if (value.equals("loading")) {
						goToActivity(StageTutorialActivity.class, mMission);
					} else if (value.equals("success")) {
						goToResultActivity(C.ResultType.SUCCESS);
					} else if (value.equals("timeout")) {
						goToResultActivity(C.ResultType.TIMEOUT);
					}
				} else if (type.equals("run_control")) {
					if (value.equals("cycle_on")) {
						goToActivity(Mission3_PauseActivity.class);
					}
				} else if (type.equals("popup")) {
					if (value.equals("game_mode")) {
						goToActivity(GameModeActivity.class);
					}
				} else if (type.equals("protocol")) {
					if (value.equals("disconnect")) {
						goToActivity(ConnectActivity.class);
					}
				}
			}
		}
	};

}
