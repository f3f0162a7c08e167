/*
 * Serializable bean for one recommended item. It holds a numeric id, type and play-mode codes, an
 * object count, a version code, name, picture URL, position code and package name. It also holds
 * the StartParam that says how to start the item; this is the one nested object and is read back
 * through getStartParam.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

/**
 * One recommended item and how to start it.
 */
public class RecommendedInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The int and long fields default to 0 when never set.
	 */
	private long id;
	private int recommendedType;
	private int playMode;
	private int objectCount;
	private int versionCode;
	private String name;
	private String pictureUrl;
	/**
	 * The position code is a string here, while the store activity bean keeps its position code as
	 * an int.
	 */
	private String positionCode;
	private String packageName;
	/**
	 * This is held by reference and stays null until setStartParam is called, so callers of
	 * getStartParam must be ready for null.
	 */
	private StartParam startParam;
	public void setId(long id) {
		this.id = id;
	}
	public void setRecommendedType(int recommendedType) {
		this.recommendedType = recommendedType;
	}
	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}
	public void setObjectCount(int objectCount) {
		this.objectCount = objectCount;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public StartParam getStartParam() {
		return startParam;
	}
	public void setStartParam(StartParam startParam) {
		this.startParam = startParam;
	}
}
