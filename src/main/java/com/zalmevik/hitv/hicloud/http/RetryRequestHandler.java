/*
 * Retry policy for Apache HttpClient: after an I/O failure the client calls retryRequest and sends
 * the request again only if it returns true. The answer depends on the attempt count and on the
 * exception's type, and for general I/O errors also on whether the request carries a body.
 */
package com.zalmevik.hitv.hicloud.http;

import java.io.IOException;
import java.net.SocketException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * 类名：RetryRequestHandler
 * 功能描述：httpClient请求的处理类
 *
 */
public class RetryRequestHandler implements HttpRequestRetryHandler {

	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		// Starts as no retry, so an execution count of 4 or more, or an SSL handshake failure,
		// ends the request.
		boolean isRetry = false;
		// at most 3 attempts are retried
		if (executionCount <= 3) {
			// Retry if the server dropped connection on us
			if (exception instanceof NoHttpResponseException) {
				isRetry = true;
			} else if (exception instanceof SSLHandshakeException) {
				// SSL handshake exception
				isRetry = false;
			} else if (exception instanceof ConnectTimeoutException) {
				isRetry = true;
			} else if (exception instanceof IOException) {
				HttpRequest request = (HttpRequest) context
						.getAttribute(ExecutionContext.HTTP_REQUEST);
				// A request with a body, such as a POST, is not re-sent for a general I/O error; a
				// request without a body is.
				isRetry = !(request instanceof HttpEntityEnclosingRequest);
			} else if (exception instanceof SocketException) {
				isRetry = true;
			} else {
				HttpRequest request = (HttpRequest) context
						.getAttribute(ExecutionContext.HTTP_REQUEST);
				// retried whether or not the request carries an entity
				if (!(request instanceof HttpEntityEnclosingRequest)) {
					isRetry = true;
				} else {
					isRetry = true;
				}
			}
		}

		return isRetry;
	}

}
