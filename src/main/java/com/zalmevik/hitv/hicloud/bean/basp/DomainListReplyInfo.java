/*
 * Cloud reply that carries the common status and error from BaseInfo plus a list of domain names.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 服务域名列表(every domain that serves one named service)
 */
public class DomainListReplyInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The list is stored as given, so it may be null or empty when the reply has no domains.
	 */
	private List<String> domainNames;

	public List<String> getDomainNames() {
		return domainNames;
	}

	public void setDomainNames(List<String> domainNames) {
		this.domainNames = domainNames;
	}
}
