/*
 * Builds an Apache HTTP request for one of four numbered methods aimed at a URL derived from the
 * stored IP, port and app id, sends it through HzCvgExecutor, and hands the result to the
 * listeners. Calls must come in order: initialize, then setMethod, then setMessage (method 3
 * only), then execute. setMethod builds the request object that execute sends, so the two share
 * state. HzCvgReceiver locks on this object around each setMethod(4) and execute pair, which keeps
 * its polls from mixing with other calls.
 */
package com.weldebex.android.websocket.convergence;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.weldebex.android.websocket.interfaces.OnHzCvgErrorListener;
import com.weldebex.android.websocket.interfaces.OnHzCvgListener;
import com.weldebex.android.websocket.util.HzMethodURLBuilder;
import com.weldebex.android.websocket.util.HzUtility;

import java.net.URL;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

public class HzCvgRequestor
{
	public final static String TAG  = HzCvgRequestor.class.getSimpleName();

	private Context	mContext;
	
	private String mIP 		= null;
	private int mPort;
	private String mAppId 	= null;
	
	private URL mURL 		= null;
	
	private AbstractHttpMessage mHeader 			= null;
	private AbstractHttpEntity mEntity 				= null;
	private HttpEntityEnclosingRequest mMessageHeader  = null;
	
	/**
	 * -1 means no method is chosen. close resets to it, and execute's switch has no case for it,
	 * so no request object is picked.
	 */
	private int mMethodType	= -1;
	
	private OnHzCvgListener mListener;
	private OnHzCvgErrorListener mErrorListener;
	
	private HzUtility mHzUtility;

	
	public HzCvgRequestor(Context ctx)
	{
		mContext		= ctx;
		mHzUtility		= new HzUtility(mContext);
	}
	
	
	public void initialize(String ip, int port, String appid)
	{
		mIP 	= ip;
		mPort	= port;
		mAppId	= appid;
	}
	
	public void setPort(int port)
	{
		mPort	= port;
	}
	
	public void setOnHzCvgListener(OnHzCvgListener l)
	{
		mListener = l;
	}
	
	public void setOnHzCvgErrorListener(OnHzCvgErrorListener el)
	{
		mErrorListener = el;
	}
	
	/**
	 * Needs initialize first, since the URL comes from mIP, mPort and mAppId. Each call builds a
	 * new header object, so setMessage must follow every setMethod(3) before execute.
	 */
	public void setMethod(int method)
	{
		mMethodType = method;
		HzMethodURLBuilder mb = new HzMethodURLBuilder(mIP, mPort, mAppId);
		mURL = mb.getMethodURL(mMethodType);
		mHeader = getHeader(mMethodType, mURL);
	}
	
	public void setMessage(String keyword, String message)
	{
		// only method 3 carries a JSON message body
		if(mMethodType == 3)
		{
			mEntity = getMessageEntity(keyword, message);
			mEntity.setContentType("application/json");
			// The cast holds because getHeader builds an HttpPost for method 3.
			mMessageHeader = (HttpEntityEnclosingRequest) mHeader;
			mMessageHeader.setEntity(mEntity);	
		}
	}
	
	public void execute()
	{
		HttpUriRequest request = null;
		
		// Methods 1, 2 and 4 send the object built by setMethod. Method 3 sends the same object
		// with the JSON body attached.
		switch(mMethodType)
		{
		case 1:
			request = (HttpUriRequest) mHeader;
			break;
		case 2:
			request = (HttpUriRequest) mHeader;
			break;
		case 3:
			request = (HttpUriRequest) mMessageHeader;
			break;
		case 4:
			request = (HttpUriRequest) mHeader;
			break;
		}
		
		try
		{
			HttpResponse response = null;
			// get() blocks the caller until doInBackground returns, bounded by the executor's 5 s
			// connect and read timeouts. The older branch builds the executor without a context,
			// so no progress UI appears there.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			{
				response = new HzCvgExecutor(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request).get();
			} 
			else
			{
				response = new HzCvgExecutor().execute(request).get();
			}
			
			// The executor returns null when its request threw. For method 2 that null is not
			// reported to the error listener.
			if(response != null)
			{
				callBackMethod(mMethodType, response);
			}
			else
			{
				if(mMethodType != 2)
				{
					mErrorListener.onException(mMethodType, new NullPointerException());
					Log.e(TAG, "Response Null");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mErrorListener.onException(mMethodType, e);
		}
	}
	
	/**
	 * Clears only per-request state. IP, port, app id and listeners stay, so setMethod can follow
	 * without initialize.
	 */
	public void close()
	{
		mMethodType	= -1;
		mURL		= null;
		mHeader		= null;
		mEntity		= null;
		mMessageHeader	= null;
	}
	
	/**
	 * Methods 1 to 3 build a POST and method 4 builds a GET. Method 1 adds the most identifying
	 * headers, and DeviceName carries the device model.
	 */
	private AbstractHttpMessage getHeader(int method, URL url)
	{
		AbstractHttpMessage header = null;
		
		switch(method)
		{
		case 1:
			header = new HttpPost(url.toString());
			header.setParams(new BasicHttpParams().setParameter(url.toString(), url));
			header.addHeader("User-Agent", 	"Android-Phone");
			header.addHeader("SLDeviceID", 	"12345");
			header.addHeader("VendorID", 	"VendorID");
			header.addHeader("ProductID", 	"SMARTdev");
			header.addHeader("DeviceName", 	Build.MODEL);
			
			break;
		case 2:
			header = new HttpPost(url.toString());
			header.setParams(new BasicHttpParams().setParameter(url.toString(), url));
			header.addHeader("User-Agent", 	"Android-Phone");
			header.addHeader("SLDeviceID", 	"12345");
			
			break;
		case 3:
			header = new HttpPost(url.toString());
			header.setParams(new BasicHttpParams().setParameter(url.toString(), url));
			header.addHeader("SLDeviceID", 	"12345");
			
			break;
		case 4:
			header = new HttpGet(url.toString());
			header.setParams(new BasicHttpParams().setParameter(url.toString(), url));
			header.addHeader("SLDeviceID", 	"12345");
			
			break;
		}
		
		return header;
	}
	
	/**
	 * Builds a one-key JSON object, e.g. keyword "cmd" and message "play" give {"cmd":"play"},
	 * encoded with the platform default charset. If put throws, the body is "{}".
	 */
	private AbstractHttpEntity getMessageEntity(String keyword, String message)
	{
		JSONObject jObj = new JSONObject();
		
		try
		{
				jObj.put(keyword, message);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		String mString = jObj.toString();
		
		AbstractHttpEntity entity = new ByteArrayEntity(mString.getBytes());
		
		return entity;
	}
	
	private void callBackMethod(int method, HttpResponse response)
	{
		// Wi-Fi is checked only after a response arrives. When Wi-Fi is off, onTerminated is
		// called instead of passing the response on.
		if(!mHzUtility.isWIFIEnabled())
		{
			mErrorListener.onTerminated();
		}
		else
		{

			int responseCode = response.getStatusLine().getStatusCode();
			
			mListener.onCvgResponse(mMethodType, responseCode, response);
		}
		
	}
	
	
}
