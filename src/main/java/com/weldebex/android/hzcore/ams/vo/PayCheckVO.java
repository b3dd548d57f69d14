/*
 * Serializable value object holding an OTP code, a key, a device string and an update time, on top
 * of whatever it inherits from AMSErrorCode. The four strings are read and replaced through paired
 * getters and setters that do no checks.
 */
package com.weldebex.android.hzcore.ams.vo;

import com.weldebex.android.hzcore.ams.AMSErrorCode;

import java.io.Serializable;

/***
 * ClassName: PayCheckVO <br/>
 *
 */
public class PayCheckVO extends AMSErrorCode implements Serializable{
	private static final long serialVersionUID = 3928973430984143387L;
	/**
	 * The only constructor overwrites these empty-string defaults, so a null argument is stored as
	 * null rather than kept as an empty string.
	 */
	private String otpcode ="";
	private String key ="";
	private String device ="";
	private String updateTime="";
	
	/***
	 *  constructor <br/>
	 *
	 * @param otpcode
	 * @param key
	 * @param device
	 * @param updateTime
	 */
	public PayCheckVO(String otpcode, String key, String device, String updateTime) {
		this.otpcode=otpcode;
		this.key=key;
		this.device=device;
		this.updateTime=updateTime;
	}
	
	public String getOtpCode() {
		return otpcode;
	}
	public void setOtpCode(String otpcode) {
		this.otpcode = otpcode;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
