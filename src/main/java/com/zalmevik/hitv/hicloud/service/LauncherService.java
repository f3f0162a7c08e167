/*
 * Declares the catalog, search, playback and recommendation queries and supplies the URL building
 * that implementations share. applyDefaults fills empty fields of the HiSDKInfo with fallbacks and
 * then captures a fixed query tail from those fields. buildUrl later appends that tail after each
 * request's own parameters. The tail holds the field values as they were when applyDefaults ran,
 * so a later token change is not seen in URLs until applyDefaults runs again.
 */
package com.zalmevik.hitv.hicloud.service;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.launcher.CategoryList;
import com.zalmevik.hitv.hicloud.bean.launcher.ContentList;
import com.zalmevik.hitv.hicloud.bean.launcher.VideoInfo;
import com.zalmevik.hitv.hicloud.service.impl.LauncherServiceImpl;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导航服务接口（Service part of the CloudDirectory).
 */
public abstract class LauncherService extends BaseService {
    /**
     * Main Constructor of LauncherService.
     * @param sdkInfo Public information for HiCloudSDK
     */
    protected LauncherService(HiSDKInfo sdkInfo) {
        super(sdkInfo);
    }
    
    /************************ Implementations of Ancestor Class   Begin *******************************/
    /**
     * 基类中定义的自定义的参数配置(Apply default configurations).
     */
    @Override
    protected void applyDefaults() {
        // A field is only overwritten when SDKUtil.isEmpty reports it empty, so values the caller
        // set are kept; the writes go into the HiSDKInfo returned by getHiSDKInfo.
        if (SDKUtil.isEmpty(getHiSDKInfo().getPrefix())) {
            getHiSDKInfo().setPrefix("cgi-bin/epg_index.fcgi");
        }
        if (SDKUtil.isEmpty(getHiSDKInfo().getOsVersion())) {
            getHiSDKInfo().setOsVersion("2.3");
        }
        if (SDKUtil.isEmpty(getHiSDKInfo().getOsType())) {
            getHiSDKInfo().setOsType("1");
        }
        if (SDKUtil.isEmpty(getHiSDKInfo().getTvMode())) {
            getHiSDKInfo().setTvMode("Hicloud");
        }
        if (SDKUtil.isEmpty(getHiSDKInfo().getDomainName())) {
            getHiSDKInfo().setDomainName("api.hismarttv.com");
        }
        // These values are appended without URL encoding, unlike the per-request values in
        // buildUrl. A null field appears as the text "null". There is no trailing '&' because
        // buildUrl always places this tail last.
        StringBuilder paramString = new StringBuilder();
        paramString.append("token").append("=").append(getHiSDKInfo().getToken()).append("&");
        paramString.append("language_id").append("=").append(getHiSDKInfo().getLanguageId()).append("&");
        paramString.append("os_version").append("=").append(getHiSDKInfo().getOsVersion()).append("&");
        paramString.append("os_type").append("=").append(getHiSDKInfo().getOsType()).append("&");
        paramString.append("tv_mode").append("=").append(getHiSDKInfo().getTvMode()).append("&");
        paramString.append("version").append("=").append(getHiSDKInfo().getVersion());
        
        // The tail is stored before the base class runs its own defaults, so the fields above are
        // already filled when it does.
        setDefaultParameter(paramString);
        super.applyDefaults();
    }
    
