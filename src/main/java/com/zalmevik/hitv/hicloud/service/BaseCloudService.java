package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the cloud API services (account, message, OAuth, partner, recharge): common request
 * parameters and URLs on the HiSDKInfo domain.
 */
public abstract class BaseCloudService extends BaseService {

	protected BaseCloudService(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * Adds version, timeStamp (seconds), format and languageId to the request parameters.
	 */
	protected void appendCommonParams(HashMap<String, String> params) {
		HiSDKInfo info = getHiSDKInfo();
		// These puts overwrite any caller value under the same names.
		params.put("version", info.getVersion());
		// Whole seconds, rounded down: 12345 ms gives "12".
		params.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("format", info.getFormat());
		params.put("languageId", info.getLanguageId());
	}

	/**
	 * http URL of the path with the parameters as its query.
	 */
	protected String buildUrl(String path, HashMap<String, String> params) {
		StringBuilder url = new StringBuilder(buildActionUrl(path)).append("?");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			url.append(entry.getKey()).append("=").append(SDKUtil.urlEncode(entry.getValue())).append("&");
		}
		return url.toString();
	}

	protected String buildActionUrl(String path) {
		return buildActionUrlWithFlag(path, false);
	}

	/**
	 * https://domain-without-port/path when https is set, else http://domain/path.
	 */
	protected String buildActionUrlWithFlag(String path, boolean https) {
		String domainName = getHiSDKInfo().getDomainName();
		if (https) {
			return "https://" + domainName.split(":")[0] + "/" + path;
		}
		return "http://" + domainName + "/" + path;
	}
}
