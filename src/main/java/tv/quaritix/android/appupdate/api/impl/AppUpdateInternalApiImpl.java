/*
 * Checks a remote upgrade service for a newer build of the host package, compares its version code
 * with the local one, and then either drives a chain of dialogs (download prompt, progress,
 * download error, space re-check, no-update, network error, install) or, in silent mode, downloads
 * and installs in the background. Each update call picks the mode and starts a worker thread. That
 * thread stores the DownloadJob in UpgApplication.downloadJob, registers a receiver for
 * package-suffixed broadcasts and chooses a download directory. Events from the download and
 * install side come back through mReceiver, which reposts dialog work to mHandler on the main
 * looper so dialogs open on the UI thread. State is shared through UpgApplication statics and the
 * static progress dialog.
 */
package tv.quaritix.android.appupdate.api.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppUpgradeReply;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.service.UpgradeService;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.quaritix.android.appupdate.R;
import tv.quaritix.android.appupdate.ReportLog;
import tv.quaritix.android.appupdate.ReportLogUtil;
import tv.quaritix.android.appupdate.UpgApplication;
import tv.quaritix.android.appupdate.activity.CustomDialog;
import tv.quaritix.android.appupdate.activity.DependAppDialog;
import tv.quaritix.android.appupdate.activity.IfInstallDialog;
import tv.quaritix.android.appupdate.api.AppUpdateInternalApi;
import tv.quaritix.android.appupdate.bean.AppInternalInfo;
import tv.quaritix.android.appupdate.download.Download;
import tv.quaritix.android.appupdate.download.DownloadJob;
import tv.quaritix.android.appupdate.services.DownloadService;
import tv.quaritix.android.appupdate.services.SilenceInstallThread;
import tv.quaritix.android.appupdate.util.AppUpdateUtil;

/**
 * One instance owns the receiver-registration flag and its own cached dialogs, while the
 * download-progress dialog is static and therefore shared by every instance.
 */
public class AppUpdateInternalApiImpl implements AppUpdateInternalApi {

	// -20:依赖应用版本过低
	public static final int	DEPEND_APPVERSIONLOW	= -20;

	// -10:依赖应用不存在
	public static final int	DEPEND_APPNOTEXITS		= -10;

	// 0:依赖应用没有问题
	public static final int	DEPEND_APPALLREADY		= 0;

	// 升级安装界面类型
	// 对应值1:提示安装界面
	public static final int	SHOWPAGE_IFINSTALL		= 1;

	// 对应值2:是否下载界面
	public static final int	SHOWPAGE_IFDOWNLOAD		= 2;

	// 对应值3:下载进度界面
	public static final int	SHOWPAGE_DOWNLOADPROCESS	= 3;

	// 对应值4:下载错误界面
	public static final int	SHOWPAGE_DOWNLOADERROR	= 4;

	// 对应值5:依赖应用确认界面
	public static final int	SHOWPAGE_DEPENDAPP		= 5;

	private static final String tag = "AppUpdate- AppUpdateInternalApiImpl";
	/**
	 * Internal-storage download folder under getFilesDir; initDownloadPath and isEnoughForDownload
	 * try it first and record it as disk type 1.
	 */
	private String	FlashDir;
	/**
	 * External-storage folder scoped by this package name; second choice, recorded as disk type 2.
	 */
	private String	SDCardDir;
	/**
	 * Keeps registration at most once per instance and makes unRegisterReceiver a no-op when
	 * nothing is registered.
	 */
	private boolean	isRegister	= false;

	/**
	 * Static so getProcessDialog and setProcessDialog see the same progress dialog from every
	 * instance; unRegisterReceiver clears it through initDialog, so the next showDownloadDialog
	 * builds a new one.
	 */
	private static CustomDialog	mTipDialog			= null;
	/**
	 * These dialogs are built lazily on first use and then reused, each keeping the listeners from
	 * the call that built it.
	 */
	private CustomDialog				mNoticeDialog		= null;
	private CustomDialog				mDnldErrorDialog	= null;
	private CustomDialog				mCheckSpaceDialog	= null;
	private CustomDialog				mNoNeedUpdateDialog	= null;
	private CustomDialog				mNetErrorDialog		= null;
	/**
	 * Pending space re-check scheduled by showCheckSpaceDialog; kept so that dialog's cancel
	 * button can stop it before it fires.
	 */
	private TimerTask task;

	/**
	 * May be null; every report call below checks for that first.
	 */
	public ReportLog reportlog = ReportLogUtil.getInstance().getLogService();

	public static CustomDialog getProcessDialog() {
		return mTipDialog;
	}

	public static void setProcessDialog(CustomDialog mTipDialog) {
		AppUpdateInternalApiImpl.mTipDialog = mTipDialog;
	}
	/**
	 * When true, getAppUpdateInfo sends fixed test arguments instead of this package and the
	 * AppInternalInfo values.
	 */
	boolean	DEBUG	= false;

