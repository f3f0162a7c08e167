package com.zalmevik.hitv.mix.bean.database;

import java.io.Serializable;

/**
 * One stored size of a picture: objectId (appended to the picture's dl), size and type.
 */
public class ImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Type of the full-size picture of a group. */
	public static final String TYPE_ORIGINAL = "original";
	String objectId;
	String size;
	String type;

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isOrignal() {
		// The match ignores case, so "Original" also counts; a null type gives false.
		return TYPE_ORIGINAL.equalsIgnoreCase(type);
	}
}
