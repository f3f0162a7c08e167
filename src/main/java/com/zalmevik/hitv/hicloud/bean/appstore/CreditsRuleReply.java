/*
 * Carries a credits rules reply: description and purpose texts, a result string and a CreditsRule
 * list that is created empty on first read if unset.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.CreditsRule;

import java.util.ArrayList;
import java.util.List;

public class CreditsRuleReply extends AppStoreDataReply {
	private static final long serialVersionUID = -3318581526755984594L;
	private String creditsDesc;
	private String creditsPurpose;
	private String result;
	private  List<CreditsRule> creditsRuleList;
	public String getCreditsDesc() {
		return creditsDesc;
	}
	public void setCreditsDesc(String creditsDesc) {
		this.creditsDesc = creditsDesc;
	}
	public String getCreditsPurpose() {
		return creditsPurpose;
	}
	public void setCreditsPurpose(String creditsPurpose) {
		this.creditsPurpose = creditsPurpose;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * Returns the stored list itself, so caller edits change this reply.
	 */
	public List<CreditsRule> getCreditsRuleList() {
		if(creditsRuleList==null){
			creditsRuleList= new ArrayList<CreditsRule>();
		}
		return creditsRuleList;
	}
	/**
	 * Passing null is allowed; the next getCreditsRuleList call then replaces it with a fresh
	 * empty list.
	 */
	public void setCreditsRuleList(List<CreditsRule> creditsRuleList) {
		this.creditsRuleList = creditsRuleList;
	}
	

}
