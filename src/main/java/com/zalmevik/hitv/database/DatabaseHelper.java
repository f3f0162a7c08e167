/*
 * Opens the download database file and builds its schema the first time. SQLiteOpenHelper calls
 * onCreate only when the file does not exist yet. The task table, its unique index and the notify
 * table come from SQL held in DownloadTask and NotifyTask, while the segment table is defined
 * here.
 */
package com.zalmevik.hitv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.remoteservice.bean.NotifyTask;

/**
 * 下载插件数据库：DownloadTask、DownloadingThread、NotifyTask三张表
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "hitvdownload.db";
	private static final int DATABASE_VERSION = 1;

	// 列顺序与DbServiceImpl按位置读取的顺序一致
	private static final String TABLE_DOWNLOADINGTHREAD_CREATSTR = "Create TABLE DownloadingThread("
			+ "[THREADID] integer primary key autoincrement,[TASKID] integer NOT NULL,[STARTPOS] integer NOT NULL,"
			+ "[LENGTH] integer NOT NULL,[DOWNLOADSIZE] integer NOT NULL DEFAULT 0)";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DownloadTask.TABLE_DOWNLOADTASK_CREATSTR);
		// Runs after the task table statement, since an index can only be created on a table that
		// already exists.
		db.execSQL(DownloadTask.DOWNLOADTASK_UNIQUEINDEX);
		db.execSQL(TABLE_DOWNLOADINGTHREAD_CREATSTR);
		db.execSQL(NotifyTask.TABLE_NOTIFYTASK_CREATSTR);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
