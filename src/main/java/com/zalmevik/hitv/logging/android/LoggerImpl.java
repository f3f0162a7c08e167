/*
 * Each level writes to the matching android.util.Log method, and fetal goes to Log.wtf.
 */
package com.zalmevik.hitv.logging.android;

import android.util.Log;

/**
 * 日志的Android实现：每个级别写入android.util.Log
 */
public class LoggerImpl {

	protected void debug(String tag, String message) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.d(tag, String.valueOf(message));
	}

	protected void error(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	protected void fetal(String tag, String message) {
		Log.wtf(tag, String.valueOf(message));
	}

	protected void info(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	protected void verbose(String tag, String message) {
		Log.v(tag, String.valueOf(message));
	}

	protected void warn(String tag, String message) {
		Log.w(tag, String.valueOf(message));
	}
}
