/*
 * Pairs a stored status value with a display name. The two hooks do nothing here, and subclasses
 * may override them.
 */
package com.zalmevik.hitv.download.bean.state;

import com.zalmevik.hitv.download.bean.DownloadTask;

/**
 * 下载任务状态，状态值即数据库中的DOWNLOADSTATUS
 */
public class TaskState {
	private final int stateValue;
	private final String name;

	public TaskState(int stateValue, String name) {
		this.stateValue = stateValue;
		this.name = name;
	}

	/** 任务进入本状态时调用 */
	public void init(DownloadTask downloadTask) {
	}

	/** 任务离开本状态时调用 */
	public void destory(DownloadTask downloadTask) {
	}

	public int getStateValue() {
		return stateValue;
	}

	@Override
	public String toString() {
		// A state named "Ready" with value v prints as "Ready(v)".
		return name + "(" + stateValue + ")";
	}
}
