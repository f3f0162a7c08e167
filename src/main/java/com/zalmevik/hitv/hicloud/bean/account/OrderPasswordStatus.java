package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of the order password status query.
 */
public class OrderPasswordStatus extends ReplyInfo {

	/**
	 * Adds no fields; reply and error come from ReplyInfo.
	 */
	private static final long serialVersionUID = 1L;
}
