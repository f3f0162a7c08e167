/*
 * Logger subclass whose six level methods each pass tag and message straight to LoggerImpl, so it
 * logs exactly as its parent does.
 */
package com.zalmevik.hitv.mix.utils;

import com.zalmevik.hitv.logging.android.LoggerImpl;

public class HiLogImpl extends LoggerImpl{
	@Override
	protected void debug(String tag, String message) {
		super.debug(tag, message);
	}

	@Override
	protected void error(String tag, String message) {
		super.error(tag, message);
	}

	@Override
	protected void fetal(String tag, String message) {
		super.fetal(tag, message);
	}

	@Override
	protected void info(String tag, String message) {
		super.info(tag, message);
	}

	@Override
	protected void verbose(String tag, String message) {
		super.verbose(tag, message);
	}

	@Override
	protected void warn(String tag, String message) {
		super.warn(tag, message);
	}
}
