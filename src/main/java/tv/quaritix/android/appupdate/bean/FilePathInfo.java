/*
 * Holds a download directory and its disk type, both stored unchecked; diskType stays 0, neither
 * listed type, until it is set.
 */
package tv.quaritix.android.appupdate.bean;

/**
 * 下载目录（以"/"结尾）和磁盘类型：1 flash，2 SD卡。
 */
public class FilePathInfo {
	private String filePath;
	private int diskType;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getDiskType() {
		return diskType;
	}

	public void setDiskType(int diskType) {
		this.diskType = diskType;
	}
}
