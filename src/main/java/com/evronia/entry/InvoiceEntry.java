/*
 * Plain mutable holder for one invoice: its header details, client, dates, totals and status, plus
 * a list of line items and a list of charges. Every scalar, amounts and dates included, is kept as
 * a String, so any parsing or arithmetic happens in the code that reads these values. Nothing is
 * set at construction, so each getter returns null until its setter has been called. The two list
 * getters hand back the same ArrayList that was set, so changes a caller makes to it show up in
 * this object.
 */
package com.evronia.entry;

import java.util.ArrayList;

public class InvoiceEntry {
	private String	invoiceTitle;
	private String	invoiceNumber;
	private String	invoiceScheduleDate;
	private String	invoiceDuedate;
	/**
	 * currenyId and currency are separate fields, and setting one does not touch the other.
	 */
	private String	currenyId;
	private String clientId;
	private String	clientName;
	private String	clientAddress;
	private String poNumber;
	/**
	 * totalDiscount, totalPaid, netBalence, lateFee, totalTax and outstanding are independent
	 * strings. None is derived from another or from the item list, so changing the items leaves
	 * them as they were.
	 */
	private String totalDiscount;
	private String invoiceStatus;
	private String totalPaid;
	private String date;
	private String currency;
	private String paymentTerm;
	private String netBalence;
	private String lateFee;
	private String totalTax;
	private String notes;
	private String outstanding;
	private String terms;
	/**
	 * lateFeeId is held apart from lateFee, and the class never links the two.
	 */
	private String lateFeeId;
	
	
	/**
	 * Both lists start null, so callers must call the setter first or check for null before
	 * iterating.
	 */
	private ArrayList<InvoiceItemEntry> invoiceItemEntry;
	private ArrayList<ChargeEntry> chargeEntry;

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getInvoiceScheduleDate() {
		return invoiceScheduleDate;
	}

	public void setInvoiceScheduleDate(String invoiceScheduleDate) {
		this.invoiceScheduleDate = invoiceScheduleDate;
	}

	public String getInvoiceDuedate() {
		return invoiceDuedate;
	}

	public void setInvoiceDuedate(String invoiceDuedate) {
		this.invoiceDuedate = invoiceDuedate;
	}


	public String getCurrenyId() {
		return currenyId;
	}

	public void setCurrenyId(String currenyId) {
		this.currenyId = currenyId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientAddress() {
		return clientAddress;
	}

	public void setClientAddress(String clientAddress) {
		this.clientAddress = clientAddress;
	}

	public String getTotalDiscount() {
		return totalDiscount;
	}

	public void setTotalDiscount(String totalDiscount) {
		this.totalDiscount = totalDiscount;
	}
	public String getTerms() {
		return terms;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	public String getLateFeeId() {
		return lateFeeId;
	}

	public void setLateFeeId(String lateFeeId) {
		this.lateFeeId = lateFeeId;
	}

	public String getPoNumber() {
		return poNumber;
	}

	public void setPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}

	public String getTotalPaid() {
		return totalPaid;
	}

	public void setTotalPaid(String totalPaid) {
		this.totalPaid = totalPaid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPaymentTerm() {
		return paymentTerm;
	}

	public void setPaymentTerm(String paymentTerm) {
		this.paymentTerm = paymentTerm;
	}

	public String getInvoiceStatus() {
		return invoiceStatus;
	}

	public void setInvoiceStatus(String invoiceStatus) {
		this.invoiceStatus = invoiceStatus;
	}

	public String getNetBalence() {
		return netBalence;
	}

	public void setNetBalence(String netBalence) {
		this.netBalence = netBalence;
	}

	public String getLateFee() {
		return lateFee;
	}

	public void setLateFee(String lateFee) {
		this.lateFee = lateFee;
	}

	public String getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(String totalTax) {
		this.totalTax = totalTax;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getOutstanding() {
		return outstanding;
	}

	public void setOutstanding(String outstanding) {
		this.outstanding = outstanding;
	}

	public ArrayList<InvoiceItemEntry> getInvoiceItemEntry() {
		return invoiceItemEntry;
	}

	public void setInvoiceItemEntry(ArrayList<InvoiceItemEntry> invoiceItemEntry) {
		this.invoiceItemEntry = invoiceItemEntry;
	}

	public ArrayList<ChargeEntry> getChargeEntry() {
		return chargeEntry;
	}

	public void setChargeEntry(ArrayList<ChargeEntry> chargeEntry) {
		this.chargeEntry = chargeEntry;
	}
	
}
