/*
 * Holds the strategy configuration response: a result code, log version, duration, file size and
 * total switch as strings, plus three lists for per-app log control, notices and per-network
 * reporting policy. The lists are stored and handed back as the same references, and they stay
 * null until their setters run.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 获取策略配置 返回对象
 * </p>
 */
public class AppStrategyInfoList extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 3646995369478537788L;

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
     * 总开关
     */
    private String totalSwitch;

    /**
     * 日志的控制
     */
    private List<AppStrategyInfo> appStrategyList;

    /**
     * 公告列表实体
     */
    private List<MsgInfo> msgInfoList;
    
    /**
     * 网络控制策略
     */
    private List<NetPolicy> netPolicyList;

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
     * Duration and file size come back as raw strings, so any numeric use needs parsing and must
     * handle null or non-numeric text.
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

    public String getTotalSwitch() {
        return totalSwitch;
    }

    public void setTotalSwitch(String totalSwitch) {
        this.totalSwitch = totalSwitch;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object's state. It is null
     * if never set.
     */
    public List<AppStrategyInfo> getAppStrategyList() {
        return appStrategyList;
    }

    public void setAppStrategyList(List<AppStrategyInfo> appStrategyList) {
        this.appStrategyList = appStrategyList;
    }

    public List<MsgInfo> getMsgInfoList() {
        return msgInfoList;
    }

    public void setMsgInfoList(List<MsgInfo> msgInfoList) {
        this.msgInfoList = msgInfoList;
    }
    
    /**
     * Each NetPolicy pairs a network type with a report switch, and both are plain ints.
     */
    public List<NetPolicy> getNetPolicyList() {
        return netPolicyList;
    }

    public void setNetPolicyList(List<NetPolicy> netPolicyList) {
        this.netPolicyList = netPolicyList;
    }

}
