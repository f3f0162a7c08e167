package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;

/**
 * 云存储服务(cloud files, see bean.storage).
 * No call of it exists yet; it hands out the shared instance like the other services.
 */
public class HiCloudStorageService extends BaseCloudService {

	private static HiCloudStorageService instance;

	protected HiCloudStorageService(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * The first call creates the instance. Each later call refreshes the shared instance, so all
	 * holders see the latest caller's info.
	 */
	public static synchronized HiCloudStorageService getService(HiSDKInfo sdkInfo) {
		if (instance == null) {
			instance = new HiCloudStorageService(sdkInfo);
		} else {
			instance.refresh(sdkInfo);
		}
		return instance;
	}
}
