/*
 * Binds the finished status value; DownloadContext tests for this class to decide that a task is
 * done.
 */
package com.zalmevik.hitv.download.bean.state;

import com.zalmevik.hitv.download.bean.DownloadTask;

/**
 * 任务状态：下载完成
 */
public class Finished extends TaskState {
	public Finished() {
		super(DownloadTask.STATUSFINISH, "Finished");
	}
}
