/*
 * Issues the social-feature HTTP requests of the SDK (applies, invites, members, moments,
 * suggestions, polling, QR login) and returns the raw response text. Each method first checks its
 * required arguments and returns null on a bad one, usually after a debug log. Otherwise it builds
 * a relative path, mostly starting with the caller's userId, plus an optional query or body map,
 * and turns the path into a URL with assembleUrl. It then calls the matching HttpHandler verb with
 * UTF-8, the two tokens and the label from getVersionName. One shared instance serves all callers.
 */
package com.zalmevik.hitv.mix.service.impl;

import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.http.HttpHandler;
import com.zalmevik.hitv.mix.service.HiMixSnsService;
import com.zalmevik.hitv.mix.util.SDKUtil;

import java.util.HashMap;

public class HiMixSnsServiceImpl extends HiMixSnsService {
    /**
     * Shared instance created lazily by getInstance; later getInstance calls reuse it and refresh
     * it with the new SDK info instead of building another.
     */
    private static HiMixSnsService service = null;
    /**
     * Tag used by every debug log in this class.
     */
    private static final String TAG = "HttpHandler";

    protected HiMixSnsServiceImpl(HiMixSDKInfo info) {
        super(info);
    }

    /**
     * The first call builds the service from info under a class lock. A second null check inside
     * the lock makes two racing first callers create only one instance. Each later call passes its
     * info to refresh on the existing object.
     */
    public static HiMixSnsService getInstance(HiMixSDKInfo info) {

        if (service == null) {
            synchronized (HiMixSnsServiceImpl.class) {
                if (service == null) {
                    service = new HiMixSnsServiceImpl(info);
                }
            }
        } else {
            service.refresh(info);
        }

        return service;
    }

    /**
     * Builds the client label sent with each request: "TV V" plus the SDK version, so version
     * "2.1" gives "TV V2.1". A null or empty version falls back to "TV V1.0".
     */
    public String getVersionName() {
        HiMixSDKInfo info = getHiSDKInfo();
        String SdkVersion = "TV V1.0";
        if (info.getVersion() != null && !info.getVersion().isEmpty()) {
            SdkVersion = "TV V" + info.getVersion();
        }
        return SdkVersion;
    }

    @Override
    public String getAllApply(String userId, long lastUpdatedDate, String mixToken, String bsToken) {
        // userId is checked for null only, so an empty id passes, while both tokens must also be
        // non-empty.
        if (userId == null || mixToken == null || bsToken == null || mixToken.isEmpty()
                || bsToken.isEmpty()) {
            SDKUtil.LogD(TAG, "getAllApply service params is null ");
            return null;
        }
        HashMap<String, String> param = new HashMap<String, String>();

        // The timestamp travels as its decimal text, e.g. 1500000000000 becomes "1500000000000",
        // and 0 sends "0".
        param.put("since", String.valueOf(lastUpdatedDate));
        String url = assembleUrl(userId + "/applies", param);
        String responseString = null;

        responseString = HttpHandler.httpGetString(url, "UTF-8", mixToken, bsToken, getVersionName());

        return responseString;
    }

    @Override
    public String getAllInvites(String userId, long lastUpdatedDate, String mixToken, String bsToken) {
        if (userId == null || mixToken == null || bsToken == null || mixToken.isEmpty()
                || bsToken.isEmpty()) {
            SDKUtil.LogD(TAG, "getAllApply service params is null ");
            return null;
        }
        HashMap<String, String> param = new HashMap<String, String>();

        param.put("since", String.valueOf(lastUpdatedDate));
        // Same query shape as getAllApply; only the path segment differs, invites instead of
        // applies.
        String url = assembleUrl(userId + "/invites", param);
        String responseString = null;

        responseString = HttpHandler.httpGetString(url, "UTF-8", mixToken, bsToken, getVersionName());

        return responseString;
    }

