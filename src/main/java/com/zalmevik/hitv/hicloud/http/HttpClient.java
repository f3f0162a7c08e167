/*
 * Every public call ends in execute; each differs only in its post and verify flags, and
 * getResponse and the two request overloads simply forward to doGet or doPost. execute builds a
 * GET or a form-encoded POST and sends it on the shared client. It reads the body in the chosen
 * charset, checks the status, and only then optionally rewrites the signature element. All errors
 * collapse into a null return.
 */
package com.zalmevik.hitv.hicloud.http;

import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * GET and form POST calls of the cloud services over CustomHttpClient. Each returns the reply
 * body, or null when the call fails or the server answers other than 200. With the flag set, the
 * body's signatureServer element is checked and replaced by "0" (verified) or "1" (failed).
 */
public class HttpClient {

	private static final String TAG = "HiCloudSDK";

	public static String doGet(String url, String enc) {
		return execute(url, enc, null, false, false);
	}

	public static String doGetWithFlag(String url, String enc, boolean verify) {
		return execute(url, enc, null, false, verify);
	}

	public static String doPost(String url, String enc, HashMap<String, String> form) {
		return execute(url, enc, form, true, false);
	}

	public static String doPostWithFlag(String url, String enc, HashMap<String, String> form, boolean verify) {
		return execute(url, enc, form, true, verify);
	}

	public static String getResponse(String url, String enc) {
		return doGet(url, enc);
	}

	public static String request(String url, String enc) {
		return doGet(url, enc);
	}

	public static String request(String url, String enc, HashMap<String, String> form) {
		return doPost(url, enc, form);
	}

	private static String execute(String url, String enc, HashMap<String, String> form, boolean post, boolean verify) {
		// A null, empty or blank enc falls back to UTF-8. For example, "  " trims to length 0 and
		// gives UTF-8, while "GBK" is used as given, both for encoding the form and for decoding
		// the reply.
		String charset = (enc == null || enc.trim().length() == 0) ? "UTF-8" : enc;
		HttpRequestBase request = null;
		try {
			if (post) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				if (form != null) {
					for (Map.Entry<String, String> entry : form.entrySet()) {
						String value = entry.getValue();
						// A null form value becomes an empty string so the pair can still be
						// encoded. A null form sends an empty body.
						pairs.add(new BasicNameValuePair(entry.getKey(), value == null ? "" : value));
					}
				}
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(pairs, charset));
				request = httpPost;
			} else {
				request = new HttpGet(url);
			}
			SDKUtil.log(TAG, "request: " + url);
			HttpResponse response = CustomHttpClient.getHttpClient().execute(request);
			HttpEntity entity = response.getEntity();
			// The body is read before the status check, so the entity is consumed and its pooled
			// connection freed even when a non-200 status then returns null.
			String body = entity == null ? null : EntityUtils.toString(entity, charset);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				SDKUtil.log(TAG, "http status " + statusCode + " for " + url);
				return null;
			}
			// Verification runs only on a 200 reply that has a body; a null body is returned as
			// null without any check.
			if (verify && body != null) {
				body = RsaSignatureUtil.applySignatureResult(body, RsaSignatureUtil.getPublicKey());
			}
			return body;
		} catch (Exception e) {
			// Aborting frees the connection held by a half-finished request. request is still null
			// when building it threw, for example on a malformed URL or an unsupported charset, so
			// there is nothing to abort.
			if (request != null) {
				request.abort();
			}
			SDKUtil.log(TAG, "request failed: " + url + " " + e);
			// Any exception, whether from I/O, charset handling or the signature step, ends here
			// as null. Callers therefore cannot tell a failed call apart from a non-200 status.
			return null;
		}
	}
}
