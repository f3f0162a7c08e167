/*
 * Holds a category list response: a count, a cpCode and the category entries, on top of whatever
 * BaseInfo carries.
 */
package com.zalmevik.hitv.hicloud.bean.launcher;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;
import java.util.List;

public class CategoryList extends BaseInfo  implements Serializable {

	private int count;
	
	private String cpCode;
	
	private List<CategoryInfo> CategoryInfos;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCpCode() {
		return cpCode;
	}

	public void setCpCode(String cpCode) {
		this.cpCode = cpCode;
	}

	public List<CategoryInfo> getCategoryInfos() {
		return CategoryInfos;
	}

	public void setCategoryInfos(List<CategoryInfo> categoryInfos) {
		// The field's capitalized name differs from the parameter's, so this plain assignment sets
		// the field without needing a this prefix.
		CategoryInfos = categoryInfos;
	}
	
	
}
