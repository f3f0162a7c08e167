/*
 * Serializable record for one cloud storage object: its ids, its type, the folder it sits in,
 * nested file, folder and extended detail objects, and a list of media entries. Each getter
 * returns the stored reference as it is and each setter replaces it without copying, so callers
 * share the nested objects and the list with this record. Any field left unset reads back as null.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import java.io.Serializable;
import java.util.List;

/**
 * 字段和含义cloudfile基本信息输出
 */
public class FileInfo implements Serializable{

	/**
	 * Fixed serial version, so serialized instances stay readable only while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 5740498535273694416L;
	
	private String objectId;
	
	//文件的类型
	private String objectType;
	
	private String objectMetaId;
	
	//文件夹的id号
	private String folderId;
	
	
	/**
	 * 文件的基础信息，主要有文件的描述信息，文件的类型，图标Url
	 */	
	private FileBaseInfo fileBaseInfo;
	
	/**
	 * 文录的基础信息，主要有文件夹的描述信息，文件夹的类型，图标Url
	 */	
	private FolderBaseInfo folderBaseInfo;
	
	/**
	 * 文件的扩展信息
	 */
	private FileExternInfo fileExternInfo;
	
	/**
	 * Can hold several media entries; the setter keeps the caller's list itself, so later changes
	 * to that list show through getMediaInfos.
	 */
	private List<FileMediaInfo> mediaInfos;
	

	public List<FileMediaInfo> getMediaInfos() {
		return mediaInfos;
	}
	
	public void setMediaInfos(List<FileMediaInfo> mediaInfos) {
		this.mediaInfos = mediaInfos;
	}
	
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * @return the fileBaseInfo
	 */
	public FileBaseInfo getFileBaseInfo() {
		return fileBaseInfo;
	}
	
	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
	/**
	 * @param fileBaseInfo the fileBaseInfo to set
	 */
	public void setFileBaseInfo(FileBaseInfo fileBaseInfo) {
		this.fileBaseInfo = fileBaseInfo;
	}
	
	/**
	 * @return the folderBaseInfo
	 */
	public FolderBaseInfo getFolderBaseInfo() {
		return folderBaseInfo;
	}
	/**
	 * @param folderBaseInfo the folderBaseInfo to set
	 */
	public void setFolderBaseInfo(FolderBaseInfo folderBaseInfo) {
		this.folderBaseInfo = folderBaseInfo;
	}
	
	/**
	 * @return fileExternInfo
	 */
	public FileExternInfo getFileExternInfo() {
		return fileExternInfo;
	}
	/**
	 * @param fileExternInfo the fileExternInfo to set
	 */
	public void setFileExternInfo(FileExternInfo fileExternInfo) {
		this.fileExternInfo = fileExternInfo;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectMetaId() {
		return objectMetaId;
	}

	public void setObjectMetaId(String objectMetaId) {
		this.objectMetaId = objectMetaId;
	}
	
}
