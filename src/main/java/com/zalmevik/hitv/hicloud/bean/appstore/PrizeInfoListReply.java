/*
 * Carries a result string, a PrizeInfo list and a totalNum count; the list getter never returns
 * null.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.PrizeInfo;

import java.util.ArrayList;
import java.util.List;

public class PrizeInfoListReply extends AppStoreDataReply {
	private static final long serialVersionUID = 379059270597003111L;
	private String result;
	private  List<PrizeInfo> prizeInfoList;
	/**
	 * Stored apart from the list and never compared with its size, so the two can differ.
	 */
	private int totalNum;

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * The created list is stored, so caller edits persist.
	 */
	public List<PrizeInfo> getPrizeInfoList() {
		if(prizeInfoList==null){
			prizeInfoList= new ArrayList<PrizeInfo>();
		}
		return prizeInfoList;
	}
	public void setPrizeInfoList(List<PrizeInfo> prizeInfoList) {
		this.prizeInfoList = prizeInfoList;
	}

	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	
}
