package com.zalmevik.hitv.hicloud.bean.appstore.entity;

/**
 * What a Link points to.
 */
public enum LinkType {
	/**
	 * Code switching on Link.getType must cover every constant here.
	 */
	CATEGORY, ALBUM
}
