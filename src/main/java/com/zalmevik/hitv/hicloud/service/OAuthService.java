package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.account.OAuthInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.impl.OAuthServiceImpl;

import java.util.HashMap;

/**
 * OAuth服务接口（Service part of the OAuth).
 *
 */
public abstract class OAuthService extends BaseCloudService {

	/**
	 * The constructor is protected, so instances come only from subclasses.
	 */
	protected OAuthService(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}
	/*********************OAuth2.0 start *******************************/
	/**
	 * 根据给定参数，生成用于获取授权码的URL地址。[Get the URL for Signon a Web Page]
	 */
	public abstract String  getWebSignonUrl(HashMap <String, String> params);
	

	/**
	 * 获取授权码 [Get authorization_code]
	 */
	public abstract OAuthInfo grantAuthorizationCode(HashMap<String, String> params);
	
    /**
     * 根据用户名和密码换取访问令牌accessToken [Get Password Access Token]
     */
	public abstract OAuthInfo grantPassword(HashMap<String, String> params);
	
    /**
     * 运营商/ 或第三方生成AccessToken[Get Client Access Token]
     */
	public abstract OAuthInfo grantClient(HashMap<String, String> params);

	/**
     * 刷新AccessToken[Refresh Access Token]
     */
	public abstract OAuthInfo refreshToken(HashMap<String, String> params);

	/*********************OAuth2.0 end *******************************/
	public static OAuthService getService(HiSDKInfo sdkInfo) {
		// Delegates to OAuthServiceImpl.getInstance, which decides whether the instance is shared.
		return OAuthServiceImpl.getInstance(sdkInfo);
	}

}
