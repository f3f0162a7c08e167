/*
 * Callback contract through which a third party supplies the token string.
 */
package com.zalmevik.log.report;

/**
 * 提供第三方token接口
 */
public interface DataReportGetTokenInterface {
	String getToken();
	

}
