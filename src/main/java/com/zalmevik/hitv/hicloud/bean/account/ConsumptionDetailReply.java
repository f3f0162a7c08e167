package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of the consumption detail query.
 */
public class ConsumptionDetailReply extends ReplyInfo {

	/**
	 * Adds no fields; reply and error come from ReplyInfo.
	 */
	private static final long serialVersionUID = 1L;
}
