/*
 * Binds the downloading status value to a state with no extra behaviour on entry or exit.
 */
package com.zalmevik.hitv.download.bean.state;

import com.zalmevik.hitv.download.bean.DownloadTask;

/**
 * 任务状态：下载中
 */
public class Downloading extends TaskState {
	public Downloading() {
		super(DownloadTask.STATUSDOWNLOADING, "Downloading");
	}
}
