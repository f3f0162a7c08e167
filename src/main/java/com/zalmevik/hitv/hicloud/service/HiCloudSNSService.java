package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;

/**
 * 社交服务(blogs and profile pictures, see bean.sns).
 * No call of it exists yet; it hands out the shared instance like the other services.
 */
public class HiCloudSNSService extends BaseCloudService {

	private static HiCloudSNSService instance;

	protected HiCloudSNSService(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * Only the first call creates the instance. Later calls refresh it with their info, so every
	 * holder sees the latest caller's info.
	 */
	public static synchronized HiCloudSNSService getService(HiSDKInfo sdkInfo) {
		if (instance == null) {
			instance = new HiCloudSNSService(sdkInfo);
		} else {
			instance.refresh(sdkInfo);
		}
		return instance;
	}
}
