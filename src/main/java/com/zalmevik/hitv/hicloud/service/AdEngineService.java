/*
 * Builds request URLs for the ad engine endpoints and declares the ad operations that concrete
 * services implement. initParameters first fills any empty prefix, OS version, OS type, domain and
 * TV mode in the HiSDKInfo with defaults. It then stores a query string of device and session
 * fields. buildUrl and buildUrlWithParams both put that stored string at the end of every URL, so
 * URLs built after initParameters carry these fields. Callers obtain an instance through
 * getService.
 */
package com.zalmevik.hitv.hicloud.service;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.adengine.AdAuthResultInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.AdEngineServiceImpl;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: [广告服务，用于获取广告内容。<br>
 *               广告服务包括广告策略获取服务，广告内容获取服务，广告认证服务以及广告链接信息服务。]<br>
 */
public abstract class AdEngineService extends BaseService {

    protected AdEngineService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }
    
    /**
     * Description: 获取需要访问的具体服务类 <br>
     * 
     * @param hiSDKInfo
     * 
     * @return [AdEngineService] [返回AdEngineService实例对象，该对象封装了各个广告服务方法]
     */
    public static AdEngineService getService(HiSDKInfo hiSDKInfo) {
        
        // Returns whatever AdEngineServiceImpl.getInstance gives for this info, since this class
        // itself is abstract and cannot be constructed directly.
        return AdEngineServiceImpl.getInstance(hiSDKInfo);
    }

    @Override
    protected void initParameters() {
        // Each default is written into the HiSDKInfo only when its field is empty, so a value set
        // by the caller wins, and the info keeps these defaults afterwards.
        if (SDKUtil.isEmpty(getHiSDKInfo().getPrefix())) {
            getHiSDKInfo().setPrefix("cgi-bin/epg_index.fcgi");
        }
        if (SDKUtil.isEmpty(getHiSDKInfo().getOsVersion())) {
            getHiSDKInfo().setOsVersion("2.3");
        }
        if (SDKUtil.isEmpty(getHiSDKInfo().getOsType())) {
            getHiSDKInfo().setOsType("1");
        }
        if (SDKUtil.isEmpty(getHiSDKInfo().getDomainName())) {
            getHiSDKInfo().setDomainName("api.hismarttv.com");
        }
        if (SDKUtil.isEmpty(getHiSDKInfo().getTvMode())) {
            getHiSDKInfo().setTvMode("Hicloud");
        }
        StringBuilder parameter = new StringBuilder();
        // The string has no leading '&' because both URL builders end their own part with '&'.
        // Values are appended as they are, without URL encoding, and language_id, zipcode,
        // countrycode, token and version get no default.
        parameter.append("language_id").append("=").append(getHiSDKInfo().getLanguageId()).append("&")
                .append("os_version").append("=").append(getHiSDKInfo().getOsVersion()).append("&")
                .append("os_type").append("=").append(getHiSDKInfo().getOsType()).append("&")
                .append("tv_mode").append("=").append(getHiSDKInfo().getTvMode()).append("&")
                .append("zipcode").append("=").append(getHiSDKInfo().getZipCode()).append("&")
                .append("countrycode").append("=").append(getHiSDKInfo().getCountryCode()).append("&")
                .append("token").append("=").append(getHiSDKInfo().getToken()).append("&")
                .append("version").append("=").append(getHiSDKInfo().getVersion());
        setDefaultParameter(parameter);
        // The default parameter string is stored before the base initialization runs.
        super.initParameters();        
    }
    
    protected String buildUrl(String action) {
        if (TextUtils.isEmpty(action)) {
            return "";
        }
        StringBuilder urlPath = new StringBuilder();
        urlPath.append("http://").append(getHiSDKInfo().getDomainName()).append("/")
                .append(getHiSDKInfo().getPrefix()).append("?").append("action").append("=").append(action)
                .append("&");
        urlPath.append(getDefaultParameter());
        return urlPath.toString();
    }

    protected String buildUrlWithParams(String action, Map<String, String> params) {
        // A null map is rejected along with an empty action and gives an empty string, while an
        // empty map gives the same URL as buildUrl.
        if (TextUtils.isEmpty(action) || params == null) {
            return "";
        }
        StringBuilder urlPath = new StringBuilder();
        urlPath.append("http://").append(getHiSDKInfo().getDomainName()).append("/")
                .append(getHiSDKInfo().getPrefix()).append("?").append("action").append("=").append(action)
                .append("&");

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            // Only values pass through SDKUtil.urlEncode and keys go in unchanged, and the map's
            // iteration order decides the order of the pairs.
            String value = SDKUtil.urlEncode(entry.getValue());
            urlPath.append(key).append("=").append(value).append("&");
        }
        urlPath.append(getDefaultParameter());
        return urlPath.toString();

    }

    /**
     * Description: 获取广告策略信息 <br>
     * 
     * @param params 请求参数<br>
     * 
     * @return 返回数据信息<br>
     */
    public abstract String getAdStrategy(HashMap<String, String> params);

    /**
     * Description: 获取广告内容信息 <br>
     * 
     * @param params 请求参数<br>
     * 
     * @return 返回信息.<br>
     */
    public abstract String getAdContent(HashMap<String, String> params);

    /**
     * Description: 获取广告认证信息 <br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AdAuthResultInfo]:返回信息.<br>
     */
    public abstract AdAuthResultInfo getAdAuthResultInfo(String params);

    /**
     * Description: 获取广告链接信息 <br>
     * 
     * @param params 请求参数<br>
     * 
     * @return 返回信息.<br>
     */
    public abstract String getAdLinkInfo(HashMap<String, String> params);

    /**
     * Description: 获取资源信息 <br>
     * 
     * @param params 请求参数<br>
     * 
     * @return 返回信息.<br>
     */
    public abstract String getResourceInfo(HashMap<String, String> params);

}
