/*
 * Implements the app store service as a shared instance whose methods each turn caller input into
 * an HTTP request and a parsed reply. Most methods build a URL from an endpoint name with the
 * inherited buildUrl or buildUrlWithParams and send it with HttpClient.doGet or doPost using
 * getEncode(). They then pass the string HttpClient returns to sendRequest together with a parser
 * chosen per endpoint, and cast the AppStoreDataReply it yields to the declared reply type.
 * Methods that take a HiSDKInfo argument build their URL with the local buildRequestUrl instead,
 * which reads host, format, language and token from that argument rather than from the service's
 * stored settings. Several CommonResultReply methods replace an empty result with "1", and every
 * method returns null when sendRequest does.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.http.HttpClient;
import com.zalmevik.hitv.hicloud.parser.ActivityConfigParser;
import com.zalmevik.hitv.hicloud.parser.ActivityListParser;
import com.zalmevik.hitv.hicloud.parser.ActivityRemindParser;
import com.zalmevik.hitv.hicloud.parser.AddressInfoListParser;
import com.zalmevik.hitv.hicloud.parser.AddressInfoParser;
import com.zalmevik.hitv.hicloud.parser.AppCategoryListParser;
import com.zalmevik.hitv.hicloud.parser.AppDescListParser;
import com.zalmevik.hitv.hicloud.parser.AppDetailParser;
import com.zalmevik.hitv.hicloud.parser.AppGenreListParser;
import com.zalmevik.hitv.hicloud.parser.AppInfoListParser;
import com.zalmevik.hitv.hicloud.parser.AppListParser;
import com.zalmevik.hitv.hicloud.parser.AppVersionListParser;
import com.zalmevik.hitv.hicloud.parser.CategoryListParser;
import com.zalmevik.hitv.hicloud.parser.CommentFlagParser;
import com.zalmevik.hitv.hicloud.parser.CommentListParser;
import com.zalmevik.hitv.hicloud.parser.CommonResultParser;
import com.zalmevik.hitv.hicloud.parser.CreditsRankParser;
import com.zalmevik.hitv.hicloud.parser.CreditsRuleParser;
import com.zalmevik.hitv.hicloud.parser.HistoryPrizeParser;
import com.zalmevik.hitv.hicloud.parser.HotwordsParser;
import com.zalmevik.hitv.hicloud.parser.PartnerListParser;
import com.zalmevik.hitv.hicloud.parser.PictureListParser;
import com.zalmevik.hitv.hicloud.parser.PrizeDetailParser;
import com.zalmevik.hitv.hicloud.parser.PrizeInfoListParser;
import com.zalmevik.hitv.hicloud.parser.RecommendedListParser;
import com.zalmevik.hitv.hicloud.parser.UserCreditsParser;
import com.zalmevik.hitv.hicloud.bean.appstore.ActivityConfigReply;
import com.zalmevik.hitv.hicloud.bean.appstore.ActivityListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.ActivityRemindReply;
import com.zalmevik.hitv.hicloud.bean.appstore.AddressInfoListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.AddressInfoReply;
import com.zalmevik.hitv.hicloud.bean.appstore.AppCategoryListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.AppCommentsListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.AppDescListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.AppDetailReply;
import com.zalmevik.hitv.hicloud.bean.appstore.AppGenreListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.AppListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.AppStoreDataReply;
import com.zalmevik.hitv.hicloud.bean.appstore.AppStoreSettingsReply;
import com.zalmevik.hitv.hicloud.bean.appstore.CommonResultReply;
import com.zalmevik.hitv.hicloud.bean.appstore.CreditsRankReply;
import com.zalmevik.hitv.hicloud.bean.appstore.CreditsRuleReply;
import com.zalmevik.hitv.hicloud.bean.appstore.HistoryPrizeListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.HotwordsListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.PartnerListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.PictureListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.PrizeDetailReply;
import com.zalmevik.hitv.hicloud.bean.appstore.PrizeInfoListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.RecommendedListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.UserCreditsReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppInfo;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.DeviceInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.AppStoreService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App store service
 *
 */
public class AppStoreServiceImpl extends AppStoreService {
	
	/**
	 * Shared instance created lazily by getInstance; it is tested before and again inside the
	 * class lock so that callers racing on the first call do not each construct one.
	 */
	private static AppStoreService instance = null;
	
	/**
	 * Protected so that callers obtain the object through getInstance; the HiSDKInfo is handed
	 * unchanged to the superclass constructor.
	 */
	protected AppStoreServiceImpl(HiSDKInfo hiSDKInfo) {
		super(hiSDKInfo);
	}
	
