/*
 * Carries a user's credits state: a result string, level and rank level as ints, total, used, left
 * and next-level credit amounts as longs, and a nickname. Each field is set and read on its own;
 * nothing here derives one amount from another or checks that they agree.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

public class UserCreditsReply extends AppStoreDataReply {

	private static final long serialVersionUID = -6720398643995074086L;
	private String result;
	private int level;
	/**
	 * The credit amounts are long rather than int, so values past the int range of about 2.1
	 * billion fit.
	 */
	private long totalCredits;
	private long usedCredits;
	private long leftCredits;
	private long nextLevelCredits;
	private String nickName;
	private int rankLevel;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public long getTotalCredits() {
		return totalCredits;
	}
	public void setTotalCredits(long totalCredits) {
		this.totalCredits = totalCredits;
	}
	public long getUsedCredits() {
		return usedCredits;
	}
	public void setUsedCredits(long usedCredits) {
		this.usedCredits = usedCredits;
	}
	public long getLeftCredits() {
		return leftCredits;
	}
	public void setLeftCredits(long leftCredits) {
		this.leftCredits = leftCredits;
	}
	public long getNextLevelCredits() {
		return nextLevelCredits;
	}
	public void setNextLevelCredits(long nextLevelCredits) {
		this.nextLevelCredits = nextLevelCredits;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getRankLevel() {
		return rankLevel;
	}
	public void setRankLevel(int rankLevel) {
		this.rankLevel = rankLevel;
	}
	
}
