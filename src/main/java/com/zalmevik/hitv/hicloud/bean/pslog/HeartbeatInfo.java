/*
 * Holds a heartbeat response: a result code, a subscriber id, the next heartbeat time, and a
 * standard time with its microSecond and timezone parts. It also holds three report mode settings,
 * for logs, behavior and statistics. Every value is an unparsed string, so time arithmetic and
 * mode checks happen wherever the values are read.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;

/**
 * <p>
 * 获取心跳 返回
 * </p>
 */
public class HeartbeatInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 8557766381856345214L;

    /**
     * 返回码
     */
    private String resultCode;

    /**
     * 标识
     */
    private String subscriberId;

    /**
     * 下次发包时间
     */
    private String nextHeartTime;

    /**
     * 标准时间
     */
    private String standardTime;

    /**
     * 毫秒
     */
    private String microSecond;

    /**
     * 时区
     */
    private String timezone;

    /**
     * 上报日志
     */
    private String reportLogmode;

    /**
     * 上报行为
     */
    private String reportBehaviorMode;

    /**
     * 上报统计信息
     */
    private String reportStatisticsMode;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    /**
     * Kept as the text that was set. Any conversion to a delay or timestamp is left to the reader,
     * which must cope with null when the field was never set.
     */
    public String getNextHeartTime() {
        return nextHeartTime;
    }

    public void setNextHeartTime(String nextHeartTime) {
        this.nextHeartTime = nextHeartTime;
    }

    public String getStandardTime() {
        return standardTime;
    }

    public void setStandardTime(String standardTime) {
        this.standardTime = standardTime;
    }

    /**
     * Read together with standardTime and timezone. The three are set independently, so nothing
     * here keeps them consistent.
     */
    public String getMicroSecond() {
        return microSecond;
    }

    public void setMicroSecond(String microSecond) {
        this.microSecond = microSecond;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getReportLogmode() {
        return reportLogmode;
    }

    public void setReportLogmode(String reportLogmode) {
        this.reportLogmode = reportLogmode;
    }

    public String getReportBehaviorMode() {
        return reportBehaviorMode;
    }

    public void setReportBehaviorMode(String reportBehaviorMode) {
        this.reportBehaviorMode = reportBehaviorMode;
    }

    public String getReportStatisticsMode() {
        return reportStatisticsMode;
    }

    public void setReportStatisticsMode(String reportStatisticsMode) {
        this.reportStatisticsMode = reportStatisticsMode;
    }

    /**
     * Static, so it returns the class constant 8557766381856345214L regardless of any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
