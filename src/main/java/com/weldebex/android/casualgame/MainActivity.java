/*
 * Home screen offering story mode and game mode, shown in the language set by C.isKorean. Choosing
 * a mode tells the TV, opens the next screen and records the choice in C.MODE, which
 * GeneralTutorialActivity reads when back is pressed. Back opens a quit popup whose Yes returns to
 * the connect screen, and a disconnect broadcast does the same. isNextActivity lets only the first
 * of these navigations start a screen.
 */
package com.weldebex.android.casualgame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.common.Utility;
import com.weldebex.android.casualgame.popup.DefaultPopup;

import java.util.Locale;

public class MainActivity extends Activity {
	public static final String TAG = MainActivity.class.getSimpleName();
	private ImageButton btnGameMode, btnStoryMode;
	private boolean isNextActivity = false;

	private DefaultPopup mQuitPopup;
	private Utility mUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 시스템 언어 설정
		setSystemLanguage(C.isKorean);

		// The language was applied just before, so the home layout's strings inflate in it.
		setContentView(R.layout.activity_home);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initData();
		initLayout();
	}

	@Override
	public void onBackPressed() {
		showQuitPopup();
	}

	@Override
	protected void onDestroy() {
		mUtil.unregisterBroadcastReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Same locale setup as the tutorial screen. It then calls getSystemLanguageInfo, which reads
	 * the applied configuration back into C.isKorean, so the flag matches what the resources now
	 * use.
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
		getSystemLanguageInfo();
	}

	/**
	 * A "ko" language sets C.isKorean to true; any other language sets it to false.
	 */
	private void getSystemLanguageInfo() {
		// System language check
		Locale sl = getResources().getConfiguration().locale;
		if (sl.getLanguage().equals("ko")) {
			Log.d(TAG, "***** 한국어 *****");
			C.isKorean = true;
		} else {
			Log.d(TAG, "***** 영어 *****");
			C.isKorean = false;
		}
	}

	private void initData() {
		mUtil = new Utility(this);
		mUtil.registerBroadcastReceiver(mReceiver,
				"com.weldebex.android.websoket.BROADCAST");
	}

	private void initLayout() {
		btnGameMode = (ImageButton) findViewById(R.id.btnGameMode);
		btnGameMode.setOnClickListener(mClickListener);
		btnStoryMode = (ImageButton) findViewById(R.id.btnStoryMode);
		btnStoryMode.setOnClickListener(mClickListener);
	}

	private void goToActivity(Class<?> className) {
		if (!isNextActivity) {
			isNextActivity = true;
			Intent intent = new Intent(this, className);
			startActivity(intent);
			finish();
		}
	}

	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Setting C.MODE after startActivity still takes effect before the new screen's code
			// runs, since that screen starts only after this handler returns. If a navigation has
			// already begun, the TV message and the mode change still happen, but no second screen
			// opens.
			case R.id.btnStoryMode:
				C.HzServerMgr.sendToTV("flow", "story_mode");
				goToActivity(LoadingActivity.class);
				C.MODE = C.STORY_MODE;
				break;
			case R.id.btnGameMode:
				C.HzServerMgr.sendToTV("flow", "game_mode");
				goToActivity(GameModeActivity.class);
				C.MODE = C.GAME_MODE;
				break;
			}
		}

	};

	/**
	 * Each back press builds a new DefaultPopup and replaces mQuitPopup. Yes starts
	 * ConnectActivity, unless a navigation has already begun, and closes the popup; No only closes
	 * it.
	 */
	private void showQuitPopup() {
		mQuitPopup = new DefaultPopup(this, DefaultPopup.QUIT, null);
		mQuitPopup.show();
		mQuitPopup.setPopupQuitDescription(R.string.popup_desc_exit);
		mQuitPopup.setBtnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnPopupYes:
					goToActivity(ConnectActivity.class);
					mQuitPopup.dismiss();
					break;
				case R.id.btnPopupNo:
					mQuitPopup.dismiss();
					break;
				}
			}

		});
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.weldebex.android.websoket.BROADCAST")) {
				String type = intent
						.getStringExtra("type");
				String value = intent.getStringExtra("val");

				if (type.equals("popup")) {
					if (value.equals("show_quit")) {
					} else if (value.equals("resume")) {
					}
				} else if (type.equals("protocol")) {
					// A disconnect from the server returns to the connect screen.
					if (value.equals("disconnect")) {
						goToActivity(ConnectActivity.class);
					}
				}
			}
		}
	};

}
