/*
 * Holds one pending app upgrade as a serializable record: the server's upgrade reply, whether to
 * install silently, a job state, a progress value and the total size, which is first taken from
 * the reply. The context passed to the constructor is not kept. getFileName() rebuilds the same
 * versioned file name that Download gives its finished file, and isFileExists() looks for that
 * name under the application's configured file path.
 */
package tv.quaritix.android.appupdate.download;

import android.content.Context;
import android.util.Log;

import com.zalmevik.hitv.hicloud.bean.upgrade.AppUpgradeReply;

import java.io.File;
import java.io.Serializable;

import tv.quaritix.android.appupdate.UpgApplication;

public class DownloadJob implements Serializable {
	private static final long serialVersionUID = -4648424439420567776L;
	private long mTotalSize;
	private boolean isSilentInstall;
	private AppUpgradeReply appUpgradeReply;
	private String fileName;
	/**
	 * Values for jobState. The field starts at 0, which is none of these, until setJobState() is
	 * called.
	 */
	public class JobState {
		public static final int NO = 1;
		public static final int DOWNLOADING = 2;
		public static final int COMPLETED = 3;
	}
	
	private int jobState;

	private int mProgress;

	public DownloadJob(Context context,AppUpgradeReply app, boolean isSilentInstall) {

		appUpgradeReply = app;
		this.isSilentInstall = isSilentInstall;
		this.mTotalSize = appUpgradeReply.getSize();
	}

	private final static String tag = "AppUpdate- DownloadJob";
	
	public boolean getIsSilentInstall() {
		return isSilentInstall;
	}
	
	public void setIsSilentInstall(boolean isSilentInstall) {
		this.isSilentInstall = isSilentInstall;
	}

	public int getJobState() {
		return jobState;
	}

	public void setJobState(int jobState) {
		this.jobState = jobState;
	}

	public AppUpgradeReply getAppUpgradeReply() {
		return appUpgradeReply;
	}

	public void setAppUpgradeReply(AppUpgradeReply app) {
		appUpgradeReply = app;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int mProgress) {
		this.mProgress = mProgress;
	}
	
	public void setTotalSize(int value) {
		this.mTotalSize = value;
	}
	
	public long getTotalSize() {
		return mTotalSize;
	}
	
	/**
	 * Example: a download URL ending in /app.apk with version code 12 gives app_12.apk, and a name
	 * without a dot, app, gives app_12.
	 */
	public String getFileName() {
		String url = appUpgradeReply.getDownloadUrl();
		String img_name = url.substring(url.lastIndexOf("/") + 1);
		String newFileName;
		if (img_name.lastIndexOf(".") == -1) {
			newFileName = img_name + "_" + appUpgradeReply.getVersionCode();
		} else {
			String img_preName = img_name.substring(0, img_name.lastIndexOf("."));
			String img_lastName = img_name.substring(img_name.lastIndexOf(".") + 1, img_name.length());
			newFileName = img_preName + "_" + appUpgradeReply.getVersionCode() + "." + img_lastName;
		}
		return newFileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public Boolean isFileExists() {
		// The configured path and the versioned name are joined directly, so the configured path
		// needs its trailing separator.
		String filePath = UpgApplication.getInstance().getFilePathInfo().getFilePath() + getFileName();
		return getFileExistsState(filePath);
	}
	
	private boolean getFileExistsState(String path) {
		File file = new File(path);
		boolean flag = false;
		if (file.exists()) {
			Log.i(tag, path + " already exists!");
			flag = true;
		} else {
			Log.i(tag, path + " not exists!");
		}
		return flag;
	}
}
