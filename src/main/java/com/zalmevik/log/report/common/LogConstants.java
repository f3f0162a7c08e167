/*
 * Holds the shared log tag, the connectivity and boot broadcast actions, and the third-party app
 * key and secret, which are left non-final so they can be reassigned.
 */
package com.zalmevik.log.report.common;

public class LogConstants {
	public static final String TAG = "DataReport";
	public static final String NET_STATUS = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

	// 适配第三方上报，需要申请app_key/app_secret
	public static String APP_KEY = "YOUR_APP_KEY";
	public static String APP_SECRET = "YOUR_APP_SECRET";

}
