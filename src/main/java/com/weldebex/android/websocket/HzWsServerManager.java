/*
 * Runs a WebSocket server on a chosen port and treats the first connection as the single client it
 * talks to. On open it sends that client a connect message, then forwards open, message, error and
 * close events to OnHzWsServerListener. HzUtility splits each incoming text into a type and a
 * value; when polling is on, a message matching the polling type and value resets the HzWsPolling
 * timer. The expected order is setOnHzWsServerErrorListener, initialize, an optional
 * setPolling(true) with its setters, then startServer; after stopServer, initialize must run again
 * before another start. The server callbacks and the public methods share mClient, isPolling and
 * mWsPolling.
 */
package com.weldebex.android.websocket;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldebex.android.websocket.common.HzConfig;
import com.weldebex.android.websocket.interfaces.IHzWsServerManager;
import com.weldebex.android.websocket.interfaces.OnHzWsServerErrorListener;
import com.weldebex.android.websocket.interfaces.OnHzWsServerListener;
import com.weldebex.android.websocket.server.HzWsPolling;
import com.weldebex.android.websocket.util.HzUtility;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

public class HzWsServerManager implements IHzWsServerManager {
    public static final String TAG = HzWsServerManager.class.getSimpleName();
    /**
     * Gates most of the logging in this class; showLog toggles it at runtime.
     */
    private boolean DEBUG = true;

    private Context mContext;
    private WebSocketServer mServer = null;
    /**
     * Holds at most one connection. The server still accepts later connections, but none is
     * tracked until removeClient frees this slot.
     */
    private WebSocket mClient = null;

    private HzUtility mHzUtility;
    private HzWsPolling mWsPolling = null;

    private OnHzWsServerListener mListener;
    private OnHzWsServerErrorListener mErrorListener;

    private int mPort = 8887;
    /**
     * Together with mPollingValue, this is the message that counts as a keepalive reply. It
     * defaults to protocol/alive and setPollingMessage changes it.
     */
    private String mPollingType = HzConfig.Type.PROTOCOL;
    private String mPollingValue = HzConfig.Value.ALIVE;

    /**
     * initialize sets this and stopServer clears it; isReady refuses to start without it.
     */
    private boolean isInitialize = false;
    /**
     * Whether keepalive polling applies to clients. While it is true, onOpen starts polling for
     * each newly tracked client.
     */
    private boolean isPolling = false;

    public HzWsServerManager(Context context) {
        mContext = context;
        mHzUtility = new HzUtility(mContext);
    }

