/*
 * Holds one app download as a bean whose fields mirror the columns of the DownloadTask SQL table,
 * whose column names and CREATE TABLE/INDEX statements are kept here as constants. Constructors
 * either rebuild a stored task from an integer download status or start a fresh task in the READY
 * state. Progress is not stored but derived: downloaded bytes are summed from the task's Part list
 * and divided by the app size. State changes go through setState, which runs the old TaskState's
 * destory hook and the new one's init hook. Static helpers read an HttpURLConnection's response
 * headers into an ordered map and log them.
 */
package com.zalmevik.hitv.download.bean;

import com.zalmevik.hitv.download.bean.state.TaskState;
import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Column constants and their comments give the table layout: TASKID is the primary key (conflicts
 * roll back), and the unique index covers APPID plus APPVERSION, so one app version maps to at
 * most one stored row.
 */
public class DownloadTask
{
    /**
     * Log tag used by print for every response-header line.
     */
    private static final String TAG = "DownloadDebug";

    private long taskId;
    private long appId;
    private String appName;
    private long appSize;
    private String appVersion;
    private String apkVersion;
    private String appPackName;
    private String appIconUrl;
    private String iconCachePath;
    private String appDownloadUrl;
    private String developer;
    private String savePath;
    private String fileName;
    private String loginName;
    /**
     * Download segments; getDownloadSize sums their current lengths. Every argument constructor
     * starts this as an empty list, while the no-arg constructor leaves it null.
     */
    private List<Part> parts;
    private String genreInfo;
    private String sessionId;


    /**
     * Built as savePath + File.separator + fileName by the argument constructors and lazily by
     * getSaveFile; setSavePath and setFileName do not rebuild it.
     */
    private File saveFile;
    /**
     * Changed through setState so lifecycle hooks run; constructors assign it directly, so no init
     * hook runs for the first state.
     */
    private TaskState state;
    private int installStatus;

    /**
     * Starts at -1 and is changed only by setSize.
     */
    private long size = -1;
    private int threadSize;

    private Long subscriberId;
    /**
     * Stored by constructors and setDownloadSize, but getDownloadSize computes its result from
     * parts and does not read this field.
     */
    private long downloadSize;

    /**
     * Overwritten on every getProgress call, so a value set through setProgress lasts only until
     * the next read.
     */
    private float progress;

    private long createDate;
    /**
     * Boxed so it can be null, matching the nullable ENDDATE column; the same holds for
     * subscriberId and errorCode.
     */
    private Long endDate;
    private int downloadType;
    private int storeType;
    private Integer errorCode;

    /**
     * 网络标识
     */
    private int networkFlag;

    public int getNetworkFlag() {
        return networkFlag;
    }

    public void setNetworkFlag(int networkFlag) {
        this.networkFlag = networkFlag;
    }

    /**
     * 通用应用程序存储下载任务的table tablename。
     */
    public static final String TABLE_NAME = "DownloadTask";

    /**
     * <table> [TASKID] integer NOT NULL, 下载任务id，主键
     */
    public static final String TASKID = "TASKID";

    /**
     * <table> [APPID] integer NOT NULL, 应用ID
     */
    public static final String APPID = "APPID";

    /**
     * <table> [APPNAME] varchar(100) NOT NULL, 应用名称
     */
    public static final String APPNAME = "APPNAME";

    /**
     * <table> [APPSIZE ] integer NOT NULL, 应用大小
     */
    public static final String APPSIZE = "APPSIZE";

    /**
     * <table> [APPVERSION ] varchar(50) NOT NULL, 应用版本名称
     */
    public static final String APPVERSION = "APPVERSION";

    /**
     * <table> [APKVERSION ] varchar(50), 应用包号(用于APK的升级版本号)
     */
    public static final String APKVERSION = "APKVERSION";

    /**
     * <table> [APPPACKNAME ] varchar(128) NOT NULL, 应用包名
     */
    public static final String APPPACKNAME = "APPPACKNAME";

    /**
     * <table> [APPICONURL ] varchar(128) NOT NULL, 应用Icon url
     */
    public static final String APPICONURL = "APPICONURL";

    /**
     * <table> [ICONCACHEPATH] varchar(128) ,应用Icon文件名
     */
    public static final String ICONCACHEPATH = "ICONCACHEPATH";

