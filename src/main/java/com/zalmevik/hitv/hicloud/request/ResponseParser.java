package com.zalmevik.hitv.hicloud.request;

import com.zalmevik.hitv.hicloud.bean.appstore.AppStoreDataReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

/**
 * Base of the app-store reply parsers: takes the reply text in content, parse() fills result
 * (and errorInfo on an error reply), getReply() hands the result out with its status.
 */
public abstract class ResponseParser {

	protected String content;
	protected String encode;
	protected AppStoreDataReply result;
	protected String text;
	protected boolean finished;
	protected boolean inItem;
	protected ErrorInfo errorInfo;

	public void setContent(String content) {
		this.content = content;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public void prepare() {
	}

	/**
	 * Sets result from content, and errorInfo as well for an error reply.
	 */
	public abstract void parse();

	/**
	 * The parsed reply with the error attached: status "0" without error, else "1".
	 */
	public AppStoreDataReply getReply() {
		// With no result nothing is set and null is returned. Status is recomputed on every call,
		// so it follows errorInfo as it is at the time of the call.
		if (result != null) {
			result.setErrorInfo(errorInfo);
			result.setStatus(errorInfo == null ? "0" : "1");
		}
		return result;
	}
}
