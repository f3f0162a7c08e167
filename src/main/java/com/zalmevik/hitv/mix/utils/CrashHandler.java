/*
 * Replaces the process-wide default uncaught-exception handler once init runs, keeping the
 * previous default. On a crash, handleException shows a toast from a new Looper thread and builds
 * a comma-separated report of the stack traces plus package, device, SDK and IP details, then
 * passes it to DataReportManager. uncaughtException then sleeps three seconds and calls appExit.
 * The saved default handler is reached only when the Throwable is null.
 */
package com.zalmevik.hitv.mix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.util.DeviceConfig;
import com.zalmevik.jxj.tv.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 
 * UncaughtExceptionHandler：线程未捕获异常控制器是用来处理未捕获异常的 。
 * 如果程序出现了未捕获异常默认情况下则会出现强行关闭对话框 实现该接口并注册为程序中的默认未捕获异常处理 这样当未捕获异常发生时，
 * 就可以做些异常处理操作 例如：收集异常信息，退出程序等。
 * 
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static CrashHandler mCrashHandler;
	// 程序的Context对象
	private Context mContext;


	private CrashHandler() {

	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		// The instance is created lazily, with no lock.
		if (mCrashHandler == null) {
			mCrashHandler = new CrashHandler();
		}

		return mCrashHandler;
	}

	/**
	 * Must be called before any crash, because the toast and the report both read mContext.
	 */
	public void init(Context context) {
		mContext = context;
		// 获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null Throwable, so every real exception takes
		// the else branch. A null Throwable with no saved default handler also ends up there.
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			HiLog.i("--zyl7a--"+"系统默认的异常处理器来处理异常-- ");
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			HiLog.i("--zyl7a-- "+"自定义异常处理器--");
			try {
				// The three-second pause gives the toast thread and the reporting thread started
				// by writeExceptionLog time to run before the app exits.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				HiLog.e("--zyl7--"+"Error--");
			}
			HiTVMixApplication.mApp.appExit();
		}
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		HiLog.i("--zyl7a--"+"handleException --");
		// A Toast needs a Looper on the thread that shows it, so a fresh thread prepares one and
		// then loops to keep the toast alive until exit.
		new Thread() {
                        @Override
			public void run() {
				Looper.prepare();
				String app_name = mContext.getResources().getString(
						R.string.app_name);
				Toast.makeText(
						mContext,
						String.format(mContext.getResources().getString(
								R.string.crash_msg), app_name),
						Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
		HiLog.e("--zyl7a--"+"22222222handleException --");
		// 收集异常及设备参数信息
		writeExceptionLog(ex);
		return true;
	}

	/**
	 * 采集未捕获异常,并上报 Collect uncaught anomaly and report.
	 * 
	 * @param ex
	 */
	private void writeExceptionLog(Throwable ex) {
		// 异常类型
		String exceptionType = ex.toString();

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// Writes the trace of ex, then the trace of each cause in turn down the chain, all into
		// the one StringWriter.
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		// 异常具体信息
		String exceptionMsg = writer.toString();
		// 异常发生时间
		long exceptionTime = System.currentTimeMillis() / 1000;
		PackageInfo packageInfo = null;
		try {
			packageInfo = this.mContext.getPackageManager().getPackageInfo(
					this.mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 应用程序版本名称
		String versionname = packageInfo.versionName;
		// 应用程序版本信息
		int versioncode = packageInfo.versionCode;
		// 设备ID
		String deviceid = DeviceConfig.getDeviceId(mContext);
		// Android版本Sdk信息
		String androidversion = String.valueOf(Build.VERSION.SDK_INT);
		// ip地址 加入IP地址
		String ipaddress = MixUtils.getLocalIpAddress();
		// The fields are joined as key:value pairs separated by commas, for example
		// "exceptiontype:java.lang.NullPointerException,exceptionmsg:...,exceptiontime:...".
		String exceptionLog = "exceptiontype:" + exceptionType + ","
				+ "exceptionmsg:" + exceptionMsg + "," + "exceptiontime:"
				+ exceptionTime + "," + "versionname:" + versionname + ","
				+ "versioncode:" + versioncode + "," + "packagename:"
				+ this.mContext.getPackageName() + "," + "deviceid:" + deviceid
				+ "," + "androidversion:" + androidversion + ","
				+ "ipaddress:" + ipaddress;
		HiLog.e("--zyl7a--"+"exceptionLog is " + exceptionLog);
		// Returns at once; the actual write happens on another thread, which first waits for the
		// report library to be ready.
		DataReportManager.getInstance(mContext).writeExceptionLog(exceptionLog);
	}
}
