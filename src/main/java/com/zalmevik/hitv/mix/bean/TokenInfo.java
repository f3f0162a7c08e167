/*
 * Holds a token value with its creation and expiry times, all as strings. toString prints the
 * three on separate lines, and a field that is null prints as null.
 */
package com.zalmevik.hitv.mix.bean;

public class TokenInfo extends ErrorInfo{
	String value;
	String tokenCreateTime;
	String tokenExpiredTime;
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getTokenCreateTime() {
		return tokenCreateTime;
	}
	public void setTokenCreateTime(String tokenCreateTime) {
		this.tokenCreateTime = tokenCreateTime;
	}
	public String getTokenExpiredTime() {
		return tokenExpiredTime;
	}
	public void setTokenExpiredTime(String tokenExpiredTime) {
		this.tokenExpiredTime = tokenExpiredTime;
	}
	
	public String toString(){
		return value+"\n"+tokenCreateTime+"\n"+tokenExpiredTime;
	}
}