    /**
     * <table> [APPDOWNLOADURL] varchar(128) NOT NULL, 应用下载 URL
     */
    public static final String APPDOWNLOADURL = "APPDOWNLOADURL";

    /**
     * <table> [DEVELOPER] varchar(100), 应用制作者
     */
    public static final String DEVELOPER = "DEVELOPER";

    /**
     * <table> [SAVEPATH] varchar(128) NOT NULL, 应用保存路径
     */
    public static final String SAVEPATH = "SAVEPATH";

    /**
     * <table> [FILENAME] varchar(100) NOT NULL, 应用保存文件名称
     */
    public static final String FILENAME = "FILENAME";

    /**
     * <table> [DOWNLOADSTATUS ] integer NOT NULL, 下载状态
     */
    public static final String DOWNLOADSTATUS = "DOWNLOADSTATUS";

    /**
     * <table> [INSTALLSTATUS] integer NOT NULL DEFAULT 0, 下载安装状态
     */
    public static final String INSTALLSTATUS = "INSTALLSTATUS";

    /**
     * <table> THREADSIZE] integer NOT NULL DEFAULT 1, 线程个数
     */
    public static final String THREADSIZE = "THREADSIZE";

    /**
     * <table> [LOGINNAME] varchar(64), 登录名
     */
    public static final String LOGINNAME = "LOGINNAME";

    /**
     * <table> [SUBSCRIBERID] integer, 用户标识
     */
    public static final String SUBSCRIBERID = "SUBSCRIBERID";

    /**
     * <table> DOWNLOADSIZE] integer NOT NULL DEFAULT 0, 已下载APK大小
     */
    public static final String DOWNLOADSIZE = "DOWNLOADSIZE";

    /**
     * <table> [CREATEDATE] integer NOT NULL, 创建时间
     */
    public static final String CREATEDATE = "CREATEDATE";

    /**
     * <table> [ENDDATE] integer, 结束时间
     */
    public static final String ENDDATE = "ENDDATE";
    /**
     * <table> [DOWNLOADTYPE ] integer NOT NULL, 下载类型
     */
    public static final String DOWNLOADTYPE = "DOWNLOADTYPE";

    /**
     * <table> [STORETYPE] integer NOT NULL, 存储类型
     */
    public static final String STORETYPE = "STORETYPE";

    /**
     * <table> [ERRORCODE ] integer, 下载错误码
     */
    public static final String ERRORCODE = "ERRORCODE";

    /**
     * <table> [GENREINFO ] TEXT, 流派信息
     */
    public static final String GENREINFO = "GENREINFO";

    /**
     * <table> [SESSIONID ] varchar(64), 会话标识
     */
    public static final String SESSIONID = "SESSIONID";


    /**
     * <table> [NETWORKFLAG ] INTEGER, 网络标识
     */
    public static final String NETWORKFLAG = "NETWORKFLAG";

    /**
     * <table> [DOWNLOADTASK_UNIQUEINDEX 唯一索引]
     */
    public static final String DOWNLOADTASK_UNIQUEINDEX = "CREATE Unique INDEX [downloadTaskUnique]" + " On ["
            + TABLE_NAME + "](" + "[" + APPID + "] " + "," + "[" + APPVERSION + "] " + "); ";

    /**
     * store type
     */
    public static final int HISENSESTORE = 0;

