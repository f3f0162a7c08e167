/*
 * Keeps one static Android Context, which is set through setmContext and read through
 * getDataReporterContext; it is null until set.
 */
package com.zalmevik.log.report;

import android.content.Context;

public class DataReportApplication {
	private static Context mContext;

	public static Context getDataReporterContext() {
		return mContext;
	}

	public static void setmContext(Context mContext) {
		DataReportApplication.mContext = mContext;
	}

}
