/*
 * Keeps four static executors: fixed pools for downloads, small tasks and file deletion, plus a
 * bounded ThreadPoolExecutor. initDownloadThreadPool, called from the HiCommonService constructor,
 * creates the download, small-task and bounded pools. addTask has no fallback and needs it to have
 * run first. The small-task, deletion and bounded pools are also created on first use if still
 * null.
 */
package com.zalmevik.hitv.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {
	
	private static ExecutorService downloadThreadPool;//插件正常下载的线程池
	private static ExecutorService tinyDownloadThreadPool;
	private static ExecutorService fileDeleteThreadPool;
	//可定制的线程池对象
	private static ThreadPoolExecutor customizedThreadPool;
	
	public static void initDownloadThreadPool(int maxDownloadTask, int tinyMaxDownloadTask) {
		// The sizes come from HiCommonService: 9 download threads and 5 small-task threads.
		downloadThreadPool = Executors.newFixedThreadPool(maxDownloadTask);
		tinyDownloadThreadPool = Executors.newFixedThreadPool(tinyMaxDownloadTask);
		//新建可定制化线程池
		customizedThreadPool = createCustomizedThreadPool();
	}
	
	/**
	 * 新建可定制化的线程池，限制线程数上限，等待任务队列上限，超出上限由调用线程执行任务
	 * @return
	 */
	private static ThreadPoolExecutor createCustomizedThreadPool(){
		//线程空闲超时时间
	    int keepAliveTime = 0;
	    //核心线程数
	    int corePoolSize = 9;
	    //最大线程数
	    int maxPoolSize = 9;
	    //线程池缓存任务队列--最大数字代表队列最大值
	    BlockingQueue<Runnable> workingQueue = new LinkedBlockingQueue<Runnable>(200);
	    //定义缓存任务队列未满时放入缓存、满了时创建新的线程、超出最大线程数时执行处罚策略
	    ThreadPoolExecutor threadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, 
	    		workingQueue,new ThreadPoolExecutor.CallerRunsPolicy());/**AbortPolicy直接拒绝任务，CallerRunsPolicy拒绝策略后，线程池
	    		将会把拒绝的任务是在调用execute的线程中*/
		
	    return threadPool;
	}
	
	/**
	 * 任务添加
	 * @param task 添加下载任务
	 */
	public static void addTask(Runnable task){
		// Throws NullPointerException if initDownloadThreadPool has not run, because this pool is
		// never created lazily.
		downloadThreadPool.execute(task);
	}	
	
	/**
	 * 任务添加
	 * @param task 添加小任务
	 */
	public static void addTinyTask(Runnable task){
		// The fallback size of 5 equals the MAX_TINY_TASKS value that HiCommonService normally
		// passes in.
		if (null == tinyDownloadThreadPool) {
			tinyDownloadThreadPool = Executors.newFixedThreadPool(5);
		}
		tinyDownloadThreadPool.execute(task);
	}
	
	/**
	 * 文件删除任务添加
	 * @param task 添加小任务
	 */
	public static void addFileDeleteTask(Runnable task){
		if (null == fileDeleteThreadPool) {
			// initDownloadThreadPool never creates this pool, so it comes into existence on the
			// first deletion request.
			fileDeleteThreadPool = Executors.newFixedThreadPool(5);
		}
		fileDeleteThreadPool.execute(task);
	}
	
	/**
	 * 添加互斥下载任务,若线程池已满则由调用线程执行任务
	 * @param task
	 */
	public static void addCustomizedTask(Runnable task){
		if (customizedThreadPool == null) {
			customizedThreadPool = createCustomizedThreadPool();
		}
		// The pool has 9 core and 9 maximum threads and a queue of 200. So 9 tasks run, 200 wait,
		// and a 210th pending task is run by CallerRunsPolicy on the thread calling this method,
		// blocking it until that task finishes.
		customizedThreadPool.execute(task);
	}
	
	/**
	 * 清除缓存的队列请求
	 */
	public static void clearCustomizedThreadPoolQueue(){
		if (customizedThreadPool != null) {
			// Drops only tasks still waiting in the queue; running tasks go on, and the dropped
			// ones are never run and their submitters are not told.
			customizedThreadPool.getQueue().clear();
		}
	}
	
}
