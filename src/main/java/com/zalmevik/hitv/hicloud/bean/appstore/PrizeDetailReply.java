/*
 * Carries the details of one prize: a result string, a PrizeInfo, an AddressInfoReply, a
 * recommended item given by name, picture, content id and type, and an exchange flag held as an
 * int. Every getter returns its field as stored, so the two object fields stay null until set.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.PrizeInfo;

public class PrizeDetailReply extends AppStoreDataReply {
	private static final long serialVersionUID = -5373293031889259561L;
	private String result;
	private AddressInfoReply addressInfo;
	private String recommendName;
	private String recommendPicture;
	private String recommendContentId;
	private PrizeInfo prizeInfo;
	private int recommendType;
	/**
	 * Starts at -1 instead of the int default 0, so a reply whose setter was never called reads
	 * -1.
	 */
	private int allowExchange=-1;
	public AddressInfoReply getAddressInfo() {
		return addressInfo;
	}
	public void setAddressInfo(AddressInfoReply addressInfo) {
		this.addressInfo = addressInfo;
	}
	public String getRecommendName() {
		return recommendName;
	}
	public void setRecommendName(String recommendName) {
		this.recommendName = recommendName;
	}
	public String getRecommendPicture() {
		return recommendPicture;
	}
	public void setRecommendPicture(String recommendPicture) {
		this.recommendPicture = recommendPicture;
	}
	
	public String getRecommendContentId() {
		return recommendContentId;
	}
	public void setRecommendContentId(String recommendContentId) {
		this.recommendContentId = recommendContentId;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public PrizeInfo getPrizeInfo() {
		return prizeInfo;
	}
	public void setPrizeInfo(PrizeInfo prizeInfo) {
		this.prizeInfo = prizeInfo;
	}
	/**
	 * Unlike allowExchange, this field has no initializer and reads 0 until set.
	 */
	public int getRecommendType() {
		return recommendType;
	}
	public void setRecommendType(int recommendType) {
		this.recommendType = recommendType;
	}
	public int getAllowExchange() {
		return allowExchange;
	}
	public void setAllowExchange(int allowExchange) {
		this.allowExchange = allowExchange;
	}

	
}
