package com.zalmevik.hitv.hicloud.service;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.BasicStringReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DevUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DeviceReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.PhoneDevUpgradeReply;
import com.zalmevik.hitv.hicloud.service.impl.CloudUpgradeService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级服务接口服务（Service part of the CloudUpgrade).
 *
 */
public abstract class UpgradeService extends BaseService {
    /**
     * Constructor of UpgradeService
     *
     * @param sdkInfo Public information of HiCloudSDK
     */
    protected UpgradeService(HiSDKInfo sdkInfo) {
        super(sdkInfo);
    }

    /**
     * 创建UpgradeService的实例[Create Instance of UpgradeService]
     *
     * @param sdkInfo Public information of HiCloudSDK
     * @return Instance of UpgradeService
     */
    public static UpgradeService getService(HiSDKInfo sdkInfo) {
        // The instance comes from CloudUpgradeService, not from a class named after this one.
        return CloudUpgradeService.getInstance(sdkInfo);
    }
    
    /************************ Implementations of Ancestor Class   Begin *******************************/
    /**
     * 基类中定义的自定义的参数配置(Apply default configurations).
     */
    @Override
    protected void applyDefaults() {
        // This adds nothing to the base defaults. Unlike LauncherService, no default query
        // parameters are set, so URLs built here carry only the caller's parameters.
        super.applyDefaults();
    }
    
    /**
     * 组装URL函数(Build the complete request url with the given parameters)
     */
    protected String buildUrl(String action) {
        StringBuilder strUrl = new StringBuilder("");

        if (!TextUtils.isEmpty(action)) {
            strUrl.append("http://");
            String domainName = getHiSDKInfo().getDomainName();
            // Falls back to the fixed host when the SDK info has no domain, without storing it
            // back into the SDK info.
            if (!TextUtils.isEmpty(domainName)) {
                strUrl.append(domainName);
            } else {
                strUrl.append("api.hismarttv.com");
            }
            // The action is appended as is, without encoding, so it may carry a path.
            strUrl.append("/").append(action);
        }

        return strUrl.toString();
    }
    
    /**
     * 组装URL函数(Build the complete request url with the given parameters).
     */
    protected String buildUrl(String action, Map<String, String> params) {
        StringBuilder strUrl = new StringBuilder("");

        // When action is non-empty, params must not be null, because it is iterated without a
        // check.
        if (!TextUtils.isEmpty(action)) {
            strUrl.append("http://");
            String domainName = getHiSDKInfo().getDomainName();
            if (!TextUtils.isEmpty(domainName)) {
                strUrl.append(domainName);
            } else {
                strUrl.append("api.hismarttv.com");
            }
            // With no parameters, the URL ends in '?'.
            strUrl.append("/").append(action).append("?");

            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = SDKUtil.urlEncode(entry.getValue());
                strUrl.append(key).append("=").append(value).append("&");
            }
        }
        return strUrl.toString();
    }
    /************************ Implementations of Ancestor Class   End  *******************************/
    
    /**
     * 检查设备是否需要升级[Check Whether The Device Needs Update]
     */
    @Deprecated
    public abstract DevUpgradeReply checkDevUpgrade(String deviceId, String opComp, String otaVer);
    /**
     * 检查设备是否需要升级[Check Whether The Device Needs Update]
     */
    public abstract DevUpgradeReply checkDevUpgrade(HashMap<String,String> params);
    
    /**
     * 获取用户的设备列表中设别类型需要升级的设备列表[Get the list of devices in the user's device list that need to be upgraded]
     */
    public abstract PhoneDevUpgradeReply detectDevUpgrade(String deviceId);
    
    /**
     * 获取需要升级App的用户和版本升级信息[Get users who need to upgrade the app and versioning information]
     */
    public abstract AppUpgradeReply checkAppUpgrade(String packageName, String version1, String dpi, String cpCode);
    
    /**
     * 应用超限功能开关和黑名单[Application over function switch and blacklist]
     */
    public abstract String getSwitchAndBlacklist(int interval);
    
    /**
     * 文件升级地址反馈[Feedback of file upgrade address]
     */
    public abstract ReplyInfo upgradeResultFeedback(HashMap<String, String> params);
    
    /**
     * 应用超限拦截反馈[Feedback of application over interception]
     */
    public abstract BasicStringReply getAppInstallationPermission(String cpCode, String appKey, String packageName, String appSign);
    
    /**
     * 设备编号获取[Equipment number acquisition]
     */
    public abstract DeviceReply getDeviceId(String imei);

}
