/*
 * Declares recharge and payment calls: reading the recharge configuration, paying through specific
 * channels or the unified app pay call, and getting a payment channel URL. Most calls take a map
 * of request parameters. Instances come from getService.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.recharge.PayResult;
import com.zalmevik.hitv.hicloud.bean.recharge.PaymentInfo;
import com.zalmevik.hitv.hicloud.bean.recharge.RechargeResult;
import com.zalmevik.hitv.hicloud.service.impl.RechargeServiceImpl;

import java.util.HashMap;

/**
 * 充值服务（Service part)
 * 
 *
 */
public abstract class RechargeService extends BaseCloudService {
	
	/**
	 * Protected, so only subclasses construct it; sdkInfo is passed to BaseCloudService.
	 */
	protected RechargeService(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * Hands back RechargeServiceImpl.getInstance for the given sdkInfo, typed as the abstract
	 * service.
	 */
	public static RechargeService getService(HiSDKInfo sdkInfo){
		return RechargeServiceImpl.getInstance(sdkInfo);
	}
	/**
	 * 获取充值配置[Get Recharge Config]
	 */
    public abstract PaymentInfo getRechargeConfig();
    /**ChinaTvPay充值渠道支付[ChinaTvPay Payment]*/
    public abstract RechargeResult rechargeByChinaTvPay(HashMap<String, String> params);
    /**统一的支付接口[Unified Pay]*/
    public abstract PayResult appInnerPay(HashMap<String, String> params);
    /**阿里充值渠道支付[Ali Payment]*/
    public abstract RechargeResult rechargeByAliPay(HashMap<String, String> params);
    /**获取阿里支付充值渠道地址[Get Ali Payment Channel Url]*/
    public abstract RechargeResult getAliPayChannelUrl();

}
