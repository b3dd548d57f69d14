/*
 * Marked deprecated; combines tracking one client WebSocket, starting and stopping the server, and
 * connecting, opening and sending keyword messages or the IP address to the TV.
 */
package com.weldebex.android.websocket.interfaces;

import org.java_websocket.WebSocket;

@Deprecated
public interface IHzWebSocketServerManager
{
	
	public void setClientSocket(WebSocket ws);
	
	public void removeClientSocket(WebSocket ws);
	
	public void startServer();
	
	public void stopServer();
	
	
	public void initWebSocketServer(final int port);
	
	public void initConnectManager(String ip, int port, String appKey);

	public void connectToTV();
	
	public void disconnectToTV();
	
	public void sendToTV(String keyword, String message);
	
	public void openToTV();
	
	public void sendBroadcastMessage(String message);
	
	public void sendIPAddressToTV();
	
	
	
	
}
