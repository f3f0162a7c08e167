/*
 * Serializable record of three strings: a message id, a property and a channel.
 */
package com.zalmevik.hitv.hicloud.bean.message;

import java.io.Serializable;

/**
 * 推送消息(a pushed message as reported back: its id, property and channel)
 */
public class HiMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All three fields start null. The class does not override equals, so two instances with the
	 * same id are still different objects.
	 */
	private String id;

	private String property;

	private String channel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
