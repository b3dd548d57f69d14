/*
 * Receives each non-null response from HzCvgRequestor, with its method number and HTTP status
 * code.
 */
package com.weldebex.android.websocket.interfaces;

import org.apache.http.HttpResponse;

public interface OnHzCvgListener
{
	public void onCvgResponse(int methodType, int statusCode, HttpResponse response);
	
}
