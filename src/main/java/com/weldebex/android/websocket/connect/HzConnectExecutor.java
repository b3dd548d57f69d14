/*
 * Runs one HTTP request off the calling thread as an AsyncTask and hands back the gateway's
 * response. doInBackground builds a fresh client for each call, fixes HTTP/1.1 and 5 s connect and
 * read timeouts, buffers the body into memory and then shuts the client down. Any failure is
 * logged and yields null instead of an exception, so the caller must check the result.
 */
package com.weldebex.android.websocket.connect;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

/**
 * SMART Gateway와 HTTP 연결을 전담하는 Thread 역할 클래스
 * HzConnectRequestor 안에서만 사용되며 개발자는 사용불가 
 *
 */
@Deprecated
public class HzConnectExecutor extends AsyncTask<HttpUriRequest, Void, HttpResponse> {
    public static final String TAG = HzConnectExecutor.class.getSimpleName();

    
    @Override
    protected void onPostExecute(HttpResponse result) {
        super.onPostExecute(result);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected HttpResponse doInBackground(HttpUriRequest... params) {
        
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = null;
        ProtocolVersion protocol = new ProtocolVersion("HTTP", 1, 1);
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, protocol);
        // A gateway that does not answer fails the request after 5 s instead of blocking the caller.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
        try {
            // Only the first request passed in is sent; an empty array throws here and lands in
            // the last catch, so the task returns null.
            response = httpClient.execute(params[0]);
            // The body is read into memory, so the client's connection is released below.
            if (response.getEntity() != null) response.setEntity(new BufferedHttpEntity(response.getEntity()));
    
        } catch (ClientProtocolException cpe) {
            Log.e(TAG, "ClientProtocolException !");
            
        } catch (IOException ie) {
            Log.e(TAG, "IOException !");
            
        } catch (Exception e) {
            Log.e(TAG, "Exception !");
            
        } finally {
            // Runs on success and failure alike; buffering the body above is what keeps it
            // readable after this.
            httpClient.getConnectionManager().shutdown();
        }
        return response;
    }

}
