/*
 * Ad-engine calls: four of them pass their parameter map to buildUrlWithParams and return the
 * UTF-8 reply text as HttpClient.doGet gives it, while getAdAuthResultInfo appends a caller-built
 * query string and parses the JSON reply into AdAuthResultInfo. A single shared instance is
 * created on the first getInstance call and refreshed with the given HiSDKInfo on later calls.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.adengine.AdAuthResultInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient;
import com.zalmevik.hitv.hicloud.request.CatalogJsonParser;
import com.zalmevik.hitv.hicloud.service.AdEngineService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;
import com.zalmevik.hitv.logging.HiLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告服务: strategy, content, link and resource calls return the raw reply; the auth call
 * parses it.
 */
public class AdEngineServiceImpl extends AdEngineService {

	private static final String TAG = "AdEngineServiceImpl";

	private static AdEngineService instance;

	protected AdEngineServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * The first call creates the instance inside the class lock; later calls that find it reuse it
	 * and pass their HiSDKInfo to refresh.
	 */
	public static AdEngineService getInstance(HiSDKInfo sdkInfo) {
		if (instance == null) {
			synchronized (AdEngineServiceImpl.class) {
				if (instance == null) {
					instance = new AdEngineServiceImpl(sdkInfo);
				}
			}
		} else {
			instance.refresh(sdkInfo);
		}
		return instance;
	}

	@Override
	public String getAdStrategy(HashMap<String, String> params) {
		return HttpClient.doGet(buildUrlWithParams("GetAdStrategy", params), "UTF-8");
	}

	@Override
	public String getAdContent(HashMap<String, String> params) {
		return HttpClient.doGet(buildUrlWithParams("GetAdContent", params), "UTF-8");
	}

	/**
	 * params is a ready query string (k=v&amp;k=v) added after the default parameters. Returns
	 * null when the reply is empty or not JSON.
	 */
	@Override
	public AdAuthResultInfo getAdAuthResultInfo(String params) {
		String url = buildUrl("GetAdAuthResult");
		if (!SDKUtil.isEmpty(params)) {
			// The caller's query is joined with & and added as is, so it must already be
			// URL-encoded; for example a=1&b=2 ends up unchanged at the end of the URL.
			url = url + "&" + params;
		}
		String result = HttpClient.doGet(url, "UTF-8");
		if (SDKUtil.isEmpty(result)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(result);
			AdAuthResultInfo info = new AdAuthResultInfo();
			CatalogJsonParser.parseStatus(obj, info);
			// A missing authorized member reads as false.
			info.setAuthorized(obj.optBoolean("authorized"));
			return info;
		} catch (JSONException e) {
			HiLog.e(TAG, "bad ad auth reply: " + e.getMessage());
			return null;
		}
	}

	@Override
	public String getAdLinkInfo(HashMap<String, String> params) {
		return HttpClient.doGet(buildUrlWithParams("GetAdLinkInfo", params), "UTF-8");
	}

	@Override
	public String getResourceInfo(HashMap<String, String> params) {
		return HttpClient.doGet(buildUrlWithParams("GetResourceInfo", params), "UTF-8");
	}
}
