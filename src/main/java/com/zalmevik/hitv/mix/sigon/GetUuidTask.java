/*
 * Polls the uuid service in a background loop until a uuid is stored or too many replies fail.
 * While the network is up, run() sends the same request map each round, parses the JSON reply with
 * Gson into Response<UuidString>, and on a non-null uuid commits it to the "mixfile" preferences.
 * Empty, unparseable or uuid-less replies use up retries. Rounds with no network are not counted,
 * so the loop keeps going for as long as the device stays offline. Every round, the last included,
 * ends with a sleep of GET_UUID_DURATION.
 */
package com.zalmevik.hitv.mix.sigon;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.util.DeviceConfig;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;
import com.zalmevik.hitv.mix.bean.Response;
import com.zalmevik.hitv.mix.bean.database.UuidString;
import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.factory.HiMixServiceFactory;
import com.zalmevik.hitv.mix.service.HiMixSnsService;
import com.zalmevik.hitv.mix.utils.MixConstants;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 后台一直等待获取uuid的任务，获取到uuid后停止任务
 */
public class GetUuidTask implements Runnable {

    private Context mContext;

    private static String TAG = "getUuidTask";

    /**
     * Ends the loop; it is set both on success and when the retries run out.
     */
    private boolean mIsSuccess = false;

    /**
     * Compared before it is decremented, so the checks see 20 down to -1 and the loop stops on the
     * 22nd failed reply.
     */
    private int mTryCount = 20;

    private HiMixSnsService mService;

    private HiSDKInfo mSDKInfo;

    private HiMixSDKInfo mMixSDKInfo;

    /**
     * Built once in the constructor and reused for every request, so the device id is read only at
     * construction.
     */
    private HashMap<String, String> map;

    public GetUuidTask(Context mContext) {
        super();
        this.mContext = mContext;

        mMixSDKInfo = new HiMixSDKInfo();
        mSDKInfo = new HiSDKInfo();
        mMixSDKInfo.setDomainName(MixConstants.API_DOMAIN);
        mMixSDKInfo.setVersion(MixConstants.VERSION);
        mService = HiMixServiceFactory.getMixSnsService(mMixSDKInfo);

        map = new HashMap<String, String>();
        map.put("appKey", "YOUR_APP_KEY");
        map.put("appSecret", "YOUR_APP_SECRET");
        map.put("deviceId", DeviceConfig.getDeviceId(this.mContext));
        map.put("sdkVersion", mSDKInfo.getVersion());

    }

    @Override
    public void run() {
        String uuidrsp = null;
        
        while (!mIsSuccess) {
            if (HiTVMixApplication.mApp.isNetworkAvailable()) {
                uuidrsp = mService.getUuid(map);
                Response<UuidString> uuidResp = null;
                if (!TextUtils.isEmpty(uuidrsp)) {
                    HiLog.d(TAG, "get uuid json==="+uuidrsp);
                    Gson gson = new Gson();
                    // TypeToken keeps the generic argument of Response, which a plain class
                    // literal would lose to erasure.
                    Type tp = new TypeToken<Response<UuidString>>() {
                    }.getType();
                    // Malformed JSON makes Gson throw. The reply is then counted as a failed one.
                    try {
                        uuidResp = gson.fromJson(uuidrsp, tp);
                    } catch (JsonParseException e) {
                        HiLog.d(TAG, "parse uuid json error");
                    }
                }

                if (uuidResp != null && uuidResp.getData() != null) {
                    String uuid = uuidResp.getData().getUuid();

                    if (uuid != null) {
                        SharedPreferences sp = mContext.getSharedPreferences("mixfile", Context.MODE_PRIVATE);
                        SharedPreferences.Editor mEdit = sp.edit();
                        mEdit.putString(MixConstants.UUID, uuid).commit();
                        HiLog.d(TAG, "get uuid success==="+uuid);
                        mIsSuccess = true;
                    } else {
                        if (mTryCount-- < 0)
                            mIsSuccess = true;
                    }

                } else {
                    // A null reply, a parse failure or missing data all count against the same
                    // retry budget as a missing uuid.
                    if (mTryCount-- < 0)
                        mIsSuccess = true;
                }

            } else {

                HiLog.d(TAG, "net error !!!!!!!!");
            }
            try {

                // An interrupt or any other exception here is caught and logged, and the loop
                // carries on to its next round.
                Thread.sleep(MixConstants.GET_UUID_DURATION);
            } catch (Exception e) {

                HiLog.d(TAG, "sleep error.........");
            }

        }
    }
}
