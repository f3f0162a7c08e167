/*
 * Reply holding an order id, a paid flag and a channel URL on top of BaseInfo's status and error.
 */
package com.zalmevik.hitv.hicloud.bean.recharge;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;

/**
 * 充值结果(a recharge order and whether it is paid; channelUrl for the Ali channel call)
 */
public class RechargeResult extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;

	/**
	 * This is false until set, so a result that was never filled reads as unpaid.
	 */
	private boolean paid;

	/**
	 * The channel URL is null unless set and is independent of orderId.
	 */
	private String channelUrl;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public String getChannelUrl() {
		return channelUrl;
	}

	public void setChannelUrl(String channelUrl) {
		this.channelUrl = channelUrl;
	}
}
