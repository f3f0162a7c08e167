/*
 * Looks up service domains: both public calls go through request, which sends the service name and
 * the access token from HiSDKInfo as a GET and parses the reply as JSON; each call then reads the
 * status with CatalogJsonParser.parseStatus and its own domain fields. A shared instance is made
 * on the first getInstance call and refreshed with the HiSDKInfo of each later caller.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.basp.DomainListReplyInfo;
import com.zalmevik.hitv.hicloud.bean.basp.DomainReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient;
import com.zalmevik.hitv.hicloud.request.CatalogJsonParser;
import com.zalmevik.hitv.hicloud.service.BaspService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;
import com.zalmevik.hitv.logging.HiLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础服务平台: service domains by service name. Each call returns null when the reply is empty
 * or not JSON.
 */
public class BaspServiceImpl extends BaspService {

	private static final String TAG = "BaspServiceImpl";

	private static BaspService instance;

	protected BaspServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	public static BaspService getInstance(HiSDKInfo sdkInfo) {
		if (instance == null) {
			synchronized (BaspServiceImpl.class) {
				if (instance == null) {
					instance = new BaspServiceImpl(sdkInfo);
				}
			}
		} else {
			instance.refresh(sdkInfo);
		}
		return instance;
	}

	@Override
	@Deprecated
	public DomainReplyInfo getAppServiceDomain(String serviceName) {
		JSONObject obj = request("basp/get_app_service_domain", serviceName);
		if (obj == null) {
			return null;
		}
		DomainReplyInfo info = new DomainReplyInfo();
		CatalogJsonParser.parseStatus(obj, info);
		// The single-domain reply holds one domainName; a missing one becomes an empty string.
		info.setDomainName(obj.optString("domainName"));
		return info;
	}

	@Override
	public DomainListReplyInfo getAppServiceDomainList(String serviceName) {
		JSONObject obj = request("basp/get_app_service_domain_list", serviceName);
		if (obj == null) {
			return null;
		}
		DomainListReplyInfo info = new DomainListReplyInfo();
		CatalogJsonParser.parseStatus(obj, info);
		List<String> domains = new ArrayList<String>();
		JSONArray array = obj.optJSONArray("domainList");
		// An absent domainList gives an empty list; entries keep their order.
		for (int i = 0; array != null && i < array.length(); i++) {
			domains.add(array.optString(i));
		}
		info.setDomainNames(domains);
		return info;
	}

	private JSONObject request(String path, String serviceName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("serviceName", serviceName);
		// The token is read at call time, so a refresh with new HiSDKInfo affects the next
		// request.
		params.put("accessToken", getHiSDKInfo().getToken());
		String result = HttpClient.doGet(buildUrlWithParams(path, params), "UTF-8");
		if (SDKUtil.isEmpty(result)) {
			return null;
		}
		// Text that is not a JSON object is logged with the path and turned into null, the same
		// result as an empty reply.
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			HiLog.e(TAG, "bad reply of " + path + ": " + e.getMessage());
			return null;
		}
	}
}
