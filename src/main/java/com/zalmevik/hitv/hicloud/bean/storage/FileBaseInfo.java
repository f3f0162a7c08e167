package com.zalmevik.hitv.hicloud.bean.storage;

import java.io.Serializable;

/**
 * 字段和含义cloudfile的简介接口输出
 */
public class FileBaseInfo implements Serializable{
	/**
	 * Fixed serialization id. Keep it, or older serialized instances fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 4417078057350020690L;
	//文件的描述信息
	private String fielMeta;
	//文件的类型
	private String fileType;
	//文件的图标地址
	private String filePicUrl;
	
	/**
	 * @return the fielMeta
	 */
	public String getFielMeta() {
		return fielMeta;
	}
	/**
	 * @param fielMeta the fielMeta to set
	 */
	public void setFielMeta(String fielMeta) {
		this.fielMeta = fielMeta;
	}
	/**
	 * @return the fileType
	 */
	public String getFileType() {
		return fileType;
	}
	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	/**
	 * @return the filePicUrl
	 */
	public String getFilePicUrl() {
		return filePicUrl;
	}
	/**
	 * @param filePicUrl the filePicUrl to set
	 */
	public void setFilePicUrl(String filePicUrl) {
		this.filePicUrl = filePicUrl;
	}
	
	
}
