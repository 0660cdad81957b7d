/*
 * The stub API server's estimates: create, update, list, preview, delete, mail and PDF. Each
 * estimate is kept in the reply shape that the app reads, with its totals computed by
 * Invoices.totals. Converting an estimate is the app's own createInvoice.
 * The form checks and the text of the mail and PDF are shared with Recurring.
 */
package com.evronia.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Locale;

class Estimates {

	static void register(StubServer server) {
		Store store = server.store;
		server.method("listEstimate", c -> list(store, c));
		server.method("getEstimate", c -> get(store, c));
		server.method("createEstimate", c -> save(store, c, null));
		server.method("updateEstimate", c -> save(store, c, c.get("estimate_id")));
		server.method("deleteEstimate", c -> delete(store, c));
		server.method("sendEstimateMail", c -> sendMail(store, c));
		server.method("viewPDF", c -> pdf(store, c));
	}

	/** Every estimate that matches, newest first, on one page: the app always asks page 1 and has
	 * no load-more. */
	private static JSONObject list(Store store, StubServer.Call c) throws JSONException {
		String status = c.get("status");
		JSONArray rows = new JSONArray();
		List<JSONObject> estimates = store.table(c.account, "estimates");
		for (int i = estimates.size() - 1; i >= 0; i--) {
			JSONObject estimate = estimates.get(i);
			JSONObject client = Invoices.client(store, c.account, estimate);
			if (!matches(c, estimate, client, "estimate_title")
					|| !(status.isEmpty() || status.equalsIgnoreCase(estimate.getString("estimate_status")))) {
				continue;
			}
			JSONObject row = new JSONObject();
			row.put("client", new JSONObject().put("client_id", estimate.getString("client_id"))
					.put("organization", Invoices.organization(client)));
			for (String key : new String[] {"estimate_id", "number", "currency", "net_balance", "estimate_status"}) {
				row.put(key, estimate.getString(key));
			}
			row.put("date", estimate.getString("date") + " 00:00:00");
			rows.put(row);
		}
		if (rows.length() == 0) {
			return Store.reply("204", "No record found.");
		}
		JSONObject list = new JSONObject();
		list.put("@attributes", new JSONObject().put("total_pages", "1"));
		list.put("estimate", rows);
		return Store.reply("200", null).put("estimates", list);
	}

	/** The list filters shared by estimates and recurring profiles: search (number, title, PO,
	 * client), number, client_id, from_date and to_date ("" = any). */
	static boolean matches(StubServer.Call c, JSONObject record, JSONObject client, String titleKey) throws JSONException {
		String text = (record.getString("number") + " " + record.getString(titleKey) + " "
				+ record.getString("po_number") + " " + client.optString("organization") + " "
				+ client.optString("name")).toLowerCase(Locale.US);
		String date = record.getString("date");
		String clientId = c.json.isNull("client_id") ? "" : c.get("client_id");
		return text.contains(c.get("search").toLowerCase(Locale.US))
				&& record.getString("number").toLowerCase(Locale.US).contains(c.get("number").toLowerCase(Locale.US))
				&& (clientId.isEmpty() || clientId.equals(record.getString("client_id")))
				&& (c.get("from_date").isEmpty() || date.compareTo(c.get("from_date")) >= 0)
				&& (c.get("to_date").isEmpty() || date.compareTo(c.get("to_date")) <= 0);
	}

	private static JSONObject get(Store store, StubServer.Call c) throws JSONException {
		JSONObject estimate = find(store, c.account, c.get("estimate_id"));
		if (estimate == null) {
			return Store.reply("201", "Estimate not found.");
		}
		JSONObject client = Invoices.client(store, c.account, estimate);
		JSONObject reply = new JSONObject(estimate.toString());
		String address = estimate.getString("client_address");
		reply.put("client", new JSONObject().put("client_id", estimate.getString("client_id"))
				.put("organization", Invoices.organization(client))
				.put("address", address.isEmpty() ? client.optString("address") : address));
		return Store.reply("200", null).put("estimate", reply);
	}

