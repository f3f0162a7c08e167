package com.zalmevik.hitv.hicloud.service;

import android.util.Log;

import com.zalmevik.hitv.hicloud.bean.chca.ChannelPicInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.ChcaServiceImpl;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: [本类为频道详情服务的封装类]
 * <p/>
 * 频道详情服务抽象类，抽象方法的实现类在ChcaServiceImpl.java中
 * <p/>
 */
public abstract class ChcaService extends BaseService {

    /**
     * Description: [构造函数]<br>
     * 
     * @param hiSDKInfo 公共参数，HiSDKInfo的实例化对象
     */
    protected ChcaService(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    /**
     * Description: 获取需要访问的具体服务类<br>
     * 
     * @param hiSDKInfo
     * 
     * @return [ChcaService的实例对象]<br>
     */
    public static ChcaService getService(HiSDKInfo hiSDKInfo) {
        
        return ChcaServiceImpl.getInstance(hiSDKInfo);
    }

    /**
     * Description: 初始化服务类的默认参数, 该参数用来在url地址拼接参数<br>
     * 
     */
    @Override
    protected void initParameters() {
        // Empty fields are filled in place on the shared HiSDKInfo before the string is built. The
        // default parameters start with token and have no leading "&". Both builders end every
        // earlier pair with "&", so the defaults join cleanly.
        if (SDKUtil.isEmpty(this.getHiSDKInfo().getPrefix())) {
            this.getHiSDKInfo().setPrefix("cgi-bin/chcaportal_index.fcgi");
        }
        if (SDKUtil.isEmpty(this.getHiSDKInfo().getTimeZone())) {
            this.getHiSDKInfo().setTimeZone("8");
        }
        if (SDKUtil.isEmpty(this.getHiSDKInfo().getTvMode())) {
            this.getHiSDKInfo().setTvMode("Hicloud");
        }
        if (SDKUtil.isEmpty(this.getHiSDKInfo().getDomainName())) {
            this.getHiSDKInfo().setDomainName("api.hismarttv.com");
        }

        StringBuilder parameter = new StringBuilder();
        parameter.append("token").append("=").append(this.getHiSDKInfo().getToken()).append("&")
                .append("language_id").append("=").append(this.getHiSDKInfo().getLanguageId()).append("&")
                .append("tm_zone").append("=").append(this.getHiSDKInfo().getTimeZone()).append("&")
                .append("tv_mode").append("=").append(this.getHiSDKInfo().getTvMode()).append("&")
                .append("filterflag").append("=").append(this.getHiSDKInfo().getFilterFlag()).append("&")
                .append("version").append("=").append(this.getHiSDKInfo().getVersion());
        setDefaultParameter(parameter);

        super.initParameters();
    }

    /**
     * Description: 根据路径和参数拼接URL<br>
     * 
     * @param action :
     *            请求的action，为null时不拼接
     * 
     * @param params :
     *            参数列表
     */
    protected String buildUrlWithParams(String action, Map<String, String> params) {
        // Only a null map returns "". A null action is allowed and just leaves out the action
        // pair, so the query then starts with the first parameter.
        if (params == null) {
            return "";
        }
        StringBuilder urlPath = new StringBuilder();
        urlPath.append("http://").append(this.getHiSDKInfo().getDomainName()).append("/")
                .append(this.getHiSDKInfo().getPrefix()).append("?");
        if (action != null) {
            urlPath.append("action").append("=").append(action).append("&");
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Null becomes empty, and an empty value is appended as "key=" without going through
            // the encoder.
            value = (value == null) ? "" : value;

            if (!value.equals("")) {
                try {
                    // Encodes as UTF-8 form data, so "a b" becomes "a+b". If the charset were
                    // unsupported, the raw value would be kept.
                    value = URLEncoder.encode(params.get(key), "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
            urlPath.append(key).append("=").append(value).append("&");

        }
        urlPath.append(getDefaultParameter());
        return urlPath.toString();
    }

    /**
     * Description: 根据参数拼接URL，参数中的action和ListKey放在最前面<br>
     * 
     * @param params
     *            :参数列表，其中action指的是某个功能的请求
     */
    protected String buildUrl(HashMap<String, String> params) {
        // params must not be null. There is no empty check, so with neither special key present
        // the query starts directly with the other parameters.
        StringBuilder urlPath = new StringBuilder();
        urlPath.append("http://").append(this.getHiSDKInfo().getDomainName()).append("/")
                .append(this.getHiSDKInfo().getPrefix()).append("?");

        // remove both reads and deletes the key, so the caller's map loses "action" and "ListKey"
        // after this call. The two keys are written first, in that order, and cannot appear again
        // in the loop below.
        String value = params.remove("action");
        if (value != null) {

            // action标签
            urlPath.append("action").append("=").append(value).append("&");
        }
        value = params.remove("ListKey");
        if (value != null) {

            // ListKey标签
            urlPath.append("ListKey").append("=").append(value).append("&");
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            value = entry.getValue();
            value = (value == null) ? "" : value;

            // Same rule as buildUrlWithParams: null or empty values go out as "key=" without
            // encoding.
            if (!value.equals("")) {
                try {
                    value = URLEncoder.encode(params.get(key), "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
            urlPath.append(key).append("=").append(value).append("&");

        }
        urlPath.append(getDefaultParameter());
        return urlPath.toString();
    }

    /**
     * 
     * Description: 节目单解压缩方法<br>
     * 
     * @param data 压缩的数据
     * @param encode 编码方式
     * @return
     */
    @Override
    protected String decompressData(String data, int encode) {
        String result = data;

        // Encoding 0 is decoded here with decodeData, and every other encoding is passed to the
        // base class. For 0, null or empty data is returned unchanged.
        switch (encode) {
        case 0:
            if (data != null && !data.equals("")) {
                // Reset first, so that a NullPointerException from decodeData returns "" rather
                // than the still-compressed input.
                result = "";
                try {
                    result = decodeData(data, encode);
                } catch (NullPointerException e) {
                    Log.e("HiCloudSDK", "error in deCompressData in ChcaService.");
                    e.printStackTrace();
                }
            }
            break;

        default:
            result = super.decompressData(data, encode);
            break;
        }

        return result;
    }

    /**
     * Description: 根据类目id获取类目详情<br>
     *   
     * @param categoryId : 类目id
     * @param channelIdList : 频道列表
     * @param days : 天数
     * @param pictureSizeList : 图片的尺寸
     * @return 频道类目对应的频道列表及对应节目单列表<br>
     */
    public abstract String getCategoryProgList(int categoryId, List<String> channelIdList, int days,
                                               List<ChannelPicInfo> pictureSizeList);

    /**
     * Description: 根据类目id获取类目详情<br>
     *   
     * @param categoryId 类目ID
     * @param channelIdList 频道ID列表
     * @param days 天数
     * @param pictureSizeList 图片的尺寸
     * @param timestamp 时间戳
     * @return 频道类目对应的频道列表及对应节目单列表<br>
     */
    public abstract String getCategoryProgList(int categoryId, List<String> channelIdList, int days,
                                               List<ChannelPicInfo> pictureSizeList, long timestamp);

    /**
     * Description: 获取频道节目单<br>
     * @param params 请求参数
     *  
     * @return 频道节目列表信息<br>
     */
    public abstract String getChannelProgList(HashMap<String, String> params);

    /**
     * Description: 获取频道预览节目单<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return 频道节目列表信息<br>
     */
    @Deprecated
    public abstract String getChannelPreviewProgList(HashMap<String, String> params);

    /**
     * Description: 获取节目详细信息<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return 节目详细信息<br> 
     */ 
    public abstract String getProgDetailInfo(HashMap<String, String> params);

    /**
     * Description: 获取一组频道信息<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return 频道信息<br> 
     */ 
    public abstract String getChannelListInfo(HashMap<String, String> params);

    /**
     * Description: 获取频道的分类信息<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return 频道分类信息<br>
     */
    public abstract String getCategoryList(HashMap<String, String> params);

    /**
     * Description: 获取专题内容列表<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return 专题信息<br>
     */
    public abstract String getTopicContentList(HashMap<String, String> params);

    /**
     * Description: 获取相关频道的节目单<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return 频道节目列表信息<br> 
     */ 
    public abstract String getRelatedChannelProgList(HashMap<String, String> params);

    /**
     * Description: 获取差异更新的频道节目单<br>
     * 
     * @param params 请求参数<br>
     * 
     * @return 频道节目列表信息<br> 
     */ 
    public abstract String getDiffChannelProgList(HashMap<String, String> params);

    /**
     * Description: 获取热词列表<br>
     * 
     * @param count 返回记录数<br>
     * @return 热词列表<br> 
     */ 
    public abstract String getHotWordList(int count);

    /**
     * 
     * Description: 获取指定的节目单<br> 
     * @param params 请求参数
     * @return 频道节目列表信息<br> 
     */ 
    public abstract String getSpecifiedProgList(HashMap<String, String> params);

    /**
     * 
     * Description: 获取预约的节目列表<br> 
     * @return 频道节目列表信息<br> 
     */ 
    public abstract String getOrderedProgList(int start, int totalcount);

    /**
     * 
     * Description: 获取正在播放的节目<br> 
     * @param channelIdList : 频道的Id列表
     * @param pictureSizeList : 图片尺寸
     * @param days : 天数
     * @return 频道节目列表信息<br> 
     */ 
    public abstract String getCurrentPlayingProgList(List<String> channelIdList,
                                                     List<ChannelPicInfo> pictureSizeList, int days);

    /**
     * 
     * Description: 获取自定义的节目单<br> 
     * @return 频道节目列表信息<br> 
     */ 
    public abstract String getCustomizedProgList(List<String> channelIdList, long startTime, long endTime,
                                                 int start, int totalcount, List<ChannelPicInfo> pictureSizeList,
                                                 int sort, List<String> fieldList);

    /**
     * 
     * Description: 获取自定义的节目单<br> 
     * @return 频道节目列表信息<br> 
     */ 
    public abstract String getCustomizedProgList(List<String> channelIdList, long startTime, long endTime,
                                                 int start, int totalcount, List<ChannelPicInfo> pictureSizeList,
                                                 int sort, List<String> fieldList, long timestamp);

    /**
     * 
     * Description: 获取自定义的更新节目单<br> 
     * @return 频道节目列表信息<br> 
     */ 
    public abstract String getCustomizedUpdatedProgList(List<String> channelIdList, long startTime, long endTime,
                                                        long updateTime, int start, int totalcount,
                                                        List<ChannelPicInfo> pictureSizeList, int sort,
                                                        List<String> fieldList);

    /**
     * 
     * Description: 获取自定义的更新节目单<br> 
     * @return 频道节目列表信息<br> 
     */ 
    public abstract String getCustomizedUpdatedProgList(List<String> channelIdList, long startTime, long endTime,
                                                        long updateTime, int start, int totalcount,
                                                        List<ChannelPicInfo> pictureSizeList, int sort,
                                                        List<String> fieldList, long timestamp);

    /**
     * 
     * Description: 获取预览节目单<br> 
     * @param pictureSizeList: 图片尺寸列表
     * @return 频道节目列表信息<br> 
     */ 
    public abstract String getPreviewProgList(int start, int totalcount, int days,
                                              List<ChannelPicInfo> pictureSizeList, int sort,
                                              boolean isRelationDuplicated);

    /**
     * Description: 获取预览节目单<br> 
     * @param pictureSizeList: 图片尺寸列表
     * @param timestamp 时间戳
     * @return 频道节目列表信息<br> 
     */ 
    public abstract String getPreviewProgList(int start, int totalcount, int days,
                                              List<ChannelPicInfo> pictureSizeList, int sort,
                                              boolean isRelationDuplicated, long timestamp);

    /**
     * 
     * Description: 获取指定的更新节目单<br> 
     * @return 频道节目列表信息<br> 
     */ 
    public abstract String getSpecifiedUpdatedProgList(HashMap<String, String> params);

    /**
     * 
     * Description: 获取服务供应商信息 <br> 
     * @return 服务供应商信息<br> 
     */ 
    public abstract String getSRVProviderInfo(List<String> channelIdList);

    /**
     * Description: 获取所有第三方频道信息<br> 
     * @param params 请求参数
     */ 
    public abstract String getAllThirdChannelInfo(HashMap<String, String> params);

    /**
     * 
     * Description: 对某个节目进行预约或退订<br> 
     * @param programId ：节目id
     * @param demandFlag 
     * @param isPushFlag 
     */

    public abstract String subscribe(String programId, int demandFlag, int isPushFlag);

    /**
     * 
     * Description: 获取BC频道列表<br> 
     * @param updateTime : 更新时间
     * @param pictureSizeList
     * @return
     */
    public abstract String getBCChannelList(long startTime, long endTime, long updateTime,
                                            List<ChannelPicInfo> pictureSizeList);

    /**
     * 
     * Description: 上报预约节目信息<br> 
     * @param params
     * @return
     */
    public abstract String reportOrderedProgInfo(HashMap<String, String> params);

    /**
     * 
     * Description: 上报频道信息<br> 
     * @param params 请求参数
     * @return
     */
    public abstract String reportChannelInfo(HashMap<String, String> params);

    /**
     * 
     * Description: 获取区域信息<br> 
     * @param parentId ： 父区域的Id
     * @return 区域信息<br> 
     */
    public abstract String getAreaInfo(int parentId);

    /**
     * 
     * Description: 获取BC信息<br> 
     * @param type 
     * @param listkey : 列表的Key
     * @return BC信息<br> 
     */
    public abstract String getBCInfo(int type, String listkey);

    /**
     * 
     * Description: 获取BC红外码信息<br> 
     * @param channelid ：频道ID
     * @return 红外码信息<br> 
     */
    public abstract String getBCIRCodeInfo(long channelid);

    /**
     * 
     * Description: 获取问题信息<br> 
     * @param sendSessionId : session的ID
     * @return 问题信息<br> 
     */
    public abstract String getProblemInfo(long sendSessionId);

    /**
     * 
     * Description: 获取搜索结果<br> 
     * @param params 请求参数
     * @return 搜索结果<br> 
     */
    public abstract String getSearchList(HashMap<String, String> params);

    /**
     * 
     * Description: 获取服务列表<br> 
     * @param params 请求参数
     * @return 服务列表<br> 
     */
    public abstract String getServiceList(HashMap<String, String> params);

    /**
     * 
     * Description: 获取推广列表<br> 
     * @param params 请求参数
     * @return 推广列表<br>
     *
     */
    public abstract String getPromotionList(HashMap<String, String> params);

    /**
     * 
     * Description: 获取类目内容列表<br> 
     * @param params 请求参数
     * @return 类目内容列表<br>
     */
    public abstract String getCategoryContentList(HashMap<String, String> params);

}
