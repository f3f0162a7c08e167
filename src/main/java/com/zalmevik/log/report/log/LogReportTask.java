/*
 * Runs a long upload loop. Each pass needs the network, Global.reportSwitch, Global.signonStatus
 * and Global.reportBySize. It loads the strategy list when absent, uploads through ReportLog when
 * the total switch is "1", then sleeps Global.REPORT_LOG milliseconds. The loop ends for good when
 * reportSwitch is false or the total switch is "0". Failures, no network among them, are logged
 * and retried on the next pass.
 */
package com.zalmevik.log.report.log;

import com.zalmevik.log.report.global.Global;
import com.zalmevik.log.report.tactics.AppStrategyService;
import com.zalmevik.log.report.util.CommonUtil;
import com.zalmevik.log.report.util.NetWorkUtil;

public class LogReportTask implements Runnable {

	@Override
	public void run() {
		while (true) {
			try {
				NetWorkUtil netwrokUtil = NetWorkUtil.getInstance();
				if (!netwrokUtil.isNetworkAvailable()) {
					CommonUtil.LogI("DataReport",
							"network is not available ... ");
					// The throw skips to the catch, so the pass ends and the thread still sleeps
					// before it retries.
					throw new Exception();
				}
				if (!Global.reportSwitch) {
					CommonUtil.LogI("DataReport",
							"setting is no need to report!!! ");
					return;
				} else {
					if(Global.signonStatus)
					{
						//判断因size report 的status 从而决策是否即使上报log
						CommonUtil.LogI("DataReport", " LogReportTask report log  status..  "+ Global.reportBySize);
						if(Global.reportBySize)
						{
							if (Global.appStrategyList == null) {
								AppStrategyService service = new AppStrategyService();
								service.getAppStrategyInfoList();
							}
							if (Global.appStrategyList != null
									&& Global.appStrategyList.getTotalSwitch()
											.equals("1")) {
								// Holds the flag during the upload, so LogHelper.reportBySize
								// doesn't start a second report; it is set back to true even if
								// reportLog throws.
								Global.reportBySize = false;
								try {
									ReportLog reportLog = new ReportLog();
									reportLog.reportLog();
								} finally {
									Global.reportBySize = true;
								}
							} else if (Global.appStrategyList != null && Global.appStrategyList
									.getTotalSwitch().equals("0")) {
								CommonUtil.LogI("DataReport", "total switch is no need to report !!! ");
								return;
							}	
						}
					}
				}
			} catch (Exception e) {
				CommonUtil.LogI("DataReport", "LogReportTask  have something... ");
				e.printStackTrace();
			}
			try {
				CommonUtil.LogI("DataReport", "Global.REPORT_LOG is : "
						+ Global.REPORT_LOG);
				// The sleep runs after every pass, whether it succeeded or not, so passes are at
				// least REPORT_LOG ms apart.
				Thread.sleep(Global.REPORT_LOG);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
