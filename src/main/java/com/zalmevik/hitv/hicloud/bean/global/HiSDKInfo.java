/*
 * Plain mutable holder with a getter and setter per value. It is neither Serializable nor
 * synchronized, so an instance shared across threads should be fully set before any request reads
 * it.
 */
package com.zalmevik.hitv.hicloud.bean.global;

import java.util.Map;

/**
 * Settings every cloud service call is built from: host, path prefix, token and the common query
 * values. Values that go into URLs unchecked start with usable defaults.
 */
public class HiSDKInfo {

	/**
	 * The host and path prefix start null and have no fallback, so they must be set before use.
	 */
	private String domainName;
	private String prefix;
	private String token;
	/**
	 * The defaults are version "1.0", language "0", time zone "8" and format "0". Each is a string
	 * and changes only through its setter, except format, which has no setter.
	 */
	private String version = "1.0";
	private String languageId = "0";
	/**
	 * osVersion, osType and tvMode start null; unlike their neighbours they get no default.
	 */
	private String osVersion;
	private String osType;
	private String tvMode;
	private String timeZone = "8";
	/**
	 * countryCode, zipCode, filterFlag and machineType start as empty strings and have no setter
	 * in this class, so they keep that value.
	 */
	private String countryCode = "";
	private String zipCode = "";
	private String filterFlag = "";
	private String machineType = "";
	private String format = "0";
	/**
	 * The map is stored by reference as given, so later changes to the caller's map show through
	 * this field.
	 */
	private Map<String, String> actions;

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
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

	public void setLanguageId(String languageId) {
		this.languageId = languageId;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getTvMode() {
		return tvMode;
	}

	public void setTvMode(String tvMode) {
		this.tvMode = tvMode;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getFilterFlag() {
		return filterFlag;
	}

	public String getMachineType() {
		return machineType;
	}

	public String getFormat() {
		return format;
	}

	public void setActions(Map<String, String> actions) {
		this.actions = actions;
	}
}
