/*
 * Serializable set of intent parts for starting a recommended item: action, category, class name,
 * data, package, start type, type, store package, and a list of StartKeyValue extras. All the
 * scalar parts are plain strings set by the caller. The extras list is created lazily by its
 * getter.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How a recommended item is started (an intent's parts).
 */
public class StartParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String action;
	private String category;
	private String className;
	private String data;
	private String packageName;
	private String startType;
	private String type;
	private String storePackageName;
	private List<StartKeyValue> startKeyValue;
	public void setAction(String action) {
		this.action = action;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setStartType(String startType) {
		this.startType = startType;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setStorePackageName(String storePackageName) {
		this.storePackageName = storePackageName;
	}
	/**
	 * This never returns null. The first call creates an empty ArrayList and stores it in the
	 * field, so callers add extras to the returned list directly and later calls see them. There
	 * is no setter, so this list is the only way extras get in.
	 */
	public List<StartKeyValue> getStartKeyValue() {
		if (startKeyValue == null) {
			startKeyValue = new ArrayList<StartKeyValue>();
		}
		return startKeyValue;
	}
}
