/*
 * Carries a result string and a HistoryPrize list whose getter swaps a null field for a new empty
 * ArrayList.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

import com.zalmevik.hitv.hicloud.bean.appstore.entity.HistoryPrize;

import java.util.ArrayList;
import java.util.List;

public class HistoryPrizeListReply extends AppStoreDataReply {
	private static final long serialVersionUID = -3318581526755984594L;
	private String result;
	private  List<HistoryPrize> historyPrizeList;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public List<HistoryPrize> getHistoryPrizeList() {
		if(historyPrizeList==null){
			historyPrizeList= new ArrayList<HistoryPrize>();
		}
		return historyPrizeList;
	}
	/**
	 * A null argument is kept until the next get replaces it with an empty list.
	 */
	public void setHistoryPrizeList(List<HistoryPrize> historyPrizeList) {
		this.historyPrizeList = historyPrizeList;
	}

	

}
