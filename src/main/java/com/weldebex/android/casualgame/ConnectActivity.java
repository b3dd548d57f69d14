/*
 * Lets the player type a four-digit code on an on-screen keypad, then creates a websocket server
 * manager and asks it to connect to the TV address that Utility derives from that code. Digits
 * fill four one-character fields left to right, and OK goes ahead only when all four are filled.
 * Replies arrive as broadcasts: user_1 or user_2 sets C.playerNum, and korean or english sets
 * C.isKorean. A default or vs_mode reply opens the next screen once a player number is set. The
 * manager lives in the shared static C.HzServerMgr, and isInitHzServerMgr guards its start and
 * stop.
 */
package com.weldebex.android.casualgame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.common.Utility;
import com.weldebex.android.casualgame.gamemode.VsMode_TutorialActivity;
import com.weldebex.android.casualgame.popup.DefaultPopup;
import com.weldebex.android.casualgame.websocket.HzServerManager;
import com.weldebex.android.websocket.util.HzUtility;

public class ConnectActivity extends Activity {

	public static final String TAG = ConnectActivity.class.getSimpleName();
	
	private ImageButton btnConnect1;
	private ImageButton btnConnect2;
	private ImageButton btnConnect3;
	private ImageButton btnConnect4;
	private ImageButton btnConnect5;
	private ImageButton btnConnect6;
	private ImageButton btnConnect7;
	private ImageButton btnConnect8;
	private ImageButton btnConnect9;
	private ImageButton btnConnect0;
	private ImageButton btnConnectBack;
	private ImageButton btnConnectOK;
	
	private EditText editConnect1;
	private EditText editConnect2;
	private EditText editConnect3;
	private EditText editConnect4;
	
	private String mConnectIP;
	/**
	 * Local port given to initWsServerMgr; mConnectPort is the port sent with the TV address to
	 * initCvgMgr.
	 */
	private int mPort = 8887;
	private int mConnectPort = 8080;
	
	private String mConnectAppId = "YOUR_APP_ID";
	
	/**
	 * Set by goToActivity so that repeated broadcasts open a single next screen; cleared again in
	 * onNewIntent.
	 */
	private boolean isNextActivity = false;
	/**
	 * True while C.HzServerMgr holds a manager created here; start and stop do nothing while it is
	 * false.
	 */
	private boolean isInitHzServerMgr = false;
	
	private boolean TEST = false;
	
	private DefaultPopup mQuitPopup = null;
	private Utility mUtil;
	private HzUtility mHzUtil;
	
