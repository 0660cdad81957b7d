package com.evronia.common.model;

/**
 * A date format offered at sign-up: the title is shown, the value is sent.
 */
public class DateFormatModel {
	String title;
	String value;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
