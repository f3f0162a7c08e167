/*
 * Obtains OAuth tokens and builds the browser sign-in URL. The three grant methods share one
 * sequence: read client_secret, return null if it is absent, AES-encrypt it with the class's
 * static key and IV via AesCipher, write it back with the matching grant_type, append common
 * parameters, POST to oauth2/access_token and parse the reply with OAuthJsonParser. refreshToken
 * follows the same post-and-parse path without touching client_secret. Every method writes into
 * the caller's map.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.account.OAuthInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient;
import com.zalmevik.hitv.hicloud.request.OAuthJsonParser;
import com.zalmevik.hitv.hicloud.service.OAuthService;
import com.zalmevik.hitv.hicloud.util.AesCipher;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * OAuth认证相关
 */
public class OAuthServiceImpl extends OAuthService {

	/** 单例 */
	private static OAuthService instance;
	/** 私匙 */
	private static String secretKey;
	/** 向量 */
	private static String secretIv;
	static{
		// The key and IV are set once when the class loads and are shared by every grant method.
		secretKey = "YOUR_SECRET_KEY";
		secretIv = "YOUR_SECRET_IV";
	}
	
	protected OAuthServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * getInstance creates the instance on the first call and applies each later caller's sdkInfo
	 * to it through refresh.
	 */
	public static OAuthService getInstance(HiSDKInfo sdkInfo){
		if(instance == null){
			 synchronized (HiCloudAccountServiceImpl.class) {
				if(instance == null ){
					instance = new OAuthServiceImpl(sdkInfo);
				}
			 }
		}else{
			 instance.refresh(sdkInfo);
		}
		return instance;
	}
	
	
	@Override
	public OAuthInfo grantAuthorizationCode(
			HashMap<String, String> params)
	{
		// A missing client_secret ends the call with null before any request is made, the same
		// return value as a parse failure.
		String secretStr = params.get("client_secret");
		if(secretStr == null)
			return null;
		AesCipher cipher = new AesCipher();
		// The plain secret is replaced in the caller's map, so passing the same map to another
		// grant would encrypt the already encrypted value.
		secretStr = cipher.encrypt(secretStr, secretKey, secretIv);
		params.put("client_secret", secretStr);
		params.put("grant_type", "authorization_code");
		
		appendCommonParams(params);
		
		String url = buildActionUrlWithFlag("oauth2/access_token",true);
		String result = HttpClient.doPostWithFlag(url, "UTF-8",params,false);
		OAuthInfo oAuthInfo = null;
		try {
			// Only IOException is caught and turned into null; any other exception from the parser
			// reaches the caller.
			oAuthInfo = OAuthJsonParser.parseOAuthInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return oAuthInfo;
	}
	
	@Override
	public OAuthInfo grantPassword(HashMap<String, String> params) {
		
		String secretStr = params.get("client_secret");
		
		if(secretStr == null)
			return null;
		
		AesCipher cipher = new AesCipher();
		secretStr = cipher.encrypt(secretStr, secretKey, secretIv);
		params.put("client_secret", secretStr);
		params.put("grant_type", "password");
		
		appendCommonParams(params);

		String url = buildActionUrlWithFlag("oauth2/access_token",true);
		String result = HttpClient.doPostWithFlag(url, "UTF-8",params,false);
		OAuthInfo oAuthInfo = null;
		try {
			oAuthInfo = OAuthJsonParser.parseOAuthInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return oAuthInfo;
	}
	
	@Override
	public OAuthInfo grantClient(HashMap<String, String> params) {
		String secretStr = params.get("client_secret");
		
		if(secretStr == null){
			return null;
		} 
			
		AesCipher cipher = new AesCipher();
		secretStr = cipher.encrypt(secretStr, secretKey, secretIv);
		params.put("client_secret", secretStr);
		params.put("grant_type", "client_credentials");
		
		appendCommonParams(params);
		
		// Client-credentials is the one grant that passes false to buildActionUrlWithFlag; the
		// other grants pass true.
		String url = buildActionUrlWithFlag("oauth2/access_token",false);
		String result = HttpClient.doPostWithFlag(url, "UTF-8",params,false);
		OAuthInfo oAuthInfo = null;
		try
		{
			oAuthInfo = OAuthJsonParser.parseOAuthInfo(result);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return oAuthInfo;
	}
	
	@Override
	public String getWebSignonUrl(HashMap<String,String> params) {
	    // A missing or empty response_type is set to "code" in the caller's map before the URL is
	    // built.
	    String responseType =params.get("response_type");
	    if (TextUtils.isEmpty(responseType)){
	        params.put("response_type", "code");
	    }
        StringBuilder url = new StringBuilder();
        url.append("https://");
        // Without a configured domain name the fixed default host is used.
        if (TextUtils.isEmpty(getHiSDKInfo().getDomainName())){
            url.append("api.tvcloud.example");
        }else{
            // 去掉端口号
            String domainname=getHiSDKInfo().getDomainName().split(":")[0];
            // Only the part before the first colon is kept, so "host:8443" becomes "host".
            url.append(domainname);
        }
       
        url.append("/").append("authorize").append("?");
        url.append("version").append("=").append(getHiSDKInfo().getVersion()).append("&");
        String value;
        // Each value is URL-encoded, and a null value becomes empty. HashMap iteration order
        // decides parameter order, and the result keeps a trailing "&". For example, {client_id:
        // "a b"} yields "...authorize?version=V&client_id=a+b&" plus response_type=code.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            value = entry.getValue();
            try {
                value = value == null ? "" : URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url.append(entry.getKey()).append("=").append(value).append("&");
        }
        return url.toString();
	}
    @Override
    public OAuthInfo refreshToken(HashMap<String, String> params){
        // Unlike the grant methods, no client_secret is read or encrypted here; grant_type is
        // always overwritten with refresh_token.
        params.put("grant_type", "refresh_token");
        
        appendCommonParams(params);
        
        String url = buildActionUrlWithFlag("oauth2/refresh_token",true);
        String result = HttpClient.doPostWithFlag(url, "UTF-8",params,false);
        OAuthInfo oAuthInfo = null;
        try {
            oAuthInfo = OAuthJsonParser.parseOAuthInfo(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return oAuthInfo;

    }
	

}
