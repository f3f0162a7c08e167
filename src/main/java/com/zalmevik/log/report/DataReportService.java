package com.zalmevik.log.report;

import com.zalmevik.log.report.common.LogConstants;
import com.zalmevik.log.report.global.Global;
import com.zalmevik.log.report.log.LogService;
import com.zalmevik.log.report.tactics.AppStrategyService;
import com.zalmevik.log.report.util.CommonUtil;

public class DataReportService {

	public static void start() {

		// Double-checked start: the outer check skips the lock once started, and the inner check
		// under the class lock lets only one caller clear the flag and run startAll.
		if (Global.startService) {
			CommonUtil.LogI(LogConstants.TAG, " DataReportService start....");
			synchronized (DataReportService.class) {
				if (Global.startService) {
					Global.startService = false;
					// This thread only sleeps for one second and does not delay startAll, which
					// runs on the calling thread.
					Thread init = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					});
					init.start();

					startAll();
				}
			}
		}

	}

	protected static void startAll() {

		CommonUtil.LogI(LogConstants.TAG, "start DataReportService ... ");
		
		// 获取上报的控制策略
		if (null == Global.appStrategyList) {
			// 连接后台，获取策略
			CommonUtil.LogI(LogConstants.TAG, "start AppStrategyService ... " );
			AppStrategyService appservice = new AppStrategyService();
			appservice.getAppStrategyInfoList();
		} 
		
		// The wait runs on its own thread, so a caller on the main thread (ReplaceReceiver) is not
		// held while no strategy can be had; the connectivity receiver's upload fetches it later.
		new Thread(new Runnable() {
			@Override
			public void run() {
				startLogService();
			}
		}).start();
	}

	private static void startLogService() {
		// Polls once per second until some other code sets the strategy list.
		while (null == Global.appStrategyList ) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Set only after a strategy list exists, so code checking this flag can assume
		// appStrategyList is non-null.
		Global.appStrategyListFlag = true;
		
		// 启动日志服务
		CommonUtil.LogI(LogConstants.TAG, "start LogService ... " );
		LogService logService = new LogService();
		logService.start();
		
	}

}
