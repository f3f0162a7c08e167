/*
 * Wraps the message-channel endpoints in one shared service instance. Each call puts the current
 * access token from HiSDKInfo into a parameter map and runs appendCommonParams. Licence,
 * configuration and channel queries and the older getMessage go out as GET with the map in the
 * URL. Feedback and the three-argument getMessage POST the map to a bare action URL. Message lists
 * are flattened by SDKUtil.formatList using the id, property and channel fields, and every method
 * returns the raw response text.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.message.HiMessage;
import com.zalmevik.hitv.hicloud.http.HttpClient;
import com.zalmevik.hitv.hicloud.service.MessageService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 消息服务相关
 */
public class MessageServiceImpl extends MessageService {

	/** 单例 */
	private static MessageService instance;

	protected MessageServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * getInstance creates the instance on the first call and later calls refresh it, so the newest
	 * sdkInfo replaces the shared one.
	 */
	public static MessageService getInstance(HiSDKInfo sdkInfo){
		if(instance == null)	{
			synchronized (MessageServiceImpl.class){
				if(instance == null){
					instance = new MessageServiceImpl(sdkInfo);
				}
			}
		}else{
			instance.refresh(sdkInfo);
		}
		return instance;
	}
	
	/**
	 * 添加 accessToken 后处理公共参数
	 */
	private HashMap<String, String> withAccessToken(HashMap<String,String> params){
		
		// A null map is replaced by a new one. Any existing accessToken entry is overwritten with
		// the current token, and the same map object is returned after appendCommonParams has run
		// on it.
		if(params == null){
			params = new HashMap<String, String>();
		}
		
		params.put("accessToken", this.getHiSDKInfo().getToken());
		
		appendCommonParams(params);
		
		return params;
	}
	/**
	 * 获取消息通道密钥	
	 */
	@Override
	public String getAppMessageLicence()
	{	
		HashMap<String,String> params = withAccessToken(new HashMap<String,String>());
		
		String url = buildUrl("message/get_appmsg_licence",params);

		return HttpClient.doGet(url, "UTF-8");
	}
	
	
	/**	
	 * 获取消息推送配置
	 */
	@Override
	public String getMessageConfig()
	{	
		HashMap<String,String> params = withAccessToken(new HashMap<String,String>());
		
		String url = buildUrl("message/get_msg_configs", params);
		
		return HttpClient.doGet(url, "UTF-8");
	}	
	
	/**	
	 *获取消息(短链接模式)	
	 */
	@Override
	@Deprecated
	public String getMessage(int resultNum){
		
		// Deprecated GET form: pageSize is put in after the common parameters and is carried in
		// the URL.
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("accessToken", getHiSDKInfo().getToken());

		appendCommonParams(params);
		
		params.put("pageSize", String.valueOf(resultNum));
		
		String url = buildUrl("message/get_msg", params);

		return HttpClient.doGet(url, "UTF-8");	
	}
	
	/**
	 * 消息反馈
	 */
	@Override
	@Deprecated
	public String reportMessageFeedBack(List<HiMessage> msgList) {
	
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("accessToken", getHiSDKInfo().getToken());
		
		appendCommonParams(params);
	
		// formatList receives the field names id, property and channel to serialise each HiMessage
		// into one string value.
		String msgListStr = SDKUtil.formatList(msgList,new String[]{"id","property","channel"});
		
		params.put("msgList", msgListStr);

		// buildActionUrl takes no parameters, so the whole map travels in the POST body.
		String url = buildActionUrl("message/report_msg_feedback");	
		return HttpClient.doPost(url, "UTF-8",params);	
	}

	/**	
	 *获取消息(短链接模式)	
	 */
	@Override
	public String getMessage(int resultNum, int realTimeMsgFlag,
			List<HiMessage> msgList)
	{
		// Combines page size, realtimeFlag and the formatted msgList in a single POST to
		// message/get_msg.
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("accessToken", getHiSDKInfo().getToken());
		
		appendCommonParams(params);

		params.put("pageSize", String.valueOf(resultNum));
		
		params.put("realtimeFlag", String.valueOf(realTimeMsgFlag));
		
		params.put("msgList", SDKUtil.formatList(msgList,new String[]{"id","property","channel"}));
		
		String url = buildActionUrl("message/get_msg");
		
		return HttpClient.doPost(url, "UTF-8",params);
	}

	/**
	 * 获取渠道
	 */
	@Override
	public String getChannel()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("accessToken", getHiSDKInfo().getToken());

		appendCommonParams(params);
		
		String url = buildUrl("message/get_msg_channel", params);

		return HttpClient.doGet(url, "UTF-8");	
	}

}
