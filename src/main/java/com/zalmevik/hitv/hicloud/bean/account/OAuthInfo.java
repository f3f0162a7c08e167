/*
 * Adds an access token, a refresh token and the access token's lifetime to the common reply code
 * and error, each as a plain settable field.
 */
package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of the OAuth token calls.
 */
public class OAuthInfo extends ReplyInfo {

	private static final long serialVersionUID = 1L;

	private String accessToken;

	private String refreshToken;

	/** Seconds the access token stays valid. */
	private long expiresIn;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	/**
	 * Stores the value as given; no conversion to an absolute expiry time happens here.
	 */
	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
}
