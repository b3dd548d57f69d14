/*
 * Runs a frame animation over a background while the TV side plays a movie. The screen leaves only
 * when a broadcast reports the end of a movie or a disconnect. The skip button just asks the TV to
 * skip, and the "_end" broadcast that follows does the navigation. The MISSION extra chooses the
 * background, and isNextActivity lets only the first navigation start a screen.
 */
package com.weldebex.android.casualgame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.common.Utility;

public class LoadingActivity extends Activity {
	public static final String TAG = LoadingActivity.class.getSimpleName();
	private RelativeLayout layoutLoadingBg;
	private ImageView imgLoadingText;
	private ImageButton btnLoadingSkip;
	private AnimationDrawable mFrameAnim;

	private Utility mUtil;
	private int mMission = 1;
	/**
	 * One guard shared by goToActivity and goGeneralTutorial, so two end events arriving close
	 * together start only one screen.
	 */
	private boolean isNextActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getIntentToMissionInfo();
		initData();
		initLayout();
	}
	
	/**
	 * Overridden with an empty body so the back key cannot leave this screen; only broadcasts move
	 * on.
	 */
	@Override
	public void onBackPressed() {
		// Back is ignored while loading
	}

	private void getIntentToMissionInfo() {
		mMission = getIntent().getIntExtra("MISSION", 1);
	}

	@Override
	protected void onDestroy() {
		// Stops the animation started in initLayout and unregisters the receiver registered in
		// initData.
		mFrameAnim.stop();
		mUtil.unregisterBroadcastReceiver(mReceiver);
		super.onDestroy();
	}

	private void initData() {
		mUtil = new Utility(this);
		mUtil.registerBroadcastReceiver(mReceiver,
				"com.weldebex.android.websoket.BROADCAST");
	}

	private void initLayout() {
		layoutLoadingBg = (RelativeLayout) findViewById(R.id.layoutLoadingBg);
		imgLoadingText = (ImageView) findViewById(R.id.imgLoadingText);
		// The cast requires the layout to give imgLoadingText an AnimationDrawable background;
		// start then runs its frames.
		mFrameAnim = (AnimationDrawable) imgLoadingText.getBackground();
		mFrameAnim.start();
		btnLoadingSkip = (ImageButton) findViewById(R.id.btnLoadingSkip);
		btnLoadingSkip.setOnClickListener(mClickListener);

		initBackground(mMission);
	}

	/**
	 * Mission 1 and every other value both end with img_loading_bg.
	 */
	private void initBackground(int mission) {
		int imgRes = R.drawable.img_loading_bg;
		switch (mission) {
		case 1:
			imgRes = R.drawable.img_loading_bg;
			break;
		}
		layoutLoadingBg.setBackgroundResource(imgRes);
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
	 * Passes the mission number on so GeneralTutorialActivity shows that mission's tutorial.
	 */
	private void goGeneralTutorial(int mission) {
		if (!isNextActivity) {
			isNextActivity = true;
			Intent intent = new Intent(this, GeneralTutorialActivity.class);
			intent.putExtra("MISSION", mission);
			startActivity(intent);
			finish();
		}
	}

	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sends only the skip request; the screen changes once the TV answers with an end
			// event.
			C.HzServerMgr.sendToTV("movie", "skip");
		}

	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.weldebex.android.websoket.BROADCAST")) {
				String type = intent
						.getStringExtra("type");
				String value = intent.getStringExtra("val");

				// Each missionN_end opens the general tutorial for mission N; for example,
				// mission3_end gives MISSION=3. intro_end and ending_end both go to the main
				// screen. The protocol check below is a separate if, but a type can match only one
				// of the two.
				if (type.equals("movie")) {
					if (value.equals("intro_end")) {
						goToActivity(MainActivity.class);
					} else if (value.equals("mission1_end")) {
						goGeneralTutorial(1);
					} else if (value.equals("mission2_end")) {
						goGeneralTutorial(2);
					} else if (value.equals("mission3_end")) {
						goGeneralTutorial(3);
					} else if (value.equals("mission4_end")) {
						goGeneralTutorial(4);
					} else if (value.equals("ending_end")) {
						goToActivity(MainActivity.class);
					}
				}
				if (type.equals("protocol")) {
					if (value.equals("disconnect")) {
						goToActivity(ConnectActivity.class);
					}
				}
			}
		}
	};

}
