/*
 * Builds the cloud upgrade requests and parses their replies: device firmware checks, app version
 * checks, app-store whitelist and switch queries, virtual device ID lookup and upgrade result
 * feedback. One shared instance comes from getInstance, which keeps the latest HiSDKInfo, and
 * every request reads token, version and language from it. Each method fills a HashMap of
 * parameters and then either passes the map to HttpClient.request next to a bare URL, or encodes
 * it into the URL through buildUrl(path, map). The returned XML string goes to a parser, and on
 * IOException the stack trace is printed and null is returned.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import android.util.Log;

import com.zalmevik.hitv.hicloud.request.AccountReplyParser;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.BasicStringReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DevUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DeviceReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.PhoneDevUpgradeReply;
import com.zalmevik.hitv.hicloud.request.UpgradeReplyParser;
import com.zalmevik.hitv.hicloud.http.HttpClient;
import com.zalmevik.hitv.hicloud.service.UpgradeService;

import java.io.IOException;
import java.util.HashMap;

/**
 * 升级相关服务实现
 */
public class CloudUpgradeService extends UpgradeService {

	/**
	 * Shared instance: created on the first getInstance call and handed back on every later call.
	 */
	private static UpgradeService instance;

	/**
	 * Relative path used by both the whitelist query and the switch query, with the action
	 * parameter choosing the operation.
	 */
	private final String appStoreIndexPath = "cgi-bin/appstore_index.fcgi";

	protected CloudUpgradeService(HiSDKInfo hiSDKInfo) {
		super(hiSDKInfo);
	}

	/**
	 * The first call creates the instance inside a class lock, checking null a second time there.
	 * Later calls pass the new info to refresh instead. Both paths then call setHiSDKInfo, so the
	 * instance holds the info from the most recent call.
	 */
	public static UpgradeService getInstance(HiSDKInfo hiSDKInfo) {
		if (instance == null) {
			synchronized (CloudUpgradeService.class) {
				if (instance == null) {
					instance = new CloudUpgradeService(hiSDKInfo);
				}
			}
		} else {
			instance.refresh(hiSDKInfo);
		}
		instance.setHiSDKInfo(hiSDKInfo);
		return instance;
	}

	@Override
	@Deprecated
	public DevUpgradeReply checkDevUpgrade(String accessToken, String curVersion, String dvcRsv) {
		// Wraps the three arguments into a map for the map-based overload. A null accessToken is
		// filled there with the SDK token.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", accessToken);
		params.put("currentVersion", curVersion);
		params.put("dvcRsv", dvcRsv);
		return checkDevUpgrade(params);
	}

