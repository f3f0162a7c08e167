/*
 * Reads an OAuth token reply into OAuthInfo, checking for an error member before any token member
 * and wrapping every JSON failure in IOException.
 */
package com.zalmevik.hitv.hicloud.request;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.account.OAuthInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the OAuth 2.0 token replies: the tokens (reply 0), or error / error_description (reply
 * 1). Null for an empty reply, IOException for bad JSON.
 */
public class OAuthJsonParser {

	public static OAuthInfo parseOAuthInfo(String json) throws IOException {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			OAuthInfo info = new OAuthInfo();
			if (obj.has("error")) {
				ErrorInfo error = new ErrorInfo();
				error.setErrorCode(obj.getString("error"));
				error.setErrorName(obj.optString("error_description"));
				info.setReply(1);
				info.setError(error);
				return info;
			}
			// access_token is required on a reply without error: getString throws if it is absent,
			// which surfaces as IOException; refresh_token and expires_in fall back to an empty
			// string and 0.
			info.setAccessToken(obj.getString("access_token"));
			info.setRefreshToken(obj.optString("refresh_token"));
			info.setExpiresIn(obj.optLong("expires_in"));
			return info;
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
