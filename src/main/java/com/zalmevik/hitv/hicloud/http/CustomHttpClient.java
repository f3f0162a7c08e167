/*
 * Builds one DefaultHttpClient lazily on the first call and returns that same instance on every
 * later call. Because the static getter is synchronized, the null check and the creation happen as
 * one step, so two threads cannot both build a client. All settings are applied once, at creation;
 * changing them later means changing this builder.
 */
package com.zalmevik.hitv.hicloud.http;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * One shared, thread-safe client for the cloud calls: pooled connections, 20 s timeouts, https
 * through SslSocketFactory and retries through RetryRequestHandler.
 */
public class CustomHttpClient {

	private final static int TIMEOUT = 20 * 1000;

	private static DefaultHttpClient client = null;

	public static synchronized DefaultHttpClient getHttpClient() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			// Connecting and waiting for data each give up after TIMEOUT, which is 20 000 ms.
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			// The pool allows at most 20 connections to one host and 50 in total; requests beyond
			// that wait for a free connection.
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
			ConnManagerParams.setMaxTotalConnections(params, 50);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// Expect: 100-continue is off, so a POST sends its body with the headers instead of
			// waiting for the server's go-ahead.
			HttpProtocolParams.setUseExpectContinue(params, false);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SslSocketFactory.getInstance(), 443));

			// The thread-safe connection manager is what lets this one client serve concurrent
			// calls. The same params object configures both the pool and the client.
			client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
			client.setHttpRequestRetryHandler(new RetryRequestHandler());
		}
		return client;
	}
}
