/*
 * Serializable holder of two strings, an error code and its name, which BaseInfo carries when a
 * reply fails.
 */
package com.zalmevik.hitv.hicloud.bean.global;

import java.io.Serializable;

/**
 * Error code and name of a failed cloud reply.
 */
public class ErrorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The code is a string, so compare it with equals, not ==.
	 */
	private String errorCode;
	private String errorName;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorName() {
		return errorName;
	}

	public void setErrorName(String errorName) {
		this.errorName = errorName;
	}
}
