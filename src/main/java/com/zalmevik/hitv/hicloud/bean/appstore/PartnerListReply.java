/*
 * Pairs a total count with the partner entries. The count is set separately from the list, and
 * getList creates an empty list on first access rather than returning null.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.Partner;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply bean for a list of partners (store types).
 */
public class PartnerListReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private int totalCount;
	private List<Partner> list;
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<Partner> getList() {
		if (list == null) {
			list = new ArrayList<Partner>();
		}
		return list;
	}
}
