/*
 * Adds the customer's login name, nickname, mobile number and its verified flag to the common
 * reply code and error. All of them are plain fields filled through setters.
 */
package com.zalmevik.hitv.hicloud.bean.account;

/**
 * The signed-on customer's data.
 */
public class CustomerInfo extends ReplyInfo {

	private static final long serialVersionUID = 1L;

	private String loginName;
	private String nickName;
	private String mobilePhone;
	/**
	 * False until setMobileVerified is called, since boolean fields default to false.
	 */
	private boolean mobileVerified;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public boolean isMobileVerified() {
		return mobileVerified;
	}

	public void setMobileVerified(boolean mobileVerified) {
		this.mobileVerified = mobileVerified;
	}
}
