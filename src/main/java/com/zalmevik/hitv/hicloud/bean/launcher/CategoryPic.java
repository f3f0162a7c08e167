/*
 * Pairs a category picture URL with its sequence number, which reads 0 until it is set.
 */
package com.zalmevik.hitv.hicloud.bean.launcher;

import java.io.Serializable;

public class CategoryPic  implements Serializable {

	private int PicSeq;
	
	private String categoryPicUrl;

	public int getPicSeq() {
		return PicSeq;
	}

	public void setPicSeq(int picSeq) {
		// Assigns the capitalized field PicSeq, not the parameter.
		PicSeq = picSeq;
	}

	public String getCategoryPicUrl() {
		return categoryPicUrl;
	}

	public void setCategoryPicUrl(String categoryPicUrl) {
		this.categoryPicUrl = categoryPicUrl;
	}
	
	
}
