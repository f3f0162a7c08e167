/*
 * Carries an app's package name, description, name, version, last update time and poster URL, all
 * as strings. Only the description has a getter here; the rest are set-only.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

/**
 * Description of one app.
 */
public class AppDescription implements Serializable {
	private static final long serialVersionUID = 1L;
	private String packageName;
	private String description;
	private String name;
	private String version;
	/**
	 * A String rather than a number, so no date parsing happens in this bean.
	 */
	private String lastUpdateTime;
	private String posterUrl;
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}
}
