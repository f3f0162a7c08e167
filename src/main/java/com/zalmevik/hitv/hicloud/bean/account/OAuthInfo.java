package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of the OAuth token calls.
 */
public class OAuthInfo extends ReplyInfo {

	private static final long serialVersionUID = 1L;
}
