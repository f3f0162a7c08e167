/*
 * Adds one flag to BaseInfo's fields. authorized stays false until a setter call marks the request
 * as allowed.
 */
package com.zalmevik.hitv.hicloud.bean.adengine;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;

/**
 * 广告认证结果(whether the ad request was authorised)
 */
public class AdAuthResultInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean authorized;

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}
}
