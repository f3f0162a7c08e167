/*
 * Serializable pair of a picture's name and its URL, both plain strings set by the caller.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

/**
 * One picture, e.g. a startup picture.
 */
public class PictureInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pictureName;
	/**
	 * The URL is kept as a string; nothing here parses or validates it.
	 */
	private String pictureUrl;
	public String getPictureName() {
		return pictureName;
	}
	public void setPictureName(String pictureName) {
		this.pictureName = pictureName;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
}
