/*
 * Runs the versus-mode waiting screen, where a BlowMeterManager reports decibel readings and a
 * reading above 40 sends a ready message. With C.playerNum 1, a wait panel with a blinking guide
 * shows until a "convergence"/"user_1" broadcast switches to the start panel and starts the meter.
 * With C.playerNum 2, both happen right away in initLayout. Other broadcasts move to the play,
 * game-mode or connect screens, or show disconnect popups, which also stop the meter. Each
 * goToActivity call starts the target screen and finishes this one.
 */
package com.weldebex.android.casualgame.gamemode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldebex.android.casualgame.ConnectActivity;
import com.weldebex.android.casualgame.GameModeActivity;
import com.weldebex.android.casualgame.MainActivity;
import com.weldebex.android.casualgame.R;
import com.weldebex.android.casualgame.blowmeter.BlowMeterManager;
import com.weldebex.android.casualgame.blowmeter.OnBlowMeterListener;
import com.weldebex.android.casualgame.common.AnimationHelper;
import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.common.Utility;
import com.weldebex.android.casualgame.popup.NotifyPopup;

public class VsMode_TutorialActivity extends Activity {
	public static final String TAG = VsMode_TutorialActivity.class.getSimpleName();
	/**
	 * Asset file name loaded in initLayout as the guide text's typeface.
	 */
	private static final String FONT = "helvetica_std.otf";
	
	private boolean DEBUG = true;
	
	private Utility mUtility;
	private BlowMeterManager mBlowMgr;
	private AnimationHelper mAnimHelper;
	
	private NotifyPopup mNotifyPopup;
	
	private RelativeLayout layoutGMTutorial;
	private RelativeLayout layoutGMTutorialWait;
	private RelativeLayout layoutGMTutorialStart;
	private ImageView imgGMTutorialUserLabel;
	private TextView textGMTutorialGuide;	
	private ImageView imgVsUserLabel;
	private ImageView imgGMTutorialCharacter;
	
	/**
	 * Written only by the meter listener. It stays true while readings remain above 40 and is
	 * cleared by any reading at or below 40.
	 */
	private boolean isReady = false;
	
	String to1p_disconnect_2p = null;
	String to2p_disconnect_1p = null;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.weldebex.android.websoket.BROADCAST")) {
				String type 	= intent.getStringExtra("type");
				String value 	= intent.getStringExtra("val");
				
				if(type.equals("flow")) {
					if(value.equals("loading")) {
						goToActivity(VsMode_PlayActivity.class);								
					}
				} 
				else if(type.equals("convergence")) {						
					// Hides the blinking guide, swaps to the start panel and starts the meter. On
					// the C.playerNum 2 device this repeats steps that initLayout already took.
					if(value.equals("user_1")) {
						mAnimHelper.stopAnimation(textGMTutorialGuide);
						initStartLayout();
						initBlowMeter();
					}
					else if(value.equals("disconnect_user_2")) {
						showNotifyPopup(NotifyPopup.DISCONNECT_2P, R.string.to1p_disconnect_2p);
					}
					else if(value.equals("disconnect_user_1")) {
						showNotifyPopup(NotifyPopup.DISCONNECT_1P, R.string.to2p_disconnect_1p);
					}
				}
				else if(type.equals("popup")) {
					if(value.equals("game_mode")) {
						// The game-mode screen is reached only through this broadcast or the back
						// key.
						goToActivity(GameModeActivity.class);
					}
				}
				else if(type.equals("protocol")) {
					if(value.equals("disconnect")) {
						goToActivity(ConnectActivity.class);
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_gamemode_tutorial);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		initData();
		initLayout();
	}

	@Override
	public void onBackPressed() {
		// Only the C.playerNum 1 device reacts to the back key. Both branches send "home" first,
		// and C.MODE decides whether the game-mode or main screen opens.
		if(C.playerNum == 1) {
			if(C.MODE == C.GAME_MODE) {
				C.HzServerMgr.sendToTV("popup", "home");
				
				goToActivity(GameModeActivity.class);
			}
			else {
				C.HzServerMgr.sendToTV("popup", "home");
				
				goToActivity(MainActivity.class);
			}
				
		}
	}
	
	@Override
    protected void onDestroy() {
        // The meter is stopped and dropped before the receiver goes, so no readings arrive after
        // destruction.
        if(mBlowMgr != null) {
        	mBlowMgr.stopBlowMeter();
        	mBlowMgr = null;
        }
        
        mUtility.unregisterBroadcastReceiver(mReceiver); 
        if(mNotifyPopup != null) mNotifyPopup.dismiss();
        
        super.onDestroy();
    }
	
	private void initData() {
		mUtility = new Utility(this);
		mAnimHelper = new AnimationHelper(this);
		
		mUtility.registerBroadcastReceiver(mReceiver, "com.weldebex.android.websoket.BROADCAST");
		
		to1p_disconnect_2p = getString(R.string.to1p_disconnect_2p);
		to2p_disconnect_1p = getString(R.string.to2p_disconnect_1p);		
	}
	
