/*
 * Deprecated holder of the constants for the websocket module: JSON keys and values, a broadcast
 * action, Korean status texts, HTTP-style status codes and numbered method types. HzConfig repeats
 * the same constants, apart from MethodType, and HzWsServerManager reads only HzConfig.
 */
package com.weldebex.android.websocket.common;

@Deprecated
public class Config {

	/**
	 * Identical to HzConfig.ACTION_BROADCAST, so a receiver filtering on either one gets the same
	 * intents.
	 */
	public static final String ACTION_BROADCAST = "com.weldebex.android.websoket.BROADCAST";

	/**
	 * JSON field names. Note that VALUE maps to "val", not "value".
	 */
	public class Type {
		public static final String TYPE = "type";
		public static final String ID = "id";
		public static final String BRAND = "brand";
		public static final String MANUFACTURER = "manufacturer";
		public static final String MODEL = "model";
		public static final String DEVICE = "device";
		public static final String PRODUCT = "product";
		public static final String DISPLAY = "display";
		public static final String HOST = "host";
		public static final String BOARD = "board";
		public static final String FINGERPRINT = "fingerprint";
		public static final String MESSAGE= "msg";
		public static final String EXTRA= "ext";
		public static final String VALUE= "val";
		public static final String PROTOCOL = "protocol";
		public static final String TIMESTAMP = "timestamp";
		public static final String IP = "m_ip";
	}

	public class Value {
		public static final String CONNECT = "connect";
		public static final String DISCONNECT = "disconnect";
		public static final String ALIVE = "alive";

	}

	/**
	 * 메소드 타입
	 */
	public class MethodType {
		/**
		 * The four values 1 to 4 are distinct, so they can serve as switch cases. HzConfig has no
		 * counterpart.
		 */
		static public final int CONNECT = 1;
		static public final int DISCONNECT = 2;
		static public final int SEND_MESSAGE = 3;
		static public final int RECEIVED_MESSAGE = 4;
	}

	/**
	 * Korean user and log texts, with the same strings as HzConfig.Message.
	 */
	public class Message {

		static public final String WIFI_DISABLED = "WiFi 가 비활성화 상태입니다.";
		static public final String WRONG_PORT = "Port 번호가 유효하지 않습니다.";
		static public final String WRONG_IP = "IP 주소가 유효하지 않습니다.";
		static public final String WRONG_APPID = "AppId 가 설정되지 않았습니다.";
		static public final String DISCONNECT = "연동이 해제되었습니다. 다시 연결해주세요";
		static public final String NOT_INITIALIZE = "초기화되지 않았습니다.";
	}

	/**
	 * Each number equals the HTTP status code of the same name.
	 */
	public class StatusCode {
		static public final int OK = 200;
		static public final int BAD_REQUEST = 400;
		static public final int NOT_FOUND = 404;
		static public final int METHOD_NOT_ALLOWED = 405;
		static public final int UNAUTHORIZED = 401;
		static public final int REQUEST_TIMEOUT = 408;
	}
}
