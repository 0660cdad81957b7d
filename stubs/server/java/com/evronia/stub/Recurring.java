/*
 * The stub API server's recurring invoices: the profile form's lists, profile create, update,
 * list, preview, status (start, stop, archive, delete), mail and PDF, and the invoices a profile
 * has made. An active profile makes its invoices into the "invoices" table as a recurring invoice
 * does: one on its start date, then one every frequency, until it has made its occurrences; each
 * when its day has come (checked whenever a recurring method is called). Profiles are kept in the
 * reply shape that the app reads.
 */
package com.evronia.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

class Recurring {

	static void register(StubServer server) {
		Store store = server.store;
		server.method("listCreateRecurringFieldsData", c -> fields(store, c));
		server.method("listRecurring", c -> list(store, c));
		server.method("getRecurring", c -> get(store, c));
		server.method("getRecurringInvoiceHistory", c -> history(store, c));
		server.method("createRecurringBase", c -> save(store, c, null));
		server.method("updateRecurringBase", c -> save(store, c, c.get("recurring_id")));
		server.method("updateInvoiceRecurringStatus", c -> changeStatus(store, c));
		server.method("sendRecurringInvoiceById", c -> send(store, c));
		server.method("viewRecurringPDF", c -> pdf(store, c));
	}

	/** The invoice form's lists with recurring_no for the numbers, and the countries, card types
	 * and auto-bill gateways of the auto-billing screen. */
	private static JSONObject fields(Store store, StubServer.Call c) throws JSONException {
		JSONObject reply = Invoices.fields(store, c);
		reply.remove("invoice_no");
		reply.remove("estimate_no");
		reply.put("recurring_no", Invoices.nextNumber(store.table(c.account, "recurring"), "REC-"));
		JSONArray countries = new JSONArray();
		for (JSONObject country : Invoices.each(store.lists.getJSONArray("CountryList"))) {
			countries.put(new JSONObject().put("id", country.getString("id"))
					.put("CountryName", country.getString("name")).put("CountryCode", country.getString("countryCode")));
		}
		reply.put("countryList", countries);
		reply.put("CreditCardType", store.lists.getJSONArray("CreditCardTypeList"));
		JSONArray gateways = new JSONArray();
		for (JSONObject gateway : Invoices.each(store.lists.getJSONArray("PaymentGatewayList"))) {
			gateways.put(new JSONObject().put("fkPaymentGatewayID", gateway.getString("id"))
					.put("PaymentGatewayMethod", gateway.getString("PaymentGatewayName")));
		}
		reply.put("AutoBillPaymentGateways", gateways);
		return reply;
	}

	/** One page, newest first, of the profiles not archived; with a search or filter, every match
	 * on page 1 (the app asks no further page then). */
	private static JSONObject list(Store store, StubServer.Call c) throws JSONException {
		produce(store, c.account);
		String autoBilled = c.get("auto_billed");
		String occurence = c.get("occurence").trim();
		String frequency = c.get("frequency");
		boolean filtered = !(c.get("search") + c.get("number") + autoBilled + (c.json.isNull("client_id") ? "" : c.get("client_id"))
				+ c.get("from_date") + c.get("to_date") + occurence + frequency).isEmpty();
		List<JSONObject> matches = new ArrayList<>();
		List<JSONObject> profiles = store.table(c.account, "recurring");
		for (int i = profiles.size() - 1; i >= 0; i--) {
			JSONObject profile = profiles.get(i);
			if (!profile.getBoolean("archived")
					&& Estimates.matches(c, profile, Invoices.client(store, c.account, profile), "recurring_title")
					&& (autoBilled.isEmpty() || autoBilled.equalsIgnoreCase(profile.getString("IsAutoBilled")))
					&& (occurence.isEmpty() || occurence.equals(profile.getString("occurence")))
					&& (frequency.isEmpty() || frequency.equalsIgnoreCase(profile.getString("frequency")))) {
				matches.add(profile);
			}
		}
		if (matches.isEmpty()) {
			return Store.reply("204", "No record found.");
		}
		int size = Invoices.PAGE_SIZE;
		int page = Math.max(1, c.json.optInt("page", 1));
		int first = filtered || !c.json.has("page") ? 0 : (page - 1) * size;
		int last = filtered || !c.json.has("page") ? matches.size() : Math.min(matches.size(), first + size);
		JSONArray rows = new JSONArray();
		for (JSONObject profile : matches.subList(Math.min(first, last), last)) {
			JSONObject row = new JSONObject();
			row.put("client", new JSONObject().put("client_id", profile.getString("client_id"))
					.put("organization", Invoices.organization(Invoices.client(store, c.account, profile))));
			for (String key : new String[] {"recurring_id", "number", "total_sent", "occurence", "frequency", "currency",
					"IsAutoBilled", "recurring_status"}) {
				row.put(key, profile.getString(key));
			}
			row.put("TotalAmount", profile.getString("net_balance"));
			row.put("date", profile.getString("date") + " 00:00:00");
			rows.put(row);
		}
		int pages = filtered || !c.json.has("page") ? 1 : (matches.size() + size - 1) / size;
		return Store.reply("200", null).put("recurrings", new JSONObject()
				.put("total_pages", String.valueOf(pages)).put("recurring", rows));
	}

