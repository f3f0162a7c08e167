package com.zalmevik.hitv.mix.service;

import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;

import java.util.Map;

/**
 * Base of the mix services: holds the SDK info the URLs are built from.
 */
public abstract class HiCloudService {
	private HiMixSDKInfo hiSDKInfo;

	protected HiCloudService(HiMixSDKInfo sdkInfo) {
		this.hiSDKInfo = sdkInfo;
		// init runs inside this constructor, before the subclass's own field initialisers, so
		// overrides must not rely on those fields.
		init();
	}

	public HiMixSDKInfo getHiSDKInfo() {
		return hiSDKInfo;
	}

	/**
	 * Switches the service to another SDK info (a shared instance takes the latest caller's).
	 */
	public void refresh(HiMixSDKInfo sdkInfo) {
		this.hiSDKInfo = sdkInfo;
		init();
	}

	protected void init() {
	}

	protected abstract String assembleUrl(String relativePath);

	protected abstract String assembleUrl(String relativePath, Map<String, String> params);
}
