package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.SsServiceImpl;

import java.util.HashMap;

/**
 * 干扰字服务接口（Service part of the CloudSensitiveService).
 *
 * 
 */
public abstract class SsService extends BaseService {
	/**
	 * Constructor of CloudSensitiveService
	 * @param sdkInfo Public information of HiCloudSDK
	 */
	protected SsService(HiSDKInfo sdkInfo) {
		// The constructor is protected, so only subclasses such as SsServiceImpl construct this.
		super(sdkInfo);
	}
	/**
	 * 创建CloudSensitiveService的实例[Create Service instance of CloudSensitiveService]
	 * 
	 * @param sdkInfo Public information of HiCloudSDK
	 * @return Instance of CloudSensitiveService
	 */
	public static SsService getService(HiSDKInfo sdkInfo) {
		// Whether each call returns a new or a shared instance is decided by
		// SsServiceImpl.getInstance.
		return SsServiceImpl.getInstance(sdkInfo);
	}
    /**
     * 按给定参数执行搜索[Search with the given parameters]
     */
    public abstract String spSearch(HashMap<String, String> params);
}