	@Override
	public DevUpgradeReply checkDevUpgrade(HashMap<String, String> dataMap) {
		// A token supplied by the caller is kept and only a missing one is replaced. All keys set
		// below overwrite whatever the caller put in the map.
		if (dataMap.get("accessToken") == null)
			dataMap.put("accessToken", getHiSDKInfo().getToken());
		dataMap.put("msgVersion", "513");
		dataMap.put("msgType", "256");
		dataMap.put("msgId", "66");
		dataMap.put("version", getHiSDKInfo().getVersion());
		// Seconds rather than milliseconds, because integer division drops the remainder: 12345678
		// ms becomes "12345".
		dataMap.put("timeStamp", "" + System.currentTimeMillis()/1000);
		dataMap.put("format", String.valueOf(0));
		dataMap.put("languageId", getHiSDKInfo().getLanguageId());
		// No parameters go into the URL here. The map is passed separately to HttpClient.request.
		String url = buildUrl("upgrade/check_version");
		String strResult = HttpClient.request(url, "UTF-8", dataMap);
		DevUpgradeReply upgradeReply = null;
		try {
			upgradeReply = UpgradeReplyParser.parseDevUpgrade(strResult);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return upgradeReply;
	}

	@Override
	public AppUpgradeReply checkAppUpgrade(String packageName,
			String currentVersion, String statCode, String postCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("packageName", packageName);
		params.put("accessToken", getHiSDKInfo().getToken());
		params.put("currentVersion", currentVersion);
		params.put("statCode", statCode);
		params.put("postCode", postCode);
		params.put("version", getHiSDKInfo().getVersion());
		params.put("timeStamp", "" + System.currentTimeMillis()/1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", getHiSDKInfo().getLanguageId());
		params.put("sourceType", "1");
		// Here the parameters are encoded into the URL, so the request is sent without a map.
		String url = buildUrl("upgrade/check_app_version", params);
		String strResult = HttpClient.request(url.toString(), "UTF-8");
		AppUpgradeReply replyInfo = null;
		try {
			replyInfo = UpgradeReplyParser.parseAppUpgrade(strResult);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	//查询应用安装白名单权限
	@Override
	public BasicStringReply getAppInstallationPermission(String pkName,
			String curVersionCode, String tarVersionCode, String appName) {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("token",getHiSDKInfo().getToken());
		dataMap.put("action","GetAppWhiteList");
		dataMap.put("language_id",getHiSDKInfo().getLanguageId());
		// Fixed time zone value, while getSwitchAndBlacklist takes its time zone from HiSDKInfo.
		dataMap.put("tm_zone","8");

		dataMap.put("os_version","2.3");
		dataMap.put("os_type", "1");
		dataMap.put("tv_mode","HiPad");
		dataMap.put("version",getHiSDKInfo().getVersion());

		dataMap.put("pkname",pkName);
		dataMap.put("curversioncode",curVersionCode);
		dataMap.put("tarversioncode",tarVersionCode);
		dataMap.put("appname",appName);
		String url = buildUrl(this.appStoreIndexPath,dataMap);
		String strResult = HttpClient.request(url, "UTF-8");
		BasicStringReply replyInfo = null;
		try {
			replyInfo = UpgradeReplyParser.parsePermission(strResult);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;		
	}

	@Override
	public PhoneDevUpgradeReply detectDevUpgrade(String currentVersion) {
		PhoneDevUpgradeReply replyInfo = null;
		// A null version sends no request and returns null.
		if (currentVersion != null) {
			HashMap<String, String> dataMap = new HashMap<String, String>();
                       		dataMap.put("currentVersion", currentVersion);

                       		if (dataMap.get("accessToken") == null)
                    			dataMap.put("accessToken", getHiSDKInfo().getToken());
                    		dataMap.put("version", getHiSDKInfo().getVersion());
                    		dataMap.put("timeStamp", String.valueOf(System.currentTimeMillis()/1000));
                    		dataMap.put("format", String.valueOf(0));
                    		dataMap.put("languageId", getHiSDKInfo().getLanguageId());

                    		// Like checkDevUpgrade, this passes the map next to the URL instead of
                    		// encoding it into the URL.
                    		String url = buildUrl("upgrade/detect_version");
			String xml = HttpClient.request(url, "UTF-8", dataMap);
			Log.d("aaa", "xml is: " + xml);
			try {
				replyInfo = UpgradeReplyParser.parseDetectUpgrade(xml);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return replyInfo;
	}

	@Override
	public String getSwitchAndBlacklist(int switchType) {
		HashMap<String, String> datamap = new HashMap<String, String>();
		datamap.put("token", getHiSDKInfo().getToken());
		datamap.put("action", "GetDeviceSwitch");
		datamap.put("language_id", getHiSDKInfo().getLanguageId());
		datamap.put("tm_zone", getHiSDKInfo().getTimeZone());

		datamap.put("os_version", "2.3");
		datamap.put("os_type", "1");
		datamap.put("tv_mode", "HiPad");
		datamap.put("version", getHiSDKInfo().getVersion());
		datamap.put("switchtype", String.valueOf(switchType));

		// The response is returned as the raw string without parsing, so the caller must interpret
		// it.
		String url = buildUrl(appStoreIndexPath,datamap);
		String strResult = HttpClient.request(url, "UTF-8");
		return strResult;
	}

	@Override
	public DeviceReply getDeviceId(String verifyMsg) {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("accessToken", getHiSDKInfo().getToken());
		// The verification message is sent under the deviceId key.
		dataMap.put("deviceId", verifyMsg);
		String url = buildUrl("appverifysign/getVirtualDeviceId", dataMap);
		String xmlStr = HttpClient.request(url, "UTF-8");
		Log.d("TEST","xml is "+xmlStr);
		DeviceReply deviceReply = null;
		try {
			deviceReply=UpgradeReplyParser.parseDeviceId(xmlStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return deviceReply;
	}

	@Override
	public ReplyInfo upgradeResultFeedback(HashMap<String, String> dataMap) {
		ReplyInfo replyInfo = null;
		// A null map sends nothing and returns null. The caller's map is changed in place, and its
		// accessToken is always replaced, unlike in checkDevUpgrade.
		if (dataMap != null) {
			dataMap.put("accessToken", getHiSDKInfo().getToken());
			dataMap.put("version", getHiSDKInfo().getVersion());
			dataMap.put("timeStamp", "" + System.currentTimeMillis()/1000);
			dataMap.put("format", String.valueOf(0));
			dataMap.put("languageId", getHiSDKInfo().getLanguageId());
			String url = buildUrl("upgrade/upgrade_result_feedback");

			String resultxml = HttpClient.request(url, "UTF-8", dataMap);
			try {
				// The feedback reply is read with the account parser into a generic ReplyInfo
				// rather than with an upgrade parser.
				replyInfo = AccountReplyParser.parseReplyInfo(resultxml);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return replyInfo;
	}
}