    /**
     * Install and download status values reuse the same numbers: STATUSUNINSTALL and
     * STATUSDOWNLOADING are both 0, STATUSINSTALL and STATUSPENDING are both 1. A bare integer
     * cannot tell which set it came from, so the column or field it was read from decides its
     * meaning.
     */
    public static final int STATUSUNINSTALL = 0;
    public static final int STATUSINSTALL = 1;
    public static final int STATUSFAIL = 2;
    public static final int STATUSPENDING = 1;
    public static final int STATUSNOTIFYERROR = 7;
    public static final int STATUSDOWNLOADING = 0;
    public static final int STATUSFINISH = 6;
    public static final int STATUSREADY = 8;
    /**
     * table 创建语句
     */
    public static final String TABLE_DOWNLOADTASK_CREATSTR = "Create TABLE " + "DownloadTask" + "(" + "[" + TASKID
            + "] integer NOT NULL," + "[" + APPID + "] integer NOT NULL," + "[" + APPNAME + "] varchar(100) NOT NULL,"
            + "[" + APPSIZE + "] integer NOT NULL," + "[" + APPVERSION + "] varchar(50) NOT NULL," + "[" + APKVERSION
            + "] varchar(50)," + "[" + APPPACKNAME + "] varchar(128) NOT NULL," + "[" + APPICONURL
            + "] varchar(128) NOT NULL," + "[" + ICONCACHEPATH + "] varchar(128)," + "[" + APPDOWNLOADURL
            + "] varchar(128) NOT NULL," + "[" + DEVELOPER + "] varchar(100)," + "[" + SAVEPATH
            + "] varchar(128) NOT NULL," + "[" + FILENAME + "] varchar(100) NOT NULL," + "["
            + DOWNLOADSTATUS + "] integer NOT NULL," + "[" + INSTALLSTATUS + "] integer NOT NULL DEFAULT 0," + "["
            + THREADSIZE + "] integer NOT NULL DEFAULT 1," + "[" + LOGINNAME + "] varchar(64)," + "["
            + SUBSCRIBERID + "] integer," + "[" + DOWNLOADSIZE + "] integer NOT NULL DEFAULT 0," + "[" + CREATEDATE
            + "] integer NOT NULL," + "[" + ENDDATE + "] integer," + "[" + DOWNLOADTYPE + "] integer NOT NULL," + "["
            + STORETYPE + "] integer NOT NULL," + "[" + ERRORCODE + "] integer," + "[" + GENREINFO + "] TEXT," + "["
            + SESSIONID + "] varchar(64)," + "[" + NETWORKFLAG+ "] INTEGER," + "Primary Key(" + TASKID
            + ") ON CONFLICT Rollback)";


    /**
     * Result codes: the two negative values report that nothing was started, EXECSUCC (0) is
     * success, and positive values name a failure cause. Some of them share numbers with the
     * status constants above, for example DATABASEERROR and STATUSNOTIFYERROR are both 7.
     */
    public static final int REACHTASKLIMIT = -1;
    public static final int DOWNLOADFINISHED = -2;
    public static final int NODOWNLOADLEFTSPACE = 16;
    public static final int ERRORDOWNLOADURL = 17;
    public static final int FILEWRITEERROR = 18;
    public static final int FLASHNOTENOUGHANDNOSDCARD = 19;
    public static final int FLASHANDSDCARDNOTENOUGH = 20;
    public static final int EXISTAPPDOWNLOADPATHERROR = 21;
    public static final int APPDOWNLOADPATHERROR = 15;

    /**
     * Codes 10 to 14 cover missing or invalid input fields (name, package name, version, download
     * URL, size).
     */
    public static final int ERRORAPPSIZE = 13;
    public static final int NULLDOWNLOADURL = 14;
    public static final int NULLAPPVERSION = 12;
    public static final int NULLPACKNAME = 11;
    public static final int NULLAPPNAME = 10;

    public static final int OTHERERROR = 9;
    public static final int PACKNAMEAPPVERSIONCONFLICT = 8;
    public static final int DATABASEERROR = 7;
    public static final int RESOURCEFREE = 6;
    public static final int NETWORKCONNECTERROR = 5;
    public static final int NETWORKSTATEERROR = 4;
    public static final int LOCALFILEERROR = 3;
    public static final int NOLEFTSPACE = 2;
    public static final int SDCARDERROR = 1;
    public static final int EXECSUCC = 0;

    /**
     * Values for downloadType: 0 for a new install and 1 for an upgrade of an installed app.
     */
    public static final int NEWDOWNLOAD = 0;
    public static final int UPGRADEDOWNLOAD = 1;

    /**
     * Default thread count, matching the THREADSIZE column's DEFAULT 1.
     */
    public static final int DOWNLOADTHREADSIZE = 1;

    /**
     * 构建一个DownloadTask的Empty对象
     */
    public DownloadTask()
    {
    }

