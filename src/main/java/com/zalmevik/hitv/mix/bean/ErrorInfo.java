package com.zalmevik.hitv.mix.bean;

import java.io.Serializable;

/**
 * Error fields of a reply's data object: errorCode and errorDesc, both null on success.
 */
public class ErrorInfo implements Serializable {
	/**
	 * Keep this id fixed so serialized instances of every subclass still load.
	 */
	private static final long serialVersionUID = 1L;
	String errorCode;
	String errorDesc;

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}
}
