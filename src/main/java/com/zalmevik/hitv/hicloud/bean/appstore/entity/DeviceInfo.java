/*
 * Holds device identifiers as strings: device id, MAC, serial, model, IMEI, IMSI and Android id.
 * Each getter turns a null or empty field into "" and writes that back, so no getter returns null,
 * while setters store whatever they are given, null included.
 */
package com.zalmevik.hitv.hicloud.bean.appstore.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 設備信息
 * 
 */
public class DeviceInfo implements Serializable{
	private String deviceId;
	private String mac;
	private String serial;
	private String model;
	private String imei;
	private String imsi;
	private String androidid;
	
	public String getDeviceId() {
		// TextUtils.isEmpty is true for null and for length 0, so only those two cases are
		// replaced; a blank string such as " " is returned unchanged.
		if(TextUtils.isEmpty(deviceId)){
			deviceId="";
		}
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getMac() {
		if(TextUtils.isEmpty(mac)){
			mac="";
		}
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getImei() {
		if(TextUtils.isEmpty(imei)){
			imei="";
		}
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getImsi() {
		if(TextUtils.isEmpty(imsi)){
			imsi="";
		}
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getAndroidid() {
		if(TextUtils.isEmpty(androidid)){
			androidid="";
		}
		return androidid;
	}
	public void setAndroidid(String androidid) {
		this.androidid = androidid;
	}
	public String getSerial() {
		if(TextUtils.isEmpty(serial)){
			serial="";
		}
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public String getModel() {
		if(TextUtils.isEmpty(model)){
			model="";
		}
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}


}
