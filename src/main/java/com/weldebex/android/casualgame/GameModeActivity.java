/*
 * Shows the game-mode choices after connecting. Each button tells the TV the chosen mode through
 * the shared C.HzServerMgr, then replaces this screen with a tutorial and passes the mission
 * number or player slot as an extra. Back sends a home popup message to the TV and returns to
 * MainActivity. A protocol/disconnect broadcast sends the player back to ConnectActivity to enter
 * a code again.
 */
package com.weldebex.android.casualgame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.common.Utility;
import com.weldebex.android.casualgame.gamemode.VsMode_TutorialActivity;

public class GameModeActivity extends Activity {
	
	public static final String TAG = GameModeActivity.class.getSimpleName();
	
	private ImageButton btnGameModeVs;
	private ImageButton btnGameModeMission1;
	private ImageButton btnGameModeMission2;
	private ImageButton btnGameModeMission3;
	private ImageButton btnGameModeMission4;
	
	private Utility mUtil;
	
	private boolean isNextActivity = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamemode);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initData();
		initLayout();
	}
	
	@Override
	public void onBackPressed() {
		// Relies on C.HzServerMgr still holding the manager created by ConnectActivity; the
		// message is sent before the screen changes.
		C.HzServerMgr.sendToTV("popup", "home");
		goToActivity(MainActivity.class);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver added in initData; it keeps receiving until onDestroy, even
		// after finish() is called by a navigation.
		mUtil.unregisterBroadcastReceiver(mReceiver);
		super.onDestroy();
	}
	
	private void initData() {
		mUtil = new Utility(this);
		mUtil.registerBroadcastReceiver(mReceiver, "com.weldebex.android.websoket.BROADCAST");
	}
	
	private void initLayout() {
		btnGameModeVs = (ImageButton) findViewById(R.id.btnGameModeVs);
		btnGameModeVs.setOnClickListener(mClickListener);
		btnGameModeMission1 = (ImageButton) findViewById(R.id.btnGameModeMission1);
		btnGameModeMission1.setOnClickListener(mClickListener);
		btnGameModeMission2 = (ImageButton) findViewById(R.id.btnGameModeMission2);
		btnGameModeMission2.setOnClickListener(mClickListener);
		btnGameModeMission3 = (ImageButton) findViewById(R.id.btnGameModeMission3);
		btnGameModeMission3.setOnClickListener(mClickListener);
		btnGameModeMission4 = (ImageButton) findViewById(R.id.btnGameModeMission4);
		btnGameModeMission4.setOnClickListener(mClickListener);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btnGameModeVs:
				C.HzServerMgr.sendToTV("game_mode", "vs_mode");
				goToVsMode();
				break;
				
			case R.id.btnGameModeMission1:
				C.HzServerMgr.sendToTV("game_mode", "mission1");
				goToGeneralTutorial(1);
				break;
				
			case R.id.btnGameModeMission2:
				C.HzServerMgr.sendToTV("game_mode", "mission2");
				goToGeneralTutorial(2);
				break;
				
			case R.id.btnGameModeMission3:
				C.HzServerMgr.sendToTV("game_mode", "mission3");
				goToGeneralTutorial(3);
				break;
				
			case R.id.btnGameModeMission4:
				C.HzServerMgr.sendToTV("game_mode", "mission4");
				goToGeneralTutorial(4);
				break;
			}
		}
	};
	
	/**
	 * Mission buttons 1 to 4 map to MISSION extras 1 to 4 for GeneralTutorialActivity. finish()
	 * removes this screen, so it is not left under the tutorial.
	 */
	private void goToGeneralTutorial(int mission) {
		if(!isNextActivity) {
			isNextActivity = true;
			Intent intent = new Intent(this, GeneralTutorialActivity.class);
			intent.putExtra("MISSION", mission);
			startActivity(intent);
			finish();
		}
	}
	
	private void goToVsMode() {
		// Guarded like the missions, so a quick double tap starts one tutorial.
		if(!isNextActivity) {
			isNextActivity = true;
			Intent intent = new Intent(this, VsMode_TutorialActivity.class);
			// The vs-mode tutorial is always started with USER set to 1 from here.
			intent.putExtra("USER", 1);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Has no isNextActivity check, so each call starts the target and finishes this screen.
	 */
	private void goToActivity(Class<?> className) {
		Intent intent = new Intent(this, className);
		startActivity(intent);
		finish();
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.weldebex.android.websoket.BROADCAST")) {
				String type = intent.getStringExtra("type");
				String val = intent.getStringExtra("val");
				// Only a protocol message with the value disconnect is acted on.
				if(type.equals("protocol")) {
					if(val.equals("disconnect")) {
						goToActivity(ConnectActivity.class);
					}
				}
			}
		}
	};
}
