package com.zalmevik.hitv.mix.bean;

/**
 * Data of the login, token, mobileVerify and qrLoginInfo replies.
 */
public class TokenAll extends ErrorInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * Four replies share this bean, so any field may be absent in a given reply.
	 */
	TokenInfoWithFlag token;
	String userId;
	String loginFlag;

	public TokenInfoWithFlag getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getLoginFlag() {
		return loginFlag;
	}
}