	private void initBlowMeter() {
		// Called once per "user_1" broadcast; a repeat keeps the one manager, whose running meter
		// ignores the second start.
		if(mBlowMgr == null) mBlowMgr = new BlowMeterManager(this);
		// Readings of 45, 50, 30 and 42 send ready at 45, nothing at 50, reset the latch at 30 and
		// send again at 42.
		mBlowMgr.startBlowMeter(new OnBlowMeterListener() {			
			@Override
			public void onNoiseDecibel(int decibel) {
				// Report ready once per blow above the threshold
				if(decibel > 40) {										
					if(!isReady) {
						isReady = true;
						
						// The message names which device is ready; any other C.playerNum sets the
						// latch but sends nothing.
						if(C.playerNum == 1)
							C.HzServerMgr.sendToTV("flow", "user1_ready");
						else if(C.playerNum == 2)
							C.HzServerMgr.sendToTV("flow", "user2_ready");
					}
				}
				else if(decibel <= 40) {					
					isReady = false;					
				}
			}
		});
	}
	
	private void initLayout() {
		layoutGMTutorial = (RelativeLayout) findViewById(R.id.layoutGMtutorial);
		layoutGMTutorialWait = (RelativeLayout) findViewById(R.id.layoutGMTutorialWait);
		layoutGMTutorialStart = (RelativeLayout) findViewById(R.id.layoutGMTutorialStart);
		
		imgVsUserLabel = (ImageView) findViewById(R.id.imgVsUserLabel);
		imgGMTutorialUserLabel = (ImageView) findViewById(R.id.imgGMTutorialUserLabel);
		imgGMTutorialCharacter= (ImageView) findViewById(R.id.imgGMTutorialCharacter);
		
		textGMTutorialGuide = (TextView) findViewById(R.id.textGMTutorialGuide);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), FONT);
		textGMTutorialGuide.setTypeface(tf);
		
		// Player 1 waits for the other device, while player 2 goes straight to the start panel and
		// the running meter.
		if(C.playerNum == 1) {
			layoutGMTutorial.setBackgroundResource(R.drawable.img_vs_waiting_1p_bg);
			layoutGMTutorialWait.setVisibility(View.VISIBLE);
			layoutGMTutorialStart.setVisibility(View.GONE);
			
			imgGMTutorialCharacter.setBackgroundResource(R.drawable.img_character_1p);			
			imgVsUserLabel.setBackgroundResource(R.drawable.img_1p);
			imgGMTutorialUserLabel.setBackgroundResource(R.drawable.img_player1);
			
			mAnimHelper.startAlphaAnimation(textGMTutorialGuide);
		}
		else if(C.playerNum == 2) {			
			initStartLayout();			
			initBlowMeter();
			
			layoutGMTutorial.setBackgroundResource(R.drawable.img_vs_waiting_2p_bg);
			
			imgVsUserLabel.setBackgroundResource(R.drawable.img_2p);
			imgGMTutorialUserLabel.setBackgroundResource(R.drawable.img_player2);
			// Player 2 makes the character visible explicitly, whatever the layout's own setting.
			imgGMTutorialCharacter.setVisibility(View.VISIBLE);			
			imgGMTutorialCharacter.setBackgroundResource(R.drawable.img_character_2p);
			
			// Player 2 hides the guide instead of animating it, so only player 1's guide is
			// stopped by the "user_1" broadcast.
			textGMTutorialGuide.setVisibility(View.GONE);			
		}
	}
	
	/**
	 * Called from initLayout for player 2 and from the "user_1" broadcast.
	 */
	private void initStartLayout() {
		layoutGMTutorialWait.setVisibility(View.GONE);
		layoutGMTutorialStart.setVisibility(View.VISIBLE);
	}
	
	private void goToActivity(Class<?> className) {
		Intent intent= new Intent(this, className);
		startActivity(intent);
		finish();
	}
	
	private void showNotifyPopup(final int type, int textRes) {
		// The meter is stopped so no ready message goes out while a disconnect popup is up. It is
		// not restarted here.
		if(mBlowMgr != null)
			mBlowMgr.stopBlowMeter();
		
		if(mNotifyPopup != null && mNotifyPopup.isShowing())
			mNotifyPopup.dismiss();
		
		mNotifyPopup = new NotifyPopup(this, type);
		mNotifyPopup.show();
		
		mNotifyPopup.setPopupText(textRes);
		
		mNotifyPopup.setBtnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				switch(type) {
				case 1:
					goToActivity(ConnectActivity.class);
					break;
				case 2:
					// Type 2 opens a fresh instance of this same screen, so the wait and meter
					// setup run again from onCreate.
					goToActivity(VsMode_TutorialActivity.class);
					break;
				}
				
				mNotifyPopup.dismiss();				
			}
		});
	}
}
