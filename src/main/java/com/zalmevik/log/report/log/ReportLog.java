/*
 * Uploads the four log files one at a time. reportLog copies each existing file to
 * Global.reporterFileName; report compresses and encrypts that copy and sends it through
 * reportToServer. The source is deleted only after a response with status "0". When the server
 * signals a strategy update, the strategy list is refreshed and the same payload sent again.
 */
package com.zalmevik.log.report.log;

import com.zalmevik.hitv.hicloud.bean.pslog.AppStrategyInfoList;
import com.zalmevik.hitv.hicloud.bean.pslog.ReportLogInfo;
import com.zalmevik.hitv.hicloud.service.HiCloudPsLogService;
import com.zalmevik.log.report.global.Global;
import com.zalmevik.log.report.tactics.AppStrategyService;
import com.zalmevik.log.report.util.CommonUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

// 调用上报文件接口
public class ReportLog {

	public void reportLog() {
		// 依次判断4个写入文件是否存在
		CommonUtil.LogI("DataReport", " start reportLog ..............");
		LogHelper loghelper = new LogHelper();
		if (!loghelper.writefileExists()) {
			CommonUtil.LogI("DataReport", " no log to report..............");
			return;
		}
		for (int i = 0; i < 4; i++) {
			CommonUtil.LogI("DataReport", " report file i " + i + " "
					+ Global.fileList[i]);
			if (Global.fileList[i]) {
				File filein = new File(Global.filePathList[i]);
				File fileout = new File(Global.reporterFileName);
				// 文件存在则先删除，需要上报，先拷贝到reporter 文件
				CommonUtil.deleteFile(Global.reporterFileName);
				if (loghelper.copyFile(filein, fileout)) {
					ReportLogInfo reportInfo = null;
					// Up to three attempts are made; if none returns status "0", the source file
					// is kept, so a later reportLog call tries it again.
					for (int j = 0; j < 3; j++) {
						CommonUtil.LogI("DataReport", " report retry is : " + j);
						try {
							reportInfo = report();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (reportInfo != null) {
							if (reportInfo.getStatus().equals("0")) {
								// 只有日志内容上报成功，才能删除原始文件
								CommonUtil.deleteFile(Global.filePathList[i]);
								break;
							}
						}
					}
					// The reporter copy is removed after the attempts, whatever the outcome.
					CommonUtil.deleteFile(Global.reporterFileName);
				} else {
					// 拷贝失败 ，直接删除原始文件
					CommonUtil.deleteFile(Global.filePathList[i]);
				}

			}

		}
	}

	public ReportLogInfo report() {
		String log = null;
		ReportLogInfo reportInfo = null;

		LogHelper loghelper = new LogHelper();

		log = loghelper.getStringFromFile(Global.reporterFileName);
		if (log == null) {
			CommonUtil.LogI("DataReport", " log is  null ................");
		} else {
			int lenTmp = 0;
			try {
				// The byte length equals the char count, because each ISO-8859-1 char is one byte;
				// it is sent as logSize.
				lenTmp = log.getBytes("ISO-8859-1").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			CommonUtil.LogI("DataReport", " logCount is : " + lenTmp);
			reportInfo = reportToServer(log, lenTmp);
			// A successful response with logUpdate "1" asks for a strategy refresh. The log is
			// sent again only if the refresh returns resultCode "0", and that second response
			// replaces the first.
			if (reportInfo != null&&reportInfo.getResultCode().equals("0")&&reportInfo.getLogUpdate().equals("1")) {
				CommonUtil.LogI("DataReport", " StrategyInfo   update !!!!! ");
				AppStrategyService app = new AppStrategyService();
				AppStrategyInfoList strategyInfo = app.getAppStrategyInfoList();
				if (strategyInfo != null&& strategyInfo.getResultCode().equals("0")) {
				reportInfo = reportToServer(log, lenTmp);
			}}
			if (reportInfo!= null && reportInfo.getResultCode().equals("0")) {
				CommonUtil.LogI("DataReport", " report log sucess !!!!!!!!!!!!!! ");
				CommonUtil.deleteFile(Global.reporterFileName);
			}
		}
		return reportInfo;
	}

	public ReportLogInfo reportToServer(String log, int lenTmp) {
		ReportLogInfo reportInfo;
		HiCloudPsLogService hiCloudLog = Global.getPsLogService();

		// Fixed header values go in as they are; logVersion is added only when the strategy list
		// supplies one.
		HashMap<String, String> logMap = new HashMap<>();
		logMap.put("msgVersion", "5");
		logMap.put("msgType", "9");
		logMap.put("msgId", Global.NRTMSGID);
		logMap.put("zipFlag", "3");
		if (Global.appStrategyList != null) {
			if (Global.appStrategyList.getLogVersion() != null) {
				logMap.put("logVersion", Global.appStrategyList.getLogVersion());
			}
		}
		logMap.put("logSize", String.valueOf(lenTmp));
		logMap.put("logContent", log);
		reportInfo = hiCloudLog.reportTerminal(logMap);
		return reportInfo;
	}

}
