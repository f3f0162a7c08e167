/*
 * One video as a reply object: BaseInfo's status and error plus a long object id, a name and a
 * picture URL.
 */
package com.zalmevik.hitv.hicloud.bean.launcher;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;

/**
 * 视频信息(one video of the catalogue)
 */
public class VideoInfo extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a primitive long, so it reads 0 when never set.
	 */
	private long objectId;

	private String name;

	/**
	 * The picture URL is kept as text and is not checked.
	 */
	private String picUrl;

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
