/*
 * Shows the mission 3 pause screen, whose pause buttons send a "show_pause" popup message through
 * C.HzServerMgr, and which reacts to websocket broadcasts by showing or dismissing a pause popup
 * or moving to another screen. A BroadcastReceiver is registered in onCreate and unregistered in
 * onDestroy, and it is the only place the popup opens from. Every move to another screen goes
 * through helpers that share the isNextActivity flag, so only the first one runs.
 */
package com.weldebex.android.casualgame.mission3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.weldebex.android.casualgame.ConnectActivity;
import com.weldebex.android.casualgame.GeneralTutorialActivity;
import com.weldebex.android.casualgame.LoadingActivity;
import com.weldebex.android.casualgame.MainActivity;
import com.weldebex.android.casualgame.R;
import com.weldebex.android.casualgame.ResultActivity;
import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.common.Utility;
import com.weldebex.android.casualgame.popup.DefaultPopup;

public class Mission3_PauseActivity extends Activity {

	public static final String TAG = Mission3_PauseActivity.class.getSimpleName();
	
	private ImageButton btnMission3Pause;
	private ImageButton btnMission3PauseCyberbike;
	
	private DefaultPopup mPausePopup;
	
	private Utility mUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission3_pause);
		
		initData();
		initLatout();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration made in initData during onCreate, so the receiver does not
		// outlive this activity.
		mUtil.unregisterBroadcastReceiver(mReceiver);
		
		super.onDestroy();
	}
	
	private void initData() {
		mUtil = new Utility(this);
		
		// onReceive checks for this same action string, so both places must stay in step.
		mUtil.registerBroadcastReceiver(mReceiver, "com.weldebex.android.websoket.BROADCAST");
	}
	
	private void initLatout() {
		btnMission3Pause = (ImageButton) findViewById(R.id.btnMission3Pause);
		btnMission3Pause.setOnClickListener(mClickListener);
		
		btnMission3PauseCyberbike = (ImageButton) findViewById(R.id.btnMission3PauseCyberbike);
		btnMission3PauseCyberbike.setOnClickListener(mClickListener);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnMission3Pause:
			case R.id.btnMission3PauseCyberbike:
				// Both buttons only send the request; the popup itself opens when a broadcast with
				// type "popup" and value "show_pause" arrives.
				C.HzServerMgr.sendToTV("popup", "show_pause");
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Set by the first navigation helper to run and never cleared, because that helper also
	 * finishes the activity. If a tap and a broadcast both try to navigate, only the first starts
	 * an activity.
	 */
	private boolean isNextActivity = false;
	
	private void goToActivity(Class<?> className) {
		if(!isNextActivity) {
			isNextActivity = true;
			
			Intent intent = new Intent(this, className);
			startActivity(intent);
			finish();
		}
	}
	
	private void goToActivity(Class<?> className, int mission) {
		if(!isNextActivity) {
			isNextActivity = true;
			
			Intent intent = new Intent(this, className);
			intent.putExtra("MISSION", mission);
			// STAGE is added only for mission 1, so the call with mission 3 in onReceive sends
			// MISSION alone.
			if(mission == 1) intent.putExtra("STAGE", 1);
			startActivity(intent);
			finish();
		}
	}
	
	private void goToNextMission() {
		if(!isNextActivity) {
			isNextActivity = true;

			Intent intent = new Intent(this, LoadingActivity.class);
			// The next mission is fixed at 4, because this screen belongs to mission 3.
			intent.putExtra("MISSION", 4);
			startActivity(intent);
			finish();
		}
	}
	
	private void goToResultActivity(int type) {
		if(!isNextActivity) {
			isNextActivity = true;
			
			Intent intent  = new Intent(this, ResultActivity.class);
			intent.putExtra("MISSION", 3);
			intent.putExtra("TYPE", type);
			startActivity(intent);
			finish();
		}
	}
	
	private void  exitGame() {
		if(!isNextActivity) {
			isNextActivity = true;
			
			Intent intent = new Intent(this, ConnectActivity.class);
			// FLOW "quit" tells ConnectActivity why it was opened; the disconnect path in
			// onReceive opens it without this extra.
			intent.putExtra("FLOW", "quit");
			startActivity(intent);
			
			finish();
		}
	}
	
	// Popup
	
	private void showPausePopup() {
		// A new popup is built only if none exists or the last one is no longer showing, so
		// repeated "show_pause" broadcasts do not stack dialogs.
		if(mPausePopup == null || !mPausePopup.isShowing()) {
			mPausePopup = new DefaultPopup(this, DefaultPopup.PAUSE, null);
			mPausePopup.show();
			mPausePopup.setBtnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					// Each button sends its matching value to the TV and dismisses the popup; only
					// main menu and exit also leave this screen.
					case R.id.layoutBtnPopupResume:
						C.HzServerMgr.sendToTV("popup", "resume");
						mPausePopup.dismiss();
						break;
					case R.id.layoutBtnPopupRestart:
						C.HzServerMgr.sendToTV("popup", "restart");
						mPausePopup.dismiss();
						break;
					case R.id.layoutBtnPopupMainMenu:
						C.HzServerMgr.sendToTV("popup", "home");
						mPausePopup.dismiss();
						goToActivity(MainActivity.class);
						break;
					case R.id.layoutBtnPopupExitGame:
						C.HzServerMgr.sendToTV("popup", "quit");
						mPausePopup.dismiss();
						
						exitGame();
						break;
					default:
						break;
					}
				}
			});
		}
	}
	
	// BroadcastReceiver
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equals("com.weldebex.android.websoket.BROADCAST")) {
				String type = intent.getStringExtra("type");
				String value = intent.getStringExtra("val");
				
				// Messages are routed by the "type" extra and then the "val" extra; any pair not
				// listed here is ignored.
				if(type.equals("popup")) {
					if(value.equals("show_pause")) {
						showPausePopup();
					} else if(value.equals("resume")) {
						// Unlike "home" and "quit", this branch dismisses without first checking
						// isShowing.
						if(mPausePopup != null) mPausePopup.dismiss();
					} else if(value.equals("home")) {
						if(mPausePopup != null && mPausePopup.isShowing()) mPausePopup.dismiss();
						
						goToActivity(MainActivity.class);
					} else if(value.equals("quit")) {
						if(mPausePopup != null && mPausePopup.isShowing()) mPausePopup.dismiss();
						
						exitGame();
					} else if(value.equals("next_mission")) {
						goToNextMission();
					}
				} else if(type.equals("flow")) {
					if(value.equals("success")) {
						// A "success" flow message opens the mission 3 result screen with the
						// SUCCESS type.
						goToResultActivity(C.ResultType.SUCCESS);
					}
				} else if(type.equals("run_control")) {
					if(value.equals("cycle_off")) {
						// With mission 3 the tutorial intent carries MISSION 3 and no STAGE.
						goToActivity(GeneralTutorialActivity.class, 3);
					}
				} else if(type.equals("protocol")) {
					if(value.equals("disconnect")) {
						goToActivity(ConnectActivity.class);
					}
				}
			}
		}
	};
}
