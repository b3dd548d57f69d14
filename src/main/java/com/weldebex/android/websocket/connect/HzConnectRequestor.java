/*
 * Builds and sends one gateway request at a time from state held in this object, then reports the
 * result to the listeners. A caller first picks a method code with setMethod, which builds the URL
 * and a request with its headers; for code 3 it then attaches a JSON body with setMessage; execute
 * then sends that request through a new HzConnectExecutor, waits for it and routes the response by
 * code. Because these steps share fields, callers that share an instance hold its lock across
 * them, and close clears the request state so the next call must begin with setMethod.
 */
package com.weldebex.android.websocket.connect;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.weldebex.android.websocket.common.HzConfig;
import com.weldebex.android.websocket.interfaces.OnHzConnectErrorListener;
import com.weldebex.android.websocket.interfaces.OnHzConnectListener;
import com.weldebex.android.websocket.util.HzUtility;
import com.weldebex.android.websocket.util.MethodURLBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SMART Gateway와 HTTP 연결요청 및 관련 메소드를 설정, 클라이언트 이벤트 발생하는 클래스
 * HTTP 요청 시 POST 방식의 JSON 형태로 해당 Key와 Value 값으로 전송
 *
 */
@Deprecated
public class HzConnectRequestor {
    public static final String TAG = "HzConnectRequestor";
    
    private Context mContext;
    private HzUtility mUtil;
    
    private OnHzConnectListener mConnectListener;
    private OnHzConnectErrorListener mErrorListener;
    
    /**
     * Debug를 위한 변수
     */
    private boolean DEBUG = false;
    
    private String mIP = null;
    private int mPort;
    private String mAppId = null;
    
    /**
     * -1 means no method chosen; execute then sends a null request and gets a null response back.
     */
    private int mMethodType = -1;
    private URL mURL = null;
    private AbstractHttpMessage mHeader = null;
    private AbstractHttpEntity mEntity = null;
    /**
     * Same object as mHeader, seen as a request that can carry a body; set only by setMessage.
     */
    private HttpEntityEnclosingRequest mMessageHeader = null;
    
    
    /**
     * HttpRequest 연결을 설정하는 클래스
     * 
     * @param context Application Context를 지정
     */
    public HzConnectRequestor(Context context, String ip, int port, String appId) {
        mContext = context;
        mUtil = new HzUtility(mContext);
        
        mIP = ip;
        mPort = port;
        mAppId = appId;
    }
    
    
    /**
     * Takes effect at the next setMethod, since the URL and headers are built there, not here.
     */
    public void initialize(String ip, int port, String appId) {
        mIP = ip;
        mPort = port;
        mAppId = appId;
    }
    
    public void setOnHzConnectListener(OnHzConnectListener listener) {
        
        // A null listener is ignored and the previous one stays.
        if (listener != null) {
            mConnectListener = listener;
        }
    }
    
    public void setOnHzConnectErrorListener(OnHzConnectErrorListener listener) {
        
        if (listener != null) {
            mErrorListener = listener;
        }
    }
    
    
    public void setMethod(int methodType) {
        mMethodType = methodType;
        
        // A new URL and request are built on every call from the current IP, port and App ID.
        MethodURLBuilder mb = new MethodURLBuilder(mIP, mPort, mAppId);
        mURL = mb.getMethodURL(mMethodType);
        mHeader = getHeader(methodType, mURL);
        
        if (DEBUG) {
            Log.i("HzConnectRequestor", "Method 설정 완료");
        }
    }
    
    
    /**
     * JSON 형태로 메시지를 설정하는 메소드
     * 
     * @param key 전송하고자 하는 데이터의 해당 키 값 
     * @param value 전송하고자 하는 데이터의 실제 값
     */
    public void setMessage(String key, String value) {
        
        // Only valid right after setMethod(3): that case builds an HttpPost, which is what makes
        // the cast below work.
        if (mMethodType == 3) { // SEND_MESSAGE
            mEntity = getMessageEntity(key, value);
            mEntity.setContentType("application/json");
            
            mMessageHeader = (HttpEntityEnclosingRequest)mHeader;
            mMessageHeader.setEntity(mEntity);
            
        } else {
            
            Log.e("HzConnectRequestor", "메시지 설정은 SEND_MESSAGE 에서만 가능함");
        }
        
        if (DEBUG) {
            Log.i("HzConnectRequestor", "Message 설정 완료");
        }
    }
    

