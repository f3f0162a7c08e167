/*
 * Static helpers for the update library: reading the installed package info, opening up file
 * access, comparing free internal or external space with a download size, checking the network,
 * and installing an APK. installApk wraps installBySession. installBySession streams the APK into
 * a PackageInstaller session and registers a receiver for that session's status broadcast before
 * it commits. The receiver then either opens the confirmation screen or unregisters itself.
 */
package tv.quaritix.android.appupdate.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;

import com.zalmevik.hitv.logging.HiLog;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import tv.quaritix.android.appupdate.UpgApplication;

/**
 * 升级库的工具方法：本地版本、文件、空间、网络检查和安装。
 */
public class AppUpdateUtil {
	private static final String tag = "AppUpdate- AppUpdateUtil";

	/** 本应用的PackageInfo，取不到时返回空的PackageInfo（不返回null） */
	public static PackageInfo getAppLocalVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			HiLog.e(tag, e.toString());
			return new PackageInfo();
		}
	}

	public static boolean isFileExists(String path) {
		return new File(path).exists();
	}

	/** 让文件对所有用户可读（目录可进入），0: 成功 */
	public static int modifyAccess(String path) {
		File file = new File(path);
		// Both bits are set for all users because ownerOnly is false. The && chain stops at the
		// first failure, so a -1 can leave read set and execute unset.
		return file.exists() && file.setReadable(true, false) && file.setExecutable(true, false) ? 0 : -1;
	}

	public static boolean isFlashEnoughForDownload(long size) {
		// The comparison is strict, so free space exactly equal to size counts as not enough.
		return UpgApplication.getContext().getFilesDir().getUsableSpace() > size;
	}

	public static boolean isSDCardEnoughForDownload(long size) {
		// External storage counts only when it is mounted; otherwise this returns false without
		// reading its space.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().getUsableSpace() > size;
	}

	/** 删除目录下的升级包 */
	public static void deleteFiles(String dir) {
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				// Logs each entry with delete's result. Only direct children are removed, and a
				// non-empty subdirectory stays because File.delete fails on it. A missing dir
				// makes listFiles return null, so nothing happens.
				HiLog.i(tag, "delete " + file + ": " + file.delete());
			}
		}
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 交给系统安装器：系统要求用户确认时打开它给的确认界面 */
	public static void installApk(final Context context, String apkPath) throws IOException {
		installBySession(context, apkPath, new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Defaulting to STATUS_SUCCESS is what lets a result with no status reach the else
				// branch and end listening.
				int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
				HiLog.i(tag, "install status=" + status);
				if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
					Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
					// The system's confirmation Intent is started with NEW_TASK because context
					// need not be an Activity. The receiver stays registered so it hears the final
					// status.
					context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else {
					// Any final status, success or failure, stops listening for this session.
					c.unregisterReceiver(this);
				}
			}
		}, false);
	}

	/**
	 * 把APK写进PackageInstaller会话并提交；系统把结果（PackageInstaller.EXTRA_STATUS）发给receiver。
	 * 不带EXTRA_STATUS的结果（Robolectric宿主的会话提交即如此）表示成功。
	 * silent: 请求不需用户确认（API 31+，本应用自升级或有安装权限时才生效）。
	 */
	public static void installBySession(Context context, String apkPath, BroadcastReceiver receiver,
			boolean silent) throws IOException {
		Context app = context.getApplicationContext();
		PackageInstaller installer = app.getPackageManager().getPackageInstaller();
		PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
				PackageInstaller.SessionParams.MODE_FULL_INSTALL);
		// The request is made only on API 31 and newer, where setRequireUserAction exists.
		if (silent && Build.VERSION.SDK_INT >= 31) {
			params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
		}
		int sessionId = installer.createSession(params);
		// Appending the session id gives each install its own action, e.g. ending INSTALL_STATUS7
		// for session 7, so one receiver does not see another session's result.
		String action = app.getPackageName() + ".appupdate.INSTALL_STATUS" + sessionId;
		// Registered before commit so the status broadcast never arrives with no receiver
		// listening.
		app.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
		PackageInstaller.Session session = installer.openSession(sessionId);
		// Declares the exact APK length for the session write.
		OutputStream out = session.openWrite("update.apk", 0, new File(apkPath).length());
		FileUtils.copyFile(new File(apkPath), out);
		// fsync before close makes the written bytes durable before the session is committed.
		session.fsync(out);
		out.close();
		// The broadcast Intent is limited to this package, and the session id serves as request
		// code so each session gets its own PendingIntent. FLAG_MUTABLE lets the installer add its
		// status extras.
		session.commit(PendingIntent.getBroadcast(app, sessionId, new Intent(action).setPackage(app.getPackageName()),
				PendingIntent.FLAG_MUTABLE).getIntentSender());
		session.close();
	}
}
