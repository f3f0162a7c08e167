package com.zalmevik.hitv.mix.utils;

import android.util.Log;

import com.zalmevik.hitv.logging.HiLog;

/**
 * Log wrappers that only write when the "Mix" tag is loggable at the given level.
 */
public class MixLog {
	private static final String TAG = "Mix";

	public static void w(String tag, String txt) {
		// The check always uses the fixed "Mix" tag, so the caller's tag controls labelling only,
		// never whether the line is written.
		if (Log.isLoggable(TAG, Log.WARN)) {
    		// Concatenating with "" turns a null txt into the text "null" instead of passing null
    		// on.
    		HiLog.w(tag, "" +txt);
    	}

	}
	
	public static void d(String tag, String txt) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			HiLog.d(tag, "" + txt);
		}
	}
	
	public static void i(String tag, String txt) {
		if (Log.isLoggable(TAG, Log.INFO)) {
			HiLog.i(tag, "" +txt);
		}

	}

	public static void e(String tag, String txt) {
		if (Log.isLoggable(TAG, Log.ERROR)) {
			HiLog.e(tag, "" +txt);
		}

	}
}
