/*
 * Marked deprecated; error callbacks that take no arguments, for exceptions, Wi-Fi being off,
 * termination and wrong IP or port.
 */
package com.weldebex.android.websocket.interfaces;

@Deprecated
public interface OnHzConnectErrorListener
{
	public void onException();
	
	public void onWiFiDisabled();
	
	public void onTerminated();
	
	public void onIPAddressWrong();
	
	public void onPortNumberWrong();

}
