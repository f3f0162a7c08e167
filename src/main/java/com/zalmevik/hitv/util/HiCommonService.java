/*
 * Process-wide singleton that creates and holds the shared service objects. The first call to
 * getInstance(Context, RemoteService, EnvironmentService) builds the database, download and app
 * services, keeps the supplied remote and environment services, and initialises
 * DownloadThreadPool. Later calls return that same instance. Code such as RemoteService reaches
 * the services through the no-argument getInstance, which returns null until that first call.
 */
package com.zalmevik.hitv.util;

import android.content.Context;

import com.zalmevik.hitv.appmanage.service.AppService;
import com.zalmevik.hitv.appmanage.service.impl.AppServiceImpl;
import com.zalmevik.hitv.database.service.DbService;
import com.zalmevik.hitv.database.service.impl.DbServiceImpl;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.service.DownloadService;
import com.zalmevik.hitv.download.service.impl.DownloadServiceImpl;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.remoteservice.service.RemoteService;

/**
 * 插件功能服务管理类，用于new全局应用的接口服务对象
 */

public class HiCommonService {
	private static HiCommonService instance;
	// 同时运行的分段下载线程数、小任务线程数
	private static final int MAX_DOWNLOAD_THREADS = 9;
	private static final int MAX_TINY_TASKS = 5;
	private DbService dbService;
	private Context mContext;
	private DownloadContext downloadContext;
	private DownloadService downloadService;
	private RemoteService remoteService;
	private EnvironmentService environmentService;
	private AppService appService;
	
	private HiCommonService(Context context, RemoteService remoteService, EnvironmentService environmentService){
		mContext = context;
		// Only the database service receives the Context; remoteService and environmentService are
		// supplied by the caller, and the rest are created here.
		dbService = new DbServiceImpl(context);
		downloadContext = new DownloadContext();
		downloadService = new DownloadServiceImpl();
		appService = new AppServiceImpl();
		this.remoteService = remoteService;
		this.environmentService = environmentService;
		// Pool setup is part of construction, so DownloadThreadPool.addTask works only once this
		// singleton exists.
		DownloadThreadPool.initDownloadThreadPool(MAX_DOWNLOAD_THREADS, MAX_TINY_TASKS);
	}
	/**
	 * Synchronized so that two first callers cannot both construct; once an instance exists, the
	 * arguments of later calls are ignored even when they differ.
	 */
	public static synchronized HiCommonService getInstance(Context context, RemoteService remoteService, EnvironmentService environmentService){
		if (null == instance) {
			instance = new HiCommonService(context ,remoteService ,environmentService);
		}
		return instance;
	}
	
	/**
	 * Not synchronized and never creates anything: it returns the stored instance, or null before
	 * initialisation.
	 */
	public static HiCommonService getInstance(){
		return instance;
	}
	
	public DbService getDbService() {
		return dbService;
	}
	public DownloadContext getDownloadContext() {
		return downloadContext;
	}
	public DownloadService getDownloadService() {
		return downloadService;
	}

	public AppService getAppService() {
		return appService;
	}
	public RemoteService getRemoteService() {
		return remoteService;
	}
	public EnvironmentService getEnvironmentService(){
		return environmentService;
	}
	public Context getContext() {
		return mContext;
	}
}
