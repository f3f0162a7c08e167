package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of the app sign-on with single sign-on: the app code, and with reply 2 the customer and
 * token of the user already signed on at the device.
 */
public class AppCodeSSO extends SignonReplyInfo {

	/**
	 * Fixed UID keeps serialized replies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Per the class comment, filled with reply 2. It is a long, so an absent value reads as 0.
	 */
	private long customerId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
}
