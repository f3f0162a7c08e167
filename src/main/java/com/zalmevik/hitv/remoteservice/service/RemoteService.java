/*
 * Records report events as NotifyTask rows and reads them back, using the DbService held by the
 * HiCommonService singleton. addNotifyTask copies the app details from a DownloadTask, adds the
 * action code, user and current time, then hands the record to insertNotifyTask; getNotifyTasks
 * returns the stored rows. Database exceptions in both paths are logged through print and never
 * rethrown. HiCommonService must have been initialised with a Context first, because the DbService
 * lookup goes through the no-argument getInstance.
 */
package com.zalmevik.hitv.remoteservice.service;

import com.zalmevik.hitv.database.service.DbService;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.remoteservice.bean.NotifyTask;
import com.zalmevik.hitv.util.CalculateDate;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程服务函数接口，定义上报操作的函数接口
 */
public class RemoteService {
	
	private static final String TAG = "RemoteServiceDebug";
	private String newToken = "";
	public String getNewToken() {
		return newToken;
	}
	public void setNewToken(String newToken) {
		this.newToken = newToken;
	}
	
	/**
	 * Looks the service up on every call rather than caching it; before
	 * HiCommonService.getInstance(Context, ...) has run, getInstance() returns null and this call
	 * throws.
	 */
	private DbService getDbService(){
		return HiCommonService.getInstance().getDbService();
	}
	
	/*
	 插入上报表记录
	 */
	public void insertNotifyTask(NotifyTask ntify) {
		// Any failure, such as a duplicate TASKID triggering the table's rollback or a null in a
		// NOT NULL column, is only logged, so the caller cannot tell whether the row was stored.
		try {
			getDbService().insertNotifyTask(ntify);// 插入
		} catch ( Exception e) {
			print("********!!!!!!!!Sqlite Insert NotifyTask error! Reason:"+e.toString());
		}
	}
	 
	
	public void reportDownloadStart(DownloadTask task) {
		
	}

	public void reportDownloadStart(NotifyTask MissedRepoertTask) {
		
	}

	public void reportDownloadFinish(DownloadTask task) {
		
	}

	public void reportDownloadFinish(NotifyTask MissedRepoertTask) {
		
	}

	public void reportDownloadCancel(DownloadTask task) {
		
	}
	

	public void reportDownloadFailed(DownloadTask task) {
		
	}

	public void reportDownloadCancel(NotifyTask MissedRepoertTask) {
		
	}

	public void reportDownloadPause(DownloadTask task) {
		
	}

	public void reportDownloadPause(NotifyTask MissedRepoertTask) {
		
	}

	public void reportDownloadResume(DownloadTask task) {
		
	}

	public void reportDownloadResume(NotifyTask MissedRepoertTask) {
		
	}

	public void reportAppInstallStart(DownloadTask task) {
		
	}

	public void reportAppInstallStart(NotifyTask MissedRepoertTask) {
		
	}

	public void reportAppInstallFinish(DownloadTask task) {
		
	}

	public void reportAppInstallFinish(NotifyTask MissedRepoertTask) {
		
	}

	public void reportAppUninstalled(Object task) {
		
	}

	public void retryNotifyHitvService() {
		
	}


	public List<Object> queryInstalledApps() {
		return null;
	}
	
	/**
	 * 添加上报最新记录（下载完成、下载终止、开始安装、完成安装、应用卸载）记录
	 */
	public synchronized void addNotifyTask(DownloadTask downloadTask, int actionType, String loginName, Long subscriberId){
		// Synchronized on this RemoteService, so concurrent callers build and insert their records
		// one at a time.
		NotifyTask notifyTask = new NotifyTask();
		notifyTask.setAppId(downloadTask.getAppId());
		notifyTask.setAppName(downloadTask.getAppName());
		notifyTask.setAppSize(downloadTask.getAppSize());
		notifyTask.setAppPackName(downloadTask.getAppPackName());
		notifyTask.setAppVersion(downloadTask.getAppVersion());
		notifyTask.setApkVersion(downloadTask.getApkVersion());
		notifyTask.setAppIconUrl(downloadTask.getAppIconUrl());
		notifyTask.setDeveloper(downloadTask.getDeveloper());
		notifyTask.setActionType(actionType);
		notifyTask.setLoginName(loginName);
		notifyTask.setSubscriberId(subscriberId);
		// The timestamp is taken here, when the event is recorded, not when it is later reported.
		notifyTask.setCreateDate(CalculateDate.today().getTime());
		insertNotifyTask(notifyTask);//插入记录
	}
	
	/*
	查询所有入库的未成功上报的下载任务
	*/
	public List<NotifyTask> getNotifyTasks(){
		// Starting with an empty list means a failed query gives the caller an empty list rather
		// than null; on success it is replaced by whatever DbService returns.
		List<NotifyTask> notifyTasks = new ArrayList<NotifyTask>(); 
		try {
			notifyTasks = getDbService().getNotifyTasks();
		} catch (Exception e) {
			print("********!!!!!!!!Sqlite query all NotifyTasks error! Reason:"+e.toString());
		}
		return notifyTasks;
	}
	
	/**
	 * Every message goes to HiLog at info level under the RemoteServiceDebug tag.
	 */
	public static void print(String printMsg){
		HiLog.i(TAG, printMsg);
	}
	
}
