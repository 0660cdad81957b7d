/*
 * Stores one item line's values exactly as the setters receive them: nothing is parsed, checked or
 * converted, so a caller doing arithmetic must parse the strings itself and handle null for any
 * field never set. Only the name, description, amount, discount, discount type, unit cost and
 * quantity can be read back.
 */
package com.evronia.entry;

/**
 * One line item of an invoice, estimate or recurring profile as read from the server, kept as
 * plain strings for InvoiceItemAdapter.
 */
public class InvoiceItemEntry {
	private String itemId;
	private String itemName;
	private String type;
	private String clientName;
	private String description;
	private String amount;
	private String discount;
	private String discountType;
	private String unitCost;
	private String quantitiy;
	private String taxOnePercent;
	private String taxTwoPercent;
	private String taxTwoType;

	/**
	 * The id, type, client name and the three tax fields have setters but no getters, so other
	 * classes can write them but not read them back.
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getDiscountType() {
		return discountType;
	}
	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}
	public String getUnitCost() {
		return unitCost;
	}
	public void setUnitCost(String unitCost) {
		this.unitCost = unitCost;
	}
	/**
	 * Callers reach the quantity only through this exact accessor spelling.
	 */
	public String getQuantitiy() {
		return quantitiy;
	}
	public void setQuantitiy(String quantitiy) {
		this.quantitiy = quantitiy;
	}
	public void setTaxOnePercent(String taxOnePercent) {
		this.taxOnePercent = taxOnePercent;
	}
	public void setTaxTwoPercent(String taxTwoPercent) {
		this.taxTwoPercent = taxTwoPercent;
	}
	public void setTaxTwoType(String taxTwoType) {
		this.taxTwoType = taxTwoType;
	}
}
