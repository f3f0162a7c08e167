package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

/**
 * A link from an app list to its category or album.
 */
public class Link implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int index;
	/**
	 * Null until setType; it tells whether name and index refer to a category or an album.
	 */
	private LinkType type;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public LinkType getType() {
		return type;
	}
	public void setType(LinkType type) {
		this.type = type;
	}
}
