/*
 * Plain holder for one country's id, name and code, all strings, each set and read through its own
 * accessor.
 */
package com.evronia.common.model;

/**
 * A country offered at sign-up: id, name and country code.
 */
public class CountryModel {
	String countryID;
	String countryName;
	String countryCode;
	public String getCountryID() {
		return countryID;
	}
	public void setCountryID(String countryID) {
		this.countryID = countryID;
	}
	public String getCountryName() {
		return countryName;
	}
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
