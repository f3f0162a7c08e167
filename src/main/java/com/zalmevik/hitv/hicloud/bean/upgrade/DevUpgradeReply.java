package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

/**
 * Reply of the device firmware check.
 */
public class DevUpgradeReply extends ReplyInfo {

	/**
	 * Declares no fields; everything it carries comes from its superclass.
	 */
	private static final long serialVersionUID = 1L;
}
