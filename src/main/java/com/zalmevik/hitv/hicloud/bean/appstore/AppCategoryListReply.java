/*
 * Pairs a total count with the received categories or topics. The count is set on its own and need
 * not equal getList().size(), and the list is created empty on first access.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply bean for a list of categories or topics.
 */
public class AppCategoryListReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private int totalCount;
	private List<AppCategory> list;
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<AppCategory> getList() {
		if (list == null) {
			list = new ArrayList<AppCategory>();
		}
		return list;
	}
}