	/** createEstimate (id null) or updateEstimate; mails the estimate when send_mail is 1. */
	private static JSONObject save(Store store, StubServer.Call c, String id) throws Exception {
		JSONObject estimate = null;
		if (id != null && (estimate = find(store, c.account, id)) == null) {
			return Store.reply("201", "Estimate not found.");
		}
		boolean mail = "1".equals(c.get("send_mail"));
		JSONObject edited = new JSONObject(estimate == null ? "{}" : estimate.toString());
		String refused = copyForm(store, c, edited, estimate, "estimates", "Estimate", "estimate_title", mail);
		if (refused != null) {
			return Store.reply("201", refused);
		}
		edited.put("estimate_schedule", c.get("schedule_date").isEmpty() ? "0000-00-00" : c.get("schedule_date"));
		if (estimate == null) {
			edited.put("estimate_id", store.nextId(c.account));
			edited.put("estimate_status", "Draft");
		}
		totals(store, c.account, edited, "Estimate");
		List<JSONObject> estimates = store.table(c.account, "estimates");
		if (estimate == null) {
			estimates.add(edited);
		} else {
			estimates.set(estimates.indexOf(estimate), edited);
		}
		if (mail) {
			mailEstimate(store, c.account, edited);
		}
		return Store.reply("200", mail ? "Estimate has been sent successfully." : "Estimate has been saved successfully.")
				.put("estimate_id", edited.getString("estimate_id"));
	}

	/**
	 * Checks the fields that estimates and recurring profiles share and copies them into edited
	 * (old is the record being updated, null for a new one): client, number (unique in the table),
	 * title, PO, date, notes, terms, the discount ("<Kind>WiseDiscountType/Value"), items, the
	 * additional charges and the taxes on total. Returns the message to refuse with, or null.
	 */
	static String copyForm(Store store, StubServer.Call c, JSONObject edited, JSONObject old, String table,
			String kind, String titleKey, boolean mail) throws JSONException {
		JSONObject request = c.json;
		JSONObject clientIn = request.optJSONObject("client");
		String clientId = clientIn == null ? "" : clientIn.optString("client_id");
		JSONObject client = store.find(c.account, "clients", "client_id", clientId);
		JSONObject itemsIn = request.optJSONObject("items");
		JSONArray items = itemsIn == null ? null : itemsIn.optJSONArray("item");
		String number = c.get("number").trim();
		if (client == null) {
			return "Please select client.";
		}
		try {
			LocalDate.parse(c.get("date"));
		} catch (DateTimeParseException e) {
			return "Please select date.";
		}
		if (items == null || items.length() == 0) {
			return "Please add at least one item.";
		}
		if (number.isEmpty()) {
			return "Please enter " + kind + " #.";
		}
		for (JSONObject other : store.table(c.account, table)) {
			if (other != old && other.getString("number").equalsIgnoreCase(number)) {
				return kind + " # " + number + " already exists.";
			}
		}
		if (mail && client.optString("email").isEmpty()) {
			return "The client has no email address to send the " + kind.toLowerCase(Locale.US) + " to.";
		}
		String prefix = kind.equals("Recurring") ? "RecurringProfile" : kind;
		edited.put("client_id", clientId);
		edited.put("client_address", clientIn.optString("address"));
		edited.put("number", number);
		edited.put(titleKey, c.get(titleKey));
		for (String key : new String[] {"po_number", "date", "notes", "terms"}) {
			edited.put(key, c.get(key));
		}
		JSONObject discount = request.optJSONObject("discount");
		String discountValue = discount == null ? "" : discount.optString("amount").replace(",", "");
		edited.put(prefix + "WiseDiscountType", discount == null ? "Fixed" : discount.optString("type", "Fixed"));
		edited.put(prefix + "WiseDiscountValue", Invoices.num(discountValue) == 0 ? "" : discountValue);
		edited.put("items", new JSONObject().put("item", Invoices.items(store, c.account, items)));
		JSONArray charges = new JSONArray();
		JSONObject chargesIn = request.optJSONObject("additional_charges");
		for (JSONObject charge : Invoices.each(chargesIn == null ? null : chargesIn.optJSONArray("additional_charge"))) {
			if (!charge.optString("name").trim().isEmpty()) {
				charges.put(new JSONObject().put("name", charge.getString("name"))
						.put("type", charge.optString("type").equalsIgnoreCase("Fixed") ? "Fixed" : "Percent")
						.put("amount", Invoices.money(Invoices.num(charge.optString("amount")))));
			}
		}
		edited.put("additional_charges", new JSONObject().put("charge", charges));
		JSONArray taxes = new JSONArray();
		JSONObject taxesIn = request.optJSONObject("taxes");
		for (JSONObject tax : Invoices.each(taxesIn == null ? null : taxesIn.optJSONArray("tax"))) {
			JSONObject known = store.listEntry("TaxList", "name", tax.optString("name"));
			taxes.put(new JSONObject().put("name", tax.optString("name"))
					.put("type", known == null ? "Normal" : known.getString("type"))
					.put("amount", Invoices.plain(Invoices.num(tax.optString("amount")))));
		}
		edited.put("taxes", new JSONObject().put("tax", taxes));
		edited.put("currency", client.optString("currency").isEmpty()
				? Invoices.accountCurrency(store, c.account) : client.getString("currency"));
		return null;
	}

