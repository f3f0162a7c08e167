package com.zalmevik.hitv.hicloud.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id the cloud services know this device by: "001" (id layout), the three-character
 * device type code ("003" TV, "006" pad, "007" phone, ... "fff" third party) and the device's
 * ANDROID_ID. The maker's own device id is not readable through public APIs, so every device
 * counts as a third-party device here.
 */
public class DeviceConfig {

	private static final String LAYOUT = "001";
	private static final String DEVICE_THIRD = "fff";

	public static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing ANDROID_ID becomes "0", giving "001fff0", so the id is never null and always
		// starts with the six-character prefix.
		return LAYOUT + DEVICE_THIRD + (androidId == null ? "0" : androidId);
	}
}
