/*
 * Contract for a WebSocket server manager. It covers a port and listener given at initialization,
 * start and stop with a readiness check, a single tracked client socket, relaying or broadcasting
 * keyword messages, and optional polling with a configurable message, interval and timeout.
 */
package com.weldebex.android.websocket.interfaces;

import org.java_websocket.WebSocket;

public interface IHzWsServerManager
{
	
	public void initialize(int port, OnHzWsServerListener l);
	
	public void startServer();

	public void stopServer();
	
	public boolean isReady();
	
	
	
	
	public void setOnHzWsServerErrorListener(OnHzWsServerErrorListener el);
	
	

	public void sendToTV(String keyword, String message);
	
	public void openToTV();

	public void sendBroadcastMessage(String keyword, String message);	
	
	public void removeClient(WebSocket ws);
	
	public WebSocket getClientSocket();
	
	public void setClient(WebSocket ws);
	
	
	
	public void setPollingMessage(String keyword, String message);
	
	public void setPolling(boolean isPolling);
	
	public void startPolling();
	
	public void stopPolling();
	
	public void setPollingTime(long receiveInterval, long timeout);
	

	
	
}
