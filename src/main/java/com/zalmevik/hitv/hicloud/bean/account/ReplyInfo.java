package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

import java.io.Serializable;

/**
 * Common part of the account and upgrade replies: reply 0 = ok, 1 = error (see getError),
 * 2 = single sign-on of a user already signed on at the device.
 */
public class ReplyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int that is never set stays 0, which reads as ok.
	 */
	private int reply;
	/**
	 * Check reply first; per the class comment, error describes reply 1.
	 */
	private ErrorInfo error;

	public int getReply() {
		return reply;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public ErrorInfo getError() {
		return error;
	}

	public void setError(ErrorInfo error) {
		this.error = error;
	}
}
