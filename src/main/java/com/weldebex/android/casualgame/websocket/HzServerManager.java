/*
 * Wraps one HzManager in two roles: a CVG client set up by initCvgMgr, and a WebSocket server set
 * up by initWsServerMgr. Each role turns its callbacks into toasts, log lines or follow-up calls.
 * Two flags gate every later call, so connect, sendIPAddress, startServer, openToTV, sendToTV and
 * sendBroadcastMessage do nothing until the matching init has run. disconnect and stopServer clear
 * their flag, so init must be called again before reuse. The server relays each incoming message
 * to all clients, and broadcasts protocol/disconnect when the client goes away.
 */
package com.weldebex.android.casualgame.websocket;

import android.content.Context;
import android.util.Log;

import com.weldebex.android.casualgame.R;
import com.weldebex.android.casualgame.common.Utility;
import com.weldebex.android.websocket.HzManager;
import com.weldebex.android.websocket.common.HzConfig;
import com.weldebex.android.websocket.interfaces.IHzManager;
import com.weldebex.android.websocket.interfaces.OnHzCvgErrorListener;
import com.weldebex.android.websocket.interfaces.OnHzCvgListener;
import com.weldebex.android.websocket.interfaces.OnHzWsServerErrorListener;
import com.weldebex.android.websocket.interfaces.OnHzWsServerListener;
import com.weldebex.android.websocket.util.HzUtility;

import org.apache.http.HttpResponse;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

public class HzServerManager implements IHzManager {
    public static final String TAG = HzServerManager.class.getSimpleName();

    private Context mContext;

    // Utility
    private HzUtility mHzUtility;
    private Utility mUtility;

    // Server
    private HzManager mHzMgr;
    private String mIP = null;
    /**
     * Stays -1 until initCvgMgr sets it. The connection-failure retry can later switch it to 80.
     */
    private int mPort = -1;
    private String mAppId = null;
    private int mWsPort = -1;

    // Initialization
    private boolean isInitCvgMgr = false;
    private boolean isInitWsServerMgr = false;

    // Polling 전송 방식
    private boolean isLongPolling = false;

    //String
    String wifi_disabled = null;
    String connect_exception = null;
    String wrong_input_4code = null;
    String tv_disconnect = null;
    String success_connect = null;


    public HzServerManager(Context context) {
        mContext = context;
        // Server Utility
        mHzUtility = new HzUtility(mContext);

        // App Utility
        mUtility = new Utility(mContext);
        mHzMgr = new HzManager(mContext);

        // The strings are resolved once here so the listener callbacks can show them without a
        // resource lookup. wrong_input_4code serves both a bad IP and a failed retry on port 80.
        wifi_disabled = mContext.getString(R.string.wifi_disabled);
        connect_exception = mContext.getString(R.string.connect_exception);
        tv_disconnect = mContext.getString(R.string.tv_disconnect);
        wrong_input_4code = mContext.getString(R.string.wrong_input_4code);
        success_connect = mContext.getString(R.string.success_connect);

    }

    /*****************************************************
     * CVG Server Function
     *****************************************************/
    @Override
    public void initCvgMgr(String ip, int port, String appId) {
        this.mIP = ip;
        this.mPort = port;
        this.mAppId = appId;

        // methodType 1 with status OK sends this device's IP to the peer; methodType 3 with
        // status OK disconnects. Other method types and statuses are ignored.
        mHzMgr.initCvgMgr(this.mIP, this.mPort, this.mAppId, new OnHzCvgListener() {
            @Override
            public void onCvgResponse(int methodType, int status, HttpResponse response) {
                switch (methodType) {
                    case 1:
                        if (status == HzConfig.StatusCode.OK) {
                            sendIPAddress();
                        }
                        break;
                    case 3: // 접속해제
                        if (status == HzConfig.StatusCode.OK) {
                            disconnect();
                        }
                        break;
                }
            }
        });

        mHzMgr.setOnHzCvgErrorListener(new OnHzCvgErrorListener() {
            @Override
            public void onWrongPort() {
                Utility.showToast(mContext, connect_exception);
            }
            @Override
            public void onWrongIP() {
                Utility.showToast(mContext, wrong_input_4code);
            }

            @Override
            public void onWIFIDisabled() {
                Utility.showToast(mContext, wifi_disabled);
            }

            @Override
            public void onTerminated() {
                Log.e(TAG, "onTerminated !!!");
            }

            @Override
            public void onException(int methodType, Exception e) {
                switch (methodType) {
                    case 1:
                        // Retry works like this: a first failure of method 1 on, say, port 8080
                        // sets mPort to 80 and reconnects. If that attempt fails too, mPort is
                        // already 80, so the toast is shown. mPort then stays 80 until initCvgMgr
                        // runs again. Exceptions for other method types are ignored.
                        if (mPort != 80) { // 80포트로 다시 접속을 시도해본다.
                            Log.e(TAG, "포트번호 80으로 재접속 시도");
                            mPort = 80;
                            mHzMgr.setPort(mPort);
                            mHzMgr.connect();
                        } else {
                            // 80 포트도 접속이 안되면 의미가 없다.
                            Utility.showToast(mContext, wrong_input_4code);
                            Log.e(TAG, "wrong input 4code");
                        }
                        break;
                }
            }
        });

        mHzMgr.showCvgMgrLog(true);
        // The flag is set only after both listeners are registered, so connect cannot start before
        // callbacks exist.
        isInitCvgMgr = true;
    }

