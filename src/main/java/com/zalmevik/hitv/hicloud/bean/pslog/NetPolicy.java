/*
 * Pairs a network type with a report switch for that type. Both are ints that read 0 until set,
 * and they are stored as given with no range check.
 */
package com.zalmevik.hitv.hicloud.bean.pslog;

public class NetPolicy {
    /**
     * 网络类型
     */
    private int netType;
    
    /**
     * 是否上报
     */
    private int reportSwitch;

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public int getReportSwitch() {
        return reportSwitch;
    }

    public void setReportSwitch(int reportSwitch) {
        this.reportSwitch = reportSwitch;
    }

  
}
