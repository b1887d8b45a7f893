package com.midero.homeschool.location.bean;

import java.io.Serializable;

/**
 * Where the device was located: province, city and the full address.
 */
public class LocationBean implements Serializable {

	private String province;

	private String city;

	private String address;

	public LocationBean(String province, String city, String address) {
		this.province = province;
		this.city = city;
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}
}
