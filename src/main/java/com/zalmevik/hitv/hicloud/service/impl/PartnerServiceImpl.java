/*
 * Requests an application key for a partner. getAppKey fills in the stored access token only when
 * the caller's map has none, adds the common parameters, sends a GET to cam/partner/get_appkey and
 * parses the reply with BasicReplyParser into a BasicStringReply. The class hands out one shared
 * instance whose SDK info is replaced through refresh by each later getInstance call.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.BasicStringReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient;
import com.zalmevik.hitv.hicloud.request.BasicReplyParser;
import com.zalmevik.hitv.hicloud.service.PartnerService;

import java.io.IOException;
import java.util.HashMap;

/**
 * 伙伴
 */
public class PartnerServiceImpl extends PartnerService{

	private static PartnerService instance;
	
	protected PartnerServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	public static PartnerService getInstance(HiSDKInfo sdkInfo){
		if(instance  ==  null){
			synchronized(PartnerServiceImpl.class){
				if(instance == null){
					instance  = new PartnerServiceImpl(sdkInfo);
				}
			}
		}else{
			instance.refresh(sdkInfo);
		}
		return instance;
	}
	
	@Override
	public BasicStringReply getAppKey(HashMap<String,String> params)
	{	
		// A token already supplied by the caller is kept; the stored token fills in only a missing
		// entry.
		if(params.get("accessToken") == null)
			params.put("accessToken", getHiSDKInfo().getToken());
		
		appendCommonParams(params);
		
		String url = buildUrl("cam/partner/get_appkey", params);
		
		String result = HttpClient.doGet(url, "UTF-8");
		BasicStringReply reply = null;
		try {
			
			 // An IOException from parsing is printed and the method returns null.
			 reply = BasicReplyParser.parseBasicReply(result);
		
		} catch (IOException e) {
			
			e.printStackTrace();
			
		}

		return reply;
	}


}
