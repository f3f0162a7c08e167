package com.zalmevik.hitv.hicloud.util;

import android.util.Base64;

import com.zalmevik.hitv.logging.HiLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Small helpers shared by the cloud services.
 */
public class SDKUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static void log(String tag, String msg) {
		HiLog.d(tag, msg);
	}

	/**
	 * URL-encodes a query value in UTF-8; null becomes "".
	 */
	public static String urlEncode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Base64 text of the bytes, without line breaks.
	 */
	public static String encodeToString(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
