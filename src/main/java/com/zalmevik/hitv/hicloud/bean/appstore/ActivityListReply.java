/*
 * Carries the result string, the two entry URLs and the activity list. Only the list can be read
 * back here. It is created empty on first access, so getList never returns null and parsers can
 * append straight to it.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppStoreActivityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply bean for the activity list and the credits-center and history entry URLs.
 */
public class ActivityListReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private String result;
	private String centerUrl;
	private String historyUrl;
	private List<AppStoreActivityInfo> list;
	public void setResult(String result) {
		this.result = result;
	}
	public void setCenterUrl(String centerUrl) {
		this.centerUrl = centerUrl;
	}
	public void setHistoryUrl(String historyUrl) {
		this.historyUrl = historyUrl;
	}
	public List<AppStoreActivityInfo> getList() {
		if (list == null) {
			list = new ArrayList<AppStoreActivityInfo>();
		}
		return list;
	}
}
