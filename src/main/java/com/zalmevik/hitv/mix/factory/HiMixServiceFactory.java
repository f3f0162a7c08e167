/*
 * Hands out the user and SNS service objects built from an SDK info bean, returning null without
 * calling either service's lookup when the info is null.
 */
package com.zalmevik.hitv.mix.factory;

import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.service.HiMixSnsService;
import com.zalmevik.hitv.mix.service.HiMixUserService;

public class HiMixServiceFactory {
	
	public static HiMixUserService getMixUserService(HiMixSDKInfo info) {
		
		if (info == null) {
			return null;
		} 
		HiMixUserService service = HiMixUserService.getHiMixUserService(info);

		return service;
	}
	
	public static HiMixSnsService getMixSnsService(HiMixSDKInfo info) {
		
		if (info == null) {
			return null;
		} 
		HiMixSnsService service = HiMixSnsService.getHiMixSnsService(info);

		return service;
	}
}
