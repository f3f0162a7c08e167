package com.zalmevik.hitv.hicloud.service;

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
import com.zalmevik.hitv.hicloud.bean.appstore.ServiceListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.UserCreditsReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppInfo;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.DeviceInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.parser.ServiceListParser;
import com.zalmevik.hitv.hicloud.service.impl.AppStoreServiceImpl;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: [本类为AppStore的抽象父类，其实例化可在实现包中查看]<br>
 *               
 */
public abstract class AppStoreService extends BaseService {

    /**
     * Holds "/" plus the prefix and is assigned only in initParameters, so buildRequestUrl depends
     * on that having run first. While it is still null, StringBuffer.append writes the text "null"
     * into the URL.
     */
    StringBuffer pathPrefix;

    protected AppStoreService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    /**
     * The default prefix ends with "action=", so the action name is appended straight after it
     * with no separator. Unlike the other services, this default parameter string starts with "&"
     * and goes last, after any request parameters. Empty fields are filled in place, so the
     * defaults stay set on the shared HiSDKInfo.
     */
    @Override
    protected void initParameters() {
        if (SDKUtil.isEmpty(this.getHiSDKInfo().getDomainName())) {
            this.getHiSDKInfo().setDomainName("api.hismarttv.com");
        }
        if (SDKUtil.isEmpty(this.getHiSDKInfo().getPrefix())) {
            this.getHiSDKInfo().setPrefix("cgi-bin/appstore_index.fcgi?action=");
        }
        if (SDKUtil.isEmpty(this.getHiSDKInfo().getTvMode())) {
            this.getHiSDKInfo().setTvMode("HiPad");
        }
        if (SDKUtil.isEmpty(this.getHiSDKInfo().getOsVersion())) {
            this.getHiSDKInfo().setOsVersion("2.3");
        }
        if (SDKUtil.isEmpty(this.getHiSDKInfo().getOsType())) {
            this.getHiSDKInfo().setOsType("1");
        }

        // Rebuilt on each call, so a prefix changed later in HiSDKInfo takes effect only after
        // initParameters runs again.
        pathPrefix = new StringBuffer();
        pathPrefix.append("/").append(this.getHiSDKInfo().getPrefix());
        StringBuilder parameter = new StringBuilder();
        parameter.append("&").append("language_id").append("=").append(this.getHiSDKInfo().getLanguageId()).append("&")
                .append("os_version").append("=").append(this.getHiSDKInfo().getOsVersion()).append("&")
                .append("os_type").append("=").append(this.getHiSDKInfo().getOsType()).append("&")
                .append("tv_mode").append("=").append(this.getHiSDKInfo().getTvMode()).append("&")
                .append("tm_zone").append("=").append(this.getHiSDKInfo().getTimeZone()).append("&")
                .append("token").append("=").append(this.getHiSDKInfo().getToken()).append("&")
                .append("version").append("=").append(this.getHiSDKInfo().getVersion());

        setDefaultParameter(parameter);
        
    }

