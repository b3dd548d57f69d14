/*
 * Callbacks for a WebSocket server. They report client open, close and error events, messages that
 * arrive as a keyword plus a message, and notices when the server starts and stops.
 */
package com.weldebex.android.websocket.interfaces;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

public interface OnHzWsServerListener
{
	public void onMessage(WebSocket conn, String keyword, String message);

	public void onOpen(WebSocket conn, ClientHandshake handshake);

	public void onClose(WebSocket conn, int code, String reason, boolean remote );
	
	public void onError(WebSocket conn, Exception ex);
	
	public void onStartServer();
	
	public void onStopServer();
	
}
