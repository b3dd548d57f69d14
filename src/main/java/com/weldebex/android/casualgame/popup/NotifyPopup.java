/*
 * Shows a full-screen translucent notice dialog with one line of text and an OK button, with the
 * background dimmed to 0.7 the same way as the other popup. The type passed to the constructor
 * decides whether OK is shown: PAUSE_1P hides it, and every other value shows it.
 * setBtnClickListener and setPopupText act on views that are looked up in onCreate, so call them
 * only after the dialog has been created.
 */
package com.weldebex.android.casualgame.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldebex.android.casualgame.R;

public class NotifyPopup extends Dialog {
    public static final String TAG = NotifyPopup.class.getSimpleName();
    public static final int DISCONNECT_1P = 1;
    public static final int DISCONNECT_2P = 2;
    public static final int PAUSE_1P = 3;

    /**
     * This font is applied to the message text whatever the language.
     */
    private static final String FONT = "helvetica_bd.otf";

    private Context mContext;

    private TextView textNotifyPopupText;
    private ImageButton btnNotifyPopupOK;

    private View.OnClickListener mListener;
    private boolean DEBUG = true;
    /**
     * The initial -1 is always overwritten by the constructor.
     */
    private int mType = -1;

    public NotifyPopup(Context context, int type) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        this.mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams wParams = new WindowManager.LayoutParams();
        wParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wParams.dimAmount = 0.7f;

        getWindow().setAttributes(wParams);
        setContentView(R.layout.popup_notify);

        initLayout();
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        mListener = listener;

        btnNotifyPopupOK.setOnClickListener(mListener);
    }

    public void setPopupText(int resId) {
        textNotifyPopupText.setText(resId);
    }

    private void initLayout() {
        textNotifyPopupText = (TextView) findViewById(R.id.textNotifyPopupText);
        textNotifyPopupText.setTypeface(Typeface.createFromAsset(mContext.getAssets(), FONT));

        btnNotifyPopupOK = (ImageButton) findViewById(R.id.btnNotifyPopupOK);

        // Only PAUSE_1P hides OK, which leaves a notice that offers no button to dismiss it. The
        // two disconnect types and any unknown type show the button.
        if (mType == PAUSE_1P) {
            btnNotifyPopupOK.setVisibility(View.GONE);
        } else {
            btnNotifyPopupOK.setVisibility(View.VISIBLE);
        }
    }
}
