/*
 * Declares the persistence calls for task rows, for per-task segment rows read back as Part
 * objects, and for notify tasks.
 */
package com.zalmevik.hitv.database.service;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.remoteservice.bean.NotifyTask;

import java.util.List;

/**
 * 下载插件的数据库服务接口
 */
public interface DbService {
	long insertDownloadTask(DownloadTask downloadTask);

	int insertDownloadTaskAndDownloadingThreads(DownloadTask downloadTask);

	/**
	 * errorCode and endDate are boxed types, so callers can pass null for either.
	 */
	boolean updateDownloadStatus(long taskId, int init_status, Integer errorCode, Long endDate);

	boolean updateAllDownloadStatus(DownloadTask downloadTask);

	void updateDownloadingToPause();

	void updateFailTaskToPause();

	boolean updateDownloadTaskApkVersion(long taskId, String apkVersion);

	boolean updateDownloadTaskSavePath(long taskId, String savePath);

	void deleteDownloadingThreadAndDownloadTask(long taskId);

	void finishDownloadDbProcess(long taskId);

	DownloadTask getFinishedDownloadTaskByPackNameAndAppVersion(String appPackName, String appVersion);

	/**
	 * Takes the task id as a String, while the other task calls take a long.
	 */
	DownloadTask getDownloadTaskByTaskId(String taskId);

	List<DownloadTask> getDownloadTasks();

	DownloadTask getInstalledFinishedDownloadTaskByPackNameAndApkVersion(String apkPackname, String apkVersion);

	boolean insertDownloadingThread(DownloadTask downloadTask);

	/**
	 * A segment row is addressed by its task id together with its start position.
	 */
	void updateDownloadingThreadSize(long taskid, long startPos, long currentLength);

	void deleteDownloadingThreadByTaskId(long taskId);

	List<Part> getPartsByTaskId(long taskid);

	long insertNotifyTask(NotifyTask notifyTask);

	List<NotifyTask> getNotifyTasks();
}
