/*
 * Holds a strategy configuration response with a single logControl string. AppStrategyInfoList
 * carries the same result code, log version, duration, file size and total switch, but has per-app
 * entries instead. Every field is a string, read and written as is.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;

/**
 * <p>
 * 获取策略配置返回对象
 * </p>
 */
public class StrategyInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = -6019624427870133670L;

    /**
     * 返回码
     */
    private String resultCode;

    /**
     * 日志版本号
     */
    private String logVersion;

    /**
     * 日志时长
     */
    private String duration;

    /**
     * 日志文件大小
     */
    private String fileSize;

    /**
     * 日志的控制
     */
    private String logControl;

    /**
     * 总开关
     */
    private String totalSwitch;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getLogVersion() {
        return logVersion;
    }

    public void setLogVersion(String logVersion) {
        this.logVersion = logVersion;
    }

    /**
     * Duration and file size are strings, so any numeric use needs parsing and a null check.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * One log control value for the whole response, rather than one per app as in AppStrategyInfo.
     */
    public String getLogControl() {
        return logControl;
    }

    public void setLogControl(String logControl) {
        this.logControl = logControl;
    }

    public String getTotalSwitch() {
        return totalSwitch;
    }

    public void setTotalSwitch(String totalSwitch) {
        this.totalSwitch = totalSwitch;
    }

}