	String wrong_input_code = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initData();
		initLayout();
		// With TEST false, as declared, no server starts here; it starts when OK is pressed with a
		// full code.
		if(TEST) {
			initWebSocketServer();
			startWebSocketServer();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// An intent whose FLOW extra is quit closes this screen. Any other intent resets the
		// player number and the next-screen guard and tears down the server, so a fresh code can
		// be entered.
		String flow = intent.getStringExtra("FLOW");
		if(flow != null && flow.equals("quit")) {
			finish();
		} else {
			C.playerNum = 0;
			isNextActivity = false;
			stopWebSocketServer();
			if(TEST) {
				initWebSocketServer();
				startWebSocketServer();
				Log.e(TAG, "onNewIntent : 접속종료 후 재실행");
			}
			super.onNewIntent(intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		showQuitPopup();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver added in initData and stops any server still running, which
		// leaves C.HzServerMgr null.
		mUtil.unregisterBroadcastReceiver(mReceiver);
		stopWebSocketServer();
		super.onDestroy();
	}
	
	private void initData() {
		mUtil = new Utility(this);
		mHzUtil = new HzUtility(this);
		// Registered before any server exists, so replies to a connect started later by OK reach
		// mReceiver.
		mUtil.registerBroadcastReceiver(mReceiver, "com.weldebex.android.websoket.BROADCAST");
		mUtil.setDeviceType(Build.MODEL);
		Log.d(TAG, "My IP Address = " + mHzUtil.getMyIPAddress());
		
		wrong_input_code = getString(R.string.wrong_input_code);
	}
	
	private void initLayout() {
		editConnect1 = (EditText) findViewById(R.id.editConnect1);
		editConnect2 = (EditText) findViewById(R.id.editConnect2);
		editConnect3 = (EditText) findViewById(R.id.editConnect3);
		editConnect4 = (EditText) findViewById(R.id.editConnect4);
		btnConnect1 = (ImageButton) findViewById(R.id.btnConnect1);
		btnConnect2 = (ImageButton) findViewById(R.id.btnConnect2);
		btnConnect3 = (ImageButton) findViewById(R.id.btnConnect3);
		btnConnect4 = (ImageButton) findViewById(R.id.btnConnect4);
		btnConnect5 = (ImageButton) findViewById(R.id.btnConnect5);
		btnConnect6 = (ImageButton) findViewById(R.id.btnConnect6);
		btnConnect7 = (ImageButton) findViewById(R.id.btnConnect7);
		btnConnect8 = (ImageButton) findViewById(R.id.btnConnect8);
		btnConnect9 = (ImageButton) findViewById(R.id.btnConnect9);
		btnConnect0 = (ImageButton) findViewById(R.id.btnConnect0);
		btnConnectBack = (ImageButton) findViewById(R.id.btnConnectBack);
		btnConnectOK = (ImageButton) findViewById(R.id.btnConnectOK);
		
		btnConnect1.setOnClickListener(mBtnClickListener);
		btnConnect2.setOnClickListener(mBtnClickListener);
		btnConnect3.setOnClickListener(mBtnClickListener);
		btnConnect4.setOnClickListener(mBtnClickListener);
		btnConnect5.setOnClickListener(mBtnClickListener);
		btnConnect6.setOnClickListener(mBtnClickListener);
		btnConnect7.setOnClickListener(mBtnClickListener);
		btnConnect8.setOnClickListener(mBtnClickListener);
		btnConnect9.setOnClickListener(mBtnClickListener);
		btnConnect0.setOnClickListener(mBtnClickListener);
		btnConnectBack.setOnClickListener(mBtnClickListener);
		btnConnectOK.setOnClickListener(mBtnClickListener);
	}
	
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btnConnect1:
				setConnectNumber(1);	break;
			case R.id.btnConnect2:
				setConnectNumber(2);	break;
			case R.id.btnConnect3:
				setConnectNumber(3);	break;
			case R.id.btnConnect4:
				setConnectNumber(4);	break;
			case R.id.btnConnect5:
				setConnectNumber(5);	break;
			case R.id.btnConnect6:
				setConnectNumber(6);	break;
			case R.id.btnConnect7:
				setConnectNumber(7);	break;
			case R.id.btnConnect8:
				setConnectNumber(8);	break;
			case R.id.btnConnect9:
				setConnectNumber(9);	break;
			case R.id.btnConnectBack:
				removeConnectNumber();	break;
			case R.id.btnConnect0:
				setConnectNumber(0);	break;
			case R.id.btnConnectOK:
				// A partial code only shows a toast. Four digits create and start a fresh manager,
				// since initWebSocketServer stops any earlier one, and then connect with the
				// joined code; fields 1, 2, 0, 7 give "1207".
				if(isSetNumber()) {
					if(!TEST) {
						initWebSocketServer();
						startWebSocketServer();
					}
					String secretCode = getSecretCode();
					requestConnectToTV(secretCode);
				} else {
					Utility.showToast(ConnectActivity.this, wrong_input_code);
				}
				break;
			}
		}
	};
	
	private void setConnectNumber(int num) {
		// Writes the digit into the first empty field, scanning left to right, and ignores the
		// press when all four are full. Pressing 4 then 2 gives "4", "2", "", "".
		if(editConnect1.getText().toString().equals("")) {
			editConnect1.setText(new StringBuilder().append(num).toString());
		} else if(editConnect2.getText().toString().equals("")) {
			editConnect2.setText(new StringBuilder().append(num).toString());
		} else if(editConnect3.getText().toString().equals("")) {
			editConnect3.setText(new StringBuilder().append(num).toString());
		} else if(editConnect4.getText().toString().equals("")) {
			editConnect4.setText(new StringBuilder().append(num).toString());
		}
	}
	
	private void removeConnectNumber() {
		// Clears the last filled field, scanning right to left, so it undoes the latest digit;
		// with every field empty it does nothing.
		if(!editConnect4.getText().toString().equals("")) {
			editConnect4.setText("");
		} else if(!editConnect3.getText().toString().equals("")) {
			editConnect3.setText("");
		} else if(!editConnect2.getText().toString().equals("")) {
			editConnect2.setText("");
		} else if(!editConnect1.getText().toString().equals("")) {
			editConnect1.setText("");
		}
	}
	
	private boolean isSetNumber() {
		return !editConnect1.getText().toString().equals("") &&
				!editConnect2.getText().toString().equals("") &&
				!editConnect3.getText().toString().equals("") &&
				!editConnect4.getText().toString().equals("");
	}
	
	private String getSecretCode() {
		String num1 = editConnect1.getText().toString();
		String num2 = editConnect2.getText().toString();
		String num3 = editConnect3.getText().toString();
		String num4 = editConnect4.getText().toString();
		
		String num = new StringBuilder().append(num1).append(num2).append(num3).append(num4).toString();
		Log.d(TAG, "입력된 4자리 수 = " + num);
		return num;
	}
	
	private void clearEditText() {
		editConnect1.setText("");
		editConnect2.setText("");
		editConnect3.setText("");
		editConnect4.setText("");
	}
	
	private void showQuitPopup() {
		// A new popup is built on each back press; Yes dismisses it and finishes this activity,
		// and No only dismisses it.
		mQuitPopup = new DefaultPopup(this, DefaultPopup.QUIT, null);
		mQuitPopup.show();
		mQuitPopup.setPopupQuitDescription(R.string.popup_desc_exit);
		mQuitPopup.setBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()) {
				case R.id.btnPopupYes:
					mQuitPopup.dismiss();
					finish();	break;
				case R.id.btnPopupNo:
					mQuitPopup.dismiss();	break;
				}
			}
		});
	}
	
	private void initWebSocketServer() {
		// Stops and drops a manager made earlier, so only one server manager exists at a time.
		if(isInitHzServerMgr) {
			stopWebSocketServer();
			isInitHzServerMgr = false;
		}
		C.HzServerMgr = new HzServerManager(this);
		C.HzServerMgr.initWsServerMgr(mPort);
		
		// Long polling is configured only when TEST is false: the manager gets the values 4000 and
		// 9000 and a convergence/alive message.
		if(!TEST) {
			initLongPolling();
		}
		
		isInitHzServerMgr = true;
	}
	
	private void initLongPolling() {
		C.HzServerMgr.setLongPolling(true);
		C.HzServerMgr.setLongPollingTime(4000L, 9000L);
		C.HzServerMgr.setLongPollingMessage("convergence", "alive");
	}
	
	private void startWebSocketServer() {
		if(isInitHzServerMgr) {
			C.HzServerMgr.startServer();
		}
	}
	
	private void stopWebSocketServer() {
		// Sets the shared C.HzServerMgr to null, so any use of it before the next
		// initWebSocketServer sees null.
		if(isInitHzServerMgr) {
			C.HzServerMgr.stopServer();
			C.HzServerMgr = null;
			isInitHzServerMgr = false;
		}
	}
	
	private void requestConnectToTV(String secretCode) {
		// Utility works out the TV address from the code, then the manager is set up with that
		// address, port 8080 and the app id and told to connect. C.HzServerMgr must already exist,
		// which the OK handler ensures.
		mConnectIP = mUtil.getTVAddr(secretCode);
		C.HzServerMgr.initCvgMgr(mConnectIP, mConnectPort, mConnectAppId);
		C.HzServerMgr.connect();
	}
	
	private void goToActivity(Class<?> className) {
		// Opens the next screen at most once until onNewIntent clears the flag. This activity is
		// not finished, so it stays underneath.
		if(!isNextActivity) {
			isNextActivity = true;
			Intent intent = new Intent(this, className);
			startActivity(intent);
		}
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.weldebex.android.websoket.BROADCAST")) {
				String type = intent.getStringExtra("type");
				String val = intent.getStringExtra("val");
				// Only convergence messages are handled. A default or vs_mode reply arriving while
				// C.playerNum is still 0 is dropped, and the code fields are cleared before
				// leaving.
				if(type.equals("convergence")) {
					if(val.equals("default")) {
						if(C.playerNum != 0) {
							clearEditText();
							goToActivity(LoadingActivity.class);
						}
						
					} else if(val.equals("vs_mode")) {
						if(C.playerNum != 0) {
							clearEditText();
							goToActivity(VsMode_TutorialActivity.class);
						}
						
					} else if(val.equals("korean")) {
						C.isKorean = true;
						
					} else if(val.equals("english")) {
						C.isKorean = false;
						
					} else if(val.equals("error_1") || val.equals("error_2")) {
						// errors are ignored here
					} else if(val.equals("user_1")) {
						C.playerNum = 1;
					} else if(val.equals("user_2")) {
						C.playerNum = 2;
					}
				}
			}
		}
	};
}
