package com.zalmevik.hitv.mix.bean.global;

/**
 * What the mix services need to reach the server: its domain (may carry :port) and the app version.
 */
public class HiMixSDKInfo {
	private String domainName;
	private String version;
	private String languageId;
	private String sdkVersion;

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLanguageId() {
		return languageId;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}
}
