/*
 * Installs the downloaded APK for the current app on its own thread and waits for the result. run
 * builds the path from the shared UpgApplication.downloadJob, calls silentInstallApk, then polls
 * installStatus every 100 ms until it leaves INSTALL_UNFINISHED. The status changes either in
 * silentInstallApk, when a step throws, or in PackageInstallObserver, when the install result
 * broadcast arrives. Success is reported through ReportLog; any other code is sent as a string
 * ErrCode in an installinsilenterror broadcast.
 */
package tv.quaritix.android.appupdate.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import tv.quaritix.android.appupdate.ReportLog;
import tv.quaritix.android.appupdate.ReportLogUtil;
import tv.quaritix.android.appupdate.UpgApplication;
import tv.quaritix.android.appupdate.download.DownloadJob;
import tv.quaritix.android.appupdate.util.AppUpdateUtil;

public class SilenceInstallThread extends Thread {
	/**
	 * Install return code: install success.
	 */
	static final int INSTALL_SUCCEEDED = 1;
	
	/**
	 * Install return code: the package is already installed.
	 */
	static final int INSTALL_FAILED_ALREADY_EXISTS = -1;
	
	/**
	 * Used for a missing package, for an exception from the install call, and for an install that
	 * needs user confirmation.
	 */
	static final int INSTALL_FAILED_NO_PERMISSION = 99999;

	/**
	 * Install return code: not enough storage to install the application.
	 */
	static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;

	/**
	 * Install return code: the new package is incompatible with the
	 * currently installed version.
	 */
	static final int INSTALL_FAILED_UPDATE_INCOMPATIBLE = -7;

	/**
	 * Install return code: the install media is unavailable.
	 */
	static final int INSTALL_FAILED_MEDIA_UNAVAILABLE = -20;
	
	/**
	 * Install return code: after the package was installed, dex-opt fails.
	 */
	static final int INSTALL_FAILED_DEXOPT = -11;

	static final int INSTALL_FAILED_INVALID_APK = -2;
	static final int INSTALL_FAILED_INVALID_URI = -3;
	static final int INSTALL_FAILED_DUPLICATE_PACKAGE = -5;

	static final int INSTALL_FAILED_NEWER_SDK = -14;
	static final int INSTALL_FAILED_OLDER_SDK = -12;
	static final int INSTALL_FAILED_INVALID_INSTALL_LOCATION = -19;
	static final int INSTALL_FAILED_VERIFICATION_TIMEOUT = -21;
	static final int INSTALL_FAILED_VERIFICATION_FAILURE = -22;
	static final int INSTALL_PARSE_FAILED_NOT_APK = -100;
	static final int INSTALL_PARSE_FAILED_BAD_MANIFEST = -101;
	static final int INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION = -102;
	static final int INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES = -104;
	static final int INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME = -106;

	static final int INSTALL_FAILED_INTERNAL_ERROR = -110;

	/** Log tag **/
	private static final String tag = "AppUpdate- AppUpdateInternalApiImpl";

	/**
	 * Install parameter: replace existing flag.
	 */
	private static final int INSTALL_REPLACE_EXISTING = 2;

	/**
	 * Shares the value 2 with INSTALL_REPLACE_EXISTING but with no result code, since success is
	 * 1, failures are negative and the permission code is 99999.
	 */
	static final int INSTALL_UNFINISHED = 2;
	private int installStatus = INSTALL_UNFINISHED;
	public ReportLog reportlog;

	public SilenceInstallThread() {
		super("SilenceInstallThread");
		reportlog = ReportLogUtil.getInstance().getLogService();
	}

