/*
 * Stores the Context passed at construction and creates an HzUtility from it; both stay in private
 * fields for the manager's lifetime.
 */
package com.weldebex.android.websocket;

import android.content.Context;

import com.weldebex.android.websocket.util.HzUtility;

/**
 * Web Socket Client 관련 Manager Class
 * [ Web Socket Client ]
 *
 */
public class HzWsClientManager {
    public static final String TAG = HzWsClientManager.class.getSimpleName();
    
    private Context mContext;
    private HzUtility mHzUtility;
    
    public HzWsClientManager(Context context) {
        mContext = context;
        mHzUtility = new HzUtility(mContext);
    }
    
    public void initialize(int port) {}

}
