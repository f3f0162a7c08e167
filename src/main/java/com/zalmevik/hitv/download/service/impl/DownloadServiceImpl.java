/*
 * Manages app package downloads for the app store. Each request is validated, stored on internal
 * flash or the SD card, and recorded in the database with its parts. It is then split into one
 * DownloadThread per part on a shared thread pool. Tasks live both in the database and in the
 * shared DownloadContext registry; create, resume, pause, cancel and delete keep the two in step
 * and report each change to the remote service. initDownloadTask loads stored tasks, with parts
 * for unfinished ones, into the registry, and doDownloadTask consults that registry to choose
 * between resuming and creating. Database writes are synchronized on this instance, which each
 * DownloadThread built here receives as its service.
 */
package com.zalmevik.hitv.download.service.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalmevik.hitv.appmanage.service.AppService;
import com.zalmevik.hitv.database.service.DbService;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.download.bean.state.Downloading;
import com.zalmevik.hitv.download.bean.state.Finished;
import com.zalmevik.hitv.download.service.DownloadService;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.remoteservice.service.RemoteService;
import com.zalmevik.hitv.util.CalculateDate;
import com.zalmevik.hitv.util.DownloadThreadPool;
import com.zalmevik.hitv.util.FileUtil;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DownloadServiceImpl implements DownloadService {
	/**
	 * Log tag for the HiLog.d calls and for print.
	 */
	private static final String TAG = "DownloadDebug";

	/**
	 * Set only after initDownloadTask finishes without an exception, so checkIfInit tries the load
	 * again after a failed attempt.
	 */
	private boolean isInit = false;

	/**
	 * Runs the stored-task load on first need; once a load has succeeded, further calls do
	 * nothing.
	 */
	private void checkIfInit() {
		if (!isInit) {
			initDownloadTask();
		}
	}

	/**
	 * Each accessor asks the HiCommonService singleton again on every call, so this object holds
	 * no service references of its own.
	 */
	private DbService getDbService() {
		return HiCommonService.getInstance().getDbService();
	}

	/**
	 * The shared in-memory task registry; the bulk operations below take their task lists from it
	 * and keep it matched with the database rows.
	 */
	@Override
	public DownloadContext getDownloadContext() {
		return HiCommonService.getInstance().getDownloadContext();
	}

	private AppService getAppService() {
		return HiCommonService.getInstance().getAppService();
	}

	private RemoteService getRemoteService() {
		return HiCommonService.getInstance().getRemoteService();
	}

	private EnvironmentService getEnvironmentService() {
		return HiCommonService.getInstance().getEnvironmentService();
	}

	private Context getContext() {
		return HiCommonService.getInstance().getContext();
	}

	@Override
	public DownloadTask getFinishedDownloadTaskByPackNameAndAppVersion(String packname, String appVersionCode) {
		return getDbService().getFinishedDownloadTaskByPackNameAndAppVersion(packname, appVersionCode);
	}

	@Override
	public DownloadTask getDownloadTaskByTaskId(String taskId) {
		return getDbService().getDownloadTaskByTaskId(taskId);
	}

	/*************************** DB 操作 *********************************/
	// 更新下载线程进度
	@Override
	public synchronized void updateDownloadingThreadSize(long taskId, long startPos, long downloadSize) {
		// Failures are printed and logged but not rethrown, so the caller carries on even when the
		// row was not written; the other update and delete helpers below follow the same pattern.
		try {
			getDbService().updateDownloadingThreadSize(taskId, startPos, downloadSize);
		} catch (Exception e) {
			e.printStackTrace();
			print("Sqlite downloadSize update error！ Cannot update DownloadingThread's downloadSize!" + e.toString());
		}
	}

	// 更新任务表状态
	@Override
	public synchronized void updateDownloadStatus(long taskId, int downloadStatus, Integer errorCode, Long doneDate) {
		try {
			getDbService().updateDownloadStatus(taskId, downloadStatus, errorCode, doneDate);
		} catch (Exception e) {
			e.printStackTrace();
			print("Sqlite downloadTask status update error!" + e.toString());
		}
	}

	// 更新任务表状态
	@Override
	public synchronized void updateAllDownloadStatus(DownloadTask downloadTask) {
		// The task is re-added to the registry only after the database write returns, so a failed
		// write leaves the registry as it was.
		try {
			getDbService().updateAllDownloadStatus(downloadTask);
			getDownloadContext().addDownloadTask(downloadTask);
		} catch (Exception e) {
			e.printStackTrace();
			print("Sqlite downloadTask status update error!" + e.toString());
		}
	}

	@Override
	public synchronized void updateDownloadApkVersion(long taskId, String apkversion) {
		try {
			getDbService().updateDownloadTaskApkVersion(taskId, apkversion);
		} catch (Exception e) {
			e.printStackTrace();
			print("Sqlite downloadTask apkVersion update error!" + e.toString());
		}
	}

	public synchronized void updateDownloadTaskSavePath(long taskId, String savePath) {
		try {
			getDbService().updateDownloadTaskSavePath(taskId, savePath);
		} catch (Exception e) {
			e.printStackTrace();
			print("Sqlite downloadTask savePath update error!" + e.toString());
		}
	}

	// 根据TaskId删除DownloadTask和关联的DownloadingThread
	public synchronized boolean deleteDownloadingThreadAndDownloadTask(long taskId) {
		// Touches only the database; unlike deleteDownloadTask(long), the registry keeps the task.
		boolean isSuccess = true;
		try {
			getDbService().deleteDownloadingThreadAndDownloadTask(taskId);
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
			print("Delete DownloadingThread&&DownloadTask according to TaskId error!" + e.toString());
		}
		return isSuccess;
	}

	// 根据TaskId删除DownloadTask和关联的DownloadingThread
	@Override
	public synchronized boolean deleteDownloadTask(long taskId) {
		// The registry entry is removed only after the database delete returns; if the delete
		// throws, the task stays in the registry and false is returned.
		boolean isSuccess = true;
		try {
			getDbService().deleteDownloadingThreadAndDownloadTask(taskId);
			getDownloadContext().removeDownloadTask(taskId);
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
			print("Delete DownloadTask according to TaskId error!" + e.toString());
		}
		return isSuccess;
	}

	// 根据TaskId删除DownloadingThread
	@Override
	public synchronized void deleteDownloadingThreadByTaskId(long taskId) {
		try {
			getDbService().deleteDownloadingThreadByTaskId(taskId);
		} catch (Exception e) {
			e.printStackTrace();
			print("Delete DownloadingThread according to TaskId error!" + e.toString());
		}
	}

	@Override
	public synchronized boolean insertDownloadingThread(DownloadTask downloadTask) {
		// Unlike its neighbours this has no try/catch, so database exceptions reach the caller.
		return getDbService().insertDownloadingThread(downloadTask);
	}

	@Override
	public synchronized void finishDownloadDbProcess(long taskId) {
		try {
			getDbService().finishDownloadDbProcess(taskId);
		} catch (Exception e) {
			e.printStackTrace();
			print("finish Download DB Process Error!!!" + e.toString());
		}
	}

	// 插入DownloadTask和DownloadingThread表
	public synchronized int insertDownloadTaskAndDownloadingThreads(DownloadTask downloadTask) {
		// The default of 1 stands when the insert throws. createDownloadTaskForSmartTV treats any
		// nonzero value as failure, so an exception here ends as DATABASEERROR.
		int result = 1; // Default
		try {
			result = getDbService().insertDownloadTaskAndDownloadingThreads(downloadTask);
		} catch (Exception e) {
			e.printStackTrace();
			print("insert downloadTask and downloadingThreads Error!!!" + e.toString());
		}
		return result;
	}

	// 插入DownloadTask表
	public synchronized long insertDownloadTask(DownloadTask downloadTask) {
		// -1 is returned when the insert throws.
		long result = -1; // Default
		try {
			result = getDbService().insertDownloadTask(downloadTask);
		} catch (Exception e) {
			e.printStackTrace();
			print("insert downloadTask into DB Process Error!!!" + e.toString());
		}
		return result;
	}

	@Override
	public void reportDownloadStart(DownloadTask downloadTask) {
		// The report methods only forward to the remote service and change no local state; callers
		// set the task state before reporting.
		getRemoteService().reportDownloadStart(downloadTask);
	}

	@Override
	public void reportDownloadResume(DownloadTask downloadTask) {
		getRemoteService().reportDownloadResume(downloadTask);
	}

	@Override
	public void reportDownloadPause(DownloadTask downloadTask) {
		getRemoteService().reportDownloadPause(downloadTask);
	}

	@Override
	public void reportDownloadCancel(DownloadTask downloadTask) {
		getRemoteService().reportDownloadCancel(downloadTask);
	}

	@Override
	public void reportDownloadFinish(DownloadTask downloadTask) {
		getRemoteService().reportDownloadFinish(downloadTask);
	}

	@Override
	public void reportDownloadFailed(DownloadTask downloadTask) {
		getRemoteService().reportDownloadFailed(downloadTask);
	}

	@Override
	public synchronized void initDownloadTask() {
		try {
			// 先更新，再获取
			print("???????******!!!!!!!!Exist Download Map from last time's size:"
					+ getDownloadContext().downloadTasks.size());
			// 将异常退出时处于下载中状态的DownloadTask更新为暂停态
			HiCommonService.getInstance().getDbService().updateDownloadingToPause();
			// Loading after the pause update means tasks left downloading by an abnormal exit come
			// back paused, and resumeDownloadTaskForSmartTV, which skips only Downloading tasks,
			// can restart them.
			List<DownloadTask> downloadTaskList = HiCommonService.getInstance().getDbService().getDownloadTasks();
			if (downloadTaskList != null && downloadTaskList.size() > 0) {
				print("*********!!! Download Init Data, downloadList size:" + downloadTaskList.size());
				for (DownloadTask downloadTask : downloadTaskList) {
					print("appName(taskId):" + downloadTask.getAppName() + "(" + downloadTask.getTaskId()
							+ "),status is:" + downloadTask.getState().getStateValue());
					if (downloadTask.getState().getStateValue() == 6) {
						print("download finish!");
					} else {
						print("download unfinish!");
					}
					if (getDownloadContext().isDownloadTaskUnfinished(downloadTask)) { // 当下载未完成时，取出这个应用对应的所有的part
						print("build PartList for taskid:" + downloadTask.getTaskId());
						// Only unfinished tasks get their parts from the database, so a later
						// resume continues each part from its stored progress.
						downloadTask.setParts(
								HiCommonService.getInstance().getDbService().getPartsByTaskId(downloadTask.getTaskId()));
					}
					// 当下载完成时，直接加入map,否则单独构造part加入到map。
					getDownloadContext().addDownloadTask(downloadTask);
					print("!!!!!!!!!!!******put downloadTask into ctx succ! downloadTask parts size:"
							+ downloadTask.getParts().size());
					for (Part part : downloadTask.getParts()) {
						print("!!!!!!!!!!!******PartName:" + part.getPartName() + "   TaskId:" + part.getTaskId()
								+ "   Begin:" + part.getBegin() + "   Length:" + part.getLength() + "     DownloadSize:"
								+ part.getCurrentLength());
					}
				}
			} else {
				print("*********!!! Download Init Data, downloadList size is 0 or is null!");
			}
			// Reached only when the whole load succeeds; an exception leaves isInit false and is
			// logged, not thrown.
			isInit = true;
		} catch (Exception e) {
			print("***************!!!!!!!Exception in Download Task Data Init process!");
			print(e.toString());
		}
	}

	@Override
	public void clearDownloadTaskForExitAppStore() {
		print("!!!!!!!!!!!!!!clearDownloadTaskForExitAppStore execute!!!!!!!!!!!!!!!!!");
		// Each in-memory task is marked paused before it leaves the registry, so anything still
		// holding the object sees the pause state; updateFailTaskToPause then moves the database
		// side.
		List<DownloadTask> downloadTaskList = getDownloadContext().getAllTasks();
		for (DownloadTask downloadTask : downloadTaskList) {
			downloadTask.setState(DownloadContext.PAUSE);
			getDownloadContext().removeDownloadTask(downloadTask.getTaskId());
		}
		getDbService().updateFailTaskToPause();
		print("************!!! Update downloading to pause succ!");
	}

	@Override
	public int doDownloadTask(DownloadTask downloadTask) {
		// Returns 0 when work was started or was already running, and -2 when the same app id and
		// version already finished. Any other value is the error code from validation, the space
		// check, the database insert or thread start.
		HiLog.d(TAG, "doDownloadTask state:" + downloadTask.getState().toString());
		print("doDownloadTask appid:" + downloadTask.getAppId());
		print("doDownloadTask appName:" + downloadTask.getAppName());
		print("doDownloadTask appVersion:" + downloadTask.getAppVersion());
		print("doDownloadTask packageName:" + downloadTask.getAppPackName());
		print("doDownloadTask appSize:" + downloadTask.getAppSize());
		print("doDownloadTask iconUrl:" + downloadTask.getAppIconUrl());
		print("doDownloadTask savePath:" + downloadTask.getSavePath());
		print("doDownloadTask fileName:" + downloadTask.getFileName());
		print("doDownloadTask saveFile:" + downloadTask.getSaveFile().toString());
		print("doDownloadTask downloadUrl:" + downloadTask.getAppDownloadUrl());
		print("doDownloadTask downloadType:" + downloadTask.getDownloadType());
		print("doDownloadTask storeType:" + downloadTask.getStoreType());
		print("doDownloadTask genreInfo:" + downloadTask.getGenreInfo());
		print("doDownloadTask sessionId:" + downloadTask.getSessionId());

		int checkResult = checkDownloadTask(downloadTask);
		if (checkResult == 0) {
			// 根据当前上下文，判定是否是首次下载，若是，则创建，若否，则继续下载。
			DownloadTask downloadTaskExist = getDownloadContext()
					.getDownloadTaskByAppIdAndAppVer(downloadTask.getAppId(), downloadTask.getAppVersion());
			// Tasks are matched by app id and version. When one exists, the stored object is
			// resumed and the passed-in task is left unchanged, except that it is marked finished
			// when the stored one has already finished.
			if (downloadTaskExist != null) { // exist
				// 是否已经下载完成
				if (downloadTaskExist.getState() instanceof Finished) {
					print("exist and is already finished downloading!");
					downloadTask.setState(DownloadContext.FINISHED);
					return -2;
				}
				// 存在,但是没有下载完成,继续下载
				print("unfinished, resume its download process!");
				checkResult = resumeDownloadTaskForSmartTV(downloadTaskExist);
			} else {
				// 全新的任务
				print("??????********A whole new downloadTask!");
				checkResult = createDownloadTaskForSmartTV(downloadTask);
			}
		}
		return checkResult;
	}

	/**
	 * Checks the request in order and stops at the first failure, marking the task FAILED, storing
	 * the code and reporting it: 11 empty package name, 12 empty version, 13 size of zero or less,
	 * 14 empty URL, 17 unparsable URL. 0 means valid.
	 */
	private int checkDownloadTask(DownloadTask downloadTask) {
		// AppName 为空时生成名称，其余参数不再校验
		if (downloadTask.getAppName() == null || downloadTask.getAppName().equals("")) {
			// An empty app name gets the current time in milliseconds as its name, and in that
			// case the package, version, size and URL checks are skipped; only the URL parse below
			// still runs.
			String name = String.valueOf(System.currentTimeMillis());
			HiLog.d(TAG, "Null appname & set new name to: " + name);
			downloadTask.setAppName(name);
		} else {
			// AppPackageName为空
			if (downloadTask.getAppPackName() == null || downloadTask.getAppPackName().equals("")) {
				downloadTask.setState(DownloadContext.FAILED);
				downloadTask.setErrorCode(11);
				reportDownloadFailed(downloadTask);
				return 11;
			}

			// AppVersion为空
			if (downloadTask.getAppVersion() == null || downloadTask.getAppVersion().equals("")) {
				downloadTask.setState(DownloadContext.FAILED);
				downloadTask.setErrorCode(12);
				reportDownloadFailed(downloadTask);
				return 12;
			}
			// AppSize
			if (downloadTask.getAppSize() <= 0) {
				downloadTask.setState(DownloadContext.FAILED);
				downloadTask.setErrorCode(13);
				reportDownloadFailed(downloadTask);
				return 13;
			}
			// ApkDownloadUrlPkg
			if (downloadTask.getAppDownloadUrl() == null || downloadTask.getAppDownloadUrl().equals("")) {
				downloadTask.setState(DownloadContext.FAILED);
				downloadTask.setErrorCode(14);
				reportDownloadFailed(downloadTask);
				return 14;
			}
		}

		try {
			// Constructing the URL only checks its syntax; nothing is fetched.
			new URL(downloadTask.getAppDownloadUrl());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			downloadTask.setState(DownloadContext.FAILED);
			downloadTask.setErrorCode(17);
			reportDownloadFailed(downloadTask);
			return 17;
		}
		return 0;
	}

	/**
	 * Picks where the file goes and prepares it. It returns 0 after filling savePath and saveFile,
	 * or a failure code: 19 no SD card, 20 SD card too small, 3 flash file creation failed, 15 no
	 * SD download path.
	 */
	private int checkCreateSpaceAvailable(DownloadTask downloadTask) {
		// 剩余空间是否达到要下载文件的大小的2倍，若达到，文件存在Flash中
		boolean isFlashStorePath = true;
		// Both stores need twice the app size free. Example: a 100 MB app with 150 MB free on
		// flash fails 150 < 200, so the SD card is checked; with 250 MB free there it passes and
		// the SD card is used.
		long downloadFileSize = downloadTask.getAppSize();
		long dataAvailable = getEnvironmentService().getAndroidDataAvailableMemorySize();
		print("createCheckSpaceValid dataAvailable size:" + dataAvailable + " downloadFileSize:" + downloadFileSize);
		// Use 2 Times Size to judge
		if (dataAvailable < 2 * downloadFileSize) {
			print("Flash(/data/data) left space is not enough for download application! Check SDCard...");
			boolean isSdcardExists = EnvironmentService.externalMemoryAvailable();
			if (!isSdcardExists) {
				print("/data/data left space is not enough for download application, And Sdcard not Exist!!!");
				downloadTask.setState(DownloadContext.FAILED);
				downloadTask.setErrorCode(19);
				reportDownloadFailed(downloadTask);
				return 19;
			} else {
				long sdcardAvailableSpace = getEnvironmentService().getAvailableExternalMemorySize();
				print("/mnt/sdcard left space:" + sdcardAvailableSpace);
				if (sdcardAvailableSpace < 2 * downloadFileSize) {
					print(
							"/data/data left space is not enough for download application, And Sdcard space is not enough too!!!");
					downloadTask.setState(DownloadContext.FAILED);
					downloadTask.setErrorCode(20);
					reportDownloadFailed(downloadTask);
					return 20;
				} else { // sdcard available
					isFlashStorePath = false;
				}
			}
		}

		// Flash is used whenever it has room; the SD card is chosen only when flash is short.
		if (isFlashStorePath) {
			// 将downloadTask的savePath和saveFile同时赋值，并创建其读写文件
			downloadTask.setSavePath(getContext().getFilesDir().toString());
			print("**********Application will be Downloaded To Flash, path:" + downloadTask.getSavePath() + "!");
			try {
				// Opening the file and closing it at once creates an empty file under the app's
				// files directory. It exists before any bytes arrive, and saveFile then points at
				// it through getFileStreamPath.
				// MODE_WORLD_READABLE throws a SecurityException from API 24 on, so the file is private.
				FileOutputStream outputStream = getContext().openFileOutput(downloadTask.getFileName(),
						Context.MODE_PRIVATE);
				outputStream.close();
				downloadTask.setSaveFile(getContext().getFileStreamPath(downloadTask.getFileName()));
				print("***!!!create downloadTask RW File, file path:" + downloadTask.getSaveFile().getAbsolutePath()
						+ " for AppName:" + downloadTask.getAppName());

			} catch (Exception e) {
				e.printStackTrace();
				print("*******!!!!!!!!!!Create RW File in data/packName/files Exception:" + e.toString()
						+ ";  AppName:" + downloadTask.getAppName());
				downloadTask.setState(DownloadContext.FAILED);
				downloadTask.setErrorCode(3);
				reportDownloadFailed(downloadTask);
				// On failure any file already at saveFile is removed, so a later attempt starts
				// from nothing.
				if (downloadTask.getSaveFile().exists()) {
					downloadTask.getSaveFile().delete();
				}
				return 3;
			}
		} else {
			// 将downloadTask的savePath和saveFile同时赋值，并创建下载目录
			String appDownloadPath = getEnvironmentService().getAppDownloadPathInSdcard();
			// A null or empty path from the environment service fails the task with 15 before any
			// file or directory is touched.
			if (appDownloadPath == null || appDownloadPath.equals("")) {
				print("Cannot get appDownload path in /mnt/sdcard !");
				downloadTask.setState(DownloadContext.FAILED);
				downloadTask.setErrorCode(15);
				reportDownloadFailed(downloadTask);
				return 15;
			} else {
				downloadTask.setSavePath(appDownloadPath);
				// Unlike the flash branch, the file itself is not created here; only its directory
				// is made when missing.
				downloadTask.setSaveFile(new File(downloadTask.getSavePath() + File.separator + downloadTask.getFileName()));
				print("**********Application will be Downloaded To /mnt/sdcard, path:" + downloadTask.getSavePath() + "!");
				File downloadFilePath = new File(appDownloadPath);
				if (!downloadFilePath.exists()) {
					downloadFilePath.mkdirs();
					print("create download path in /mnt/sdcard:" + appDownloadPath + " succ!");
				} else {
					print("App download Path is exist in /mnt/sdcard, no use to create dir!");
				}
			}
		}
		return 0;
	}

	// 期间断网判定
	private int checkEnvironmentValid(DownloadTask unused) {
		return 0;
	}

	/**
	 * 新建任务：检查空间，入库任务及分段，每个分段交给一个DownloadThread
	 */
	private int createDownloadTaskForSmartTV(DownloadTask downloadTask) {
		// The space check comes first, so no rows are written for a task that has nowhere to go.
		// The task is added to the registry and reported as started only after its rows are in the
		// database.
		int result = checkCreateSpaceAvailable(downloadTask);
		if (result != 0) {
			return result;
		}
		downloadTask.setState(DownloadContext.DOWNLOADING);
		if (insertDownloadTaskAndDownloadingThreads(downloadTask) != 0) {
			downloadTask.setState(DownloadContext.FAILED);
			downloadTask.setErrorCode(DownloadTask.DATABASEERROR);
			reportDownloadFailed(downloadTask);
			return DownloadTask.DATABASEERROR;
		}
		getDownloadContext().addDownloadTask(downloadTask);
		reportDownloadStart(downloadTask);
		return startDownloadThreads(downloadTask);
	}

	/**
	 * 继续未完成的任务，从各分段已下载的位置开始；正在下载的任务不重复启动
	 */
	private int resumeDownloadTaskForSmartTV(DownloadTask downloadTask) {
		// A task already Downloading returns 0 without new threads, so a second resume call does
		// not queue another thread per part.
		if (downloadTask.getState() instanceof Downloading) {
			print("already downloading:" + downloadTask.getAppName());
			return 0;
		}
		downloadTask.setState(DownloadContext.DOWNLOADING);
		// The downloading status is written before threads start. If the process dies after this
		// point, initDownloadTask's pause update turns the row back to paused on the next load.
		updateDownloadStatus(downloadTask.getTaskId(), downloadTask.getState().getStateValue(), null, null);
		reportDownloadResume(downloadTask);
		return startDownloadThreads(downloadTask);
	}

	/**
	 * Queues one DownloadThread per part, each given this service, the task and its part. A
	 * MalformedURLException while building or queuing marks the task failed with ERRORDOWNLOADURL
	 * in memory and in the database, and returns that code.
	 */
	private int startDownloadThreads(DownloadTask downloadTask) {
		try {
			for (Part part : downloadTask.getParts()) {
				DownloadThreadPool.addTask(new DownloadThread(this, downloadTask, part));
			}
		} catch (MalformedURLException e) {
			downloadTask.setState(DownloadContext.FAILED);
			downloadTask.setErrorCode(DownloadTask.ERRORDOWNLOADURL);
			reportDownloadFailed(downloadTask);
			updateDownloadStatus(downloadTask.getTaskId(), downloadTask.getState().getStateValue(),
					downloadTask.getErrorCode(), null);
			return DownloadTask.ERRORDOWNLOADURL;
		}
		return 0;
	}

	// 分段线程在读取下一块数据前看到暂停状态后停止
	@Override
	public void pauseDownloadTask(DownloadTask downloadTask) {
		// Only unfinished tasks change; a finished one keeps its state, and nothing is written or
		// reported for it.
		if (getDownloadContext().isDownloadTaskUnfinished(downloadTask)) {
			downloadTask.setState(DownloadContext.PAUSE);
			updateDownloadStatus(downloadTask.getTaskId(), downloadTask.getState().getStateValue(), null, null);
			reportDownloadPause(downloadTask);
		}
	}

	// 停止未完成的任务，并删除任务记录及已下载的文件
	@Override
	public void cancelDownloadTask(DownloadTask downloadTask) {
		if (getDownloadContext().isDownloadTaskUnfinished(downloadTask)) {
			// The cancel report goes out while the task still exists; deleteDownloadTask then does
			// the stopping and removal.
			reportDownloadCancel(downloadTask);
			deleteDownloadTask(downloadTask);
		}
	}

	@Override
	public void deleteDownloadTask(DownloadTask downloadTask) {
		print("delete downloadTask:" + downloadTask.getAppName() + " file:" + downloadTask.getSaveFile());
		// The state becomes PAUSE before the rows and file go, giving running part threads the
		// same stop signal that pause uses. Finished tasks keep their state.
		if (getDownloadContext().isDownloadTaskUnfinished(downloadTask)) {
			downloadTask.setState(DownloadContext.PAUSE);
		}
		deleteDownloadTask(downloadTask.getTaskId());
		// The file is deleted even when the database delete failed and returned false.
		FileUtil.deleteDownloadFile(downloadTask.getSaveFile());
	}

	@Override
	public void deleteAllDownloadTask() {
		// Every task in the registry is deleted, finished or not.
		for (DownloadTask downloadTask : getDownloadContext().getAllTasks()) {
			deleteDownloadTask(downloadTask);
		}
	}

	@Override
	public void startAllDownloadTask() {
		for (DownloadTask downloadTask : getDownloadContext().getAllTasks()) {
			// Finished tasks are left alone, and resume itself skips tasks already downloading.
			if (getDownloadContext().isDownloadTaskUnfinished(downloadTask)) {
				resumeDownloadTaskForSmartTV(downloadTask);
			}
		}
	}

	@Override
	public void startBatchDownloadTask(List<DownloadTask> downloadTasks) {
		// The code returned for each task is dropped. A failing task is still marked and reported
		// inside doDownloadTask, and the loop goes on to the next one.
		for (DownloadTask downloadTask : downloadTasks) {
			doDownloadTask(downloadTask);
		}
	}

	@Override
	public void pauseAllDownloadTask() {
		for (DownloadTask downloadTask : getDownloadContext().getAllTasks()) {
			pauseDownloadTask(downloadTask);
		}
	}

	@Override
	public void CancelAllDownloadTask() {
		for (DownloadTask downloadTask : getDownloadContext().getAllTasks()) {
			cancelDownloadTask(downloadTask);
		}
	}

	@Override
	public void pauseAllUpgradeDownloadTask() {
		for (DownloadTask downloadTask : getDownloadContext().getAllTasks()) {
			// Only tasks whose type equals UPGRADEDOWNLOAD are paused; the two methods below
			// filter the same way for cancel and delete.
			if (downloadTask.getDownloadType() == DownloadTask.UPGRADEDOWNLOAD) {
				pauseDownloadTask(downloadTask);
			}
		}
	}

	@Override
	public void CancelAllUpgradeDownloadTask() {
		for (DownloadTask downloadTask : getDownloadContext().getAllTasks()) {
			if (downloadTask.getDownloadType() == DownloadTask.UPGRADEDOWNLOAD) {
				cancelDownloadTask(downloadTask);
			}
		}
	}

	@Override
	public void deleteAllUpgradeDownloadTask() {
		for (DownloadTask downloadTask : getDownloadContext().getAllTasks()) {
			if (downloadTask.getDownloadType() == DownloadTask.UPGRADEDOWNLOAD) {
				deleteDownloadTask(downloadTask);
			}
		}
	}

	@Override
	public void deleteDownloadTaskByPackageName(Context context, String taskPackageName) {
		for (DownloadTask downloadTask : getDownloadContext().getAllTasks()) {
			// taskPackageName must not be null, since equals is called on it; tasks with a null
			// package name never match.
			if (taskPackageName.equals(downloadTask.getAppPackName())) {
				deleteDownloadTask(downloadTask);
			}
		}
	}

	// 安装完成后删除已完成的任务及其APK文件
	@Override
	public void deleteDownloadTaskAfterInstall(String appPackageName, String appVersion) {
		// The finished task is looked up in the database, not the registry; when none matches,
		// nothing is deleted.
		DownloadTask downloadTask = getFinishedDownloadTaskByPackNameAndAppVersion(appPackageName, appVersion);
		if (downloadTask != null) {
			deleteDownloadTask(downloadTask);
		}
	}

	/**
	 * All info-level logging from this class goes through here under TAG.
	 */
	private void print(String msg) {
		HiLog.i(TAG, msg);
	}
}
