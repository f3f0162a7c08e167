/*
 * Keeps one lazily built, process-wide DefaultHttpClient on a ThreadSafeClientConnManager, with
 * all parameters fixed once in a static block. These settings are 20 second connect and read
 * timeouts, 100 connections per route and 200 in total, HTTP/1.1, and http and https schemes on
 * ports 80 and 443. getHttpClient hands out the shared client, and getMultiHttpClient builds a new
 * client on the same manager, so both draw from one connection pool. Each client gets the retry
 * handler and redirect rules, and shutdown clears the manager and client so the next call rebuilds
 * them.
 */
package com.zalmevik.hitv.http;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.http.HttpRequestRetryHandlerImpl;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientPool {

	private static HttpParams httpParams = null;
	private static DefaultHttpClient client = null;
	private static ThreadSafeClientConnManager cm = null;
	private static SchemeRegistry schemeRegistry = null;

	/**
	 * set connect timeout.
	 */
	private final static int CONNECT_TIMEOUT = 20 * 1000;

	/**
	 * set read timeout.
	 */
	private final static int READ_TIMEOUT = 20 * 1000;

	/**
	 * set max redirect count
	 */
	private final static int MAX_REDIRECTS = 5;

	/**
	 * retry times
	 */
	public final static int RETRYTIMES = 3;
	
	static {
		// Create and initialize HTTP parameters
		httpParams = new BasicHttpParams();

		// connection timeout
		// socket timeout
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
		// The socket buffer is 8192 bytes, applied to every connection the manager opens.
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		// max connection per router
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(100);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
		// max total connections
		ConnManagerParams.setMaxTotalConnections(httpParams, 200);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(
				httpParams,
				"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83)AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		// With Expect: 100-continue off, POST bodies go out with the headers instead of waiting
		// for an interim server reply.
		HttpProtocolParams.setUseExpectContinue(httpParams, false);

		// Create and initialize scheme registry
		schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
	}

	/**
	 * Creates the manager on first use under the class lock, so every client built here shares one
	 * pool.
	 */
	private static ThreadSafeClientConnManager getCm() {
		if (cm == null) {
			synchronized (HttpClientPool.class) {
				if (cm == null) {
					cm = new ThreadSafeClientConnManager(httpParams,
							schemeRegistry);
				}
			}
		}
		return cm;
	}

	
	/**
	 * Builds the shared client on first call or after shutdown; later calls return the same
	 * instance.
	 */
	public static DefaultHttpClient getHttpClient() {
		if (null == client) {
			synchronized (HttpClientPool.class) {
				if (null == client) {
					client = new DefaultHttpClient(getCm(), httpParams);
					client.setHttpRequestRetryHandler(new HttpRequestRetryHandlerImpl());
					setClientRedirectParams(client);
				}
			}
		}
		// Every hand-out first closes pooled connections whose keep-alive has run out, so stale
		// sockets are not reused.
		cm.closeExpiredConnections(); 
		return client;
	}

	/**
	 * Each call returns a new client object, but because it uses getCm it shares the same
	 * connections and limits as getHttpClient.
	 */
	public static DefaultHttpClient getMultiHttpClient() {
		DefaultHttpClient httpclient = new DefaultHttpClient(getCm(), httpParams);

		httpclient
				.setHttpRequestRetryHandler(new HttpRequestRetryHandlerImpl());
		setClientRedirectParams(httpclient);
		HiLog.v("total clients in pool : "+getCm().getConnectionsInPool());
		cm.closeExpiredConnections();
		return httpclient;
	}

	/**
	 * Redirects are followed up to 5 hops, and a chain that revisits a URL fails instead of
	 * looping.
	 */
	private static void setClientRedirectParams(DefaultHttpClient defaultClient) {

		defaultClient.getParams().setParameter(
				ClientPNames.HANDLE_REDIRECTS, true);
		defaultClient.getParams().setIntParameter(
				ClientPNames.MAX_REDIRECTS, MAX_REDIRECTS);
		defaultClient.getParams().setParameter(
				ClientPNames.ALLOW_CIRCULAR_REDIRECTS, false);
	}

	/**
	 * Nulling both fields makes the next getHttpClient call build a new manager and client, since
	 * the old manager cannot serve requests after shutdown.
	 */
	public static void shutdown() {
		if (cm != null) {
			cm.shutdown();
			cm = null;
			client = null;
			HiLog.v("rlease all connections done !");
		}
	}

	/**
	 * Runs only when an instance of this class is collected; unlike shutdown, it leaves cm and
	 * client set.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (cm != null) {
			cm.shutdown();
			HiLog.v("rlease all connections done !");
		}
	}
}
