/*
 * Plays a bundled logo video, records the device language in C.isKorean, then opens the
 * HzAmsActivity screen and waits for its result. When that screen returns result code 1000 the app
 * closes. Any other result schedules message 0 on mHandler, which opens the connect screen after
 * SKIP_TIME milliseconds.
 */
package com.weldebex.android.casualgame;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.hzcore.ams.activity.HzAmsActivity;

import java.util.Locale;

public class IntroActivity extends Activity {
	public static final String TAG = IntroActivity.class.getSimpleName();
	/**
	 * Delay in milliseconds before message 0 opens the connect screen.
	 */
	private final int SKIP_TIME = 2000;
	private boolean SHOW_AMS = true;
	private boolean SHOW_INTRO = true;
	private VideoView videoIntro;
	private LinearLayout layoutIntro;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		// Message 0 is the only value handled. onDestroy removes it, so no navigation fires after
		// the activity is gone.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					goToActivity(ConnectActivity.class);
					break;
				}
			}
		};

		// Runs before either path so C.isKorean is set before later screens read it.
		getSystemLanguageInfo();
		if (SHOW_INTRO) {
			initLayout();
			playIntroVideo();
		} else {
			checkAMS();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 3000, which checkAMS uses, is handled. For example, any result code
		// other than 1000, including a cancel, leads to ConnectActivity 2000 ms later.
		if (requestCode == 3000) {
			if (resultCode == 1000) {
				Log.i(TAG, "*** resultCode = " + resultCode);
				finish();
			} else {
				mHandler.sendEmptyMessageDelayed(0, SKIP_TIME);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			mHandler.removeMessages(0);
		}
		super.onDestroy();
	}

	private void initLayout() {
		videoIntro = (VideoView) findViewById(R.id.videoIntro);
		videoIntro.setVisibility(View.VISIBLE);
		layoutIntro = (LinearLayout) findViewById(R.id.layoutIntro);
		layoutIntro.setVisibility(View.GONE);
	}

	private void playIntroVideo() {
		// 동영상 시작
		Uri uri = Uri.parse("android.resource://"
				+ "com.weldebex.android.casualgame" + "/" + R.raw.weldebex_logo);
		// The URI joins the package name with the raw resource id of the logo video.
		videoIntro.setVideoURI(uri);
		videoIntro.start();

		videoIntro.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// AMS SDK로 이동
				videoIntro.setVisibility(View.GONE);
				// After playback the video view is hidden and layoutIntro is shown. The AMS screen
				// starts only when SHOW_AMS is true; otherwise this screen stays.
				layoutIntro.setVisibility(View.VISIBLE);
				if (SHOW_AMS) {
					checkAMS();
				}
			}
		});
	}

	/**
	 * Any language other than "ko" counts as English.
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

	private void goToActivity(Class<?> className) {
		Intent intent = new Intent(this, className);
		startActivity(intent);
		finish();
	}

	private void checkAMS() {
		// AMS SDK로 이동
		HzAmsActivity.initailze("YOUR_AMS_APP_KEY",
				"YOUR_AMS_SECRET_KEY", "mobile");

		Intent intent = new Intent(this, HzAmsActivity.class);
		startActivityForResult(intent, 3000);
	}

}
