/*
 * Shows the tutorial screen that comes before each of missions 1 to 4, choosing its layout from
 * the MISSION and STAGE intent extras and from the shared C.isTutorialLoading flag. While that
 * flag is set, a loading layout with a frame animation is shown until a websocket broadcast clears
 * it. Mission 1 advances when the blow meter hears more than 40 dB, while the other missions
 * advance on a tap. Pause requests are sent to the TV, and the pause popup opens only when a
 * popup/show_pause broadcast arrives. Every screen change goes through goToActivity, which lets
 * only one transition happen and sets the loading flag again for the next screen.
 */
package com.weldebex.android.casualgame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldebex.android.casualgame.blowmeter.BlowMeterManager;
import com.weldebex.android.casualgame.blowmeter.OnBlowMeterListener;
import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.common.Utility;
import com.weldebex.android.casualgame.mission1.Mission1_PlayActivity;
import com.weldebex.android.casualgame.mission2.Mission2_PlayActivity;
import com.weldebex.android.casualgame.mission3.Mission3_PauseActivity;
import com.weldebex.android.casualgame.mission3.Mission3_PlayActivity;
import com.weldebex.android.casualgame.mission4.Mission4_PlayActivity;
import com.weldebex.android.casualgame.popup.DefaultPopup;

import java.util.Locale;

public class StageTutorialActivity extends Activity {
	public final static String TAG = StageTutorialActivity.class.getSimpleName();
	
	private Utility mUtil;
	private AnimationDrawable mFramAnim = null;
	private BlowMeterManager mBlowMgr = null;
	private DefaultPopup mPausePopup = null;
	
