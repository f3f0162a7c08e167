/*
 * Declares a partner call that gets an app key from a map of request parameters. Instances come
 * from getService rather than the protected constructor.
 */
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.BasicStringReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.PartnerServiceImpl;

import java.util.HashMap;

/**
 * 运营商相关接口（Service part of the Partner).
 *
 */
public abstract class PartnerService extends BaseCloudService {

	protected PartnerService(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * Returns the result of PartnerServiceImpl.getInstance for this sdkInfo.
	 */
	public static PartnerService getService(HiSDKInfo sdkInfo) {
		return PartnerServiceImpl.getInstance(sdkInfo);
	}

	/**
	 * 根据参数获取appkey[Obtain the appKey]
	 */
	public abstract BasicStringReply getAppKey(HashMap<String,String> params);

}
