/*
 * Carries everything the store sends about one app: ids, counts, sizes and price as longs, a set
 * of int codes, boolean flags, descriptive strings and five lists. Most fields have setters only;
 * id, price, versionCode, name, version and packageName can also be read back. Each list is
 * reached through a getter that creates an empty ArrayList on its first call and returns that same
 * list afterwards, so callers fill it in place and never see null.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One app as the store lists or details it.
 */
public class AppInfo implements Serializable {
	/**
	 * Fixed so the serialization id does not change when members are added or removed.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 0 until setId is called, like every numeric field in this bean.
	 */
	private long id;
	private long commentsNumber;
	private long downloadNumber;
	/**
	 * Stored as given with no unit conversion or range check, so a negative value passes through
	 * to getPrice.
	 */
	private long price;
	/**
	 * The three size fields are longs, so values above Integer.MAX_VALUE fit.
	 */
	private long packageSize;
	private long memorySize;
	private long installedSize;
	private int grade;
	private int priceItemId;
	private int storeType;
	/**
	 * Read back through getVersionCode. It is kept apart from the version string, and this class
	 * never checks the two against each other.
	 */
	private int versionCode;
	private int upgradeType;
	private int playMode;
	private int contentRating;
	/**
	 * Stored with no check between the start and end positions.
	 */
	private int keywordStartPos;
	private int keywordEndPos;
	private int rankType;
	/**
	 * All six flags default to false and have no getters here.
	 */
	private boolean passwordFlag;
	private boolean paymentFlag;
	private boolean updateFlag;
	private boolean runFlag;
	private boolean uninstallFlag;
	private boolean manageFlag;
	/**
	 * String fields stay null until set, and the setters store null or empty values as given.
	 */
	private String engineVersion;
	private String name;
	private String version;
	private String developer;
	private String lastUpdateDate;
	private String orderdStatus;
	private String command;
	private String description;
	private String pictureUrl;
	private String downloadUrl;
	private String packageName;
	private String releasenote;
	private String storeName;
	/**
	 * The lists start null and have no setters; they are filled by adding to what their getters
	 * return.
	 */
	private List<String> screenShots;
	private List<String> genres;
	private List<String> permissions;
	private List<String> deviceCode;
	private List<AppScanInfo> appScanInfos;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setCommentsNumber(long commentsNumber) {
		this.commentsNumber = commentsNumber;
	}
	public void setDownloadNumber(long downloadNumber) {
		this.downloadNumber = downloadNumber;
	}
	public long getPrice() {
		return price;
	}
	public void setPrice(long price) {
		this.price = price;
	}
	public void setPackageSize(long packageSize) {
		this.packageSize = packageSize;
	}
	public void setMemorySize(long memorySize) {
		this.memorySize = memorySize;
	}
	public void setInstalledSize(long installedSize) {
		this.installedSize = installedSize;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public void setPriceItemId(int priceItemId) {
		this.priceItemId = priceItemId;
	}
	public void setStoreType(int storeType) {
		this.storeType = storeType;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setUpgradeType(int upgradeType) {
		this.upgradeType = upgradeType;
	}
	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}
	public void setContentRating(int contentRating) {
		this.contentRating = contentRating;
	}
	public void setKeywordStartPos(int keywordStartPos) {
		this.keywordStartPos = keywordStartPos;
	}
	public void setKeywordEndPos(int keywordEndPos) {
		this.keywordEndPos = keywordEndPos;
	}
	public void setRankType(int rankType) {
		this.rankType = rankType;
	}
	public void setPasswordFlag(boolean passwordFlag) {
		this.passwordFlag = passwordFlag;
	}
	public void setPaymentFlag(boolean paymentFlag) {
		this.paymentFlag = paymentFlag;
	}
	public void setUpdateFlag(boolean updateFlag) {
		this.updateFlag = updateFlag;
	}
	public void setRunFlag(boolean runFlag) {
		this.runFlag = runFlag;
	}
	public void setUninstallFlag(boolean uninstallFlag) {
		this.uninstallFlag = uninstallFlag;
	}
	public void setManageFlag(boolean manageFlag) {
		this.manageFlag = manageFlag;
	}
	public void setEngineVersion(String engineVersion) {
		this.engineVersion = engineVersion;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setDeveloper(String developer) {
		this.developer = developer;
	}
	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	public void setOrderdStatus(String orderdStatus) {
		this.orderdStatus = orderdStatus;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setReleasenote(String releasenote) {
		this.releasenote = releasenote;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public List<String> getScreenShots() {
		// Creates the list once; later calls return that same instance, so additions persist in
		// this bean.
		if (screenShots == null) {
			screenShots = new ArrayList<String>();
		}
		return screenShots;
	}
	public List<String> getGenres() {
		if (genres == null) {
			genres = new ArrayList<String>();
		}
		return genres;
	}
	public List<String> getPermissions() {
		if (permissions == null) {
			permissions = new ArrayList<String>();
		}
		return permissions;
	}
	public List<String> getDeviceCode() {
		if (deviceCode == null) {
			deviceCode = new ArrayList<String>();
		}
		return deviceCode;
	}
	public List<AppScanInfo> getAppScanInfos() {
		// Returns the stored list itself, not a copy, so removing from it changes this bean.
		if (appScanInfos == null) {
			appScanInfos = new ArrayList<AppScanInfo>();
		}
		return appScanInfos;
	}
}