    public void execute() {
        HttpUriRequest mHttpRequest = null;
        
        // Code 3 sends mMessageHeader, so setMessage must have been called after setMethod(3); any
        // code outside 1 to 4, including -1, leaves the request null.
        switch (mMethodType) {
        case 1: // CONNECT
            mHttpRequest = (HttpUriRequest)mHeader; // HttpPost
            break;
            
        case 2: // DISCONNECT
            mHttpRequest = (HttpUriRequest)mHeader; // HttpPost
            break;
            
        case 3: // SEND_MESSAGE
            mHttpRequest = (HttpUriRequest)mMessageHeader; // HttpPost
            break;
            
        case 4: // RECEIVED_MESSAGE
            mHttpRequest = (HttpUriRequest)mHeader; // HttpGet
            break;
        }
        
        try {
            HzConnectExecutor executor = new HzConnectExecutor();
            // get() blocks until the background task ends, so execute returns only after the
            // listener has been called.
            HttpResponse response = executor.execute(mHttpRequest).get();
            callListenerMethod(mMethodType, response);
            
        } catch (NullPointerException np) {
            // a failed request left no response to read
            mErrorListener.onException();
        } catch (Exception e) {
            if (DEBUG) {
                Log.e("HzConnectRequestor", "EXCEPTION");
            }
            // Other failures, from the wait or from a listener, are only printed; no listener is
            // told.
            e.printStackTrace();
        }
    }
    
    
    /**
     * Address, App ID and listeners are kept; only the request built by setMethod and setMessage
     * is dropped.
     */
    public void close() {
        
        // 변수 초기화
        mMethodType = -1;
        mURL = null;
        mHeader = null;
        mEntity = null;
        mMessageHeader = null;
        
        if (DEBUG) {
            Log.i("HzConnectRequestor", "ConnectRequestor 초기화 완료");
        }
    }
    
    
    /**
     * Codes 1 to 3 build a POST and 4 a GET, each with a device ID header; CONNECT alone also
     * sends vendor, product and the device model. Any other code returns null.
     */
    private AbstractHttpMessage getHeader(int methodType, URL url) {
        AbstractHttpMessage header = null;
        
        switch (methodType) {
            case 1: // CONNECT
                header = new HttpPost(url.toString());
            // Replaces the request's params with one entry named by the URL's own string.
            header.setParams(
                new BasicHttpParams().setParameter(url.toString(), url));
            
            header.addHeader("User-Agent", "Android-Phone");
            header.addHeader("SLDeviceID", "12345");
            header.addHeader("VendorID", "VendorID");
            header.addHeader("ProductID", "SMARTdev");
            header.addHeader("DeviceName", Build.MODEL);
            break;
            
        case 2: // DISCONNECT
            header = new HttpPost(url.toString());
            header.setParams(
                new BasicHttpParams().setParameter(url.toString(), url));
            header.addHeader("User-Agent", "Android-Phone");
            header.addHeader("SLDeviceID", "12345");
            break;
            
        case 3: // SEND_MESSAGE
            header = new HttpPost(url.toString());
            header.setParams(
                new BasicHttpParams().setParameter(url.toString(), url));
            header.addHeader("SLDeviceID", "12345");
            break;
            
        case 4: // RECEIVED_MESSAGE
            header = new HttpGet(url.toString());
            header.setParams(
                new BasicHttpParams().setParameter(url.toString(), url));
            header.addHeader("SLDeviceID", "12345");
            break;
        }
        
        if (DEBUG) {
            Log.i("HzConnectRequestor", "Header 설정 완료");
        }
        
        return header;
    }
    
    
    private AbstractHttpEntity getMessageEntity(String key, String value) {
        JSONObject json = new JSONObject();
        
        try {
            json.put(key, value);
            
        } catch (JSONException jsone) {
            if (DEBUG) {
                Log.e("HzConnectRequestor", "JSON객체 설정 간 오류발생");
            }
            jsone.printStackTrace();
            
            return null;
        }
        
        String body = json.toString();
        // getBytes() encodes with the platform default charset.
        ByteArrayEntity entity = new ByteArrayEntity(body.getBytes());
        
        if (DEBUG) {
            Log.i("HzConnectRequestor", "MessageEntity 반환 완료");
        }
        
        return entity;
    }
    
    
    /**
     * Sends the result to the listener matching the method code. A disabled Wi-Fi wins over
     * everything: onTerminated is called and the response is ignored. Otherwise a null response is
     * reported with status BAD_REQUEST.
     */
    private void callListenerMethod(int methodType, HttpResponse response) {
        int statusCode = HzConfig.StatusCode.BAD_REQUEST;
    
        if (!mUtil.isWIFIEnabled()) {
            
            // 연결(WiFi)이 끊어졌을 경우
            mErrorListener.onTerminated();
            
            
        } else {
            
            if (response != null) {
                statusCode = response.getStatusLine().getStatusCode();
            }
            
            switch (methodType) {
            
            case 1: // CONNECT
                // mConnectListener is set only via setOnHzConnectListener; if it was never set,
                // the call throws and execute turns that into onException.
                mConnectListener.onConnectResponse(statusCode, response);
                break;
    
            case 2: // DISCONNECT
                mConnectListener.onDisconnectResponse(statusCode, response);
                break;
                
            case 3: // SEND_MESSAGE
                mConnectListener.onSendMessageResponse(statusCode, response);
                break;
                
            case 4: // RECEIVED_MESSAGE
                // A null response makes this throw; execute catches that and calls onException
                // instead of onReceivedMessageResponse.
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    try {
                        InputStream is = entity.getContent();
                        StringBuffer sb = new StringBuffer();
                        byte[] b = new byte[4096];
                        // Reads the body in chunks of up to 4096 bytes and decodes each chunk as
                        // it comes.
                        for (int n; (n = is.read(b)) != -1;) {
                            sb.append(new String(b, 0, n));
                        }
        
                        String message = sb.toString();
                        // Called only when the body exists and was read in full; a missing body or
                        // read error gives no callback.
                        mConnectListener.onReceivedMessageResponse(statusCode, response, message);
                        
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }
}
