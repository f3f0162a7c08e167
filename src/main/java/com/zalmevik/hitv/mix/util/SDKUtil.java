/*
 * Static helpers with no fields, so they keep no state between calls.
 */
package com.zalmevik.hitv.mix.util;

import com.zalmevik.hitv.logging.HiLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SDKUtil {

	public static void LogD(String tag, String msg) {
		HiLog.d(tag, msg);
	}

	public static String getStackTrace(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Bytes as lower-case hex text, two digits a byte.
	 */
	public static String byte2string(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			// x & 0xff widens the byte to 0..255 as an int before formatting. E.g. the bytes {1,
			// -1} give "01ff".
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
