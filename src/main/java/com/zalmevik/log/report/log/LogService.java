/*
 * Starts one LogReportTask upload loop on a new thread; each start() call adds another.
 */
package com.zalmevik.log.report.log;

import com.zalmevik.log.report.util.CommonUtil;

public class LogService{
	public void start() {
		CommonUtil.LogI("DataReport", "LogService start LogReportTask ... ");
		new Thread(new LogReportTask()).start();

	}

}
