/*
 * Holds the five address parts of a moment's location as plain mutable fields.
 * Moment.getLocationString reads them through the getters and joins the ones that are not null.
 */
package com.zalmevik.hitv.mix.bean.database;

import java.io.Serializable;

/**
 * Address parts of a moment's location.
 */
public class AddressCompnent implements Serializable {
	private static final long serialVersionUID = 1L;
	String city;
	String district;
	String province;
	String street;
	/**
	 * Any part may be null. getLocationString skips null parts, so a missing district just drops
	 * out of the joined text.
	 */
	String street_number;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet_number() {
		return street_number;
	}

	public void setStreet_number(String street_number) {
		this.street_number = street_number;
	}
}