    /**
     * 构建一个DownloadTask
     *
     */
    public DownloadTask(long taskId, long appId, String appName, long appSize, String appVersion, String apkVersion,
                        String appPackName, String appIconUrl, String iconCachePath, String appDownloadUrl,
                        String developer, String savePath, String fileName, int downloadStatus, int installStatus,
                        int threadSize, String loginName, Long subscriberId, long downloadSize, int downloadType,
                        int storeType, long createDate, Long endDate, Integer errorCode, String genreInfo, String sessionId)
    {
        // Rebuilds a task from a stored row; networkFlag is not a parameter here and stays 0.
        this.taskId = taskId;
        this.appId = appId;
        this.appName = appName;
        this.appSize = appSize;
        this.appVersion = appVersion;
        this.apkVersion = apkVersion;
        this.appPackName = appPackName;
        this.appIconUrl = appIconUrl;
        this.iconCachePath = iconCachePath;
        this.appDownloadUrl = appDownloadUrl;
        this.developer = developer;
        this.savePath = savePath;
        this.fileName = fileName;
        // Joins directory and name, e.g. savePath "/data/apk" with fileName "a.apk" gives the file
        // "/data/apk/a.apk".
        this.saveFile = new File(savePath + File.separator + fileName);
        // Maps the stored integer status back to a TaskState object through DownloadContext,
        // bypassing setState so no init or destory hook fires during construction.
        this.state = DownloadContext.getTaskStateByStateValue(downloadStatus);
        this.installStatus = installStatus;
        this.threadSize = threadSize;
        this.loginName = loginName;
        this.subscriberId = subscriberId;
        this.downloadSize = downloadSize;
        this.downloadType = downloadType;
        this.storeType = storeType;
        this.createDate = createDate;
        this.endDate = endDate;
        this.errorCode = errorCode;

        // Starts empty even when downloadSize is positive, so getDownloadSize and getProgress
        // report 0 until Part objects are added.
        parts = new ArrayList<Part>();

        this.genreInfo = genreInfo;
        this.sessionId = sessionId;
    }

    public DownloadTask(long taskId, long appId, String appName, long appSize, String appVersion, String apkVersion,
                        String appPackName, String appIconUrl, String iconCachePath, String appDownloadUrl,
                        String developer, String savePath, String fileName, int downloadStatus, int installStatus,
                        int threadSize, String loginName, Long subscriberId, long downloadSize, int downloadType,
                        int storeType, long createDate, Long endDate, Integer errorCode, String genreInfo,
                        String sessionId, int networkFlag)
    {
        // Same as the constructor above, plus the stored network flag.
        this.taskId = taskId;
        this.appId = appId;
        this.appName = appName;
        this.appSize = appSize;
        this.appVersion = appVersion;
        this.apkVersion = apkVersion;
        this.appPackName = appPackName;
        this.appIconUrl = appIconUrl;
        this.iconCachePath = iconCachePath;
        this.appDownloadUrl = appDownloadUrl;
        this.developer = developer;
        this.savePath = savePath;
        this.fileName = fileName;
        this.saveFile = new File(savePath + File.separator + fileName);
        // Same status-to-state lookup as the other row constructor, again without running hooks.
        this.state = DownloadContext.getTaskStateByStateValue(downloadStatus);
        this.installStatus = installStatus;
        this.threadSize = threadSize;
        this.loginName = loginName;
        this.subscriberId = subscriberId;
        this.downloadSize = downloadSize;
        this.downloadType = downloadType;
        this.storeType = storeType;
        this.createDate = createDate;
        this.endDate = endDate;
        this.errorCode = errorCode;

        parts = new ArrayList<Part>();

        this.genreInfo = genreInfo;
        this.sessionId = sessionId;

        this.networkFlag = networkFlag;
    }

    /**
     * 构建一个DownloadTask
     *
     */
    public DownloadTask(long appId, String appName, long appSize, String appVersion, String appPackName,
                        String appIconUrl, String iconCachePath, String appDownloadUrl, String developer,
                        String savePath, String fileName, int threadSize, String loginName, Long subscriberId,
                        long downloadSize, int downloadType, int storeType, long createDate, Long endDate,
                        Integer errorCode, String genreInfo, String sessionId)
    {
        // Starts a new task: taskId is not set and stays 0, apkVersion becomes "", the state is
        // READY and installStatus is 0.
        this.appId = appId;
        this.appName = appName;
        this.appSize = appSize;
        this.appVersion = appVersion;
        this.apkVersion = "";
        this.appPackName = appPackName;
        this.appIconUrl = appIconUrl;
        this.iconCachePath = iconCachePath;
        this.appDownloadUrl = appDownloadUrl;
        this.developer = developer;
        this.savePath = savePath;
        this.fileName = fileName;
        this.saveFile = new File(savePath + File.separator + fileName);
        // READY is assigned directly, so its init hook is not called here.
        this.state = DownloadContext.READY;
        // 0 is the STATUSUNINSTALL value.
        this.installStatus = 0;
        this.threadSize = threadSize;
        this.loginName = loginName;
        this.subscriberId = subscriberId;
        this.downloadSize = downloadSize;
        this.downloadType = downloadType;
        this.storeType = storeType;
        this.createDate = createDate;
        this.endDate = endDate;
        this.errorCode = errorCode;

        parts = new ArrayList<Part>();

        this.genreInfo = genreInfo;
        this.sessionId = sessionId;
    }

