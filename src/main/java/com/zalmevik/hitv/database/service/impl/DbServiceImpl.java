/*
 * Stores download tasks, the byte ranges each task is split into, and notify tasks in three SQLite
 * tables (DownloadTask, DownloadingThread and NotifyTask), and maps rows to DownloadTask, Part and
 * NotifyTask objects by column position. Every query and update method gets a handle from
 * getReadableDatabase or getWritableDatabase, which raise a shared open-handle counter, and hands
 * it back through close, which lowers the counter and closes the database only when it reaches
 * zero, so each get must be paired with exactly one close. All writing methods are synchronized on
 * the instance. Writes that run more than one statement use a transaction, so either all of their
 * rows change or none do. Ranges written when a task is created are read back by getPartsByTaskId,
 * get their progress updated one range at a time, and are deleted by finishDownloadDbProcess or
 * the delete methods.
 */
package com.zalmevik.hitv.database.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalmevik.hitv.database.DatabaseHelper;
import com.zalmevik.hitv.database.service.DbService;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.remoteservice.bean.NotifyTask;
import com.zalmevik.hitv.util.CalculateDate;

import java.util.ArrayList;
import java.util.List;

public class DbServiceImpl implements DbService {

	/**
	 * Log tag used by print and by the Log.i calls after inserts and full-row updates; printCheck
	 * logs under its own tag instead.
	 */
	private static final String TAG = "DbServiceTest";

	/**
	 * Held only so the constructor can build the DatabaseHelper.
	 */
	private Context mContext = null;
	private DatabaseHelper mDatabaseHelper = null;
	/**
	 * Number of handles given out by the two get methods and not yet passed to close; it is read
	 * and changed only inside synchronized methods of this instance.
	 */
	private volatile int openedConnections = 0;

	/**
	 * Each instance builds its own DatabaseHelper and keeps its own counter, so two instances do
	 * not share the open-handle count.
	 */
	public DbServiceImpl(Context context) {
		this.mContext = context;
		mDatabaseHelper = new DatabaseHelper(mContext);
	}

	/**
	 * Releases one handle taken from getReadableDatabase or getWritableDatabase; callers must pass
	 * the handle they received, because that object is the one closed once the count falls back to
	 * zero.
	 */
	public synchronized void close(SQLiteDatabase mSQLiteDatabase) {

		// Only close the database once the last opened connection is released
		openedConnections--;
		// With two handles out, the first close drops the count to 1 and leaves the database open,
		// and the second drops it to 0 and closes it.
		if (openedConnections == 0) {
			printCheck("mSQLiteDatabase close");
			mSQLiteDatabase.close();
		}
	}

	/**
	 * Raises the counter on every call, whether or not the helper returns an object it handed out
	 * before, so each call needs its own matching close.
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper
				.getReadableDatabase();

		printCheck("hashCode:Readable" + mSQLiteDatabase.hashCode()
				+ " mDatabaseHelper:" + mDatabaseHelper.hashCode());
		openedConnections++;
		return mSQLiteDatabase;
	}

	/**
	 * Same counting as getReadableDatabase, but asks the helper for a writable handle; every
	 * insert, update and delete below starts here.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();

		printCheck("hashCode:" + mSQLiteDatabase.hashCode()
				+ " mDatabaseHelper:" + mDatabaseHelper.hashCode());
		openedConnections++;
		return mSQLiteDatabase;
	}

	/**
	 * Insert one new download task into DownloadTask.
	 */
	public synchronized long insertDownloadTask(DownloadTask downloadTask) {

		printCheck("downloadTask:" + downloadTask.getTaskId());

		// Writes only the task row; unlike insertDownloadTaskAndDownloadingThreads it creates no
		// DownloadingThread rows and does not set the id on the passed task.
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		long returnValue = -1;
		ContentValues initialValues = new ContentValues();

		initialValues.put("APPID", downloadTask.getAppId());
		initialValues.put("APPNAME", downloadTask.getAppName());
		initialValues.put("APPSIZE", downloadTask.getAppSize());
		initialValues.put("APPVERSION", downloadTask.getAppVersion());
		initialValues.put("APKVERSION", downloadTask.getApkVersion());
		initialValues.put("APPPACKNAME", downloadTask.getAppPackName());
		initialValues.put("APPICONURL", downloadTask.getAppIconUrl());
		initialValues.put("ICONCACHEPATH", downloadTask.getIconCachePath());
		initialValues.put("APPDOWNLOADURL", downloadTask.getAppDownloadUrl());
		initialValues.put("DEVELOPER", downloadTask.getDeveloper());
		initialValues.put("SAVEPATH", downloadTask.getSavePath());
		initialValues.put("FILENAME", downloadTask.getFileName());
		initialValues.put("DOWNLOADSTATUS", downloadTask.getState().getStateValue());
		initialValues.put("INSTALLSTATUS", downloadTask.getInstallStatus());
		initialValues.put("THREADSIZE", downloadTask.getThreadSize());
		initialValues.put("LOGINNAME", downloadTask.getLoginName());
		initialValues.put("SUBSCRIBERID", downloadTask.getSubscriberId());
		initialValues.put("DOWNLOADSIZE", downloadTask.getDownloadSize());
		initialValues.put("CREATEDATE", downloadTask.getCreateDate());
		initialValues.put("ENDDATE", downloadTask.getEndDate());
		initialValues.put("DOWNLOADTYPE", downloadTask.getDownloadType());
		initialValues.put("STORETYPE", downloadTask.getStoreType());
		initialValues.put("ERRORCODE", downloadTask.getErrorCode());
		initialValues.put("GENREINFO", downloadTask.getGenreInfo());
		initialValues.put("SESSIONID", downloadTask.getSessionId());
		initialValues.put("NETWORKFLAG", downloadTask.getNetworkFlag());

		// TASKID is not among the values, so the database assigns it; the result is the new row
		// id, or -1 if the insert failed, and is returned unchanged to the caller.
		returnValue = mSQLiteDatabase.insert("DownloadTask", "TASKID",initialValues);
		Log.i(TAG, "***insertDownloadTask returnValue:" + returnValue);
		
		close(mSQLiteDatabase);
		return returnValue;
	}
	
	
	
