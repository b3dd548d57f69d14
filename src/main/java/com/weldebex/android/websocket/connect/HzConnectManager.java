package com.weldebex.android.websocket.connect;

import android.content.Context;
import android.util.Log;

import com.weldebex.android.websocket.interfaces.IHzConnectManager;
import com.weldebex.android.websocket.interfaces.OnHzConnectErrorListener;
import com.weldebex.android.websocket.interfaces.OnHzConnectListener;
import com.weldebex.android.websocket.util.HzUtility;

/**
 * SMART Gateway와 HTTP 연결을 시작하는 클래스입니다.<br>
 * 메시지 수신은 Polling 방식으로 구현되었습니다.<br>
 * App ID가 설정되어 있어야 요청이 전송되기 때문에 App ID 설정은 필수입니다.
 */
@Deprecated
public class HzConnectManager implements IHzConnectManager {
    public static final String TAG = HzConnectManager.class.getSimpleName();
    
    private Context mContext;
    private HzUtility mUtil;
    
    private HzConnectReceiver mConnectReceiver = null;
    private HzConnectRequestor mConnectRequestor = null;
    
    private OnHzConnectErrorListener mListener;
    
    private String mIP = null;
    private int mPort;
    /**
     * Default App ID used until initialize() or setConnectAppId() replaces it.
     */
    private String mAppId = "textAppId";
    
    /**
     * Set only by initialize(). The setters below reach the requestor only once it is true.
     */
    private boolean isInitialize = false;
    private boolean isShowToast = true;
    
    
    /**
     * 생성자
     * @param context App Context
     */
    public HzConnectManager(Context context) {      
        mContext = context;
        mUtil = new HzUtility(mContext);
    }
    
    
    /**
     * SMART Gateway와 HTTP 통신을 위한 초기화 작업입니다.  
     * 
     * @param ip SMART Gateway IP 주소
     * @param port IP Port 번호
     * @param appId 등록된 App ID
     */
    public void initialize(String ip, int port, String appId) {

        // 필요 변수 초기화
        mIP = ip;
        mPort = port;
        mAppId = appId;
        
        // 클래스 객체선언
        mConnectRequestor = new HzConnectRequestor(mContext, mIP, mPort, mAppId);
        mConnectRequestor.setOnHzConnectErrorListener(mListener);
        
        isInitialize = true;
    }
    
    
    public void setOnHzConnectListener(OnHzConnectListener listener) {
        if (isInitialize) {
            mConnectRequestor.setOnHzConnectListener(listener);
        }
    }
    
    public void setOnHzConnectErrorListener(OnHzConnectErrorListener listener) {
        // Kept even before initialize(), since isConnectReady() reports through it.
        mListener = listener;
        if (isInitialize) {
            mConnectRequestor.setOnHzConnectErrorListener(mListener);
        }
    }
    
    
    /**
     * Checks run in a fixed order and the first failure wins. Only the Wi-Fi, requestor, IP and
     * port failures notify the error listener, so it must already be set. An empty or null App ID
     * just returns false with a log line and no callback.
     */
    @Override
    public boolean isConnectReady() {
        boolean isConnectReady = false;
        
        if (!mUtil.isWIFIEnabled()) {
            // WIFI 비활성화 상태인지 체크
            Log.e(TAG, "WIFI 비활성화 상태임");
            mListener.onWiFiDisabled();
            
        } else if (mConnectRequestor == null) {
            // HzConnectRequestor에 대한 객체가 생성되었는지 유무
            Log.e(TAG, "ConnectRequestor 가 초기화되지 않음");
            mListener.onIPAddressWrong();
            
        } else if (!mUtil.isIPValid(mIP)) {
            // IP주소 유효성 검사
            Log.e(TAG, "IP 주소가 유효하지 않음");
            mListener.onIPAddressWrong();
            
        } else if (mPort != 80 && mPort != 8008) {
            // Port 번호 오류 여부
            Log.e(TAG, "Port 번호가 올바르지 않음");
            mListener.onPortNumberWrong();
            
        } else if (mAppId == null || mAppId.equals("")) {
            // App ID 설정유무
            Log.e(TAG, "App ID가 설정되지 않음");
            
        } else {
            isConnectReady = true;
        }
        
        return isConnectReady;
    }