	/**
	 * Views ending in L belong to the landscape layout used by mission 2, and the others to the
	 * portrait layout.
	 */
	private RelativeLayout layoutTutorial, layoutTutorialL, layoutTutorialLoading, layoutTutorialLoadingL;
	private ImageButton btnTutorialStart, btnTutorialStartL, btnTutorialPause, btnTutorialPauseL;
	private ImageView imgTutorialLabel, imgTutorialDashBoard, imgTutorialLoadingEffect, imgTutorialLoadingEffectL;
	private TextView textTutorialDesc, textTutorialMission1Desc, textTutorialDescL;
	/**
	 * mStage is read from the intent only for mission 1, so for other missions it stays 1.
	 */
	private int mMission = 1, mStage = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The locale must be set before setContentView so that strings and resources in the
		// inflated layout resolve in the chosen language.
		setSystemLanguage(C.isKorean);
		setContentView(R.layout.activity_stage_tutorial);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		getIntentMissionInfo();
		initData();
		initLayout();
		
	}
	
	//시스템 언어 설정
	private void setSystemLanguage(boolean bKorean){
		//시스템 언어 설정
		Locale systemLocale;
		// Only Korean or English is chosen, from C.isKorean, with no use of the device's own
		// locale.
		if(bKorean){
			systemLocale = new Locale("ko");
			Log.i(TAG, "한국어로 설정");
		}else{
			systemLocale = new Locale("en");
			Log.i(TAG, "영어로 설정");
		}
		
		// Both the JVM default and this context's resource configuration are changed, so later
		// getString calls in this activity also use the chosen language.
		Locale.setDefault(systemLocale);
	    Configuration config = new Configuration();
	    config.locale = systemLocale;
	    
	    getBaseContext().getResources().updateConfiguration(config,
	    		getBaseContext().getResources().getDisplayMetrics());
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so Back never closes this screen. Outside loading it asks the TV to
		// pause, and during loading it does nothing.
		if(!C.isTutorialLoading) C.HzServerMgr.sendToTV("popup", "show_pause");
	}
	
	@Override
    protected void onDestroy() {
		// The blow meter is stopped before the activity goes away so that no decibel callbacks
		// reach a finished activity.
		if(mBlowMgr != null){
			mBlowMgr.stopBlowMeter();
			mBlowMgr = null;
		}
		
		mUtil.unregisterBroadcastReceiver(mReceiver);
        super.onDestroy();
    }
	
	//인텐트로 전달된 미션 정보 가져오기 
	private void getIntentMissionInfo(){
		Intent intent = getIntent();
		// A missing MISSION extra falls back to mission 1.
		mMission = intent.getIntExtra("MISSION", 1);	//기본값 미션 1
		Log.e(TAG, "*** Mission = " + mMission);
		if(mMission == 1) mStage = intent.getIntExtra("STAGE", 1);
	}
	
	//초기화
	private void initData(){
		mUtil = new Utility(this);
		// The receiver is registered for the same action string that mReceiver checks again in
		// onReceive.
		mUtil.registerBroadcastReceiver(mReceiver, "com.weldebex.android.websoket.BROADCAST");
		
		//데시벨을 사용하는 미션일 경우 블로우미터 생성
		if(mMission == 1) mBlowMgr = new BlowMeterManager(this);
		
		// Mission 4 lives are reset to 3 each time a tutorial opens, whichever mission it is for.
		C.mission4_life = 3;
	}
	
	//레이아웃 초기화
	private void initLayout(){
		layoutTutorialLoading = (RelativeLayout)findViewById(R.id.layoutTutorialLoading);//튜토리얼 로딩 레이아웃
		layoutTutorialLoadingL = (RelativeLayout)findViewById(R.id.layoutTutorialLoadingL);//튜토리얼 로딩 레이아웃(수평모드)
		
		layoutTutorial = (RelativeLayout)findViewById(R.id.layoutTutorial);//튜토리얼 레이아웃
		layoutTutorialL = (RelativeLayout)findViewById(R.id.layoutTutorialL);//튜토리얼 레이아웃(수평모드)
		// A tap on the whole layout starts the mission only in Korean mode, with the portrait
		// layout for missions 3 and 4 and the landscape layout for mission 2. Otherwise only the
		// start buttons respond.
		if(C.isKorean){
			if(mMission > 2) layoutTutorial.setOnClickListener(mClickListener);	//튜토리얼 시작
			else if(mMission == 2) layoutTutorialL.setOnClickListener(mClickListener);
		}
		
		btnTutorialStart = (ImageButton)findViewById(R.id.btnTutorialStart);//튜토리얼 시작 버튼
		btnTutorialStart.setOnClickListener(mClickListener);
		btnTutorialStartL = (ImageButton)findViewById(R.id.btnTutorialStartL);//튜토리얼 시작 버튼(수평모드)
		btnTutorialStartL.setOnClickListener(mClickListener);
		
		imgTutorialLabel = (ImageView)findViewById(R.id.imgTutorialLabel);//튜토리얼 라벨 이미지
		
		textTutorialDesc = (TextView)findViewById(R.id.textTutorialDesc);//튜토리얼 설명 텍스트
		textTutorialDescL = (TextView)findViewById(R.id.textTutorialDescL);//튜토리얼 설명 텍스트(수평모드)
		
		btnTutorialPause = (ImageButton)findViewById(R.id.btnTutorialPause);//튜토리얼 퍼즈버튼
		btnTutorialPause.setOnClickListener(mClickListener);
		btnTutorialPauseL = (ImageButton)findViewById(R.id.btnTutorialPauseL);//튜토리얼 퍼즈버튼(수평모드)
		btnTutorialPauseL.setOnClickListener(mClickListener);
		
		imgTutorialDashBoard = (ImageView)findViewById(R.id.imgTutorialDashBoard);//대쉬보드 이미지
		
		textTutorialMission1Desc = (TextView)findViewById(R.id.textTutorialMission1Desc);//미션1 설명 텍스트
		
		imgTutorialLoadingEffect = (ImageView)findViewById(R.id.imgTutorialLoadingEffect);//로딩 효과 아미지뷰
		
		imgTutorialLoadingEffectL = (ImageView)findViewById(R.id.imgTutorialLoadingEffectL);//로딩 효과 아미지뷰 (수평모드)
		
		switch (mMission) {
		case 1:
			// Only stage 1 of mission 1 waits on loading. Its blow meter starts later, when a
			// blow_stage broadcast arrives. Other stages skip loading even if the flag is set and
			// start listening at once.
			if(mStage == 1){
				if(C.isTutorialLoading){
					layoutTutorialLoading.setVisibility(View.VISIBLE);
					layoutTutorial.setVisibility(View.GONE);
					
					mFramAnim = (AnimationDrawable)imgTutorialLoadingEffect.getBackground();
					mFramAnim.start();
					
				}else{
					layoutTutorialLoading.setVisibility(View.GONE);
					layoutTutorial.setVisibility(View.VISIBLE);
					
					// The blow meter is started through mBlowHandler, whose handleMessage calls
					// mBlowMgr.startBlowMeter, so mBlowMgr must exist, which initData guarantees
					// only for mission 1.
					mBlowHandler.sendEmptyMessage(0);
				}
			}else{			
				layoutTutorialLoading.setVisibility(View.GONE);
				layoutTutorial.setVisibility(View.VISIBLE);
				
				mBlowHandler.sendEmptyMessage(0);
			}
			
			//미션 1
			textTutorialMission1Desc.setVisibility(View.VISIBLE);
			textTutorialMission1Desc.setText(getString(R.string.tutorial_mission1_desc));
			
			textTutorialDesc.setText(getString(R.string.tutorial_mission1));
			
			imgTutorialLabel.setBackgroundResource(R.drawable.img_mission1);
			
			setMission1StargeLayout(mStage);
			
			// Mission 1 has no tap to start. Its start button is unhooked, and only blowing above
			// the threshold leaves the screen.
			btnTutorialStart.setOnClickListener(null);
			break;
			
		case 2:
			//가로 모드 설정
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			if(C.isTutorialLoading){
				layoutTutorialLoadingL.setVisibility(View.VISIBLE);
				layoutTutorial.setVisibility(View.GONE);
				
				textTutorialDescL.setText(R.string.tutorial_mission2);
				
				mFramAnim = (AnimationDrawable)imgTutorialLoadingEffectL.getBackground();
				mFramAnim.start();
				
			}else{
				layoutTutorialLoadingL.setVisibility(View.GONE);
				layoutTutorial.setVisibility(View.GONE);
				layoutTutorialL.setVisibility(View.VISIBLE);
				
				textTutorialDescL.setText(R.string.tutorial_mission2);
			}
			
			textTutorialMission1Desc.setVisibility(View.GONE);
		    
			break;
			
		case 3:
			if(C.isTutorialLoading){
				layoutTutorialLoading.setVisibility(View.VISIBLE);
				layoutTutorial.setVisibility(View.GONE);
				
				mFramAnim = (AnimationDrawable)imgTutorialLoadingEffect.getBackground();
				mFramAnim.start();
				
			}else{
				layoutTutorialLoading.setVisibility(View.GONE);
				layoutTutorial.setVisibility(View.VISIBLE);
			}
			
			//미션 3
			layoutTutorial.setBackgroundResource(R.drawable.img_mission3_bg);
			textTutorialMission1Desc.setVisibility(View.GONE);
			
			imgTutorialDashBoard.setBackgroundResource(R.drawable.img_frame_mission3);
			btnTutorialStart.setBackgroundResource(R.drawable.img_mission2_taptostart);
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) btnTutorialStart.getLayoutParams();
			// LayoutParams margins are in pixels, so this 100 is not scaled by screen density.
			params1.bottomMargin = 100;
			btnTutorialStart.setLayoutParams(params1);
			
			textTutorialDesc.setText(getString(R.string.tutorial_mission3));
			
			imgTutorialLabel.setBackgroundResource(R.drawable.img_mission3);
			
			break;
		case 4:
			if(C.isTutorialLoading){
				layoutTutorialLoading.setVisibility(View.VISIBLE);
				layoutTutorial.setVisibility(View.GONE);
				
				mFramAnim = (AnimationDrawable)imgTutorialLoadingEffect.getBackground();
				mFramAnim.start();
				
			}else{
				layoutTutorialLoading.setVisibility(View.GONE);
				layoutTutorial.setVisibility(View.VISIBLE);
			}
			
			//미션 4
			layoutTutorial.setBackgroundResource(R.drawable.img_mission4_bg);
			textTutorialMission1Desc.setVisibility(View.GONE);
			
			imgTutorialDashBoard.setBackgroundResource(R.drawable.img_frame_mission4);
			btnTutorialStart.setBackgroundResource(R.drawable.img_mission2_taptostart);
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) btnTutorialStart.getLayoutParams();
			params2.bottomMargin = 100;
			btnTutorialStart.setLayoutParams(params2);
			
			textTutorialDesc.setText(getString(R.string.tutorial_mission4));
			
			imgTutorialLabel.setBackgroundResource(R.drawable.img_mission4);
			
			break;

		default:
			break;
		}
	}
	
	//미션1 스테이지별 레이아웃 설정
	private void setMission1StargeLayout(int stage){
		// Stages 1 to 7 each pick a matching background and dashboard frame. Any other value
		// leaves whatever the layout already had.
		switch (stage) {
		case 1:
			layoutTutorial.setBackgroundResource(R.drawable.img_bg_01);
			imgTutorialDashBoard.setBackgroundResource(R.drawable.img_frame_stage_01);
			break;
		case 2:
			layoutTutorial.setBackgroundResource(R.drawable.img_bg_02);
			imgTutorialDashBoard.setBackgroundResource(R.drawable.img_frame_stage_02);
			break;
		case 3:
			layoutTutorial.setBackgroundResource(R.drawable.img_bg_03);
			imgTutorialDashBoard.setBackgroundResource(R.drawable.img_frame_stage_03);
			break;
		case 4:
			layoutTutorial.setBackgroundResource(R.drawable.img_bg_04);
			imgTutorialDashBoard.setBackgroundResource(R.drawable.img_frame_stage_04);
			break;
		case 5:
			layoutTutorial.setBackgroundResource(R.drawable.img_bg_05);
			imgTutorialDashBoard.setBackgroundResource(R.drawable.img_frame_stage_05);
			break;
		case 6:
			layoutTutorial.setBackgroundResource(R.drawable.img_bg_06);
			imgTutorialDashBoard.setBackgroundResource(R.drawable.img_frame_stage_06);
			break;
		case 7:
			layoutTutorial.setBackgroundResource(R.drawable.img_bg_07);
			imgTutorialDashBoard.setBackgroundResource(R.drawable.img_frame_stage_07);
			break;
			
		default:
			break;
		}
	}
	
	//퍼즈 팝업창 띄우기
	private void showPausePopup(){
		// The check keeps a second popup from stacking on one that is still showing.
		if(mPausePopup == null || mPausePopup.isShowing() == false){
			if(mBlowMgr != null){
				// For mission 1 the meter is stopped first, so blowing while paused cannot jump to
				// the play screen. The handler is passed to the popup only in this case.
				mBlowMgr.stopBlowMeter();
				mPausePopup = new DefaultPopup(this, DefaultPopup.PAUSE, mBlowHandler);
			}else mPausePopup = new DefaultPopup(this, DefaultPopup.PAUSE, null);
			
			mPausePopup.show();
			mPausePopup.setBtnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					 switch (view.getId()) {
				      case R.id.layoutBtnPopupResume:	//계속하기					
				    	  C.HzServerMgr.sendToTV("popup", "resume");
				    	  // Resume restarts listening only for mission 1, the only mission with a
				    	  // blow meter.
				    	  if(mMission == 1) mBlowHandler.sendEmptyMessage(0); 
				    	  mPausePopup.dismiss();  
				    	  break;
				      case R.id.layoutBtnPopupRestart: //다시하기
				    	  C.HzServerMgr.sendToTV("popup", "restart");
				    	  // Restart reopens this tutorial with the same mission and stage.
				    	  // goToActivity also sets the loading flag, so a mission 1 stage 1
				    	  // restart starts on the loading layout.
				    	  goToActivity(StageTutorialActivity.class, mStage);
				    	  mPausePopup.dismiss();  
				    	  break;
				      case R.id.layoutBtnPopupMainMenu: //메인화면
				    	  C.HzServerMgr.sendToTV("popup", "home");
				    	  goToActivity(MainActivity.class);	
				    	  mPausePopup.dismiss();  
				    	  break;
				      case R.id.layoutBtnPopupExitGame:	//종료하기	
				    	  C.HzServerMgr.sendToTV("popup", "quit");
				    	  mPausePopup.dismiss();  
				    	  goToActivity(ConnectActivity.class);
				    	  break;
				      default:
				         break;
				      }
				}
			});
		}
	}
	
	//버튼 이벤트 핸들러
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) { 
			
			// All four start views lead to goToMissionPlay. For mission 1 that call does nothing,
			// because goToMissionPlay has no case 1.
			case R.id.layoutTutorial:
			case R.id.btnTutorialStart:
			case R.id.layoutTutorialL:
			case R.id.btnTutorialStartL:
				goToMissionPlay(mMission);
				break;
				
			case R.id.btnTutorialPause:
			case R.id.btnTutorialPauseL:
				// The pause button does not open the popup directly. The popup appears only when a
				// popup/show_pause broadcast comes back.
				C.HzServerMgr.sendToTV("popup", "show_pause");
				break;
			}
		}
	};
	
	//데시벨양을 이용하는 미션 플레이를 위한 핸들러
	private Handler mBlowHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any message starts the meter, and the message contents are ignored.
			mBlowMgr.startBlowMeter(mBlowMeterListener);
		}
	};
	
	//블로우미터 리스너
	private OnBlowMeterListener mBlowMeterListener = new OnBlowMeterListener() {
		@Override
		public void onNoiseDecibel(int db) {
			//미션1 40db 기준으로 다음화면 이동
			if(db > 40){
				goToActivity(Mission1_PlayActivity.class, mStage);
			}
		}
	};
	
	//브로드 캐스트 리시버
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals("com.weldebex.android.websoket.BROADCAST")) {
				
				// Each broadcast must carry a type extra, and the branches that test val also need
				// a val extra, since both are dereferenced without checks.
				String type = intent.getStringExtra("type");
				String value = intent.getStringExtra("val");

				// Each type below ends the loading state by showing the tutorial layout for its
				// mission and clearing the shared flag.
				if (type.equals("blow_stage")) {
					
					layoutTutorialLoading.setVisibility(View.GONE);
					layoutTutorial.setVisibility(View.VISIBLE);
					
					C.isTutorialLoading = false;
					
					//TODO : 받은 값으로 스테이지 설정 (mStage)
					
					//기본값 1스테이지
					if(value.equals("1")){
						mStage = 1;
						setMission1StargeLayout(mStage);
						
						//블로우미터 시작하여 인식 대기
						mBlowHandler.sendEmptyMessage(0);
					}
					
				}else if (type.equals("find_answer")) {
					layoutTutorialLoadingL.setVisibility(View.GONE);
					layoutTutorialL.setVisibility(View.VISIBLE);
					
					textTutorialDescL.setText(R.string.tutorial_mission2);
					
					C.isTutorialLoading = false;
				}else if (type.equals("run_direction")) {
					layoutTutorialLoading.setVisibility(View.GONE);
					layoutTutorial.setVisibility(View.VISIBLE);
					
					C.isTutorialLoading = false;
				}else if (type.equals("dance_stage")) {
					layoutTutorialLoading.setVisibility(View.GONE);
					layoutTutorial.setVisibility(View.VISIBLE);
					
					C.isTutorialLoading = false;
				}else if (type.equals("movie")) {
					//미션2 완료
					if(value.equals("mission2_end")){
						layoutTutorialLoadingL.setVisibility(View.GONE);
						layoutTutorialL.setVisibility(View.VISIBLE);
						C.isTutorialLoading = false;
						
					}else{
						layoutTutorialLoading.setVisibility(View.GONE);
						layoutTutorial.setVisibility(View.VISIBLE);
						
						C.isTutorialLoading = false;
					}
				}else if (type.equals("popup")) {
					if(value.equals("show_pause")) {
						showPausePopup();
					}
				}else if(type.equals("run_control")) { 
					//사이클 버튼을 눌러 시작하기
					if(value.equals("cycle_on")) goToActivity(Mission3_PauseActivity.class);
					
				}else if(type.equals("protocol")) { 
					//접속이 끊기면 연결 화면으로 이동
					if(value.equals("disconnect")) {
						goToActivity(ConnectActivity.class);
						// The flag is set here even when goToActivity skipped the move because a
						// transition was already under way.
						C.isTutorialLoading = true;
					}
				}

			}
		}
	};
	
	//액티비티 전환
	private boolean isNextActivity = false;
	/**
	 * isNextActivity is a one-shot guard shared by both goToActivity overloads. After the first
	 * transition, every later call from clicks, decibel callbacks or broadcasts is ignored.
	 * goToMissionPlay maps missions 2 to 4 to their play screens, and mission 1 is left to the
	 * blow meter listener.
	 */
	private void goToMissionPlay(int mission){
		switch (mission) {
		case 2: goToActivity(Mission2_PlayActivity.class);	break;
		case 3: goToActivity(Mission3_PlayActivity.class);	break;
		case 4: goToActivity(Mission4_PlayActivity.class);	break;
		default:
			break; 
		}
	}
	
	//액티비티 이동
	private void goToActivity(Class<?> className, int stage){
		if(!isNextActivity){
			isNextActivity = true;
			Intent intent = new Intent(this, className);
			// The target receives the current mission and the given stage, so a restarted tutorial
			// reads them back in getIntentMissionInfo.
			intent.putExtra("MISSION", mMission);
			intent.putExtra("STAGE", stage);
			startActivity(intent);
			finish();
			
			// Setting the flag again means the next tutorial screen opens in its loading state
			// until the server broadcasts that it is ready.
			C.isTutorialLoading = true;
		}
	}
	//액티비티 이동
	private void goToActivity(Class<?> className){
		if(!isNextActivity){
			isNextActivity = true;
			// This overload sends no extras, so a StageTutorialActivity opened this way would fall
			// back to mission 1, stage 1.
			Intent intent = new Intent(this, className);
			startActivity(intent);
			finish();
			
			C.isTutorialLoading = true;
		}
	}
}
