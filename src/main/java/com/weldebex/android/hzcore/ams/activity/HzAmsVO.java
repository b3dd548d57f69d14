/*
 * Holds one notice as plain mutable fields with getters and setters: a position, a language, a
 * type, a title, a body and a check title.
 */
package com.weldebex.android.hzcore.ams.activity;

/***
 * ClassName: HzAmsVO <br/>
 * A notice queued by HzAmsActivity to be shown as a dialog.
 */
public class HzAmsVO {
	/**
	 * position starts at 0 and the strings at null, and the setters store what they get without
	 * checks.
	 */
	private int position = 0;
	private String language = null;
	private String type = null;
	private String title = null;
	private String body = null;
	private String checkTitle = null;

	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getCheckTitle() {
		return checkTitle;
	}
	public void setCheckTitle(String checkTitle) {
		this.checkTitle = checkTitle;
	}
}
