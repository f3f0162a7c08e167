/*
 * Holds process-wide mutable state for the log reporter: server domains, key names, log file paths
 * and per-file flags, timing values, startup and sign-on flags, and the fetched strategy list. It
 * also lazily builds two cloud services, each configured by its own HiSDKInfo. On every call, each
 * getter pushes the current token from DataReportInterface.getToken into both infos before
 * refreshing its service. The receiver, the startup code and the log tasks share these fields as
 * plain statics.
 */
package com.zalmevik.log.report.global;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.AppStrategyInfoList;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.hicloud.service.HiCloudPsLogService;
import com.zalmevik.log.report.DataReportInterface;

public class Global {

	public static String CONTEXT = "context";

	public static String TOKEN_DOMAINNAME = "tokenDomainName";

	public static String LOG_DOMAINNAME = "logDomainName";

	public static String THIRD_APPKEY = "AppKey";

	public static String THIRD_APPSECRET = "AppSecret";

	public static String tokendomain = "api.tvcloud.example:8080";

	public static String logdomain = "api.tvcloud.example:8080";

	public static String deviceId = "";

	public static String DEVICE_ID = "deviceId";

	public static String APP_CODE = "appcode";

	public static String TOKEN_OVERDUE = "100027";

	public static String TOKEN_IS_NULL = "100014";

	/**
	 * Starts true; DataReportService.start sets it to false inside a synchronized block, so
	 * startup runs once.
	 */
	public static boolean startService = true;

	public static boolean startGetTokenService = true;

	public static String filePath = "/data/data/com.zalmevik.log.report/files";

	public static String writeFileOne = "/data/data/com.zalmevik.log.report/files/report1.log";

	public static String writeFileTwo = "/data/data/com.zalmevik.log.report/files/report2.log";

	public static String writeFileThree = "/data/data/com.zalmevik.log.report/files/report3.log";

	public static String writeFileFour = "/data/data/com.zalmevik.log.report/files/report4.log";

	/**
	 * The array is built from the four path fields at class init, so later setWriteFile calls
	 * change the fields but not this array.
	 */
	public static String[] filePathList = new String[] { writeFileOne,
			writeFileTwo, writeFileThree, writeFileFour };

	/**
	 * Holds four flags, one for each position of filePathList and fileNameList; all start false.
	 */
	public static boolean[] fileList = new boolean[] { false, false, false,
			false };

	public static final String fileName = "report.log";
	public static String fileNameList[] = { "report1.log", "report2.log",
			"report3.log", "report4.log" };// 第几次生成文件标识
	public static String reporterFileName = "/data/data/com.zalmevik.log.report/files/report_bak.log";

	public static long GETTOKEN_TIMEOUT = 10800L;

	public static String RTMSGID = null;

	public static String NRTMSGID = null;

	/**
	 * Stays -1 until a connect broadcast stores the ConnectivityManager network type.
	 */
	public static int NETTYPE = -1;

	/**
	 * Set false on a disconnect and true only when a connect broadcast yields a non-empty token.
	 */
	public static boolean signonStatus = false;

	/**
	 * Null until strategies are fetched; DataReportService polls every second until it is
	 * non-null, then sets appStrategyListFlag and starts LogService.
	 */
	public static AppStrategyInfoList appStrategyList = null;

	public static boolean appStrategyListFlag = false;

	public static final String[] RETRYERRORS = new String[] { "100026",
			"100027", "100028", "100030" };

	/**
	 * 5 * 1024 = 5120, matching the 5K note.
	 */
	public static int logFileSize = 5 * 1024;// 5K

	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, one hour, the same value as BEHAVIOR_REPORT.
	 */
	public static long REPORT_LOG = 60 * 60 * 1000;// 3600000=1000*60*60;

	// 心跳时间
	public static final long HEARTBEAT = 5 * 60 * 1000;
	
	// 重试的频率,每5分钟
	public static final long RETRY_NETWORK_AVAILABLE = 5 * 60 * 1000;

	public static final long BEHAVIOR_REPORT = 60 * 60 * 1000;

	/**
	 * Starts true; the receiver clears it when it launches LogReportBySizeTask after a connect
	 * with a token.
	 */
	public static boolean reportBySize = true;

	public static boolean reportSwitch = true;

	/**
	 * info configures the account service and info1 the ps-log service; setToken keeps their
	 * tokens equal.
	 */
	static HiSDKInfo info = new HiSDKInfo();
	static HiSDKInfo info1 = new HiSDKInfo();

	private static HiCloudAccountService service;

	private static HiCloudPsLogService psservice;

	public static String[] getFilePathList() {
		return filePathList;
	}

	public static void setFilePathList(String[] filePathList) {
		Global.filePathList = filePathList;
	}

	/**
	 * logdomain is read only when the service is first created, so a later change to it does not
	 * reach an existing service.
	 */
	public static HiCloudPsLogService getPsLogService() {
		if (null == psservice) {
			synchronized (Global.class) {
				info1.setDomainName(Global.logdomain);
				psservice = HiCloudServiceFactory.getHiCloudPsLogService(info1);
			}
		}
		// Runs on every call, not only the first: the token is re-read and refresh is handed info1
		// carrying it.
		setToken(DataReportInterface.getToken());
		psservice.refresh(info1);
		return psservice;
	}

	/**
	 * Mirrors getPsLogService for the account service, using tokendomain and info.
	 */
	public static HiCloudAccountService getAccountService() {
		if (null == service) {
			synchronized (Global.class) {
				info.setDomainName(Global.tokendomain);
				service = HiCloudServiceFactory.getHiCloudAccountService(info);
			}
		}
		setToken(DataReportInterface.getToken());
		service.refresh(info);
		return service;
	}

	/**
	 * Writes the same value to both infos, passing null or empty strings through unchanged.
	 */
	public static void setToken(String string) {
		info.setToken(string);
		info1.setToken(string);
	}

	public static String getFilePath() {
		return filePath;
	}

	public static void setFilePath(String filePath) {
		Global.filePath = filePath;
	}

	public static String getWriteFileOne() {
		return writeFileOne;
	}

	public static void setWriteFileOne(String writeFileOne) {
		Global.writeFileOne = writeFileOne;
	}

	public static String getWriteFileTwo() {
		return writeFileTwo;
	}

	public static void setWriteFileTwo(String writeFileTwo) {
		Global.writeFileTwo = writeFileTwo;
	}

	public static String getWriteFileThree() {
		return writeFileThree;
	}

	public static void setWriteFileThree(String writeFileThree) {
		Global.writeFileThree = writeFileThree;
	}

	public static String getWriteFileFour() {
		return writeFileFour;
	}

	public static void setWriteFileFour(String writeFileFour) {
		Global.writeFileFour = writeFileFour;
	}

	public static String getReporterFileName() {
		return reporterFileName;
	}

	public static void setReporterFileName(String reporterFileName) {
		Global.reporterFileName = reporterFileName;
	}

}
