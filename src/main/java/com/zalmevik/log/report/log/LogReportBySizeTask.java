/*
 * Runs one size-triggered upload. It checks the network and Global.reportSwitch, loads the
 * strategy list if it is absent, and calls ReportLog.reportLog only when the total switch is "1".
 * After the attempt it sets Global.reportBySize back to true, so LogHelper.reportBySize can
 * trigger again.
 */
package com.zalmevik.log.report.log;

import com.zalmevik.log.report.global.Global;
import com.zalmevik.log.report.tactics.AppStrategyService;
import com.zalmevik.log.report.util.CommonUtil;
import com.zalmevik.log.report.util.NetWorkUtil;

public class LogReportBySizeTask implements Runnable{

	@Override
	public void run() {
		CommonUtil.LogI("DataReport", "start LogReportBySizeTask log report ... ");
		try {
			NetWorkUtil netwrokUtil = NetWorkUtil.getInstance();
			if(!netwrokUtil.isNetworkAvailable()){
				CommonUtil.LogI("DataReport", "network is not available ... ");
				// Thrown only to get to the catch, which re-arms Global.reportBySize so later
				// size-triggered reports can start once the network returns.
				throw new Exception();
			}
			if(!Global.reportSwitch){
				CommonUtil.LogI("DataReport", "setting is no need to report!!! ");
				return;
			}
			else
			{
				if(Global.appStrategyList ==null)
				{
					AppStrategyService service = new AppStrategyService();
					// The returned list isn't used; the check below reads Global.appStrategyList
					// again.
					service.getAppStrategyInfoList();
				}
				if(Global.appStrategyList!=null && Global.appStrategyList.getTotalSwitch().equals("1"))
				{
					ReportLog reportLog = new ReportLog();
					reportLog.reportLog();
					Global.reportBySize = true;
				}
				else
				{
					Global.reportBySize = true;
					CommonUtil.LogI("DataReport", "no need report log ... ");
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Global.reportBySize = true;
		}
	}

}
