/*
 * Builds URLs for the basic service platform and declares the domain lookups that concrete
 * services implement. Unlike the other services, it adds no stored default parameters, so a URL is
 * just the domain, the given path and the caller's pairs.
 */
package com.zalmevik.hitv.hicloud.service;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.basp.DomainListReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.DomainReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.BaspServiceImpl;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.Map;

/**
 * Description: 基础服务平台服务方法，包括获取服务域名<br>
 */
public abstract class BaspService extends BaseService {

    protected BaspService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }
    
    /**
     * Description: 获取需要访问的具体服务类<br>
     * 
     * @param hiSDKInfo
     * 
     * @return [BaspService的实例对象]<br>
     */
    public static BaspService getService(HiSDKInfo hiSDKInfo) {
        
        return BaspServiceImpl.getInstance(hiSDKInfo);
    }
    
    @Override
    protected void initParameters() {
        
        // No defaults are filled in and no default parameter string is set, so initialization is
        // left to the base class.
        super.initParameters();
    }
    
    /**
     * Description: 根据路径和参数获取Url<br>
     * 
     * @param path 路径
     * @param params 参数列表
     * @return Url信息
     */
    protected String buildUrlWithParams(String path, Map<String, String> params) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        StringBuilder urlPath = new StringBuilder("http://");
        String domainName = this.getHiSDKInfo().getDomainName();
        // An empty domain falls back to api.hismarttv.com for this URL only, and the HiSDKInfo
        // itself is not changed.
        if (!TextUtils.isEmpty(domainName)) {
            urlPath.append(domainName);
        } else {
            urlPath.append("api.hismarttv.com");
        }
        // The path is used as given, and the HiSDKInfo prefix plays no part here.
        urlPath.append("/").append(path).append("?");

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = SDKUtil.urlEncode(entry.getValue());
            // Values are URL-encoded and keys are not, and each pair ends with '&'.
            urlPath.append(key).append("=").append(value).append("&");
        }
        return urlPath.toString();
 
    }
    /**
     * Description: 场景服务地址获取方法<br>
     * 
     * @param serviceName：服务名称
     * 
     * @return [DomainReplyInfo]：返回的域名 <br>
     */
    @Deprecated
    public abstract DomainReplyInfo getAppServiceDomain(String serviceName);
    
    /**
     * Description: 场景服务地址列表获取方法<br>
     * 
     * @param serviceName：服务名称
     * 
     * @return [DomainListReplyInfo]：返回的域名列表 <br>
     */
	public abstract DomainListReplyInfo getAppServiceDomainList(String serviceName);
}
