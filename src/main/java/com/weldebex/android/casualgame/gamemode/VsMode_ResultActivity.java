/*
 * Shows the versus-mode result screen and moves on when buttons are pressed or broadcasts arrive.
 * initLayout shows one of two panels by C.playerNum: with 1 it wires the main-menu and rematch
 * buttons, and with 2 it blinks textVsResultUser2. Button presses send "popup" messages through
 * C.HzServerMgr.sendToTV. Broadcast intents with "type" and "val" extras either start the play,
 * connect or main screens or show NotifyPopup dialogs. Every move goes through goToActivity, which
 * lets only the first request start a screen and finish this one.
 */
package com.weldebex.android.casualgame.gamemode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldebex.android.casualgame.ConnectActivity;
import com.weldebex.android.casualgame.MainActivity;
import com.weldebex.android.casualgame.R;
import com.weldebex.android.casualgame.common.AnimationHelper;
import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.common.Utility;
import com.weldebex.android.casualgame.popup.NotifyPopup;

public class VsMode_ResultActivity extends Activity {
	public static final String TAG = VsMode_ResultActivity.class.getSimpleName();

	private boolean isNextActivity = false;
	
	private NotifyPopup mNotifyPopup;
	private Utility mUtility;
	private AnimationHelper mAnimHelper;
	
	private RelativeLayout layoutVsResultUser1;
	private RelativeLayout layoutVsResultUser2;
	private ImageButton btnVsResultMainMenu;
	private ImageButton btnVsResultMatchAgain;
	private ImageView imgVsUserLabel;
	private TextView textVsResultUser2;

