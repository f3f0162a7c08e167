package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Which third-party platforms to list; sent as its ordinal.
 */
public enum ThirdPlatformType {
	/**
	 * Sent as the ordinal, so ALL=0, BOUND=1 and UNBOUND=2. Reordering or inserting constants
	 * changes what is sent.
	 */
	ALL, BOUND, UNBOUND
}
