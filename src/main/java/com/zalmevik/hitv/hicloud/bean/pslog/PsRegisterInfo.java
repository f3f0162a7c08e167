/*
 * Holds a registration response: a result code, the overlay node address, domain and subdomain
 * ids, a channel validity time, and report control modes for heartbeat, user behavior logs and
 * push statistics. All values are strings stored exactly as set, with no validation or defaults,
 * so each reads null until it is assigned.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import com.zalmevik.hitv.hicloud.bean.global.BaseInfo;

import java.io.Serializable;

/**
 * <p>
 * 注册返回
 * </p>
 */
public class PsRegisterInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = -8519824676325063068L;

    /**
     * 返回码
     */
    private String resultCode;

    /**
     * Overlay节点访问地址
     */
    private String overlayAddress;

    /**
     * 域ID
     */
    private String domainId;

    /**
     * 子域ID
     */
    private String subdomainId;

    /**
     * 频道有效期
     */
    private String channelValidtime;

    /**
     * 心跳上报控制模式
     */
    private String reportHeartMode;

    /**
     * 用户行为日志上报控制模式
     */
    private String reportBehaviorMode;

    /**
     * 推送统计信息上报控制模式
     */
    private String reportStatisticsMode;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * The address is a raw string, and nothing here checks that it forms a usable host or URL.
     */
    public String getOverlayAddress() {
        return overlayAddress;
    }

    public void setOverlayAddress(String overlayAddress) {
        this.overlayAddress = overlayAddress;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getSubdomainId() {
        return subdomainId;
    }

    public void setSubdomainId(String subdomainId) {
        this.subdomainId = subdomainId;
    }

    /**
     * The validity time is text as received, so it must be converted before it can be compared
     * against a clock.
     */
    public String getChannelValidtime() {
        return channelValidtime;
    }

    public void setChannelValidtime(String channelValidtime) {
        this.channelValidtime = channelValidtime;
    }

    /**
     * The heartbeat mode exists only here. The behavior and statistics modes also appear in
     * HeartbeatInfo under the same names.
     */
    public String getReportHeartMode() {
        return reportHeartMode;
    }

    public void setReportHeartMode(String reportHeartMode) {
        this.reportHeartMode = reportHeartMode;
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

}
