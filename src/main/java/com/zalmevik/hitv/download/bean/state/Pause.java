/*
 * Binds the pending status value, so a stored STATUSPENDING maps to this state.
 */
package com.zalmevik.hitv.download.bean.state;

import com.zalmevik.hitv.download.bean.DownloadTask;

/**
 * 任务状态：暂停
 */
public class Pause extends TaskState {
	public Pause() {
		super(DownloadTask.STATUSPENDING, "Pause");
	}
}
