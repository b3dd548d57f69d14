/*
 * Declares no methods, so implementing it requires no behaviour.
 */
package com.weldebex.android.websocket.interfaces;

public interface IHzWsClientManager
{

}
