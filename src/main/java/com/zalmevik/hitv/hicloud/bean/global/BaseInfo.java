package com.zalmevik.hitv.hicloud.bean.global;

import java.io.Serializable;

/**
 * Common part of the cloud replies: status ("0" ok, "1" failed), the error and the verdict of the
 * reply's signature check.
 */
public class BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Compare with "0".equals(status): == on strings compares references, and status is null until
	 * set.
	 */
	private String status;
	private ErrorInfo errorInfo;
	private String signatureVerified;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	public void setSignatureVerified(String signatureVerified) {
		this.signatureVerified = signatureVerified;
	}
}