    @Override
    public void connect() {
        if(isInitCvgMgr) {
            mHzMgr.connect();
        }
    }

    @Override
    public void disconnect() {
        // Clearing the flag means a later connect or sendIPAddress does nothing until initCvgMgr
        // is called again. The method-3 CVG response also reaches this path.
        if(isInitCvgMgr) {
            mHzMgr.disconnect();
            isInitCvgMgr = false;
        }
    }

    @Override
    public void sendIPAddress() {
        if(isInitCvgMgr) {
            // The address comes from HzUtility and goes out under the key "m_ip".
            String myIp = mHzUtility.getMyIPAddress();
            mHzMgr.sendMessage("m_ip", myIp);
        }
    }

    /*********************************************************
     * WebSocket Server Function
     *********************************************************/
    @Override
    public void initWsServerMgr(int port) {
        this.mWsPort = port;

        // WebSocket의 이벤트를 받기위해 리스너 생성
        // startServer() 등의 동작을 하면 Socket이 만들어질때 이 Listener에서 값을 받게 된다
        mHzMgr.initWsServerMgr(this.mWsPort, new OnHzWsServerListener() {

            // 서버가 시작되었을 때
            @Override
            public void onStartServer() {
            }

            // 서버가 중지되었을 때
            @Override
            public void onStopServer() {
            }

            // 모바일 & TV에서 WebSocket으로 접속시 (연결 되었을 때)
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                Utility.showToast(mContext, success_connect);
            }

            // 수신한 메시지를 브로드캐스트
            @Override
            public void onMessage(WebSocket conn, String key, String value) {
                // Each message from any client is relayed unchanged to all clients under the same
                // key and value.
                mHzMgr.sendBroadcast(key, value);
            }

            // 종료
            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                // A disconnect is announced only when the manager reports no client socket left.
                if (mHzMgr.getClientSocket() == null) {
                    // This goes through sendBroadcastMessage, so once stopServer has cleared the
                    // flag, no disconnect broadcast is sent.
                    sendBroadcastMessage("protocol", "disconnect");
                    Utility.showToast(mContext, tv_disconnect);
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

        });

        mHzMgr.setOnHzWsServerErrorListener(new OnHzWsServerErrorListener() {
            @Override
            public void onWrongPort() {
                Utility.showToast(mContext, connect_exception);
            }

            @Override
            public void onWIFIDisabled() {
                Utility.showToast(mContext, wifi_disabled);
            }

            @Override
            public void onTerminated() {
                // The current client socket is removed before the disconnect broadcast goes out.
                mHzMgr.removeClientSocket(mHzMgr.getClientSocket());
                sendBroadcastMessage("protocol", "disconnect");
                Utility.showToast(mContext, tv_disconnect);
                Log.e(TAG, "WebSocket >>> OnTerminated");
            }

            @Override
            public void onError(Exception e) {
                Utility.showToast(mContext, connect_exception);
            }

        });
        mHzMgr.showWsServerMgrLog(true);
        isInitWsServerMgr = true;
    }

    // Long Polling 방식으로 메시지 전송 지정
    @Override
    public void setLongPolling(boolean b) {
        // Unlike the server calls, the polling setters are not gated by the init flags and go
        // straight to HzManager.
        this.isLongPolling = b;
        mHzMgr.setPolling(isLongPolling);
    }

    // Long Polling 방식에서 polling interval과 timeout을 설정
    @Override
    public void setLongPollingTime(long interval, long timeout) {
        mHzMgr.setPollingTime(interval, timeout);
    }

    // Long Polling 방식에서 polling interval과 timeout 이후 전송할 메시지를 설정
    @Override
    public void setLongPollingMessage(String key, String value) {
        mHzMgr.setPollingMessage(key, value);
    }

    @Override
    public void startServer() {
        if(isInitWsServerMgr) {
            mHzMgr.startServer();
        }
    }

    @Override
    public void stopServer() {
        if(isInitWsServerMgr) {
            mHzMgr.stopServer();
            // Clearing the flag makes openToTV, sendToTV and sendBroadcastMessage no-ops until
            // initWsServerMgr is called again.
            isInitWsServerMgr = false;
        }
    }

    @Override
    public void openToTV() {
        if(isInitWsServerMgr) {
            mHzMgr.openToTV();
        }
    }

    @Override
    public void sendToTV(String type, String value) {
        // If the server was never initialised or has been stopped, the message is dropped without
        // any error.
        if(isInitWsServerMgr) {
            mHzMgr.sendToTV(type, value);
        }
    }

    @Override
    public void sendBroadcastMessage(String type, String value) {
        if(isInitWsServerMgr) {
            mHzMgr.sendBroadcast(type, value);
        }
    }
}
