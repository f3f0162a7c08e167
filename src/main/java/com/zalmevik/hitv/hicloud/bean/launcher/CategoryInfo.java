/*
 * Serializable category entry: a string id, a display name and a list of CategoryPic pictures.
 */
package com.zalmevik.hitv.hicloud.bean.launcher;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目信息(one category of a CP's catalogue)
 */
public class CategoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is a string, so compare it with equals.
	 */
	private String categoryId;

	private String categoryName;

	/**
	 * The list is stored and returned by reference, not copied, so changes made through
	 * getCategoryPics alter this object. It is null until set.
	 */
	private List<CategoryPic> categoryPics;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<CategoryPic> getCategoryPics() {
		return categoryPics;
	}

	public void setCategoryPics(List<CategoryPic> categoryPics) {
		this.categoryPics = categoryPics;
	}
}