	/**
	 * Creates the task row and its DownloadingThread ranges in one transaction, copies the new id
	 * and the generated Parts into the passed task, and returns 0 on success or 1 on any failure.
	 */
	@Override
	public synchronized int insertDownloadTaskAndDownloadingThreads(
			DownloadTask downloadTask) {
		
		printCheck("downloadTask:" + downloadTask.getTaskId());

		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		// The transaction covers the task insert and every range insert, so a failure part-way
		// leaves neither the task nor any of its ranges in the tables.
		mSQLiteDatabase.beginTransaction();
		
		// Stays 1 unless every step below completes; the caller has to test for 0, not for a row
		// id.
		int ret = 1;
		try {
			ContentValues initialValues = new ContentValues();

			initialValues.put("APPID", downloadTask.getAppId());
			initialValues.put("APPNAME", downloadTask.getAppName());
			initialValues.put("APPSIZE", downloadTask.getAppSize());
			initialValues.put("APPVERSION", downloadTask
					.getAppVersion());
			initialValues.put("APKVERSION", downloadTask
					.getApkVersion());
			initialValues.put("APPPACKNAME", downloadTask
					.getAppPackName());
			initialValues.put("APPICONURL", downloadTask
					.getAppIconUrl());
			initialValues.put("ICONCACHEPATH", downloadTask
					.getIconCachePath());
			initialValues.put("APPDOWNLOADURL", downloadTask
					.getAppDownloadUrl());
			initialValues.put("DEVELOPER",
					downloadTask.getDeveloper());
			initialValues.put("SAVEPATH", downloadTask
					.getSavePath());
			initialValues.put("FILENAME", downloadTask.getFileName());
			initialValues.put("DOWNLOADSTATUS", downloadTask
					.getState().getStateValue());
			initialValues.put("INSTALLSTATUS", downloadTask
					.getInstallStatus());
			initialValues.put("THREADSIZE", downloadTask
					.getThreadSize());
			initialValues.put("LOGINNAME",
					downloadTask.getLoginName());
			initialValues.put("SUBSCRIBERID", downloadTask
					.getSubscriberId());
			initialValues.put("DOWNLOADSIZE", downloadTask
					.getDownloadSize());
			initialValues.put("CREATEDATE", downloadTask
					.getCreateDate());
			initialValues.put("ENDDATE", downloadTask.getEndDate());
			initialValues.put("DOWNLOADTYPE", downloadTask
					.getDownloadType());
			initialValues.put("STORETYPE", downloadTask.getStoreType());
			initialValues.put("ERRORCODE", downloadTask
					.getErrorCode());
			initialValues.put("GENREINFO", downloadTask.getGenreInfo());
			initialValues.put("SESSIONID", downloadTask.getSessionId());
			initialValues.put("NETWORKFLAG", downloadTask.getNetworkFlag());

			// The returned row id becomes the task id stored in every DownloadingThread row
			// written below.
			long downloadTaskId = mSQLiteDatabase.insert(
					"DownloadTask",
					"TASKID", initialValues);
			
			print("***!!!insert DownloadTask successfully! downloadTaskId:"+downloadTaskId);
			
			// Throwing here skips setTransactionSuccessful, so endTransaction in the finally block
			// rolls the transaction back.
			if (downloadTaskId == -1) {
				throw new  SQLException("DownloadTask insert error");
			} else {
				//给downloadTask赋上从数据库查出来的主键值
				downloadTask.setTaskId(downloadTaskId);

				//将长度分成threadSize段并存到数据库(将数据库中的主键值downloadTaskId存进去)
				long blockSize = downloadTask.getAppSize()
						/ downloadTask.getThreadSize() + 1;
				// Split example: appSize 100 and threadSize 3 give blockSize 100/3 + 1 = 34, so
				// the ranges start at 0, 34 and 68 with lengths 34, 34 and 32, which add up to
				// 100.
				for (int i = 0; i < downloadTask.getThreadSize(); i++) {
					long currentBlockSize = blockSize;
					//判断这是否是最后一个线程，是的话修改块长度
					if (i == downloadTask.getThreadSize() - 1) {
						// The last range takes whatever is left after the full blocks; because
						// blockSize was rounded up, this remainder is never larger than blockSize.
						currentBlockSize = downloadTask.getAppSize() - i
								* blockSize;
					}
					// Each Part starts with 0 bytes downloaded and is numbered from 1 by its
					// position in the split.
					Part part = new Part(i * blockSize, currentBlockSize, 0L,
							downloadTaskId, i + 1);
					//将该分段存到对应下载任务的成员变量中
					downloadTask.getParts().add(part);

					// Start positions are distinct within a task because blockSize is at least 1,
					// which is what lets the TASKID plus STARTPOS updates further down target a
					// single range.
					mSQLiteDatabase.execSQL(
							"insert into DownloadingThread(TASKID, STARTPOS, LENGTH, DOWNLOADSIZE) values(?,?,?,?)",
							new Object[] { downloadTaskId, i * blockSize,
									currentBlockSize, 0 });
				}
			}
			print("***!!!insert downloadTask(ID:"+downloadTaskId+",name:"+downloadTask.getAppName()+")'s downloadingThreads into db succ!");
			// Marks the transaction for commit; ret becomes 0 only after this point is reached.
			mSQLiteDatabase.setTransactionSuccessful();
			ret = 0;
		} catch(Exception e){
			// Catches every exception, including the ArithmeticException thrown when threadSize is
			// 0, so failures come back as ret 1 instead of propagating.
			e.printStackTrace();
		}finally {
			// Commits if setTransactionSuccessful ran and rolls back otherwise.
			mSQLiteDatabase.endTransaction();
		}

		// Runs after the try block on both outcomes, so the handle is released whether the insert
		// succeeded or failed.
		close(mSQLiteDatabase);
		return ret;
	}

