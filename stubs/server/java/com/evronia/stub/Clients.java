/*
 * The stub API server's clients: list, create, update, archive/delete, preview, credit, account
 * statement (PDF), client login mail, and the country and currency lists of the client form. A
 * client is kept as the fields the app sends (address, country code, currency code, ...); its
 * outstanding comes from its invoices' balances (Invoices.totals), its credit from its credits.
 */
package com.evronia.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class Clients {

	/** The fields of createClient/updateClient kept as sent. */
	private static final String[] FIELDS = {"name", "organization", "email", "work_phone", "address", "notes",
			"shipping_checkbox", "shipping_address"};

	static void register(StubServer server) {
		Store store = server.store;
		server.method("listClient", c -> list(store, c));
		server.method("getClient", c -> get(store, c));
		server.method("createClient", c -> save(store, c, null));
		server.method("updateClient", c -> save(store, c, c.get("client_id")));
		server.method("deleteClient", c -> delete(store, c));
		server.method("listCountryCurrency", c -> countryCurrency(store));
		server.method("listPaymentMethod", c -> Store.reply("200", null).put("payment_modes",
				new JSONObject().put("payment_mode", store.lists.getJSONArray("PaymentModeList"))));
		server.method("addCredit", c -> addCredit(store, c));
		server.method("clientAccountStatement", c -> statement(store, c));
		server.method("sendClientLoginInfo", c -> sendLoginInfo(store, c));
	}

	/** Every client not archived, in one page (the app asks no page). */
	private static JSONObject list(Store store, StubServer.Call c) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject client : store.table(c.account, "clients")) {
			if (client.getString("client_status").equals("Archived")) {
				continue;
			}
			JSONObject row = new JSONObject();
			for (String key : new String[] {"client_id", "fkClientUserCompanyID", "name", "organization", "address",
					"email", "currency", "country", "created_by"}) {
				row.put(key, client.getString(key));
			}
			row.put("currency_id", currencyId(store, client));
			row.put("outstanding", Invoices.money(outstanding(store, c.account, client)));
			row.put("credit_amount", Invoices.money(credit(store, c.account, client)));
			rows.put(row);
		}
		JSONObject clients = new JSONObject().put("@attributes", new JSONObject().put("total_pages", "1"));
		return Store.reply("200", null).put("clients", clients.put("client", rows));
	}

	private static JSONObject get(Store store, StubServer.Call c) throws JSONException {
		JSONObject client = store.find(c.account, "clients", "client_id", c.get("client_id"));
		if (client == null) {
			return Store.reply("201", "Client not found.");
		}
		JSONObject reply = new JSONObject(client.toString());
		reply.remove("password");
		JSONObject country = store.listEntry("CountryList", "countryCode", client.getString("country"));
		reply.put("billing_address", client.getString("address"));
		reply.put("country_id", client.getString("country"));
		reply.put("country_name", country == null ? "" : country.getString("name"));
		reply.put("currency_id", currencyId(store, client));
		reply.put("outstanding", Invoices.money(outstanding(store, c.account, client)));
		reply.put("credit", Invoices.money(credit(store, c.account, client)));
		reply.put("invoice_created", String.valueOf(invoices(store, c.account, client).size()));
		for (String key : new String[] {"city", "state", "zip_code", "payment_term", "mobile"}) {
			reply.put(key, "");
		}
		return Store.reply("200", null).put("client", reply);
	}

	/** createClient (id null) or updateClient. The login made at creation stays: updateClient's
	 * fresh username and password are not taken. */
	private static JSONObject save(Store store, StubServer.Call c, String id) throws JSONException {
		JSONObject client = null;
		if (id != null) {
			client = store.find(c.account, "clients", "client_id", id);
			if (client == null) {
				return Store.reply("201", "Client not found.");
			}
		}
		String country = c.get("country");
		JSONObject countryEntry = store.listEntry("CountryList", "countryCode", country);
		if (countryEntry == null) {
			countryEntry = store.listEntry("CountryList", "id", country);
		}
		if (c.get("name").trim().isEmpty()) {
			return Store.reply("201", "Please enter client name.");
		}
		if (c.get("organization").trim().isEmpty()) {
			return Store.reply("201", "Please enter business name.");
		}
		if (c.get("email").trim().isEmpty()) {
			return Store.reply("201", "Please enter business email.");
		}
		if (!c.get("email").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return Store.reply("201", "Invalid Email");
		}
		if (!country.isEmpty() && countryEntry == null) {
			return Store.reply("201", "Unknown country " + country + ".");
		}
		if (!c.get("currency").isEmpty() && store.listEntry("CurrencyList", "currencyCode", c.get("currency")) == null) {
			return Store.reply("201", "Unknown currency " + c.get("currency") + ".");
		}
		if (client == null) {
			client = new JSONObject();
			client.put("client_id", store.nextId(c.account));
			client.put("fkClientUserCompanyID", store.nextId(c.account));
			client.put("username", c.get("username"));
			client.put("password", c.get("password"));
			client.put("client_status", "Active");
			client.put("created_by", c.account.id);
			store.table(c.account, "clients").add(client);
		}
		for (String key : FIELDS) {
			client.put(key, c.get(key).trim());
		}
		client.put("country", countryEntry == null ? "" : countryEntry.getString("countryCode"));
		client.put("currency", c.get("currency"));
		return Store.reply("200", id == null ? "Client Successfully added." : "Client Successfully saved.")
				.put("client_id", client.getString("client_id"));
	}

	/** type "Archived" hides the client from the list; "Deleted" removes it with its credits,
	 * unless it has invoices or estimates. */
	private static JSONObject delete(Store store, StubServer.Call c) throws JSONException {
		JSONObject request = c.json.getJSONObject("deleteClient");
		JSONObject client = store.find(c.account, "clients", "client_id", request.optString("client_id"));
		if (client == null) {
			return Store.reply("201", "Client not found.");
		}
		String type = request.optString("type");
		if (type.equals("Archived")) {
			client.put("client_status", "Archived");
			return Store.reply("200", "Successfully archived.");
		}
		if (!type.equals("Deleted")) {
			return Store.reply("201", "Unknown type " + type + ".");
		}
		for (String table : new String[] {"invoices", "estimates"}) {
			if (store.find(c.account, table, "client_id", client.getString("client_id")) != null) {
				return Store.reply("201", "This client has " + table + " and can't be deleted. Archive it instead.");
			}
		}
		store.table(c.account, "clients").remove(client);
		store.table(c.account, "credits").removeAll(credits(store, c.account, client));
		return Store.reply("200", "Successfully deleted.");
	}

	private static JSONObject countryCurrency(Store store) throws JSONException {
		JSONArray countries = new JSONArray();
		for (JSONObject country : Invoices.each(store.lists.getJSONArray("CountryList"))) {
			countries.put(new JSONObject().put("id", country.getString("id"))
					.put("CountryName", country.getString("name")).put("CountryCode", country.getString("countryCode")));
		}
		JSONArray currencies = new JSONArray();
		for (JSONObject currency : Invoices.each(store.lists.getJSONArray("CurrencyList"))) {
			currencies.put(new JSONObject().put("id", currency.getString("id"))
					.put("CurrencyName", currency.getString("name")).put("CurrencyCode", currency.getString("currencyCode")));
		}
		return Store.reply("200", null).put("countryList", countries).put("currencyList", currencies);
	}

	/** Keeps a credit (a payment received on account) and mails the client if asked. */
	private static JSONObject addCredit(Store store, StubServer.Call c) throws JSONException {
		JSONObject request = c.json.optJSONObject("credit");
		JSONObject client = request == null ? null : store.find(c.account, "clients", "client_id", request.optString("client_id"));
		if (client == null) {
			return Store.reply("201", "Client not found.");
		}
		String date = date(request.optString("date"));
		String method = request.optString("method").trim();
		double amount = Invoices.num(request.optString("amount"));
		if (date == null || method.isEmpty() || request.optString("amount").trim().isEmpty()) {
			return Store.reply("201", "All * marked fields are mandatory.");
		}
		if (amount <= 0) {
			return Store.reply("201", "Please enter amount greater than 0.0");
		}
		JSONObject credit = new JSONObject();
		credit.put("credit_id", store.nextId(c.account));
		credit.put("client_id", client.getString("client_id"));
		credit.put("date", date);
		credit.put("method", method);
		credit.put("amount", Invoices.money(amount));
		credit.put("notes", request.optString("notes"));
		credit.put("comment", request.optString("comment"));
		store.table(c.account, "credits").add(credit);
		if ("1".equals(request.optString("client_notification")) && !client.getString("email").isEmpty()) {
			store.mail(client.getString("email"), "Credit received", "We received " + client.getString("currency")
					+ " " + credit.getString("amount") + " by " + method + " on " + date + ". Your credit is now "
					+ client.getString("currency") + " " + Invoices.money(credit(store, c.account, client)) + ".");
		}
		return Store.reply("200", "Payment details have been successfully updated.");
	}

	/** A PDF of the client's invoices, payments and credits dated in the period, with the balances
	 * as they are now. */
	private static JSONObject statement(Store store, StubServer.Call c) throws Exception {
		JSONObject client = store.find(c.account, "clients", "fkClientUserCompanyID", c.get("ClientUserCompanyID"));
		if (client == null) {
			return Store.reply("201", "Client not found.");
		}
		String from = date(c.get("frmDate"));
		String to = date(c.get("frmTodate"));
		if (from == null || to == null) {
			return Store.reply("201", "Please select the from and to dates.");
		}
		if (to.compareTo(from) < 0) {
			return Store.reply("201", "To date can not be less than From date.");
		}
		String currency = client.getString("currency") + " ";
		List<String> lines = new ArrayList<>();
		lines.add("Account statement   " + from + " to " + to);
		lines.add("Client: " + client.getString("organization") + " (" + client.getString("name") + ")   " + client.getString("email"));
		lines.add("");
		lines.add("Invoices");
		double invoiced = 0, paid = 0, credited = 0;
		List<String> payments = new ArrayList<>();
		for (JSONObject invoice : invoices(store, c.account, client)) {
			if (invoice.getString("date").compareTo(from) >= 0 && invoice.getString("date").compareTo(to) <= 0) {
				invoiced += Invoices.num(invoice.getString("net_balance"));
				lines.add(invoice.getString("date") + "   " + invoice.getString("number") + "   total " + invoice.getString("currency")
						+ " " + invoice.getString("net_balance") + "   balance " + invoice.getString("outstanding"));
			}
			for (JSONObject payment : Payments.of(store, c.account, invoice.getString("invoice_id"))) {
				String day = payment.getString("payment_date");
				if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
					double amount = Invoices.num(payment.getString("paid_amount")) + Invoices.num(payment.getString("latefee_amount"));
					paid += amount;
					payments.add(day + "   " + invoice.getString("number") + "   " + payment.getString("payment_method")
							+ "   " + invoice.getString("currency") + " " + Invoices.money(amount));
				}
			}
		}
		lines.add("");
		lines.add("Payments");
		lines.addAll(payments);
		lines.add("");
		lines.add("Credits");
		for (JSONObject credit : credits(store, c.account, client)) {
			if (credit.getString("date").compareTo(from) >= 0 && credit.getString("date").compareTo(to) <= 0) {
				credited += Invoices.num(credit.getString("amount"));
				lines.add(credit.getString("date") + "   " + credit.getString("method") + "   " + currency
						+ credit.getString("amount") + "   " + credit.getString("notes"));
			}
		}
		lines.add("");
		lines.add("Invoiced in the period: " + currency + Invoices.money(invoiced));
		lines.add("Paid in the period: " + currency + Invoices.money(paid));
		lines.add("Credit added in the period: " + currency + Invoices.money(credited));
		lines.add("Outstanding now: " + currency + Invoices.money(outstanding(store, c.account, client)));
		lines.add("Credit now: " + currency + Invoices.money(credit(store, c.account, client)));
		String name = "statement-" + c.account.id + "-" + client.getString("client_id") + "-" + from + "-" + to + ".pdf";
		return Store.reply("200", null).put("pdfUrl", store.serve(name, Invoices.pdf(lines)));
	}

	private static JSONObject sendLoginInfo(Store store, StubServer.Call c) throws JSONException {
		JSONObject client = store.find(c.account, "clients", "fkClientUserCompanyID", c.get("ClientUserCompanyID"));
		if (client == null) {
			return Store.reply("201", "Client not found.");
		}
		if (client.getString("email").isEmpty()) {
			return Store.reply("201", "The client has no email address.");
		}
		store.mail(client.getString("email"), "Your login details", "Username: " + client.getString("username")
				+ "\nPassword: " + client.getString("password"));
		return Store.reply("200", "Login info successfully sent.");
	}

	/** The sum of the balances of the client's invoices. */
	static double outstanding(Store store, Store.Account account, JSONObject client) throws JSONException {
		double sum = 0;
		for (JSONObject invoice : invoices(store, account, client)) {
			sum += Invoices.num(invoice.getString("outstanding"));
		}
		return sum;
	}

	/** The client's invoices, their totals brought up to date. */
	private static List<JSONObject> invoices(Store store, Store.Account account, JSONObject client) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject invoice : store.table(account, "invoices")) {
			if (invoice.getString("client_id").equals(client.getString("client_id"))) {
				Invoices.totals(store, account, invoice);
				list.add(invoice);
			}
		}
		return list;
	}

	private static List<JSONObject> credits(Store store, Store.Account account, JSONObject client) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject credit : store.table(account, "credits")) {
			if (credit.getString("client_id").equals(client.getString("client_id"))) {
				list.add(credit);
			}
		}
		return list;
	}

	private static double credit(Store store, Store.Account account, JSONObject client) throws JSONException {
		double sum = 0;
		for (JSONObject credit : credits(store, account, client)) {
			sum += Invoices.num(credit.getString("amount"));
		}
		return sum;
	}

	private static String currencyId(Store store, JSONObject client) throws JSONException {
		JSONObject currency = store.listEntry("CurrencyList", "currencyCode", client.getString("currency"));
		return currency == null ? "" : currency.getString("id");
	}

	/** A "yyyy-MM-dd" date read leniently (the app may send Feb 31), as yyyy-MM-dd; null if none. */
	private static String date(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try {
			return text.matches("\\d{4}-\\d{1,2}-\\d{1,2}") ? format.format(format.parse(text)) : null;
		} catch (ParseException e) {
			return null;
		}
	}
}
