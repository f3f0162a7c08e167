/*
 * Cloud reply that carries BaseInfo's status and error plus one domain name string.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;

/**
 * 服务域名(the domain that serves one named service)
 */
public class DomainReplyInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The domain name is null until set; nothing here falls back to a default.
	 */
	private String domainName;

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}
}
