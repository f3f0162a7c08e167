package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;

/**
 * Common type of the app-store replies that the response parsers produce.
 */
public class AppStoreDataReply extends BaseInfo implements Serializable {

	/**
	 * Adds no fields. It gives the parsers one return type for all store replies.
	 */
	private static final long serialVersionUID = 1L;
}
