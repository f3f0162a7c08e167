/*
 * Holds a scanner logo and a scan result as two strings, both package-private so same-package code
 * can set them without the setters.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import java.io.Serializable;

public class AppScanInfo implements Serializable {
	private static final long serialVersionUID = 5289791931991984544L;
	String  scanerLogo;
	String scanResult;
	public String getScanerLogo() {
		return scanerLogo;
	}
	public void setScanerLogo(String scanerLogo) {
		this.scanerLogo = scanerLogo;
	}
	public String getScanResult() {
		return scanResult;
	}
	public void setScanResult(String scanResult) {
		this.scanResult = scanResult;
	}
	
}
