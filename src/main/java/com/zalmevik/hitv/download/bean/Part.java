/*
 * Plain value object for one segment. Only currentLength can change after construction, and the
 * task id and part number together form the segment's name.
 */
package com.zalmevik.hitv.download.bean;

/**
 * 下载任务的一个分段：从begin起length个字节，已下载currentLength个字节
 */
public class Part {
	private long begin;
	private long length;
	// 由分段线程写入，其他线程读取进度
	private volatile long currentLength;
	private long taskId;
	private int partNo;

	public Part(long begin, long length, long currentLength, long taskId, int partNo) {
		this.begin = begin;
		this.length = length;
		this.currentLength = currentLength;
		this.taskId = taskId;
		this.partNo = partNo;
	}

	public long getBegin() {
		return begin;
	}

	public long getLength() {
		return length;
	}

	public long getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(long currentLength) {
		this.currentLength = currentLength;
	}

	public long getTaskId() {
		return taskId;
	}

	public String getPartName() {
		// Example: task 42, part 3 gives "42_3", so names are unique within a task only as long as
		// its part numbers are.
		return taskId + "_" + partNo;
	}
}
