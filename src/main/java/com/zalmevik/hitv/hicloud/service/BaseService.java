package com.zalmevik.hitv.hicloud.service;

import android.util.Base64;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Root of the cloud services: holds the caller's HiSDKInfo and the default query part, and runs
 * the subclasses' initParameters and applyDefaults hooks on creation and on every refresh.
 */
public abstract class BaseService {

	private HiSDKInfo hiSDKInfo;
	/**
	 * Stays "" until a subclass sets it.
	 */
	private String defaultParameter = "";

	protected BaseService(HiSDKInfo hiSDKInfo) {
		// refresh runs the overridable hooks from this constructor. That happens before subclass
		// field initializers and constructor bodies have run.
		refresh(hiSDKInfo);
	}

	public HiSDKInfo getHiSDKInfo() {
		return hiSDKInfo;
	}

	/**
	 * Unlike refresh, this does not rerun the hooks.
	 */
	public void setHiSDKInfo(HiSDKInfo hiSDKInfo) {
		this.hiSDKInfo = hiSDKInfo;
	}

	/**
	 * Takes the given info and fills its defaults again.
	 */
	public void refresh(HiSDKInfo hiSDKInfo) {
		this.hiSDKInfo = hiSDKInfo;
		// initParameters runs before applyDefaults on each refresh.
		initParameters();
		applyDefaults();
	}

	protected void initParameters() {
	}

	protected void applyDefaults() {
	}

	protected void setDefaultParameter(StringBuilder parameter) {
		defaultParameter = parameter.toString();
	}

	protected String getDefaultParameter() {
		return defaultParameter;
	}

	public String getEncode() {
		return "UTF-8";
	}

	/**
	 * Data in no known packing is returned as it came.
	 */
	protected String decompressData(String data, int encode) {
		return data;
	}

	/**
	 * Base64 text of gzip data back to its UTF-8 text; null when it cannot be unpacked.
	 */
	protected String decodeData(String data, int encode) {
		try {
			// Base64.decode throws IllegalArgumentException on bad Base64, and GZIPInputStream
			// throws IOException when the bytes are not gzip. Both cases give null.
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the data. With a non-empty buffer it never returns 0.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString(getEncode());
		} catch (IOException | IllegalArgumentException e) {
			SDKUtil.log("HiCloudSDK", "decodeData failed: " + e);
			return null;
		}
	}
}
