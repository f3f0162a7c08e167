package com.zalmevik.hitv.mix.util;

import android.content.Context;

/**
 * The device id: the same one the cloud SDK uses (com.zalmevik.hitv.hicloud.util.DeviceConfig).
 */
public class DeviceConfig {

	public static String getDeviceId(Context context) {
		// Delegating here makes both packages report one id for the same device.
		return com.zalmevik.hitv.hicloud.util.DeviceConfig.getDeviceId(context);
	}
}
