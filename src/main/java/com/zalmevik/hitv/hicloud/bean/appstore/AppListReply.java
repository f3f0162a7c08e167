/*
 * Carries a page of apps with its total count, a list of links and a banner picture. Both list
 * getters create an empty list on their first call and return the stored list itself, so callers
 * add to it in place. The banner has a setter but no getter here.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppInfo;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.Link;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply bean for a list of apps, with its paging total, its category/album links and banner.
 */
public class AppListReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private int totalCount;
	private List<AppInfo> list;
	private List<Link> links;
	private String bannerPic;
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<AppInfo> getList() {
		if (list == null) {
			list = new ArrayList<AppInfo>();
		}
		return list;
	}
	public List<Link> getLinks() {
		if (links == null) {
			links = new ArrayList<Link>();
		}
		return links;
	}
	public void setBannerPic(String bannerPic) {
		this.bannerPic = bannerPic;
	}
}
