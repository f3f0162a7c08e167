/*
 * Tells the HTTP client whether to resend a request after an IOException. Handshake failures are
 * never retried, missing responses and connect timeouts are, and other I/O errors only for
 * bodiless requests.
 */
package com.zalmevik.hitv.mix.http;

import java.io.IOException;
import java.net.SocketException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.HttpContext;

/*
 * Http Request retry handler limit
 */

public class HttpRequestRetryHandlerImpl implements HttpRequestRetryHandler {

	public HttpRequestRetryHandlerImpl() {
		super();
	}

	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext httpcontext) {
		boolean flag = false;
		// executionCount counts attempts so far: retries follow attempts 1 to 3, so a request runs
		// at most four times.
		if (executionCount <= 3) {
			if (exception instanceof NoHttpResponseException) {
				flag = true;
			} else if (exception instanceof SSLHandshakeException) {
				flag = false;
			} else if (exception instanceof ConnectTimeoutException) {
				flag = true;
			} else if (exception instanceof IOException) {
				// Requests carrying a body, such as POST and PUT, are not resent after a generic
				// I/O error.
				flag = !(httpcontext.getAttribute("http.request") instanceof HttpEntityEnclosingRequest);
			} else if (exception instanceof SocketException) {
				flag = true;
			} else {
				HttpRequest httprequest = (HttpRequest) httpcontext
						.getAttribute("http.request");
				flag = !(httprequest instanceof HttpEntityEnclosingRequest);
			}
		} else {
			flag = false;
		}
		return flag;
	}

}
