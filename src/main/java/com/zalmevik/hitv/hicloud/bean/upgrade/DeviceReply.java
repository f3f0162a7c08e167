package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

/**
 * Reply of the virtual device id query.
 */
public class DeviceReply extends ReplyInfo {

	/**
	 * Declares no fields; everything it carries comes from its superclass.
	 */
	private static final long serialVersionUID = 1L;
}