	public AppUpdateInternalApiImpl(Context context) {
		// The context is stored in UpgApplication before anything else, because both directory
		// paths and every later call read it from there rather than from this argument.
		UpgApplication.setContext(context);
		FlashDir = UpgApplication.getContext().getFilesDir().getAbsolutePath() + "/appupdate/";
		SDCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appupdate/"
				+ UpgApplication.getContext().getPackageName() + "/files/";
		// Bound to the main looper so the dialog launches and download start done here run on the
		// UI thread, even when the message comes from the worker thread in run or from mReceiver.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == SHOWPAGE_IFINSTALL)
				{
					// The install prompt takes over from here, so the receiver is dropped first;
					// this also clears the static progress dialog.
					unRegisterReceiver();
					IfInstallDialog.launch(context, SHOWPAGE_IFINSTALL, (DownloadJob) msg.obj);
				}
				else if(msg.what == SHOWPAGE_DOWNLOADPROCESS)
				{
					// The progress dialog is posted, so it appears after this message finishes,
					// while the download task is handed to DownloadService right away.
					showDownloadDialog();
					DownloadService.NewDowloadTask(context, ((DownloadJob) msg.obj));
				}
				else if(msg.what == SHOWPAGE_DEPENDAPP)
				{
					//依赖应用不存在或者应用版本过低
					//掉起依赖应用对话框
					unRegisterReceiver();
					Log.i(tag, "" + msg.arg1);
					// msg.obj carries the ApkInfo read from the downloaded package and msg.arg1
					// the DEPEND_ code from checkDependApp.
					ApkInfo apkInfo = (ApkInfo)msg.obj;
					DependAppDialog.launch(context,msg.arg1,apkInfo.appName,apkInfo.dependAppName);
				}
			}
		};
	}

	/**
	 * Needs UpgApplication.downloadJob to be set first. A directory that already holds the package
	 * file wins, internal before external, so a finished download is found again. Otherwise
	 * isEnoughForDownload picks a directory by free space and stores it, and access is changed on
	 * the files dir and on that path. If no file exists and space is short, the stored path is
	 * left as it was.
	 */
	@Override
	public void initDownloadPath()
	{
		Log.i(tag, "getDownloadPath!");
		if (AppUpdateUtil.isFileExists(FlashDir + UpgApplication.downloadJob.getFileName()))
		{
			UpgApplication.getInstance().getFilePathInfo().setFilePath(FlashDir);
			UpgApplication.getInstance().getFilePathInfo().setDiskType(1);
		}
		else if (AppUpdateUtil.isFileExists(SDCardDir + UpgApplication.downloadJob.getFileName()))
		{
			UpgApplication.getInstance().getFilePathInfo().setFilePath(SDCardDir);
			UpgApplication.getInstance().getFilePathInfo().setDiskType(2);
		}
		else if (isEnoughForDownload(UpgApplication.downloadJob.getTotalSize()))
		{
			String localPath = UpgApplication.getContext().getFilesDir().getAbsolutePath();
			AppUpdateUtil.modifyAccess(localPath);
			AppUpdateUtil.modifyAccess(UpgApplication.getInstance().getFilePathInfo().getFilePath());
		}
		Log.i(tag, "TempUpg.upg_ICONPATH=" + UpgApplication.getInstance().getFilePathInfo().getFilePath());
	}

	/**
	 * Clearing the static progress dialog makes the next showDownloadDialog create a fresh one.
	 */
	private void initDialog() {
		setProcessDialog(null);
	}

	/**
	 * Asks the host app to close by broadcasting an action: the one stored from
	 * AppInternalInfo.getAction in update when it is non-null and non-empty, otherwise a default
	 * prefix plus this package name. The packagename extra lets receivers ignore other apps. It is
	 * called when an update with flag 2 is declined or cancelled.
	 */
	@Override
	public void finishApp() {
		Log.i(tag, "finishApp!!!");
		Intent intent = new Intent();
		String action = "";
		if ((UpgApplication.broadCastAction_finishapp != null)
				&& !"".equals(UpgApplication.broadCastAction_finishapp))
		{
			action = UpgApplication.broadCastAction_finishapp;
		}
		else
		{
			action = "com.zalmevik.hicloud.update.finishapp" + UpgApplication.getContext().getPackageName();
		}
		Log.i(tag, "action=" + action);
		intent.setAction(action);
		intent.putExtra("packagename", UpgApplication.getContext().getPackageName());
		UpgApplication.getContext().sendBroadcast(intent);
	}

	/**
	 * Each action is suffixed with this package name so apps using the same library do not get
	 * each other's events, and the receiver is registered as not exported, so other apps cannot
	 * deliver these actions to it.
	 */
	private void registerReceiver() {
		Log.i(tag, "registerReceiver");
		Log.i(tag, "isRegister=" + isRegister);
		if (!isRegister)
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.zalmevik.hicloud.update.startdownload" + UpgApplication.getContext().getPackageName());// 下载出错
			intentFilter.addAction("com.zalmevik.hicloud.update.launchinstall" + UpgApplication.getContext().getPackageName());// 提示安装
			intentFilter.addAction("com.zalmevik.hicloud.update.installinsilent" + UpgApplication.getContext().getPackageName());// 静默安装
			intentFilter.addAction("com.zalmevik.hicloud.update.installinsilenterror" + UpgApplication.getContext().getPackageName());// 静默安装失败
			UpgApplication.getContext().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			isRegister = true;
		}

	}

	/**
	 * Safe to call twice: the flag makes a second call a no-op, and any exception from
	 * unregisterReceiver is swallowed so the flag is still reset and the progress dialog still
	 * cleared.
	 */
	@Override
	public void unRegisterReceiver() {
		Log.i(tag, "unRegisterReceiver");
		Log.i(tag, "isRegister=" + isRegister);
		if (isRegister)
		{
			Log.i(tag, "unRegisterReceiver1");
			try
			{
				UpgApplication.getContext().unregisterReceiver(mReceiver);
			}
			catch (Exception e)
			{
			}		
			isRegister = false;
			Log.i(tag, "unRegisterReceiver2");
			initDialog();
		}
	}

	/**
	 * Matches actions against context.getPackageName, the same suffix that registerReceiver adds.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			Log.i(tag, "onReceive! intent=" + intent);
			Log.i(tag, "getAction=" + intent.getAction());
			if (intent.getAction().equals("com.zalmevik.hicloud.update.startdownload" + context.getPackageName()))
			{						
				// In silent mode a download error shows nothing; a failure broadcast and a report
				// are sent instead, and the packagename check of the dialog branch is not made.
				if (UpgApplication.downloadJob.getIsSilentInstall())
				{
					reportFailure(UpgApplication.getContext());
					if(reportlog!=null){
						reportlog.report(10, UpgApplication.getInstance().getOperationType(),
								0,null,null);
					}
				}		
				else
				{
					// Ignores download-error broadcasts whose packagename extra differs from this
					// app's.
					if(!intent.getStringExtra("packagename").equals(UpgApplication.getContext().getPackageName()))
					{
						//不是本程序广播出去的消息，丢弃
						return;
					}
					// Defaults to -1 when the sender left out the extra; showDownloadErrorDialog
					// sets a message only for 0, 1 and 2.
					int error = intent.getIntExtra("error", -1);
					if(reportlog!=null){
						reportlog.report(10, UpgApplication.getInstance().getOperationType(),
								0, error+"", null);
					}
					showDownloadErrorDialog(context, error);
				}
			}
			else if (intent.getAction().equals("com.zalmevik.hicloud.update.launchinstall" + context.getPackageName()))
			{
				if(reportlog!=null ){
					reportlog.report(10, UpgApplication.getInstance().getOperationType(),
							1, null, null);
				}

				// The path is the directory chosen by initDownloadPath plus the job's file name.
				// If the package has no packageName meta-data entry or cannot be read, appPackage
				// stays null and the flow goes straight to the install prompt.
				ApkInfo apkInfo = getAPKInfo(UpgApplication.getInstance().getFilePathInfo().getFilePath()+UpgApplication.downloadJob.getFileName());
                if(apkInfo.appPackage == null)//如果没有取到apkInfo的值则认为不存在依赖关系
                {
                	Message msg = new Message();
					msg.what = SHOWPAGE_IFINSTALL;
					msg.obj = UpgApplication.downloadJob;
					mHandler.sendMessage(msg);
                }
                else
                {
                	// Example: dependency installed at version 5 with meta-data versionCode 7
                	// gives DEPEND_APPVERSIONLOW, so the dependency dialog opens instead of the
                	// install prompt.
                	int checkAppResult = checkDependApp(apkInfo);
                	Log.i(tag, "xyz add test  333 "+checkAppResult);
                	if(checkAppResult == DEPEND_APPALLREADY)
                	{
						Message msg = new Message();
						msg.what = SHOWPAGE_IFINSTALL;
						msg.obj = UpgApplication.downloadJob;
						mHandler.sendMessage(msg);
                	} 
                	else
                	{
						Message msg = new Message();
						msg.what = SHOWPAGE_DEPENDAPP;
						msg.arg1 = checkAppResult;
						msg.obj = apkInfo;
						mHandler.sendMessage(msg);
                	}

                }
				
			}
			else if (intent.getAction().equals("com.zalmevik.hicloud.update.installinsilent" + context.getPackageName()))
			{
				if(reportlog!=null ){
					reportlog.report(10, UpgApplication.getInstance().getOperationType(),
							1, null, null);
				}

				// Silent install runs on its own thread; a failure comes back as the
				// installinsilenterror action handled below.
				new SilenceInstallThread().start();
			}
			else if (intent.getAction().equals("com.zalmevik.hicloud.update.installinsilenterror" + context.getPackageName()))
			{
				// The failure is reported, the host is told through reportFailure, and the package
				// files in both folders are deleted so the next check starts a fresh download.
				String errCode = intent.getStringExtra("ErrCode");
				if(reportlog!=null ){
					reportlog.report(5, UpgApplication.getInstance().getOperationType(),
							0, errCode, null);
				}

				reportFailure(UpgApplication.getContext());
				deleteOutdatedAPK();
			}
		}


	};

	/**
	 * Assigned in the constructor; every dialog method posts to it.
	 */
	Handler mHandler;

	/**
	 * Tries internal storage first, then external. The first one with room becomes the stored path
	 * and disk type, and its directory is created. Returns false and leaves the stored path
	 * untouched when neither has room.
	 */
	@Override
	public boolean isEnoughForDownload(long downloadSize) {
		boolean isEnough = false;
		if (AppUpdateUtil.isFlashEnoughForDownload(downloadSize))
		{
			UpgApplication.getInstance().getFilePathInfo().setFilePath(FlashDir);
			UpgApplication.getInstance().getFilePathInfo().setDiskType(1);
			new File(UpgApplication.getInstance().getFilePathInfo().getFilePath()).mkdirs();
			isEnough = true;
		}
		else if (AppUpdateUtil.isSDCardEnoughForDownload(downloadSize))
		{
			UpgApplication.getInstance().getFilePathInfo().setFilePath(SDCardDir);
			UpgApplication.getInstance().getFilePathInfo().setDiskType(2);
			new File(UpgApplication.getInstance().getFilePathInfo().getFilePath()).mkdirs();
			isEnough = true;
		}
		return isEnough;
	}

	/**
	 * Both folders are cleared because either one may have held the download.
	 */
	private void deleteOutdatedAPK() {
		AppUpdateUtil.deleteFiles(FlashDir);
		AppUpdateUtil.deleteFiles(SDCardDir);
	}

	/**
	 * Runs on the main thread through mHandler. The dialog is built on the first call only, so
	 * later calls show it with the appInfo and downloadJob captured by that first call.
	 */
	private void showNoticeDialog(final AppInternalInfo appInfo, final DownloadJob downloadJob) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNoticeDialog == null)
				{
					mNoticeDialog = new CustomDialog(UpgApplication.getContext(),
							R.style.upg_mydialog, R.layout.appupg_notice_dialog);
					mNoticeDialog.setBackground(appInfo.getBackground());
					mNoticeDialog.setTitle(UpgApplication.getContext().getString(
							R.string.upg_tip));
					if (appInfo.getIcon() != null)
					{
						mNoticeDialog.setAppImg(appInfo.getIcon());
					}
					else if (appInfo.getAppIconResid() > 0)
					{
						mNoticeDialog.setAppImg(appInfo.getAppIconResid());
					}
					mNoticeDialog.setAppName(appInfo.getAppName());
					mNoticeDialog.setForceFlag(downloadJob.getAppUpgradeReply().getUpdateFlag());
					mNoticeDialog.setVersionInfo(appInfo.getLocalVersionName(),
							downloadJob.getAppUpgradeReply().getVersionName(),
							downloadJob.getAppUpgradeReply().getDesc());
					mNoticeDialog.setNegativeButton(
							UpgApplication.getContext().getString(
									R.string.upg_cancel), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.i(tag, "NO!!");
									Log.i(tag, "forceUpgFlag=" + UpgApplication.downloadJob.getAppUpgradeReply().getUpdateFlag());
									// 2: 强制升级
									if(2 == UpgApplication.downloadJob.getAppUpgradeReply().getUpdateFlag())
									{
										finishApp();
									}
									mNoticeDialog.dismiss();
									unRegisterReceiver();
								}
							});
					mNoticeDialog.setPositiveButton(
							UpgApplication.getContext().getString(
									R.string.upg_confirm), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.i(tag, "YES!!");
									// Confirming picks a download directory. With no room it
									// broadcasts startdownload with error 0, which mReceiver turns
									// into the download error dialog; with room
									// SHOWPAGE_DOWNLOADPROCESS starts the download.
									mNoticeDialog.dismiss();
									initDownloadPath();
									if (!isEnoughForDownload(UpgApplication.downloadJob.getTotalSize()))
									{
										Intent intent = new Intent();
										intent.setAction("com.zalmevik.hicloud.update.startdownload" + UpgApplication.getContext().getPackageName());
										intent.putExtra("packagename", UpgApplication.getContext().getPackageName());
										intent.putExtra("error", 0);
										UpgApplication.getContext().sendBroadcast(intent);
									}
									else
									{
										Message msg = new Message();
										msg.what = SHOWPAGE_DOWNLOADPROCESS;
										msg.obj = downloadJob;
										mHandler.sendMessage(msg);
									}

								}
							});
				}
				// UpgApplication.getContext() must be an Activity here, since the cast throws
				// otherwise; a finishing Activity gets no dialog.
				if (!((Activity) UpgApplication.getContext()).isFinishing())
				{
					mNoticeDialog.show();
				}
			}
		});
	}

	/**
	 * Called from mReceiver when a non-silent download fails.
	 */
	private void showDownloadErrorDialog(final Context context,
			final int error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The previous error dialog is always discarded and rebuilt, so its message and
				// retry action match the current error code.
				if (mDnldErrorDialog != null)
				{
					mDnldErrorDialog.dismiss();
					mDnldErrorDialog = null;
				}
				if (mDnldErrorDialog == null)
				{
					mDnldErrorDialog = new CustomDialog(context,
							R.style.upg_mydialog);
					mDnldErrorDialog
							.setBackground(UpgApplication
									.getInstance()
									.getDialogBg());
					mDnldErrorDialog.setTitle(context.getString(R.string.upg_tip));
					mDnldErrorDialog.setIcon(R.drawable.upg_error);
					// Codes 1 and 0 pick the two out-of-space messages and 2 the network message;
					// any other code leaves the message unset.
					if (error == 1)
					{
						mDnldErrorDialog.setMessage(context
								.getString(R.string.upg_outofspace_download));
					}
					else if (error == 0)
					{
						mDnldErrorDialog.setMessage(context
								.getString(R.string.upg_outofspace_retry));
					}
					else if (error == 2)
					{
						mDnldErrorDialog.setMessage(context
								.getString(R.string.upg_neterror_download));
					}
					mDnldErrorDialog.setNegativeButton(
							context.getString(R.string.upg_cancel),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.i(tag, "NO!!!");
									// Cancelling also hides the progress dialog and, for flag 2,
									// closes the host app.
									if (2 == UpgApplication.downloadJob.getAppUpgradeReply().getUpdateFlag())
									{									
									finishApp();
									}
									mDnldErrorDialog.dismiss();
									if (getProcessDialog() != null)
									{
										getProcessDialog().hide();
									}
									unRegisterReceiver();
								}
							});
					mDnldErrorDialog.setPositiveButton(
							context.getString(R.string.upg_retry),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.i(tag, "YES!!!");
									mDnldErrorDialog.dismiss();
									// 网络错误直接重新下载，空间不足则先检查空间
									if (error == 2)
									{
										Message msg = new Message();
										msg.what = SHOWPAGE_DOWNLOADPROCESS;
										msg.obj = UpgApplication.downloadJob;
										mHandler.sendMessage(msg);
									}
									else
									{
										// Every code other than 2 goes through the waiting dialog
										// and re-checks space before retrying.
										showCheckSpaceDialog(context);
									}
								}
							});
				}				
				if (!((Activity) UpgApplication.getContext()).isFinishing())
				{
					mDnldErrorDialog.show();
				}

			}
		});
	}

	/**
	 * Shows a waiting dialog and, two seconds later on a Timer thread, checks free space again.
	 * Without room it rebroadcasts startdownload with error 0, which brings back the error dialog;
	 * with room it starts the download through mHandler. Each call creates a new Timer and
	 * replaces task.
	 */
	private void showCheckSpaceDialog(final Context context) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCheckSpaceDialog == null)
				{
					mCheckSpaceDialog = new CustomDialog(context,
							R.style.upg_mydialog,
							R.layout.appupg_checkspace_dialog);
					mCheckSpaceDialog
							.setBackground(UpgApplication
									.getInstance()
									.getDialogBg());
					mCheckSpaceDialog.setTitle(context.getString(R.string.upg_tip));
					mCheckSpaceDialog.setMessage(context
							.getString(R.string.upg_waiting));
					mCheckSpaceDialog.setPositiveButton(
							context.getString(R.string.upg_cancel),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.i(tag, "YES!!!!");
									mCheckSpaceDialog.dismiss();
									unRegisterReceiver();
									// Cancelling the pending check stops the timer from starting a
									// download after the user backed out.
									if (task != null)
									{
										task.cancel();
									}
									if (2 == UpgApplication.downloadJob.getAppUpgradeReply().getUpdateFlag())
									{									
									finishApp();
									}
								}
							});
				}
				if (!((Activity) UpgApplication.getContext()).isFinishing())
				{
					mCheckSpaceDialog.show();
				}

				Timer timer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						mCheckSpaceDialog.dismiss();
						if (!isEnoughForDownload(UpgApplication.downloadJob.getTotalSize()))
						{
							Intent intent = new Intent();
							intent.setAction("com.zalmevik.hicloud.update.startdownload" + UpgApplication.getContext().getPackageName());
							intent.putExtra("packagename", UpgApplication.getContext().getPackageName());
							intent.putExtra("error", 0);
							context.sendBroadcast(intent);							
						}
						else
						{
							Message msg = new Message();
							msg.what = SHOWPAGE_DOWNLOADPROCESS;
							msg.obj = UpgApplication.downloadJob;
							mHandler.sendMessage(msg);            	      			
						}
					}
				};
				// The delay is in milliseconds, so the check runs two seconds after the dialog
				// appears.
				timer.schedule(task, 2000);                			        
			}
		});
	}

	/**
	 * Reuses the static dialog when present but resets its background, texts and cancel listener
	 * on every call.
	 */
	private void showDownloadDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (getProcessDialog() == null)
				{
					setProcessDialog(new CustomDialog(UpgApplication.getContext(),
							R.style.upg_mydialog,
							R.layout.appupg_downloading_dialog));
				}
				getProcessDialog()
						.setBackground(UpgApplication
								.getInstance()
								.getDialogBg());
				getProcessDialog().setTitle(UpgApplication.getContext().getString(R.string.upg_tip));
				getProcessDialog().setMessage(UpgApplication.getContext()
						.getString(R.string.upg_downloading));
				getProcessDialog().setNegativeButton(
						UpgApplication.getContext().getString(R.string.upg_cancel),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.i(tag, "NO!!!!!");
								Log.i(tag, "forceUpgFlag=" + UpgApplication.downloadJob.getAppUpgradeReply().getUpdateFlag());
								// Cancelling calls cancel on DownloadService.d and Download.mTask
								// when they are set, before dropping the receiver.
								if (2 == UpgApplication.downloadJob.getAppUpgradeReply().getUpdateFlag())
								{							
									finishApp();
								}
								getProcessDialog().hide();
								if (DownloadService.d != null)
								{
									DownloadService.d.cancel();
								}
								if (Download.mTask != null)
								{
									Download.mTask.cancel();
								}
								unRegisterReceiver();
							}
						});
				getProcessDialog().show();
			}
		});
	}

	/**
	 * downloadJob is null when the server sent an error or no update, so the dialog then gets a
	 * null new-version name.
	 */
	private void showNoNeedUpdateDialog(final AppInternalInfo appInfo,
			final DownloadJob downloadJob) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNoNeedUpdateDialog == null)
				{
					mNoNeedUpdateDialog = new CustomDialog(UpgApplication.getContext(),
							R.style.upg_mydialog,
							R.layout.appupg_noneedupg_dialog);
					mNoNeedUpdateDialog.setBackground(appInfo
							.getBackground());
					mNoNeedUpdateDialog.setTitle(UpgApplication.getContext()
							.getString(R.string.upg_tip));
					mNoNeedUpdateDialog.setMessage(UpgApplication
							.getContext().getString(R.string.upg_noneedupdate));
					if (appInfo.getIcon() != null)
					{
						mNoNeedUpdateDialog.setAppImg(appInfo.getIcon());
					}
					else if (appInfo.getAppIconResid() > 0)
					{
						mNoNeedUpdateDialog.setAppImg(appInfo.getAppIconResid());
					}
					mNoNeedUpdateDialog.setAppName(appInfo.getAppName());
					String versionName = downloadJob == null ? null : downloadJob
							.getAppUpgradeReply().getVersionName();
					mNoNeedUpdateDialog.setVersionInfo(appInfo.getLocalVersionName(),
							versionName, UpgApplication.getContext().getString(R.string.upg_noneedupdate));
					mNoNeedUpdateDialog.setNegativeButton(
							UpgApplication.getContext().getString(
									R.string.upg_close), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.i(tag, "NO!");
									mNoNeedUpdateDialog.dismiss();
									unRegisterReceiver();
								}
							});
				}
				if (!((Activity) UpgApplication.getContext()).isFinishing())
				{
					mNoNeedUpdateDialog.show();
				}
			}
		});
	}

	/**
	 * Shown only for a user-started check that got no reply; closing it just dismisses it.
	 */
	private void showNetErrorDialog(final Context context)
	{
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mNetErrorDialog == null)
				{
					mNetErrorDialog = new CustomDialog(UpgApplication.getContext(),
							R.style.upg_mydialog,
							R.layout.appupg_singlebtn_dialog);
					mNetErrorDialog.setBackground(UpgApplication.getInstance().getDialogBg());
					mNetErrorDialog.setTitle(context.getString(R.string.upg_tip));
					mNetErrorDialog.setIcon(R.drawable.upg_error);
					mNetErrorDialog.setMessage(context.getString(R.string.upg_neterror));
					mNetErrorDialog.setPositiveButton(context.getString(R.string.upg_close), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Log.i(tag, "YES!!!");
							mNetErrorDialog.dismiss();
						}
					});
				}
				if (!((Activity) UpgApplication.getContext()).isFinishing())
				{
					mNetErrorDialog.show();
				}
			}
		});
	}

	/**
	 * appPackage and versionCode feed checkDependApp; appName and dependAppName are only passed on
	 * to DependAppDialog.
	 */
	public class ApkInfo{
		private String appPackage;
		private int versionCode;
		private String appName;
		private String dependAppName;
	}


	/**
	 * Any failure, such as an unreadable archive or missing meta-data, is caught, so the caller
	 * gets an ApkInfo with null strings and versionCode 0. A missing versionCode key also reads as
	 * 0 through Bundle.getInt.
	 */
	private ApkInfo getAPKInfo(String apkPath){
		ApkInfo apkInfo = new ApkInfo();
		try{
			final Bundle metaData = UpgApplication.getContext().getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA).applicationInfo.metaData;

			if(metaData.getString("packageName")!=null)
			{
				apkInfo.appPackage =metaData.getString("packageName");
			}

			apkInfo.versionCode =metaData.getInt("versionCode");

			if(metaData.getString("appName")!=null)
			{
				apkInfo.appName =metaData.getString("appName");
			}

			if(metaData.getString("dependAppName")!=null)
			{
				apkInfo.dependAppName =metaData.getString("dependAppName");
			}
		}catch(Exception e){
			e.printStackTrace();
		}	
		return apkInfo;
	}

	/**
	 * Scans every installed package for an exact name match and returns -1 when none matches.
	 */
	private int getAppVersionCode(String packageName)
	{
		List<PackageInfo> packages = 
				UpgApplication.getContext().getPackageManager().getInstalledPackages(
						0);
		int versioncode = -1;
		for(PackageInfo packageInfo: packages)
		{
			if(packageInfo.packageName.equals(packageName))
			{
				versioncode = packageInfo.versionCode;
				break;
			}
		}



		return versioncode;
	}

	/**
	 * Example with required versionCode 7: not installed gives DEPEND_APPNOTEXITS, installed 5
	 * gives DEPEND_APPVERSIONLOW, installed 7 or 9 gives DEPEND_APPALLREADY.
	 */
	private int checkDependApp(ApkInfo apkInfo)
	{
		int ret = DEPEND_APPALLREADY;
		int versionCode = -1;
		
		//检查待检查应用在本地的版本信息，apk中的配置
		versionCode = getAppVersionCode(apkInfo.appPackage);
		if(versionCode == -1)
		{		
			ret = DEPEND_APPNOTEXITS;
		}
		else if(versionCode < apkInfo.versionCode)
		{
			ret = DEPEND_APPVERSIONLOW;
		}

		return ret;
	}

	/**
	 * Suffixed with the package name like the other actions. Sent when a silent check gets no
	 * reply, an error reply, no update or a higher local version, and on silent download and
	 * install failures.
	 */
	private void reportFailure(Context context)
	{
		context.sendBroadcast(new Intent("tv.quaritix.android.appupdate.updatefailed"+context.getPackageName()));
	}

	/**
	 * Blocks on the network; in this class it runs only on the worker threads of run and
	 * runInSilent. Returns null at once without a connection. Otherwise it asks up to three times
	 * and keeps the first non-null reply, so three null replies also give null. A null or empty
	 * domainname keeps HiSDKInfo's default domain.
	 */
	public AppUpgradeReply getAppUpdateInfo(AppInternalInfo appInfo,String domainname) {
		AppUpgradeReply appUpgradeReply = null;
		if (DEBUG)
		{
			if (AppUpdateUtil.isNetworkConnected(UpgApplication.getContext()))
			{
				HiSDKInfo hisdkinfo = new HiSDKInfo();
				hisdkinfo.setDomainName("172.16.132.234");
				hisdkinfo.setToken("YOUR_TOKEN_HERE");
				UpgradeService upgradeService = HiCloudServiceFactory.getUpgradeService(hisdkinfo);
				Log.i(tag, "service=" + upgradeService);
				for (int i = 0; i < 3; i++)
				{
					appUpgradeReply = upgradeService.checkAppUpgrade("tv.quaritix.android.caller", "-1", "CHN", "266071");
					Log.i(tag, "i=" + i);
					if (appUpgradeReply != null)
					{
						break;
					}
				}
			}
		}
		else
		{
			if (AppUpdateUtil.isNetworkConnected(UpgApplication.getContext()))
			{
				HiSDKInfo hisdkinfo = new HiSDKInfo();
				if(domainname!=null && !domainname.equals(""))
				{
					hisdkinfo.setDomainName(domainname);
				}
				hisdkinfo.setToken(appInfo.getToken());
				UpgradeService upgradeService = HiCloudServiceFactory.getUpgradeService(hisdkinfo);
				for (int i = 0; i < 3; i++)
				{
					appUpgradeReply = upgradeService.checkAppUpgrade(
							UpgApplication.getContext().getPackageName(),
							String.valueOf(appInfo.getLocalVersionCode()),
							appInfo.getCountryCode(), appInfo.getZipCode());
					Log.i(tag, "i=" + i);
					if (appUpgradeReply != null)
					{
						break;
					}
				}
			}
		}
		return appUpgradeReply;
	}

	/**
	 * Dialog-mode check on a new thread. Order matters: the job is stored in UpgApplication before
	 * initDownloadPath reads it, and the receiver is registered before any dialog can trigger the
	 * broadcasts it handles.
	 */
	private void run(final AppInternalInfo appInfo,final String domainname) {
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				UpgApplication.getInstance().setDialogBg(
						appInfo.getBackground());
				AppUpgradeReply appUgradeReply = getAppUpdateInfo(appInfo,domainname);
				Log.i(tag, "appUpgradeReply=" + appUgradeReply);
				// With no reply the failure is reported, and a dialog appears only for a
				// user-started check.
				if (appUgradeReply == null)
				{
					Log.i(tag, "网络错误！");
					Log.i(tag, "isByBtn=" + appInfo.isByBtn());
					if(reportlog!=null){
						reportlog.report(5, UpgApplication.getInstance().getOperationType(),
								0,null,"网络错误");
					}
					if(appInfo.isByBtn())
					{
						showNetErrorDialog(UpgApplication.getContext());
					}				

				}
				else if (appUgradeReply.getReply() == 1)
				{
					Log.i(tag, "返回数据错误！");
					if(appUgradeReply.getError() != null)
					{
						Log.i(tag, "errorCode = " + appUgradeReply.getError().getErrorCode());
						Log.i(tag, "errorName = " + appUgradeReply.getError().getErrorName());
						if(reportlog!=null){
							reportlog.report(5, UpgApplication.getInstance().getOperationType(),
									0,appUgradeReply.getError().getErrorCode(),
									appUgradeReply.getError().getErrorName());
						}
						if (appInfo.isByBtn())
						{
							showNoNeedUpdateDialog(appInfo, null);
						}
					}
				}
				else if (appUgradeReply.getUpdateFlag() == 0)
				{
					Log.i(tag, "无升级！");
					Log.i(tag, "isByBtn=" + appInfo.isByBtn());
					if(reportlog!=null){
						reportlog.report(5, UpgApplication.getInstance().getOperationType(),
								1, null, null);
					}
					if (appInfo.isByBtn())
					{
						showNoNeedUpdateDialog(appInfo, null);
					}
				}
				else
				{
					if(reportlog!=null){
						reportlog.report(5, UpgApplication.getInstance().getOperationType(),
								1, null, null);
					}
					// Stored in UpgApplication.downloadJob because the receiver, the dialogs and
					// initDownloadPath all read the job from there, not from this local.
					DownloadJob downloadJob = new DownloadJob(UpgApplication.getContext(),
							appUgradeReply,false);
					int appVersionCode = appInfo.getLocalVersionCode();
					UpgApplication.downloadJob = downloadJob;
					Log.i(tag, "getUpdateFlag=" + appUgradeReply.getUpdateFlag());
					Log.i(tag, "app localVersion is "
							+ appVersionCode);
					Log.i(tag,
							"app newVersionCode is "
									+ downloadJob.getAppUpgradeReply().getVersionCode());
					Log.i(tag, "getFileName="
							+ downloadJob.getFileName());
					Log.i(tag, "getJobState="
							+ downloadJob.getJobState());
					Log.i(tag, "isFileExists="
							+ downloadJob.isFileExists());
					Log.i(tag, "getTotalSize="
							+ downloadJob.getTotalSize());
					registerReceiver();
					initDownloadPath();
					// Example: local 12 and server 12 delete leftover packages. Local 12 and
					// server 15 prompt install when the file exists, otherwise show the download
					// prompt. Local 15 and server 12 fall to the last branch.
					if (appVersionCode == (downloadJob.getAppUpgradeReply().getVersionCode()))
					{
						Log.i(tag, "无新版本，删除原有升级包");
						if (appInfo.isByBtn())
						{
							showNoNeedUpdateDialog(appInfo, downloadJob);
						}
						deleteOutdatedAPK();
						unRegisterReceiver();
					}
					else if (downloadJob.isFileExists())
					{
						Log.i(tag, "升级包下载完毕，提示是否升级");
						ApkInfo apkInfo = getAPKInfo(UpgApplication.getInstance().getFilePathInfo().getFilePath()+downloadJob.getFileName());
                        if(apkInfo.appPackage == null)//如果没有取到apkInfo的值则认为不存在依赖关系
                        {
                        	Message msg = new Message();
							msg.what = SHOWPAGE_IFINSTALL;
							msg.obj = downloadJob;
							mHandler.sendMessage(msg);
                        }
                        else
                        {
                        	int checkAppResult = checkDependApp(apkInfo);
                        	Log.i(tag, "xyz add test  333 "+checkAppResult);
                        	if(checkAppResult == DEPEND_APPALLREADY)
                        	{
    							Message msg = new Message();
    							msg.what = SHOWPAGE_IFINSTALL;
    							msg.obj = downloadJob;
    							mHandler.sendMessage(msg);			
                        	} 
                        	else
                        	{
    							Message msg = new Message();
    							msg.what = SHOWPAGE_DEPENDAPP;
    							msg.obj = apkInfo;
    							msg.arg1 = checkAppResult;
    							mHandler.sendMessage(msg);	
                        	}

                        }
					}
					else if (!downloadJob.isFileExists()
							&& (appVersionCode < downloadJob.getAppUpgradeReply().getVersionCode()))
					{
						Log.i(tag, "有新版本，弹出是否下载");
						showNoticeDialog(appInfo, downloadJob);
					}		
					else
					{
						// Reached only when the local version is higher, so no broadcast is
						// expected and the receiver is dropped.
						unRegisterReceiver();
						if (appVersionCode > downloadJob.getAppUpgradeReply().getVersionCode())
						{
							Log.i(tag, "本地版本大于最新版本！");
							if (appInfo.isByBtn())
							{
								showNoNeedUpdateDialog(appInfo, downloadJob);
							}
						}

						Log.i(tag, "do nothing!");
					}
				}
			}
		};
		new Thread(runner).start();
	}

	/**
	 * Silent counterpart of run with the same version branches and no dialogs; the DownloadJob is
	 * built with true instead of false.
	 */
	private void runInSilent(final AppInternalInfo appInfo,final String domainname) {
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				AppUpgradeReply appUgradeReply = getAppUpdateInfo(appInfo,domainname);
				if (appUgradeReply == null)
				{
					Log.i(tag, "网络错误！");
					if(reportlog!=null){
						reportlog.report(5, UpgApplication.getInstance().getOperationType(),
								0,null,"网络错误");
					}
					reportFailure(UpgApplication.getContext());
				}	
				else if (appUgradeReply.getReply() == 1)
				{
					Log.i(tag, "返回数据错误！");
					if(reportlog!=null){
						reportlog.report(5, UpgApplication.getInstance().getOperationType(),
								0,null,"返回数据错误");
					}
					reportFailure(UpgApplication.getContext());
				}
				else if (appUgradeReply.getUpdateFlag() == 0)
				{
					Log.i(tag, "无升级！");
					if(reportlog!=null){
						reportlog.report(5, UpgApplication.getInstance().getOperationType(),
								1, null, null);
					}
					reportFailure(UpgApplication.getContext());
				}			
				else
				{
					if(reportlog!=null){
						reportlog.report(5, UpgApplication.getInstance().getOperationType(),
								1, null, null);
					}
					DownloadJob downloadJob = new DownloadJob(UpgApplication.getContext(),
							appUgradeReply,true);
					UpgApplication.downloadJob = downloadJob;
					int appVersionCode = appInfo.getLocalVersionCode();
					Log.i(tag, "app localVersion is "
							+ appVersionCode);
					Log.i(tag,
							"app newVersionCode is "
									+ downloadJob.getAppUpgradeReply().getVersionCode());
					Log.i(tag, "getFileName="
							+ downloadJob.getFileName());
					Log.i(tag, "getJobState="
							+ downloadJob.getJobState());
					Log.i(tag, "isFileExists="
							+ downloadJob.isFileExists());
					registerReceiver();
					initDownloadPath();
					if (appVersionCode == (downloadJob.getAppUpgradeReply().getVersionCode()))
					{
						Log.i(tag, "无新版本，删除原有升级包");
						deleteOutdatedAPK();
						unRegisterReceiver();
					}
					else if (downloadJob.isFileExists())
					{
						Log.i(tag, "文件已下载完毕，启动静默安装");
						new SilenceInstallThread().start();
					}
					else if (!downloadJob.isFileExists()
							&& (appVersionCode < downloadJob.getAppUpgradeReply().getVersionCode()))
					{
						Log.i(tag, "有新版本，后台下载");
						DownloadService.NewDowloadTask(UpgApplication.getContext(), downloadJob);
					}		
					else
					{
						unRegisterReceiver();
						if (appVersionCode > downloadJob.getAppUpgradeReply().getVersionCode())
						{
							Log.i(tag, "本地版本大于最新版本！");
							reportFailure(UpgApplication.getContext());
						}
						Log.i(tag, "do nothing!");
					}
				}
			}
		};
		new Thread(runner).start();
	}

	/**
	 * Stores the host's finish action for finishApp, sets the operation type (2 for a user-started
	 * dialog check, 1 for other dialog checks, 3 for silent) and starts the check with the default
	 * domain. Returns at once while the work runs on a new thread.
	 */
	@Override
	public void update(AppInternalInfo appInfo) {
		UpgApplication.broadCastAction_finishapp = appInfo.getAction();
		// mod 0: 弹框提示升级，其余为静默升级
		if (0 == appInfo.getMod())
		{
			if (appInfo.isByBtn())
			{
				UpgApplication.getInstance().setOperationType(
						2);
			}
			else
			{
				UpgApplication.getInstance().setOperationType(
						1);
			}
			run(appInfo,null);
		}
		else
		{
			UpgApplication.getInstance().setOperationType(
					3);
			runInSilent(appInfo,null);
		}
	}

	/**
	 * Same as update(appInfo) but passes domainname to the upgrade service; null or empty keeps
	 * the default domain.
	 */
	@Override
	public void update(AppInternalInfo appInfo, String domainname) {
		UpgApplication.broadCastAction_finishapp = appInfo.getAction();
		if (0 == appInfo.getMod())
		{
			if (appInfo.isByBtn())
			{
				UpgApplication.getInstance().setOperationType(
						2);
			}
			else
			{
				UpgApplication.getInstance().setOperationType(
						1);
			}
			run(appInfo,domainname);
		}
		else
		{
			UpgApplication.getInstance().setOperationType(
					3);
			runInSilent(appInfo,domainname);
		}
		
	}

}
