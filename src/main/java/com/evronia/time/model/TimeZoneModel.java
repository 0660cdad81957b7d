package com.evronia.time.model;

/**
 * A time zone offered at sign-up. Despite the names, countryID and countryName hold the time
 * zone's id and name; countryCode is the country it belongs to.
 */
public class TimeZoneModel {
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
