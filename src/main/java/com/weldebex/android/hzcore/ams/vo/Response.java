/*
 * Serializable holder for a hash, a terminate time, a terminated flag and a list of Notice
 * entries, filled by the constructor and then read or replaced field by field.
 */
package com.weldebex.android.hzcore.ams.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class Response implements Serializable {
	private static final long serialVersionUID = -2888234822518856602L;
	
	private String hash ="";
	private String terminateTime="";
	private boolean terminated=false;
	/**
	 * The constructor replaces this fresh list with the caller's list reference, so later changes
	 * to that list show up here, and a null argument leaves notices null.
	 */
	private ArrayList<Notice> notices = new ArrayList<Notice>();
	/***
	 * Response:
	 *
	 * @param hash
	 * @param terminateTime
	 * @param isTerminated
	 * @param notices
	 */
	public Response(String hash, String terminateTime, boolean isTerminated, ArrayList<Notice> notices) {
		super();
		this.hash = hash;
		this.terminateTime = terminateTime;
		setTerminated(isTerminated);
		this.notices = notices;
	}
	
	
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public String getTerminateTime() {
		return terminateTime;
	}
	public void setTerminateTime(String terminateTime) {
		this.terminateTime = terminateTime;
	}
	public boolean isTerminated() {
		return terminated;
	}
	public void setTerminated(boolean terminated) {
		this.terminated = terminated;
	}
	public ArrayList<Notice> getNotices() {
		return notices;
	}
	public void setNotices(ArrayList<Notice> notices) {
		this.notices = notices;
	}
}
