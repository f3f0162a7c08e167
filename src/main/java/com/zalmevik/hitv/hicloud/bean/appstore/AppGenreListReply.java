/*
 * Pairs a total count with a list of genres. getList creates the list on its first call and keeps
 * returning that same instance afterwards, so additions stay in this reply.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppGenre;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply bean for a list of genres.
 */
public class AppGenreListReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private int totalCount;
	private List<AppGenre> list;
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<AppGenre> getList() {
		if (list == null) {
			list = new ArrayList<AppGenre>();
		}
		return list;
	}
}
