package com.evronia.common.adepter;

/**
 * One payment gateway from PaymentGateway.paymentList: its id and display name.
 */
public class mItems {
	String id;
	String name;
	public String getid() {
		return id;
	}
	public void setid(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
