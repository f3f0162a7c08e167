/*
 * Wraps the account endpoints of a remote HTTP service: sign-on, registration, token refresh,
 * profile and contact queries, password recovery, deposits, bills and third-party account binding.
 * Almost every public method comes as a pair: a typed overload copies its arguments into a
 * HashMap, and a map overload completes that map and sends it. To complete the map it falls back
 * to the SDK's current token, adds the inherited common parameters and encrypts secrets with
 * AesCipher. Sign-on requests use an MD5/RC4 signature in place of the password. The raw response
 * then goes to one AccountReplyParser method, and a parse IOException is printed and turns into a
 * null result.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.request.AccountReplyParser;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.BalanceReply;
import com.zalmevik.hitv.hicloud.bean.account.BillDetailReply;
import com.zalmevik.hitv.hicloud.bean.account.BillListReply;
import com.zalmevik.hitv.hicloud.bean.account.BillReply;
import com.zalmevik.hitv.hicloud.bean.account.BlogAccessInfo;
import com.zalmevik.hitv.hicloud.bean.account.BlogStatusReply;
import com.zalmevik.hitv.hicloud.bean.account.ChargeListReply;
import com.zalmevik.hitv.hicloud.bean.account.ConsumptionDetailReply;
import com.zalmevik.hitv.hicloud.bean.account.ContactInfo;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.GetUriReply;
import com.zalmevik.hitv.hicloud.bean.account.OrderPasswordStatus;
import com.zalmevik.hitv.hicloud.bean.account.PicList;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.StringReply;
import com.zalmevik.hitv.hicloud.bean.account.ThirdPlatformType;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpClient;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.hicloud.util.AesCipher;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class HiCloudAccountServiceImpl extends HiCloudAccountService {
	/**
	 * Shared singleton returned by getInstance. It holds the HiSDKInfo whose token every map
	 * overload uses when the caller gives none.
	 */
	private static HiCloudAccountService instance;
	
	/**
	 * firstKey and secondKey are passed together to every AesCipher.encrypt call in this class:
	 * app secrets, registration passwords and emails.
	 */
	private static String firstKey = "<FIRST_KEY>";
	private static String secondKey = "<SECOND_KEY>";
	/**
	 * Parameter name for the access token in every request map that carries one. Both the typed
	 * overloads and the token fallback read and write this key, so they stay in step.
	 */
	private static String accessTokenKey = "accessToken";
	
	/**
	 * Protected so that callers obtain the shared object through getInstance rather than building
	 * their own.
	 */
	protected HiCloudAccountServiceImpl(HiSDKInfo hisdkinfo) {
		super(hisdkinfo);
	}
	
	/**
	 * Double-checked creation. The first call builds the instance from hisdkinfo, and later calls
	 * reuse it and pass the new hisdkinfo to refresh.
	 */
	public static HiCloudAccountService getInstance(HiSDKInfo hisdkinfo) {
		if(instance == null) {
			synchronized(HiCloudAccountServiceImpl.class) {
				if(instance == null) {
					instance = new HiCloudAccountServiceImpl(hisdkinfo);
				}
			}
		} else {
			// refresh runs only when an instance already exists. On the call that creates it, the
			// constructor alone receives hisdkinfo.
			instance.refresh(hisdkinfo);
		}
		return instance;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#appAuth(java.lang.String, java.lang.String)
	 */
	@Override
	public AppCodeReply appAuth(String appKey, String secret) {
		// Packs the two strings under appKey and appSecret, the names the map overload reads back.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appKey", appKey);
		paramsMap.put("appSecret", secret);
		return appAuth(paramsMap);
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#appAuth(java.util.HashMap)
	 */
	@Override
	public AppCodeReply appAuth(HashMap<String, String> paramsMap) {
		// The plain secret is replaced by its AES form in the caller's own map. A map passed in
		// twice is therefore encrypted twice, and the second request carries the doubly encrypted
		// value.
		String appSecret = paramsMap.get("appSecret");		
		AesCipher aes = new AesCipher();
		String encryptedSecret = aes.encrypt(appSecret, firstKey, secondKey);
		paramsMap.put("appSecret", encryptedSecret);
		
		// Runs after encryption, so the common parameters are added next to the already encrypted
		// secret in the same map.
		appendCommonParams(paramsMap);

		// appAuthSSO posts to this same endpoint with the same flag. The two methods differ only
		// in which parser reads the reply.
		String result = HttpClient.doPostWithFlag(buildActionUrl("aaa/app_signon"), "UTF-8", paramsMap, false);	
		AppCodeReply reply = null;
		// A parse IOException is printed and swallowed, so the caller gets null. Every parsing
		// method below handles failure the same way.
		try {
			reply = AccountReplyParser.parseAppCodeReply(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return reply;
	}

	@Override
	public AppCodeSSO appAuthSSO(HashMap<String, String> paramsMap) {
		// Prepares the secret exactly as appAuth does, including the in-place overwrite in the
		// caller's map. The reply is read by parseAppCodeSSO instead.
		String appSecret = paramsMap.get("appSecret");		
		AesCipher aes = new AesCipher();
		String encryptedSecret = aes.encrypt(appSecret, firstKey, secondKey);
		paramsMap.put("appSecret", encryptedSecret);

		appendCommonParams(paramsMap);

		String result = HttpClient.doPostWithFlag(buildActionUrl("aaa/app_signon"), "UTF-8", paramsMap, false);	
		AppCodeSSO reply = null;
		try {
			reply = AccountReplyParser.parseAppCodeSSO(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return reply;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#register(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public SignonReplyInfo register(String appCode,String deviceId, String loginName, String password, String eamil) {
		// The eamil argument is stored under the key email, which the map overload looks for. A
		// null argument still creates the key with a null value.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appCode", appCode);
		paramsMap.put("loginName", loginName);
		paramsMap.put("password", password);
		paramsMap.put("email", eamil);		
		paramsMap.put("deviceId", deviceId);
		return register(paramsMap);	
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#register(java.util.HashMap)
	 */
	@Override
	public SignonReplyInfo register(HashMap<String, String> paramsMap) {
		// Common parameters are added first, and the caller's deviceId, password and email are
		// read only afterwards from the same map.
		appendCommonParams(paramsMap);	
		
		String deviceId = paramsMap.get("deviceId");
		String password = paramsMap.get("password");
		String email = paramsMap.get("email");
		
		AesCipher aes = new AesCipher();

		// The device id is turned into a subscriber type code that the request carries. A missing
		// or short id yields the default 99.
		String subscriberType = resolveSubscriberType(deviceId);
		paramsMap.put("subscriberType", subscriberType);
		
		// The password is sent only in AES form. The plain value in the map is overwritten.
		String encryptedPassword = aes.encrypt(password, firstKey, secondKey);
		paramsMap.put("password", encryptedPassword);
		
		// A null email is skipped, so the map keeps whatever it held under email. A non-null one
		// is encrypted with the same key pair as the password.
		if(email != null) {
			String encryptedEmail = aes.encrypt(email, firstKey, secondKey);
			paramsMap.put("email", encryptedEmail);
		}	

		// doPostWithFlag with false, as for the other aaa and registration posts. The reply is
		// read as a SignonReplyInfo, the same type that sign-on returns.
		String result = HttpClient.doPostWithFlag(buildActionUrl("cam/user/register"), "UTF-8", paramsMap, false);
		SignonReplyInfo reply = null;
		try {
			reply = AccountReplyParser.parseSignonReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		return reply;
	}
	
	@Override
	public SignonReplyInfo registerBind(HashMap<String, String> paramsMap)
	{
		// Prepares the map exactly as register does: common parameters, subscriber type, encrypted
		// password and optional encrypted email. Only the endpoint differs.
		appendCommonParams(paramsMap);	
		
		String deviceId = paramsMap.get("deviceId");
		String password = paramsMap.get("password");
		String email = paramsMap.get("email");
		
		AesCipher aes = new AesCipher();

		String subscriberType = resolveSubscriberType(deviceId);
		paramsMap.put("subscriberType", subscriberType);
		
		String encryptedPassword = aes.encrypt(password, firstKey, secondKey);
		paramsMap.put("password", encryptedPassword);
		
		if(email != null) {
			String encryptedEmail = aes.encrypt(email, firstKey, secondKey);
			paramsMap.put("email", encryptedEmail);
		}

		String result = HttpClient.doPostWithFlag(buildActionUrl("cam/share/regist_and_bind"), "UTF-8", paramsMap, false);
		SignonReplyInfo reply = null;
		try {
			reply = AccountReplyParser.parseSignonReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return reply;
	}

	
	/**
	 * Maps characters 3 to 5 of the device id to a numeric code. For example, "ABC006XYZ" gives
	 * "006" and so "6", and "XYZ00bQQ" gives "00b" and so "7". Any other substring, a null id or
	 * one of at most six characters returns "99".
	 */
	private String resolveSubscriberType(String deviceId) {
		String subscriberType = "99";
		// The test is strictly greater than six. A seven-character id is the shortest one looked
		// at, even though substring(3, 6) would also work on six.
		if(deviceId != null && deviceId.length() > 6) {
			String sub = deviceId.substring(3, 6);
			// equalsIgnoreCase means "00B" matches the last branch as well. Both "007" and "00b"
			// produce "7".
			if("006".equalsIgnoreCase(sub))
				subscriberType = "6";
			else if("007".equalsIgnoreCase(sub))
				subscriberType = "7";
			else if("008".equalsIgnoreCase(sub))
				subscriberType = "8";
			else if("003".equalsIgnoreCase(sub))
				subscriberType = "9";
			else if("010".equalsIgnoreCase(sub))
				subscriberType = "10";
			else if("00b".equalsIgnoreCase(sub))
				subscriberType = "7";
		}
		return subscriberType;
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#signon(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public SignonReplyInfo signon(String appCode, String deviceId, String loginName, String password) {
		// Collects the four arguments under the keys the map overload reads. No email is involved
		// in sign-on.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appCode", appCode);
		paramsMap.put("loginName", loginName);
		paramsMap.put("password", password);		
		paramsMap.put("deviceId", deviceId);		
		return signon(paramsMap);
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#signon(java.util.HashMap)
	 */
	@Override
	public SignonReplyInfo signon(HashMap<String, String> paramsMap) {
		// Common parameters go in before timeStamp is read from the map, so whatever timeStamp the
		// map holds after that call is the one folded into the signature.
		appendCommonParams(paramsMap);	

		String deviceId = paramsMap.get("deviceId");
		String userName = paramsMap.get("loginName");
		String userPwd = paramsMap.get("password");
		String timeStamp = paramsMap.get("timeStamp");
		
		// If the login name, the timestamp or the password is null or empty, computeSignature
		// returns "". The request is still sent, with that empty signature.
		String signature = computeSignature(userName, timeStamp, userPwd);
		paramsMap.put("signature", signature);
		// The password itself is dropped from the request. Only the signature derived from it is
		// sent.
		paramsMap.remove("password");
		// Reuses the subscriber type rule, but here the code goes under serviceType instead of
		// subscriberType.
		String serviceType = resolveSubscriberType(deviceId);
		paramsMap.put("serviceType", serviceType);	
		// signonType 0 is set only on this path. signonBind and signonDirect do not add it.
		paramsMap.put("signonType", "0");
		
		String result = HttpClient.doPostWithFlag(buildActionUrl("aaa/signon"), "UTF-8", paramsMap, false);
		SignonReplyInfo reply = null;
		try {
			reply = AccountReplyParser.parseSignonReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return reply;
	}
	
	@Override
	public SignonReplyInfo signonBind(HashMap<String, String> paramsMap)
	{
		// Same preparation as signon, except that the signature step depends on a login name being
		// present, and no signonType is set.
		appendCommonParams(paramsMap);	

		String deviceId = paramsMap.get("deviceId");
		String userName = paramsMap.get("loginName");
		String userPwd = paramsMap.get("password");
		String timeStamp = paramsMap.get("timeStamp");
		
		// Without a loginName no signature is built, and any password in the map is left in place
		// and sent to bind_signon as it is.
		if(userName != null) {
			String signature = computeSignature(userName, timeStamp, userPwd);
			paramsMap.put("signature", signature);
			paramsMap.remove("password");
		}
		
		String serviceType = resolveSubscriberType(deviceId);
		paramsMap.put("serviceType", serviceType);		
	
		// Posted to bind_signon, which signonDirect also reaches through this method.
		String result = HttpClient.doPostWithFlag(buildActionUrl("aaa/bind_signon"), "UTF-8", paramsMap, false);
		SignonReplyInfo reply = null;
		try {
			reply = AccountReplyParser.parseSignonReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return reply;
	}
	
	@Override
	public SignonReplyInfo signonDirect(HashMap<String, String> paramsMap) {
		
		// Sets bindflag to 1 in the caller's map and then runs the whole signonBind path. A
		// bindflag already in the map is overwritten.
		paramsMap.put("bindflag", "1");
		return signonBind(paramsMap);
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#validateUserName(java.lang.String, java.lang.String)
	 */
	@Override
	public ReplyInfo validateUserName(String accessToken,String loginName) {
		// A null accessToken argument is stored as null, so the map overload then substitutes the
		// SDK's token.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(accessTokenKey, accessToken);
		paramsMap.put("loginName", loginName);		
		return validateUserName(paramsMap);
	}	
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#validateUserName(java.util.HashMap)
	 */
	@Override
	public ReplyInfo validateUserName(HashMap<String, String> paramsMap) {
		// Only a missing or null token triggers the fallback to getHiSDKInfo().getToken(). Any
		// non-null value the caller supplied is sent unchanged. The map overloads below repeat
		// this step.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);
		
		// A GET request whose URL is built from the path and the completed map. The response is
		// read as a plain ReplyInfo.
		String result = HttpClient.doGet(buildUrl("cam/user/validate_loginName",paramsMap), "UTF-8");
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#validateEmail(java.lang.String, java.lang.String)
	 */
	@Override
	public ReplyInfo validateEmail(String accessToken,String eamil)
	{
		// The eamil argument goes under the key email. validateEmail(HashMap) then applies the
		// same token fallback as the other validations.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(accessTokenKey, accessToken);
		paramsMap.put("email", eamil);		
		return validateEmail(paramsMap);		
	}	
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#validateEmail(java.util.HashMap)
	 */
	@Override
	public ReplyInfo validateEmail(HashMap<String, String> paramsMap) {
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);
		
		// Same GET-and-parse pattern as validateUserName, aimed at the email check endpoint.
		String result = HttpClient.doGet(buildUrl("cam/user/validate_email", paramsMap), "UTF-8");
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#validateMobile(java.util.HashMap)
	 */
	@Override
	public ReplyInfo validateMobile(HashMap<String, String> paramsMap) {
		// Has no typed overload. The caller puts the number in the map under whatever key the
		// service expects.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);

		String result = HttpClient.doGet(buildUrl("cam/user/validate_mobile", paramsMap), "UTF-8");
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#validateNickName(java.lang.String, java.lang.String)
	 */
	@Override
	public ReplyInfo validateNickName(String accessToken,String nickName) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(accessTokenKey, accessToken);
		paramsMap.put("nickName", nickName);		
		return validateNickName(paramsMap);
	}		
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#validateNickName(java.util.HashMap)
	 */
	@Override
	public ReplyInfo validateNickName(HashMap<String, String> paramsMap) {
		// Same token fallback and GET pattern as the other validators. Only the nickname endpoint
		// differs.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);

		String result = HttpClient.doGet(buildUrl("cam/user/validate_nickname", paramsMap), "UTF-8");
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#findPassword(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public ReplyInfo findPassword(String accessToken,String loginName, String email) {
		// The token, loginName and email are all passed on to the map overload, which requests
		// password retrieval.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(accessTokenKey, accessToken);
		paramsMap.put("loginName", loginName);
		paramsMap.put("email", email);		
		return findPassword(paramsMap);
	}
	
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#findPassword(java.util.HashMap)
	 */
	@Override
	public ReplyInfo findPassword(HashMap<String, String> paramsMap) {
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);
		// Unlike the validations, this is a POST to a URL built with buildActionUrlWithFlag(...,
		// true). The other password-change posts below use the same builder and flag.
		String result = HttpClient.doPost(buildActionUrlWithFlag("cam/user/retrieve_pin", true), "UTF-8", paramsMap);
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}

	@Override
	public ReplyInfo findPassswordCode(HashMap<String, String> paramsMap)
	{
		// Token fallback, then a GET to the mobile retrieval endpoint. Any phone number must
		// already be in the map.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		appendCommonParams(paramsMap);
		String result = HttpClient.doGet(buildUrl("cam/user/retrieve_pin_bymobile", paramsMap), "UTF-8");
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}

	@Override
	public ReplyInfo findPassswordEmail(HashMap<String, String> paramsMap)
	{
		// Same steps as findPassswordCode, but the GET goes to the endpoint that sends an email
		// check code.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		appendCommonParams(paramsMap);
		String result = HttpClient.doGet(buildUrl("cam/user/send_email_checkcode", paramsMap), "UTF-8");
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}

	
	@Override
	public ReplyInfo findPassswordByCode(HashMap<String, String> paramsMap)
	{
		// Completes the code-based reset: a POST with the flagged action URL. The code and the new
		// password must already be in the map.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		appendCommonParams(paramsMap);
		String result = HttpClient.doPost(buildActionUrlWithFlag("cam/user/change_pwd_bycheckCode", true), "UTF-8", paramsMap);
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}

	@Override
	public ReplyInfo findPassswordByEmail(HashMap<String, String> paramsMap)
	{
		// Email counterpart of findPassswordByCode: same fallback and flagged POST, on the email
		// check-code endpoint.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		appendCommonParams(paramsMap);
		String result = HttpClient.doPost(buildActionUrlWithFlag("cam/user/change_pwd_by_email_checkcode", true), "UTF-8", paramsMap);
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#modifyPassword(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public ReplyInfo modifyPassword(String accessToken,String oldPwd, String newPwd) 
	{
		// oldPwd and newPwd are put in the map as plain values. Unlike register, nothing here or
		// in the map overload encrypts them.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(accessTokenKey, accessToken);
		paramsMap.put("oldPwd", oldPwd);
		paramsMap.put("newPwd", newPwd);		
		return modifyPassword(paramsMap);		
	}	
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#modifyPassword(java.util.HashMap)
	 */
	@Override
	public ReplyInfo modifyPassword(HashMap<String, String> paramsMap) {
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		// type is forced to 1 before the common parameters are added. modifyOrderPassword posts to
		// the same change_pwd endpoint without setting it.
		paramsMap.put("type", "1");

		appendCommonParams(paramsMap);
		
		// The flagged action URL is used here, while modifyOrderPassword builds the URL for the
		// same path with buildActionUrl.
		String result = HttpClient.doPost(buildActionUrlWithFlag("cam/user/change_pwd", true), "UTF-8", paramsMap);
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;	
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#refreshToken(java.lang.String)
	 */
	@Override
	public SignonReplyInfo refreshToken(String accessToken) {
		// Sends the given token as it is, with no fallback. A null token is stored as null in the
		// request map.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(accessTokenKey, accessToken);
		appendCommonParams(paramsMap);

		// The refreshed credentials come back as a SignonReplyInfo, the same type as sign-on.
		String result = HttpClient.doPostWithFlag(buildActionUrl("aaa/refresh_token"), "UTF-8", paramsMap, false);
		SignonReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseSignonReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#refreshToken()
	 */
	@Override
	public SignonReplyInfo refreshToken() {
		// Refreshes the token currently held by the SDK info.
		String token  = getHiSDKInfo().getToken();
		return refreshToken(token);
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#logout(java.lang.String, java.lang.String)
	 */
	@Override
	public ReplyInfo logout(String accessToken,String deviceId)  {
		// Builds its own map and posts with doPostWithFlag(..., false). The map overload uses
		// HttpClient.doPost on the same URL instead.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(accessTokenKey, accessToken);
		paramsMap.put("deviceId", deviceId);				
		appendCommonParams(paramsMap);

		String result = HttpClient.doPostWithFlag(buildActionUrl("aaa/logout"), "UTF-8", paramsMap, false);
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#logout(java.util.HashMap)
	 */
	@Override
	public ReplyInfo logout(HashMap<String, String> paramsMap)  {
		// Token fallback, then a plain doPost to aaa/logout. Any deviceId must already be in the
		// map.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);

		String result = HttpClient.doPost(buildActionUrl("aaa/logout"), "UTF-8", paramsMap);
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getCustomerPicList(java.lang.String)
	 */
	@Override
	public PicList getCustomerPicList(String accessToken) {
		// Sends only the token and the common parameters. The reply is parsed into a PicList.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(accessTokenKey, accessToken);
		appendCommonParams(paramsMap);

		String result = HttpClient.doGet(buildUrl("cam/user/get_customer_pics", paramsMap), "UTF-8");
		PicList replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parsePicList(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getCustomerPicList()
	 */
	@Override
	public PicList getCustomerPicList() {
		// Same query, using the SDK's current token.
		String token  = getHiSDKInfo().getToken();
		return getCustomerPicList(token);
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getCustomerInfo(java.lang.String)
	 */
	@Override
	public CustomerInfo getCustomerInfo(String accessToken) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(accessTokenKey, accessToken);
		// queryType is fixed at 1 for the customer info query, so callers of this overload cannot
		// choose another value.
		paramsMap.put("queryType", "1");
		appendCommonParams(paramsMap);

		String result = HttpClient.doGet(buildUrl("cam/user/get_customer_info", paramsMap), "UTF-8");
		CustomerInfo customerInfo = null;
		try {
			customerInfo = AccountReplyParser.parseCustomerInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return customerInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getCustomerInfo()
	 */
	@Override
	public CustomerInfo getCustomerInfo() {
		// Same query, using the SDK's current token.
		String token  = getHiSDKInfo().getToken();
		return getCustomerInfo(token);
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#updateCustomerInfo(java.util.HashMap)
	 */
	@Override
	public ReplyInfo updateCustomerInfo(HashMap<String, String> paramsMap) {
		// Token fallback, then a flagged POST. The fields to change travel in the caller's map
		// unchanged.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);

		String result = HttpClient.doPost(buildActionUrlWithFlag("cam/user/update_customer", true), "UTF-8", paramsMap);
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#verifyEmail()
	 */
	@Override
	public ReplyInfo verifyEmail() {
		// Takes no arguments and always uses the SDK token. The GET asks the service to start an
		// email check.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		
		String token  = getHiSDKInfo().getToken();
		paramsMap.put(accessTokenKey, token);	
		
		appendCommonParams(paramsMap);

		String result = HttpClient.doGet(buildUrl("cam/user/ask_check_email", paramsMap), "UTF-8");
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#verifyMobileCode()
	 */
	@Override
	public ReplyInfo verifyMobileCode() {
		// Mobile counterpart of verifyEmail, again with the SDK token and a GET.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		
		String token  = getHiSDKInfo().getToken();
		paramsMap.put(accessTokenKey, token);	
		
		appendCommonParams(paramsMap);

		String result = HttpClient.doGet(buildUrl("cam/user/ask_check_mobile", paramsMap), "UTF-8");
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}	
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#verifyMobile(java.util.HashMap)
	 */
	@Override
	public ReplyInfo verifyMobile(HashMap<String, String> paramsMap) {
		// Token fallback, then a GET to check_mobile. The code to check must already be in the
		// map.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);

		String result = HttpClient.doGet(buildUrl("cam/user/check_mobile",paramsMap), "UTF-8");
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}	

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getContactInfo(java.util.HashMap)
	 */
	@Override
	public ContactInfo getContactInfo(HashMap<String, String> paramsMap) {
		// Token fallback and a GET. The reply is parsed into a ContactInfo.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);
	
		String result = HttpClient.doGet(buildUrl("cam/user/get_contactInfo", paramsMap), "UTF-8");
		ContactInfo contactInfo = null;
		try {
			contactInfo = AccountReplyParser.parseContactInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return contactInfo;
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getBinders()
	 */
	@Override
	public BlogStatusReply getBinders() {
		// Same endpoint as getThirdPlatformList, but without a listType parameter.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(accessTokenKey, getHiSDKInfo().getToken());
		
		appendCommonParams(paramsMap);
	
		String result = HttpClient.doGet(buildUrl("cam/share/get_binderList", paramsMap), "UTF-8");
		BlogStatusReply contactInfo = null;
		try {
			contactInfo = AccountReplyParser.parseBinderList(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return contactInfo;
	}

	@Override
	public BlogAccessInfo getBindAccess(HashMap<String, String> paramsMap)
	{
		// Token fallback, then a POST whose charset argument is null. The other posts in this
		// class pass "UTF-8" there.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);
	
		// The reply is parsed into a BlogAccessInfo.
		String result = HttpClient.doPost(buildActionUrl("cam/share/get_access"), null, paramsMap);
		BlogAccessInfo contactInfo = null;
		try {
			contactInfo = AccountReplyParser.parseBlogAccessInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		return contactInfo;
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#phoneCardDeposit(java.lang.String, java.lang.String, java.lang.String, double)
	 */
	@Override
	public BillReply phoneCardDeposit(String token, String cardNumber, String cardPwd, double amount) {
		HashMap<String, String>  map = new HashMap<String, String>();
		map.put(accessTokenKey,token);
		map.put("cardNumber", cardNumber);
		map.put("cardPwd", cardPwd);
		// The double becomes text by string concatenation, for example 12.5 becomes "12.5". The
		// map overload parses that text back before scaling it.
		map.put("amount", amount+"");
		return phoneCardDeposit(map);
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#phoneCardDeposit(java.util.HashMap)
	 */
	@Override
	public BillReply phoneCardDeposit(HashMap<String, String> paramsMap) {
		// Token fallback, then common parameters. The amount is rescaled only after both steps.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);
		
		// A decimal amount is multiplied by 1000 and truncated toward zero. For example "12.5"
		// gives 12500.0 and then 12500. A non-numeric value makes parseDouble throw
		// NumberFormatException out of this method, and a missing amount is sent unchanged.
		String amount = paramsMap.get("amount");
		if(amount!=null){
			amount = new Double(Double.parseDouble(amount)*1000).longValue()+"";
			paramsMap.put("amount", amount);
		}

		// Flagged POST to the phone card deposit endpoint. The reply is read as a BillReply.
		String result = HttpClient.doPost(buildActionUrlWithFlag("cam/user/deposit_phone_card", true), "UTF-8", paramsMap);
		BillReply reply = null;
		try {
			reply = AccountReplyParser.parseBillReply(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return reply;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#bankCardDeposit(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, double)
	 */
	@Override
	public BillReply bankCardDeposit(String token, String cardNumber, String cellPhone, String idCardType, String idNumber, double amount) {
		// Same packing as phoneCardDeposit, with the cellphone and identity fields added. The
		// amount again goes in as its decimal text.
		HashMap<String, String>  map = new HashMap<String, String>();
		map.put(accessTokenKey, token);
		map.put("cardNumber", cardNumber);
		map.put("cellPhone", cellPhone);
		map.put("idCardType", idCardType);
		map.put("idNumber", idNumber);
		map.put("amount", amount+"");

		return bankCardDeposit(map);		
	}

	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#bankCardDeposit(java.util.HashMap)
	 */
	@Override
	public BillReply bankCardDeposit(HashMap<String, String> paramsMap) {
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);
		// Same times-1000 truncation as in phoneCardDeposit, for example "0.5" becomes "500".
		String amount = paramsMap.get("amount");
		if(amount!=null){
			amount = new Double(Double.parseDouble(amount)*1000).longValue()+"";
			paramsMap.put("amount", amount);
		}

		// Same flagged POST and BillReply parsing as phoneCardDeposit, on the deposit_phone_speech
		// endpoint.
		String result = HttpClient.doPost(buildActionUrlWithFlag("cam/user/deposit_phone_speech", true), "UTF-8", paramsMap);
		BillReply reply = null;
		try {
			reply = AccountReplyParser.parseBillReply(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return reply;
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getChargeList(java.lang.String, long, long, int, int, int)
	 */
	@Override
	public ChargeListReply getChargeList(String token,long startDate,long endDate,int rechargeType,int offset,int pagesize) {
		// Dates and paging values are sent as decimal strings. pagesize goes under the key
		// pageSize.
		HashMap<String, String>  map = new HashMap<String, String>();
		map.put(accessTokenKey,token);
		map.put("startDate", startDate+"");
		map.put("endDate", endDate+"");
		map.put("rechargeType", rechargeType+"");
		map.put("offset", offset+"");
		map.put("pageSize", pagesize+"");
		return getChargeList(map);
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getChargeList(java.util.HashMap)
	 */
	@Override
	public ChargeListReply getChargeList(HashMap<String, String> paramsMap) {
		// Token fallback first, then three fixed filters and the common parameters.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		// queryType, processStatus and opType are set to 0 on every call, overwriting any value
		// the caller put under these keys.
		paramsMap.put("queryType", "0");
		paramsMap.put("processStatus", "0");
		paramsMap.put("opType", "0");
		appendCommonParams(paramsMap);

		String result = HttpClient.doGet(buildUrl("cam/user/get_customer_recharge", paramsMap), "UTF-8");
		ChargeListReply reply = null;
		try {
			reply = AccountReplyParser.parseChargeListReply(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return reply;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getBalance(java.lang.String)
	 */
	@Override
	public BalanceReply getBalance(String token) {
		HashMap<String,String>  map = new HashMap<String, String>();
		map.put(accessTokenKey, token);
		// balanceType is fixed at 2. The reply is read as a BalanceReply.
		map.put("balanceType", "2");
		appendCommonParams(map);

		String result = HttpClient.doGet(buildUrl("cam/user/get_balance", map), "UTF-8");
		BalanceReply reply = null;
		try {
			reply = AccountReplyParser.parseBalanceReply(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		return reply;
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getBalance()
	 */
	@Override
	public BalanceReply getBalance() {
		// Uses the SDK's current token.
		return getBalance(getHiSDKInfo().getToken());
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getOrderPasswordStatus()
	 */
	@Override
	public OrderPasswordStatus getOrderPasswordStatus() {
		// Always uses the SDK token and reads the status of the order PIN.
		String token = getHiSDKInfo().getToken();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(accessTokenKey, token);
		appendCommonParams(map);

		String result = HttpClient.doGet(buildUrl("cam/user/get_subscription_pin", map), "UTF-8");
		OrderPasswordStatus reply = null;
		try {
			reply = AccountReplyParser.parseOrderPasswordStatus(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return reply;
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#modifyOrderPassword(java.util.HashMap)
	 */
	@Override
	public ReplyInfo modifyOrderPassword(HashMap<String, String> paramsMap) {
		// Token fallback, then a POST to change_pwd with buildActionUrl and without the type value
		// that modifyPassword adds.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);

		String result = HttpClient.doPost(buildActionUrl("cam/user/change_pwd"), "UTF-8", paramsMap);
		ReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;	
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getBillList(java.util.HashMap)
	 */
	@Override
	public BillListReply getBillList(HashMap<String, String> paramsMap) {
		// Token fallback, then queryType is fixed at 0 before the common parameters are added.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		// Set before appendCommonParams, unlike getBillDetail, where queryType is set after it.
		paramsMap.put("queryType", "0");
		appendCommonParams(paramsMap);

		String result = HttpClient.doGet(buildUrl("cam/user/get_bill", paramsMap), "UTF-8");
		BillListReply reply = null;
		try {
			reply = AccountReplyParser.parseBillListReply(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return reply;
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getBillDetail(java.util.HashMap)
	 */
	@Override
	public BillDetailReply getBillDetail(HashMap<String, String> paramsMap) {
		// Token fallback, then common parameters, then queryType.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);
		// Put after appendCommonParams, so 0 replaces any queryType already in the map or added by
		// that call.
		paramsMap.put("queryType", "0");

		String result = HttpClient.doGet(buildUrl("cam/user/get_account_detail", paramsMap), "UTF-8");
		BillDetailReply reply = null;
		try {
			reply = AccountReplyParser.parseBillDetailReply(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return reply;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getBillDetailByDate(java.lang.String, long, long, int, int, int)
	 */
	@Override
	public BillDetailReply getBillDetailByDate(String accessToken,long startDate,long endDate,int objectType,int offset,int pageSize) {
		// Builds every query field itself, including queryType 0, and then adds the common
		// parameters. The reply type is the same as getBillDetail's.
		HashMap<String, String>  map = new HashMap<String, String>();
		map.put(accessTokenKey, accessToken);
		map.put("startDate", startDate+"");
		map.put("endDate", endDate+"");
		map.put("objectType", objectType+"");
		map.put("offset", offset+"");
		map.put("pageSize", pageSize+"");
		map.put("queryType", "0");
		appendCommonParams(map);
		
		String result = HttpClient.doGet(buildUrl("cam/user/get_bill_detail", map), "UTF-8");
		BillDetailReply reply = null;
		try {
			reply = AccountReplyParser.parseBillDetailReply(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return reply;
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getConsumptionDetailList(java.util.HashMap)
	 */
	@Override
	public ConsumptionDetailReply getConsumptionDetailList(HashMap<String, String> paramsMap) {
		// Same order as getBillDetail: common parameters first, then queryType forced to 0.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);		
		// Because this comes last, queryType 0 replaces any value put in the map earlier.
		paramsMap.put("queryType", "0");
	
		String result = HttpClient.doGet(buildUrl("cam/user/get_consuption_detail", paramsMap), "UTF-8");
		ConsumptionDetailReply reply = null;
		try {
			reply = AccountReplyParser.parseConsumptionDetailReply(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return reply;
	}	

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getBlogBindStatus(java.lang.String)
	 */
	@Override
	public BlogStatusReply getBlogBindStatus(String token) {
		// Only the given token and the common parameters are sent. The reply is parsed into a
		// BlogStatusReply.
		HashMap<String, String>  map = new HashMap<String, String>();
		map.put(accessTokenKey, token);
		appendCommonParams(map);
		
		String result = HttpClient.doGet(buildUrl("cam/share/get_list", map), "UTF-8");
		BlogStatusReply reply = null;
		try {
			reply = AccountReplyParser.parseBlogBindStatus(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return reply;
	}	
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getBlogBindStatus()
	 */
	@Override
	public BlogStatusReply getBlogBindStatus() {		
		// Same query, using the SDK's current token.
		return getBlogBindStatus(getHiSDKInfo().getToken());
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getUri(java.lang.String, int, java.lang.String)
	 */
	@Override
	public GetUriReply getUri(String token, int blogId, String callbackUrl) {
		// blogId goes under mblogId and callbackUrl under callBackPath, the names the service
		// reads.
		HashMap<String, String>  map = new HashMap<String, String>();
		map.put(accessTokenKey, token);
		map.put("mblogId", blogId+"");
		map.put("callBackPath", callbackUrl);

		return getUri(map);
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getUri(java.util.HashMap)
	 */
	@Override
	public GetUriReply getUri(HashMap<String, String> paramsMap) {
		// Token fallback, then a POST. The reply is read as a GetUriReply.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);
		
		String result = HttpClient.doPost(buildActionUrl("cam/share/get_uri"), "UTF-8", paramsMap);
		GetUriReply reply = null;
		try {
			reply = AccountReplyParser.parseGetUriReply(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return reply;
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#bindBlog(java.lang.String, int, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public StringReply bindBlog(String token, int blogId,
			String verifyCode, String reqToken, String reqSecret) {
		// The request token and secret go under requestToken and requestSecret, next to the verify
		// code.
		HashMap<String, String>  map = new HashMap<String, String>();
		map.put(accessTokenKey, token);
		map.put("mblogId", blogId+"");
		map.put("verifyCode", verifyCode);
		map.put("requestToken", reqToken);
		map.put("requestSecret", reqSecret);
		
		return bindBlog(map);
	}

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#bindBlog(java.util.HashMap)
	 */
	@Override
	public StringReply bindBlog(HashMap<String, String> paramsMap) {
		// Token fallback, then a POST to cam/share/bind. The reply is read as a StringReply.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);
		
		String result = HttpClient.doPost(buildActionUrl("cam/share/bind"), "UTF-8", paramsMap);
		StringReply reply = null;
		try {
			reply = AccountReplyParser.parseStringReply(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return reply;
	}	
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#unbindBlog(java.lang.String, int)
	 */
	@Override
	public ReplyInfo unbindBlog(String token, int blogId) {
		// The blog id is sent as a string under mblogId, as in getUri and bindBlog.
		HashMap<String, String>  map = new HashMap<String, String>();
		map.put(accessTokenKey, token);
		map.put("mblogId", blogId+"");
		return unbindBlog(map);
	}
	
	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#unbindBlog(java.util.HashMap)
	 */
	@Override
	public ReplyInfo unbindBlog(HashMap<String, String> paramsMap) {
		// Token fallback and a POST. The reply is read as a plain ReplyInfo.
		String accessToken = paramsMap.get(accessTokenKey);
		if(accessToken == null) {
			accessToken = getHiSDKInfo().getToken();
			paramsMap.put(accessTokenKey, accessToken);
		}
		
		appendCommonParams(paramsMap);
		
		String result = HttpClient.doPost(buildActionUrl("cam/share/unbind"), "UTF-8", paramsMap);
		ReplyInfo reply = null;
		try {
			reply = AccountReplyParser.parseReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return reply;
	}	
	
	/**
     * 会员单点登录计算签名
     * @param user       用户名
     * @param timeStamp  时间戳
     * @param password   密码
     * @return 编码后的签名字符串；任一参数为空时返回空字符串
     */
    private static String computeSignature(String user, String timeStamp, String password) {
        // Stays "" unless all three inputs are non-empty. Callers send it even then.
        String signature = "";

        // With all three inputs present, neither md5Digest call can return null, since both are
        // given non-empty strings.
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(timeStamp) && !TextUtils.isEmpty(password)) {

            // 基于password的md5摘要值计算rc4加密KEY
            byte[] rc4Key = md5Digest(password);

            // 计算用户名、时间戳连接值的MD5摘要值
            byte[] plainText = md5Digest(user + timeStamp);

            // 使用RC4方式对产生的MD5摘要值进行加密
            byte[] cipherText = rc4Crypt(rc4Key, plainText);

            // 编码为字符串
            signature = SDKUtil.encodeToString(cipherText);
        }

        return signature;
    }

    /**
     * 创建指定字符串的MD5摘要值
     * @param string 原始字符串
     * @return 摘要值
     */
    private static byte[] md5Digest(String string) {
        byte[] digestBytes = null;

        if (!TextUtils.isEmpty(string)) {
            // getBytes() with no argument uses the platform's default charset, so the digest of
            // non-ASCII text depends on that setting.
            byte[] bytes = string.getBytes();
            try {
                // An MD5 result is always 16 bytes, so the RC4 key and the text passed to rc4Crypt
                // are both 16 bytes long here.
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(bytes);
                digestBytes = digest.digest();
            } catch (NoSuchAlgorithmException e) { 
                e.printStackTrace();
            }        
        }

        // null for a null or empty input, or when the MD5 algorithm cannot be found.
        return digestBytes;
    }

    /** 
     * RC4方式加密（生成密钥流时不交换box元素）
     * @param key  密钥
     * @param text 原文
     * @return 密文
     */
    private static byte[] rc4Crypt(byte[] key, byte[] text) {
        // Entries are chars kept in 0..255, so every index built from them stays inside the
        // 256-slot box.
        char[] box = new char[256];
        // The full key length is passed. An empty key would make the key index i % len divide by
        // zero, but the MD5 keys used here always have 16 bytes.
        initRc4Box(box, key, key.length);

        int i = 0; 
        int j = 0;
        for (int k = 0; k < text.length; k++) {
            // i steps 1, 2, 3 and so on modulo 256, and j accumulates box[i]. For the 16-byte
            // texts used here only i from 1 to 16 is reached.
            i = (i + 1) % 256;
            j = (j + box[i]) % 256;

            // The keystream byte is box[(box[i] + box[j]) % 256]. For example, box[i] = 200 and
            // box[j] = 100 give index 44.
            int temp = (box[i] + box[j]) % 256;
            char ek = box[temp];
            // text[k] is a signed byte widened to int and ek lies in 0..255. The cast back to byte
            // keeps only the low 8 bits of the XOR.
            text[k] = (byte) ((int)text[k] ^ (int)ek);

        }

        // The input array is encrypted in place, and the same array is returned.
        return text;
    }

    /**
     * 产生rc4加密所需要的box
     * @param box the 盒子
     * @param key the 密钥
     * @param len the 密钥长度
     */
    private static void initRc4Box(char[] box, byte[] key, int len) {
        // The key is repeated cyclically over 256 slots: a 16-byte key fills slots 0 to 15, then
        // starts again with key[0] at slot 16.
        char[] tmpBox = new char[256];

        for (int i = 0; i < 256; i++) {
            box[i] = (char) i;
            // A negative key byte cast to char becomes that value plus 65536, for example -1
            // becomes 65535. Because 65536 is a multiple of 256, the sum below modulo 256 is the
            // same as with the unsigned byte value 255.
            tmpBox[i] = (char) key[(i % len)];
        }

        int j = 0;
        for (int k = 0; k < 256; k++) {
            // A standard RC4 key schedule: j is advanced by the box value and the key value, then
            // box[k] and box[j] are swapped, leaving a permutation of 0..255.
            j = (j + box[k] + tmpBox[k]) % 256;
            char tmp = box[k];
            box[k] = box[j];
            box[j] = tmp;
        }
    }

	/* (non-Javadoc)
	 * @see com.zalmevik.hitv.hicloud.service.HiCloudAccountService#getBindInfo(int)
	 */
	@Override
	public String getBindInfo(int platformId) {
		// A zero or negative platform id returns null without any request being made.
		if (platformId <= 0) {
			return null;
		}

		// Always uses the SDK token. The platform id goes under thirdPlatformId as a decimal
		// string.
		String token = getHiSDKInfo().getToken();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(accessTokenKey, token);
		paramsMap.put("thirdPlatformId", String.valueOf(platformId));
		appendCommonParams(paramsMap);

		String result = HttpClient.doGet(buildUrl("cam/share/get_binderInfo", paramsMap), "UTF-8");
		// The raw response text is returned unparsed, so the caller must interpret it.
		return result;
	}

	/**
	 * 用户用第三方平台的授权信息，绑定本平台帐号与各个第三方平台帐号
	 * 
	 * @param thirdToken
	 *            在第三方平台注册的授权码
	 * @param thirdPlatformId
	 *            第三方平台参数
	 * @param expireIn
	 *            授权码有效期，不大于0时不发送请求并返回null
	 */
	@Override
	public String bindAccount(String thirdToken, int thirdPlatformId, long expireIn) {
		// An expiry of zero or less returns null before any request is made. Larger values are
		// sent as decimal text.
		if (expireIn <= 0) {
			return null;
		}
		
		String token = getHiSDKInfo().getToken();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(accessTokenKey, token);
		paramsMap.put("thirdToken", thirdToken);
		paramsMap.put("thirdPlatformId", String.valueOf(thirdPlatformId));
		paramsMap.put("expireIn", String.valueOf(expireIn));
		appendCommonParams(paramsMap);

		// As in getBindInfo, the raw POST response is returned without parsing.
		String result = HttpClient.doPost(buildActionUrl("cam/share/bind_account"), "UTF-8", paramsMap);
		return result;
	}
	
	@Override
	public BlogStatusReply getThirdPlatformList(ThirdPlatformType listType) {
		// Same endpoint and parser as getBinders, with a listType filter added.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(accessTokenKey, getHiSDKInfo().getToken());
		
		try {
			// The value sent is the enum constant's ordinal, for example 0 for the first constant.
			// Reordering or inserting constants in ThirdPlatformType changes which list the server
			// returns.
			paramsMap.put("listType", String.valueOf(listType.ordinal()));
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		appendCommonParams(paramsMap);
	
		String result = HttpClient.doGet(buildUrl("cam/share/get_binderList", paramsMap), "UTF-8");
		BlogStatusReply reply = null;
		try {
			reply = AccountReplyParser.parseBinderList(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return reply;
	}

    @Override
    public SignonReplyInfo quickregister(String appCode, String deviceId, String loginName, String password) {
        // Like register, but without an email. The map overload never reads one.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("appCode", appCode);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("loginName", loginName);
        paramsMap.put("password", password);
        return quickregister(paramsMap);
    }
    
    @Override
    public SignonReplyInfo quickregister(HashMap<String, String> paramsMap) {
        // The same order as register: common parameters first, then the device, password and
        // subscriber type handling on that map.
        appendCommonParams(paramsMap);   
        
        String deviceId = paramsMap.get("deviceId");
        String password = paramsMap.get("password");
        
        AesCipher aes = new AesCipher();

        String subscriberType = resolveSubscriberType(deviceId);
        paramsMap.put("subscriberType", subscriberType);
        
        // The password is AES-encrypted with the same key pair as in register. No email step
        // follows.
        String encryptedPassword = aes.encrypt(password, firstKey, secondKey);
        paramsMap.put("password", encryptedPassword);

        // doPostWithFlag with false, to the quick_register endpoint. The reply is read as a
        // SignonReplyInfo.
        String result = HttpClient.doPostWithFlag(buildActionUrl("cam/user/quick_register"), "UTF-8", paramsMap, false);
        SignonReplyInfo reply = null;
        try {
            reply = AccountReplyParser.parseSignonReplyInfo(result);
        } catch (IOException e) {
            e.printStackTrace();
        } 
        
        return reply;
    }

    @Override
    public SignonReplyInfo refreshToken2(HashMap<String, String> paramsMap) {
    
    	// The caller must supply every field, because unlike refreshToken there is no token
    	// fallback. Only the common parameters are added.
    	appendCommonParams(paramsMap);

		// Posted to aaa/refresh_token2 the same way refreshToken posts, with the reply also parsed
		// as a SignonReplyInfo.
		String result = HttpClient.doPostWithFlag(buildActionUrl("aaa/refresh_token2"), "UTF-8", paramsMap, false);
		SignonReplyInfo replyInfo = null;
		try {
			replyInfo = AccountReplyParser.parseSignonReplyInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return replyInfo;
	}
}
