/*
 * Plain holder for one currency's id, name and code as strings. Only id and code have getters.
 */
package com.evronia.common.model;

/**
 * A currency offered at sign-up: id, name and currency code.
 */
public class CurrencyModel {
	String currencyID;
	String currencyName;
	String currencyCode;
	public String getCurrencyID() {
		return currencyID;
	}
	public void setCurrencyID(String currencyID) {
		this.currencyID = currencyID;
	}
	/**
	 * The name is stored but has no getter here.
	 */
	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}
	public String getCurrencyCode() {
		return currencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
}
