/*
 * A plain holder: each getter returns what its setter last stored, or 0 or null before any set.
 * Because it inherits every AppUpdateInfo field, one object carries both the caller's parameters
 * and the local version data.
 */
package tv.quaritix.android.appupdate.bean;

/**
 * AppUpdateApiImpl为每次升级请求填写的内部参数：AppUpdateInfo加上图标资源id和本地版本。
 */
public class AppInternalInfo extends AppUpdateInfo {
	private int appIconResid;
	private int localVersionCode;
	private String localVersionName;

	public int getAppIconResid() {
		return appIconResid;
	}

	public void setAppIconResid(int appIconResid) {
		this.appIconResid = appIconResid;
	}

	public int getLocalVersionCode() {
		return localVersionCode;
	}

	public void setLocalVersionCode(int localVersionCode) {
		this.localVersionCode = localVersionCode;
	}

	public String getLocalVersionName() {
		return localVersionName;
	}

	public void setLocalVersionName(String localVersionName) {
		this.localVersionName = localVersionName;
	}
}
