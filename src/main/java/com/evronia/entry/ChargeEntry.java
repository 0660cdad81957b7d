package com.evronia.entry;

/**
 * One additional charge or tax line of an invoice, estimate or recurring profile: name, type and
 * amount as text.
 */
public class ChargeEntry {
	private String name;
	private String type;
	private String amount;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
}
