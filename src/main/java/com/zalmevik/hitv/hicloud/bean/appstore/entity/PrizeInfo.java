/*
 * Serializable description of one prize on offer: id, name, description text, picture, a credits
 * count, how many are left and whether it is a common prize.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

/**
 * One prize.
 */
public class PrizeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String prizeId;
	private String description;
	private String prizeName;
	private String prizePicture;
	private int credits;
	/**
	 * This is a primitive int, so a count that was never set reads as 0 rather than null.
	 */
	private int leftNum;
	/**
	 * This is a primitive boolean, so it is false until setCommonPrize is called.
	 */
	private boolean commonPrize;
	public void setPrizeId(String prizeId) {
		this.prizeId = prizeId;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPrizeName() {
		return prizeName;
	}
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	public void setPrizePicture(String prizePicture) {
		this.prizePicture = prizePicture;
	}
	public int getCredits() {
		return credits;
	}
	public void setCredits(int credits) {
		this.credits = credits;
	}
	public void setLeftNum(int leftNum) {
		this.leftNum = leftNum;
	}
	public void setCommonPrize(boolean commonPrize) {
		this.commonPrize = commonPrize;
	}
}
