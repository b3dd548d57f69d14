/*
 * Shows a full-screen translucent dialog in one of two forms, picked by the type given to the
 * constructor: a pause menu with resume, restart, main menu and exit choices, or a quit prompt
 * with yes and no buttons. onCreate dims the screen behind the dialog, inflates popup_default and
 * calls initLayout. initLayout shows one panel, hides the other, and binds only the views of the
 * panel it shows. setBtnClickListener and setPopupQuitDescription use those views, so callers must
 * call them after the dialog has been created. Pressing back tells the TV side to resume and, for
 * a pause popup that was given a handler, posts message 0 to that handler.
 */
package com.weldebex.android.casualgame.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldebex.android.casualgame.R;
import com.weldebex.android.casualgame.common.C;

public class DefaultPopup extends Dialog {
    public static final String TAG = DefaultPopup.class.getSimpleName();
    /**
     * PAUSE and QUIT are the only types handled; any other value binds no panel views and
     * registers no listeners.
     */
    public static final int PAUSE = 1;
    public static final int QUIT = 2;

    /**
     * FONT_1 is used when C.isKorean is set and FONT_2 otherwise; both name the same asset, so
     * either branch gives the same typeface.
     */
    public static final String FONT_1 = "nanumbarungothic_std.ttf";
    public static final String FONT_2 = "nanumbarungothic_std.ttf";

    private Context mContext;

    private View.OnClickListener mListener;
    private TextView textPopupResume;
    private TextView textPopupMainMenu;
    private TextView textPopupExitGame;
    private TextView textPopupRestart;
    private TextView textPopupDesc;
    private RelativeLayout layoutBtnPopupResume;
    private RelativeLayout layoutBtnPopupRestart;
    private RelativeLayout layoutBtnPopupMainMenu;
    private RelativeLayout layoutBtnPopupExitGame;
    private RelativeLayout layoutPopupExit;
    private RelativeLayout layoutPopupDefault;
    private ImageButton btnPopupYes;
    private ImageButton btnPopupNo;

    private int mType;

    /**
     * Stays null unless the popup is PAUSE and the caller passed a handler, so a QUIT popup never
     * posts to a handler on back press.
     */
    private Handler mHandler = null;
    private boolean isShow = true;

    public DefaultPopup(Context context, int type, Handler handler) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        mType = type;

