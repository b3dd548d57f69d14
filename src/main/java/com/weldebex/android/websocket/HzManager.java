package com.weldebex.android.websocket;

import android.content.Context;

import com.weldebex.android.websocket.interfaces.OnHzCvgErrorListener;
import com.weldebex.android.websocket.interfaces.OnHzCvgListener;
import com.weldebex.android.websocket.interfaces.OnHzWsServerErrorListener;
import com.weldebex.android.websocket.interfaces.OnHzWsServerListener;
import com.weldebex.android.websocket.util.HzUtility;

import org.java_websocket.WebSocket;

public class HzManager {
    public static final String TAG = HzManager.class.getSimpleName();
    
    private Context mContext;
    private HzUtility mHzUtility;
    
    private String mCvgIP = null;
    /**
     * No default here; this value goes straight to HzCvgManager.initialize.
     */
    private int mCvgPort;
    private String mCvgAppId = null;
    
    private int mWsPort;
    
    private boolean isInitCvgMgr = false;
    private boolean isInitWsServerMgr = false;
    
    private HzCvgManager mCvgMgr;
    private HzWsServerManager mWsServerMgr;
    
    private OnHzCvgListener mCvgListener;
    private OnHzCvgErrorListener mCvgErrorListener;
    
    private OnHzWsServerListener mWsServerListener;
    private OnHzWsServerErrorListener mWsServerErrorListener;
    
    
    public HzManager(Context context) {
        mContext = context;
        mHzUtility = new HzUtility(mContext);
    }
    
    
    
