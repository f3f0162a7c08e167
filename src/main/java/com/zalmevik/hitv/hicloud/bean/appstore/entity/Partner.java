/*
 * Serializable bean naming one partner (store type) by a numeric id, a display name and a picture
 * reference.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

/**
 * One partner (store type).
 */
public class Partner implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The id is held as a long, so ids beyond the int range fit without loss.
	 */
	private long partnerId;
	private String partnerName;
	private String partnerPic;
	public void setPartnerId(long partnerId) {
		this.partnerId = partnerId;
	}
	public String getPartnerName() {
		return partnerName;
	}
	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}
	public void setPartnerPic(String partnerPic) {
		this.partnerPic = partnerPic;
	}
}