	/** The profile as the preview and the editor read it; the charges under both keys the app
	 * reads (additional_charges and additional_charge). */
	private static JSONObject get(Store store, StubServer.Call c) throws JSONException {
		produce(store, c.account);
		JSONObject profile = find(store, c.account, c.get("recurring_id"));
		if (profile == null) {
			return Store.reply("201", "Recurring not found.");
		}
		JSONObject client = Invoices.client(store, c.account, profile);
		JSONObject reply = new JSONObject(profile.toString());
		String address = profile.getString("client_address");
		reply.put("client", new JSONObject().put("client_id", profile.getString("client_id"))
				.put("client_name", Invoices.organization(client))
				.put("address", address.isEmpty() ? client.optString("address") : address));
		reply.put("additional_charge", reply.getJSONObject("additional_charges"));
		return Store.reply("200", null).put("recurring", reply);
	}

	/** The invoices the profile has made. */
	private static JSONObject history(Store store, StubServer.Call c) throws JSONException {
		produce(store, c.account);
		JSONObject profile = find(store, c.account, c.get("recurring_id"));
		if (profile == null) {
			return Store.reply("201", "Recurring not found.");
		}
		JSONArray rows = new JSONArray();
		for (JSONObject invoice : invoices(store, c.account, profile)) {
			Invoices.totals(store, c.account, invoice);
			rows.put(new JSONObject().put("invoice_id", invoice.getString("invoice_id"))
					.put("user_client_id", invoice.getString("client_id"))
					.put("invoice_number", invoice.getString("number"))
					.put("invoice_sender_status", invoice.getString("invoice_status"))
					.put("invoice_date", invoice.getString("date") + " 00:00:00")
					.put("user_client_currency", invoice.getString("currency"))
					.put("invoice_total", invoice.getString("net_balance"))
					.put("invoice_record_status", invoice.getBoolean("archived") ? "Archived" : "Active"));
		}
		if (rows.length() == 0) {
			return Store.reply("204", "This recurring has made no invoice yet.");
		}
		return Store.reply("200", null).put("recurring", new JSONObject().put("invoice", rows));
	}

