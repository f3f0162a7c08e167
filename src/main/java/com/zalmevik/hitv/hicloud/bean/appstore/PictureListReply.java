/*
 * Pairs a total count with a list of pictures. getList returns the stored list itself and creates
 * it empty on first access, so callers add to it in place.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.PictureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply bean for a list of pictures.
 */
public class PictureListReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private int totalCount;
	private List<PictureInfo> list;
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<PictureInfo> getList() {
		if (list == null) {
			list = new ArrayList<PictureInfo>();
		}
		return list;
	}
}
