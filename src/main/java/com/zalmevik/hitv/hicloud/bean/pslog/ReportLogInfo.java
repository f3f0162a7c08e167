/*
 * Adds two strings, a result code and a log-update value, to the status, error and signature
 * verdict from BaseInfo.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

/**
 * Reply of the terminal and exception log uploads.
 */
public class ReportLogInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private String resultCode;
	/**
	 * logUpdate is text, not a boolean, so callers compare its string value.
	 */
	private String logUpdate;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getLogUpdate() {
		return logUpdate;
	}

	public void setLogUpdate(String logUpdate) {
		this.logUpdate = logUpdate;
	}
}
