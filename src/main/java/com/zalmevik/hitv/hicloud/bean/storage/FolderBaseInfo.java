package com.zalmevik.hitv.hicloud.bean.storage;

import java.io.Serializable;

/**
 * 字段和含义cloudfile的简介接口输出
 */
public class FolderBaseInfo implements Serializable{

	/**
	 * Fixed serialization id. Changing it makes older serialized instances fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8676256198085148090L;
	
	//文件夹的描述信息
	private String folderMeta;
	//文件夹的类型(可不开放)
	private String folderType;
	//文件夹的图标Url
	private String folderPicUrl;
	
	/**
	 * @return the folderMeta
	 */
	public String getFolderMeta() {
		// This is the folder counterpart of FileBaseInfo. All three values are plain strings and
		// stay null until set.
		return folderMeta;
	}
	/**
	 * @param folderMeta the folderMeta to set
	 */
	public void setFolderMeta(String folderMeta) {
		this.folderMeta = folderMeta;
	}
	/**
	 * @return the folderType
	 */
	public String getFolderType() {
		return folderType;
	}
	/**
	 * @param folderType the folderType to set
	 */
	public void setFolderType(String folderType) {
		this.folderType = folderType;
	}
	/**
	 * @return the folderPicUrl
	 */
	public String getFolderPicUrl() {
		return folderPicUrl;
	}
	/**
	 * @param folderPicUrl the folderPicUrl to set
	 */
	public void setFolderPicUrl(String folderPicUrl) {
		this.folderPicUrl = folderPicUrl;
	}
	
}
