/*
 * Wraps the launcher catalogue endpoints behind one shared service instance. Each method turns its
 * arguments into a string map, hands the action name and map to the inherited buildUrl, and issues
 * a UTF-8 GET through HttpClient. Most methods return the raw response text for the caller to
 * parse. The three HOWDINI calls instead pass the text to CatalogJsonParser and return a bean, or
 * null when parsing throws. getInstance creates the instance once and pushes later callers'
 * settings into it with refresh, so every holder shares the same HiSDKInfo, including the machine
 * type read by the content-list methods.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.launcher.CategoryList;
import com.zalmevik.hitv.hicloud.bean.launcher.ContentList;
import com.zalmevik.hitv.hicloud.bean.launcher.VideoInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient;
import com.zalmevik.hitv.hicloud.request.CatalogJsonParser;
import com.zalmevik.hitv.hicloud.service.LauncherService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 聚合服务
 */
public class LauncherServiceImpl extends LauncherService {

	/** 单例  **/
	private static LauncherService instance;

	protected LauncherServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}
	
	/**
	 * Returns the single shared instance. On the first call the given sdkInfo goes to the
	 * constructor; on every later call it is applied to the existing instance with refresh, so the
	 * latest caller's settings replace earlier ones for everyone holding it. The null check is
	 * repeated inside the class lock so two threads arriving together create only one object. A
	 * thread that reaches the locked branch after another has created it gets the instance back
	 * without its own sdkInfo being applied.
	 */
	public static LauncherService getInstance(HiSDKInfo sdkInfo){
		if(instance == null){
			synchronized (LauncherServiceImpl.class) {
				if(instance == null){
					instance  = new LauncherServiceImpl(sdkInfo);
				}
			}
		}else{
			instance.refresh(sdkInfo);
		}
		return instance ;
	}
	

	@Override
	public String getMixedCatContentList(HashMap<String, String> params) {
		
		// The map is passed through unchanged, so the caller supplies every query value for this
		// action.
		String url = buildUrl("GetMixedCatContentList",params);
		 
		return HttpClient.doGet(url,"UTF-8");
	}

	@Override
	public String getPictureList(HashMap<String, String> params) {
		
		String url = buildUrl("GetPcitureList",params);
		
		return HttpClient.doGet(url,"UTF-8");
	}

	@Override
	public String getProgProviderList(HashMap<String, String> params) {
		
		String url = buildUrl("GetProgProviderList",params);
		
		return HttpClient.doGet(url,"UTF-8");
	}

	/**
	 * Builds the query from typed arguments. The time and type become decimal strings, and
	 * languageList is passed to SDKUtil.join with "*" as separator to form the single language_ids
	 * value. This overload adds areacode; the next one sends the same keys without it.
	 */
	@Override
	public String getMixedCategoryList(long updateTime, int categoryType,
			List<String> languageList,String areaCode) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("update_time", String.valueOf(updateTime));
		params.put("categorytype", String.valueOf(categoryType));
		params.put("language_ids", SDKUtil.join(languageList, "*"));
		params.put("areacode", areaCode);
		
		String url = buildUrl("GetMixedCategoryList",params);
		
		 return HttpClient.doGet(url,"UTF-8");
	}
	
	@Override
	public String getMixedCategoryList(long updateTime, int categoryType,
			List<String> languageList) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("update_time", String.valueOf(updateTime));
		params.put("categorytype", String.valueOf(categoryType));
		params.put("language_ids", SDKUtil.join(languageList, "*"));
		
		String url = buildUrl("GetMixedCategoryList",params);
		return HttpClient.doGet(url,"UTF-8");
	}

	/**
	 * Caller-built map variant: no keys are added here, so update_time, categorytype and the rest
	 * must already be in params.
	 */
	@Override
	public String getMixedCategoryList(HashMap<String, String> params) {
		
		String url = buildUrl("GetMixedCategoryList",params);
		 
		return HttpClient.doGet(url,"UTF-8");
	}

	/**
	 * The public IP string is sent as given under redundancy_ip, together with the joined language
	 * ids, with no checking here.
	 */
	@Override
	public String getAddressViaIP(String publicIP, List<String> languageList) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("redundancy_ip", publicIP);
		params.put("language_ids", SDKUtil.join(languageList, "*"));
		
		String url = buildUrl("GetAddressViaIp",params);
		
		return HttpClient.doGet(url,"UTF-8");
	}

	/**
	 * machinetype is read from the current HiSDKInfo at call time, so it reflects the most recent
	 * refresh. The overload below sends the same keys plus areacode.
	 */
	@Override
	public String getMixedCatContentList(int cateID, int catetype,
			int contentType, int fileType, int contentOffset,
			int contentQuantity,List<String> languageList) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("category_id", String.valueOf(cateID));
		params.put("categorytype", String.valueOf(catetype));
		params.put("tagtype", String.valueOf(contentType));
		params.put("machinetype", this.getHiSDKInfo().getMachineType() );
		params.put("offset", String.valueOf(fileType));
		params.put("expected_count", String.valueOf(contentOffset));
		params.put("maxnum", String.valueOf(contentQuantity));
		params.put("language_ids", SDKUtil.join(languageList, "*"));
		
		String url = buildUrl("GetMixedCatContentList",params);
		return HttpClient.doGet(url,"UTF-8");
	}
	

	@Override
	public String getMixedCatContentList(int cateID, int catetype,
			int contentType, int fileType, int contentOffset,
			int contentQuantity,List<String> languageList,String areaCode) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("category_id", String.valueOf(cateID));
		params.put("categorytype", String.valueOf(catetype));
		params.put("tagtype", String.valueOf(contentType));
		params.put("machinetype", this.getHiSDKInfo().getMachineType() );
		params.put("offset", String.valueOf(fileType));
		params.put("expected_count", String.valueOf(contentOffset));
		params.put("maxnum", String.valueOf(contentQuantity));
		params.put("language_ids", SDKUtil.join(languageList, "*"));
		params.put("areacode", areaCode);
		
		String url = buildUrl("GetMixedCatContentList",params);
		return HttpClient.doGet(url,"UTF-8");
	}

	/**
	 * index and keyNumber become the offset and expected_count paging values. For example, index
	 * 20 and keyNumber 10 send offset=20 and expected_count=10.
	 */
	@Override
	public String searchViaKeyLetter(String letter, int index, int keyNumber) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key_letter", letter);
		params.put("offset", String.valueOf(index));
		params.put("expected_count", String.valueOf(keyNumber));

		String url = buildUrl("SearchViaKeyLetter",params);
		
		return HttpClient.doGet(url,"UTF-8");
	}

	/**
	 * Hot and personal recommendations use the same offset/expected_count paging and differ only
	 * in action name.
	 */
	@Override
	public String getHotRecommendList(int index, int contentNumber) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(index));
		params.put("expected_count", String.valueOf(contentNumber));

		String url = buildUrl("HotRecommend",params);
		return HttpClient.doGet(url,"UTF-8");
	}

	@Override
	public String getPersonalRecommendList(int index, int contentNumber) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(index));
		params.put("expected_count", String.valueOf(contentNumber));

		String url = buildUrl("PersonalRecommend",params);
		
		return HttpClient.doGet(url,"UTF-8");
	}

	/**
	 * Builds the same keys as the content-list methods above but without language_ids, and sends
	 * them to the EDUENV action.
	 */
	@Override
	public String getEduCatContentList(int cateID, int catetype,
			int contentType, int fileType, int contentOffset,
			int contentQuantity) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("category_id", String.valueOf(cateID));
		params.put("categorytype", String.valueOf(catetype));
		params.put("tagtype", String.valueOf(contentType));
		params.put("machinetype", this.getHiSDKInfo().getMachineType() );
		params.put("offset", String.valueOf(fileType));
		params.put("expected_count", String.valueOf(contentOffset));
		params.put("maxnum", String.valueOf(contentQuantity));
		
		String url = buildUrl("EDUENV_GetCatContentList",params);
		
		return HttpClient.doGet(url,"UTF-8");
	}

	/**
	 * sonImgUrlType is sent as topicid, with index and contentNumber as the paging values.
	 */
	@Override
	public String getMixedAlbumContentList(long sonImgUrlType, int index,
			int contentNumber) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topicid", String.valueOf(sonImgUrlType));
		params.put("offset", String.valueOf(index));
		params.put("expected_count", String.valueOf(contentNumber));

		String url = buildUrl("EDUENV_GetMixedTopicContent",params);
		
		return HttpClient.doGet(url,"UTF-8");
	}
	
	/**
	 * Fetches HOWDINI_GetIcspList and converts the reply into a CategoryList instead of returning
	 * raw text.
	 */
	@Override
	public CategoryList getCategoryListForSpecifiedCP(String cpCode,
			int index, int requestCount){
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cpcode", cpCode);
		params.put("offset", String.valueOf(index));
		params.put("expected_count", String.valueOf(requestCount));
		
		String url = buildUrl("HOWDINI_GetIcspList", params);
		
		String result = HttpClient.doGet(url, "UTF-8");
		
		CategoryList categoryList = null;
		
		// Any exception thrown by the parser is printed and swallowed, so callers get null
		// instead. A null therefore does not tell them why no list was built.
		try {
			 categoryList = CatalogJsonParser.parseCategoryList(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return categoryList;
	}
	
	@Override
	public ContentList getContentListForCategory(String categoryId,
			int index, int requestCount){
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("categoryid", categoryId);
		params.put("offset", String.valueOf(index));
		params.put("expected_count", String.valueOf(requestCount));
		
		String url = buildUrl("HOWDINI_GetIcspContentList", params);
		
		String result = HttpClient.doGet(url, "UTF-8");
		
		ContentList contentList = null;

		try {
			contentList = CatalogJsonParser.parseContentList(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return contentList;
	}
	
	/**
	 * The id goes out under the camel-case key objectId; the reply becomes a VideoInfo, or null
	 * when the parser throws.
	 */
	@Override
	public VideoInfo getVideoInfoById(long videoID){
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("objectId", String.valueOf(videoID));
		
		String url = buildUrl("HOWDINI_GetObjectDetail", params);
		
		String result = HttpClient.doGet(url, "UTF-8");
		
		VideoInfo videoInfo = null;
		
		try {
			videoInfo = CatalogJsonParser.parseVideoInfo(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return videoInfo;
	}
	
	/**
     * TERRATV_GetCategoryList  指定CP下栏目列表获取
     * 
     * @param cpCode
     *            CP唯一标识
     * @param area
     *            区域代码
     * @param language_ids
     *            语言ID
     * @param offset
     *            第一条记录的位置，从0开始
     * @param expected_count
     *            要获取的记录条数，该数值不包括偏移量
     */
    @Override
    public String TERRATV_GetCategoryList(String cpCode, String area,
            String language_ids, int offset, int expected_count)
    {
        // language_ids arrives as a caller-formatted string here, unlike the List-based methods
        // that join with "*", so the caller must build the joined form itself.
        HashMap<String, String> loParams = new HashMap<String, String>();
        loParams.put("cpcode", cpCode);
        loParams.put("areacode", area);
        loParams.put("language_ids", language_ids);
        loParams.put("offset", String.valueOf(offset));
        loParams.put("expected_count",
                String.valueOf(expected_count));

        String lsUrl = buildUrl("TERRATV_GetCategoryList", loParams);
        return HttpClient.doGet(lsUrl, "UTF-8");
    }

    /**
     * 获取栏目内容  TERRATV_GetCategoryContentList
     * 
     * @param categoryId
     *            栏目ID
     * @param cpCode
     *            CP唯一标识
     * @param areaCode
     *            所属区域
     * @param language_ids
     *            语言ID ,可以是多个
     * @param offset
     *            第一条记录的位置，从0开始
     * @param expected_count
     *            要获取的记录条数，该数值不包括偏移量
     */
    @Override
    public String TERRATV_GetCategoryContentList(int categoryId, String cpCode,
            String areaCode, String language_ids, int offset, int expected_count)
    {
        // Sends the same paging and language keys as TERRATV_GetCategoryList, plus the category id
        // converted to a decimal string.
        HashMap<String, String> loParams = new HashMap<String, String>();
        loParams.put("categoryid", String.valueOf(categoryId));
        loParams.put("cpcode", cpCode);
        loParams.put("areacode", areaCode);
        loParams.put("language_ids", language_ids);
        loParams.put("offset", String.valueOf(offset));
        loParams.put("expected_count",
                String.valueOf(expected_count));

        String lsUrl = buildUrl("TERRATV_GetCategoryContentList", loParams);
        return HttpClient.doGet(lsUrl, "UTF-8");
    }

    /**
     * TERRATV_GetObjectPlayUrl 获取单个视频播放地址接口地址
     * 
     * @param area
     *            所属区域
     * @param objectId
     *            视频ID
     */
    @Override
    public String TERRATV_GetObjectPlayUrl(String area, long objectId)
    {
        // Only the area code and the object id are sent; the play-URL reply is returned as raw
        // text.
        HashMap<String, String> loParams = new HashMap<String, String>();
        loParams.put("areacode", area);
        loParams.put("objectId", String.valueOf(objectId));

        String lsUrl = buildUrl("TERRATV_GetObjectPlayUrl", loParams);
        return HttpClient.doGet(lsUrl, "UTF-8");
    }
}
