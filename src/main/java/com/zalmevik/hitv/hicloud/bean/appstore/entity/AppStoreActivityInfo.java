/*
 * Holds one store activity as a plain serializable bean: its name, target URL, picture, package
 * name, position code and type. The caller fills each value through its setter.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

/**
 * One store activity.
 */
public class AppStoreActivityInfo implements Serializable {
	/**
	 * The serial version is fixed, so Java serialization accepts stored or passed copies of this
	 * bean as long as the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String activityName;
	private String activityUrl;
	private String activityPicture;
	private String packageName;
	private int positionCode;
	private int activityType;
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}
	public void setActivityPicture(String activityPicture) {
		this.activityPicture = activityPicture;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setPositionCode(int positionCode) {
		this.positionCode = positionCode;
	}
	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}
}
