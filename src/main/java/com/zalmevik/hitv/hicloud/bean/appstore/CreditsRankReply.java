/*
 * Carries a ranking reply: a result string, the user's nickname and rank level, and a CreditsRank
 * list that its getter never returns as null.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.CreditsRank;

import java.util.ArrayList;
import java.util.List;

public class CreditsRankReply extends AppStoreDataReply {
	private String result;
	private String userNickName;
	private int userRankLevel;
	private  List<CreditsRank> creditsRankList;
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * Creates and stores an empty ArrayList when the field is null, then returns the field itself,
	 * so adding to the result changes this reply's list.
	 */
	public List<CreditsRank> getCreditsRankList() {
		if(creditsRankList==null){
			creditsRankList= new ArrayList<CreditsRank>();
		}
		return creditsRankList;
	}
	public void setCreditsRankList(List<CreditsRank> creditsRankList) {
		this.creditsRankList = creditsRankList;
	}
	public int getUserRankLevel() {
		return userRankLevel;
	}
	public void setUserRankLevel(int userRankLevel) {
		this.userRankLevel = userRankLevel;
	}
	
}