	/** total_tax, total_discount and net_balance as Invoices.totals computes them for an invoice
	 * with the same items, discount, charges and taxes (no payments, no late fee). */
	static void totals(Store store, Store.Account account, JSONObject record, String prefix) throws JSONException {
		JSONObject invoice = new JSONObject();
		for (String key : new String[] {"items", "additional_charges", "taxes"}) {
			invoice.put(key, record.get(key));
		}
		invoice.put("InvoiceWiseDiscountType", record.getString(prefix + "WiseDiscountType"));
		invoice.put("InvoiceWiseDiscountValue", record.getString(prefix + "WiseDiscountValue"));
		invoice.put("invoice_id", "");
		invoice.put("late_fee_id", "");
		invoice.put("invoice_due_date", "");
		Invoices.totals(store, account, invoice);
		for (String key : new String[] {"total_tax", "total_discount", "net_balance"}) {
			record.put(key, invoice.getString(key));
		}
	}

	private static JSONObject delete(Store store, StubServer.Call c) throws JSONException {
		JSONObject estimate = find(store, c.account, c.get("estimate_id"));
		if (estimate == null) {
			return Store.reply("201", "Estimate not found.");
		}
		store.table(c.account, "estimates").remove(estimate);
		return Store.reply("200", "Estimate deleted successfully.");
	}

	private static JSONObject sendMail(Store store, StubServer.Call c) throws JSONException {
		JSONObject estimate = find(store, c.account, c.get("estimate_id"));
		if (estimate == null) {
			return Store.reply("201", "Estimate not found.");
		}
		JSONObject client = Invoices.client(store, c.account, estimate);
		if (client.optString("email").isEmpty()) {
			return Store.reply("201", "The client has no email address to send the estimate to.");
		}
		mailEstimate(store, c.account, estimate);
		return Store.reply("200", "Estimate " + estimate.getString("number") + " has been sent to " + client.getString("email") + ".");
	}

	/** Mails the estimate to its client (the outbox); a Draft becomes Sent. */
	private static void mailEstimate(Store store, Store.Account account, JSONObject estimate) throws JSONException {
		if (estimate.getString("estimate_status").equals("Draft")) {
			estimate.put("estimate_status", "Sent");
		}
		store.mail(Invoices.client(store, account, estimate).getString("email"), "Estimate " + estimate.getString("number"),
				String.join("\n", lines(store, account, estimate)));
	}

	private static JSONObject pdf(Store store, StubServer.Call c) throws Exception {
		JSONObject estimate = find(store, c.account, c.get("estimate_id"));
		if (estimate == null) {
			return Store.reply("201", "Estimate not found.");
		}
		String name = "estimate-" + c.account.id + "-" + estimate.getString("estimate_id") + ".pdf";
		return Store.reply("200", null).put("pdfUrl", store.serve(name, Invoices.pdf(lines(store, c.account, estimate))));
	}

	private static List<String> lines(Store store, Store.Account account, JSONObject estimate) throws JSONException {
		String schedule = estimate.getString("estimate_schedule");
		return Invoices.lines(store, account, estimate, "Estimate " + estimate.getString("number") + "   " + estimate.getString("estimate_title"),
				"Date: " + estimate.getString("date") + "   Schedule: " + (schedule.startsWith("0000") ? "None" : schedule));
	}

	private static JSONObject find(Store store, Store.Account account, String id) throws JSONException {
		return store.find(account, "estimates", "estimate_id", id);
	}
}
