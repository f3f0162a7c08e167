/*
 * Holds one row of a credits ranking: nickname, level, rank index, total credits and a highlight
 * flag, each stored and returned as set.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

public class CreditsRank implements Serializable {
	private static final long serialVersionUID = -5179292656138454213L;
	private String nickName;
	private int level;
	private long rankIndex;
	private long totalCredis;
	/**
	 * Defaults to false; its accessors are isHighlight and setHighlight, so the bean property name
	 * drops the is prefix.
	 */
	private boolean isHighlight=false;
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public boolean isHighlight() {
		return isHighlight;
	}
	public void setHighlight(boolean isHighlight) {
		this.isHighlight = isHighlight;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public long getRankIndex() {
		return rankIndex;
	}
	public void setRankIndex(long rankIndex) {
		this.rankIndex = rankIndex;
	}
	public long getTotalCredis() {
		return totalCredis;
	}
	public void setTotalCredis(long totalCredis) {
		this.totalCredis = totalCredis;
	} 
	
}
