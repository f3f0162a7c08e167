/*
 * Serializable holder for the signed-in user's identity, contact details and tokens, exposed
 * through plain getters and setters that do no validation. Most string fields start as empty
 * strings, so reading them before any setter runs gives "" rather than null; appCode, bsToken and
 * mixToken start as null instead.
 */
package com.zalmevik.hitv.mix.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Fixed version ID keeps previously serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 5177783810408826667L;
    private String userId = "";
    private String loginName = "";
    private String mobileNum = "";
    private String deviceId = "";
    /**
     * Boxed Boolean starting at false; setMobileVerified accepts null, after which
     * getMobileVerified returns null and unboxing that value throws.
     */
    private Boolean mobileVerified = false;
    private String token = "";
    private String appCode;
    private boolean hasSSO = false;
    private String bsToken;
    private String mixToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Boolean getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(Boolean mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public boolean isHasSSO() {
        return hasSSO;
    }

    public void setHasSSO(boolean hasSSO) {
        this.hasSSO = hasSSO;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getBsToken() {
        return bsToken;
    }

    public void setBsToken(String bsToken) {
        this.bsToken = bsToken;
    }

    public String getMixToken() {
        return mixToken;
    }

    public void setMixToken(String mixToken) {
        this.mixToken = mixToken;
    }

}
