/*
 * Plain holder with a getter and a setter for each of its seven fields; each value is a string
 * except the feature lines, which are an array. The array is stored and returned as the same
 * reference, so changes made to it after setFeatureList, or through getFeatureList, change this
 * model.
 */
package com.evronia.subscibePlan.model;

/**
 * One subscription plan from the plan list: id, title (type), description, price, terms, currency
 * and its feature lines.
 */
public class ServiceTypeModel {
	String planId;
	String type;
	String description;
	/**
	 * The price stays as text; a caller needing a number must parse it.
	 */
	String price;
	String planTerms;
	String currency;
	String[] featureList;
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPlanTerms() {
		return planTerms;
	}
	public void setPlanTerms(String planTerms) {
		this.planTerms = planTerms;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String[] getFeatureList() {
		return featureList;
	}
	public void setFeatureList(String[] featureList) {
		this.featureList = featureList;
	}
}
