/*
 * Runs APK download jobs on the IntentService worker thread and asks for installation once a
 * download completes. NewDowloadTask packs a job into an intent, onHandleIntent unpacks it, and
 * addToDownloadQueue picks the normal path or the silent path. The normal path shows progress
 * through a polling thread; the silent path waits for the download to finish. Both paths keep the
 * Download in the static d and post message 1 to handler. The handler checks d for status 2,
 * retries the file-access change and sends the launchinstall or installinsilent broadcast. A
 * download that cannot start is reported by running mTask, which broadcasts a startdownload action
 * with error 2.
 */
package tv.quaritix.android.appupdate.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import tv.quaritix.android.appupdate.UpgApplication;
import tv.quaritix.android.appupdate.api.impl.AppUpdateInternalApiImpl;
import tv.quaritix.android.appupdate.download.Download;
import tv.quaritix.android.appupdate.download.DownloadJob;
import tv.quaritix.android.appupdate.util.AppUpdateUtil;

public class DownloadService extends IntentService {
	private static final String tag = "AppUpdate- DownloadService";

	// Service Action
	public static final String ACTION_ADD_TO_DOWNLOAD = "add_to_download";

	// Intent Extra Key
	public static final String EXTRA_DOWNLOADJOB = "downloadJob";
	/**
	 * Read by the polling thread and the handler; each new download replaces it, so the handler
	 * sees whichever download started last.
	 */
	public static Download d = null;
	public static TimerTask mTask;
	/**
	 * Created with no explicit Looper while the service is being constructed, so messages run on
	 * the constructing thread rather than the worker thread, and the 500 ms sleeps below hold that
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				DownloadJob downloadJob = (DownloadJob) msg.obj;
				String imgurl = downloadJob.getAppUpgradeReply().getDownloadUrl();
				String img_name = imgurl.substring(imgurl.lastIndexOf("/") + 1, imgurl.length());
				// Status 2 is treated as a finished download; any other status only hides the
				// progress dialog in normal mode.
				if (d.getStatus() == 2) {
					if (msg.arg1 == InstallMod.NORMAL){
						// In normal mode with no progress dialog the message ends here, so no
						// access change and no install broadcast happen.
						if (AppUpdateInternalApiImpl.getProcessDialog() == null) break;
						AppUpdateInternalApiImpl.getProcessDialog().setProgressAndText(d);
					}
					UpgApplication.downloadJob.setJobState(3);
					Log.i(tag, "d.getStatus()=" + d.getStatus());
					int i = 0;
					int status = -1;
					try {
						// Calls modifyAccess up to three times, stops as soon as it returns 0, and
						// sleeps 500 ms after every call including the last, e.g. results -1 then
						// 0 give two calls and 1 s of sleep.
						while (i < 3 && status != 0) {
							// Passes the versioned path from getDownloadFilePath, e.g. app.apk
							// with version 12 becomes app_12.apk under the configured file path.
							status = AppUpdateUtil
									.modifyAccess(getDownloadFilePath(UpgApplication.getInstance().getFilePathInfo()
											.getFilePath()
											+ img_name, downloadJob.getAppUpgradeReply().getVersionCode()));
							Log.i(tag, "i=" + i);
							i++;
							Thread.sleep(500);
						}
						Log.i(tag, "status=" + status);
						if (msg.arg1 == InstallMod.NORMAL){
							if (AppUpdateInternalApiImpl.getProcessDialog() != null) {
								AppUpdateInternalApiImpl.getProcessDialog().hide();
								Intent intent = new Intent();
								// The package name is appended to the action, so each app using
								// this code gets its own action string.
								intent.setAction("com.zalmevik.hicloud.update.launchinstall"
										+ getApplicationContext().getPackageName());
								intent.putExtra("packagename", getApplicationContext().getPackageName());
								getApplicationContext().sendBroadcast(intent);
							}
						}else if (msg.arg1 == InstallMod.SILENT) {
							Intent intent = new Intent();
							intent.setAction("com.zalmevik.hicloud.update.installinsilent"
									+ getApplicationContext().getPackageName());
							intent.putExtra("packagename", getApplicationContext().getPackageName());
							getApplicationContext().sendBroadcast(intent);
						}						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					if (msg.arg1 == InstallMod.NORMAL){
						if (AppUpdateInternalApiImpl.getProcessDialog() != null) {
							AppUpdateInternalApiImpl.getProcessDialog().hide();
						}
							
					}
				}
					
				break;
			default:
				break;
			}
		}
	};

	public class InstallMod {
		public static final int NORMAL = 0;
		public static final int SILENT = 1;
	}

	/**
	 * Keeps only the name after the last slash and inserts _versionCode before the last dot, e.g.
	 * app.v2.apk with 5 gives app.v2_5.apk, and a name with no dot gives name_5; the result is
	 * rooted at the configured file path.
	 */
	private String getDownloadFilePath(String path, int versionCode) {
		String newFileName = null;
		String img_name = path.substring(path.lastIndexOf("/") + 1, path.length());
		if (img_name.lastIndexOf(".") == -1) {
			newFileName = img_name + "_" + versionCode;
		} else {
			String img_preName = img_name.substring(0, img_name.lastIndexOf("."));
			String img_lastName = img_name.substring(img_name.lastIndexOf(".") + 1, img_name.length());
			newFileName = img_preName + "_" + versionCode + "." + img_lastName;
		}

		return UpgApplication.getInstance().getFilePathInfo().getFilePath() + newFileName;
	}

