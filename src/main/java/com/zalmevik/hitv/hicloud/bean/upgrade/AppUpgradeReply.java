package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

/**
 * Reply of the app update check: updateFlag 0 = no update, 1 = update, 2 = forced update, with
 * the new version's code, name, description, download URL and size in bytes.
 */
public class AppUpgradeReply extends ReplyInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * Only 0, 1 and 2 have a meaning. It is 0 until set, which reads as "no update".
	 */
	private int updateFlag;
	private int versionCode;
	private String versionName;
	private String desc;
	private String downloadUrl;
	/**
	 * A long, so sizes past Integer.MAX_VALUE bytes (about 2 GiB) still fit.
	 */
	private long size;

	public int getUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
