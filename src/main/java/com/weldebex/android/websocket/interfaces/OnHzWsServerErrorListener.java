/*
 * Error callbacks for a WebSocket server: wrong port, termination, Wi-Fi off and any other
 * exception.
 */
package com.weldebex.android.websocket.interfaces;

public interface OnHzWsServerErrorListener
{
	public void onWrongPort();

	public void onTerminated();

	public void onWIFIDisabled();

	public void onError(Exception ex);

}