	@Override
	public void run() {
		// Reads the static job, so it must be set before this thread starts, or getFileName throws
		// a NullPointerException.
		DownloadJob downloadJob = UpgApplication.downloadJob;

		String desPkgName = UpgApplication.getContext().getPackageName();
		String fileName = downloadJob.getFileName();
		String filePath = UpgApplication.getInstance().getFilePathInfo().getFilePath() + fileName;

		silentInstallApk(desPkgName, filePath);

		// The loop ends only when another write replaces INSTALL_UNFINISHED; it has no time limit.
		while (installStatus == INSTALL_UNFINISHED) {
			Log.i(tag, "-----While execute: installStatus is " + installStatus);
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (installStatus == INSTALL_SUCCEEDED) {
			Log.i(tag, "-----While End!!! installStatus is INSTALL_SUCCEEDED:" + installStatus);
			Log.i(tag, "*******App(" + desPkgName + ")Install Succeed!");
			// With a null log service the success report is skipped and nothing else changes.
			if (reportlog != null) {
				reportlog.report(15, UpgApplication.getInstance().getOperationType(),
						1, null, null);
			}
		} else {
			Log.i(tag, "-----While End!!! installStatus is INSTALL_FAILED:" + installStatus);
			Log.i(tag, "*******App(" + desPkgName + ")Install Failed!");
			Intent installErrorIntent = new Intent();
			installErrorIntent.setAction("com.zalmevik.hicloud.update.installinsilenterror" + desPkgName);
			// ErrCode holds the code as text, e.g. "99999" when user confirmation was required.
			installErrorIntent.putExtra("ErrCode", String.valueOf(getInstallStatus()));
			UpgApplication.getContext().sendBroadcast(installErrorIntent);
		}
	}

	/**
	 * Silent install apk to destination
	 * 
	 * @param desPkgName
	 *            The apk's packagename for need to install
	 * @param ipath
	 *            The apk's store path
	 */
	public void silentInstallApk(String desPkgName, String ipath) {
		synchronized (this) {
			// Reset before any step, so a code left by an earlier call cannot end the wait in run
			// early.
			setInstallStatus(INSTALL_UNFINISHED);
			Log.i(tag, "installStatus Set to INSTALL_UNFINISHED:" + INSTALL_UNFINISHED);
		}

		Uri packageUri = Uri.fromFile(new File(ipath));

		int installFlags = 0;
		PackageManager pm = UpgApplication.getContext().getPackageManager();
		try {
			// A hit only sets the replace bit in installFlags. A missing package records 99999,
			// and since run checks the status after this method returns, that code ends the wait
			// even though the install below is still attempted.
			PackageInfo pi = pm.getPackageInfo(desPkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
			if (pi != null) {
				installFlags |= INSTALL_REPLACE_EXISTING;
			}
		} catch (PackageManager.NameNotFoundException e) {
			setInstallStatus(INSTALL_FAILED_NO_PERMISSION);
			Log.e(tag, "apkPath:" + ipath);
			Log.d(tag, e.getMessage());
		}
		PackageInstallObserver observer = new PackageInstallObserver();
		try {
			// The observer is handed to the session install, and its broadcast, not this call's
			// return, sets the final code.
			AppUpdateUtil.installBySession(UpgApplication.getContext(), ipath, observer, true);
		} catch (Exception e) {
			setInstallStatus(INSTALL_FAILED_NO_PERMISSION);
			e.printStackTrace();
			Log.e(tag, "apkPath:" + ipath);
		}

	}

	/**
	 * @return the installStatus
	 */
	public int getInstallStatus() {
		return installStatus;
	}

	/**
	 * @param installStatus
	 *            the installStatus to set
	 */
	public void setInstallStatus(int installStatus) {
		this.installStatus = installStatus;
	}

	/**
	 * Inner class: receives the install result code
	 */
	class PackageInstallObserver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// Unregisters on the first broadcast, so each observer records only one result.
			context.unregisterReceiver(this);
			// A broadcast without EXTRA_STATUS counts as success.
			int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
			// 需要用户确认即没有静默安装的权限
			int returnCode = status == PackageInstaller.STATUS_SUCCESS ? INSTALL_SUCCEEDED
					: status == PackageInstaller.STATUS_PENDING_USER_ACTION ? INSTALL_FAILED_NO_PERMISSION : INSTALL_FAILED_INTERNAL_ERROR;
			Log.i(tag, "installedFlag is ..........." + returnCode);
			// This lock is the observer instance, not the thread object that silentInstallApk
			// locks.
			synchronized (this) {
				setInstallStatus(returnCode);
				Log.i(tag, "installStatus Set to INSTALL_SUCCEEDED:" + getInstallStatus());
			}
		}
	}
}
