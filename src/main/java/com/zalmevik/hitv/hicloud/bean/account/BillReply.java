package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of the deposit calls.
 */
public class BillReply extends ReplyInfo {

	/**
	 * Adds no fields; reply and error come from ReplyInfo.
	 */
	private static final long serialVersionUID = 1L;
}
