/*
 * Reply holding recharge amount limits and payment channel names on top of BaseInfo's status and
 * error.
 */
package com.zalmevik.hitv.hicloud.bean.recharge;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 充值配置(recharge properties: amount limits and the payment channels offered)
 */
public class PaymentInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both limits are longs that start at 0. Nothing here checks that minAmount does not exceed
	 * maxAmount.
	 */
	private long minAmount;

	private long maxAmount;

	/**
	 * The channel list is kept by reference and is null until set.
	 */
	private List<String> payChannels;

	public long getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(long minAmount) {
		this.minAmount = minAmount;
	}

	public long getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(long maxAmount) {
		this.maxAmount = maxAmount;
	}

	public List<String> getPayChannels() {
		return payChannels;
	}

	public void setPayChannels(List<String> payChannels) {
		this.payChannels = payChannels;
	}
}
