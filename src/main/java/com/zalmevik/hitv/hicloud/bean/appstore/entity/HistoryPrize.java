/*
 * Serializable record of one prize won earlier. It holds the prize id and name, the activity it
 * came from and when, free text info and an integer status.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

/**
 * One prize won in the past.
 */
public class HistoryPrize implements Serializable {
	private static final long serialVersionUID = 1L;
	private String prizeId;
	private String activityName;
	/**
	 * The time is kept as whatever string the caller sets. Nothing here parses or checks it.
	 */
	private String activityTime;
	private String prizeName;
	private String info;
	private int status;
	public void setPrizeId(String prizeId) {
		this.prizeId = prizeId;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}
	public String getPrizeName() {
		return prizeName;
	}
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
