/*
 * Top-level contract that joins two parts: an HTTP convergence manager for the TV, configured with
 * long-polling options, and a WebSocket server that can broadcast to its clients or relay messages
 * to the TV.
 */
package com.weldebex.android.websocket.interfaces;

public interface IHzManager
{	
	public void initCvgMgr(String ip, int port, String appKey);
	
	public void initWsServerMgr(final int port);

	public void setLongPolling(boolean isLP);
	
	public void setLongPollingMessage(String keyword, String message);
	
	public void setLongPollingTime(long receiveInterval, long timeout);
	
	public void connect();

	public void disconnect();

	public void sendToTV(String keyword, String message);
	
	public void openToTV();

	public void sendBroadcastMessage(String keyword, String message);

	public void startServer();
	
	public void stopServer();
	
	public void sendIPAddress();
	
}
