/*
 * Exchanges a stored refresh token for a new BS token on a background thread and records the
 * outcome in the shared static tokenState. startRefreshTokenTask reads the refresh token from the
 * "mixfile" preferences and calls the account service's refreshToken2. On success it writes back
 * to those preferences the new token, its create and expiry times, the local-to-server clock
 * difference and any new refresh token. When no refresh token is stored, or the server reports the
 * INVALIDREFRESHTOKEN error, it broadcasts the guide start action to its own package instead.
 * getInstace returns null until newInstance has run.
 */
package com.zalmevik.hitv.mix.sigon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.utils.MixConstants;
import com.zalmevik.hitv.mix.utils.MixUtils;

import java.util.Date;
import java.util.HashMap;

/**
 * 使用refreshToken 重新获取 BS_TOKEN
 */
public class GetTokenByRefreshTokenTask {

    /**
     * Values of tokenState; this class sets NET_UNAVAILABLE, SIGNONING, SIGNON_FAILED and
     * SIGNON_SUCCESS, while NOT_SIGNON is only the starting value.
     */
    public static final int REFRESH_TOKEN_STATE_NOT_SIGNON = 0;
    public static final int REFRESH_TOKEN_STATE_NET_UNAVAILABLE = 1;
    public static final int REFRESH_TOKEN_STATE_SIGNON_FAILED = 2;
    public static final int REFRESH_TOKEN_STATE_SIGNONING = 3;
    public static final int REFRESH_TOKEN_STATE_SIGNON_SUCCESS = 4;
    private static final String TAG = "GetTokenByRefreshTokenTask";

    /**
     * Static and volatile so that all instances and threads share one state; each run writes it
     * from its own worker thread, and callers read it afterwards.
     */
    public static volatile int tokenState = REFRESH_TOKEN_STATE_NOT_SIGNON;

    static GetTokenByRefreshTokenTask instance;

    private Context mContext;
    public boolean isAuth = false;
    public boolean isRefresh;
    Date nowdate = new Date();
    public GetTokenByRefreshTokenTask(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the shared instance on every call, so an earlier task is no longer reachable
     * through getInstace.
     */
    public static GetTokenByRefreshTokenTask newInstance(Context context){
        instance = new GetTokenByRefreshTokenTask(context);
        return instance;
    }

    public static GetTokenByRefreshTokenTask getInstace(){
        return instance;
    }

    /**
     * Each call starts a separate thread and returns at once, so several runs can be in flight
     * together.
     */
    public void startRefreshTokenTask() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!HiTVMixApplication.mApp.isNetworkAvailable()) {
                    tokenState = REFRESH_TOKEN_STATE_NET_UNAVAILABLE;
                    HiLog.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~net is error");
                    return;
                }

                // Only logged; a run that is already signing on does not stop this one from
                // continuing.
                if (tokenState == REFRESH_TOKEN_STATE_SIGNONING) {
                    HiLog.d(TAG, "tokenState == REFRESH_TOKEN_STATE_SIGNONING");
                }
                SharedPreferences sp = mContext.getSharedPreferences("mixfile",Context.MODE_PRIVATE);

                if (sp != null) {
                    String refreshtoken = sp.getString(MixConstants.REFRSH_TOKEN, "");

                    // The empty default from getString also lands here, so a missing key leads to
                    // re-login through the broadcast, and tokenState is left unchanged.
                    if (refreshtoken == null || refreshtoken.isEmpty()) {
                        HiLog.d(TAG, "============================refreshtoken==null or refreshtoken.isEmpty()" +
                        		"添加容错，如果系统端下发的refreshtoken过期，直接重新登录");
                        Intent intent                               = new Intent("com.zalmevik.jxj.guide.start").setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);
                    } else {

                        tokenState = REFRESH_TOKEN_STATE_SIGNONING;

                        HiSDKInfo info = new HiSDKInfo();

                        info.setDomainName(MixConstants.AAA_DOMAIN);

                        HiCloudAccountService accountService = HiCloudServiceFactory
                                .getHiCloudAccountService(info);

                        HashMap<String, String> args = new HashMap<String, String>();
                        args.put("appKey", "YOUR_APP_KEY");
                        args.put(MixConstants.REFRSH_TOKEN, refreshtoken);

                        SignonReplyInfo replyInfo = accountService.refreshToken2(args);

                        // Reply 0 is success and reply 1 with an error code is failure; a null
                        // reply or any other reply value leaves tokenState at SIGNONING.
                        if (replyInfo != null && replyInfo.getReply() == 0) {
                            SharedPreferences.Editor mEdit = sp.edit();
                            tokenState = REFRESH_TOKEN_STATE_SIGNON_SUCCESS;
                            // The server create time is multiplied by 1000 to get milliseconds,
                            // matching Date.getTime().
                            mEdit.putString(MixConstants.BS_CREATE_TIME, String.valueOf(replyInfo.getTokenCreateTime() * 1000l));
                            Date date = new Date();
                            // Stored clock skew is local now minus server create time, e.g. a
                            // create time of 100 s and a now of 100500 ms give 500.
                            mEdit.putString(MixConstants.TIME_DIFF, String.valueOf(date.getTime() - replyInfo.getTokenCreateTime() * 1000l));
                            HiLog.d(TAG, "*********now time is:" + date.getTime() + "===========time diff is :=============" + String.valueOf(date.getTime() - replyInfo.getTokenCreateTime() * 1000l));
                            mEdit.putString(MixConstants.BS_EXPIRED_TIME, String.valueOf(replyInfo.getTokenExpireTime()* 1000));
                            mEdit.putString(MixConstants.BS_TOKEN, replyInfo.getToken());
                            accountService.getHiSDKInfo().setToken(replyInfo.getToken());

                            // When the reply carries no refresh token, the stored one and its
                            // expiry time are kept.
                            if (replyInfo.getRefreshToken() != null) {
                                mEdit.putString(MixConstants.REFRSH_TOKEN, replyInfo.getRefreshToken());
                                mEdit.putString(MixConstants.REFRSH_TOKEN_EXPIRED_TIME,String.valueOf(replyInfo.getRefreshTokenExpiredTime() * 1000));

                            }
                            // commit() writes synchronously, so the new values are already stored
                            // when getMixToken is called.
                            mEdit.commit();
                            MixUtils.getMixToken();

                        } else if (replyInfo != null && replyInfo.getReply() == 1
                                && replyInfo.getError() != null && replyInfo.getError().getErrorCode() != null) {
                            tokenState = REFRESH_TOKEN_STATE_SIGNON_FAILED;
                            HiLog.d(TAG, "============================reply.getError().getErrorCode(): " + replyInfo.getError().getErrorCode());
                            // This error code is only logged; no re-login is triggered, and
                            // tokenState stays SIGNON_FAILED.
                            if (replyInfo.getError().getErrorCode().equals(MixConstants.ILLEGALREFRESHTOKEN)) {
                                HiLog.d(TAG, "============================非法刷新token，即token还在有效期内 ");

                            } else if (replyInfo.getError().getErrorCode().equals(MixConstants.INVALIDREFRESHTOKEN)) {

                                HiLog.d(TAG, "============================refrshtoken已过期，发广播，启动guideactivity,重新登录 ");

                                Intent intent = new Intent("com.zalmevik.jxj.guide.start").setPackage(mContext.getPackageName());
                                mContext.sendBroadcast(intent);

                            }
                        }

                    }
                }else {

                    HiLog.d(TAG, "============================sp==null");
                }
            }

        }).start();
    }

}
