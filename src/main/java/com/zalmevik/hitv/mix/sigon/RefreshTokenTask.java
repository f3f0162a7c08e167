/*
 * Keeps the app's BS and mix tokens signed on and fresh from a background loop. run repeatedly
 * reads the shared user info and TokenUtils from the application. When tokens are missing or
 * expired and the network is up, it calls ssoSigon, which asks the account service for an app-auth
 * SSO reply and either stores that account's token or falls through to toGetAnonymousToken. Token
 * times and the local-to-server clock offset are written to the "mixfile" preferences, and the
 * static tokenState decides whether another sign-on is tried. Once valid times exist, run renews
 * tokens near or past expiry through MixUtils and then sleeps.
 */
package com.zalmevik.hitv.mix.sigon;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.hicloud.util.DeviceConfig;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.bean.UserInfo;
import com.zalmevik.hitv.mix.utils.DataReportManager;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;
import com.zalmevik.hitv.mix.utils.TokenUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

/**
 * Meant to run on its own thread, since run loops with blocking sleeps and network calls while
 * isRefresh is true.
 */
public class RefreshTokenTask implements Runnable {

	/**
	 * Sign-on states held in tokenState; run starts ssoSigon only from NOT_SIGNON or
	 * SIGNON_FAILED, so SIGNON_SUCCESS suppresses further sign-on attempts while it holds.
	 */
	public static final int TOKEN_STATE_NOT_SIGNON = 0;
	public static final int TOKEN_STATE_NET_UNAVAILABLE = 1;
	public static final int TOKEN_STATE_SIGNON_FAILED = 2;
	public static final int TOKEN_STATE_SIGNONING = 3;
	public static final int TOKEN_STATE_SIGNON_SUCCESS = 4;
	/**
	 * Static and volatile, so it is shared by every instance and visible to any thread reading it;
	 * each new task resets it to NOT_SIGNON.
	 */
	public static volatile int tokenState = TOKEN_STATE_NOT_SIGNON;
	private Context mContext;
	/**
	 * Becomes true once a sign-on attempt leaves user info in the application, or after the retry
	 * budget in maxTryCount runs out.
	 */
	public boolean isAuth = false;
	/**
	 * Counted down only by sign-on attempts that end with no user info; the post-decrement check
	 * lets five such attempts through (4 down to 0 are not below zero) and the sixth, seeing -1,
	 * sets isAuth.
	 */
	private int maxTryCount = 4;
	public boolean isRefresh;
	/**
	 * Parsed copies of the TokenUtils strings, in milliseconds; run divides each by 1000 before
	 * comparing.
	 */
	private long mMixTokenCreateTime = 0, mBsTokenCreateTime = 0,
			mMixExpiredTime = 0, mBsExpiredTime = 0;
	private long mTimeDiff; // 本地时间与BS server上的时间差
	/**
	 * Lets a report thread start after a token is obtained; a report thread clears it once it
	 * switches reporting on in the foreground, so later sign-ons start no report thread.
	 */
	private boolean reportEnable = true;
	private final String TAG = RefreshTokenTask.class.getSimpleName();
	/**
	 * Re-read from the application on every loop pass, together with tokenUtils, so values set
	 * elsewhere are picked up.
	 */
	UserInfo userInfo;

	TokenUtils tokenUtils;

	public RefreshTokenTask(Context mContext) {
		this.mContext = mContext;
		isRefresh = true;
		tokenState = TOKEN_STATE_NOT_SIGNON;
	}

