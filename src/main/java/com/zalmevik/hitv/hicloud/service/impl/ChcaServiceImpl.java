/*
 * Channel and programme guide calls on the channel portal: public methods turn their arguments
 * into a parameter map and, where they take picture sizes, add them. All but getBCInfo then hand
 * the map with an action name to get, which builds the URL with buildUrlWithParams and returns the
 * UTF-8 reply text of HttpClient.doGet unparsed. Methods that take a caller's HashMap pass it on
 * unchanged, so the caller chooses every key. One shared instance is made on the first getInstance
 * call, and later calls refresh it with their HiSDKInfo.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.annotation.ComplexDescription;
import com.zalmevik.hitv.hicloud.bean.chca.ChannelPicInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient;
import com.zalmevik.hitv.hicloud.service.ChcaService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 频道详情服务: every call is a GET on the channel portal and returns the raw reply (null on
 * failure). Lists of ids are joined with "*"; picture sizes go as the XML of ChannelPicInfo.
 */
public class ChcaServiceImpl extends ChcaService {

	private static ChcaService instance;

	protected ChcaServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	public static ChcaService getInstance(HiSDKInfo sdkInfo) {
		if (instance == null) {
			synchronized (ChcaServiceImpl.class) {
				if (instance == null) {
					instance = new ChcaServiceImpl(sdkInfo);
				}
			}
		} else {
			instance.refresh(sdkInfo);
		}
		return instance;
	}

	/**
	 * Every request method except getBCInfo comes through here, so the reply encoding is fixed at
	 * UTF-8 for them.
	 */
	private String get(String action, HashMap<String, String> params) {
		return HttpClient.doGet(buildUrlWithParams(action, params), "UTF-8");
	}

