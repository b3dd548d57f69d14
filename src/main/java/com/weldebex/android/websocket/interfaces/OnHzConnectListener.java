/*
 * Marked deprecated; callbacks that pass a method number with the HTTP response for connect, send,
 * receive and disconnect. The receive callback also gets a message string, and errors arrive
 * through their own callback.
 */
package com.weldebex.android.websocket.interfaces;

import org.apache.http.HttpResponse;

@Deprecated
public interface OnHzConnectListener
{
	public void onConnectResponse(int method, HttpResponse response);
	
	public void onSendMessageResponse(int method, HttpResponse response);
	
	public void onReceivedMessageResponse(int method, HttpResponse response, String message);
	
	public void onDisconnectResponse(int method, HttpResponse response);
	
	public void onErrorResponse(Exception ex);
	
}