	/**
	 *  Update download application size of the task id.
	 */
	public synchronized boolean updateDownloadSize(long taskId, long downloadSize) {

		printCheck("downloadTask:" + taskId);

		// Returns true when at least one row with this TASKID was updated and false when no row
		// matched.
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		boolean returnValue = false;
		ContentValues args = new ContentValues();

		args.put("DOWNLOADSIZE", downloadSize);
		returnValue = mSQLiteDatabase.update("DownloadTask", args,"TASKID" + "=" + taskId, null) > 0;
		
		close(mSQLiteDatabase);
		return returnValue;
	}
	
	/*
	 * Update download task install status of the task id.
	 */
	public synchronized boolean updateDownloadTaskInstallStaus(long taskId, int installStatus) {
		
		printCheck("downloadTask:" + taskId);

		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		boolean returnValue = false;
		ContentValues args = new ContentValues();

		args.put("INSTALLSTATUS", installStatus);
		// Only INSTALLSTATUS changes; the other columns of the row keep their values.
		returnValue = mSQLiteDatabase.update("DownloadTask", args,"TASKID" + "=" + taskId, null) > 0;
		
		close(mSQLiteDatabase);
		return returnValue;
	}

	/**
	 * Update download status of the task id.
	 */
	public synchronized boolean updateDownloadStatus(long taskId, int init_status, Integer errorCode, Long endDate) {

		printCheck("downloadTask:" + taskId);

		// Only status 2 also writes ERRORCODE, and only status 6 (the value
		// finishDownloadDbProcess stores) also writes ENDDATE; for any other status errorCode and
		// endDate are ignored, so callers may pass null for them.
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		boolean returnValue = false;
		ContentValues args = new ContentValues();

		args.put("DOWNLOADSTATUS", init_status);
		//如果需要的话，修改错误代码（用于修改失败后的错误代码）
		if (init_status == 2){
			args.put("ERRORCODE", errorCode);
		}
		//如果需要的话，修改时间（用于修改下载完成后的时间）
		if (init_status == 6){
			args.put("ENDDATE", endDate);
		}
		// Returns true when at least one row with this TASKID was updated.
		returnValue = mSQLiteDatabase.update("DownloadTask", args,"TASKID" + "=" + taskId, null) > 0;
		
		close(mSQLiteDatabase);
		return returnValue;
	}
	/**
	 * Update all DownloadTask .
	 * @param downloadTask
	 * @return true/false
	 */
	public synchronized boolean updateAllDownloadStatus(DownloadTask downloadTask) {

		// Overwrites every stored column except TASKID with the values on the passed task and
		// returns whether a row with its id existed.
		printCheck("downloadTask:"+ downloadTask.getTaskId());

		boolean returnValue = false;
		// The outer try turns any exception, including one thrown while opening the database, into
		// a false return value.
		try {
			SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
			mSQLiteDatabase.beginTransaction();
			try {

			ContentValues args = new ContentValues();
			args.put("APPID", downloadTask.getAppId());
			args.put("APPNAME", downloadTask.getAppName());
			args.put("APPSIZE", downloadTask.getAppSize());
			args.put("APPVERSION", downloadTask
					.getAppVersion());
			args.put("APKVERSION", downloadTask
					.getApkVersion());
			args.put("APPPACKNAME", downloadTask
					.getAppPackName());
			args.put("APPICONURL", downloadTask
					.getAppIconUrl());
			args.put("ICONCACHEPATH", downloadTask
					.getIconCachePath());
			args.put("APPDOWNLOADURL", downloadTask
					.getAppDownloadUrl());
			args.put("DEVELOPER",
					downloadTask.getDeveloper());
			args.put("SAVEPATH", downloadTask
					.getSavePath());
			args.put("FILENAME", downloadTask.getFileName());
			args.put("DOWNLOADSTATUS", downloadTask
					.getState().getStateValue());
			args.put("INSTALLSTATUS", downloadTask
					.getInstallStatus());
			args.put("THREADSIZE", downloadTask
					.getThreadSize());
			args.put("LOGINNAME",
					downloadTask.getLoginName());
			args.put("SUBSCRIBERID", downloadTask
					.getSubscriberId());
			args.put("DOWNLOADSIZE", downloadTask
					.getDownloadSize());
			args.put("CREATEDATE", downloadTask
					.getCreateDate());
			args.put("ENDDATE", downloadTask.getEndDate());
			args.put("DOWNLOADTYPE", downloadTask
					.getDownloadType());
			args.put("STORETYPE", downloadTask.getStoreType());
			args.put("ERRORCODE", downloadTask
					.getErrorCode());
			args.put("GENREINFO", downloadTask.getGenreInfo());
			args.put("SESSIONID", downloadTask.getSessionId());
			args.put("NETWORKFLAG", downloadTask.getNetworkFlag());

			// The row is located by the task's id, so a task that was never inserted (no matching
			// TASKID) makes this return false without writing anything.
			if (mSQLiteDatabase.update("DownloadTask", args,"TASKID" + "="+ downloadTask.getTaskId(), null) > 0) {
				returnValue = true;
			}

			Log.i(TAG, "***updateDownloadStatus exec result:" + returnValue);

			mSQLiteDatabase.setTransactionSuccessful();
			} finally {
				// Ends the transaction and releases the handle before the outer catch runs, so the
				// counter is balanced even when the update throws.
				mSQLiteDatabase.endTransaction();
				close(mSQLiteDatabase);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return returnValue;
	}
	
	/**
	 * Update All A_DOWNLOADING status to A_PAUSE
	 */
	public synchronized void updateDownloadingToPause() {

		printCheck("downloadTask:");

		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();

		// According to the method's doc comment, this moves every downloading task (status 0) to
		// paused (status 1) in one statement.
		mSQLiteDatabase.execSQL("update DownloadTask set DOWNLOADSTATUS=1 where DOWNLOADSTATUS=0");
		
		close(mSQLiteDatabase);
	}
	
	/**
	 * Update All A_FAIL status to A_PAUSE
	 */
	public synchronized void updateFailTaskToPause() {
		printCheck("downloadTask:");
		// Resets ERRORCODE to 0 in the same statement, so tasks moved out of status 2 carry no
		// error code.
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		
		//将下载失败的任务更新为下载暂停
		mSQLiteDatabase.execSQL("update DownloadTask set DOWNLOADSTATUS=1, ERRORCODE=0 where DOWNLOADSTATUS=2");

		close(mSQLiteDatabase);
	}

	public synchronized boolean updateDownloadTaskApkVersion(long taskId, String apkVersion) {

		printCheck("downloadTask:" + taskId);

		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		boolean returnValue = false;
		ContentValues args = new ContentValues();

		args.put("APKVERSION", apkVersion);
		// Returns true when at least one row with this TASKID was updated.
		returnValue = mSQLiteDatabase.update("DownloadTask", args,"TASKID" + "=" + taskId, null) > 0;
		close(mSQLiteDatabase);
		return returnValue;
	}
	
	public synchronized boolean updateDownloadTaskSavePath(long taskId, String savePath) {
		printCheck("downloadTask:" + taskId);
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		boolean returnValue = false;
		ContentValues args = new ContentValues();

		args.put("SAVEPATH", savePath);
		// Returns true when at least one row with this TASKID was updated.
		returnValue = mSQLiteDatabase.update("DownloadTask", args,"TASKID" + "=" + taskId, null) > 0;
		close(mSQLiteDatabase);
		return returnValue;
	}
	
	/*
	 * Delete DownloadingThread rows and DownloadTask by download task id.
	 */
	public synchronized void deleteDownloadingThreadAndDownloadTask(long taskId) {

		printCheck("downloadTask:" + taskId);

		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		mSQLiteDatabase.beginTransaction();
		try {
			// The ranges are deleted before the task row inside one transaction; if either
			// statement throws, the transaction is rolled back and the exception propagates to the
			// caller.
			mSQLiteDatabase.execSQL(
					"delete from DownloadingThread where TASKID=?",
					new Object[] { taskId });
			mSQLiteDatabase.execSQL(
					"delete from DownloadTask where TASKID=?",
					new Object[] { taskId });
			mSQLiteDatabase.setTransactionSuccessful();
		} finally {
			// Commits both deletes together, or neither if setTransactionSuccessful was not
			// reached.
			mSQLiteDatabase.endTransaction();
		}
		
		close(mSQLiteDatabase);
	}
	
	public synchronized int deleteDownloadTask(long taskId) {
		printCheck("downloadTask:" + taskId);	
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();		
		// Deletes only the task row; DownloadingThread rows for the same TASKID stay in their
		// table. The result is the number of task rows removed.
		int result = mSQLiteDatabase.delete("DownloadTask", "TASKID" + "=" + taskId, null);
		close(mSQLiteDatabase);
		return result;
	}

	/**
	 *  Delete all DownloadTask.
	 * @return int
	 */
	public synchronized int deleteDownloadTask() {
		printCheck("downloadTask:");	
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();		
		// A null where clause deletes every DownloadTask row; the DownloadingThread table is not
		// touched.
		int result = mSQLiteDatabase.delete("DownloadTask", null, null);
		close(mSQLiteDatabase);
		return result;
	}
	
	/*
	 * Mark the task as finished with the current end date and delete its downloading threads.
	 */
	public synchronized void finishDownloadDbProcess(long taskId) {
		printCheck("downloadTask:" + taskId);
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		mSQLiteDatabase.beginTransaction();
		try{
			ContentValues args = new ContentValues();
			// Status 6 is the value the finished-task queries below search for; ERRORCODE is
			// cleared to an empty string.
			args.put("DOWNLOADSTATUS", 6);
			args.put("ERRORCODE", "");
			// ENDDATE receives whatever CalculateDate.today().getTime() returns at the moment this
			// runs.
			args.put("ENDDATE", CalculateDate.today().getTime());
			mSQLiteDatabase.update("DownloadTask", args, "TASKID" + "=" + taskId, null);
			
			// Deleting the ranges in the same transaction means that afterwards getPartsByTaskId
			// returns an empty list for this task.
			mSQLiteDatabase.execSQL(
					"delete from DownloadingThread where TASKID=?",
					new Object[] { taskId });
			mSQLiteDatabase.setTransactionSuccessful();
		}finally{
			mSQLiteDatabase.endTransaction();
		}
		close(mSQLiteDatabase);
	}
	
	/*
	 * get finished DownloadTask by package name and app version.
	 */
	public DownloadTask getFinishedDownloadTaskByPackNameAndAppVersion(String appPackName, String appVersion) {

		printCheck("downloadTask:" + appPackName);

		// Not synchronized, but the get and close calls it makes are, so the counter stays
		// consistent.
		SQLiteDatabase db = getReadableDatabase();
		// Matches on APPVERSION; getFinishedDownloadTaskByPackNameAndApkVersion is the same lookup
		// on APKVERSION.
		Cursor cursor = db.rawQuery("select * from DownloadTask where APPPACKNAME=? AND APPVERSION=? AND DOWNLOADSTATUS=?", new String[]{appPackName, appVersion, String.valueOf(6)});
		DownloadTask downloadTask = null;
		// Only the first matching row is read; any further matches are ignored, and the method
		// returns null when nothing matches.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Columns are read by position from select *, so positions 0 to 26 must follow the
			// table's column order; the same mapping is repeated in every DownloadTask reader
			// here.
			long taskId = cursor.getLong(0);				// taskid
			long appId = cursor.getLong(1);				// appid
			String appName = cursor.getString(2);			// appName
			long appSize = cursor.getLong(3);				// appSize
			String appversion = cursor.getString(4);		// appversion
			String apkVersion = cursor.getString(5);		// apkversion
			String appPackname = cursor.getString(6);		// packname
			String appIconurl = cursor.getString(7);		// icon url
			String iconCachePath = cursor.getString(8);		// icon cached path
			String appDownloadurl = cursor.getString(9);	// download url
			String developer = cursor.getString(10);		// application's developer
			String savePath = cursor.getString(11);		// apk file save path     
			String fileName = cursor.getString(12);		// apk file name
			int downloadStatus = cursor.getInt(13);			// download status
			int installStatus = cursor.getInt(14);			// install status
			int threadSize = cursor.getInt(15);
			String loginName = cursor.getString(16);
			Long subscriberId= cursor.getLong(17);
			long downloadSize = cursor.getLong(18);			// download application size
			long createDate = cursor.getLong(19);
			Long endDate = cursor.getLong(20);		
			int downloadType = cursor.getInt(21);
			int storeType = cursor.getInt(22);
			Integer errorCode = cursor.getInt(23);
			String genreInfo = cursor.getString(24);
			String sessionId = cursor.getString(25);
			int networkFlag = cursor.getInt(26);
			downloadTask = new DownloadTask(taskId, appId, appName, appSize, appversion, apkVersion, appPackname, appIconurl, iconCachePath, appDownloadurl, 
					developer, savePath, fileName, downloadStatus, installStatus, 
					threadSize, loginName, subscriberId, downloadSize, downloadType, storeType, createDate, endDate, errorCode, genreInfo, sessionId, networkFlag);
		}

		// The cursor is closed before the handle is released through close.
		cursor.close();
		close(db);
		return downloadTask;
	}
	
	/*
	 * Get DownloadTask by TaskId.
	 */
	public DownloadTask getDownloadTaskByTaskId(String taskId) {

		printCheck("downloadTask:" + taskId);

		SQLiteDatabase db = getReadableDatabase();
		// The id is bound as a string argument, unlike the numeric TASKID comparisons the update
		// methods build.
		Cursor cursor = db.rawQuery("select * from DownloadTask where TASKID=?", new String[]{ taskId });

		DownloadTask downloadTask = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			long exist_taskId = cursor.getLong(0);			// taskid
			long appId = cursor.getLong(1);				// appid
			String appName = cursor.getString(2);			// appName
			long appSize = cursor.getLong(3);				// appSize
			String appVersion = cursor.getString(4);		// appversion
			String apkVersion = cursor.getString(5);		// apkversion
			String appPackName = cursor.getString(6);		// apkpackname
			String appIconUrl = cursor.getString(7);		// icon url
			String iconCachePath = cursor.getString(8);		// iconCachePath
			String appDownloadUrl = cursor.getString(9);	// download url
			String developer = cursor.getString(10);		// apk developer's name         
			String savePath = cursor.getString(11);		// apk file save path             
			String fileName = cursor.getString(12);		// apk file name
			int downloadStatus = cursor.getInt(13);			// download status
			int installStatus = cursor.getInt(14);			// install status
			int threadSize = cursor.getInt(15);
			String loginName = cursor.getString(16);
			Long subscriberId= cursor.getLong(17);
			long downloadSize = cursor.getLong(18);			// download application size
			long createDate = cursor.getLong(19);
			Long endDate = cursor.getLong(20);					// task finish time
			int downloadType = cursor.getInt(21);
			int storeType = cursor.getInt(22);
			Integer errorCode = cursor.getInt(23);
			String genreInfo = cursor.getString(24);
			String sessionId = cursor.getString(25);
			int networkFlag = cursor.getInt(26);
			// Returns null when no row has this TASKID.
			downloadTask = new DownloadTask(exist_taskId, appId, appName, appSize, appVersion, apkVersion, appPackName, appIconUrl, iconCachePath, appDownloadUrl, 
					developer, savePath, fileName, downloadStatus, installStatus, 
					threadSize, loginName, subscriberId, downloadSize, downloadType, storeType, createDate, endDate, errorCode, genreInfo, sessionId, networkFlag);
		}

		cursor.close();
		close(db);
		return downloadTask;
	}
	
