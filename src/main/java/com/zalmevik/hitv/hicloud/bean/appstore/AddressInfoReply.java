/*
 * Carries one address: contact name, phone number, province, city, street text and an int type,
 * plus a result string. The result and type have setters but no getters here. The other fields are
 * plain pairs with no checks, so null or empty strings are stored as given.
 */
package com.zalmevik.hitv.hicloud.bean.appstore;

/**
 * Reply bean for one subscriber address; also used to send an address.
 */
public class AddressInfoReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	private String result;
	private String nickName;
	private String telNumber;
	private String province;
	private String city;
	private String address;
	/**
	 * Defaults to 0 until setType is called.
	 */
	private int type;
	public void setResult(String result) {
		this.result = result;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getTelNumber() {
		return telNumber;
	}
	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setType(int type) {
		this.type = type;
	}
}