    protected String buildRequestUrl(String protocol, String action, Map<String, String> params) {
        if (SDKUtil.isEmpty(action)) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(protocol);
        // Any protocol other than plain http uses the default domain.
        if (protocol.equalsIgnoreCase("http://")) {
            buffer.append(this.getHiSDKInfo().getDomainName());
        } else {
            buffer.append("api.hismarttv.com");
        }
        buffer.append(pathPrefix);

        buffer.append(action);

        // Null params simply adds no request parameters. Keys and values are appended without URL
        // encoding, in the map's iteration order, each one preceded by "&".
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                // A null value is sent as "key=" rather than "key=null".
                value = (value == null) ? "" : value;
                buffer.append("&").append(entry.getKey()).append("=").append(value);
            }

        }
        buffer.append(getDefaultParameter());
        return buffer.toString();
    }

    protected String buildUrl(String action) {
        return buildRequestUrl("http://", action, null);
    }

    protected String buildUrlWithParams(String action, Map<String, String> params) {
        return buildRequestUrl("http://", action, params);
    }

    /**
     * Description: 获取需要访问的具体服务类<br>
     * 
     * @param hiSDKInfo 公共参数
     * 
     * @return [AppStoreService的实例对象]<br>
     */
    public static AppStoreService getService(HiSDKInfo hiSDKInfo) {
        return AppStoreServiceImpl.getInstance(hiSDKInfo);
    }

    /**
     * Description: 获取服务列表，成功时保存返回的接口列表<br> 
     * 
     * @return [ServiceListReply]:服务列表信息<br>
     */
    public ServiceListReply getServiceList() {
        SDKUtil.log("HiCloudSDK", "getServiceList");
        String requestUrl = buildUrl("AppStoreGetServiceList");
        // The response is fetched with the service's encoding, and sendRequest then parses it with
        // the same encoding.
        String requestXML = HttpClient.getResponse(requestUrl, getEncode());
        ResponseParser responseParser = new ServiceListParser();
        ServiceListReply serviceList = (ServiceListReply) sendRequest(responseParser, requestXML);
        // Only status "0" copies the returned action list into the shared HiSDKInfo. Any other
        // reply is returned to the caller without changing it. getStatus must not return null
        // here, because equals is called on its result.
        if (serviceList != null && serviceList.getStatus().equals("0")) {
            getHiSDKInfo().setActions(serviceList.getActions());
        }
        return serviceList;
    }

    /**
     * Description: 用解析器解析返回数据<br>
     * 
     * @param responseParser 解析器
     * @param response 返回数据
     * @return [AppStoreDataReply]:解析结果<br>
     */
    protected AppStoreDataReply sendRequest(ResponseParser responseParser, String response) {
        // Content and encoding have to be set before prepare and parse run, and the reply is read
        // only after parsing has finished.
        responseParser.setContent(response);
        responseParser.setEncode(getEncode());
        responseParser.prepare();
        responseParser.parse();
        return responseParser.getReply();
    }

    /**
     * Description: 获取应用类目信息<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppCategoryListReply]:应用类目信息<br>
     */
    public abstract AppCategoryListReply getAppCategories(HashMap<String, String> params);

    /**
     * Description: 获取Navi应用类目信息<br>
     *            
     * @param type
     * @return [AppCategoryListReply]:Navi应用类目信息<br>
     */
    public abstract AppCategoryListReply getNaviCategories(int type);

    
    /**
     * Description: 获取新上架应用列表<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppListReply]:应用列表<br>
     */
    public abstract AppListReply getNewarrivalApps(HashMap<String, String> params);

    /**
     * Description: 获取应用类目内容数量<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [CommonResultReply]:应用类目内容数量<br>
     */
    public abstract CommonResultReply getAppCategoryContentAmount(HashMap<String, String> params);
    
    /**
     * Description: 获取应用类目内容列表<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppListReply]:应用类目内容<br>
     */
    public abstract AppListReply getAppCategoryContent(HashMap<String, String> params);

    /**
     * Description: 获取应用专辑列表<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppCategoryListReply]:应用专辑列表<br>
     */
    public abstract AppCategoryListReply getAlbumList(HashMap<String, String> params);
    
    /**
     * Description: 获取应用专辑内容<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppListReply]:应用专辑内容<br>
     */
    public abstract AppListReply getAlbumContent(HashMap<String, String> params);
    
    /**
     * Description: 获取预置应用列表<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppListReply]:预置应用列表<br>
     */
    public abstract AppListReply getPresetApps(HashMap<String, String> params);

    /**
     * Description: 获取活动列表信息<br>
     * 
     * @param hiSDKInfo 
     * 
     * @return [ActivityListReply]:活动列表信息<br>
     */
    public abstract ActivityListReply getActivityList(HiSDKInfo hiSDKInfo);

    /**
     * Description: 获取活动提醒信息<br>
     * 
     * @param hiSDKInfo 
     * 
     * @return [ActivityRemindReply]:活动提醒信息<br>
     */
    public abstract ActivityRemindReply getActivityRemind(HiSDKInfo hiSDKInfo);

    /**
     * Description: 获取地址信息列表<br>
     * 
     * @param hiSDKInfo 
     * 
     * @return [AddressInfoListReply]:地址信息列表<br>
     */
    public abstract AddressInfoListReply getAddressInfoList(HiSDKInfo hiSDKInfo);

    /**
     * Description: 获取活动配置信息<br>
     * 
     * @param hiSDKInfo 
     * 
     * @return [ActivityConfigReply]:活动配置信息<br>
     */
    public abstract ActivityConfigReply getActivityConfig(HiSDKInfo hiSDKInfo);

    /**
     * Description: 获取默认地址信息<br>
     * 
     * @param hiSDKInfo 
     * 
     * @return [AddressInfoReply]:默认地址信息<br>
     */
    public abstract AddressInfoReply getDefaultAddress(HiSDKInfo hiSDKInfo);

    /**
     * Description: 获取奖品信息列表<br>
     * 
     * @param hiSDKInfo 
     * @param page 
     * @param pageSize 
     * 
     * @return [PrizeInfoListReply]:奖品信息列表<br>
     */
    public abstract PrizeInfoListReply getPrizeInfoList(HiSDKInfo hiSDKInfo,
                                                        int page, 
                                                        int pageSize);

 
    
    /**
     * Description: 获取奖品详情<br>
     * 
     * @param hiSDKInfo 
     * @param prizeId
     * @param offset 
     * 
     * @return [PrizeDetailReply]:奖品详情<br>
     */
    public abstract PrizeDetailReply getPrizeDetail(HiSDKInfo hiSDKInfo,
                                                  String prizeId, 
                                                  int offset);

 

    /**
     * Description: 获取热词列表<br>
     * 
     * @param params 请求参数
     * 
     * @return [HotwordsListReply]:热词列表<br>
     */
    public abstract HotwordsListReply getHotWords(HashMap<String, String> params);

    /**
     * Description: 根据包名获取应用信息<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppListReply]:应用信息<br>
     */
    public abstract AppListReply getAppInfoByPackageName(HashMap<String, String> params);
    
    /**
     * Description: 获取Web应用信息<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppListReply]:应用信息<br>
     */
    public abstract AppListReply getAppInfoFromWeb(HashMap<String, String> params);
    
    /**
     * Description: 获取推荐应用信息<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppListReply]:推荐应用信息<br>
     */
    public abstract AppListReply getRecommendedApps(HashMap<String, String> params);
    
    /**
     * Description: 获取搜索结果<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppListReply]:搜索结果<br>
     */
    public abstract AppListReply getSearchResults(HashMap<String, String> params);

    /**
     * Description: 获取应用分类信息<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppGenreListReply]:应用分类信息<br>
     */
    public abstract AppGenreListReply getGenres(HashMap<String, String> params);
    
    /**
     * Description: 获取应用评论列表<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppCommentsListReply]:应用评论列表<br>
     */
    public abstract AppCommentsListReply getAppComments(HashMap<String, String> params);

    /**
     * Description: 获取应用详细信息<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppDetailReply]:应用详细信息<br>
     */
    public abstract AppDetailReply getAppDetailInfo(HashMap<String, String> params);

    /**
     * Description: 获取应用排行<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppListReply]:应用列表.<br>
     */
    public abstract AppListReply getAppRanks(HashMap<String, String> params);
    
    /**
     * Description: 获取合作方.<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [PartnerListReply]:合作方列表<br>
     */
    public abstract PartnerListReply getPartners(HashMap<String, String> params);
    
    
    /**
     * Description: 获取相关应用<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return [AppListReply]:相关应用列表<br>
     */
    public abstract  AppListReply getRelatedApps(HashMap<String, String> params);

    /**
     * Description: 上报应用信息<br> 
     *
     * @param appid       appid
     * @param pkgList     
     * @param version     
     * @param operatetype 
     * @param tvNum    
     * @return [CommonResultReply]<br>
     */
    public abstract CommonResultReply reportApp(long appid, List<String> pkgList, String version, String operatetype, String tvNum);

    /**
     * Description: 获取已安装应用的升级信息<br>
     * 
     * @param installedAppList 已安装应用列表
     * @return [AppListReply]升级信息<br>
     */
    public abstract AppListReply getAppUpgradeInfo(List<AppInfo> installedAppList);

    /**
     * Description: 获取应用商店配置信息<br>
     * 
     * @return [AppStoreSettingsReply]AppStore配置信息<br>
     */
    
    public abstract AppStoreSettingsReply getAppStoreSettings();

    /**
     * Description: 获取启动图片<br>
     * 
     * @return [PictureListReply]启动图片<br>
     */
    public abstract  PictureListReply getStartupPictures();

    /**
     * Description: 获取用户积分信息<br>
     * 
     * @param hiSDKInfo
     * @return [UserCreditsReply]用户积分信息<br>
     */
     public abstract UserCreditsReply getUserCreditsInfo(HiSDKInfo hiSDKInfo);

    
    /**
     * Description: 给应用评分<br>
     *           <br>
     * @param params 参数列表
     * @return [CommonResultReply]
     */
    
    public abstract CommonResultReply gradeApp(HashMap<String, String> params);

    /**
     * Description: 获取应用描述<br>
     *            <br>
     * @param params 参数列表
     * @return [AppDescListReply]应用描述列表
     */
    
    public abstract AppDescListReply getAppDescription(HashMap<String, String> params);

    
    /**
     * Description: 获取应用最新版本<br>
     *             <br>
     * @param params 参数列表
     * @return [AppListReply]应用的版本
     */
    
    public abstract AppListReply getAppLatestVersions(HashMap<String, String> params);

    
    /**
     * Description: 评论应用<br>
     * <br>
     * @param params 参数列表
     * @return [CommonResultReply]
     */
    public abstract CommonResultReply commentApp(HashMap<String, String> params);

    /**
     * Description: 获取收藏应用<br>
     *   
     * @param offset offset
     * @param totalcount totalcount
     * @return [AppListReply]收藏列表
     */
    
    public abstract AppListReply getFavoriteApps(int offset, int totalcount);

    
    /**
     * Description: 根据包名获取应用升级信息<br>
     * 
     * @param params 参数列表
     * @return [AppListReply]升级信息列表
     */
   public abstract AppListReply getAppUpgradeInfoByPackageName(HashMap<String, String> params);

   /**
    * Description: 上报安装结果<br>
    * 
    * @param params 参数
    * @return [CommonResultReply]
    */
    public abstract CommonResultReply reportInstallResult(HashMap<String, String> params);
    
     
     /**
      * 
      * Description: 获取推荐列表 <br>
      * 
      * @param params
      * @return
      */
      public abstract RecommendedListReply getRecommendedList(HashMap<String, String> params);
      
      /**
       * 
       * Description: 获取栏目推荐列表 <br>
       * 
       * @param columnId
       * @return
       */
      public abstract RecommendedListReply getColumnRecommendedList(String columnId);
      
      /**
       * 
       * Description: 上报设备信息 <br>
       * 
       * @param deviceInfo 上报用的DeviceInfo对象
       * @return CommonResultReply 返回的实体bean
       */
      public abstract CommonResultReply reportDeviceInfo(DeviceInfo deviceInfo);
      
      /**
       * Description: 获取热门排行应用<br>
       * 
       * @param start
       * @param totalcount
       * @param appids
       * @return [AppListReply]:应用列表<br>
       */
      public abstract AppListReply getHotRankingApps(int start, int totalcount,List<String> appids);
      
    /**
    * Description: 订购应用<br>
    * 
    * @param params 请求参数<br>
    * @return [CommonResultReply]:状态反馈信息<br>
    */
    public abstract CommonResultReply orderApp(HashMap<String, String> params);
   
    /**
     * Description: 积分排行<br>
     * 
     * @param hiSDKInfo 
     * 
     * @return [CreditsRankReply]:积分排行信息<br>
     */
     public abstract CreditsRankReply getCreditsRank(HiSDKInfo hiSDKInfo);
     
     
    /**
     * Description: 积分规则<br>
     * 
     * @param hiSDKInfo 
     * 
     * @return [CreditsRuleReply]:积分规则<br>
     */
     public abstract CreditsRuleReply getCreditsRule(HiSDKInfo hiSDKInfo);
     
    /**
      * Description: 中奖历史<br>
      * 
      * @param hiSDKInfo 
      * 
      * @return [HistoryPrizeListReply]:中奖历史<br>
      */
     public abstract HistoryPrizeListReply getHistoryPrize(HiSDKInfo hiSDKInfo);

    /**
     * Description: 兑奖<br>
     * 
     * @param hiSDKInfo 
     * 
     * @return [CommonResultReply]<br>
     */
    public abstract CommonResultReply exchangePrize(HiSDKInfo hiSDKInfo,AddressInfoReply addressinfo ,String password);

    /**
     * Description: 保存地址<br>
     * 
     * @param hiSDKInfo 
     * 
     * @return [CommonResultReply]<br>
     */
    public abstract CommonResultReply saveAddressInfo(HiSDKInfo hiSDKInfo,AddressInfoReply addressinfo);
    
       
    /**
     * Description: 确认地址<br>
     * 
     * @param hiSDKInfo 
     * 
     * @return [CommonResultReply]<br>
     */
    public abstract CommonResultReply confirmAddressInfo(HiSDKInfo hiSDKInfo,AddressInfoReply addressinfo ,String password);
    
    
    /**
     * Description: 验证支付密码是否正确<br>
     * 
     * @param params 
     * 
     * @return [CommonResultReply]<br>
     */
    public abstract CommonResultReply checkPaymentPassword(HashMap<String, String> params);
    
    /**
     * Description: 获取用户评分信息<br>
     * 
     * @param params 
     * @return [CommonResultReply]
     */
    public abstract CommonResultReply getCustomerGrade(HashMap<String, String> params);
}
