/*
 * Handles recharge and in-app payment calls through one shared service instance. Each method makes
 * sure an accessToken is present, adds common parameters, sends the request through HttpClient and
 * parses the reply with PaymentJsonParser, returning null when parsing throws IOException. The two
 * recharge methods post to the same pay/recharge action and differ only in the payChannel value
 * and the HttpClient call used. Configuration and Alipay channel-URL lookups are GETs.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.recharge.PayResult;
import com.zalmevik.hitv.hicloud.bean.recharge.PaymentInfo;
import com.zalmevik.hitv.hicloud.bean.recharge.RechargeResult;
import com.zalmevik.hitv.hicloud.http.HttpClient;
import com.zalmevik.hitv.hicloud.request.PaymentJsonParser;
import com.zalmevik.hitv.hicloud.service.RechargeService;

import java.io.IOException;
import java.util.HashMap;

public class RechargeServiceImpl extends RechargeService {

	/** 单例  **/
	private static RechargeService instance;
	
	protected RechargeServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}
	
	/**
	 * getInstance creates the instance on the first call; each later call applies the given
	 * sdkInfo to it through refresh.
	 */
	public static RechargeService getInstance(HiSDKInfo sdkInfo){
		if(instance == null){
			synchronized (HiCloudAccountServiceImpl.class) {
				if(instance == null){
					instance = new RechargeServiceImpl(sdkInfo);
				}
			}
		}else{
			instance.refresh(sdkInfo);
		}
		return instance;
	}
	
	@Override
	public PaymentInfo getRechargeConfig()
	{
		// A fresh map is built here, so the stored token is always the one sent.
		HashMap<String,String> params = new HashMap<String, String>();
		
		params.put("accessToken", getHiSDKInfo().getToken());
		
		appendCommonParams(params);
	
		String url = buildUrl("pay/get_recharge_properties", params);
	
		String result = HttpClient.doGet(url, "UTF-8");
		
		PaymentInfo paymentInfo = null; 
		
		try {
		
			paymentInfo = PaymentJsonParser.parsePaymentInfo(result);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return paymentInfo;
	}
	
	@Override
	public RechargeResult rechargeByChinaTvPay(HashMap<String, String> params){
		
		// The caller's token is kept if present, and payChannel is always overwritten with "2"
		// whatever the caller put in.
		if(params.get("accessToken") == null)
			params.put("accessToken", getHiSDKInfo().getToken());
		
		params.put("payChannel", "2");
		
		appendCommonParams(params);
		
		String url = buildActionUrlWithFlag("pay/recharge", true);
		
		String result = HttpClient.doPost(url, "UTF-8", params);
		
		RechargeResult rechargeResult = null; 
		
		try {
		
			rechargeResult = PaymentJsonParser.parseRechargeResult(result);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return rechargeResult;
	}
	
	@Override
	public RechargeResult rechargeByAliPay(HashMap<String, String> params){

		if(params.get("accessToken") == null)
			params.put("accessToken", getHiSDKInfo().getToken());
		
		// Sets payChannel to "3" and, unlike the China TV pay path, posts with doPostWithFlag and
		// flag true.
		params.put("payChannel", "3");
		
		appendCommonParams(params);
		
		String url = buildActionUrlWithFlag("pay/recharge", true);
		
		String result = HttpClient.doPostWithFlag(url, "UTF-8", params, true);
		
		RechargeResult rechargeResult = null; 
		
		try {
		
			rechargeResult = PaymentJsonParser.parseRechargeResult(result);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return rechargeResult;
	}
	
	@Override
	public RechargeResult getAliPayChannelUrl(){
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("accessToken", getHiSDKInfo().getToken());
		
		appendCommonParams(params);
		
		String url = buildUrl("pay/get_alipay_channelurl", params);
		
		// Uses doGetWithFlag with true, and the reply is read by parseChannelUrl into a
		// RechargeResult.
		String result = HttpClient.doGetWithFlag(url, "UTF-8", true);
		
		RechargeResult rechargeResult = null; 
		
		try {
		
			rechargeResult = PaymentJsonParser.parseChannelUrl(result);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return rechargeResult;
	}

	@Override
	public PayResult appInnerPay(HashMap<String, String> params)
	{

		// No payChannel is added here; apart from the token and common parameters every key comes
		// from the caller.
		if(params.get("accessToken") == null)
			params.put("accessToken", getHiSDKInfo().getToken());
		
		appendCommonParams(params);
		
		String url = buildActionUrlWithFlag("pay/appinnerpay", true);
		
		String result = HttpClient.doPost(url, "UTF-8", params);
		
		PayResult payResult = null; 
		
		try {
		
			payResult = PaymentJsonParser.parsePayResult(result);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return payResult;
	} 

}
