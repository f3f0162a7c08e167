/*
 * Serializable key, value and type triple; StartParam keeps these in its startKeyValue list.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

/**
 * One extra of a start parameter.
 */
public class StartKeyValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String value;
	/**
	 * The type is a free string, and nothing here checks the value against it.
	 */
	private String type;
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setType(String type) {
		this.type = type;
	}
}
