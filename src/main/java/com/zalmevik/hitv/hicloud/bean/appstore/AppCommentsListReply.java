/*
 * Pairs a total count with a list of comments. The two are set separately, so the count may differ
 * from the list's size, and getList returns an empty list rather than null.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppComments;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply bean for a list of app comments.
 */
public class AppCommentsListReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private int totalCount;
	private List<AppComments> list;
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<AppComments> getList() {
		if (list == null) {
			list = new ArrayList<AppComments>();
		}
		return list;
	}
}
