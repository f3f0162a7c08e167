/*
 * Declares the operations a download scheduler offers: starting, pausing, cancelling and deleting
 * tasks (singly, in batches or all at once), reporting each lifecycle event to the cloud, and
 * saving task and per-thread progress. DownloadThread uses the saving and reporting side. It
 * stores part progress through updateDownloadingThreadSize. On completion it calls
 * updateAllDownloadStatus, getDownloadContext and reportDownloadFinish. On failure it calls
 * reportDownloadFailed and then updateDownloadStatus.
 */
package com.zalmevik.hitv.download.service;

import android.content.Context;

import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadTask;

import java.util.List;

/**
 * 类描述： 下载任务调度线程接口
 */
public interface DownloadService {
    /**
     * 初始化下载任务单例
     */
    void initDownloadTask();

    /**
     * 下载应用，通过下载任务单例开始下载任务
     * @param downloadTask
     * @return
     */
    int doDownloadTask(final DownloadTask downloadTask);

    /**
     * 获取下载结果集
     * @return 下载任务结果集
     */
    DownloadContext getDownloadContext();

    /**
     * 暂停下载任务
     * @param downloadTask
     */
    void pauseDownloadTask(DownloadTask downloadTask);

    /**
     * 停止下载任务
     * @param downloadTask
     */
    void cancelDownloadTask(DownloadTask downloadTask);

    /**
     * 通信云端接口，上报应用信息--开始下载
     * @param downloadTask
     */
    void reportDownloadStart(final DownloadTask downloadTask);

    /**
     * 通信云端接口，上报应用信息--下载完成
     * @param downloadTask
     */
    void reportDownloadFinish(final DownloadTask downloadTask);

    /**
     * 通信云端接口，上报应用信息--下载失败
     * @param downloadTask
     */
    void reportDownloadFailed(final DownloadTask downloadTask);

    /**
     * 通信云端接口，上报应用信息--下载暂停
     * @param downloadTask
     */
    void reportDownloadPause(final DownloadTask downloadTask);
    /**
     * 通信云端接口，上报应用信息--下载取消
     * @param downloadTask
     */
    void reportDownloadCancel(final DownloadTask downloadTask);
    /**
     * 通信云端接口，上报应用信息--下载继续
     * @param downloadTask
     */
    void reportDownloadResume(final DownloadTask downloadTask);
    /**
     * 删除下载任务
     * @param taskId
     */
    boolean deleteDownloadTask(long taskId);

    /**
     * 删除下载任务，且删除已下载的文件
     * @param downloadTask
     */
    void deleteDownloadTask(DownloadTask downloadTask);

    void deleteAllDownloadTask();

    /**
     * 更新数据库中的下载任务信息
     * @param downloadTask
     */
    void updateAllDownloadStatus(DownloadTask downloadTask);

    /**
     * 开始所有下载任务
     */
    void startAllDownloadTask();

    /**
     * 开始批量下载任务
     */
    void startBatchDownloadTask(List<DownloadTask> downloadTasks);

    /**
     * 暂停所有下载线程
     */
    void pauseAllDownloadTask();

    /**
     * 停止所有下载线程
     */
    void CancelAllDownloadTask();

    /**
     * DownloadThread calls this when a task fails, passing the task's state value, its error code
     * and a null endTime. The boxed Integer and Long parameters are what let callers pass null
     * here.
     */
    void updateDownloadStatus(long taskId, int dbStatus, Integer errorCode, Long endTime);

	void updateDownloadApkVersion(long taskId, String apkVersion);

    void clearDownloadTaskForExitAppStore();

    void pauseAllUpgradeDownloadTask();

    void CancelAllUpgradeDownloadTask();

    void deleteAllUpgradeDownloadTask();

    void finishDownloadDbProcess(long taskId);

	void deleteDownloadTaskByPackageName(Context context, String taskPackageName);

    void deleteDownloadTaskAfterInstall(String appPackageName, String appVersion);

    /**
     * Records one part's progress: the task id, the part's begin offset and the bytes written so
     * far. DownloadThread calls it every downloadSaveUnitSize bytes inside its read loop and once
     * more after the loop ends.
     */
    void updateDownloadingThreadSize(long taskId, long threadBegin, long threadCurrentLength);

    void deleteDownloadingThreadByTaskId(long taskId);

    boolean insertDownloadingThread(DownloadTask downloadTask);

    DownloadTask getFinishedDownloadTaskByPackNameAndAppVersion(String packName, String appVersion);

    DownloadTask getDownloadTaskByTaskId(String taskId);
}
