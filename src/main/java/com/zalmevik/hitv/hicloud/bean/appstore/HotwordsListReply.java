/*
 * Pairs a total count with the hot words as plain strings. getList never returns null; it creates
 * an empty list on its first call.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply bean for the hot search words.
 */
public class HotwordsListReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private int totalCount;
	private List<String> list;
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<String> getList() {
		if (list == null) {
			list = new ArrayList<String>();
		}
		return list;
	}
}