	/**
	 * Only the C.playerNum 1 buttons use this. Main menu sends "home" and leaves at once, while
	 * rematch only sends "restart" and waits for the matching broadcast to reach the play screen.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btnVsResultMainMenu: 
				C.HzServerMgr.sendToTV("popup", "home");	
				goToActivity(MainActivity.class);
				break;
			case R.id.btnVsResultMatchAgain: 
				C.HzServerMgr.sendToTV("popup", "restart");
				break;
			}
		}
	};
	
	String to1p_disconnect_2p = null;
	String to2p_disconnect_1p = null;
	String to2p_restart_1p = null;
	/**
	 * Dispatches first on the "type" extra, then on "val"; any pair not matched below is ignored.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.weldebex.android.websoket.BROADCAST")) {
				String type 	= intent.getStringExtra("type");
				String value 	= intent.getStringExtra("val");
				
				if(type.equals("flow")) {
					if(value.equals("loading")) {							
						// Only the C.playerNum 2 branch of initLayout assigns textVsResultUser2
						// and starts its animation, so the stop is limited to that case.
						if(C.playerNum == 2)
							mAnimHelper.stopAnimation(textVsResultUser2);
						
						goToActivity(VsMode_PlayActivity.class);
					}
				}
				else if(type.equals("popup")) {
					// The "show_pause" and "home" popups appear only on the C.playerNum 2 device.
					if(value.equals("show_pause")) {
						if(C.playerNum == 2) 
							showNotifyPopup(NotifyPopup.PAUSE_1P, R.string.to2p_restart_1p);
					}
					else if(value.equals("home")) {
						if(C.playerNum == 2) 
							showNotifyPopup(NotifyPopup.DISCONNECT_1P, R.string.to2p_disconnect_1p);
					}
					else if(value.equals("restart")) {
						// Any open popup is closed and the blink stopped before both devices move
						// to the play screen.
						if(C.playerNum == 2) {
							if(mNotifyPopup != null)
								mNotifyPopup.dismiss();
							
							mAnimHelper.stopAnimation(textVsResultUser2);
						}
						
						goToActivity(VsMode_PlayActivity.class);
					}
				} 
				else if(type.equals("convergence")) {
					// Disconnect popups from "convergence" appear whatever C.playerNum is.
					if(value.equals("disconnect_user_1")) {
						showNotifyPopup(NotifyPopup.DISCONNECT_1P, R.string.to2p_disconnect_1p);
					}
					else if(value.equals("disconnect_user_2")) {
						showNotifyPopup(NotifyPopup.DISCONNECT_2P, R.string.to1p_disconnect_2p);
					}
				}
				else if(type.equals("protocol")) {
					if(value.equals("disconnect")) {
						goToActivity(ConnectActivity.class);
						finish();
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_gamemode_result);
		// Keeps the display awake while the screen waits for the other device.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		initData();
		initLayout();
	}

	/**
	 * Left empty so the back key does nothing; only the buttons, popups or broadcasts leave this
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
    protected void onDestroy() {
		// Unregistering here balances the registration in initData.
		mUtility.unregisterBroadcastReceiver(mReceiver); 
		if(mNotifyPopup != null) mNotifyPopup.dismiss();
		
		super.onDestroy();
    }
	
	private void initData() {
		mUtility = new Utility(this);
		mAnimHelper = new AnimationHelper(this);
		
		mUtility.registerBroadcastReceiver(mReceiver, "com.weldebex.android.websoket.BROADCAST");
		
		to1p_disconnect_2p= getString(R.string.to1p_disconnect_2p);
		to2p_disconnect_1p= getString(R.string.to2p_disconnect_1p);
		to2p_restart_1p= getString(R.string.to2p_restart_1p);
	}
	
	private void initLayout() {
		layoutVsResultUser1 = (RelativeLayout) findViewById(R.id.layoutVsResultUser1);
		layoutVsResultUser2 = (RelativeLayout) findViewById(R.id.layoutVsResultUser2);
		imgVsUserLabel = (ImageView) findViewById(R.id.imgVsUserLabel);
		
		// Any C.playerNum other than 1 or 2 leaves both panels as laid out and wires no buttons.
		if(C.playerNum == 1) {
			layoutVsResultUser1.setVisibility(View.VISIBLE);
			layoutVsResultUser2.setVisibility(View.GONE);
			
			imgVsUserLabel.setBackgroundResource(R.drawable.img_1p);
			
			btnVsResultMainMenu = (ImageButton) findViewById(R.id.btnVsResultMainMenu);
			btnVsResultMainMenu.setOnClickListener(mClickListener);
			btnVsResultMatchAgain = (ImageButton) findViewById(R.id.btnVsResultMatchAgain);
			btnVsResultMatchAgain.setOnClickListener(mClickListener);
		}
		else if(C.playerNum == 2) {
			layoutVsResultUser1.setVisibility(View.GONE);
			layoutVsResultUser2.setVisibility(View.VISIBLE);
			
			imgVsUserLabel.setBackgroundResource(R.drawable.img_2p);
			
			textVsResultUser2 = (TextView) findViewById(R.id.textVsResultUser2);
			mAnimHelper.startAlphaAnimation(textVsResultUser2);			
		}
	}
	
	/**
	 * A popup that is still showing is dismissed and replaced, so at most one is on screen. The
	 * text is set after show().
	 */
	private void showNotifyPopup(final int type, int textRes) {
		if(mNotifyPopup != null && mNotifyPopup.isShowing())
			mNotifyPopup.dismiss();
		
		mNotifyPopup = new NotifyPopup(this, type);
		mNotifyPopup.show();
		
		mNotifyPopup.setPopupText(textRes);
		
		mNotifyPopup.setBtnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Type 1 opens ConnectActivity and type 2 opens VsMode_TutorialActivity; any other
				// type only dismisses the dialog.
				switch(type) {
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
	
	private void goToActivity(Class<?> className) {
		// For example, a "restart" broadcast after a "loading" one finds the flag already set, so
		// only one play screen starts.
		if(!isNextActivity) {
			isNextActivity = true;
			
			Intent intent = new Intent(this, className);
			
			startActivity(intent);
			finish();
		}
	}
}
