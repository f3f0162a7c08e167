/*
 * Cloud reply that adds a count and a list of VideoInfo entries to BaseInfo's status and error.
 */
package com.zalmevik.hitv.hicloud.bean.launcher;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目内容列表(the videos of one category)
 */
public class ContentList extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The count is set separately from videoInfos, and nothing here keeps the two in step.
	 */
	private int count;

	private List<VideoInfo> videoInfos;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<VideoInfo> getVideoInfos() {
		return videoInfos;
	}

	public void setVideoInfos(List<VideoInfo> videoInfos) {
		this.videoInfos = videoInfos;
	}
}
