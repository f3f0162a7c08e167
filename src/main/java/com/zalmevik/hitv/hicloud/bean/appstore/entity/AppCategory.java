/*
 * Describes one app category with its id, name, icon, promotion picture, type, app count, child
 * flag and list mode. Fields have no access modifier, so classes in the same package can read and
 * write them directly, bypassing the getters and setters.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

/**
 * 分类信息
 */
public class AppCategory implements Serializable{
	private static final long serialVersionUID = 5165424316817510020L;
	 /**
	  * Held as a long, unlike the int appCount and listMode.
	  */
	 long categoryId;
	 String categoryName;
	 String categoryIcon;
	 String categoryPromotionPic;
     String categoryType;
     int appCount;
	 /**
	  * Explicitly false, matching the boolean default, so a category reads as having no children
	  * until setHasChild(true).
	  */
	 boolean hasChild=false;
	 int  listMode;
	public long getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getCategoryIcon() {
		return categoryIcon;
	}
	public void setCategoryIcon(String categoryIcon) {
		this.categoryIcon = categoryIcon;
	}
	public String getCategoryPromotionPic() {
		return categoryPromotionPic;
	}
	public void setCategoryPromotionPic(String categoryPromotionPic) {
		this.categoryPromotionPic = categoryPromotionPic;
	}
	public String getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}
	public int getAppCount() {
		return appCount;
	}
	public void setAppCount(int appCount) {
		this.appCount = appCount;
	}
	public boolean isHasChild() {
		return hasChild;
	}
	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}
	public int getListMode() {
		return listMode;
	}
	public void setListMode(int listMode) {
		this.listMode = listMode;
	}



}
