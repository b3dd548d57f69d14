/*
 * Posts URL-encoded form fields to the AMS server over HTTPS and turns the JSON reply into value
 * objects. checkID and otpGenerate follow the same steps. Each builds a client with a 20-second
 * connect timeout and a 30-second read timeout and POSTs the pairs as a UTF-8 form body. It then
 * reads the whole reply into one string through processEntity, shuts down the client's connection
 * manager, and hands the parsed JSONObject to AMSJSonParser. Every call makes its own client, so
 * calls share no state; a reply that isn't valid JSON yields null, while network and I/O errors
 * propagate to the caller.
 */
package com.weldebex.android.hzcore.ams;

import android.content.Context;
import android.util.Log;

import com.weldebex.android.hzcore.ams.vo.CheckVO;
import com.weldebex.android.hzcore.ams.vo.PayCheckVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class AMSServerIO {

	public static final String TAG = "ServerIO";
	
	/**
	 * Milliseconds: 30000 is how long a read may wait for data (30 s), and 20000 is how long
	 * opening the connection may take (20 s).
	 */
	public static final int TIMEOUT_SOCKET = 30000;
	public static final int TIMEOUT_CONNECTION = 20000;
	
	/**
	 * Concatenates the body line by line; readLine drops line terminators, so a two-line body "{"
	 * and "}" comes back as "{}", which JSON parsing still accepts.
	 */
	private static String processEntity(HttpEntity entity)throws IllegalStateException, IOException{

        BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));

        String line;
        String result = "";
        while((line=br.readLine())!= null){

                result += line;
        }

         return result;
		
	}

	/**
	 * Sends nvps to the check endpoint and returns the CheckVO built by AMSJSonParser.parseToken,
	 * or null when the reply can't be parsed as JSON.
	 */
	public static CheckVO checkID(Context ctx, List<NameValuePair> nvps) throws Exception{
		
		CheckVO result = null;
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);

	    DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httpost = new HttpPost("https://ams.example/app/check");
		httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		HttpResponse response = httpclient.execute(httpost);
		HttpEntity entity = response.getEntity();
		
		String str_json = processEntity(entity);
		
		// Runs only after processEntity has consumed the body, because the content stream belongs
		// to the connection being shut down.
		httpclient.getConnectionManager().shutdown();

		if(str_json != null){
			try {
				JSONObject jobject = new JSONObject(str_json);					
				result = AMSJSonParser.parseToken(ctx,jobject);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	// 고객의 정보를 서버로 보내어 otp를 발급하는 동작을 함
	public static PayCheckVO otpGenerate(Context ctx, List<NameValuePair> nvps) throws Exception{
		// Stays null unless parseOtp runs, for example when the reply body is not a JSON object.
		PayCheckVO result = null;
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,	TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);

	    DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpPost httpost = new HttpPost("https://ams.example/otp/generate");
		httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		HttpResponse response = httpclient.execute(httpost);
		HttpEntity entity = response.getEntity();

		Log.e("", "AMSAuthorizer.URL_OTP_GENERATE = https://ams.example/otp/generate");

		String str_json = processEntity(entity);
		
		httpclient.getConnectionManager().shutdown();
		
		if(str_json != null){
			try {
				JSONObject jobject = new JSONObject(str_json);
				result = AMSJSonParser.parseOtp(ctx,jobject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	public static void parseToken(){
		
	}

}
