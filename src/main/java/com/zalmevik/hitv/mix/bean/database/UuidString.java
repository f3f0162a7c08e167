package com.zalmevik.hitv.mix.bean.database;

/**
 * Data of the uuid reply: the uuid a QR login is tied to.
 */
public class UuidString {
	String uuid;

	public String getUuid() {
		return uuid;
	}
}
