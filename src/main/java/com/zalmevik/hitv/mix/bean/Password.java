package com.zalmevik.hitv.mix.bean;

/**
 * Data of the pass reply: the temporary password sent by SMS.
 */
public class Password extends ErrorInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * The temporary password; the error fields come from ErrorInfo and stay null on success.
	 */
	String password;
	String userId;
	String desc;
	String mobileNum;

	public String getPassword() {
		return password;
	}

	public String getUserId() {
		return userId;
	}

	public String getDesc() {
		return desc;
	}

	public String getMobileNum() {
		return mobileNum;
	}
}