    @Override
    public String managerOneApply(String userId, String applyUserId, boolean isAcceptOrIgnore, String mixToken,
                                  String bsToken) {
        // Unlike most methods here, rejected input returns null without any log.
        if (userId == null || applyUserId == null || mixToken == null || bsToken == null
                || mixToken.isEmpty()
                || bsToken.isEmpty()) {
            return null;
        }
        HashMap<String, String> param = new HashMap<String, String>();

        param.put("userId", applyUserId);

        // true sends action=accept and false sends action=ignore. applyUserId goes in the body as
        // userId, while the path carries the acting user's id.
        if (isAcceptOrIgnore) {
            param.put("action", "accept");
        } else {
            param.put("action", "ignore");
        }

        // The parameters reach the server through httpPutString as the body map, not through
        // assembleUrl.
        String url = assembleUrl(userId + "/applies");

        String responseString = HttpHandler.httpPutString(url, "UTF-8", param, mixToken, bsToken,
                getVersionName());

        return responseString;
    }

    @Override
    public String modifyNoteName(String userId, String memberId, String noteName, String mixToken, String bsToken) {
        if (userId == null || memberId == null || noteName == null || mixToken == null || bsToken == null
                || mixToken.isEmpty()
                || bsToken.isEmpty()) {
            return null;
        }

        HashMap<String, String> param = new HashMap<String, String>();

        // Only the new note name goes in the body; the member it applies to is given by memberId
        // in the path.
        param.put("notename", noteName);
        String url = assembleUrl(userId + "/members/" + memberId);
        String responseString = HttpHandler.httpPutString(url, "UTF-8", param, mixToken, bsToken, getVersionName());

        return responseString;
    }

    @Override
    public String inviteNewMember(String userId, String mobileNum, String
            Msg, String mixToken, String bsToken) {
        // Msg may be empty but not null. The mobile number and message are posted as a body to the
        // caller's invites path.
        if (userId == null || mobileNum == null || Msg == null || mixToken == null || bsToken == null
                || mixToken.isEmpty()
                || bsToken.isEmpty()) {
            SDKUtil.LogD(TAG, " service params is null ");
            return null;
        }

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("mobileNumber", mobileNum);
        param.put("message", Msg);
        String url = assembleUrl(userId + "/invites");

        String responseString = HttpHandler.httpPostString(url, "UTF-8", param, mixToken, bsToken, getVersionName());
        return responseString;
    }

    @Override
    public String getAllMembers(String userId, String mixToken, String bsToken) {
        if (userId == null || mixToken == null || bsToken == null || mixToken.isEmpty()
                || bsToken.isEmpty()) {
            SDKUtil.LogD(TAG, " service params is null or empty");
            return null;
        }

        // The caller's own userId serves both as the user and as the group id in the path, with no
        // query parameters.
        String url = assembleUrl(userId + "/groups/" + userId, null);

        String responseString = HttpHandler.httpGetString(url, "UTF-8", mixToken, bsToken, getVersionName());

        return responseString;
    }

    @Override
    public String modifyTVNickName(String userId, String nickName, String mixToken, String bsToken) {
        if (userId == null || nickName == null || mixToken == null || bsToken == null
                || mixToken.isEmpty()
                || bsToken.isEmpty()) {
            SDKUtil.LogD(TAG, " service params is null or empty");
            return null;
        }

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("nickName", nickName);

        // Posted to the caller's profile path with nickName as the only body field.
        String url = assembleUrl(userId + "/profile");

        String responseString = HttpHandler.httpPostString(url, "UTF-8", param, mixToken, bsToken, getVersionName());
        return responseString;
    }

    @Override
    public String setLikeForOneMoment(String userId, String momentId, String mixToken, String bsToken) {
        if (userId == null || momentId == null || mixToken == null || bsToken == null
                || mixToken.isEmpty()
                || bsToken.isEmpty()) {
            SDKUtil.LogD(TAG, " service params is null or empty");
            return null;
        }

        String url = assembleUrl(userId + "/moments/" + momentId + "/like");

        String responseString = null;

        // A like carries no body, so null is passed as the parameter map and the moment is
        // identified only by the path.
        responseString = HttpHandler.httpPostString(url, "UTF-8", null, mixToken, bsToken, getVersionName());

        return responseString;
    }

