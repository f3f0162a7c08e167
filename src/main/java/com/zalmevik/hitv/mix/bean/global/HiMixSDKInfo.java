package com.zalmevik.hitv.mix.bean.global;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;

/**
 * The cloud SDK's settings as the mix services use them (server domain, which may carry :port,
 * app version, language), plus the SDK version sent with the sign-in calls.
 */
public class HiMixSDKInfo extends HiSDKInfo {
	/**
	 * The field is private and has no setter, so the value is always "1.0".
	 */
	private String sdkVersion = "1.0";

	public String getSdkVersion() {
		return sdkVersion;
	}
}
