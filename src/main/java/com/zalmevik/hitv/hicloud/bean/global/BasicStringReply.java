/*
 * Adds one string result to the status, error and signature verdict inherited from BaseInfo.
 */
package com.zalmevik.hitv.hicloud.bean.global;

/**
 * A reply carrying one string value.
 */
public class BasicStringReply extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