    // ****************************************************************************
    // *** HzCvg Manager
    // ****************************************************************************
    /**
     * 융합원 초기화
     * 
     * @param ip 기지국 IP
     * @param port 기지국 Port
     * @param appId App ID
     * @param listener HzCvgListener
     */
    public void initCvgMgr(String ip, int port, String appId, OnHzCvgListener listener) {
        mCvgIP = ip;
        mCvgPort = port;
        mCvgAppId = appId;
        mCvgListener = listener;
        
        // On an exception the stack trace is printed and isInitCvgMgr stays false, so the guarded
        // methods below do nothing.
        try {
            mCvgMgr = new HzCvgManager(mContext);
            mCvgMgr.initialize(mCvgIP, mCvgPort, mCvgAppId);
            mCvgMgr.setOnHzCvgListener(mCvgListener);
            
            isInitCvgMgr = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 기지국 포트 Setter
     * @param port 기지국 포트
     */
    public void setPort(int port) {
        mCvgPort = port;
        // Not guarded by isInitCvgMgr; throws NullPointerException if initCvgMgr has not run.
        mCvgMgr.setPort(mCvgPort);
    }
    
    /**
     * HzCvgManager OnHzCvgErrorListener Setter
     * @param listener HzCvg Error Listener
     */
    public void setOnHzCvgErrorListener(OnHzCvgErrorListener listener) {
        mCvgErrorListener = listener;
        // Should be called after initCvgMgr; HzCvgManager.isReady calls this listener and fails on
        // null when a check does not pass.
        mCvgMgr.setOnHzCvgErrorListener(mCvgErrorListener);
    }

    /**
     * 기지국 연결
     */
    public void connect() {
        // The flag stays true after disconnect, but HzCvgManager itself then refuses to run calls
        // until it is initialized again.
        if(isInitCvgMgr) {
            mCvgMgr.connect();
        }
    }

    /**
     * 기지국 연결 해제
     */
    public void disconnect() {
        if(isInitCvgMgr) {
            mCvgMgr.disconnect();
        }
    }

    /**
     * 기지국 입력한 Key, Value 값으로 메시지 전송
     */
    public void sendMessage(String key, String value) {
        if(isInitCvgMgr) {
            mCvgMgr.sendMessage(key, value);
        }
    }

    /**
     * 기지국 메시지 수신 Receiver 시작
     * 1초 인터벌, 5초 타임아웃
     */
    public void startReceiver() {
        if(isInitCvgMgr) {
            mCvgMgr.startReceiver();
        }
    }

    /**
     * 기지국 메시지 수신 Receiver 종료
     */
    public void stopReceiver() {
        if(isInitCvgMgr) {
            mCvgMgr.stopReceiver();
        }
    }
    
    
    
    // ****************************************************************************
    // *** HzWsServer Manager
    // ****************************************************************************
    /**
     * Web Socket Server 초기화
     * 
     * @param port 포트
     * @param listener OnHzWsServerListener
     */
    public void initWsServerMgr(int port, OnHzWsServerListener listener) {
        mWsPort = port;
        mWsServerListener = listener;
        
        // As with initCvgMgr, a failure leaves isInitWsServerMgr false and all guarded server
        // calls become no-ops.
        try {
            mWsServerMgr = new HzWsServerManager(mContext);
            mWsServerMgr.initialize(mWsPort, mWsServerListener);
            
            isInitWsServerMgr = true;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * HzWsServerManager OnHzWsServerErrorListener Setter
     * @param listener HzWsServer Error Listener
     */
    public void setOnHzWsServerErrorListener(OnHzWsServerErrorListener listener) {
        mWsServerErrorListener = listener;
        // This setter and the polling setters below are not guarded and need initWsServerMgr to
        // have created mWsServerMgr.
        mWsServerMgr.setOnHzWsServerErrorListener(mWsServerErrorListener);
    }

    /**
     * 폴링 여부 설정
     * @param polling 폴링 여부
     */
    public void setPolling(boolean polling) {
        mWsServerMgr.setPolling(polling);
    }
    
    /**
     * 폴링 타임 설정.
     * 
     * @param intervalTime Polling Interval 간격 (milli-Sec)
     * @param runTime Polling 동작 시간 (milli-Sec)
     */
    public void setPollingTime(long intervalTime, long runTime) {
        mWsServerMgr.setPollingTime(intervalTime, runTime);
    }
    
    /**
     * [Polling] Type을 입력한 메시지
     * @param type 타입
     * @param value 메시지
     */
    public void setPollingMessage(String type, String value) {
        mWsServerMgr.setPollingMessage(type, value);
    }
    
    
    
    /**
     * Web Socket Server 가동
     */
    public void startServer() {
        if(isInitWsServerMgr) {
            mWsServerMgr.startServer();
        }
    }
    
    /**
     * Web Socket Server 종료
     */
    public void stopServer() {
        if(isInitWsServerMgr) {
            mWsServerMgr.stopServer();
            // Clearing the flag means every later server call does nothing until initWsServerMgr
            // runs again.
            isInitWsServerMgr = false;
        }
    }
    
    /**
     * Web Socket Server Client 등록
     * 
     * @param socket Web Socket Client
     */
    public void setClientSocket(WebSocket socket) {
        if(isInitWsServerMgr) {
            mWsServerMgr.setClient(socket);
        }
    }
    
    /**
     * Web Socket Server Client 삭제
     * 
     * @param socket Web Socket Client
     */
    public void removeClientSocket(WebSocket socket) {
        if(isInitWsServerMgr) {
            mWsServerMgr.removeClient(socket);
        }
    }
    
    /**
     * TV로 접속
     */
    public void openToTV() {
        if(isInitWsServerMgr) {
            mWsServerMgr.openToTV();
        }
    }
    
    /**
     * Type을 입력한 값을 TV로 전송
     * 
     * @param type 타입
     * @param value 메시지
     */
    public void sendToTV(String type, String value) {
        if(isInitWsServerMgr) {
            mWsServerMgr.sendToTV(type, value);
        }
    }
    
    /**
     * Type을 입력한 값을 Broadcast로 전송
     * 
     * @param type 타입
     * @param value 메시지
     */
    public void sendBroadcast(String type, String value) {
        if(isInitWsServerMgr) {
            mWsServerMgr.sendBroadcastMessage(type, value);
        }    }
    
    
    /**
     * Polling 시작
     */
    public void startPolling() {
        if(isInitWsServerMgr) {
            mWsServerMgr.startPolling();
        }
    }
    
    /**
     * Polling 종료
     */
    public void stopPolling() {
        if(isInitWsServerMgr) {
            mWsServerMgr.stopPolling();
        }
    }
    
    /**
     * Web Socket Client 객체 반환
     * 
     * @return Web Socket Client 객체
     */
    public WebSocket getClientSocket() {
        // Not guarded by the init flag, so it throws when no server manager was created.
        WebSocket socket = mWsServerMgr.getClientSocket();
        return socket;
    }
    
    
    
    
    // ****************************************************************************
    // *** Show Log
    // ****************************************************************************
    public void showCvgMgrLog(boolean isShow) {
        // Both log switches need their manager to exist, or they throw NullPointerException.
        mCvgMgr.showLog(isShow);
    }
    
    public void showWsServerMgrLog(boolean isShow) {
        mWsServerMgr.showLog(isShow);
    }

}
