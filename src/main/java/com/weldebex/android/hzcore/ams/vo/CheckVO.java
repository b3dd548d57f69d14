package com.weldebex.android.hzcore.ams.vo;

import com.weldebex.android.hzcore.ams.AMSErrorCode;

import java.io.Serializable;

/***
 * ClassName: CheckVO <br/>
 * The app check reply: the echoed nonce, the success flag and, on success, the response.
 */
public class CheckVO extends AMSErrorCode implements Serializable {
	private static final long serialVersionUID = -4306927317845921337L;
	private String authNonce = "";
	private boolean success = false;
	private Response response = null;

	public CheckVO(String authNonce, boolean success, Response response) {
		this.authNonce = authNonce;
		this.success = success;
		this.response = response;
	}

	public Response getResponse() {
		return response;
	}
}
