/*
 * Plain holder that pairs one album category with its list of albums and a badge text and image.
 * It extends ErrorInfo and adds no logic of its own.
 */
package com.zalmevik.hitv.mix.bean;

import android.graphics.drawable.Drawable;

import com.zalmevik.hitv.mix.activity.basic.AlbumHomePager;

import java.util.List;

public class TagItemInfo extends ErrorInfo{

	private static final long serialVersionUID = -6205023497721721031L;
	private String tagText;// 角标文本
	private List<PhotoAlbumInfo> albumList;// 相册列表
	private Drawable tagImg;// 角标图片
	private AlbumHomePager.AlbumCategory tag;

	public String getTagText() {
		return tagText;
	}

	public void setTagText(String tagText) {
		this.tagText = tagText;
	}

	public Drawable getTagImg() {
		return tagImg;
	}

	public void setTagImg(Drawable tagImg) {
		this.tagImg = tagImg;
	}

	public List<PhotoAlbumInfo> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<PhotoAlbumInfo> albumList) {
		this.albumList = albumList;
	}

	public AlbumHomePager.AlbumCategory getTag() {
		return tag;
	}

	public void setTag(AlbumHomePager.AlbumCategory tag) {
		this.tag = tag;
	}

}
