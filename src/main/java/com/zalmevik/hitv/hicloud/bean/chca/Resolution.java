/*
 * Serializable width and height pair of ints.
 */
package com.zalmevik.hitv.hicloud.bean.chca;

import java.io.Serializable;

/**
 * 海报分辨率(one picture size asked for with a ChannelPicInfo)
 */
public class Resolution implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both ints default to 0, so a size that was never set reads as 0 by 0.
	 */
	private int width;

	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
