/*
 * Marked deprecated; callbacks for client open, close, message and error events on a WebSocket
 * server, plus a notice when the server times out.
 */
package com.weldebex.android.websocket.interfaces;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

@Deprecated
public interface OnHzWebSocketServerListener
{
	public void onClientOpen(WebSocket conn, ClientHandshake handshake);

	public void onClientClose(WebSocket conn, int code, String reason, boolean remote);
	
	public void onClientMessage(WebSocket conn, String message);
	
	public void onClientError(WebSocket conn, Exception ex);
	
	public void onServerTimeout();
	
}