	/**
	 * Takes alternating keys and values: params("start", 0, "totalcount", 20) gives start=0 and
	 * totalcount=20. Each key must be a String and the count must be even, or the cast or the
	 * index throws. Values go through String.valueOf, so a null value becomes the text null. The
	 * HashMap keeps no order.
	 */
	private static HashMap<String, String> params(Object... pairs) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return params;
	}

	/** The list as a parameter named by @ComplexDescription, e.g. picinfos=&lt;picinfos&gt;...&lt;/picinfos&gt;. */
	private static void putPicInfos(HashMap<String, String> params, List<ChannelPicInfo> pics) {
		// A null list adds no parameter at all, which differs from an empty list.
		if (pics == null) {
			return;
		}
		// ChannelPicInfo must carry @ComplexDescription: otherwise getAnnotation returns null and
		// value() throws NullPointerException. The annotation's value serves as both the wrapper
		// tag and the parameter name.
		String tag = ChannelPicInfo.class.getAnnotation(ComplexDescription.class).value();
		StringBuilder xml = new StringBuilder("<").append(tag).append(">");
		for (ChannelPicInfo pic : pics) {
			// Each picture adds its toString text between the wrapper tags; an empty list sends
			// just the opening and closing tags.
			xml.append(pic);
		}
		params.put(tag, xml.append("</").append(tag).append(">").toString());
	}

	@Override
	public String getCategoryProgList(int categoryId, List<String> channelIdList, int days,
			List<ChannelPicInfo> pictureSizeList) {
		// The channel ids go as one joined text parameter, and categoryid and days as their
		// decimal text.
		HashMap<String, String> params = params("categoryid", categoryId, "channelids",
				SDKUtil.join(channelIdList, "*"), "days", days);
		putPicInfos(params, pictureSizeList);
		return get("GetCategoryProgList", params);
	}

	@Override
	public String getCategoryProgList(int categoryId, List<String> channelIdList, int days,
			List<ChannelPicInfo> pictureSizeList, long timestamp) {
		// Same request as the overload above, with a timestamp parameter added.
		HashMap<String, String> params = params("categoryid", categoryId, "channelids",
				SDKUtil.join(channelIdList, "*"), "days", days, "timestamp", timestamp);
		putPicInfos(params, pictureSizeList);
		return get("GetCategoryProgList", params);
	}

	@Override
	public String getChannelProgList(HashMap<String, String> params) {
		// Pass-through calls like this one send the caller's map without any change by this class.
		return get("GetChannelProgList", params);
	}

	@Override
	@Deprecated
	public String getChannelPreviewProgList(HashMap<String, String> params) {
		return get("GetChannelPreviewProgList", params);
	}

	@Override
	public String getProgDetailInfo(HashMap<String, String> params) {
		return get("GetProgDetailInfo", params);
	}

	@Override
	public String getChannelListInfo(HashMap<String, String> params) {
		return get("GetChannelListInfo", params);
	}

	@Override
	public String getCategoryList(HashMap<String, String> params) {
		return get("GetCategoryList", params);
	}

	@Override
	public String getTopicContentList(HashMap<String, String> params) {
		return get("GetTopicContentList", params);
	}

	@Override
	public String getRelatedChannelProgList(HashMap<String, String> params) {
		return get("GetRelatedChannelProgList", params);
	}

	@Override
	public String getDiffChannelProgList(HashMap<String, String> params) {
		return get("GetDiffChannelProgList", params);
	}

	@Override
	public String getHotWordList(int count) {
		// count is sent as its decimal text; no range is checked here.
		return get("GetHotWordList", params("count", count));
	}

	@Override
	public String getSpecifiedProgList(HashMap<String, String> params) {
		return get("GetSpecifiedProgList", params);
	}

	@Override
	public String getOrderedProgList(int start, int totalcount) {
		// start and totalcount are sent as given, without range checks.
		return get("GetOrderedProgList", params("start", start, "totalcount", totalcount));
	}

	@Override
	public String getCurrentPlayingProgList(List<String> channelIdList,
			List<ChannelPicInfo> pictureSizeList, int days) {
		// Picture sizes are added after the map is built, so a null pictureSizeList leaves only
		// channelids and days.
		HashMap<String, String> params = params("channelids", SDKUtil.join(channelIdList, "*"), "days", days);
		putPicInfos(params, pictureSizeList);
		return get("GetCurrentPlayingProgList", params);
	}

	@Override
	public String getCustomizedProgList(List<String> channelIdList, long startTime, long endTime,
			int start, int totalcount, List<ChannelPicInfo> pictureSizeList, int sort, List<String> fieldList) {
		// Both id lists are joined with *, and fieldList goes out as fields; the overload below
		// adds only timestamp.
		HashMap<String, String> params = params("channelids", SDKUtil.join(channelIdList, "*"),
				"starttime", startTime, "endtime", endTime, "start", start, "totalcount", totalcount,
				"sort", sort, "fields", SDKUtil.join(fieldList, "*"));
		putPicInfos(params, pictureSizeList);
		return get("GetCustomizedProgList", params);
	}

	@Override
	public String getCustomizedProgList(List<String> channelIdList, long startTime, long endTime,
			int start, int totalcount, List<ChannelPicInfo> pictureSizeList, int sort, List<String> fieldList,
			long timestamp) {
		HashMap<String, String> params = params("channelids", SDKUtil.join(channelIdList, "*"),
				"starttime", startTime, "endtime", endTime, "start", start, "totalcount", totalcount,
				"sort", sort, "fields", SDKUtil.join(fieldList, "*"), "timestamp", timestamp);
		putPicInfos(params, pictureSizeList);
		return get("GetCustomizedProgList", params);
	}

	@Override
	public String getCustomizedUpdatedProgList(List<String> channelIdList, long startTime, long endTime,
			long updateTime, int start, int totalcount, List<ChannelPicInfo> pictureSizeList, int sort,
			List<String> fieldList) {
		// Like getCustomizedProgList plus updatetime; the overload below adds timestamp as well.
		HashMap<String, String> params = params("channelids", SDKUtil.join(channelIdList, "*"),
				"starttime", startTime, "endtime", endTime, "updatetime", updateTime, "start", start,
				"totalcount", totalcount, "sort", sort, "fields", SDKUtil.join(fieldList, "*"));
		putPicInfos(params, pictureSizeList);
		return get("GetCustomizedUpdatedProgList", params);
	}

	@Override
	public String getCustomizedUpdatedProgList(List<String> channelIdList, long startTime, long endTime,
			long updateTime, int start, int totalcount, List<ChannelPicInfo> pictureSizeList, int sort,
			List<String> fieldList, long timestamp) {
		HashMap<String, String> params = params("channelids", SDKUtil.join(channelIdList, "*"),
				"starttime", startTime, "endtime", endTime, "updatetime", updateTime, "start", start,
				"totalcount", totalcount, "sort", sort, "fields", SDKUtil.join(fieldList, "*"),
				"timestamp", timestamp);
		putPicInfos(params, pictureSizeList);
		return get("GetCustomizedUpdatedProgList", params);
	}

	@Override
	public String getPreviewProgList(int start, int totalcount, int days,
			List<ChannelPicInfo> pictureSizeList, int sort, boolean isRelationDuplicated) {
		// The boolean is sent as 1 or 0, not as true or false: isRelationDuplicated set to true
		// gives relationduplicated=1.
		HashMap<String, String> params = params("start", start, "totalcount", totalcount, "days", days,
				"sort", sort, "relationduplicated", isRelationDuplicated ? 1 : 0);
		putPicInfos(params, pictureSizeList);
		return get("GetPreviewProgList", params);
	}

	@Override
	public String getPreviewProgList(int start, int totalcount, int days,
			List<ChannelPicInfo> pictureSizeList, int sort, boolean isRelationDuplicated, long timestamp) {
		// Same as above, plus timestamp.
		HashMap<String, String> params = params("start", start, "totalcount", totalcount, "days", days,
				"sort", sort, "relationduplicated", isRelationDuplicated ? 1 : 0, "timestamp", timestamp);
		putPicInfos(params, pictureSizeList);
		return get("GetPreviewProgList", params);
	}

	@Override
	public String getSpecifiedUpdatedProgList(HashMap<String, String> params) {
		return get("GetSpecifiedUpdatedProgList", params);
	}

	@Override
	public String getSRVProviderInfo(List<String> channelIdList) {
		// Only the joined channel ids are sent.
		return get("GetSRVProviderInfo", params("channelids", SDKUtil.join(channelIdList, "*")));
	}

	@Override
	public String getAllThirdChannelInfo(HashMap<String, String> params) {
		return get("GetAllThirdChannelInfo", params);
	}

	@Override
	public String subscribe(String programId, int demandFlag, int isPushFlag) {
		// programid goes as given, and the two flags as their decimal text.
		return get("Subscribe", params("programid", programId, "demandflag", demandFlag, "ispushflag", isPushFlag));
	}

	@Override
	public String getBCChannelList(long startTime, long endTime, long updateTime,
			List<ChannelPicInfo> pictureSizeList) {
		// The three times go as decimal text, followed by the picture sizes if there are any.
		HashMap<String, String> params = params("starttime", startTime, "endtime", endTime, "updatetime", updateTime);
		putPicInfos(params, pictureSizeList);
		return get("GetBCChannelList", params);
	}

	@Override
	public String reportOrderedProgInfo(HashMap<String, String> params) {
		return get("ReportOrderedProgInfo", params);
	}

	@Override
	public String reportChannelInfo(HashMap<String, String> params) {
		return get("ReportChannelInfo", params);
	}

	@Override
	public String getAreaInfo(int parentId) {
		// parentid goes as its decimal text.
		return get("GetAreaInfo", params("parentid", parentId));
	}

	/**
	 * action and ListKey lead the query (ChcaService.buildUrl).
	 */
	@Override
	public String getBCInfo(int type, String listkey) {
		// The action sits in the map as an ordinary parameter because buildUrl, unlike get, takes
		// no separate action name.
		HashMap<String, String> params = params("action", "GetBCInfo", "type", type);
		// ListKey is left out when null rather than sent as the text null.
		if (listkey != null) {
			params.put("ListKey", listkey);
		}
		return HttpClient.doGet(buildUrl(params), "UTF-8");
	}

	@Override
	public String getBCIRCodeInfo(long channelid) {
		// channelid is a long sent as its decimal text.
		return get("GetBCIRCodeInfo", params("channelid", channelid));
	}

	@Override
	public String getProblemInfo(long sendSessionId) {
		// The parameter name differs from the argument: sendSessionId is sent as sessionid.
		return get("GetProblemInfo", params("sessionid", sendSessionId));
	}

	@Override
	public String getSearchList(HashMap<String, String> params) {
		return get("GetSearchList", params);
	}

	@Override
	public String getServiceList(HashMap<String, String> params) {
		return get("GetServiceList", params);
	}

	@Override
	public String getPromotionList(HashMap<String, String> params) {
		return get("GetPromotionList", params);
	}

	@Override
	public String getCategoryContentList(HashMap<String, String> params) {
		return get("GetCategoryContentList", params);
	}
}
