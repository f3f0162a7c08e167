/*
 * Pairs a total count with the recommended items. The count need not match the list's size, and
 * getList creates an empty list on demand, so it never returns null.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.RecommendedInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply bean for a list of recommended items.
 */
public class RecommendedListReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private int totalCount;
	private List<RecommendedInfo> list;
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<RecommendedInfo> getList() {
		if (list == null) {
			list = new ArrayList<RecommendedInfo>();
		}
		return list;
	}
}
