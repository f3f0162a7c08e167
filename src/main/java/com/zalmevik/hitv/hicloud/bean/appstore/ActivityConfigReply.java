/*
 * Carries a result string, an activity on/off flag and a toast message, each stored and returned
 * unchanged by its getter and setter.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

public class ActivityConfigReply extends AppStoreDataReply {
	private static final long serialVersionUID = -911087273302986687L;
	private String result;
	/**
	 * Starts false, so the activity reads as off until set true.
	 */
	private boolean isActivityOn=false;
	private String toastMsg;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public boolean isActivityOn() {
		return isActivityOn;
	}
	public void setActivityOn(boolean isActivityOn) {
		this.isActivityOn = isActivityOn;
	}
	public String getToastMsg() {
		return toastMsg;
	}
	public void setToastMsg(String toastMsg) {
		this.toastMsg = toastMsg;
	}
	
}
