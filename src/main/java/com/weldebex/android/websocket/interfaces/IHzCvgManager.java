package com.weldebex.android.websocket.interfaces;

/**
 * Contract for the convergence HTTP channel: configure the target, connect, exchange messages and
 * control polling.
 */
public interface IHzCvgManager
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
	 * set target device's Port number
	 * @param port Port Number
	 */
	public void setPort(int port);
	
	
	/**
	 * Should report whether initialize or the three setters have supplied a usable target.
	 */
	public boolean isReady();
	
	public void initialize(String ip, int port, String id);
	
	public void connect();
	
	public void disconnect();
	
	public void sendMessage(String keyword, String message);
	
	public void receivedMessage();
	
	
	
	/**
	 * Event Listener Methods
	 * 
	 */
	public void setOnHzCvgListener(OnHzCvgListener l);
	
	public void setOnHzCvgErrorListener(OnHzCvgErrorListener el);
	
	
	/**
	 * Starts periodic receive polling; pair it with stopReceiver to end the thread.
	 */
	public void startReceiver();
	
	public void stopReceiver();
	
}