	@Override
	public void run() {
		// Each pass first makes sure a sign-on exists, then checks the expiry windows; both halves
		// sleep only when the network is available.
		while (isRefresh) {

			userInfo = HiTVMixApplication.mApp.getUserInfo();
			tokenUtils = HiTVMixApplication.mApp.mTokenUtils;
			// isTokenEffect returning false counts like a missing token, so an expired token leads
			// to a fresh sign-on attempt.
			if (userInfo == null || userInfo.getBsToken() == null
					|| userInfo.getMixToken() == null || !isTokenEffect()) {
				if (HiTVMixApplication.mApp.isNetworkAvailable()) {
					HiLog.d(TAG, "tokenState=" + tokenState);
					// A sign-on that already succeeded is not repeated; the 4 s sleep still paces
					// the loop while waiting for tokens to appear.
					if (tokenState == RefreshTokenTask.TOKEN_STATE_SIGNON_FAILED
							|| tokenState == RefreshTokenTask.TOKEN_STATE_NOT_SIGNON) {
						HiLog.d(TAG,"first to sso~~~~");
						ssoSigon();
					}
					try {
						Thread.sleep(4 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// getmTimeDiff is not part of this guard; if it is null or not numeric, Long.parseLong
			// throws NumberFormatException, the catch below logs it, and the pass skips both
			// refresh and sleep.
			if(tokenUtils != null && tokenUtils.getMixCreatetime() != null&& tokenUtils.getBsCreatetime()!= null
					&& ( tokenUtils.getMixEtime()!= null) && ( tokenUtils.getBsEtime()!= null) && 
					!tokenUtils.getMixCreatetime().isEmpty() && !tokenUtils.getBsCreatetime().isEmpty()
					&& !tokenUtils.getMixEtime().isEmpty() && !tokenUtils.getBsEtime().isEmpty() ){
				try {
					Date nowdate = new Date();
					mMixTokenCreateTime = Long.parseLong(tokenUtils.getMixCreatetime());
					mBsTokenCreateTime =  Long.parseLong(tokenUtils.getBsCreatetime());
					mMixExpiredTime = Long.parseLong(tokenUtils.getMixEtime());
					mBsExpiredTime = Long.parseLong(tokenUtils.getBsEtime());
					mTimeDiff = Long.parseLong(tokenUtils.getmTimeDiff());

					if (HiTVMixApplication.mApp.isNetworkAvailable()) {
						HiLog.d(TAG,
								"duration:"
										+ ((nowdate.getTime() / 1000)
												- (mTimeDiff / 1000)
												- (mBsTokenCreateTime / 1000) - (mBsExpiredTime / 1000))
										+ "/////"
										+ ((nowdate.getTime() / 1000)
												- (mMixTokenCreateTime / 1000) - (mMixExpiredTime / 1000)));
						// Each expression is seconds past expiry: now minus creation minus
						// lifetime. A value between -180 and 0 means expiry within three minutes,
						// so the token is renewed with the BS token. Example: now 1,000,000 s,
						// offset 0, created 999,000 s, lifetime 1,100 s gives -100, inside the
						// window.
						if ((((nowdate.getTime() / 1000)
								- (mTimeDiff / 1000) - (mBsTokenCreateTime / 1000) - (mBsExpiredTime / 1000)) > -180
								&& ((nowdate.getTime() / 1000)
										- (mTimeDiff / 1000)
										- (mBsTokenCreateTime / 1000) - (mBsExpiredTime / 1000)) < 0)
								|| (((nowdate.getTime() / 1000)
										- (mMixTokenCreateTime / 1000) - (mMixExpiredTime / 1000)) > -180
										&& ((nowdate.getTime() / 1000)
												- (mMixTokenCreateTime / 1000) - (mMixExpiredTime / 1000)) < 0)) {
							HiLog.d(TAG,
									"refresh token...................");
							MixUtils.refreshTokenByBstoken();
						} else if (((nowdate.getTime() / 1000)
								- (mTimeDiff / 1000)
								- (mBsTokenCreateTime / 1000) - (mBsExpiredTime / 1000)) > 0
								|| ((nowdate.getTime() / 1000)
										- (mTimeDiff / 1000)
										- (mMixTokenCreateTime / 1000) - (mMixExpiredTime / 1000)) > 0) {
							// Reached when either token is already past expiry; with lifetime 900
							// s in the example above the result is +100, so the refresh token is
							// used instead. Values of -180 or lower trigger neither call.
							MixUtils.refreshTokenByRefrshToken();
						}

						try {
							// The long pause between checks happens only when the time values
							// parsed and the network was up.
							Thread.sleep(MixConstants.REFRESHTOKEN_DURATION);
						} catch (InterruptedException e) {
							if (e != null && e.getMessage() != null) {
								HiLog.d(TAG,
										"sleep exception:" + e.getMessage());
							} else {
								HiLog.d(TAG,
										" sleep exception~~~~~~~~~");
							}
						}
					}

				}catch(Exception e){
					if (e != null && e.getMessage() != null) {
						HiLog.d(TAG,
								"exception:" + e.getMessage());
					} else {
						HiLog.d(TAG,
								" exception~~~~~~~~~");
					}
				}
			}


		}
	}

	/**
	 * 检查mixtoken,bstoken是否过期
	 * @return true 未过期，false 错误或者过期
	 */
	private boolean isTokenEffect() {
		// Starts true, so when any of the five strings is empty the tokens are treated as
		// effective and no check is made.
		boolean isEffect = true;
		try {
			if(!tokenUtils.getMixCreatetime().isEmpty() && !tokenUtils.getBsCreatetime().isEmpty()
					 && !tokenUtils.getMixEtime().isEmpty() && !tokenUtils.getBsEtime().isEmpty() && !tokenUtils.getmTimeDiff().isEmpty()){
				long mixctime = Long.parseLong(tokenUtils.getMixCreatetime());
				long bsctime = Long.parseLong(tokenUtils.getBsCreatetime());
				long mixetime = Long.parseLong(tokenUtils.getMixEtime());
				long bsetime = Long.parseLong(tokenUtils.getBsEtime());
				long timeDiff = Long.parseLong(tokenUtils.getmTimeDiff());
				Date nowdate = new Date();
				// Milliseconds here, unlike run: now 10,000,000, mix created 9,000,000 and
				// lifetime 500,000 leave 500,000 > 0, so the mix token counts as expired. The
				// server offset is subtracted only in the BS test.
				if ((nowdate.getTime() - mixctime - mixetime > 0) || (nowdate.getTime() - timeDiff - bsctime - bsetime > 0)) {
					isEffect = false;
				}
			}

		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				HiLog.d(TAG, "NumberFormat exception:" + e.getMessage());
			}
			// A null tokenUtils, a null getter result or a non-numeric value all land here and
			// report the tokens as not effective, which makes run attempt sign-on.
			isEffect = false;
		}
		return isEffect;
	}

	/**
	 * Makes one SSO sign-on attempt and always ends with the retry bookkeeping at the bottom;
	 * every failure path, exceptions included, leaves tokenState at SIGNON_FAILED so run tries
	 * again.
	 */
	private void ssoSigon() {
		try {
			HiLog.d(TAG, "start get token service");
			if (!HiTVMixApplication.mApp.isNetworkAvailable()) {
				HiLog.d(TAG, "network is not available ... ");
				// Throwing routes the missing-network case into the catch below, which marks
				// sign-on failed.
				throw new Exception();
			}
			HiSDKInfo hisdkinfo = new HiSDKInfo();
			hisdkinfo.setDomainName(MixConstants.AAA_DOMAIN);
			UserInfo uInfo = new UserInfo();
			final String deviceId = DeviceConfig.getDeviceId(HiTVMixApplication.mApp);
			uInfo.setDeviceId(deviceId);
			HashMap<String, String> params = new HashMap<String, String>();
			HiCloudAccountService mHicloudAccoutService = HiCloudServiceFactory.getHiCloudAccountService(hisdkinfo);
			params.put("deviceId", deviceId);
			params.put("appKey", "YOUR_APP_KEY");
			params.put("appSecret", "YOUR_APP_SECRET");
			// A null reply or reply code 1 is treated as failure; code 2 means an SSO account, and
			// any other code falls back to anonymous sign-on with the returned app code.
			AppCodeSSO appCode = mHicloudAccoutService.appAuthSSO(params);

			if (appCode != null && appCode.getReply() != 1) {
 
				if (appCode.getReply() == 2) {
					HiLog.d(TAG,"get sso info~~~~~~~~~~UserId："+String.valueOf(appCode.getCustomerId()));
					CustomerInfo memberInfo = null;
					uInfo.setHasSSO(true);
					uInfo.setUserId(String.valueOf(appCode.getCustomerId()));
					SharedPreferences sp = mContext.getSharedPreferences("mixfile", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(MixConstants.USERID, String.valueOf(appCode.getCustomerId()));
					Date nowdate = new Date();
					// The offset is local milliseconds minus the server creation time (seconds *
					// 1000); local 1,000,005,000 ms and creation 1,000,000 s give 5,000, which the
					// BS expiry checks subtract from the current time.
					editor.putString(MixConstants.TIME_DIFF, String.valueOf(nowdate.getTime()-appCode.getTokenCreateTime() * 1000L));
					HiLog.d(TAG, "sso *********bscreated time is:"
							+ appCode.getTokenCreateTime() * 1000L
							+ "*********now time is:" + nowdate.getTime()
							+ "===========time diff is :============="
							+ (nowdate.getTime() - appCode.getTokenCreateTime() * 1000L));
					editor.putString(MixConstants.BS_CREATE_TIME, String.valueOf(appCode.getTokenCreateTime() * 1000L));
					// Server times arrive in seconds and are stored in milliseconds, the unit
					// isTokenEffect compares.
					editor.putString(MixConstants.BS_EXPIRED_TIME, String.valueOf(appCode.getTokenExpireTime() * 1000));
					editor.putString(MixConstants.BS_TOKEN, appCode.getToken());
					if(appCode.getRefreshToken()!= null ){
						editor.putString(MixConstants.REFRSH_TOKEN, appCode.getRefreshToken());
						editor.putString(MixConstants.REFRSH_TOKEN_EXPIRED_TIME, String.valueOf(appCode.getRefreshTokenExpiredTime() * 1000));
					}
					// commit writes synchronously, so the values are stored before the account
					// service calls below.
					editor.commit();
					mHicloudAccoutService.getHiSDKInfo().setToken(appCode.getToken());
					if (reportEnable) {

						// Reporting runs on its own thread so sign-on does not wait for it; the
						// app start report is sent once, guarded by the application's isStart
						// flag.
						Thread reportThread = new Thread() {
							@Override
							public void run() {
								DataReportManager dataReport = DataReportManager
										.getInstance(HiTVMixApplication.mApp);
								try {
									if (!HiTVMixApplication.mApp.isStart) {// start的数据上报
										dataReport.startDataReportApp();
										HiTVMixApplication.mApp.isStart = true;
									}
									if(HiTVMixApplication.mApp.isIsreport() && !HiTVMixApplication.isApplicationBroughtToBackground(mContext)){
										HiTVMixApplication.mApp.setIsreport(false);
										reportEnable = false;
										HiTVMixApplication.mApp.foreground = true;
										HiLog.d(TAG,"上报开始1111");
									}


								} catch (Exception e) {
									if (e != null && e.getMessage() != null) {
										HiLog.d(TAG,
												"write update result exception:"
														+ e.getMessage());
										// On an IOException the start report is tried once more,
										// outside the try.
										if(e instanceof IOException){
											dataReport.startDataReportApp();
										}
									} else {
										HiLog.d(TAG,
												"others exception of write update result");
									}
								}
							}
						};
						reportThread.start();
						
						
					}
					// Customer details are fetched only when the reply had a token; the mobile
					// number is also saved to the preferences.
					if (appCode.getToken() != null) {
						uInfo.setBsToken(appCode.getToken());
						memberInfo = mHicloudAccoutService.getCustomerInfo(appCode.getToken());
						if (memberInfo != null) {
							if (memberInfo.getMobilePhone() != null) {
								uInfo.setMobileNum(memberInfo.getMobilePhone());
								sp.edit().putString(MixConstants.MOBILE_NUM, memberInfo.getMobilePhone()).commit();
							}
							if (memberInfo.getLoginName() != null) {
								uInfo.setLoginName(memberInfo.getLoginName());
							}
							uInfo.setMobileVerified(memberInfo.isMobileVerified());
						}
					}

					// Success is recorded before the new user info replaces the application's one
					// and before any mix token request.
					tokenState = TOKEN_STATE_SIGNON_SUCCESS;
					HiTVMixApplication.mApp.setUserInfo(uInfo);
					// A mix token is requested only for a customer whose mobile number is
					// verified.
					if (memberInfo != null && memberInfo.isMobileVerified()) {
						MixUtils.getMixToken();
					}
				} else {
					HiLog.d(TAG,"no sso info~~~~~~~~~~ppppppp");
					// No SSO account; the app code from the reply is kept for anonymous sign-on.
					uInfo.setHasSSO(false);
					uInfo.setAppCode(appCode.getCode());

					tokenState = TOKEN_STATE_SIGNON_SUCCESS;
					HiTVMixApplication.mApp.setUserInfo(uInfo);

					SharedPreferences sp = mContext.getSharedPreferences("mixfile", Context.MODE_PRIVATE);
					// When the preferences hold a firstRun key, anonymous sign-on is skipped if
					// characters 3 to 5 of the device id are "fff"; a device id shorter than six
					// characters throws here and the outer catch marks sign-on failed.
					if (sp != null && sp.contains("firstRun")) {
						if (!DeviceConfig.getDeviceId(HiTVMixApplication.mApp).substring(3, 6)
								.equals("fff")) {
							toGetAnonymousToken(appCode.getCode());
						}
					} else {
						toGetAnonymousToken(appCode.getCode());
					}
				}
			} else {
				HiLog.d(TAG, "get token failed~~~~~~~~~~");
				tokenState = TOKEN_STATE_SIGNON_FAILED;
			}

		} catch (Exception e) {
			e.printStackTrace();
			HiLog.d(TAG, "GetTokenTask  have something wrong... ");
			tokenState = TOKEN_STATE_SIGNON_FAILED;
		}
		// Runs after success or failure alike, sleeping 500 ms after an attempt that left no user
		// info.
		try {
			if (HiTVMixApplication.mApp.getUserInfo() == null) {
				if (this.maxTryCount-- < 0) {
					isAuth = true;
				} else {
					Thread.sleep(500);
				}
			} else {
				isAuth = true;
				HiLog.d(TAG,"GetToken success Task  sleep.. ");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Signs on with the app code, an empty login name and password, and the device id; exceptions
	 * from the service call are not caught here and reach the catch in ssoSigon. Any reply but 0
	 * with a token sets tokenState back to SIGNON_FAILED, overriding the success ssoSigon set just
	 * before.
	 */
	private void toGetAnonymousToken(final String appcode) {
		HiSDKInfo hisdkinfo = new HiSDKInfo();
		hisdkinfo.setDomainName(MixConstants.AAA_DOMAIN);
		final String deviceId = DeviceConfig.getDeviceId(HiTVMixApplication.mApp);
		HashMap<String, String> param = new HashMap<String, String>();
		SignonReplyInfo replyInfo = null;
		final HiCloudAccountService mHicloudAccoutService = HiCloudServiceFactory.getHiCloudAccountService(hisdkinfo);
		param.put("appCode", appcode);
		param.put("loginName", "");
		param.put("password", "");
		param.put("deviceId", deviceId);
		replyInfo = mHicloudAccoutService
					.signon(param);
		if (replyInfo != null && replyInfo.getReply() == 0) {
			if (replyInfo.getToken() != null) {
				HiLog.d(TAG,
						"Token 有效时间:" + replyInfo.getTokenExpireTime());
				// Only the BS token of the user info already installed by ssoSigon is updated; no
				// new UserInfo is created here.
				if (HiTVMixApplication.mApp.getUserInfo() != null) {
					HiTVMixApplication.mApp.getUserInfo().setBsToken(
							replyInfo.getToken());
				}
				
				SharedPreferences sp = mContext.getSharedPreferences("mixfile", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(MixConstants.BS_CREATE_TIME, String.valueOf(replyInfo.getTokenCreateTime() * 1000L));
				Date nowdate = new Date();
				editor.putString(MixConstants.TIME_DIFF, String.valueOf(nowdate.getTime()-replyInfo.getTokenCreateTime() * 1000L));
				HiLog.d(TAG, "*********bscreated time is:"
						+ replyInfo.getTokenCreateTime() * 1000L
						+ "*********now time is:" + nowdate.getTime()
						+ "GetAnonymousToken ===========time diff is :============="
						+ (nowdate.getTime() - replyInfo.getTokenCreateTime() * 1000L));
				// Unlike the SSO path, no refresh token is stored here.
				editor.putString(MixConstants.BS_EXPIRED_TIME, String.valueOf(replyInfo.getTokenExpireTime() * 1000));
				editor.putString(MixConstants.BS_TOKEN, replyInfo.getToken());
				editor.commit();
				
				if (reportEnable) {

					// Same start report as in ssoSigon, but reporting is switched on from
					// reportEnable whenever the app is in the foreground, without checking
					// isIsreport first.
					Thread reportThread = new Thread() {
						@Override
						public void run() {
							DataReportManager dataReport = DataReportManager.getInstance(HiTVMixApplication.mApp);
							try {
								if (!HiTVMixApplication.mApp.isStart) {// start的数据上报
									dataReport.startDataReportApp();
									HiTVMixApplication.mApp.isStart = true;
								}
								
								if(!HiTVMixApplication.isApplicationBroughtToBackground(mContext)){
									HiTVMixApplication.mApp.setIsreport(reportEnable);
									reportEnable = false;
									HiTVMixApplication.mApp.foreground = true;
									HiLog.d(TAG,"上报开始2222");
								}


							} catch (Exception e) {
								if (e != null && e.getMessage() != null) {
									HiLog.d(TAG,
											"write update result exception:"
													+ e.getMessage());
									if(e instanceof IOException){
										dataReport.startDataReportApp();
									}
								} else {
									HiLog.d(TAG,
											"others exception of write update result");
								}
							}
						}
					};
					reportThread.start();
					
				}
				
				
			} else {
				HiLog.d(TAG,
						"toGetAnonymousToken token is null");
				tokenState = TOKEN_STATE_SIGNON_FAILED;
			}
		} else {
			tokenState = TOKEN_STATE_SIGNON_FAILED;
		}
	}

}
