/*
 * Holds one client record as plain strings, written through setters. Only client_id and
 * organization have getters here, so the other fields are stored but not read back through this
 * class.
 */
package com.evronia.client.model;

/**
 * One client from the client list used by the list screens' client filter. Only the organization
 * (shown) and the client id (sent) are read back.
 */
public class ClientModel {
	String client_id;
	String fkClientUserCompanyID;
	String name;
	String organization;
	String address;
	String email;
	String currency;
	String currency_id;
	/**
	 * Money amounts are kept as strings, so any arithmetic on outstanding or credit_amount must
	 * parse them first.
	 */
	String outstanding;
	String credit_amount;
	String country;
	String created_by;
	/**
	 * Returns null until setClient_id has been called.
	 */
	public String getClient_id() {
		return client_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	public void setFkClientUserCompanyID(String fkClientUserCompanyID) {
		this.fkClientUserCompanyID = fkClientUserCompanyID;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrganization() {
		return organization;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setCurrency_id(String currency_id) {
		this.currency_id = currency_id;
	}
	public void setOutstanding(String outstanding) {
		this.outstanding = outstanding;
	}
	public void setCredit_amount(String credit_amount) {
		this.credit_amount = credit_amount;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}
}
