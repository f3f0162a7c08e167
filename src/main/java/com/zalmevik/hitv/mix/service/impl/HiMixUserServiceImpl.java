/*
 * Sends the SDK's user account requests: fetching a password, login, token-based single sign-on
 * and mobile verification. Each method returns null when a required argument is null. Otherwise it
 * fills a parameter map, passes it through setSystemParameters and keeps the map that call
 * returns. It then posts that map with HttpHandler.httpBsPostString to a fixed endpoint name built
 * by assembleUrl and returns the raw response text. One shared instance is reused and refreshed
 * with new SDK info on later getInstance calls.
 */
package com.zalmevik.hitv.mix.service.impl;

import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.http.HttpHandler;
import com.zalmevik.hitv.mix.service.HiMixUserService;

import java.util.HashMap;

public class HiMixUserServiceImpl extends HiMixUserService {
    private static HiMixUserService service = null;

	protected HiMixUserServiceImpl(HiMixSDKInfo info) {
		super(info);
	}

	/**
	 * Same lazy, double-checked singleton as the SNS service: built once from info, then refreshed
	 * with each later caller's info.
	 */
	public static HiMixUserService getInstance(HiMixSDKInfo info) {

		if (service == null) {
			synchronized (HiMixUserServiceImpl.class) {
				if (service == null) {
					service = new HiMixUserServiceImpl(info);
				}
			}
		} else {
			service.refresh(info);
		}

		return service;
	}
	
	@Override
	public String getUserPassword(String appkey, String mobileNumber, String userId) {
		// Only null is rejected; empty strings are sent as they are.
		if (appkey == null || mobileNumber == null || userId == null) {
			return null;
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("appKey", appkey);
		param.put("mobileNum", mobileNumber);
		param.put("userId", userId);

        // The returned map replaces param, so the request body is whatever setSystemParameters
        // returns.
        param = setSystemParameters(param);

		String url = assembleUrl("pass");

		// Only this request passes the extra true flag to httpBsPostString; the other methods use
		// the three-argument form.
		String responseString = HttpHandler.httpBsPostString(url, "UTF-8",param,true);

		return responseString;
	}

	@Override
	public String userLogin(HashMap<String,String> params) {
            if (params == null) {
                return null;
            }

            params = setSystemParameters(params);
            String url = assembleUrl("login");
            String responseString = HttpHandler.httpBsPostString(url, "UTF-8", params);
            return responseString;
	}

    @Override
    public String ssoUserLogin(String appkey, String bsToken, String type) {
        if (bsToken == null || type == null || appkey == null) {
            return null;
        }

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("type", type);
        param.put("bsToken", bsToken);
        param.put("appKey", appkey);

        param = setSystemParameters(param);

        String url = assembleUrl("token");
        String responseString = HttpHandler.httpBsPostString(url, "UTF-8", param);

        return responseString;
    }

    @Override
    public String ssoMobileVerfiedLogin(String appkey, String bsToken, String verifyCode) {
        if (bsToken == null || verifyCode == null || appkey == null) {
            return null;
        }

        HashMap<String, String> param = new HashMap<String, String>();

        param.put("bsToken", bsToken);
        param.put("appKey", appkey);
        param.put("verifyCode", verifyCode);

        param = setSystemParameters(param);

        String url = assembleUrl("mobileVerify");
        String responseString = HttpHandler.httpBsPostString(url, "UTF-8", param);

        return responseString;
    }
}
