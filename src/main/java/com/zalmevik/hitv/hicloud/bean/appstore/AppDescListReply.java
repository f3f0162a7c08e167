/*
 * Holds a total count and a list of app descriptions. The count has a setter but no getter here,
 * and getList creates an empty list on first use.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply bean for a list of app descriptions.
 */
public class AppDescListReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private int totalCount;
	private List<AppDescription> list;
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<AppDescription> getList() {
		if (list == null) {
			list = new ArrayList<AppDescription>();
		}
		return list;
	}
}
