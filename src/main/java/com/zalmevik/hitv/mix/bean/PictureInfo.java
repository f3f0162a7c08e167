package com.zalmevik.hitv.mix.bean;

import java.io.Serializable;

/**
 * A local picture of a placeholder moment: a drawable and its order among the local pictures.
 */
public class PictureInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int drawableRes;
	/**
	 * Position among the local pictures; stays 0 until setOrder is called.
	 */
	private int order;

	public PictureInfo() {
	}

	public PictureInfo(int drawableRes) {
		this.drawableRes = drawableRes;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
