/*
 * Holds fixed option lists for frequency pickers, status filters and the side menu. Each getter
 * returns the field's array itself, and each setter swaps in a new one. Every instance starts with
 * its own arrays from the field initializers, so changing an element of a returned array changes
 * it for everyone holding that instance. MenuListAdapter reads countries and flags together, so
 * those two arrays must stay paired by index.
 */
package com.evronia.common.adepter;

import com.evronia.androidapp.R;

public class SlidingMenuList {
	/**
	 * Unlike frequency_options, this list starts with "None", so the same choice sits one index
	 * higher here; for example, "Weekly" is index 1 here and index 0 there.
	 */
	private String[] frequency_types = { "None", "Weekly", "2 Weeks",
			"3 Weeks", "4 Weeks", "Monthly", "Quarterly", "Half Yearly",
			"11 Months", "Yearly", "2 Years", "3 Years" };

	/**
	 * Like status, estimate_status and estimate_sts, this list begins with "All Status" at index
	 * 0, so the real values start at index 1.
	 */
	private String[] amount_status = { "All Status", "Paid", "Invoiced",
			"Unbilled" };

	private String[] until_frequency_options = { "Forever", "End Date" };

	private String[] frequency_options_expense = { "Weekly", "2 Weeks",
			"4 Weeks", "Monthly", "2 Months", "3 Months", "6 Months", "Yearly",
			"2 Years", "3 Years" };

	private String[] frequency_options = { "Weekly", "2 Weeks", "4 Weeks",
			"Monthly", "Quarterly", "Half Yearly", "11 Months", "Yearly",
			"2 Years", "3 Years" };

	private String[] status = { "All Status", "Draft", "Sent", "Paid",
			"Disputed", "Resolved", "Partial-Paid", "Viewed", "Outstanding",
			"Auto-Failed", "Auto-Paid" };

	private String[] estimate_status = { "All Status", "Draft", "Sent",
			"Expired", "Accepted", "Rejected", "Viewed" };
	
	/**
	 * Uses single letters, while timesheet_status spells out "Yes" and "No".
	 */
	private String[] autobilled_status =  {"Y","N"};
	private String[] timesheet_status = {"Yes","No"};

	private String[] estimate_sts = { "All Status", "Active", "Archived",
			"Deleted" };

	/**
	 * Menu labels, 19 entries; MenuListAdapter shows label i with flags[i] and highlights indices
	 * 6 ("TIME TRACKING") and 11 ("TOOLS").
	 */
	private String[] countries = { "Invoices", "Estimates", "Clients",
			"Recurring", "Expenses", "Items", "TIME TRACKING", "Projects",
			"Tasks", "Timesheet", "Timer", "TOOLS", "Feedback",
			"Share Our App", "Rate Our App", "Subscribe Your Account", "Help",
			"Sign Out", "" };

	/**
	 * 19 drawables, one for each label in countries at the same index.
	 */
	private int[] flags = { R.drawable.menu_invoices,
			R.drawable.menu_estimates, R.drawable.menu_clients,
			R.drawable.menu_recurring, R.drawable.menu_expenses,
			R.drawable.menu_items, R.drawable.menu_expenses,R.drawable.menu_projects,R.drawable.menu_tasks,R.drawable.menu_timesheets,R.drawable.menu_timer,R.drawable.menu_tools,
			R.drawable.menu_feedback, R.drawable.menu_share_app,
			R.drawable.menu_rate_app, R.drawable.menu_subscribe_account,
			R.drawable.menu_help, R.drawable.menu_signout,
			R.drawable.menu_bottom };

	/**
	 * from and to pair the key "value" with the R.id.value view, one to one by index.
	 */
	private String[] from = { "value" };
	private int[] to = { R.id.value };

	public String[] getFrequency_types() {
		return frequency_types;
	}

	public void setFrequency_types(String[] frequency_types) {
		this.frequency_types = frequency_types;
	}

	public String[] getAmount_status() {
		return amount_status;
	}

	public void setAmount_status(String[] amount_status) {
		this.amount_status = amount_status;
	}

	public String[] getUntil_frequency_options() {
		return until_frequency_options;
	}

	public void setUntil_frequency_options(String[] until_frequency_options) {
		this.until_frequency_options = until_frequency_options;
	}

	public String[] getFrequency_options_expense() {
		return frequency_options_expense;
	}

	public void setFrequency_options_expense(
			String[] frequency_options_expense) {
		this.frequency_options_expense = frequency_options_expense;
	}

	public String[] getFrequency_options() {
		return frequency_options;
	}

	public void setFrequency_options(String[] frequency_options) {
		this.frequency_options = frequency_options;
	}

	public String[] getStatus() {
		return status;
	}

	public void setStatus(String[] status) {
		this.status = status;
	}

	public String[] getEstimate_status() {
		return estimate_status;
	}

	public void setEstimate_status(String[] estimate_status) {
		this.estimate_status = estimate_status;
	}

	public String[] getAutobilled_status() {
		return autobilled_status;
	}

	public void setAutobilled_status(String[] autobilled_status) {
		this.autobilled_status = autobilled_status;
	}

	public String[] getTimesheet_status() {
		return timesheet_status;
	}

	public void setTimesheet_status(String[] timesheet_status) {
		this.timesheet_status = timesheet_status;
	}

	public String[] getEstimate_sts() {
		return estimate_sts;
	}

	public void setEstimate_sts(String[] estimate_sts) {
		this.estimate_sts = estimate_sts;
	}

	public String[] getCountries() {
		return countries;
	}

	/**
	 * MenuListAdapter copies this reference in its constructor, so replacing the array later does
	 * not change an adapter already built; replace flags along with it to keep the pairing.
	 */
	public void setCountries(String[] countries) {
		this.countries = countries;
	}

	public int[] getFlags() {
		return flags;
	}

	public void setFlags(int[] flags) {
		this.flags = flags;
	}

	public String[] getFrom() {
		return from;
	}

	public void setFrom(String[] from) {
		this.from = from;
	}

	public int[] getTo() {
		return to;
	}

	public void setTo(int[] to) {
		this.to = to;
	}

}
