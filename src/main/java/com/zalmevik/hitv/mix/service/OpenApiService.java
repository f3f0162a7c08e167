/*
 * Builds request URLs and common request parameters for the service classes above it, reading
 * host, version and language from the HiMixSDKInfo returned by getHiSDKInfo. The one-argument
 * assembleUrl uses plain http. The two-argument form can switch to https. The map form appends a
 * URL-encoded query string.
 */
package com.zalmevik.hitv.mix.service;

import android.text.TextUtils;

import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Base Open API service class
 */

abstract class OpenApiService extends HiCloudService {

	protected OpenApiService(HiMixSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * Changes the caller's map in place and returns that same map, overwriting any keys already
	 * present. timeStamp is in seconds, and format is always "1".
	 */
	protected HashMap<String, String> setSystemParameters(HashMap<String,String> params) {
		HiMixSDKInfo sDKInfo = this.getHiSDKInfo();
		params.put("version", sDKInfo.getVersion());
		params.put("timeStamp", (System.currentTimeMillis() / 1000) + "");
		params.put("format", String.valueOf(1));
		params.put("languageId", sDKInfo.getLanguageId());
		params.put("sdkVersion", sDKInfo.getSdkVersion());
		return params;
	}
	
	@Override
	protected String assembleUrl(String relativePath) {
		
		// The default is plain http.
		return  assembleUrl(relativePath,false);
	}
	
	protected String assembleUrl(String relativePath,boolean https) {
		if (TextUtils.isEmpty(relativePath)) {
			return "";
		}
		HiMixSDKInfo sDKInfo = this.getHiSDKInfo();
		String domainName = sDKInfo.getDomainName();
		StringBuilder builder = new StringBuilder();
		if (https) {
			// https drops any port given with the domain
			builder.append("https://"+domainName.split(":")[0]);
		} else {
			builder.append("http://"+domainName);
		}
		builder.append("/").append(relativePath).append("");
		return builder.toString();
	}
	
	@Override
	protected String assembleUrl(String relativePath, Map<String, String> params) {
		if (TextUtils.isEmpty(relativePath)) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		HiMixSDKInfo sDKInfo = this.getHiSDKInfo();
		builder.append("http://");
		String domainName = sDKInfo.getDomainName();
		if (!TextUtils.isEmpty(domainName)) {
			builder.append(domainName);
		} else {
			// This default host is used when the SDK info has no domain.
			builder.append("api.mix.example");
		}
		builder.append("/").append(relativePath);
		builder.append("?");
		
		if (params != null) {
			// Pairs follow HashMap iteration order, not insertion order. Keys are appended
			// unencoded.
			for (String key : params.keySet()) {
				String value = params.get(key);
				try {
					if (value == null) {
						// A null value becomes an empty parameter such as "a=&".
						value = "";
					} else {
						value = URLEncoder.encode(value, "UTF-8");
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				builder.append(key).append("=").append(value).append("&");
			}
		}
		return builder.toString();
	}

}
