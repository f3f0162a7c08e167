/*
 * Sends GET, POST, PUT and DELETE requests through one shared pooled DefaultHttpClient and returns
 * the response body as a string, or null. Each sender follows the same path: reject an empty URL,
 * default the charset to UTF-8, build the request with gzip accepted, execute it, decode a 200
 * body through extractCompressEntity, then, when verifyFlag is set, replace the body with the
 * output of HiCloudKey.verifySignature using the key loaded once at class load. The overloads
 * without verifyFlag pass true. A non-200 status, an exception or a failed signature check is
 * logged and yields null.
 */
package com.zalmevik.hitv.mix.http;

import android.text.TextUtils;

import com.zalmevik.hitv.http.HttpClientPool;
import com.zalmevik.hitv.mix.util.SDKUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpHandler {
	private static final String TAG = "HttpHandler";
	/**
	 * Created once when the class loads and shared by every sender, so concurrent calls all go
	 * through this one client.
	 */
	private static DefaultHttpClient httpClient = HttpClientPool.getHttpClient();
	/**
	 * Loaded once at class load; every verified response from any sender is checked against this
	 * single key.
	 */
	private static PublicKey publicKey = HiCloudKey.getPublicKey();
	
	/**
	 * Returns null alike for an empty URL, a failed request and a failed verification, so callers
	 * cannot tell these apart from the result.
	 */
	public static String httpGetString(String url, String encode, boolean verifyFlag, String mixToken, String bsToken, String version) {
		String result = null;
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (TextUtils.isEmpty(encode)) {
			encode = "UTF-8";
		}
		SDKUtil.LogD(TAG, "get url is : " + url);
		HttpGet request = null;
		try {
			request = new HttpGet(url);
			// The three custom headers are added exactly as passed in; nothing here checks them
			// for null or empty values.
			request.addHeader("X-MX-TOKEN",mixToken);
			request.addHeader("X-BS-TOKEN",bsToken);
			request.addHeader("X-CLIENT-VERSION",version);
			// Only asks for gzip; extractCompressEntity unwraps the body only when the entity's
			// Content-Encoding contains gzip, so an uncompressed reply still decodes.
			request.addHeader("Accept-Encoding", "gzip");
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String hdKey = "Content-Encoding";
				// The header is only printed to stdout; decoding reads Content-Encoding again from
				// the entity.
				Header hd= response.getFirstHeader(hdKey);
				if (hd != null) {
					System.out.println(hd.getName() + ":" + hd.getValue());
				} else {
					System.out.println(hdKey + " Not Found ");
				}
				result = extractCompressEntity(response.getEntity(), encode);
			} else {
				SDKUtil.LogD(TAG, "request error ... ");
				if (request != null) {
					// Aborting here means the unread body of a failed response does not keep the
					// shared client's connection busy.
					request.abort();
				}
			}
		} catch(Exception e){
			if (request != null) {
				request.abort();
			}
			SDKUtil.LogD(TAG, SDKUtil.getStackTrace(e));
		}
		// Verification runs after the network block, so a body that never arrived (null) is not
		// verified, and a signature error turns an otherwise good body into null.
		if (verifyFlag && result != null) {
			try {
				result = HiCloudKey.verifySignature(result, publicKey);
			} catch (Exception e) {
				result = null;
				SDKUtil.LogD(TAG, SDKUtil.getStackTrace(e));
			}
		}
		return result;
	}

	public static String httpGetString(String url, String encode, String mixToken, String bsToken, String version) {
		return httpGetString(url, encode, true, mixToken, bsToken, version);
	}

	/**
	 * Unlike the other senders, adds no X-MX-TOKEN, X-BS-TOKEN or X-CLIENT-VERSION headers; only
	 * the form body and gzip acceptance go out.
	 */
	public static String httpBsPostString(String url, String encode,
			Map<String, String> postParameter, boolean verifyFlag) {
		String result = null;
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (TextUtils.isEmpty(encode)) {
			encode = "UTF-8";
		}
		// dsBuilder only builds log text: the URL, then each key=value followed by '&', so URL "u"
		// with {a=1} logs "u&a=1&".
		StringBuilder dsBuilder = new StringBuilder();
		dsBuilder.append(url).append("&");
		HttpPost request = null;
		List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
		if (postParameter != null) {
			Iterator<Entry<String, String>> iterator = postParameter
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, String> param = iterator.next();
				String key = param.getKey();
				String value = param.getValue();
				// A null map value is sent as an empty value, so {a=null} becomes "a=" rather than
				// being dropped.
				if(value == null){
					value = "";
				}
				formparams.add(new BasicNameValuePair(key, value));
				dsBuilder.append(key).append("=").append(value).append("&");
			}
		}
		SDKUtil.LogD(TAG, "url is : " + url + "  postParameter:"
				+ dsBuilder.toString());
		try {
			request = new HttpPost(url);
			// The form entity percent-encodes the pairs in the chosen charset, so the sent body
			// can differ from the unencoded text logged above.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, encode);
			request.setEntity(entity);
			request.addHeader("Accept-Encoding", "gzip");
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = extractCompressEntity(response.getEntity(), encode);
			} else {
				SDKUtil.LogD(TAG, "request error ... ");
				if (request != null) {
					request.abort();
				}
			}
		} catch(Exception e){
			if (request != null) {
				request.abort();
			}
			SDKUtil.LogD(TAG, SDKUtil.getStackTrace(e));
		}
		if (verifyFlag && result != null) {
			try {
				result = HiCloudKey.verifySignature(result, publicKey);
			} catch (Exception e) {
				result = null;
				SDKUtil.LogD(TAG, SDKUtil.getStackTrace(e));
			}
		}
		return result;
	}

	public static String httpBsPostString(String url, String encode,
			Map<String, String> postParameter) {
		return httpBsPostString(url, encode, postParameter, true);
	}

	/**
	 * Same form handling as httpBsPostString, plus the three token and version headers.
	 */
	public static String httpPostString(String url, String encode,
			Map<String, String> postParameter, boolean verifyFlag, String mixToken, String bsToken, String version) {
		String result = null;
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (TextUtils.isEmpty(encode)) {
			encode = "UTF-8";
		}
		StringBuilder dsBuilder = new StringBuilder();
		dsBuilder.append(url).append("&");
		HttpPost request = null;
		List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
		if (postParameter != null) {
			Iterator<Entry<String, String>> iterator = postParameter
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, String> param = iterator.next();
				String key = param.getKey();
				String value = param.getValue();
				if(value == null){
					value = "";
				}
				formparams.add(new BasicNameValuePair(key, value));
				dsBuilder.append(key).append("=").append(value).append("&");
			}
		}
		SDKUtil.LogD(TAG, "sns post url is : " + url + "  postParameter:"
				+ dsBuilder.toString());
		try {
			request = new HttpPost(url);
			request.addHeader("X-MX-TOKEN",mixToken);
			request.addHeader("X-BS-TOKEN",bsToken);
			request.addHeader("X-CLIENT-VERSION",version);
			request.addHeader("Accept-Encoding", "gzip");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, encode);
			request.setEntity(entity);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = extractCompressEntity(response.getEntity(), encode);
			} else {
				SDKUtil.LogD(TAG, "sns post request error ... ");
				if (request != null) {
					request.abort();
				}
			}
		} catch(Exception e){
			if (request != null) {
				request.abort();
			}
			SDKUtil.LogD(TAG, SDKUtil.getStackTrace(e));
		}
		if (verifyFlag && result != null) {
			try {
				result = HiCloudKey.verifySignature(result, publicKey);
			} catch (Exception e) {
				result = null;
				SDKUtil.LogD(TAG, SDKUtil.getStackTrace(e));
			}
		}
		return result;
	}

	public static String httpPostString(String url, String encode,
			Map<String, String> postParameter, String mixToken, String bsToken, String version) {
		return httpPostString(url, encode, postParameter, true, mixToken, bsToken, version);
	}

	/**
	 * Builds and encodes the form body exactly as httpPostString does, but sends it with PUT.
	 */
	public static String httpPutString(String url, String encode,
			Map<String, String> postParameter, boolean verifyFlag, String mixToken, String bsToken, String version) {
		String result = null;
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (TextUtils.isEmpty(encode)) {
			encode = "UTF-8";
		}
		SDKUtil.LogD(TAG, " sns put url is : " + url);
		StringBuilder dsBuilder = new StringBuilder();
		dsBuilder.append(url).append("&");
		HttpPut request = null;
		List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
		if (postParameter != null) {
			Iterator<Entry<String, String>> iterator = postParameter
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, String> param = iterator.next();
				String key = param.getKey();
				String value = param.getValue();
				if(value == null){
					value = "";
				}
				formparams.add(new BasicNameValuePair(key, value));
				dsBuilder.append(key).append("=").append(value).append("&");
			}
		}
		SDKUtil.LogD(TAG, "sns post url is : " + url + "  postParameter:"
				+ dsBuilder.toString());
		try {
			request = new HttpPut(url);
			request.addHeader("X-MX-TOKEN",mixToken);
			request.addHeader("X-BS-TOKEN",bsToken);
			request.addHeader("X-CLIENT-VERSION",version);
			request.addHeader("Accept-Encoding", "gzip");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, encode);
			request.setEntity(entity);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = extractCompressEntity(response.getEntity(), encode);
			} else {
				SDKUtil.LogD(TAG, "sns post request error ... ");
				if (request != null) {
					request.abort();
				}
			}
		} catch(Exception e){
			if (request != null) {
				request.abort();
			}
			SDKUtil.LogD(TAG, SDKUtil.getStackTrace(e));
		}
		if (verifyFlag && result != null) {
			try {
				result = HiCloudKey.verifySignature(result, publicKey);
			} catch (Exception e) {
				result = null;
				SDKUtil.LogD(TAG, SDKUtil.getStackTrace(e));
			}
		}
		return result;
	}

	public static String httpPutString(String url, String encode,
			Map<String, String> postParameter, String mixToken, String bsToken, String version) {
		return httpPutString(url, encode, postParameter, true, mixToken, bsToken, version);
	}

	/**
	 * DELETE carries no body, so only the URL and the headers reach the server.
	 */
	public static String httpDeleteString(String url, String encode,
			boolean verifyFlag, String mixToken, String bsToken, String version) {
		String result = null;
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (TextUtils.isEmpty(encode)) {
			encode = "UTF-8";
		}
		SDKUtil.LogD(TAG, "sns delete url is : " + url);
		HttpDelete request = null;
		try {
			request = new HttpDelete(url);
			request.addHeader("X-MX-TOKEN",mixToken);
			request.addHeader("X-BS-TOKEN",bsToken);
			request.addHeader("X-CLIENT-VERSION",version);
			request.addHeader("Accept-Encoding", "gzip");
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = extractCompressEntity(response.getEntity(), encode);
			} else {
				SDKUtil.LogD(TAG, " sns delete request error ... ");
				if (request != null) {
					request.abort();
				}
			}
		} catch(Exception e){
			if (request != null) {
				request.abort();
			}
			SDKUtil.LogD(TAG, SDKUtil.getStackTrace(e));
		}
		if (verifyFlag && result != null) {
			try {
				result = HiCloudKey.verifySignature(result, publicKey);
			} catch (Exception e) {
				result = null;
				SDKUtil.LogD(TAG, SDKUtil.getStackTrace(e));
			}
		}
		return result;
	}

	public static String httpDeleteString(String url, String encode, String mixToken, String bsToken, String version) {
		return httpDeleteString(url, encode, true, mixToken, bsToken, version);
	}
	
	/**
	 * Decodes a body to text in the given charset, wrapping the stream in GZIPInputStream when
	 * Content-Encoding contains "gzip". Lines are joined without separators, so a body "a\nb"
	 * comes back as "ab". Returns null for a null entity or any read error, such as a body marked
	 * gzip that is not valid gzip.
	 */
	private static String extractCompressEntity(HttpEntity entity, String encode) {
		String result = null;
		InputStream inputS = null;
		try {
			if (entity != null) {
				inputS = entity.getContent();
				Header ce = entity.getContentEncoding();
				if (inputS != null && ce != null && ce.getValue() != null && ce.getValue().contains("gzip")) {
					inputS = new GZIPInputStream(inputS);
				}
				if (inputS != null) {
					BufferedReader br = new BufferedReader(new InputStreamReader(
							inputS, encode));
					StringBuffer sb = new StringBuffer();
					String bf = null;
					while ((bf = br.readLine()) != null) {
						sb.append(bf);
					}
					result = sb.toString();
					br.close();
				} else {
					// Fallback when getContent gave no stream; EntityUtils then reads the entity
					// itself.
					result = EntityUtils.toString(entity, encode);
				}
			}
		} catch (Exception e) {
			SDKUtil.LogD(TAG, " HttpHandler: Extract compress entity Error!!!");
		} finally {
			// Closes the stream or its gzip wrapper even when reading threw; on success it was
			// already closed through br.close.
			if (inputS != null) {
				try {
					inputS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
}
