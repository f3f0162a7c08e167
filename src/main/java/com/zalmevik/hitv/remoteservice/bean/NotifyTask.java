/*
 * Holds one download, install or uninstall report record and the SQLite table it maps to. The
 * column-name constants match the bracketed columns of the CREATE statement, and the int action
 * codes fill actionType. A record is built either through the full constructor or through the
 * no-argument constructor plus setters, which is how RemoteService.addNotifyTask fills it before
 * storing it through DbService.
 */
package com.zalmevik.hitv.remoteservice.bean;

/**
 * 上报的notify Task对象表，定义下载/卸载的上报实体类
 */
public class NotifyTask {
	
	/**
	 * Must stay equal to the table name written inside TABLE_NOTIFYTASK_CREATSTR, since the CREATE
	 * string hard-codes "NotifyTask" rather than using this constant.
	 */
	public static final String TABLE_NAME = "NotifyTask";
	/**
	 * Column names: each value is the exact bracketed column name in the CREATE statement, so a
	 * rename must change both places.
	 */
	public final static String TASKID = "TASKID";
	public final static String APPID = "APPID";
	public final static String APPNAME = "APPNAME";
	public final static String APPSIZE = "APPSIZE";
	public final static String APPVERSION = "APPVERSION";
	public final static String APKVERSION = "APKVERSION";
	public final static String APPPACKNAME = "APPPACKNAME";
	public final static String APPICONURL = "APPICONURL";
	public final static String DEVELOPER = "DEVELOPER";
	public final static String ACTIONTYPE = "ACTIONTYPE";
	public final static String LOGINNAME = "LOGINNAME";
	public final static String SUBSCRIBERID = "SUBSCRIBERID";
	public final static String CREATEDATE = "CREATEDATE";
	public final static String VERSIONCODE = "VERSIONCODE";
	/**
	 * TASKID is the primary key with ON CONFLICT ROLLBACK, so inserting a row whose TASKID already
	 * exists aborts and rolls back the whole enclosing transaction instead of replacing the row.
	 * Only APKVERSION, DEVELOPER, LOGINNAME and SUBSCRIBERID accept null; a null name, version,
	 * package or icon URL makes the insert fail.
	 */
	public static final String TABLE_NOTIFYTASK_CREATSTR = "Create TABLE NotifyTask([TASKID] integer NOT NULL,[APPID] integer NOT NULL,[APPNAME] varchar(100) NOT NULL,[APPSIZE] integer NOT NULL,[APPVERSION] varchar(50) NOT NULL,[APKVERSION] varchar(50),[APPPACKNAME] varchar(128) NOT NULL,[APPICONURL] varchar(128) NOT NULL,[DEVELOPER] varchar(100),[ACTIONTYPE] integer NOT NULL,[LOGINNAME] varchar(64),[SUBSCRIBERID] integer,[CREATEDATE] integer NOT NULL,Primary Key(TASKID) ON CONFLICT Rollback)";
	/**
	 * @Field ActionType for A.download start A.cancel B.pause C.resume D.finish
	 *        B.install start B.install finish C.uninstall finish
	 */
	public final static int DOWNLOADSTART = 0;
	/**
	 * Action codes run consecutively from 0 (DOWNLOADSTART) to 7 (UNINSTALLFINISH) and are stored
	 * unchanged in the integer ACTIONTYPE column.
	 */
	public final static int DOWNLOADCANCEL = 1;
	public final static int DOWNLOADPAUSE = 2;
	public final static int DOWNLOADRESUME = 3;
	public final static int DOWNLOADFINISH = 4;
	public final static int INSTALLSTART = 5;
	public final static int INSTALLFINISH = 6;
	public final static int UNINSTALLFINISH = 7;
	private long taskId;
	private long appId;
	private String appName;
	private long appSize;
	private String appVersion;
	private String apkVersion;
	private String appPackName;
	private String appIconUrl;
	private String developer;
	/** 上报动作类型，取值见上方ActionType常量 */
	private int actionType;
	private String loginName;
	/**
	 * Boxed Long so it can hold null, matching the nullable SUBSCRIBERID column; a primitive would
	 * force 0 for an absent subscriber.
	 */
	private Long subscriberId;
	/**
	 * Stored in the integer CREATEDATE column; addNotifyTask fills it from
	 * CalculateDate.today().getTime() at the moment the record is created.
	 */
	private long createDate;
	
	/**
	 * Leaves every number at 0 and every reference at null, so the NOT NULL string fields must be
	 * set before the record is inserted.
	 */
	public NotifyTask(){}
	
	/**
	 * Copies each argument straight into its field with no checks, so null or out-of-range values
	 * only surface when the database insert runs.
	 */
	public NotifyTask(long taskId, long appId, String appName, long appSize,
			String appVersion, String apkVersion, String appPackName,
			String appIconUrl, String developer, int actionType,
			String loginName, Long subscriberId, long createDate) {
		super();
		this.taskId = taskId;
		this.appId = appId;
		this.appName = appName;
		this.appSize = appSize;
		this.appVersion = appVersion;
		this.apkVersion = apkVersion;
		this.appPackName = appPackName;
		this.appIconUrl = appIconUrl;
		this.developer = developer;
		this.actionType = actionType;
		this.loginName = loginName;
		this.subscriberId = subscriberId;
		this.createDate = createDate;
	}
	
	public long getTaskId() {
		return taskId;
	}
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	public long getAppId() {
		return appId;
	}
	public void setAppId(long appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public long getAppSize() {
		return appSize;
	}
	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}
	
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getApkVersion() {
		return apkVersion;
	}
	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}
	public String getAppPackName() {
		return appPackName;
	}
	public void setAppPackName(String appPackName) {
		this.appPackName = appPackName;
	}
	public String getAppIconUrl() {
		return appIconUrl;
	}
	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}
	public String getDeveloper() {
		return developer;
	}
	public void setDeveloper(String developer) {
		this.developer = developer;
	}
	public int getActionType() {
		return actionType;
	}
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public Long getSubscriberId() {
		return subscriberId;
	}
	public void setSubscriberId(Long subscriberId) {
		this.subscriberId = subscriberId;
	}
	public long getCreateDate() {
		return createDate;
	}
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
}
