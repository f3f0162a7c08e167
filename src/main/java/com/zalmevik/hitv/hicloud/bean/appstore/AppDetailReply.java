/*
 * Wraps one AppInfo. getData returns null until setData is called, unlike the list replies, which
 * create empty lists.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppInfo;

/**
 * Reply bean for one app's details.
 */
public class AppDetailReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private AppInfo data;
	public AppInfo getData() {
		return data;
	}
	public void setData(AppInfo data) {
		this.data = data;
	}
}