	/**
	 * The first call constructs the instance from hiSDKInfo, and any later call passes its
	 * hiSDKInfo to refresh on the existing object, so settings from the latest caller apply to
	 * every holder of the reference. A caller that enters the locked block after another has built
	 * the object returns it without calling refresh.
	 */
	public static AppStoreService getInstance(HiSDKInfo hiSDKInfo) {
		if (instance == null) {
			synchronized (AppStoreServiceImpl.class) {
				if (instance == null) {
					instance = new AppStoreServiceImpl(hiSDKInfo);
				}
			}
		} else {
			instance.refresh(hiSDKInfo);
		}
		return instance;
	}
	/**
	 * 应用搜索
	 * @param params
	 * 
	 * @return AppListReply
	 */
	@Override
	public AppListReply getSearchResults(HashMap<String, String> params) {
		// Search is sent as a POST: params are not given to buildUrl but to doPost, unlike the GET
		// methods below, which hand params to buildUrlWithParams.
		SDKUtil.log("HiCloudSDK", "getSearchResults");
		String url = buildUrl("GetAppSearchList");
		// The string HttpClient returns replaces the URL in the same variable and is what
		// sendRequest parses; every request method below reuses the variable the same way.
		url = HttpClient.doPost(url, getEncode(), params);
		AppStoreDataReply reply = sendRequest(new AppListParser(), url);
		
		// The cast relies on AppListParser producing an AppListReply; any other AppStoreDataReply
		// subtype would throw ClassCastException here rather than return null.
		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 获取推荐应用
	 * @param params
	 * 
	 * @return AppListReply
	 */
	@Override
	public AppListReply getRecommendedApps(HashMap<String, String> params) {
		// For GET endpoints the caller's map goes to buildUrlWithParams, and doGet receives no
		// separate parameter map.
		SDKUtil.log("HiCloudSDK", "getRecommendedApps");
		String url = buildUrlWithParams("GetAppPromotionList", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new AppListParser(), url);
		
		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 获取应用排行榜
	 * @param params
	 * 
	 * @return AppListReply
	 */
	@Override
	public AppListReply getAppRanks(HashMap<String, String> params) {
		// Takes a raw parameter map, whereas getHotRankingApps builds offset, expected_count and
		// sorttype itself for a different ranking endpoint.
		SDKUtil.log("HiCloudSDK", "getAppRanks");
		String url = buildUrlWithParams("GetAppTopDown", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new AppListParser(), url);
		
		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 获取最新应用
	 * @param params
	 * 
	 * @return AppListReply
	 */
	@Override
	public AppListReply getNewarrivalApps(HashMap<String, String> params) {
		// Same GET flow and parser as getRecommendedApps; only the endpoint name differs.
		SDKUtil.log("HiCloudSDK", "getNewarrivalApps");
		String url = buildUrlWithParams("GetAppNewArrival", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new AppListParser(), url);
		
		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 获取关联应用
	 * @param params
	 * 
	 * @return AppListReply
	 */
	@Override
	public AppListReply getRelatedApps(HashMap<String, String> params) {
		// The related-app list is parsed by the same AppListParser as the other list calls, so it
		// arrives in the same reply shape.
		SDKUtil.log("HiCloudSDK", "getRelatedApps");
		String url = buildUrlWithParams("GetRelatedApp", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new AppListParser(), url);
		
		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 应用评分
	 * @param params
	 * 
	 * @return CommonResultReply
	 */
	@Override
	public CommonResultReply gradeApp(HashMap<String, String> params) {
		// A rating is submitted as a POST with params in the body.
		SDKUtil.log("HiCloudSDK", "gradeApp");
		String url = buildUrl("Grade");
		url = HttpClient.doPost(url, getEncode(), params);
		AppStoreDataReply reply = sendRequest(new CommonResultParser(), url);
		CommonResultReply r = (CommonResultReply) reply;
		// When a reply exists but its result is empty as judged by SDKUtil.isEmpty, the result is
		// set to "1", so callers get a non-empty result; a null reply stays null.
		if (r != null && SDKUtil.isEmpty(r.getResult())) {
			r.setResult("1");
		}
		
		return (r != null) ? r : null;
	}
	/**
	 * 应用评论
	 * @param params
	 * 
	 * @return CommonResultReply
	 */
	@Override
	public CommonResultReply commentApp(HashMap<String, String> params) {
		// Same POST-and-default pattern as gradeApp, against the comment endpoint.
		SDKUtil.log("HiCloudSDK", "commentApp");
		String url = buildUrl("AppComments");
		url = HttpClient.doPost(url, getEncode(), params);
		AppStoreDataReply reply = sendRequest(new CommonResultParser(), url);
		CommonResultReply r = (CommonResultReply) reply;
		if (r != null && SDKUtil.isEmpty(r.getResult())) {
			r.setResult("1");
		}
		
		return (r != null) ? r : null;
	}
	/**
	 * 获取应用评论列表
	 * @param params
	 * 
	 * @return AppCommentsListReply
	 */
	@Override
	public AppCommentsListReply getAppComments(HashMap<String, String> params) {
		// Reading comments is a GET parsed by CommentListParser, in contrast to commentApp, which
		// posts one.
		SDKUtil.log("HiCloudSDK", "getAppComments");
		String url = buildUrlWithParams("GetAppComments",params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new CommentListParser(), url);
		
		return (reply != null) ? (AppCommentsListReply) reply : null;
	}
	/**
	 * 获取商店分类
	 * @param params
	 * 
	 * @return AppCategoryListReply
	 */
	@Override
	public AppCategoryListReply getAppCategories(HashMap<String, String> params) {
		// Uses CategoryListParser, the same parser getNaviCategories uses, while getAlbumList
		// fills the same reply type through AppCategoryListParser.
		SDKUtil.log("HiCloudSDK", "getAppCategories");
		String url = buildUrlWithParams("GetAppCategoryList", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new CategoryListParser(), url);
		
		return (reply != null) ? (AppCategoryListReply) reply : null;
	}
	/**
	 * 获取分类下app列表
	 * @param params
	 * 
	 * @return AppListReply
	 */
	@Override
	public AppListReply getAppCategoryContent(HashMap<String, String> params) {
		SDKUtil.log("HiCloudSDK", "getAppCategoryContent");
		String url = buildUrlWithParams("GetAppCatContentList", params);
		url = HttpClient.doGet(url, getEncode());
		// Category content comes back through AppListParser, so it can be handled like any other
		// app list.
		AppStoreDataReply reply = sendRequest(new AppListParser(), url);
		
		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 获取分类下app数量
	 * @param params
	 * 
	 * @return CommonResultReply
	 */
	@Override
	public CommonResultReply getAppCategoryContentAmount(HashMap<String, String> params) {
		// The count arrives in a CommonResultReply, but unlike gradeApp an empty result is
		// returned as is, so callers must handle an empty value themselves.
		SDKUtil.log("HiCloudSDK", "getAppCategoryContentAmount");
		String url = buildUrlWithParams("GetAppCatContentTotal", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new CommonResultParser(), url);
		
		return (reply != null) ? (CommonResultReply) reply : null;
	}
	/**
	 * 获取应用详情信息
	 * @param params
	 * 
	 * @return AppDetailReply
	 */
	@Override
	public AppDetailReply getAppDetailInfo(HashMap<String, String> params) {
		SDKUtil.log("HiCloudSDK", "getAppDetailInfo");
		// These two puts write into the caller's own map, so it gains or overwrites countrycode
		// and zipcode from the current HiSDKInfo; reusing the map later carries those values
		// along.
		params.put("countrycode", getHiSDKInfo().getCountryCode());
		params.put("zipcode", getHiSDKInfo().getZipCode());
		String url = buildUrlWithParams("GetAppDetailInfo", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new AppDetailParser(), url);
		
		return (reply != null) ? (AppDetailReply) reply : null;
	}
	/**
	 * 获取应用最新版本
	 * @param params
	 * 
	 * @return AppListReply
	 */
	@Override
	public AppListReply getAppLatestVersions(HashMap<String, String> params) {
		SDKUtil.log("HiCloudSDK", "getAppLatestVersions");
		String url = buildUrlWithParams("GetAppLatestVersion", params);
		url = HttpClient.doGet(url, getEncode());
		// Parsed by AppVersionListParser yet cast to AppListReply, so that parser must produce an
		// AppListReply.
		AppStoreDataReply reply = sendRequest(new AppVersionListParser(), url);
		
		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 应用预定
	 * @param params
	 * 
	 * @return CommonResultReply
	 */
	@Override
	public CommonResultReply orderApp(HashMap<String, String> params) {
		SDKUtil.log("HiCloudSDK", "orderApp"); 
		String url = buildRequestUrl("https://", "OrderAppReq", null);
		url = HttpClient.doPost(url, getEncode(), params);
		AppStoreDataReply reply = sendRequest(new CommonResultParser(), url);
		
		return (reply != null) ? (CommonResultReply) reply : null;
	}
	/**
	 * 校验支付密码接口
	 * @param params
	 * 
	 * @return CommonResultReply
	 */
	@Override
	public CommonResultReply checkPaymentPassword(HashMap<String, String> params) {
		SDKUtil.log("HiCloudSDK", "checkPaymentPassword");
		// Conversion happens only when convertflag is absent: a map holding password p becomes one
		// holding the crypt output and convertflag "1".
		if (params.get("convertflag") == null) {
			// The plain password is replaced by the output of SDKUtil.crypt with the fixed key
			// string.
			String newPassword = SDKUtil.crypt(0, params.get("password"), "PAYMENT_KEY_HERE");
			params.put("password", newPassword);
			// Setting convertflag marks the map as converted, so passing the same map again, as on
			// a retry, sends the stored value without encrypting it twice; a caller that sets
			// convertflag itself must supply an already converted password.
			params.put("convertflag", "1");
		}
		String url = buildUrl("CheckPaymentPassWord");
		url = HttpClient.doPost(url, getEncode(), params);
		AppStoreDataReply reply = sendRequest(new CommonResultParser(), url);
		CommonResultReply r = (CommonResultReply) reply;
		// Like gradeApp, an empty result becomes "1" before the reply is returned.
		if (r != null && SDKUtil.isEmpty(r.getResult())) {
			r.setResult("1");
		}
		
		return (r != null) ? r : null;
	}
	/**
	 * 获取所有类型
	 * @param params
	 * 
	 * @return AppGenreListReply
	 */
	@Override
	public AppGenreListReply getGenres(HashMap<String, String> params) {
		// Genre list via GET, parsed by AppGenreListParser into an AppGenreListReply.
		SDKUtil.log("HiCloudSDK", "getGenres");
		String url = buildUrlWithParams("GetAllGenres", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new AppGenreListParser(), url);
		
		return (reply != null) ? (AppGenreListReply) reply : null;
	}
	/**
	 * 获取合作方信息
	 * @param params
	 * 
	 * @return PartnerListReply
	 */
	@Override
	public PartnerListReply getPartners(HashMap<String, String> params) {
		// Partner list via GET, parsed by PartnerListParser.
		SDKUtil.log("HiCloudSDK", "getPartners");
		String url = buildUrlWithParams("GetPartner", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new PartnerListParser(), url);
		
		return (reply != null) ? (PartnerListReply) reply : null;
	}
	/**
	 * 查询用户的等级信息
	 * @param params
	 * 
	 * @return CommonResultReply
	 */
	@Override
	public CommonResultReply getCustomerGrade(HashMap<String, String> params) {
		// Unlike the other GET calls, this one applies the empty-result default of "1" after
		// parsing.
		SDKUtil.log("HiCloudSDK", "getCustomerGrade");
		String url = buildUrlWithParams("FetchGradeLevel", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new CommonResultParser(), url);
		CommonResultReply r = (CommonResultReply) reply;
		if (r != null && SDKUtil.isEmpty(r.getResult())) {
			r.setResult("1");
		}
		
		return (r != null) ? r : null;
	}
	/**
	 * 通过包名获取应用详情信息
	 * @param params
	 *
	 * @return AppListReply
	 */
	@Override
	public AppListReply getAppInfoByPackageName(HashMap<String, String> params){
		SDKUtil.log("HiCloudSDK", "getAppInfoByPackageName");
		// POST lookup parsed by AppInfoListParser; the cast requires that parser to yield an
		// AppListReply.
		String url = buildUrl("CS_GetAppPackageInfo");
		url = HttpClient.doPost(url, getEncode(), params);
		AppStoreDataReply reply = sendRequest(new AppInfoListParser(), url);

		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 获取推荐列表(混合)
	 * @param params
	 * 
	 * @return RecommendedListReply
	 */
	@Override
	public RecommendedListReply getRecommendedList(HashMap<String, String> params) {
		SDKUtil.log("HiCloudSDK", "getRecommendedList");
		// The mixed list is parsed by RecommendedListParser, which getColumnRecommendedList
		// shares.
		String url = buildUrlWithParams("GetAppMixedPromotionList", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new RecommendedListParser(), url);
		
		return (reply != null) ? (RecommendedListReply) reply : null;
	}
	/**
	 * 获取专辑列表
	 * @param params
	 * 
	 * @return AppCategoryListReply
	 */
	@Override
	public AppCategoryListReply getAlbumList(HashMap<String, String> params){
		SDKUtil.log("HiCloudSDK", "getAlbumList");
		// Albums use AppCategoryListParser but come back typed as AppCategoryListReply, the same
		// type getAppCategories returns.
		String url = buildUrlWithParams("GetAppTopicList", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new AppCategoryListParser(), url);

		return (reply != null) ? (AppCategoryListReply) reply : null;
	}
	/**
	 * 获取专辑信息
	 * @param params
	 * 
	 * @return AppListReply
	 */
	@Override
	public AppListReply getAlbumContent(HashMap<String, String> params) {
		SDKUtil.log("HiCloudSDK", "getAlbumContent");
		// Album contents are parsed by the generic AppListParser.
		String url = buildUrlWithParams("GetAppTopicContent", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new AppListParser(), url);
		
		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 获取热门搜索关键字
	 * @param params
	 * 
	 * @return HotwordsListReply
	 */
	@Override
	public HotwordsListReply getHotWords(HashMap<String, String> params) {
		SDKUtil.log("HiCloudSDK", "getHotWords");
		// Hot search terms via GET, parsed by HotwordsParser.
		String url = buildUrlWithParams("GetHotSearchKey", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new HotwordsParser(), url);
		
		return (reply != null) ? (HotwordsListReply) reply : null;
	}
	/**
	 * 获取预置应用
	 * @param params
	 * 
	 * @return AppListReply
	 */
	@Override
	public AppListReply getPresetApps(HashMap<String, String> params) {
		SDKUtil.log("HiCloudSDK", "getPresetApps");
		// Preset apps via GET, parsed as a normal app list.
		String url = buildUrlWithParams("GetAppPreset", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new AppListParser(), url);
		
		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 通过包名获取应用Apk升级信息
	 * @param params
	 * 
	 * @return AppListReply
	 */	
	@Override
	public AppListReply getAppUpgradeInfoByPackageName(HashMap<String, String> params) {
		SDKUtil.log("HiCloudSDK", "getAppUpgradeInfoByPackageName");
		// Single-request upgrade lookup sent as a POST with params in the body; getAppUpgradeInfo
		// covers a list of apps and fills its own parameters.
		String url = buildUrl("upgrade_app");
		url = HttpClient.doPost(url, getEncode(), params);
		AppStoreDataReply reply = sendRequest(new AppListParser(), url);
		
		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 联网获取应用信息
	 * @param params
	 *
	 * @return AppListReply
	 */
	@Override
	public AppListReply getAppInfoFromWeb(HashMap<String, String> params) {
		SDKUtil.log("HiCloudSDK", "getAppInfoFromWeb");
		// GET lookup whose reply is parsed as a normal app list.
		String url = buildUrlWithParams("GetAppInfoFromWeb", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new AppListParser(), url);
		
		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 应用下载/安装结果上报
	 * @param params
	 * 
	 * @return CommonResultReply
	 */
	@Override
	public CommonResultReply reportInstallResult(HashMap<String, String> params) {
		SDKUtil.log("HiCloudSDK", "reportInstallResult");
		// POST report of a download or install outcome, with the empty-result default of "1"
		// applied.
		String url = buildUrl("GetOperationOfAppFromWeb");
		url = HttpClient.doPost(url, getEncode(), params);
		AppStoreDataReply reply = sendRequest(new CommonResultParser(), url);
		CommonResultReply r = (CommonResultReply) reply;
		if (r != null && SDKUtil.isEmpty(r.getResult())) {
			r.setResult("1");
		}
		
		return (r != null) ? r : null;
	}
	/**
	 * 获取应用描述信息
	 * @param params
	 * 
	 * @return AppDescListReply
	 */
	@Override
	public AppDescListReply getAppDescription(HashMap<String, String> params) {
		SDKUtil.log("HiCloudSDK", "getAppDescription");
		// Descriptions are requested by POST and parsed by AppDescListParser.
		String url = buildUrl("GetAppDesc");
		url = HttpClient.doPost(url, getEncode(), params);
		AppStoreDataReply reply = sendRequest(new AppDescListParser(), url);
		
		return (reply != null) ? (AppDescListReply) reply : null;
	}
	/**
	 * 多应用升级检测
	 * @param appList
	 * 
	 * @return AppListReply
	 */
	@Override
	public AppListReply getAppUpgradeInfo(List<AppInfo> appList) {
		SDKUtil.log("HiCloudSDK", "getAppUpgradeInfo");
		// Builds its own map, so callers cannot add fields: appPkList is produced by
		// SDKUtil.formatList from appList using the packageName and versionCode fields, and the
		// country and zip codes come from HiSDKInfo.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appPkList", SDKUtil.formatList(appList, new String[]{"packageName","versionCode"}));
		params.put("countrycode", getHiSDKInfo().getCountryCode());
		params.put("zipcode", getHiSDKInfo().getZipCode());
		// The whole list goes in one POST body, and the reply is parsed as an app list.
		String url = buildUrl("GetUpgradeInfo");
		url = HttpClient.doPost(url, getEncode(), params);
		AppStoreDataReply reply = sendRequest(new AppListParser(), url);
		
		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 获取某个栏目的推荐列表
	 * @param columncode
	 * 
	 * @return RecommendedListReply
	 */
	@Override
	public RecommendedListReply getColumnRecommendedList(String columncode) {
		SDKUtil.log("HiCloudSDK", "getColumnRecommendedList");
		// The single column code is wrapped in a new map so the shared buildUrlWithParams path can
		// be used.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("columncode", columncode);
		String url = buildUrlWithParams("GetAppPromotionByPos", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new RecommendedListParser(), url);
		
		return (reply != null) ? (RecommendedListReply) reply : null;
	}
	/**
	 * 应用信息上报
	 * @param appId
	 * @param reportopLst
	 * @param versionName
	 * @param versionCode
	 * @param pkName
	 * 
	 * @return CommonResultReply
	 */
	@Override
	public CommonResultReply reportApp(long appId, List<String> reportopLst, String versionName, String versionCode, String pkName) {
		SDKUtil.log("HiCloudSDK", "reportApp");
		HashMap<String, String> params = new HashMap<String, String>();
		// appId is sent as its decimal text, so 1024 becomes "1024".
		params.put("appId", String.valueOf(appId));
		// The operation list is joined by SDKUtil.join with "*" as the separator into the single
		// reportop value.
		params.put("reportop", SDKUtil.join(reportopLst,"*"));
		params.put("versionname", versionName);
		params.put("versioncode", versionCode);
		params.put("pkname", pkName);
		String url = buildUrl("AppReport");
		url = HttpClient.doPost(url, getEncode(), params);
		AppStoreDataReply reply = sendRequest(new CommonResultParser(), url);
		CommonResultReply r = (CommonResultReply) reply;
		// Empty results are replaced with "1", as in gradeApp.
		if (r != null && SDKUtil.isEmpty(r.getResult())) {
			r.setResult("1");
		}
		
		return (r != null) ? r : null;
	}
	/**
	 * 获取欢迎页图片
	 * 
	 * @return PictureListReply
	 */
	@Override
	public PictureListReply getStartupPictures() {
		SDKUtil.log("HiCloudSDK", "getStartupPictures");
		// An empty map is still passed so that buildUrlWithParams builds the URL for an endpoint
		// that takes no caller parameters.
		HashMap<String, String> params = new HashMap<String, String>();
		String url = buildUrlWithParams("GetStartupPic", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new PictureListParser(), url);
		
		return (reply != null) ? (PictureListReply) reply : null;
	}
	/**
	 * 获取可能喜欢的应用列表
	 * @param offset
	 * @param expectedCount
	 * 
	 * @return AppListReply
	 */
	@Override
	public AppListReply getFavoriteApps(int offset, int expectedCount) {
		SDKUtil.log("HiCloudSDK", "getFavoriteApps");
		HashMap<String, String> params = new HashMap<String, String>();
		// Paging values are sent as decimal text: offset 20 with expectedCount 10 yields offset
		// "20" and expected_count "10".
		params.put("offset", String.valueOf(offset));
		params.put("expected_count", String.valueOf(expectedCount));
		String url = buildUrlWithParams("GetPossibleFavor", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new AppListParser(), url);
		
		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 获取应用排行榜列表
	 * @param offset
	 * @param expectedCount
	 * @param sorttype
	 * 
	 * @return AppListReply
	 */
	@Override
	public AppListReply getHotRankingApps(int offset, int expectedCount, List<String> sorttype) {
		SDKUtil.log("HiCloudSDK", "getHotRankingApps");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("expected_count", String.valueOf(expectedCount));
		// Sort types are joined by SDKUtil.join with "*" into one sorttype value, in the same way
		// reportApp joins its operations.
		params.put("sorttype", SDKUtil.join(sorttype, "*"));
		String url = buildUrlWithParams("GetAppRank", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new AppListParser(), url);
		
		return (reply != null) ? (AppListReply) reply : null;
	}
	/**
	 * 获取导航分类列表
	 * @param categorytype
	 * 
	 * @return AppCategoryListReply
	 */
	@Override
	public AppCategoryListReply getNaviCategories(int categorytype) {
		SDKUtil.log("HiCloudSDK", "getNaviCategories");
		HashMap<String, String> params = new HashMap<String, String>();
		// The category type is sent as decimal text under categorytype.
		params.put("categorytype", String.valueOf(categorytype));
		String url = buildUrlWithParams("GetNaviCategoryList", params);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new CategoryListParser(), url);
		
		return (reply != null) ? (AppCategoryListReply) reply : null;
	}
	/**
	 * 获取Appstore配置信息开关
	 *
	 * @return AppStoreSettingsReply
	 */
	@Override
	public AppStoreSettingsReply getAppStoreSettings() {
		SDKUtil.log("HiCloudSDK", "getAppStoreSettings");
		HashMap<String, String> params = new HashMap<String, String>();
		// Settings take no caller parameters, so an empty map is passed.
		String url = buildUrlWithParams("GetSysConfig", params);
		url = HttpClient.doGet(url, getEncode());
		// The settings reply is parsed by CommentFlagParser, and the cast below requires that
		// parser to produce an AppStoreSettingsReply.
		AppStoreDataReply reply = sendRequest(new CommentFlagParser(), url);
		return (reply != null) ? (AppStoreSettingsReply) reply : null;
	}
	/**
	 * 上报设备信息
	 * @return CommonResultReply
	 */
	@Override
	public CommonResultReply reportDeviceInfo(DeviceInfo deviceInfo) {
		SDKUtil.log("HiCloudSDK", "reportDeviceInfo");
		CommonResultReply r = null;
		// With a null deviceInfo no request is made and null is returned.
		if(deviceInfo != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			String devid = deviceInfo.getDeviceId();
			// The JSON text is assembled by string concatenation, so a null getter result appears
			// as the word null inside quotes, as in "imei":"null".
			String deviceinfo = "{\"deviceid\":\"" + devid + "\"," +
								"\"mac\":\"" + deviceInfo.getMac() + "\"," +
								"\"imei\":\"" + deviceInfo.getImei() + "\"," +
								"\"imsi\":\"" + deviceInfo.getImsi() + "\"," +
								"\"androidid\":\"" + deviceInfo.getAndroidid() + "\"," +
								"\"serial\":\"" + deviceInfo.getSerial() + "\"," +
								"\"model\":\"" + deviceInfo.getModel() + "\"}";
			params.put("deviceinfo", deviceinfo);
			// The device id is sent twice: once inside the deviceinfo body and once as dev_id,
			// which goes to buildUrlWithParams for the URL, while the body map goes to doPost.
			HashMap<String, String> apPathParam = new HashMap<String, String>();
			apPathParam.put("dev_id", devid);
			String url = buildUrlWithParams("ReportDeviceInfo", apPathParam);
			url = HttpClient.doPost(url, getEncode(), params);
			AppStoreDataReply reply = sendRequest(new CommonResultParser(), url);
			r = (CommonResultReply) reply;
			// An empty result becomes "1" only when a request was made and a reply came back.
			if (r != null && SDKUtil.isEmpty(r.getResult())) {
				r.setResult("1");
			}
		}
		
		return r;
	}

	/**
	 * Builds its URL from the hiSDKInfo argument, not the stored settings; a null argument makes
	 * buildRequestUrl return an empty string, which is still passed to doGet. Unlike the methods
	 * below it does not log.
	 */
	@Override
	public ActivityRemindReply getActivityRemind(HiSDKInfo hiSDKInfo) {
		String url = buildRequestUrl(hiSDKInfo, "activity/api/getRemindInfo", null);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new ActivityRemindParser(), url);
		return reply != null ? (ActivityRemindReply) reply : null;
	}

	/**
	 * Assembles an absolute URL from hiSDKInfo: the https scheme, the domain name or a fixed
	 * default host, "/" and apiPath, then format, languageId and accessToken, each param as a
	 * key=value pair, and finally getDefaultParameter(). It returns an empty string when hiSDKInfo
	 * is null or apiPath is empty according to SDKUtil.isEmpty.
	 */
	protected String buildRequestUrl(HiSDKInfo hiSDKInfo, String apiPath, Map<String, String> param) {
		String baseReqUrl = "";
		if (hiSDKInfo != null && !SDKUtil.isEmpty(apiPath)) {
			StringBuffer url = new StringBuffer("https://");
			// TextUtils.isEmpty treats both null and "" as empty, so either falls back to the
			// default host.
			if (TextUtils.isEmpty(hiSDKInfo.getDomainName())) {
				url.append("api.appstore.example");
			} else {
				url.append(hiSDKInfo.getDomainName());
			}
			url.append("/" + apiPath);

			// Values are concatenated into the text, so a null format, language id or token
			// appears as the word null in the query.
			url.append("?format=" + hiSDKInfo.getFormat() + "&languageId=" + hiSDKInfo.getLanguageId() + "&accessToken=" + hiSDKInfo.getToken());
			
			if (param != null) {
				String value = null;
				// HashMap iteration order is unspecified, so params start 0 and limit 20 add
				// &start=0&limit=20 or &limit=20&start=0.
				for (Map.Entry<String, String> entry : param.entrySet()) {
					value = entry.getValue();
					// A null map value is sent as an empty value, as in key=, rather than the word
					// null.
					if (value == null) {
						value = "";
					}
					url.append("&").append(entry.getKey())
								   .append("=")
								   .append(value);
				}
			}
			
			// The default parameters are appended last, after the fixed and caller parameters.
			url.append(getDefaultParameter());
			
			baseReqUrl = url.toString();
		}
		
		return baseReqUrl;
	}

	/**
	 * Same URL scheme as getActivityRemind and also without logging; the reply is parsed by
	 * ActivityListParser.
	 */
	@Override
	public ActivityListReply getActivityList(HiSDKInfo hiSDKInfo) {
		String url = buildRequestUrl(hiSDKInfo, "activity/api/getIndex", null);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new ActivityListParser(), url);
		return reply != null ? (ActivityListReply) reply : null;
	}

	/**
	 * Device configuration via GET, with the URL built from the hiSDKInfo argument.
	 */
	@Override
	public ActivityConfigReply getActivityConfig(HiSDKInfo hiSDKInfo) {
		SDKUtil.log("HiCloudSDK", "getActivityConfig");
		String url = buildRequestUrl(hiSDKInfo, "activity/api/getDevConfig", null);
		url = HttpClient.doGet(url, getEncode());
		AppStoreDataReply reply = sendRequest(new ActivityConfigParser(), url);
		return (reply != null) ? (ActivityConfigReply) reply : null;
	}

	/**
	 * Score ranking via GET, using no extra query parameters.
	 */
	@Override
	public CreditsRankReply getCreditsRank(HiSDKInfo hiSDKInfo) {
		SDKUtil.log("HiCloudSDK", "getCreditsRank");
		String url = buildRequestUrl(hiSDKInfo, "score/api/getScoreRank", null);
		url = HttpClient.doGet(url, getEncode());
        AppStoreDataReply reply = sendRequest(new CreditsRankParser(), url);
		return (reply != null) ? (CreditsRankReply) reply : null;
	}

	/**
	 * Score rules via GET, using no extra query parameters.
	 */
	@Override
	public CreditsRuleReply getCreditsRule(HiSDKInfo hiSDKInfo) {
		SDKUtil.log("HiCloudSDK", "getCreditsRule");
		String url = buildRequestUrl(hiSDKInfo, "score/api/getScoreRule", null);
		url = HttpClient.doGet(url, getEncode());
        AppStoreDataReply reply = sendRequest(new CreditsRuleParser(), url);
		return (reply != null) ? (CreditsRuleReply) reply : null;
	}

	/**
	 * Returns null without any request when addressInfoReply is null or prizeId is empty by
	 * TextUtils.isEmpty. The address fields go in the POST body, the URL carries no extra
	 * parameters, the body is encoded as UTF-8 whatever getEncode() returns, and the result is
	 * returned without the "1" default.
	 */
	@Override
	public CommonResultReply exchangePrize(HiSDKInfo hiSDKInfo, AddressInfoReply addressInfoReply, String prizeId) {
		SDKUtil.log("HiCloudSDK", "exchangePrize");
		HashMap<String, String> params = new HashMap<String, String>();
		if (addressInfoReply != null && !TextUtils.isEmpty(prizeId)) {
			params.put("subscriberName", addressInfoReply.getNickName());// subscriber name
			params.put("telNumber", addressInfoReply.getTelNumber());// telephone number
			params.put("province", addressInfoReply.getProvince());// province
			params.put("city", addressInfoReply.getCity());// city
			params.put("address", addressInfoReply.getAddress());// address
			params.put("prizeId", prizeId);// prize id
		} else {
			return null;
		}
		
		String url = buildRequestUrl(hiSDKInfo, "score/api/exchangePrize", null);
		url = HttpClient.doPost(url, "UTF-8", params);
        AppStoreDataReply reply = sendRequest(new CommonResultParser(), url);
		return (reply != null) ? (CommonResultReply) reply : null;
	}

	/**
	 * Unlike the POST methods, prizeId and prizeType are placed in the URL by buildRequestUrl;
	 * prizeType goes out as decimal text under the key prizeNum, and a null prizeId becomes an
	 * empty value.
	 */
	@Override
	public PrizeDetailReply getPrizeDetail(HiSDKInfo hiSDKInfo, String prizeId, int prizeType) {
		SDKUtil.log("HiCloudSDK", "getPrizeDetail");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("prizeId", prizeId);// prize id
		params.put("prizeNum", String.valueOf(prizeType));
		String url = buildRequestUrl(hiSDKInfo, "score/api/getPrizeDetail", params);
		url = HttpClient.doGet(url, getEncode());
        AppStoreDataReply reply = sendRequest(new PrizeDetailParser(), url);
		return (reply != null) ? (PrizeDetailReply) reply : null;
	}

	/**
	 * Paging values go into the URL, so start 0 with limit 20 adds start=0 and limit=20 to the
	 * query.
	 */
	@Override
	public PrizeInfoListReply getPrizeInfoList(HiSDKInfo hiSDKInfo, int start, int limit) {
		SDKUtil.log("HiCloudSDK", "getPrizeInfoList");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start", String.valueOf(start));// start
		params.put("limit", String.valueOf(limit));// limit
		String url = buildRequestUrl(hiSDKInfo, "score/api/getPrizeList", params);
		url = HttpClient.doGet(url, getEncode());
        AppStoreDataReply reply = sendRequest(new PrizeInfoListParser(), url);
		return (reply != null) ? (PrizeInfoListReply) reply : null;
	}

	/**
	 * The user's score information is read via GET with no extra parameters.
	 */
	@Override
	public UserCreditsReply getUserCreditsInfo(HiSDKInfo hiSDKInfo) {
		SDKUtil.log("HiCloudSDK", "getUserCreditsInfo");
		String url = buildRequestUrl(hiSDKInfo, "score/api/getUserScoreInfo", null);
		url = HttpClient.doGet(url, getEncode());
        AppStoreDataReply reply = sendRequest(new UserCreditsParser(), url);
		return (reply != null) ? (UserCreditsReply) reply : null;
	}

	/**
	 * Same guard, body fields and fixed UTF-8 encoding as exchangePrize, but posted to the center
	 * confirmation endpoint.
	 */
	@Override
	public CommonResultReply confirmAddressInfo(HiSDKInfo hiSDKInfo, AddressInfoReply addressInfoReply, String prizeId) {
		SDKUtil.log("HiCloudSDK", "confirmAddressInfo");
		HashMap<String, String> params = new HashMap<String, String>();
		if (addressInfoReply != null && !TextUtils.isEmpty(prizeId)) {
			params.put("subscriberName", addressInfoReply.getNickName());// subscriber name
			params.put("telNumber", addressInfoReply.getTelNumber());// telephone number
			params.put("province", addressInfoReply.getProvince());// province
			params.put("city", addressInfoReply.getCity());// city
			params.put("address", addressInfoReply.getAddress());// address
			params.put("prizeId", prizeId);// prize id
		} else {
			return null;
		}
		
		String url = buildRequestUrl(hiSDKInfo, "center/api/confirmWinnerList", null);
		url = HttpClient.doPost(url, "UTF-8", params);
        AppStoreDataReply reply = sendRequest(new CommonResultParser(), url);
		return (reply != null) ? (CommonResultReply) reply : null;
	}

	/**
	 * The saved address list is read via GET and parsed by AddressInfoListParser.
	 */
	@Override
	public AddressInfoListReply getAddressInfoList(HiSDKInfo hiSDKInfo) {
		SDKUtil.log("HiCloudSDK", "getAddressInfoList");
		String url = buildRequestUrl(hiSDKInfo, "center/api/getConnectionInfo", null);
		url = HttpClient.doGet(url, getEncode());
        AppStoreDataReply reply = sendRequest(new AddressInfoListParser(), url);
		return reply != null ? (AddressInfoListReply) reply : null;
	}

	/**
	 * Requires only a non-null addressInfoReply, since no prizeId is involved; the same five
	 * address fields are posted as UTF-8.
	 */
	@Override
	public CommonResultReply saveAddressInfo(HiSDKInfo hiSDKInfo, AddressInfoReply addressInfoReply) {
		SDKUtil.log("HiCloudSDK", "saveAddressInfo");
		HashMap<String, String> params = new HashMap<String, String>();
		if (addressInfoReply != null) {
			params.put("subscriberName", addressInfoReply.getNickName());// subscriber name
			params.put("telNumber", addressInfoReply.getTelNumber());// telephone number
			params.put("province", addressInfoReply.getProvince());// province
			params.put("city", addressInfoReply.getCity());// city
			params.put("address", addressInfoReply.getAddress());// address
		} else {
			return null;
		}
		String url = buildRequestUrl(hiSDKInfo, "center/api/saveSubscriberInfo", null);
		url = HttpClient.doPost(url, "UTF-8", params);
        AppStoreDataReply reply = sendRequest(new CommonResultParser(), url);
		return (reply != null) ? (CommonResultReply) reply : null;
	}

	/**
	 * The winner history is read via GET and parsed by HistoryPrizeParser.
	 */
	@Override
	public HistoryPrizeListReply getHistoryPrize(HiSDKInfo hiSDKInfo) {
		SDKUtil.log("HiCloudSDK", "getHistoryPrize");
		String url = buildRequestUrl(hiSDKInfo, "center/api/getWinnerList", null);
		url = HttpClient.doGet(url, getEncode());
        AppStoreDataReply reply = sendRequest(new HistoryPrizeParser(), url);
		return (reply != null) ? (HistoryPrizeListReply) reply : null;
	}

	/**
	 * The stored subscriber address is read back as a single AddressInfoReply, the same type that
	 * saveAddressInfo and the prize methods accept.
	 */
	@Override
	public AddressInfoReply getDefaultAddress(HiSDKInfo hiSDKInfo) {
		SDKUtil.log("HiCloudSDK", "getDefaultAddress");
		String url = buildRequestUrl(hiSDKInfo, "center/api/getSubscriberInfo", null);
		url = HttpClient.doGet(url, getEncode());
        AppStoreDataReply reply = sendRequest(new AddressInfoParser(), url);
		return (reply != null) ? (AddressInfoReply) reply : null;
	}

}