    @Override
    public String sendSuggestion(HashMap<String, String> param) {
        // param holds both credentials and content: userId and both tokens must be present and
        // non-empty, while the suggestion fields themselves are not checked.
        if (param == null || param.get("userId") == null || param.get("userId").isEmpty() || param.get("mixToken") == null || param.get("bsToken") == null
                || param.get("mixToken").isEmpty()
                || param.get("bsToken").isEmpty()) {
            SDKUtil.LogD(TAG, " service params is null or empty");
            return null;
        }
        // Only the four suggestion fields are copied into the body, so userId and the tokens are
        // not sent in it. A key absent from param is put with a null value.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("content", param.get("content"));
        hashMap.put("model", param.get("model"));
        hashMap.put("systemVersion", param.get("systemVersion"));
        hashMap.put("softwareVersion", param.get("softwareVersion"));

        String url = assembleUrl(param.get("userId") + "/suggestions");

        String responseString = null;
        responseString = HttpHandler.httpPostString(url, "UTF-8", hashMap, param.get("mixToken"), param.get("bsToken"), getVersionName());

        return responseString;
    }


    @Override
    public String getAllMoments(HashMap<String, String> param) {

        if (param == null || param.get("userId") == null || param.get("userId").isEmpty() || param.get("mixToken") == null || param.get("bsToken") == null
                || param.get("mixToken").isEmpty()
                || param.get("bsToken").isEmpty()) {
            SDKUtil.LogD(TAG, " service params is null or empty");
            return null;
        }

        // Copies only the paging and filtering keys into the query map, keeping userId and the
        // tokens out of it. A missing key is stored with a null value.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("maxCount", param.get("maxCount"));
        params.put("offset", param.get("offset"));
        params.put("startTime", param.get("startTime"));
        params.put("endTime", param.get("endTime"));
        params.put("orderby", param.get("orderby"));

        String url = assembleUrl(param.get("userId") + "/moments", params);

        String responseString = null;
        responseString = HttpHandler.httpGetString(url, "UTF-8", param.get("mixToken"), param.get("bsToken"),
                getVersionName());

        return responseString;
    }

    @Override
    public String getFresh(HashMap<String, String> param) {

        if (param == null || param.get("userId") == null || param.get("userId").isEmpty()
                || param.get("mixToken") == null || param.get("bsToken") == null
                || param.get("mixToken").isEmpty()
                || param.get("bsToken").isEmpty()) {
            SDKUtil.LogD(TAG, " service params is null or empty");
            return null;
        }


        // Same paging keys as getAllMoments, without orderby.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("maxCount", param.get("maxCount"));
        params.put("offset", param.get("offset"));
        params.put("startTime", param.get("startTime"));
        params.put("endTime", param.get("endTime"));

        String url = assembleUrl(param.get("userId") + "/fresh", params);

        String responseString = null;
        responseString = HttpHandler.httpGetString(url, "UTF-8", param.get("mixToken"), param.get("bsToken"),
                getVersionName());
        return responseString;
    }

    @Override
    public String getTargetMoment(HashMap<String, String> param) {
        String responseString = null;

        if (param == null || param.get("userId") == null || param.get("userId").isEmpty()
                || param.get("mixToken") == null || param.get("bsToken") == null
                || param.get("mixToken").isEmpty()
                || param.get("bsToken").isEmpty()) {
            SDKUtil.LogD(TAG, " service params is null or empty");
            return null;
        }

        Log.d(TAG, "id:" + param.get("momentIds"));
        // momentIds is placed in the path as given and is not part of the validation above.
        String url = assembleUrl(param.get("userId") + "/moments/" + param.get("momentIds"), null);
        responseString = HttpHandler.httpGetString(url, "UTF-8", param.get("mixToken"), param.get("bsToken"),
                getVersionName());

        return responseString;
    }

