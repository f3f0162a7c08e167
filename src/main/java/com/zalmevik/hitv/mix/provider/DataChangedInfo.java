package com.zalmevik.hitv.mix.provider;

/**
 * What a data manager tells its observers: the changed data and the kind of change ("update",
 * "fresh", "mobiledelete", "TVdelete", "updatedatabases").
 */
public class DataChangedInfo {
	/**
	 * Any object; its class depends on the sender, so readers have to cast it.
	 */
	private Object data;
	private String type;

	public DataChangedInfo(Object data, String type, Object extra) {
		this.data = data;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