    /**
     * 组装URL函数(Build the complete request url with the given parameters).
     */
    protected String buildUrl(String action, Map<String, String> params) {
        StringBuilder strUrl = new StringBuilder("");

        // If action is empty or params is null, the result is an empty string. An empty map still
        // gives a URL with the action and the default tail.
        if (!TextUtils.isEmpty(action) && params != null) {
            strUrl.append("http://").append(getHiSDKInfo().getDomainName()).append("/").append(getHiSDKInfo().getPrefix()).append("?");
            strUrl.append("action").append("=").append(action).append("&");

            // Only the values are encoded; the keys and the action go in as given. Parameters
            // follow the map's iteration order, which is unspecified for a HashMap.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = SDKUtil.urlEncode(entry.getValue());
                strUrl.append(key).append("=").append(value).append("&");
            }

            // Each parameter ends with '&', so the tail closes the query without a dangling
            // separator.
            strUrl.append(getDefaultParameter());
        }
        return strUrl.toString();
    }
    /************************ Implementations of Ancestor Class   End  *******************************/
    
    /************************ 接口定义   Begin  *******************************/
    
    /**
     * @brief 构建CloudDirectory服务实例(Create CloudDirectory service instance).
     * @param sdkInfo HiChannel SDK basic informations.
     * @return Instance of CloudDirectory
     */
    public static LauncherService getService(HiSDKInfo sdkInfo) {
        // Delegates to LauncherServiceImpl.getInstance; the constructor is protected, so this is
        // the public way in.
        return LauncherServiceImpl.getInstance(sdkInfo);
    }
    
    /**
     * 获取CP免费、收费、河南院线栏目目录[Get CP/Fee/Henan Cinema List]
     */
    public abstract CategoryList getCategoryListForSpecifiedCP(String cpCode, int offset, int number);
	/**
	 * 获取图片列表[Get Picture List]
	 */
	public abstract String getPictureList(HashMap<String, String> params);
    
    /**
     * 获取指定栏目的内容目录(Video List Based on Category ID).
     */
    public abstract ContentList getContentListForCategory(String categoryId, int offset, int number);
    
    /**
     * 根据栏目名称模糊搜索(Video search)
     */
    public abstract String searchViaKeyLetter(String keyWord, int pageNumber, int pageSize);
    
    /**
     * 在线/点播拉流地址(Purchased Video URL)
     */
    public abstract String getAddressViaIP(String assetId, List<String> encrptAjList);
    
    /**
     * 根据ID请求视频(Video Basic Information)
     */
    public abstract VideoInfo getVideoInfoById(long assetId);
    
    /**教育频道*/
    public abstract String getEduCatContentList(int categoryId, int storageType, int startIndex, int offset, int pageCount, int pageSize);
	/**
	 * 混合栏目列表查询	[Get Mixed Category List]
	 */
	public abstract String getMixedCategoryList(HashMap<String, String> params);
	/**
	 * Typed overloads of the map-based query; the second form adds a providerId argument.
	 */
	public abstract String getMixedCategoryList(long parentId, int rankType, List<String> cpCodes);
	public abstract String getMixedCategoryList(long parentId, int rankType, List<String> cpCodes, String providerId);
	/**
	 * 混合栏目内容列表查询	[Get Mixed Category Content List]
	 */
	public abstract String getMixedCatContentList(HashMap<String, String> params);
	/**
	 * Typed overloads of the map-based content query; the second form adds a providerId argument.
	 */
	public abstract String getMixedCatContentList(int categoryId, int contentType, int rankType, int startIndex, int startTime, int endTime, List<String> cpCodes);
	public abstract String getMixedCatContentList(int categoryId, int contentType, int rankType, int startIndex, int startTime, int endTime, List<String> cpCodes, String providerId);
    /**混合专辑内容列表查询[Get Mixed Album Content List]*/
    public abstract String getMixedAlbumContentList(long parentId, int rankType, int sortDate);
    /**
     * 获取个性化推荐列表, 需要登录[Get personal recommend list, login required]
     */
    public abstract String getPersonalRecommendList(int startIndex, int number);
    
    /**
     * 获取热门推荐列表[Get hot recommend list]
     */
    public abstract String getHotRecommendList(int startIndex, int number);
    
    /**
     * 获取节目提供方列表(Program Provider List)
     */
    public abstract String getProgProviderList(HashMap<String, String> params);
    
    /**
     * 获取栏目列表(Get category list)
     */
    public abstract String TERRATV_GetCategoryList(String cpCode, String areaCode, String schedule, int offset, int pareId);
    
    /**
     * 栏目获取内容列表
     */
    public abstract String TERRATV_GetCategoryContentList(int categoryId, String cpCode, String areaCode, String programType, int offset, int number);
    
    /**
     * 通道获取节目单播放的Url
     */
    public abstract String TERRATV_GetObjectPlayUrl(String cpCode, long contentId);
    
    /************************ 接口定义   End   *******************************/

}