    @Override
    public String deleteGroupMember(String userId, String memberUserId, String mixToken, String bsToken) {
        if (userId == null || userId.isEmpty() || memberUserId == null || mixToken == null || bsToken == null
                || mixToken.isEmpty()
                || bsToken.isEmpty()) {
            SDKUtil.LogD(TAG, " service params is null or empty");
            return null;
        }

        // Removing a member is a DELETE on the caller's connection to memberUserId, with no body
        // or query.
        String url = assembleUrl(userId + "/connections/" + memberUserId, null);
        String responseString = HttpHandler.httpDeleteString(url, "UTF-8", mixToken, bsToken, getVersionName());

        return responseString;
    }

    @Override
    public String getTargetUserInfo(String userId, String targetUserId, String mixToken
            , String bsToken) {
        if (userId == null || userId.isEmpty() || targetUserId == null || mixToken == null || bsToken == null
                || mixToken.isEmpty()
                || bsToken.isEmpty()) {
            SDKUtil.LogD(TAG, " service params is null or empty");
            return null;
        }
        HashMap<String, String> param = new HashMap<String, String>();

        // The target id is sent in the query under the key userIds, exactly as passed in.
        param.put("userIds", targetUserId);
        String url = assembleUrl(userId + "/profile/users/info", param);

        String responseString = HttpHandler.httpGetString(url, "UTF-8", mixToken, bsToken, getVersionName());

        return responseString;
    }

    @Override
    public String getPollingTime(String userId, String lasttime
            , String mixToken, String bsToken) {
        // Unlike getAllApply, the since value arrives already as text and must also be non-empty.
        if (userId == null || userId.isEmpty() || mixToken == null
                || lasttime == null || lasttime.isEmpty() || bsToken == null
                || mixToken.isEmpty()
                || bsToken.isEmpty()) {
            SDKUtil.LogD(TAG, " service params is null or empty");
            return null;
        }

        HashMap<String, String> param = new HashMap<String, String>();

        param.put("since", lasttime);

        String url = assembleUrl(userId + "/polling", param);

        String responseString = HttpHandler.httpGetString(url, "UTF-8", mixToken, bsToken, getVersionName());

        return responseString;
    }

    @Override
    public String deleteMoments(String userId, String momentIds, String mixToken, String bsToken) {
        // momentIds must be non-empty here because it forms the last path segment of the DELETE.
        if (userId == null || userId.isEmpty() || mixToken == null || momentIds == null || momentIds.isEmpty() || bsToken == null
                || mixToken.isEmpty()
                || bsToken.isEmpty()) {
            SDKUtil.LogD(TAG, " service params is null or empty");
            return null;
        }

        String url = assembleUrl(userId + "/moments/" + momentIds, null);
        String responseString = HttpHandler.httpDeleteString(url, "UTF-8", mixToken, bsToken, getVersionName());

        return responseString;
    }

    @Override
    public String getUuid(HashMap<String, String> params) {
        // Only a null map is rejected; an empty map still issues the request.
        if (params == null) {
            SDKUtil.LogD(TAG, " service params is null or empty");
            return null;
        }

        String url = assembleUrl("uuid", params);
        // Both token arguments are empty strings, so this method supplies no user tokens.
        String responseString = HttpHandler.httpGetString(url, "UTF-8", "", "", getVersionName());
        return responseString;
    }

    @Override
    public String getLoginInfo(String uuid) {
        // TextUtils.isEmpty rejects both null and the empty string in one check.
        if (TextUtils.isEmpty(uuid)) {
            SDKUtil.LogD(TAG, " service params is null or empty");
            return null;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // The uuid is sent as a query parameter to qrLoginInfo, again with empty token arguments.
        params.put("uuid", uuid);
        String url = assembleUrl("qrLoginInfo", params);
        String responseString = HttpHandler.httpGetString(url, "UTF-8", "", "", getVersionName());
        return responseString;
    }
}
