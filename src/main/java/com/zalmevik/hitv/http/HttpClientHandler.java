/*
 * Sends GET, form-encoded POST and JSON POST requests through the shared client from
 * HttpClientPool and returns the response body as a string decoded with the caller's charset and
 * then passed through CommonTools.decodeUnicode. A null or empty URL returns an empty string,
 * while a non-200 status or a failed request returns null. GET and form POST retry themselves
 * recursively on an IOException, bounded by HttpClientPool.RETRYTIMES; the JSON POST makes a
 * single attempt. Each response entity is consumed in a finally block, which lets the pooled
 * connection go back to the shared manager.
 */
package com.zalmevik.hitv.http;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.CommonTools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpClientHandler {

	/**
	 * IOException messages checked with CommonTools.isExist before retrying; when a message
	 * matches, the failure is returned at once instead of being retried.
	 */
	public static String[] ignoreErrors = { "No route to host" };

	public static String getString(String url,String encode) { 
		return getString(url,encode,0);
	}
	/**
	 * Recursive worker behind getString, where retryTimes counts retries already made; starting at
	 * 0 and retrying while it is below RETRYTIMES of 3 gives at most 3 retries, so 4 attempts in
	 * all.
	 */
	private static String getString(String url,
			String encode,int retryTimes) {
		HiLog.d(HttpClientHandler.class.getSimpleName() 
				+ "  request : " + url);
		String content = "";
		if (null == url || url.equals("")) {
			return content;
		}

		// From here on, null is the result for any path that does not read a body, including a 200
		// response with no entity or a failed attempt with no retry left.
		content = null;

		HttpGet httpget = new HttpGet(url);
		try {
			DefaultHttpClient httpclient = HttpClientPool.getHttpClient();
			HttpResponse response = httpclient.execute(httpget);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				HiLog.e("error in request ,errorcode:" + statusCode);
				// Aborting releases the connection without reading the error body, so the pool is
				// not left holding it.
				httpget.abort(); 
				return null;
			}

			HttpEntity entity = response.getEntity();
			if (entity != null) { 
				try {
					content = EntityUtils.toString(entity, encode);
					content = CommonTools.decodeUnicode(content);
				} finally {
					// Runs even if decoding throws, so the connection is released before the outer
					// catch considers a retry.
					entity.consumeContent();
				}
			} 
		} catch (Exception e) {
			httpget.abort();
			e.printStackTrace();
			HiLog.e("error in handle request ");
			// Only I/O failures are retried; other exceptions, such as a runtime error from
			// decoding, fall through and return null.
			if (e instanceof IOException) {
				String message = e.getMessage();
				HiLog.i("error in getString:" + message);
				if (!CommonTools.isExist(message, ignoreErrors, true)) {
					if (retryTimes < HttpClientPool.RETRYTIMES) {
						HiLog.v("try to retry times: "
										+ retryTimes + " connections:"+url);
						// The retry's result is returned directly, so the caller sees only the
						// outcome of the last attempt.
						return getString(url,encode, retryTimes + 1);
					}
				}
			}
		}
		return content;
	}
	
	public static String postString(String url,
			Map<String, String> postParameter,
			String encode) { 
		return postString(url, postParameter, encode, 0);
	}
	/**
	 * Same flow and retry bound as the GET worker, but it sends postParameter as a URL-encoded
	 * form body.
	 */
	private static String postString(String url,
			Map<String, String> postParameter,
			String encode, final int retryTimes) { 
		String content = "";
		if (null == url || url.equals("")) {
			return content;
		}
		
		StringBuilder builder = new StringBuilder();
		// The builder only feeds the debug log below; the request itself sends the parameters in
		// the body, not in the URL.
		builder.append(url).append("?");
		
		content = null; 
		List<BasicNameValuePair> urlPostParameter = new ArrayList<BasicNameValuePair>();
		if (postParameter != null && ! postParameter.isEmpty()) { 
			Iterator<Entry<String, String>> it = postParameter.entrySet().iterator(); 
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				// A null map value is sent and logged as an empty value, so key x with null
				// becomes x= rather than being dropped.
				if(value == null){
					value = "";
				}
				urlPostParameter.add(new BasicNameValuePair(key, value));
				builder.append(key).append("=").append(value).append("&");
			}
		} 
		try {
			// Logging builds the form entity twice; any failure here is only printed and does not
			// stop the request below.
			HiLog.d(HttpClientHandler.class.getSimpleName() 
					+ "  request : " + url +
							" postParameter:" 
							+ builder.toString() +
							" EntityUtils:" +
									EntityUtils.toString(new UrlEncodedFormEntity(urlPostParameter, encode))
									+ " decode:" +
									URLDecoder.decode(EntityUtils.toString(new UrlEncodedFormEntity(urlPostParameter, encode)) ,"UTF-8"));
		} catch (ParseException e2) {
			e2.printStackTrace();
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		DefaultHttpClient httpclient = HttpClientPool.getHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try { 
			// An unsupported encode name throws UnsupportedEncodingException, a subclass of
			// IOException, so it reaches the same retry check as a network failure.
			httpPost.setEntity(new UrlEncodedFormEntity(urlPostParameter, encode));
			HttpResponse response = httpclient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				HiLog.e("error in request ,errorcode:" + statusCode);
				httpPost.abort();
				return null;
			}

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					content = EntityUtils.toString(entity, encode);
					content = CommonTools.decodeUnicode(content);
				} finally {
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			httpPost.abort();
			e.printStackTrace();
			HiLog.e("error in handle request" + httpPost.getURI().toString());
			if (e instanceof IOException) {
				String message = e.getMessage();
				if (!CommonTools.isExist(message, ignoreErrors,true)) {
					if(retryTimes < HttpClientPool.RETRYTIMES){
						HiLog.v("try to retry post times: "
										+ retryTimes + " connections:"+url);
						return postString(url,postParameter,encode, retryTimes + 1);
					}
				}
			}
		}
		return content;
	}
	/**
	 * Sends postParameter unchanged as an application/json body and makes one attempt, so any
	 * exception returns null.
	 */
	public static String postJsonString(String url, String postParameter,String encode) { 
		String content = "";
		if (null == url || url.equals("")) {
			return content;
		}

		StringBuilder builder = new StringBuilder();
		// The body is appended to the URL only for the log line; it is not sent as a query string.
		builder.append(url).append("?").append(postParameter);
		
		content = null; 
		
		HiLog.d(HttpClientHandler.class.getSimpleName() 
				+ "  request : " + url +
						" postjsonParameter:" 
						+ builder.toString()); 
		DefaultHttpClient httpclient = HttpClientPool.getHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			StringEntity s = new StringEntity(postParameter,encode); 
		    s.setContentType("application/json");  
		    httpPost.setEntity(s); 
			HttpResponse response = httpclient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				HiLog.e("error in request ,errorcode:" + statusCode);
				httpPost.abort();
				return null;
			}

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					content = EntityUtils.toString(entity, encode);
					content = CommonTools.decodeUnicode(content);
				} finally {
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			httpPost.abort();
			e.printStackTrace();
			HiLog.e("error in handle request");
		}
		return content;
	}
}