    /**
     * The setters below pass the new IP, port and App ID on to the requestor built in
     * initialize(), so later requests go to those values.
     */
    @Override
    public void setConnectIP(String clientIp) {
        mIP = clientIp;
        if (isInitialize) mConnectRequestor.initialize(mIP, mPort, mAppId);
    }
    
    @Override
    public void setConnectPort(int port) {
        mPort = port;
        if (isInitialize) mConnectRequestor.initialize(mIP, mPort, mAppId);
    }
    
    @Override
    public void setConnectAppId(String appId) {
        mAppId = appId;
        if (isInitialize) mConnectRequestor.initialize(mIP, mPort, mAppId);
    }
    
    
    /**
     * SMART Gateway의 HTTP Server에 연결 요청합니다.    
     */
    @Override
    public void connect() {
        
        if (isConnectReady()) {
            // The method code must be set before execute(). Codes: 1 CONNECT, 2 DISCONNECT, 3
            // SEND_MESSAGE, 4 RECEIVED_MESSAGE. The receiver's polling uses the same requestor, so
            // each request holds it while it is built and sent.
            synchronized (mConnectRequestor) {
                mConnectRequestor.setMethod(1); // CONNECT
                mConnectRequestor.execute();
            }
        }
    }
    
    /**
     * SMART Gateway의 HTTP Server에 연결을 해제 요청합니다.    
     */
    @Override
    public void disconnect() {
        
        if (isConnectReady()) {
            synchronized (mConnectRequestor) {
                mConnectRequestor.setMethod(2); // DISCONNECT
                mConnectRequestor.execute();
                
                // Runs after the blocking execute() returns. It resets the requestor's method and
                // headers, so every later request needs setMethod() again, which each caller here
                // does.
                mConnectRequestor.close();
            }
        }
    }
    
    /**
     * SMART Gateway의 HTTP Server에 메시지 수신를 요청합니다.
     * (Polling 방식)    
     */
    @Override
    public void receivedMessage() {
        
        if (isConnectReady()) {
            synchronized (mConnectRequestor) {
                mConnectRequestor.setMethod(4); // RECEIVED_MESSAGE
                mConnectRequestor.execute();
            }
            Log.i(TAG, "메시지 수신요청");
        }
    }
    
    
    /**
     * Creates the polling thread at most once while it runs; after stopReceiver() it starts a new
     * one.
     */
    public void startReceiver() {
        if (mConnectReceiver == null) {
            if (isConnectReady()) {
                mConnectReceiver = new HzConnectReceiver(mContext, mConnectRequestor);
                mConnectReceiver.startReceiver();
            }
        }
    }
    
    
    public void stopReceiver() {
        if (mConnectReceiver != null) {
            mConnectReceiver.stopReceiver();
            mConnectReceiver = null;
        }
    }
    
    
    /**
     * SMART Gateway의 HTTP Server에 메시지를 전송합니다.
     * JSON형태의 HTTP POST 방법으로 데이터를 전송    
     */
    @Override
    public void sendMessage(String key, String value) {
        
        if (isConnectReady()) {
            // Order matters: setMessage() only attaches a body when the method is already 3, since
            // it reuses the POST header built by setMethod().
            synchronized (mConnectRequestor) {
                mConnectRequestor.setMethod(3); // SEND_MESSAGE
                mConnectRequestor.setMessage(key, value);
                mConnectRequestor.execute();
            }
        }
    }
    

    // 휴대폰 IP주소를 메시지로 전송
    public void sendIPAddress() {
        String ipAddress = mUtil.getMyIPAddress();  // 휴대폰 IP주소 가져오기
        
        sendMessage("m_ip", ipAddress);
    }
}
