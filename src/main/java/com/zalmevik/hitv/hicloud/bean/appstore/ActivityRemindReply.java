/*
 * Carries the result string and the reward entries. getList creates an empty list on its first
 * call and then returns that same list, never null.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.RewardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply bean for the activity reminders.
 */
public class ActivityRemindReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private String result;
	private List<RewardInfo> list;
	public void setResult(String result) {
		this.result = result;
	}
	public List<RewardInfo> getList() {
		if (list == null) {
			list = new ArrayList<RewardInfo>();
		}
		return list;
	}
}