	/**
	 *  Get DownloadTask list.
	 */
	public List<DownloadTask> getDownloadTasks() {

		printCheck("downloadTask:");

		SQLiteDatabase mSQLiteDatabase = getReadableDatabase();
		// Reads every task row whatever its status; an empty table yields an empty list, not null.
		Cursor cursor = mSQLiteDatabase.rawQuery("select * from DownloadTask", null);

		List<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>();
		if (cursor != null && cursor.getCount() > 0) {
			// A new cursor sits before the first row, so moveToNext visits every row in turn.
			while (cursor.moveToNext()) {
				long taskId = cursor.getLong(0);				// taskid
				long appId = cursor.getLong(1);					// appid
				String appName = cursor.getString(2);			// appName
				long appSize = cursor.getLong(3);				// appSize
				String appVersion = cursor.getString(4);		// appversion
				String apkversion = cursor.getString(5);		// apkversion
				String apkPackname = cursor.getString(6);		// packname
				String apkIconurl = cursor.getString(7);		// icon url
				String iconCachePath = cursor.getString(8);		// iconCachePath
				String apkDownloadurl = cursor.getString(9);	// download url
				String developer = cursor.getString(10);		// application developer
				String savePath = cursor.getString(11);		// apk file save path          
				String fileName = cursor.getString(12);		// apk file name  
				int downloadStatus = cursor.getInt(13);			// download status
				int installStatus = cursor.getInt(14);			// install status
				int threadSize = cursor.getInt(15);
				String loginName = cursor.getString(16);
				Long subscriberId= cursor.getLong(17);
				long downloadSize = cursor.getLong(18);			// download application size
				long createDate = cursor.getLong(19);
				Long endDate = cursor.getLong(20);
				Integer downloadType = cursor.getInt(21);
				int storeType = cursor.getInt(22);
				Integer errorCode = cursor.getInt(23);
				String genreInfo = cursor.getString(24);
				String sessionId = cursor.getString(25);
				int networkFlag = cursor.getInt(26);
				DownloadTask downloadTask = new DownloadTask(taskId, appId, appName, appSize, appVersion, apkversion, apkPackname, apkIconurl, iconCachePath, apkDownloadurl, 
						developer, savePath, fileName, downloadStatus, installStatus, 
						threadSize, loginName, subscriberId, downloadSize, downloadType, storeType, createDate, endDate, errorCode, genreInfo, sessionId, networkFlag);
				//添加到临时的<list>里面
				downloadTaskList.add(downloadTask);
			}
		}

		cursor.close();
		close(mSQLiteDatabase);
		return downloadTaskList;
	}

