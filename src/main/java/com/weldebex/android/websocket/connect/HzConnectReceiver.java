/*
 * Polls the gateway for messages on its own thread. startReceiver sets the running flag and starts
 * the thread; run then sends a RECEIVED_MESSAGE request through the shared requestor whenever more
 * than RECEIVE_INTERVAL has passed; stopReceiver clears the flag and waits for the thread to end.
 */
package com.weldebex.android.websocket.connect;

import android.content.Context;

/**
 * SMART Gateway에 메시지 수신 요청을 주기적으로 보내는 Polling Thread 클래스
 * HzConnectManager 안에서 사용됨
 *
 */
@Deprecated
public class HzConnectReceiver implements Runnable {
    public static final String TAG = HzConnectReceiver.class.getSimpleName();
 
    private Context mContext;
    private Thread mThread;
    
    private HzConnectRequestor mRequestor = null;
    /**
     * volatile so the polling thread sees the false written by stopReceiver.
     */
    private volatile boolean isRunning = false;
    
    private static final long RECEIVE_INTERVAL = 100;
    private long mStartTime;
    
    private boolean DEBUG = true;
    
    
    public HzConnectReceiver(Context context, HzConnectRequestor requestor) {
        mContext = context;
        mRequestor = requestor;
    }
    
    
    public void startReceiver() {
    
        isRunning = true;
        
        // 스레드 생성 및 시작
        mThread = new Thread(this);
        mThread.start();
    }
    
    
    public void stopReceiver() {
        
        if (isRunning) {
            
            if (mThread.isAlive()) {
                isRunning = false;
                
                try {
                    // Waits for the loop to exit, which may mean finishing a poll already in
                    // flight.
                    mThread.join();
                    mThread = null;
                    
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
    }


    @Override
    public void run() {
        
        mStartTime = System.currentTimeMillis();
        
        while (isRunning) {
            long currentTime = System.currentTimeMillis();
            long offset = currentTime - mStartTime;
            
            // Strictly greater, so with a start of 1000 ms a poll fires at 1101 ms, not 1100.
            if (offset > RECEIVE_INTERVAL) {
            
                // Reset before the request, so a poll that takes longer than the interval is
                // followed by the next one straight away.
                mStartTime = currentTime;
                // The requestor is shared with the manager's calls, so one request is built and
                // sent at a time.
                synchronized (mRequestor) {
                    mRequestor.setMethod(4); // RECEIVED_MESSAGE
                    mRequestor.execute();
                }
            }
        }
    }
}
