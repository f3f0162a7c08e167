package com.zalmevik.hitv.mix.service;

import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.service.impl.HiMixUserServiceImpl;

import java.util.HashMap;

/**
 * user service
 */
public abstract class HiMixUserService extends OpenApiService {
	
	/**
	 * Instances come from getHiMixUserService. The SDK info passed here feeds the shared
	 * parameters and URLs.
	 */
	protected HiMixUserService(HiMixSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * Returns whatever HiMixUserServiceImpl.getInstance gives for this sdkInfo.
	 */
	public static HiMixUserService getHiMixUserService(HiMixSDKInfo sdkInfo){
		return HiMixUserServiceImpl.getInstance(sdkInfo);
	}
	
	/**
	 * Only runs the inherited init.
	 */
	@Override
	protected void init() {
		super.init();
	}
	
	/**
	 * user login
	 * @param params login parameters
	 */
	public abstract String userLogin(HashMap<String, String> params);
	
	/**
	 * get user password by verify code
	 * @param verifycode
	 */
	public abstract String getUserPassword(String userId,String verifycode,String language);
	
	/**
	 * quick login
	 * @param usertdentify cloud platform id
	 * @param ticket security key
	 */
	public abstract String ssoUserLogin(String usertdentify,String ticket,String language);
	
	/**
	 * Mobile code-login
	 * @param usertdentify
	 * cloud platform id
	 * @param mobilenumber
	 * user mobile number
	 */
	public abstract String ssoMobileVerfiedLogin(String usertdentify,String mobilenumber,String language);

}
