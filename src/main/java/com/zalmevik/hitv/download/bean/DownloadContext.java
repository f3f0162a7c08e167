/*
 * Holds the shared state objects and an in-memory task table keyed by task id.
 * getTaskStateByStateValue maps a stored status back to these same static instances. The table is
 * a ConcurrentHashMap, so threads can add, remove and scan tasks without extra locking.
 */
package com.zalmevik.hitv.download.bean;

import android.text.TextUtils;

import com.zalmevik.hitv.download.bean.state.Downloading;
import com.zalmevik.hitv.download.bean.state.Finished;
import com.zalmevik.hitv.download.bean.state.Pause;
import com.zalmevik.hitv.download.bean.state.TaskState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载任务上下文：任务状态单例及内存中的下载任务表（以taskId为键）
 */
public class DownloadContext {
	/**
	 * READY and FAILED have no subclass of their own, so only comparison by reference tells them
	 * apart.
	 */
	public static final TaskState READY = new TaskState(DownloadTask.STATUSREADY, "Ready");
	public static final TaskState DOWNLOADING = new Downloading();
	public static final TaskState PAUSE = new Pause();
	public static final TaskState FAILED = new TaskState(DownloadTask.STATUSFAIL, "Failed");
	public static final TaskState FINISHED = new Finished();

	/** 下载完成时发送的广播 */
	public static final String DOWNLOADFINISHEDBROADCAST = "com.zalmevik.hitv.download.DOWNLOADFINISHED";

	public Map<Long, DownloadTask> downloadTasks = new ConcurrentHashMap<Long, DownloadTask>();

	/**
	 * 由数据库中的状态值取得状态；未知的值按下载失败处理
	 */
	public static TaskState getTaskStateByStateValue(int stateValue) {
		switch (stateValue) {
		case DownloadTask.STATUSDOWNLOADING:
			return DOWNLOADING;
		case DownloadTask.STATUSPENDING:
			return PAUSE;
		case DownloadTask.STATUSFINISH:
			return FINISHED;
		case DownloadTask.STATUSREADY:
			return READY;
		// STATUSFAIL has no case of its own, so it also ends up here.
		default:
			return FAILED;
		}
	}

	public void addDownloadTask(DownloadTask downloadTask) {
		// A task whose id is already present replaces the earlier entry.
		downloadTasks.put(downloadTask.getTaskId(), downloadTask);
	}

	public void removeDownloadTask(long taskId) {
		downloadTasks.remove(taskId);
	}

	public List<DownloadTask> getAllTasks() {
		return new ArrayList<DownloadTask>(downloadTasks.values());
	}

	public boolean isDownloadTaskUnfinished(DownloadTask downloadTask) {
		// Tests the class, so any Finished instance counts as finished, not just FINISHED.
		return !(downloadTask.getState() instanceof Finished);
	}

	public DownloadTask getDownloadTaskByAppIdAndAppVer(long appId, String appVersion) {
		for (DownloadTask downloadTask : downloadTasks.values()) {
			// Returns the first match the map yields, in no fixed order. TextUtils.equals lets a
			// null version match only null.
			if (downloadTask.getAppId() == appId && TextUtils.equals(downloadTask.getAppVersion(), appVersion)) {
				return downloadTask;
			}
		}
		return null;
	}
}
