package com.weldebex.android.hzcore.ams.vo;

import java.io.Serializable;

/***
 * ClassName: Content <br/>
 * A notice's title and body in one language.
 */
public class Content implements Serializable {
	private static final long serialVersionUID = -1870925372183046453L;
	private String title = "";
	private String body = "";

	public Content(String title, String body) {
		this.title = title;
		this.body = body;
	}

	public String getTitle() {
		return title;
	}
	public String getBody() {
		return body;
	}
}
