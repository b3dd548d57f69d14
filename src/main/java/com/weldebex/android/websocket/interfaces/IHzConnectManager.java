package com.weldebex.android.websocket.interfaces;

/**
 * Older connection contract, kept only for compatibility; IHzCvgManager covers the same setup with
 * listeners and polling.
 */
@Deprecated
public interface IHzConnectManager
{
	/**
	 * set target device's IP address
	 * @param ip IP Address (ex. "192.168.0.50")
	 */
	public void setConnectIP(String ip);
	
	/**
	 * set target device's Port number
	 * @param port Port Number (ex. 8001)
	 */
	public void setConnectPort(int port);
	
	/**
	 * set target device's Application ID
	 * @param id Application ID
	 */
	public void setConnectAppId(String id);
	
	/**
	 * Tells whether ip, port and app id are set well enough to connect.
	 */
	public boolean isConnectReady();
	
	public void connect();
	
	public void disconnect();
	
	public void sendMessage(String keyword, String message);
	
	public void receivedMessage();
	
	
}
