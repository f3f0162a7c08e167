package com.zalmevik.hitv.hicloud.bean.storage;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

/**
 * A reply that only carries its status.
 */
public class StatusInfo extends BaseInfo {

	/**
	 * All of its state comes from BaseInfo: status, error and signature verdict.
	 */
	private static final long serialVersionUID = 1L;
}
