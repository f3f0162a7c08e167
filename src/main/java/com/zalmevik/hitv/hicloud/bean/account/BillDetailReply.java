package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of the bill detail queries.
 */
public class BillDetailReply extends ReplyInfo {

	/**
	 * Adds no fields; reply and error come from ReplyInfo.
	 */
	private static final long serialVersionUID = 1L;
}
