/*
 * Static entry points forward each level to one shared LoggerImpl instance. The one-argument forms
 * use the tag "HiLog", and the forms that take a depth drop it and call the two-argument form.
 */
package com.zalmevik.hitv.logging;

import com.zalmevik.hitv.logging.android.LoggerImpl;

/**
 * 日志入口：静态方法，交给默认的LoggerImpl输出
 */
public class HiLog extends LoggerImpl {

	private static final String TAG = "HiLog";

	/**
	 * Built once when the class loads; every static call goes through it.
	 */
	private static final HiLog LOGGER = new HiLog();

	public static void d(String tag, String msg) {
		LOGGER.debug(tag, msg);
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	/** depth: 调用栈层次，此实现不使用 */
	public static void d(String tag, String msg, int depth) {
		d(tag, msg);
	}

	public static void e(String tag, String msg) {
		LOGGER.error(tag, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void i(String tag, String msg) {
		LOGGER.info(tag, msg);
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	/** depth: 调用栈层次，此实现不使用 */
	public static void i(String tag, String msg, int depth) {
		i(tag, msg);
	}

	public static void v(String tag, String msg) {
		LOGGER.verbose(tag, msg);
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void w(String tag, String msg) {
		LOGGER.warn(tag, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}
}
