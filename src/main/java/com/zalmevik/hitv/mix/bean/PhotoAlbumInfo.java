/*
 * Album model that holds a list of moments and keeps picture and message counts derived from their
 * moment types: type 0 counts as a picture and type 1 as a message. Both counts start at -1 until
 * setmList or add recomputes them.
 */
package com.zalmevik.hitv.mix.bean;

import com.zalmevik.hitv.mix.bean.database.Moment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumInfo implements Serializable {

	private static final long serialVersionUID = -8620963131360222144L;
	private String picDes = "";// 图片描述
	private String author = "";// 作者
	private int picNum = -1;//图片数量
	private int msgNum = -1;//信息数量
	private boolean hasNew = false;//是否是新的图片
	private boolean isLast = false;
	private String albumName;
	private List<Moment> mList = new ArrayList<Moment>();

	private String tag;

	public PhotoAlbumInfo() {
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String name) {
		this.albumName = name;
	}

	public String getPicDes() {
		return picDes;
	}

	public void setPicDes(String picDes) {
		this.picDes = picDes;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getPicNum() {
		return picNum;
	}

	public void setPicNum(int picNums) {
		this.picNum = picNums;
	}

	public int getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(int msgNums) {
		this.msgNum = msgNums;
	}

	public List<Moment> getmList() {
		return mList;
	}

	/**
	 * Keeps the caller's list object and recounts from zero; other types count toward neither,
	 * e.g. types 0, 1, 1, 2 give picNum 1 and msgNum 2.
	 */
	public void setmList(List<Moment> list) {
		picNum = 0;
		msgNum = 0;
		this.mList = list;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getMomentType() == 1) {
				msgNum++;
			}
			if(list.get(i).getMomentType() == 0){
				picNum++;
			}
		}
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isHasNew() {
		return hasNew;
	}

	public void setHasNew(boolean hasNew) {
		this.hasNew = hasNew;
	}
	
	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}
	
	/**
	 * Puts the other album's moments in front, sets hasNew and recounts over the merged list. The
	 * reset happens inside the loop at index 0, so an empty merged list leaves the old counts and
	 * hasNew unchanged.
	 */
	public void add(PhotoAlbumInfo album){
		mList.addAll(0, album.getmList());
		for (int i = 0; i < mList.size(); i++) {
			if (i == 0) {
				this.setHasNew(true);
				msgNum = 0;
				picNum = 0;
			}
			if(mList.get(i).getMomentType() == 1){
				msgNum++;
			}
			if(mList.get(i).getMomentType() == 0){
				picNum++;
			}
		}
	}
}