	/*
	 * get finished DownloadTask by package name and apk version.
	 * 根据应用包名和apk版本取出downloadTask
	 */
	public DownloadTask getFinishedDownloadTaskByPackNameAndApkVersion(String apkPackname, String apkVersion) {

		printCheck("downloadTask:" + apkPackname);

		SQLiteDatabase db = getReadableDatabase();
		// Same lookup as getFinishedDownloadTaskByPackNameAndAppVersion, but on APKVERSION.
		Cursor cursor = db.rawQuery("select * from DownloadTask where APPPACKNAME=? AND APKVERSION=? AND DOWNLOADSTATUS=?", new String[]{apkPackname, apkVersion, String.valueOf(6)});
		DownloadTask downloadTask = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			long taskId = cursor.getLong(0);				// taskid
			long appId = cursor.getLong(1);				// appid
			String appName = cursor.getString(2);			// appName
			long appSize = cursor.getLong(3);				// appSize
			String appversion = cursor.getString(4);		// appversion
			String apkversion = cursor.getString(5);		// apkversion
			String appPackname = cursor.getString(6);		// packname
			String appIconurl = cursor.getString(7);		// icon url
			String iconCachePath = cursor.getString(8);		// icon cached path
			String appDownloadurl = cursor.getString(9);	// download url
			String developer = cursor.getString(10);		// application's developer
			String savePath = cursor.getString(11);		// apk file save path      
			String fileName = cursor.getString(12);		// apk file name
			int downloadStatus = cursor.getInt(13);			// download status
			int installStatus = cursor.getInt(14);			// install status
			int threadSize = cursor.getInt(15);
			String loginName = cursor.getString(16);
			Long subscriberId= cursor.getLong(17);
			long downloadSize = cursor.getLong(18);			// download application size
			long createDate = cursor.getLong(19);
			Long endDate = cursor.getLong(20);		
			int downloadType = cursor.getInt(21);
			int storeType = cursor.getInt(22);
			Integer errorCode = cursor.getInt(23);
			String genreInfo = cursor.getString(24);
			String sessionId = cursor.getString(25);
			int networkFlag = cursor.getInt(26);
			downloadTask = new DownloadTask(taskId, appId, appName, appSize, appversion, apkversion, appPackname, appIconurl, iconCachePath, appDownloadurl, 
					developer, savePath, fileName, downloadStatus, installStatus, 
					threadSize, loginName, subscriberId, downloadSize, downloadType, storeType, createDate, endDate, errorCode, genreInfo, sessionId, networkFlag);
		}

