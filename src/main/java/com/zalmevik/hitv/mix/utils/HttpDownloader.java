/*
 * Performs a blocking HTTP GET through the shared client from CustomHttpClient and returns the
 * whole response body as bytes. Each request carries the bearer tokens from the application's
 * token helper. A dlservice header equal to 216022 starts a token refresh, but the body of that
 * response is still returned.
 */
package com.zalmevik.hitv.mix.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hitv.hicloud.http.CustomHttpClient;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 根据URL下载
 */
public class HttpDownloader {

	private static final String		TAG			= "HttpDownloader";

	/**
	 * A single static client is shared by every call.
	 */
	private static DefaultHttpClient	httpClient	= CustomHttpClient.getHttpClient();

	public static byte[] httpGetByteArray(String url) {
		byte[] bytes = null;
		// An empty or null URL returns null without a request.
		if (TextUtils.isEmpty(url)) {
			return bytes;
		}
		HiLog.d(TAG, "url is : " + url);
		HttpGet request = null;

		try {
			request = new HttpGet(url);
			request.addHeader("X-BS-TOKEN", HiTVMixApplication.mApp.mTokenUtils.getBsToken());
			request.addHeader("X-MX-TOKEN", HiTVMixApplication.mApp.mTokenUtils.getMixToken());

			Log.d(TAG, "befor httpClient.execute=================: " + System.currentTimeMillis());

			HttpResponse response = httpClient.execute(request);
			Log.d(TAG, "after httpClient.execute*****************: " + System.currentTimeMillis());
			if (response == null || !(MixUtils.isHttpSuccessExecuted(response))) {
				Log.d(TAG, "response is null");
				// Aborting releases the connection of a failed response before returning null.
				request.abort();
				return null;
			}

			Header header = response.getFirstHeader("dlservice");
			if (header != null) {
				if (header.getValue().equals("216022")) {
					Log.d("header", "header!=null-------" + header.getValue());
					MixUtils.refreshTokenByRefrshToken();
				}
			}

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				bytes = EntityUtils.toByteArray(entity);
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (request != null) {
				request.abort();
			}
		}
		return bytes;
	}

}
