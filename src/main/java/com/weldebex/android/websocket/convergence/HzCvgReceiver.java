package com.weldebex.android.websocket.convergence;

import android.content.Context;

/**
 * Polls the requestor with a GET on a background thread, once each time more than the interval has
 * passed.
 */
public class HzCvgReceiver implements Runnable
{
	public final static String TAG  = HzCvgReceiver.class.getSimpleName();

	private Context	mContext;
	
	private HzCvgRequestor mRequestor;
	
	private long mStartTime;
	private long mInterval	= 1000;	// default = 1 sec
	/**
	 * Stored by setTimeout but not read anywhere in this class.
	 */
	private long mTimeout	= 5000;
	
	private Thread mThread;
	private volatile boolean isRunning = false;
	
	

	public HzCvgReceiver(Context ctx, HzCvgRequestor requestor)
	{
		mContext 		= ctx;
		mRequestor		= requestor;
	}
	



	public void setReceiveInterval(long interval)
	{
		mInterval = interval;
	}
	
	public void setTimeout(long timeout)
	{
		mTimeout = timeout;
	}
	
	/**
	 * Each call starts a new thread; calling twice leaves the first thread running unreferenced.
	 */
	public void startReceiver()
	{
		isRunning = true;
		
		mThread = new Thread(this);
		mThread.start();
	}
	
	/**
	 * Blocks until the polling thread exits, which can include one in-flight request.
	 */
	public void stopReceiver()
	{
		if(isRunning && mThread.isAlive())
		{
			isRunning = false;
			
			try
			{
				mThread.join();
				mThread	= null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	public void run()
	{
		mStartTime  = System.currentTimeMillis();
		
		// Busy-waits without sleeping, so the thread spins a core between polls. With interval
		// 1000 a request fires once more than 1000 ms have passed.
		while(isRunning)
		{
			long ms  = System.currentTimeMillis();
			if((ms - mStartTime) > mInterval)
			{
				mStartTime = ms;
				// method 4 is the GET request polled at each interval; the requestor is shared with
				// the manager's calls, so one request is built and sent at a time
				synchronized (mRequestor)
				{
					mRequestor.setMethod(4);
					mRequestor.execute();
				}
			}
		}
		
	}
	
}
