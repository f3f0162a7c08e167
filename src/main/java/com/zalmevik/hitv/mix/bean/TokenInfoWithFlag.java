/*
 * Groups a refresh token and its expiry with two TokenInfo entries named mix and bs. toString
 * prints only those two entries, each prefixed by its name, so the refresh token and its expiry
 * never appear in that output.
 */
package com.zalmevik.hitv.mix.bean;

public class TokenInfoWithFlag extends ErrorInfo {
	String refreshToken;
	String refreshTokenExpiredTime;

	TokenInfo mix;
	TokenInfo bs;

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getRefreshTokenExpiredTime() {
		return refreshTokenExpiredTime;
	}

	public void setRefreshTokenExpiredTime(String refreshTokenExpiredTime) {
		this.refreshTokenExpiredTime = refreshTokenExpiredTime;
	}

	public TokenInfo getMix() {
		return mix;
	}

	public void setMix(TokenInfo mix) {
		this.mix = mix;
	}

	public TokenInfo getBs() {
		return bs;
	}

	public void setBs(TokenInfo bs) {
		this.bs = bs;
	}

	public String toString() {
		return "bs" + bs + "\n" + "mix" + mix + "\n";
	}
}
