/*
 * Keeps one shared DataReportInterface in static fields, built on the first getInstance call from
 * a configuration map and a token supplier. Every write starts a new thread, which polls
 * Global.appStrategyListFlag every 500 ms and then hands the line to the library, so callers never
 * block. The dataReport_* methods build pipe-separated lines: a version, a type code, a time,
 * package name, version name, time zone and device id, and in most cases a user id and extra
 * fields. If construction throws, mDataReport stays null, and every later write and start is
 * skipped without notice.
 */
package com.zalmevik.hitv.mix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.util.DeviceConfig;
import com.zalmevik.log.report.DataReportGetTokenInterface;
import com.zalmevik.log.report.DataReportInterface;
import com.zalmevik.log.report.global.Global;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:负责所有的数据上报，包括用户数据上报和应用程序异常上报
 */

public class DataReportManager {

	private static DataReportInterface mDataReport;
	/**
	 * Overwritten by every getInstance call; the constructor uses whichever context was set just
	 * before the first construction.
	 */
	private static Context mContext;

	private static DataReportManager mDataReportManager;

	private DataReportManager() {
		try {
			// The exception is caught inside the constructor, so the singleton is still created
			// even when the library failed to build, and it is not retried later.
			if (mDataReport == null) {
				// 通过Map构造上报实例
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Context上下文环境
				map.put(Global.CONTEXT, mContext);
				// 配置上报log的域名
				map.put(Global.LOG_DOMAINNAME, MixConstants.AAA_DOMAIN);
				// 配置获取bstoken的域名
				map.put(Global.TOKEN_DOMAINNAME, MixConstants.AAA_DOMAIN);
				// 配置上报日志的key
				map.put(Global.THIRD_APPKEY, "YOUR_APP_KEY");
				// 配置上报日志的secret
				map.put(Global.THIRD_APPSECRET, "YOUR_APP_SECRET");
				// 厂商deviceid
				map.put(Global.DEVICE_ID, DeviceConfig.getDeviceId(mContext));
				mDataReport = new DataReportInterface(map);
				mDataReport
						.setTokenInterface(new DataReportGetTokenInterface() {
							// 重写getToken方法，获取bstoken
							@Override
							public String getToken() {
								// Called by the library whenever it needs a token, so it reads the
								// current token at that moment rather than at construction.
								return	HiTVMixApplication.mApp.mTokenUtils.getBsToken();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description:<获取DataReportManager类的实例>
	 */
	public static DataReportManager getInstance(Context context) {
		// The context is assigned before the null check, so it changes even when the existing
		// instance is returned.
		mContext = context;
		if (mDataReportManager == null) {
			synchronized (DataReportManager.class) {
				if (mDataReportManager == null) {
					mDataReportManager = new DataReportManager();
				}
			}
		}
		return mDataReportManager;
	}

	/**
	 * Description:<开启上报>
	 */
	public void startDataReportApp() {
		HiLog.d("startDataReportApp start");
		try {
			if (mDataReport != null) {
				// The library is started with this app's package name; the call is skipped when
				// the interface failed to build.
				mDataReport.startDataReportApp(mContext.getPackageName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description:<上报接口>
	 */
	public void writeReportLog(final String reportLog) {
		HiLog.d("DataReport", "reportLog:" + reportLog);
		try {
			if (mDataReport != null) {
				// A new thread per line means that two lines written close together may reach the
				// library in either order.
				new Thread(new Runnable() {
					public void run() {
						waitReportStart();
						mDataReport.writeReprotLog(reportLog);
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Holds the line's thread until the report library has started (its strategy is loaded). */
	private void waitReportStart() {
		try {
			// There is no time limit: if the flag never turns true, the thread sleeps forever. An
			// interrupt ends the wait, and the line is written anyway.
			while (!Global.appStrategyListFlag) {
				Thread.sleep(500);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description:<上报异常>
	 */
	public void writeExceptionLog(final String exceptionLog) {
		try {
			if (mDataReport != null) {
				new Thread(new Runnable() {
					public void run() {
						waitReportStart();
						mDataReport.writeExceptionLog(exceptionLog);
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description:App运行时长上报
	 */
	public void dataReport_AppRun(long startTime, long endTime) {
		// 1.0f is widened to a double and appended as "1.0".
		double version = 1.0f;
		int type = 1501;
		String timeZone = HiTVMixApplication.mApp.getTimeZone();
		String deviceid = DeviceConfig.getDeviceId(HiTVMixApplication.mApp);
		String loginuid = "";
		// When there is no user id, loginuid stays empty, which leaves the line ending in a bare
		// "|".
		if (HiTVMixApplication.mApp.mTokenUtils.getUserId()!= null) {
			loginuid = HiTVMixApplication.mApp.mTokenUtils.getUserId();
		}
		try {
			PackageInfo packageInfo = HiTVMixApplication.mApp
					.getPackageManager().getPackageInfo(
							HiTVMixApplication.mApp.getPackageName(), 0);
			StringBuilder sb = new StringBuilder();
			// Example: startTime 1000 and endTime 1600 give
			// "1.0|1501|1000|1600|<package>|<versionName>|<timeZone>|<deviceId>|<uid>".
			sb.append(version).append("|").append(type).append("|")
					.append(startTime).append("|").append(endTime).append("|")
					.append(packageInfo.packageName).append("|")
					.append(packageInfo.versionName).append("|")
					.append(timeZone).append("|")
					.append(deviceid).append("|").append(loginuid);
			// Passing mContext re-sets the field to its current value and returns this same
			// singleton.
			getInstance(mContext).writeReportLog(sb.toString());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description:应用激活上报
	 */
	public void dataReport_Actived(long startTime) {
		double version = 1.0f;
		// Unlike the other lines, type 1502 carries a single time and no user id field.
		int type = 1502;
		String timeZone = HiTVMixApplication.mApp.getTimeZone();
		String deviceid = DeviceConfig.getDeviceId(HiTVMixApplication.mApp);

		try {
			PackageInfo packageInfo = HiTVMixApplication.mApp
					.getPackageManager().getPackageInfo(
							HiTVMixApplication.mApp.getPackageName(), 0);
			StringBuilder sb = new StringBuilder();
			sb.append(version)
					.append("|")
					.append(type)
					.append("|")
					.append(startTime).append("|")
					.append(packageInfo.packageName).append("|")
					.append(packageInfo.versionName).append("|")
					.append(timeZone).append("|")
					.append(deviceid);
			getInstance(mContext).writeReportLog(sb.toString());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description:用户登录上报
	 */
	public void dataReport_Login(long loginTime) {
		double version = 1.0f;
		int type = 1503;
		String timeZone = HiTVMixApplication.mApp.getTimeZone();
		String deviceid = DeviceConfig.getDeviceId(HiTVMixApplication.mApp);
		String loginuid = "";
		if (HiTVMixApplication.mApp.mTokenUtils.getUserId() != null) {
			loginuid = HiTVMixApplication.mApp.mTokenUtils.getUserId();
		}
		try {
			PackageInfo packageInfo = HiTVMixApplication.mApp
					.getPackageManager().getPackageInfo(
							HiTVMixApplication.mApp.getPackageName(), 0);
			StringBuilder sb = new StringBuilder();
			sb.append(version).append("|").append(type).append("|")
					.append(loginTime).append("|")
					.append(packageInfo.packageName).append("|")
					.append(packageInfo.versionName).append("|")
					.append(timeZone).append("|")
					.append(deviceid).append("|").append(loginuid);
			getInstance(mContext).writeReportLog(sb.toString());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description:记录用户填写的手机号码发送码流请求，如果有多个手机号码，请以;分割
	 * 
	 */
	public void dataReport_MobileInvited(long loginTime, int UGCType,
			String MobileNumberList) {
		double version = 1.0f;
		int type = 1504;
		String timeZone = HiTVMixApplication.mApp.getTimeZone();
		String deviceid = DeviceConfig.getDeviceId(HiTVMixApplication.mApp);
		String loginuid = "";
		if (HiTVMixApplication.mApp.mTokenUtils.getUserId() != null) {
			loginuid = HiTVMixApplication.mApp.mTokenUtils.getUserId();
		}
		try {
			PackageInfo packageInfo = HiTVMixApplication.mApp
					.getPackageManager().getPackageInfo(
							HiTVMixApplication.mApp.getPackageName(), 0);
			// Same layout as 1503 plus two fields; MobileNumberList is appended as given, so any
			// semicolons it holds stay inside that one field.
			StringBuilder sb = new StringBuilder();
			sb.append(version).append("|").append(type).append("|")
					.append(loginTime).append("|")
					.append(packageInfo.packageName).append("|")
					.append(packageInfo.versionName).append("|")
					.append(timeZone).append("|")
					.append(deviceid).append("|").append(loginuid).append("|")
					.append(UGCType).append("|").append(MobileNumberList);
			getInstance(mContext).writeReportLog(sb.toString());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description:用户触发主面板的浏览器，拼接上报内容（不发送）
	 */
	public void dataReport_Browser(int actionType, int type) {
		double version = 1.0f;
		int logType = 1505;
		// Unlike the other lines, the time here is taken from the clock, in seconds.
		long time = System.currentTimeMillis() / 1000;
		String timeZone = HiTVMixApplication.mApp.getTimeZone();
		String deviceid = DeviceConfig.getDeviceId(HiTVMixApplication.mApp);
		String loginuid = "";
		if (HiTVMixApplication.mApp.mTokenUtils.getUserId() != null) {
			loginuid = HiTVMixApplication.mApp.mTokenUtils.getUserId();
		}
		try {
			PackageInfo packageInfo = HiTVMixApplication.mApp
					.getPackageManager().getPackageInfo(
							HiTVMixApplication.mApp.getPackageName(), 0);
			StringBuilder sb = new StringBuilder();
			// Note the order: type is written before actionType, the reverse of the parameter
			// order.
			sb.append(version).append("|").append(logType).append("|")
					.append(time).append("|").append(packageInfo.packageName)
					.append("|").append(packageInfo.versionName).append("|")
					.append(timeZone).append("|")
					.append(deviceid).append("|").append(loginuid).append("|")
					.append(type).append("|").append(actionType);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
