/*
 * Each public call maps a pslog path to a form POST or a GET query and passes the reply string
 * through parse to one PsLogResponseParser method. Both transport helpers first run the caller's
 * map through withCommonParams, which writes the shared values into that same map, so the caller's
 * map comes back changed. getInstance keeps one process-wide object: the first call builds it, and
 * later calls hand their sdkInfo to refresh. The URL is rebuilt from the current HiSDKInfo domain
 * on each request.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.AppStrategyInfoList;
import com.zalmevik.hitv.hicloud.bean.pslog.HeartbeatInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.PsRegisterInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.ReportLogInfo;
import com.zalmevik.hitv.hicloud.bean.pslog.StrategyInfo;
import com.zalmevik.hitv.hicloud.bean.storage.StatusInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient;
import com.zalmevik.hitv.hicloud.request.PsLogResponseParser;
import com.zalmevik.hitv.hicloud.service.HiCloudPsLogService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Usage-log service on http://{domain}/pslog/...: reports are form POSTs, strategy queries GETs.
 * Every call carries accessToken, version, timeStamp, format and languageId, and the replies'
 * signatures are checked (signatureServer "0" = verified).
 */
public class HiCloudPsLogServiceImpl extends HiCloudPsLogService {

	private static final String TAG = "HiCloudSDK";

	/**
	 * Shared by every caller of getInstance; only getInstance assigns it.
	 */
	private static HiCloudPsLogService instance;

	protected HiCloudPsLogServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * Double-checked under the class lock, so at most one object is built. A call that finds an
	 * instance passes sdkInfo to refresh; the sdkInfo given on the first call goes to the
	 * constructor instead.
	 */
	public static HiCloudPsLogService getInstance(HiSDKInfo sdkInfo) {
		if (instance == null) {
			synchronized (HiCloudPsLogServiceImpl.class) {
				if (instance == null) {
					instance = new HiCloudPsLogServiceImpl(sdkInfo);
				}
			}
		} else {
			instance.refresh(sdkInfo);
		}
		return instance;
	}

	@Override
	public PsRegisterInfo psRegister(HashMap<String, String> params) {
		return parse(post("pslog/register", params), PsLogResponseParser::parsePsRegisterInfo);
	}

	@Override
	public ReportLogInfo reportException(HashMap<String, String> params) {
		return parse(post("pslog/report_exception", params), PsLogResponseParser::parseReportLogInfo);
	}

	@Override
	public StatusInfo reportBehavior(HashMap<String, String> params) {
		return status("pslog/report_behavior", params);
	}

	@Override
	public StatusInfo reportBatchBehavior(HashMap<String, String> params) {
		return status("pslog/report_batch_behavior", params);
	}

	@Override
	public HeartbeatInfo reportHeartbeat(HashMap<String, String> params) {
		return parse(post("pslog/report_heartbeat", params), PsLogResponseParser::parseHeartbeatInfo);
	}

	@Override
	public StatusInfo reportApp(HashMap<String, String> params) {
		return status("pslog/report_app", params);
	}

	@Override
	public ReportLogInfo reportTerminal(HashMap<String, String> params) {
		return parse(post("pslog/report_terminal", params), PsLogResponseParser::parseReportLogInfo);
	}

	@Override
	public StrategyInfo getStrategy(HashMap<String, String> params) {
		return parse(get("pslog/get_strategy", params), PsLogResponseParser::parseStrategyInfo);
	}

	@Override
	public AppStrategyInfoList getAppStrategyInfoList(HashMap<String, String> params) {
		// Reuses getAppStrategyInfoList2, so the raw and parsed forms send the same GET.
		return parse(getAppStrategyInfoList2(params), PsLogResponseParser::parseAppStrategyInfoList);
	}

	@Override
	public String getAppStrategyInfoList2(HashMap<String, String> params) {
		return get("pslog/get_app_strategy", params);
	}

	/**
	 * Shared by the three reports whose reply is parsed only as a StatusInfo.
	 */
	private StatusInfo status(String path, HashMap<String, String> params) {
		return parse(post(path, params), PsLogResponseParser::parseStatusInfo);
	}

	/**
	 * Lets parser method references that throw IOException be passed to parse.
	 */
	private interface Parser<T> {
		T parse(String xmlStr) throws IOException;
	}

	/**
	 * An IOException is logged and turned into null, so public callers must handle a null result;
	 * other exceptions are not caught.
	 */
	private static <T> T parse(String xmlStr, Parser<T> parser) {
		try {
			return parser.parse(xmlStr);
		} catch (IOException e) {
			SDKUtil.log(TAG, "unreadable reply: " + e);
			return null;
		}
	}

	private String post(String path, HashMap<String, String> params) {
		return HttpClient.doPostWithFlag(url(path), "UTF-8", withCommonParams(params), true);
	}

	private String get(String path, HashMap<String, String> params) {
		StringBuilder url = new StringBuilder(url(path)).append("?");
		for (Map.Entry<String, String> entry : withCommonParams(params).entrySet()) {
			url.append(entry.getKey()).append("=").append(SDKUtil.urlEncode(entry.getValue())).append("&");
		}
		return HttpClient.doGetWithFlag(url.toString(), "UTF-8", true);
	}

	private String url(String path) {
		// The domain is read on every call rather than cached.
		return "http://" + getHiSDKInfo().getDomainName() + "/" + path;
	}

	/**
	 * Adds the token (unless the caller gave one) and the common values to the caller's map.
	 */
	private HashMap<String, String> withCommonParams(HashMap<String, String> params) {
		// Only null is replaced, so any token the caller supplies is kept, even an empty one.
		if (params.get("accessToken") == null) {
			params.put("accessToken", getHiSDKInfo().getToken());
		}
		// version, format and languageId overwrite any values the caller put in under the same
		// keys.
		params.put("version", getHiSDKInfo().getVersion());
		// Whole seconds since the epoch: 1700000000123 ms becomes "1700000000".
		params.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("format", getHiSDKInfo().getFormat());
		params.put("languageId", getHiSDKInfo().getLanguageId());
		return params;
	}
}
