/*
 * Error callbacks for HTTP convergence requests. HzCvgRequestor calls onException with the method
 * number and onTerminated when Wi-Fi is off.
 */
package com.weldebex.android.websocket.interfaces;

public interface OnHzCvgErrorListener
{
	public void onWrongIP();
	
	public void onWrongPort();

	public void onTerminated();

	public void onWIFIDisabled();

	public void onException(int methodType, Exception ex);

}