        if (mType == DefaultPopup.PAUSE) {
            if (handler != null) mHandler = handler;
        }
    }

    @Override
    public void onBackPressed() {
        // The handler message is inside this check, so with no shared server manager neither the
        // TV nor the handler is told; the default back handling still runs afterward.
        if (C.HzServerMgr!=null){
            C.HzServerMgr.sendToTV("popup", "resume");
            if (mHandler!=null) mHandler.sendEmptyMessage(0);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams is applied, so the window gets this dim flag and a 0.7 dim amount
        // (70% darkening) in place of its existing attributes.
        WindowManager.LayoutParams wParams = new WindowManager.LayoutParams();
        wParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wParams.dimAmount = 0.7f;

        getWindow().setAttributes(wParams);
        setContentView(R.layout.popup_default);

        initLayout();
    }

    /**
     * The view fields are null until onCreate has run initLayout, so call this only after the
     * dialog is created. One listener serves every button, so it has to tell them apart by view
     * id.
     */
    public void setBtnClickListener(View.OnClickListener listener) {
        mListener = listener;

        // 알림창 유형별 버튼 onClick Listener 등록
        if (mType == PAUSE) {
            layoutBtnPopupResume.setOnClickListener(mListener);
            layoutBtnPopupRestart.setOnClickListener(mListener);
            layoutBtnPopupMainMenu.setOnClickListener(mListener);
            layoutBtnPopupExitGame.setOnClickListener(mListener);
        } else if (mType == QUIT) {
            btnPopupYes.setOnClickListener(mListener);
            btnPopupNo.setOnClickListener(mListener);
        }
    }

    /*
     * 레이아웃 초기화
     */
    private void initLayout() {

        // 공통(알림창) Layout Instance
        layoutPopupExit = (RelativeLayout) findViewById(R.id.layoutPopupExit);
        // Both panels are looked up for every type, because each init method sets the visibility
        // of both.
        layoutPopupDefault = (RelativeLayout) findViewById(R.id.layoutPopupDefault);

        // 각 유형별 Layout 초기화
        switch (mType) {
            case PAUSE:
                initPopupDefault();
                break;

            case QUIT:
                initPopupQuit();
                break;
        }
    }

    /*
     * Default 알림창 레이아웃 초기화
     */
    private void initPopupDefault() {
        // The pause menu shows the default panel and hides the exit panel; initPopupQuit does the
        // reverse.
        layoutPopupExit.setVisibility(View.GONE);
        layoutPopupDefault.setVisibility(View.VISIBLE);

        layoutBtnPopupResume = (RelativeLayout) findViewById(R.id.layoutBtnPopupResume);
        layoutBtnPopupRestart = (RelativeLayout) findViewById(R.id.layoutBtnPopupRestart);
        layoutBtnPopupMainMenu = (RelativeLayout) findViewById(R.id.layoutBtnPopupMainMenu);
        layoutBtnPopupExitGame = (RelativeLayout) findViewById(R.id.layoutBtnPopupExitGame);
        textPopupResume = (TextView) findViewById(R.id.textPopupResume);
        textPopupResume.setText(mContext.getString(R.string.popup_resume));
        textPopupRestart = (TextView) findViewById(R.id.textPopupRestart);
        textPopupRestart.setText(mContext.getString(R.string.popup_restart));
        textPopupMainMenu = (TextView) findViewById(R.id.textPopupMainMenu);
        textPopupMainMenu.setText(mContext.getString(R.string.popup_mainmenu));
        textPopupExitGame = (TextView) findViewById(R.id.textPopupExitGame);
        textPopupExitGame.setText(mContext.getString(R.string.popup_exitgame));

        // A new Typeface is loaded from assets for each label, so four separate loads happen per
        // popup.
        if (C.isKorean) {
            textPopupResume.setTypeface(Typeface.createFromAsset(mContext.getAssets(), FONT_1));
            textPopupRestart.setTypeface(Typeface.createFromAsset(mContext.getAssets(), FONT_1));
            textPopupMainMenu.setTypeface(Typeface.createFromAsset(mContext.getAssets(), FONT_1));
            textPopupExitGame.setTypeface(Typeface.createFromAsset(mContext.getAssets(), FONT_1));
        } else {
            textPopupResume.setTypeface(Typeface.createFromAsset(mContext.getAssets(), FONT_2));
            textPopupRestart.setTypeface(Typeface.createFromAsset(mContext.getAssets(), FONT_2));
            textPopupMainMenu.setTypeface(Typeface.createFromAsset(mContext.getAssets(), FONT_2));
            textPopupExitGame.setTypeface(Typeface.createFromAsset(mContext.getAssets(), FONT_2));
        }
    }

    /*
     * 종료하기 알림창 레이아웃 초기화
     */
    private void initPopupQuit() {
        layoutPopupExit.setVisibility(View.VISIBLE);
        layoutPopupDefault.setVisibility(View.GONE);

        // textPopupDesc is bound only here, so setPopupQuitDescription works only on a created
        // QUIT popup.
        textPopupDesc = (TextView) findViewById(R.id.textPopupDesc);
        btnPopupYes = (ImageButton) findViewById(R.id.btnPopupYes);
        btnPopupNo = (ImageButton) findViewById(R.id.btnPopupNo);

        if (C.isKorean) {
            textPopupDesc.setTypeface(Typeface.createFromAsset(mContext.getAssets(), FONT_1));
        } else {
            textPopupDesc.setTypeface(Typeface.createFromAsset(mContext.getAssets(), FONT_2));
        }
    }

    /**
     * The id is a string resource id, passed to TextView.setText(int).
     */
    public void setPopupQuitDescription(int id) {
        textPopupDesc.setText(id);
    }

}