	/**
	 * Serializes the job into the intent; the work runs later in onHandleIntent, one queued intent
	 * at a time.
	 */
	public static void NewDowloadTask(Context ctx, DownloadJob downloadJob) {
		Intent startIntent = new Intent(ctx, DownloadService.class);
		startIntent.setAction(ACTION_ADD_TO_DOWNLOAD);
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_DOWNLOADJOB, downloadJob);
		startIntent.putExtras(bundle);
		ctx.startService(startIntent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(tag, "==================>onCreate");
		// Built per service instance but stored in a static field, so the one-second timers in
		// both download methods run the task of the latest instance.
		mTask = new TimerTask() {
			public void run() {
				Intent intent = new Intent();
				intent.setAction("com.zalmevik.hicloud.update.startdownload" + getBaseContext().getPackageName());
				intent.putExtra("packagename", getBaseContext().getPackageName());
				intent.putExtra("error", 2);
				getBaseContext().sendBroadcast(intent);
			}
		};
	}

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(tag, "==================>onHandleIntent");

		if (intent != null) {
			final String action = intent.getAction();

			Log.i(tag, "DownloadService.onStart - " + action);

			if (action.equals(ACTION_ADD_TO_DOWNLOAD)) {
				Bundle bundle = intent.getExtras();
				DownloadJob downloadJob = (DownloadJob) bundle.get(EXTRA_DOWNLOADJOB);
				addToDownloadQueue(downloadJob);
			}
		}
	}

	private void addToDownloadQueue(DownloadJob downloadJob) {
		// Both download methods set state 2 before a download starts, so a job already in that
		// state is ignored.
		if (downloadJob.getJobState() != 2) {
			Log.i(tag, "downloadJob.getIsSilentInstall()=" + downloadJob.getIsSilentInstall());
			if (downloadJob.getIsSilentInstall())
				downloadApkSilent(downloadJob);
			else
				downloadApk(downloadJob);

		}
	}

	private boolean getFileExistsState(String fileName) {
		boolean isExists;
		File f = new File(fileName);
		if (f.exists()) {
			Log.i(tag, fileName + " already exists!");
			isExists = true;
		} else {
			Log.i(tag, fileName + " not exists!");
			isExists = false;
		}
		return isExists;
	}

	private void updateUIThread(final DownloadJob downloadJob) {
		new Thread(new Runnable() {
			public void run() {
				if (d != null) {
					// Refreshes the dialog about every 10 ms while status is 0 and a dialog
					// exists; any other status, or no dialog, leaves the loop.
					while (d.getStatus() != 2) {
						try {
							if (d.getStatus() == 0
									&& AppUpdateInternalApiImpl.getProcessDialog() != null) {
								AppUpdateInternalApiImpl.getProcessDialog().setProgressAndText(d);
								Thread.sleep(10);
							} else {
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Only status 2 posts the normal-mode completion message; leaving the loop for
					// any other reason posts nothing.
					if (d.getStatus() == 2) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.arg1 = InstallMod.NORMAL;
						msg.obj = downloadJob;
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	private void downloadApk(DownloadJob downloadJob) {
		String imgurl = downloadJob.getAppUpgradeReply().getDownloadUrl();
		Log.i(tag, "imgurl=" + imgurl);
		if (imgurl != null && !imgurl.equals("")) {
			String img_name = imgurl.substring(imgurl.lastIndexOf("/") + 1, imgurl.length());

			// If a file with the job's name already exists at the download path, nothing is
			// downloaded and no message is posted.
			if (!getFileExistsState(UpgApplication.getInstance().getFilePathInfo().getFilePath() + downloadJob.getFileName())) {
				downloadJob.setJobState(2);

				try {
					Log.i(tag, "TempUpg.FILEPATH=" + UpgApplication.getInstance().getFilePathInfo().getFilePath());
					Log.i(tag, UpgApplication.getInstance().getFilePathInfo().getFilePath() + img_name
							+ " is not exist,start download!");
					d = new Download(UpgApplication.getContext(), UpgApplication.getInstance()
							.getFilePathInfo().getFilePath(), new URL(imgurl), downloadJob.getAppUpgradeReply()
							.getVersionCode());
					// The polling thread is started first because d.run() executes on this worker
					// thread.
					updateUIThread(downloadJob);
					d.run();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					boolean result = Pattern.matches("http://", imgurl);
					if (!result) {
						Timer timerUpdate = new Timer();
						timerUpdate.schedule(new TimerTask() {
							public void run() {
								mTask.run();
							}
						}, 1 * 1000);
					}

				}
			} // end if file not exists
		}
	}

	private void downloadApkSilent(DownloadJob downloadJob) {
		String imgurl = downloadJob.getAppUpgradeReply().getDownloadUrl();
		Log.i(tag, "imgurl=" + imgurl);
		if (imgurl != null && !imgurl.equals("")) {
			String img_name = imgurl.substring(imgurl.lastIndexOf("/") + 1, imgurl.length());

			if (!getFileExistsState(UpgApplication.getInstance().getFilePathInfo().getFilePath() + downloadJob.getFileName())) {
				downloadJob.setJobState(2);

				try {
					Log.i(tag, "TempUpg.FILEPATH=" + UpgApplication.getInstance().getFilePathInfo().getFilePath());
					Log.i(tag, UpgApplication.getInstance().getFilePathInfo().getFilePath() + img_name
							+ " is not exist,start download!");
					d = new Download(getApplicationContext(), UpgApplication.getInstance()
							.getFilePathInfo().getFilePath(), new URL(imgurl), downloadJob.getAppUpgradeReply()
							.getVersionCode());
					// The silent path has no progress thread: once run(true) returns, message 1
					// with SILENT is posted and the handler decides from d's status.
					d.run(true);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = InstallMod.SILENT;
					msg.obj = downloadJob;
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			} // end if file not exists
		} else {
			// In silent mode a null or empty URL is reported through mTask after 1000 ms.
			Timer timerUpdate = new Timer();
			timerUpdate.schedule(new TimerTask() {
				public void run() {
					mTask.run();
				}
			}, 1 * 1000);
		}
	}

}
