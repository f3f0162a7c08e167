/*
 * Cloud reply that adds a trade number and a paid flag to BaseInfo's status and error.
 */
package com.zalmevik.hitv.hicloud.bean.recharge;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;

/**
 * 支付结果(an in-app payment order and whether it is paid)
 */
public class PayResult extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tradeNo;

	/**
	 * This is a primitive boolean, so an instance whose flag was never set reads as not paid.
	 */
	private boolean paid;

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}
}
