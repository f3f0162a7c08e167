/*
 * Holds one credits task as a name and a description string, both returned exactly as set,
 * including null.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

public class CreditsRule implements Serializable {

	private static final long serialVersionUID = 702657041458936147L;
	private String creditsTaskName;
	private String creditsTaskDesc;
	public String getCreditsTaskName() {
		return creditsTaskName;
	}
	public void setCreditsTaskName(String creditsTaskName) {
		this.creditsTaskName = creditsTaskName;
	}
	public String getCreditsTaskDesc() {
		return creditsTaskDesc;
	}
	public void setCreditsTaskDesc(String creditsTaskDesc) {
		this.creditsTaskDesc = creditsTaskDesc;
	}

}