    @Override
    public void initialize(int port, OnHzWsServerListener listener) {
        mPort = port;
        mListener = listener;
        // The server is built only once. A repeat call while mServer exists only replaces mPort
        // and mListener, and the socket address stays the first one.
        if (mServer == null) {
            InetSocketAddress inetAddress = new InetSocketAddress(mPort);
            mServer = new WebSocketServer(inetAddress) {
                @Override
                public void onStart() {
                }

                @Override
                public void onOpen(WebSocket conn, ClientHandshake handshake) {
                    if (DEBUG) Log.i(TAG, "*** Client Open");
                    // A second connection that arrives while a client is held gets no connect
                    // message, no polling and no onOpen callback.
                    if (mClient == null) {
                        // The client must be stored first because openToTV sends only to mClient
                        // and does nothing while it is null.
                        setClient(conn);
                        openToTV();

                        if (isPolling) startPolling();
                        mListener.onOpen(conn, handshake);
                    }
                }

                @Override
                public void onMessage(WebSocket conn, String message) {
                    String type = mHzUtility.getReceivedMessage(HzConfig.Type.TYPE, message);
                    String value = mHzUtility.getReceivedMessage(HzConfig.Type.VALUE, message);
                    // isPolling is tested first, so mWsPolling is never touched while polling is
                    // off. Every message, keepalive replies included, still reaches the listener
                    // below.
                    if (isPolling && type.equals(mPollingType) && value.equals(mPollingValue)) {
                        mWsPolling.resetStartTime();
                    }
                    mListener.onMessage(conn, type, value);
                }

                @Override
                public void onError(WebSocket conn, Exception ex) {
                    if (DEBUG) Log.e(TAG, "*** Client Error");
                    ex.printStackTrace();
                    mListener.onError(conn, ex);
                }

                @Override
                public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                    if (DEBUG) Log.i(TAG, "*** Client Close");
                    // Close events from untracked connections are ignored, so only the held
                    // client's close frees the slot and reaches the listener.
                    if (mClient == conn) {
                        removeClient(conn);

                        // Stops this client's polling only; polling stays on for the next client.
                        if (isPolling) mWsPolling.stopPolling();
                        mListener.onClose(conn, code, reason, remote);
                    }
                }
            };
            // Sets SO_REUSEADDR, so a new server can bind the same port right after a previous one
            // closed.
            mServer.setReuseAddr(true);

            isInitialize = true;
            if (DEBUG) Log.i(TAG, "*** WsServerMgr Initialize");
        }
    }

    @Override
    public void setOnHzWsServerErrorListener(OnHzWsServerErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setPolling(boolean polling) {
        isPolling = polling;

        // Each true call builds a new HzWsPolling that captures the error listener current at that
        // moment. setOnHzWsServerErrorListener must therefore come first if polling errors are to
        // reach it.
        if (isPolling) mWsPolling = new HzWsPolling(mContext, this, mErrorListener);
        else mWsPolling = null;

        if (DEBUG) Log.d(TAG, "*** Set Polling = " + polling);
    }

    @Override
    public void setPollingTime(long interval, long timeout) {
        // Needs setPolling(true) beforehand, because mWsPolling only exists after that call.
        mWsPolling.setPollingInterval(interval);
        mWsPolling.setPollingTimeout(timeout);
        if (DEBUG) Log.d(TAG, "*** Set Polling Time (interval = " + interval + ", timeout = " + timeout + ")");
    }

    @Override
    public void setPollingMessage(String type, String value) {
        // onMessage matches against the local copies, and the copies handed to mWsPolling keep it
        // in step. Like setPollingTime, this needs setPolling(true) first.
        mPollingType = type;
        mPollingValue = value;

        mWsPolling.setPollingType(mPollingType);
        mWsPolling.setPollingValue(mPollingValue);
        if (DEBUG) Log.d(TAG, "*** Set Polling Message (type = " + mPollingType + ", value = " + mPollingValue + ")");
    }

    @Override
    public boolean isReady() {
        boolean isReady = false;
        // The first failing check decides the result. The Wi-Fi and port branches call
        // mErrorListener, so it must be set before isReady or startServer runs.
        if (!mHzUtility.isWIFIEnabled()) {
            if (DEBUG) Log.e(TAG, HzConfig.Message.WIFI_DISABLED);
            mErrorListener.onWIFIDisabled();

        } else if (mPort <= 1024 || mPort >= 65536) {
            // Reached when the port is outside 1025 to 65535. The default 8887 passes, while 80 or
            // 1024 lands here.
            if (DEBUG) Log.e(TAG, HzConfig.Message.WRONG_PORT);
            mErrorListener.onWrongPort();

        } else if (!isInitialize || mServer == null) {
            // Reached before initialize or after stopServer. No listener is told, only the log.
            if (DEBUG) Log.e(TAG, HzConfig.Message.NOT_INITIALIZE);

        } else {
            isReady = true;
        }

        return isReady;
    }

    @Override
    public void startServer() {
        if (isReady()) {
            mServer.start();
            mListener.onStartServer();
            if (DEBUG) Log.i(TAG, "*** Start Server");
        }
    }

    @Override
    public void stopServer() {
        if (mServer != null) {
            // Cleared before stopping, so isReady fails even if stop throws. mServer is nulled
            // only after stop returns, and that is what lets initialize build a fresh server.
            isInitialize = false;
            try {
                mServer.stop();
                mServer = null;
                mListener.onStopServer();

                if (DEBUG) Log.i(TAG, "*** Stop Server");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setClient(WebSocket conn) {
        // An existing client is never replaced; removeClient must free the slot first.
        if (mClient == null) {
            mClient = conn;
            if (DEBUG) Log.i(TAG, "*** Set Client (" + mClient.hashCode() + ")");
        }
    }

    @Override
    public void removeClient(WebSocket conn) {
        if (mClient != null && mClient == conn) {
            // Closing here also covers calls from outside onClose. Clearing mClient lets the next
            // onOpen take a new client.
            mClient.close();
            mClient = null;
            if (DEBUG) Log.i(TAG, "*** Remove Client");
        }
    }

    @Override
    public void openToTV() {
        if (mClient != null) {
            // Sent once per client, right after onOpen stores it.
            JSONObject jsonOpen = mHzUtility.getOpenJSON(HzConfig.Type.PROTOCOL, HzConfig.Value.CONNECT);
            mClient.send(jsonOpen.toString());
            if (DEBUG) Log.w(TAG, "*** Send OpenMessage");
        }
    }

    @Override
    public void sendToTV(String type, String value) {
        if (mClient != null) {
            JSONObject jsonSend = mHzUtility.getSendJSON(type, value);
            mClient.send(jsonSend.toString());
            if (DEBUG) Log.w(TAG, "*** Send (type = " + type + ", value = " + value + ")");
        }
    }

    @Override
    public void sendBroadcastMessage(String type, String value) {
        // Goes to other app components through an Intent rather than the socket. Receivers read
        // the extras under the keys "type" and "val".
        Intent intent = new Intent(HzConfig.ACTION_BROADCAST);
        intent.putExtra(HzConfig.Type.TYPE, type);
        intent.putExtra(HzConfig.Type.VALUE, value);
        mContext.sendBroadcast(intent);
        if (DEBUG) Log.i(TAG, "*** Received (type = " + type + ", value = " + value + ")");
    }

    @Override
    public WebSocket getClientSocket() {
        // Logs whenever no client is held, regardless of DEBUG.
        if (mClient != null) return mClient;
        else Log.e(TAG, "mClient = null");
        return null;
    }

    /**
     * No guard here. onOpen calls this only while isPolling is true, which means setPolling(true)
     * has already created mWsPolling.
     */
    @Override
    public void startPolling() {
        // Start Polling Handler.
        mWsPolling.startPolling();
        isPolling = true;
        if (DEBUG) Log.i(TAG, "*** Start Polling");
    }

    @Override
    public void stopPolling() {
        if (isPolling) {
            // Stop Polling Handler.
            mWsPolling.stopPolling();
            // Unlike the stop in onClose, this switches polling off, so later clients no longer
            // start it.
            isPolling = false;
            if (DEBUG) Log.i(TAG, "*** Stop Polling");
        }
    }

    public void showLog(boolean isShow) {
        DEBUG = isShow;
    }
}