    /**
     * 构建一个DownloadTask
     *
     */
    public DownloadTask(long appId, String appName, long appSize, String appVersion, String appPackName,
                        String appIconUrl, String iconCachePath, String appDownloadUrl, String developer,
                        String savePath, String fileName, int threadSize, String loginName, Long subscriberId,
                        long downloadSize, int downloadType, int storeType, long createDate, Long endDate,
                        Integer errorCode, String genreInfo, String sessionId, int networkFlag)
    {
        // Same as the new-task constructor above, plus the network flag.
        this.appId = appId;
        this.appName = appName;
        this.appSize = appSize;
        this.appVersion = appVersion;
        this.apkVersion = "";
        this.appPackName = appPackName;
        this.appIconUrl = appIconUrl;
        this.iconCachePath = iconCachePath;
        this.appDownloadUrl = appDownloadUrl;
        this.developer = developer;
        this.savePath = savePath;
        this.fileName = fileName;
        this.saveFile = new File(savePath + File.separator + fileName);
        // As in the other new-task constructor, the state starts at READY with no hook call.
        this.state = DownloadContext.READY;
        this.installStatus = 0;
        this.threadSize = threadSize;
        this.loginName = loginName;
        this.subscriberId = subscriberId;
        this.downloadSize = downloadSize;
        this.downloadType = downloadType;
        this.storeType = storeType;
        this.createDate = createDate;
        this.endDate = endDate;
        this.errorCode = errorCode;

        parts = new ArrayList<Part>();

        this.genreInfo = genreInfo;
        this.sessionId = sessionId;

        this.networkFlag = networkFlag;
    }



    public long getTaskId()
    {
        return taskId;
    }

    public void setTaskId(long taskId)
    {
        this.taskId = taskId;
    }

    public long getAppId()
    {
        return appId;
    }

