/*
 * Holds one app's log strategy entry, as carried in the appStrategyList of AppStrategyInfoList,
 * with every value kept as an unparsed string.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

import java.io.Serializable;

/**
 * <p>
 * 获取策略配置 app节点对应对象
 * </p>
 */
public class AppStrategyInfo implements Serializable {

    private static final long serialVersionUID = 1156217153638799528L;

    /**
     * 日志ID
     */
    private String logid;

    /**
     * 日志开关控制
     */
    private String logcontrol;

    /**
     * 实时引流
     */
    private String rtFlag;

    /**
     * The accessors use the names logId and logControl while the fields are logid and logcontrol,
     * so mapping by accessors and mapping by fields see different property names.
     */
    public String getLogId() {
        return logid;
    }

    public void setLogId(String logid) {
        this.logid = logid;
    }

    public String getLogControl() {
        return logcontrol;
    }

    public void setLogControl(String logcontrol) {
        this.logcontrol = logcontrol;
    }

    public String getRtFlag() {
        return rtFlag;
    }

    public void setRtFlag(String rtFlag) {
        this.rtFlag = rtFlag;
    }

}