	/**
	 * createRecurringBase (id null) or updateRecurringBase: checks the form (as Estimates.copyForm,
	 * plus the late fee with its day-after, the occurrences and the frequency), keeps the profile,
	 * and makes the invoices whose day has come. send 1 mails each invoice the profile makes.
	 */
	private static JSONObject save(Store store, StubServer.Call c, String id) throws Exception {
		JSONObject profile = null;
		if (id != null && (profile = find(store, c.account, id)) == null) {
			return Store.reply("201", "Recurring not found.");
		}
		boolean mail = "1".equals(c.get("send"));
		JSONObject edited = new JSONObject(profile == null ? "{}" : profile.toString());
		String refused = Estimates.copyForm(store, c, edited, profile, "recurring", "Recurring", "recurring_title", mail);
		String lateFee = c.get("late_fee");
		String dayAfter = c.get("late_fee_day_after").trim();
		String occurence = c.get("occurence").trim();
		String frequency = c.get("frequency");
		if (refused == null && lateFee.isEmpty() != dayAfter.isEmpty()) {
			refused = "Late fee and Late fee Day after are inter-dependent.\nPlease enter both or none.";
		} else if (refused == null && !lateFee.isEmpty() && store.listEntry("LateFeeList", "id", lateFee) == null) {
			refused = "Unknown late fee.";
		} else if (refused == null && !dayAfter.isEmpty() && !dayAfter.matches("\\d{1,4}")) {
			refused = "Late fee Day after must be a number of days.";
		} else if (refused == null && !occurence.matches("0*[1-9]\\d{0,3}")) {
			refused = "Please enter occurrences (a whole number, at least 1).";
		} else if (refused == null && !frequency.isEmpty() && period(frequency) == null) {
			refused = "Unknown frequency " + frequency + ".";
		}
		if (refused != null) {
			return Store.reply("201", refused);
		}
		edited.put("payment_term", c.get("payment_term"));
		edited.put("late_fee_id", lateFee);
		edited.put("RecurringProfileLateFeeDayAfter", dayAfter.isEmpty() ? "" : String.valueOf(Integer.parseInt(dayAfter)));
		edited.put("occurence", String.valueOf(Integer.parseInt(occurence)));
		edited.put("frequency", frequency);
		edited.put("IsPartialPayment", c.get("isPartialPayment").equals("N") ? "N" : "Y");
		JSONArray gateways = new JSONArray();
		JSONArray ids = c.json.optJSONArray("payment_gateway_ids");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			gateways.put(ids.getString(i));
		}
		edited.put("payment_method", gateways);
		JSONObject autobillIn = c.json.optJSONObject("autobill");
		String button = autobillIn == null ? "" : autobillIn.optString("selectedButton");
		JSONObject autobill = new JSONObject().put("selectedButton", button)
				.put("payment_gateway", autobillIn == null ? "" : autobillIn.optString("payment_gateway"))
				.put("CreditCardFilledByUser", button.equals("btnMeFill") ? "Y" : "N");
		if (autobillIn != null && autobillIn.optJSONObject("credit_card") != null) {
			autobill.put("credit_card", autobillIn.getJSONObject("credit_card"));
		}
		edited.put("autobill", new JSONArray().put(autobill));
		edited.put("IsAutoBilled", button.isEmpty() ? "N" : "Y");
		edited.put("mail_invoices", mail);
		if (profile == null) {
			edited.put("recurring_id", store.nextId(c.account));
			edited.put("recurring_status", "ACTIVE");
			edited.put("archived", false);
			edited.put("total_sent", "0");
		}
		Estimates.totals(store, c.account, edited, "RecurringProfile");
		List<JSONObject> profiles = store.table(c.account, "recurring");
		if (profile == null) {
			profiles.add(edited);
		} else {
			profiles.set(profiles.indexOf(profile), edited);
		}
		produce(store, c.account);
		return Store.reply("200", mail ? "Recurring has been saved; its invoices are mailed to "
				+ Invoices.client(store, c.account, edited).getString("email") + "." : "Recurring has been saved successfully.")
				.put("recurring_id", edited.getString("recurring_id"));
	}

	/** "1 Week", "3 Month", "2 Year" ...; null for anything else. */
	private static Period period(String frequency) {
		if (!frequency.matches("[1-9]\\d? (Week|Month|Year)")) {
			return null;
		}
		int n = Integer.parseInt(frequency.substring(0, frequency.indexOf(' ')));
		return frequency.endsWith("Week") ? Period.ofWeeks(n) : frequency.endsWith("Month") ? Period.ofMonths(n) : Period.ofYears(n);
	}

	/** Makes every invoice whose day has come for the active profiles: the n-th (from 0) falls
	 * on the start date plus n periods; with no frequency there is one. */
	static void produce(Store store, Store.Account account) throws JSONException {
		for (JSONObject profile : store.table(account, "recurring")) {
			List<JSONObject> made = invoices(store, account, profile);
			int count = made.size();
			if (profile.getString("recurring_status").equals("ACTIVE") && !profile.getBoolean("archived")) {
				Period period = period(profile.getString("frequency"));
				int limit = period == null ? 1 : Integer.parseInt(profile.getString("occurence"));
				LocalDate start = LocalDate.parse(profile.getString("date"));
				for (; count < limit; count++) {
					LocalDate day = period == null ? start : start.plus(period.multipliedBy(count));
					if (day.isAfter(LocalDate.now())) {
						break;
					}
					makeInvoice(store, account, profile, day);
				}
			}
			profile.put("total_sent", String.valueOf(count));
		}
	}

	/** One invoice of the profile, dated day; due the late fee's day-after days later. */
	private static void makeInvoice(Store store, Store.Account account, JSONObject profile, LocalDate day) throws JSONException {
		JSONObject source = new JSONObject(profile.toString());
		List<JSONObject> invoices = store.table(account, "invoices");
		JSONObject invoice = new JSONObject();
		invoice.put("invoice_id", store.nextId(account));
		invoice.put("recurring_id", source.getString("recurring_id"));
		invoice.put("invoice_type", "Recurring");
		invoice.put("number", Invoices.nextNumber(invoices, "INV-"));
		invoice.put("invoice_title", source.getString("recurring_title"));
		for (String key : new String[] {"client_id", "client_address", "po_number", "notes", "terms", "payment_term",
				"late_fee_id", "IsPartialPayment", "payment_method", "additional_charges", "taxes", "currency"}) {
			invoice.put(key, source.get(key));
		}
		invoice.put("date", day.toString());
		String after = source.getString("RecurringProfileLateFeeDayAfter");
		invoice.put("invoice_due_date", after.isEmpty() ? "0000-00-00" : day.plusDays(Integer.parseInt(after)).toString());
		invoice.put("invoice_schedule_date", "0000-00-00");
		invoice.put("InvoiceWiseDiscountType", source.getString("RecurringProfileWiseDiscountType"));
		invoice.put("InvoiceWiseDiscountValue", source.getString("RecurringProfileWiseDiscountValue"));
		JSONArray items = source.getJSONObject("items").getJSONArray("item");
		for (JSONObject item : Invoices.each(items)) {
			item.put("item_id", store.nextId(account));
		}
		invoice.put("items", new JSONObject().put("item", items));
		invoice.put("status", "Draft");
		invoice.put("archived", false);
		Invoices.totals(store, account, invoice);
		invoices.add(invoice);
		JSONObject client = Invoices.client(store, account, invoice);
		if (source.getBoolean("mail_invoices") && !client.optString("email").isEmpty()) {
			Invoices.mailInvoice(store, account, invoice, client);
		}
	}

	/** The profile's invoices, oldest first. */
	private static List<JSONObject> invoices(Store store, Store.Account account, JSONObject profile) throws JSONException {
		List<JSONObject> invoices = new ArrayList<>();
		for (JSONObject invoice : store.table(account, "invoices")) {
			if (invoice.optString("recurring_id").equals(profile.getString("recurring_id"))) {
				invoices.add(invoice);
			}
		}
		return invoices;
	}

	/** type Active or Stop starts or stops the profiles (recurring_id is an array), Archived hides
	 * them from the list, Delete removes them (the invoices they made stay). */
	private static JSONObject changeStatus(Store store, StubServer.Call c) throws JSONException {
		JSONObject change = c.json.getJSONObject("updateInvoiceRecurringStatus");
		JSONArray ids = change.optJSONArray("recurring_id");
		String type = change.optString("type");
		List<JSONObject> profiles = new ArrayList<>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject profile = find(store, c.account, ids.getString(i));
			if (profile == null) {
				return Store.reply("201", "Recurring not found.");
			}
			profiles.add(profile);
		}
		if (profiles.isEmpty()) {
			return Store.reply("201", "Please select a recurring.");
		}
		if (!type.matches("Active|Stop|Archived|Delete")) {
			return Store.reply("201", "Unknown recurring status " + type + ".");
		}
		for (JSONObject profile : profiles) {
			if (type.equals("Delete")) {
				store.table(c.account, "recurring").remove(profile);
			} else if (type.equals("Archived")) {
				profile.put("archived", true);
			} else {
				profile.put("recurring_status", type.equals("Active") ? "ACTIVE" : "STOP");
			}
		}
		produce(store, c.account);
		return Store.reply("200", "Recurring " + (type.equals("Active") ? "started" : type.equals("Stop") ? "stopped"
				: type.equals("Archived") ? "archived" : "deleted") + " successfully.");
	}

	/** Mails the latest invoice the profile has made to its client. */
	private static JSONObject send(Store store, StubServer.Call c) throws JSONException {
		produce(store, c.account);
		JSONObject profile = find(store, c.account, c.json.getJSONObject("sendRecurringInvoiceById").optString("recurring_id"));
		if (profile == null) {
			return Store.reply("201", "Recurring not found.");
		}
		List<JSONObject> made = invoices(store, c.account, profile);
		if (made.isEmpty()) {
			return Store.reply("201", "This recurring has made no invoice yet (it starts on " + profile.getString("date") + ").");
		}
		JSONObject invoice = made.get(made.size() - 1);
		JSONObject client = Invoices.client(store, c.account, invoice);
		if (client.optString("email").isEmpty()) {
			return Store.reply("201", "The client has no email address to send the invoice to.");
		}
		Invoices.mailInvoice(store, c.account, invoice, client);
		return Store.reply("200", "Invoice " + invoice.getString("number") + " has been sent to " + client.getString("email") + ".");
	}

	private static JSONObject pdf(Store store, StubServer.Call c) throws Exception {
		produce(store, c.account);
		JSONObject profile = find(store, c.account, c.get("recurring_id"));
		if (profile == null) {
			return Store.reply("201", "Recurring not found.");
		}
		String frequency = profile.getString("frequency");
		List<String> lines = Invoices.lines(store, c.account, profile,
				"Recurring " + profile.getString("number") + "   " + profile.getString("recurring_title"),
				"Starts: " + profile.getString("date") + "   Every: " + (frequency.isEmpty() ? "once" : frequency)
				+ "   Occurrences: " + profile.getString("occurence") + "   Made: " + profile.getString("total_sent"));
		String name = "recurring-" + c.account.id + "-" + profile.getString("recurring_id") + ".pdf";
		return Store.reply("200", null).put("pdfUrl", store.serve(name, Invoices.pdf(lines)));
	}

	private static JSONObject find(Store store, Store.Account account, String id) throws JSONException {
		return store.find(account, "recurring", "recurring_id", id);
	}
}
