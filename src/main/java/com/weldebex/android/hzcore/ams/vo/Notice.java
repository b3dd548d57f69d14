package com.weldebex.android.hzcore.ams.vo;

import java.io.Serializable;
import java.util.HashMap;

/***
 * ClassName: Notice <br/>
 * One notice of the app check: its content per language code, its time window and its type.
 */
public class Notice implements Serializable {
	private static final long serialVersionUID = 5187044253418236315L;
	private HashMap<String, Content> content = new HashMap<String, Content>();
	private String startTime = "";
	private String endTime = "";
	private String type = "";

	public Notice(HashMap<String, Content> content, String startTime, String endTime, String type) {
		this.content = content;
		this.startTime = startTime;
		this.endTime = endTime;
		this.type = type;
	}

	public HashMap<String, Content> getContent() {
		return content;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getType() {
		return type;
	}
}