    public void setAppId(long appId)
    {
        this.appId = appId;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public long getAppSize()
    {
        return appSize;
    }

    public void setAppSize(long appSize)
    {
        this.appSize = appSize;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public void setAppVersion(String appVersion)
    {
        this.appVersion = appVersion;
    }

    public void setApkVersion(String apkVersion)
    {
        this.apkVersion = apkVersion;
    }

    public String getApkVersion()
    {
        return this.apkVersion;
    }

    public String getAppPackName()
    {
        return appPackName;
    }

    public void setAppPackName(String appPackName)
    {
        this.appPackName = appPackName;
    }

    public String getAppIconUrl()
    {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl)
    {
        this.appIconUrl = appIconUrl;
    }

    public String getIconCachePath()
    {
        return iconCachePath;
    }

    public void setIconCachePath(String iconCachePath)
    {
        this.iconCachePath = iconCachePath;
    }

    public String getAppDownloadUrl()
    {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl)
    {
        this.appDownloadUrl = appDownloadUrl;
    }

    public void setDeveloper(String developer)
    {
        this.developer = developer;
    }

    public String getDeveloper()
    {
        return this.developer;
    }

    public String getSavePath()
    {
        return savePath;
    }

    public void setSavePath(String savePath)
    {
        this.savePath = savePath;
    }

    public String getFileName()
    {
        return fileName;
    }

    /**
     * Only the name is replaced; a saveFile that was already built keeps pointing at the old name.
     */
    public void setFileName(String filePath)
    {
        this.fileName = filePath;
    }

    /**
     * Builds the File only when none exists, which after the argument constructors happens only if
     * setSaveFile(null) was called or the no-arg constructor was used. With savePath or fileName
     * still null, the path contains the text "null".
     */
    public File getSaveFile()
    {
        if (saveFile == null)
        {
            saveFile = new File(savePath + File.separator + fileName);
        }
        return saveFile;
    }

    public void setSaveFile(File saveFile)
    {
        this.saveFile = saveFile;
    }

    public TaskState getState()
    {
        return state;
    }

    /**
     * A transition runs the old state's destory before the new state's init, and the field changes
     * only afterwards, so getState still returns the old state while init runs. With no current
     * state (no-arg constructor), or when the new state equals the current one, the value is
     * assigned without any hook call. Once a state is set, callers need to pass a non-null state,
     * because the hooks are called on it.
     */
    public void setState(TaskState state)
    {
        if (this.state != null){

            if(!this.state.equals(state)) {
                this.state.destory(this);
                state.init(this);
            }
        }
        this.state = state;
    }

    public void setInstallStatus(int installStatus)
    {
        this.installStatus = installStatus;
    }

    public int getInstallStatus()
    {
        return installStatus;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public int getThreadSize()
    {
        return threadSize;
    }

    public void setThreadSize(int threadSize)
    {
        this.threadSize = threadSize;
    }

    public String getLoginName()
    {
        return loginName;
    }

    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }

    public Long getSubscriberId()
    {
        return subscriberId;
    }

    public void setSubscriberId(Long subscriberId)
    {
        this.subscriberId = subscriberId;
    }

    /**
     * Sums bytes received across all parts, e.g. parts at 300 and 200 give 500. A null or empty
     * list gives 0.
     */
    public long getDownloadSize()
    {
        long result = 0;
        if (parts != null && parts.size() > 0)
        {
            for (Part p : parts)
            {
                result += p.getCurrentLength();
            }
        }
        return result;
    }

    public void setDownloadSize(long downloadSize)
    {
        this.downloadSize = downloadSize;
    }

    /**
     * Percent of appSize already received, rounded to a whole number and capped at 100.
     */
    public float getProgress()
    {
        // Example: 500 of 2000 bytes gives round(25.0) = 25. With appSize 0, float division gives
        // NaN when nothing is downloaded, which rounds to 0, or Infinity otherwise, which rounds
        // to Integer.MAX_VALUE and is then capped to 100.
        progress = Math.round(getDownloadSize() * 100f / getAppSize());
        // Caps the result, since summed part lengths can exceed the declared appSize.
        progress = progress > 100 ? 100 : progress;
        return progress;
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
    }

    public long getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(long createDate)
    {
        this.createDate = createDate;
    }

    public Long getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Long endDate)
    {
        this.endDate = endDate;
    }

    public void setDownloadType(int downloadType)
    {
        this.downloadType = downloadType;
    }

    public int getDownloadType()
    {
        return downloadType;
    }

    public int getStoreType()
    {
        return storeType;
    }

    public void setStoreType(int storeType)
    {
        this.storeType = storeType;
    }

    public Integer getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * Returns the live list, so parts added by callers change getDownloadSize and getProgress
     * directly.
     */
    public List<Part> getParts()
    {
        return parts;
    }

    /**
     * A null list is tolerated: getDownloadSize then returns 0.
     */
    public void setParts(List<Part> parts)
    {
        this.parts = parts;
    }

    public String getGenreInfo()
    {
        return genreInfo;
    }

    public void setGenreInfo(String genreInfo)
    {
        this.genreInfo = genreInfo;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    /**
     * Collects every response header in the connection's own order, keyed by field name.
     */
    public static Map<String, String> getHttpResponseHeader(HttpURLConnection http)
    {
        Map<String, String> header = new LinkedHashMap<String, String>();
        // Header indices have no known count up front, so the loop runs until getHeaderField
        // returns null for the first index past the end.
        for (int i = 0;; i++)
        {
            String mine = http.getHeaderField(i);
            if (mine == null)
            {
                break;
            }
            // For HttpURLConnection, index 0 is usually the status line with a null key, which
            // LinkedHashMap accepts. A repeated header name keeps its first position but holds
            // only its last value.
            header.put(http.getHeaderFieldKey(i), mine);
        }
        return header;
    }

    public static void printResponseHeader(HttpURLConnection http)
    {
        Map<String, String> header = getHttpResponseHeader(http);
        for (Map.Entry<String, String> entry : header.entrySet())
        {
            // A null key, such as the status line's, is printed without a "key:" prefix.
            String key = entry.getKey() != null ? entry.getKey() + ":" : "";
            print(key + entry.getValue());
        }
    }

    // 日志打印信息
    private static void print(String msg)
    {
        // Every header line is logged separately at info level under TAG.
        HiLog.i(TAG, msg);
    }
}
