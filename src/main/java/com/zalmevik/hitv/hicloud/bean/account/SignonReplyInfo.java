package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of sign-on, register and token refresh: the token, the refresh token and their times in
 * seconds since the epoch (expire times as durations in seconds).
 */
public class SignonReplyInfo extends ReplyInfo {

	private static final long serialVersionUID = 1L;

	private String token;
	private String refreshToken;
	/**
	 * Seconds, not milliseconds. Compare with System.currentTimeMillis() / 1000.
	 */
	private long tokenCreateTime;
	/**
	 * A duration, not an instant. Token creation at 1000 with 3600 here expires at 4600 seconds
	 * since the epoch.
	 */
	private long tokenExpireTime;
	/**
	 * Also a duration in seconds, per the class comment.
	 */
	private long refreshTokenExpiredTime;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getTokenCreateTime() {
		return tokenCreateTime;
	}

	public void setTokenCreateTime(long tokenCreateTime) {
		this.tokenCreateTime = tokenCreateTime;
	}

	public long getTokenExpireTime() {
		return tokenExpireTime;
	}

	public void setTokenExpireTime(long tokenExpireTime) {
		this.tokenExpireTime = tokenExpireTime;
	}

	public long getRefreshTokenExpiredTime() {
		return refreshTokenExpiredTime;
	}

	public void setRefreshTokenExpiredTime(long refreshTokenExpiredTime) {
		this.refreshTokenExpiredTime = refreshTokenExpiredTime;
	}
}
