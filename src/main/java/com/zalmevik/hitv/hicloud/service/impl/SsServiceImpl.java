package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient;
import com.zalmevik.hitv.hicloud.service.SsService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;

/**
 * SS相关
 */
public class SsServiceImpl extends SsService {
	private static SsService instance;

	protected SsServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}
	
	public static SsService getInstance(HiSDKInfo sdkInfo){
		if(instance == null){
			synchronized (SsServiceImpl.class) {
				if(instance == null){
					instance = new SsServiceImpl(sdkInfo);
				}
			}
		}else{
			instance.refresh(sdkInfo);
		}
		return instance;
	}

	@Override
	public String spSearch(HashMap<String, String> params){
		String url = buildSearchUrl("");
		// The current token overwrites any accessToken the caller put in, and the caller's map is
		// modified.
		params.put("accessToken", getHiSDKInfo().getToken());
		return HttpClient.doPost(url, "UTF-8",params);
	}
	
	@Override
	protected void applyDefaults() {
		// Only empty prefix and domain values are filled; the parent's defaults run afterwards.
		if(SDKUtil.isEmpty(getHiSDKInfo().getPrefix())){
			getHiSDKInfo().setPrefix("ss/spSearch/getProgrames");
		}
		
		if(SDKUtil.isEmpty(getHiSDKInfo().getDomainName())){
			getHiSDKInfo().setDomainName("api.tvcloud.example");
		}
		
		super.applyDefaults();
	}

	protected String buildSearchUrl(String action)
	{
		StringBuilder newUrl = new StringBuilder();
		newUrl.append("https://");
		HiSDKInfo sdkInfo = new HiSDKInfo();
		sdkInfo = getHiSDKInfo();
		// 去掉端口号
		String domainName = sdkInfo.getDomainName().split(":")[0];
		newUrl.append(domainName).append("/").append(sdkInfo.getPrefix()).append("?");
		newUrl.append("version").append("=").append(sdkInfo.getVersion());
		return  newUrl.toString();
	}
}
