package com.weldebex.android.websocket.convergence;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.weldebex.android.websocket.util.HzUtility;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

/**
 * Runs one HTTP request off the UI thread and hands the response to whoever waits on get(); only
 * params[0] is sent.
 */
public class HzCvgExecutor extends AsyncTask<HttpUriRequest, Void, HttpResponse>
{
	public final static String TAG  = HzCvgExecutor.class.getSimpleName();

	private Context	mContext;
	private HzUtility	mUtility;
	
	public HzCvgExecutor()
	{
		
	}
	
	/**
	 * Only this constructor creates the utility, so only context-built executors show a progress
	 * indicator.
	 */
	public HzCvgExecutor(Context ctx)
	{
		mContext = ctx;
		mUtility = new HzUtility(mContext);
	}
	
	@Override
	protected void onPreExecute()
	{
		Log.i(TAG, "onPreExecute");
		// no progress UI when created without a context
		if (mUtility != null)
		{
			mUtility.showProgress();
		}
	}

	/**
	 * Dismisses the progress indicator even when the result is null, so a failed request still
	 * clears it.
	 */
	@Override
	protected void onPostExecute(HttpResponse result)
	{
		Log.i(TAG, "onPostExecute");
		if (mUtility != null)
		{
			mUtility.dismissProgress();
		}
	}


	@Override
	protected HttpResponse doInBackground(HttpUriRequest... params)
	{
		Log.i(TAG, "doInBackground");
		
		// A fresh client per request, forced to HTTP 1.1 and shut down after it; nothing is pooled
		// or reused between calls. A TV that does not answer fails the request after 5 s.
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = null;
		
		ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, protocolVersion);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
		
		try
		{
			response = httpClient.execute(params[0]);
			// the body is read into memory, so the connection can be released
			if (response.getEntity() != null)
			{
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
		
		return response;
	}
}