		cursor.close();
		close(db);
		return downloadTask;
	}

	/*
	 * get downloadTask from db by packageName and apkVersion,and make sure the state is installed
	 */
	@Override
	public DownloadTask getInstalledFinishedDownloadTaskByPackNameAndApkVersion(String apkPackname, String apkVersion){
		printCheck("downloadTask:" + apkPackname);
		SQLiteDatabase db = getReadableDatabase();
		// Adds INSTALLSTATUS 1 to the finished-task lookup; per the method comment, this value
		// marks the task as installed.
		Cursor cursor = db.rawQuery("select * from DownloadTask where APPPACKNAME=? AND APKVERSION=? AND DOWNLOADSTATUS=? AND INSTALLSTATUS=?", new String[]{apkPackname, apkVersion, String.valueOf(6),String.valueOf(1)});
		DownloadTask downloadTask = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			long taskId = cursor.getLong(0);				// taskid
			long appId = cursor.getLong(1);				// appid
			String appName = cursor.getString(2);			// appName
			long appSize = cursor.getLong(3);				// appSize
			String appversion = cursor.getString(4);		// appversion
			String apkversion = cursor.getString(5);		// apkversion
			String appPackname = cursor.getString(6);		// packname
			String appIconurl = cursor.getString(7);		// icon url
			String iconCachePath = cursor.getString(8);		// icon cached path
			String appDownloadurl = cursor.getString(9);	// download url
			String developer = cursor.getString(10);		// application's developer
			String savePath = cursor.getString(11);		// apk file save path      
			String fileName = cursor.getString(12);		// apk file name
			int downloadStatus = cursor.getInt(13);			// download status
			int installStatus = cursor.getInt(14);			// install status
			int threadSize = cursor.getInt(15);
			String loginName = cursor.getString(16);
			Long subscriberId= cursor.getLong(17);
			long downloadSize = cursor.getLong(18);			// download application size
			long createDate = cursor.getLong(19);
			Long endDate = cursor.getLong(20);		
			int downloadType = cursor.getInt(21);
			int storeType = cursor.getInt(22);
			Integer errorCode = cursor.getInt(23);
			String genreInfo = cursor.getString(24);
			String sessionId = cursor.getString(25);
			int networkFlag = cursor.getInt(26);
			downloadTask = new DownloadTask(taskId, appId, appName, appSize, appversion, apkversion, appPackname, appIconurl, iconCachePath, appDownloadurl, 
					developer, savePath, fileName, downloadStatus, installStatus, 
					threadSize, loginName, subscriberId, downloadSize, downloadType, storeType, createDate, endDate, errorCode, genreInfo, sessionId, networkFlag);
		}
		cursor.close();
		close(db);
		// The log covers both no matching row and an empty result; in either case the caller gets
		// null.
		if(downloadTask==null){
			print("******getInstalledFinishedDownloadTaskByPackNameAndApkVersion return null downloadTask! packName:"+apkPackname+"  apkVersion:"+apkVersion);
		}
		return downloadTask;
	}
	/**
	 * Insert Downloading Parts into db.
	 * @param downloadTask
	 */
	public synchronized boolean insertDownloadingThread(DownloadTask downloadTask) {

		printCheck("downloadTask:" + downloadTask.getTaskId());

		// Appends one DownloadingThread row per Part under the task's id; existing rows for the
		// task are not removed, so calling it twice stores a second set of ranges.
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		mSQLiteDatabase.beginTransaction();
		boolean result = false;
		try {
			// Loop to persist relevant information of update tasks into database
			for (Part part : downloadTask.getParts()) {
				// Each range is stored with its current downloaded length, so ranges saved here
				// keep their progress.
				mSQLiteDatabase.execSQL(
						"insert into DownloadingThread(TASKID, STARTPOS, LENGTH, DOWNLOADSIZE) values(?,?,?,?)",
						new Object[] { downloadTask.getTaskId(), part.getBegin(),
								part.getLength(), part.getCurrentLength() });
			}
			mSQLiteDatabase.setTransactionSuccessful();
			// When it returns, it returns true; a failing insert rolls the transaction back and
			// the exception propagates instead.
			result = true;
		} finally {
			mSQLiteDatabase.endTransaction();
		}
		
		close(mSQLiteDatabase);
		return result;
	}

	/**
	 * Update Downloading Part Size by thread id.
	 * @param threadId
	 * @param currentLength
	 */
	public synchronized boolean updateDownloadingThreadSize(long threadId, long currentLength) {

		printCheck("downloadTask:");

		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		boolean returnValue = false;		
		ContentValues args = new ContentValues();

		args.put("DOWNLOADSIZE", currentLength);
		// Targets one range by its THREADID key and returns whether such a row existed.
		returnValue = mSQLiteDatabase.update("DownloadingThread", args, "THREADID" + "=" + threadId, null) > 0;
		
		close(mSQLiteDatabase);
		return returnValue;
	}

	/**
	 *  Update Downloading Parts Size by taskid and startpos.
	 * @param taskid
	 * @param startPos
	 * @param currentLength
	 */
	public synchronized void updateDownloadingThreadSize(long taskid, long startPos, long currentLength) 
	{
		printCheck("downloadTask:" + taskid);

		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();		
		// Same effect as updateDownloadingThreadSize2, but through execSQL, so the caller gets no
		// indication of whether a range matched.
		mSQLiteDatabase.execSQL("update DownloadingThread set DOWNLOADSIZE=? where TASKID=? and STARTPOS=?",
				new Object[] { currentLength, taskid, startPos });
		
		close(mSQLiteDatabase);
	}
	
	/**
	 * Update Downloading Parts Size by taskid and startpos.
	 * @return true/false
	 */
	public synchronized boolean updateDownloadingThreadSize2(long taskId, long startPos, long currentLength) {

		printCheck("downloadTask:" + taskId);

		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		boolean returnValue = false;		
		ContentValues args = new ContentValues();

		args.put("DOWNLOADSIZE", currentLength);
		// A range is identified by its task and start position, which are distinct within a task,
		// and the method returns true when a matching range was updated.
		returnValue = mSQLiteDatabase.update("DownloadingThread", args, "TASKID" + "=" + taskId + " AND " + "STARTPOS" + "=" + startPos, null) > 0;
		
		close(mSQLiteDatabase);
		return returnValue;
	}
	
	/*
	 * Delete DownloadingThread by downloadTask Id.
	 */
	public synchronized void deleteDownloadingThreadByTaskId(long taskId) {

		printCheck("downloadTask:" + taskId);

		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		// Deletes only the ranges; the task row keeps its status and sizes.
		mSQLiteDatabase.execSQL(
				"delete from DownloadingThread where TASKID=?",
				new Object[] { taskId });
		
		close(mSQLiteDatabase);
	}
	
	/**
	 * Parts list for update tasks will be returned for location persisted
	 * records.
	 * @param taskid as downloadTask id 
	 * @return List<Part>
	 */
	public List<Part> getPartsByTaskId(long taskid) {

		printCheck("downloadTask:" + taskid);

		SQLiteDatabase mSQLiteDatabase = getReadableDatabase();
		// Positions 0 to 4 are read as thread id, task id, start, length and downloaded size.
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select * from DownloadingThread where TASKID=?",
				new String[] { String.valueOf(taskid) });

		List<Part> partList = new ArrayList<Part>();
		// Parts are numbered 1, 2, 3 in the order the cursor returns them; the query has no ORDER
		// BY, so this number is not stored and does not come from the table.
		int j = 0;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				long threadId = cursor.getLong(0);
				long tmptaskId = cursor.getLong(1);
				long start = cursor.getLong(2);
				long length =cursor.getLong(3);
				long currentLength = cursor.getLong(4);
				// The stored downloaded size becomes the Part's current length, so a reloaded
				// range carries its saved progress.
				Part part = new Part(start, length, currentLength, tmptaskId, j + 1);
				partList.add(part);
				j++;
			}
		}

		cursor.close();
		close(mSQLiteDatabase);
		return partList;
	}

	/**
	 * Insert one new notifytask into db.
	 * @param notifyTask
	 * @return long
	 */
	public synchronized long insertNotifyTask(NotifyTask notifyTask) {

		// Writes one NotifyTask row and returns the new row id, or -1 if the insert failed.
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		long returnValue = -1;
		ContentValues initialValues = new ContentValues();

		initialValues.put("APPID", notifyTask.getAppId());
		initialValues.put("APPNAME", notifyTask.getAppName());
		initialValues.put("APPSIZE", notifyTask.getAppSize());
		initialValues.put("APPVERSION", notifyTask.getAppVersion());
		initialValues.put("APKVERSION", notifyTask.getApkVersion());
		initialValues.put("APPPACKNAME", notifyTask.getAppPackName());
		initialValues.put("APPICONURL", notifyTask.getAppIconUrl());
		initialValues.put("DEVELOPER", notifyTask.getDeveloper());
		initialValues.put("ACTIONTYPE", notifyTask.getActionType());
		initialValues.put("LOGINNAME", notifyTask.getLoginName());
		initialValues.put("SUBSCRIBERID", notifyTask.getSubscriberId());
		initialValues.put("CREATEDATE", notifyTask.getCreateDate());

		// TASKID is left for the database to assign, as for DownloadTask.
		returnValue = mSQLiteDatabase.insert("NotifyTask","TASKID", initialValues);
		Log.i(TAG, "***insertNotifyTask returnValue:" + returnValue);
		
		close(mSQLiteDatabase);
		return returnValue;
	}
	
	/**
	 * Delete NotifyTask by id
	 * @param taskId as notifytask id
	 * @return int
	 */
	public synchronized int deleteNotifyTask(long taskId) {
		
		SQLiteDatabase mSQLiteDatabase = getWritableDatabase();
		// Returns the number of NotifyTask rows removed, 0 when the id does not exist.
		int result = mSQLiteDatabase.delete("NotifyTask", "TASKID" + "=" + taskId, null);
		close(mSQLiteDatabase);
		return result;
	}
	
	/**
	 *  Get notify task list for query information
	 * @return List<NotifyTask>
	 */
	public List<NotifyTask> getNotifyTasks() {

		SQLiteDatabase mSQLiteDatabase = getReadableDatabase();

		// Returns every stored notify task; an empty table yields an empty list.
		Cursor cursor = mSQLiteDatabase.rawQuery("select * from NotifyTask", null);
		List<NotifyTask> notifyTaskList = new ArrayList<NotifyTask>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// NotifyTask columns are read by position 0 to 12 and must follow the table's
				// column order.
				long taskId = cursor.getLong(0);// taskid
				long appId = cursor.getLong(1);// appid
				String appName = cursor.getString(2);// appName
				long appSize = cursor.getLong(3);// appSize
				String appVersion = cursor.getString(4);// appversion
				String apkVersion = cursor.getString(5);// apkversion
				String appPackName = cursor.getString(6);// packname
				String appIconUrl = cursor.getString(7);// icon url
				String developer = cursor.getString(8);// apk developer's name
				int actionType = cursor.getInt(9);
				String loginName = cursor.getString(10);
				Long subscriberId= cursor.getLong(11);
				long createDate = cursor.getLong(12);
				NotifyTask notifyTask = new NotifyTask(taskId, appId, appName, appSize, appVersion, apkVersion, appPackName, appIconUrl, developer,actionType, 
									loginName, subscriberId, createDate);
				notifyTaskList.add(notifyTask);
			}
		}

		cursor.close();
		close(mSQLiteDatabase);
		return notifyTaskList;
	}


	/**
	 * Debug-level log under TAG.
	 */
	private static void print(String msg) {
		HiLog.d(TAG, msg, 2);
	}
	
	/**
	 * Info-level log under the "downloadCheck" tag, called at the start of most methods with the
	 * task id being handled.
	 */
	private static void printCheck(String msg) {
		HiLog.i("downloadCheck", msg, 2);
	}
}
