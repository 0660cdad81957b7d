/*
 * The stub API server's invoices: the lists the invoice form loads, invoice create, update, list,
 * preview, status change, mail and PDF. Each invoice is kept in the reply shape that the app reads,
 * with its totals computed from the items as the app computes them; payments are in Payments.
 */
package com.evronia.stub;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class Invoices {

	static final int PAGE_SIZE = 10;

	static void register(StubServer server) {
		Store store = server.store;
		server.method("listCreateInvoiceFieldsData", c -> fields(store, c));
		server.method("listInvoice", c -> list(store, c));
		server.method("getInvoice", c -> get(store, c));
		server.method("createInvoice", c -> save(store, c, null));
		server.method("updateInvoice", c -> save(store, c, c.get("invoice_id")));
		server.method("changeInvoiceStatus", c -> changeStatus(store, c));
		server.method("sendInvoiceMail", c -> sendMail(store, c));
		server.method("viewInvoicePDF", c -> pdf(store, c));
		Payments.register(server);
	}

	/** The invoice form's lists: next numbers, products, services, taxes, charges, late fees,
	 * payment gateways and clients. */
	static JSONObject fields(Store store, StubServer.Call c) throws JSONException {
		JSONObject reply = Store.reply("200", null);
		reply.put("invoice_no", nextNumber(store.table(c.account, "invoices"), "INV-"));
		reply.put("estimate_no", nextNumber(store.table(c.account, "estimates"), "EST-"));
		reply.put("products", new JSONObject().put("product", items(store, c.account, "product")));
		reply.put("services", new JSONObject().put("service", items(store, c.account, "service")));
		reply.put("taxes", new JSONObject().put("tax", store.lists.getJSONArray("TaxList")));
		reply.put("additional_charges", new JSONObject().put("charge", store.lists.getJSONArray("AdditionalChargeList")));
		JSONArray lateFees = new JSONArray();
		for (JSONObject fee : each(store.lists.getJSONArray("LateFeeList"))) {
			lateFees.put(new JSONObject().put("id", fee.getString("id")).put("name", fee.getString("name")));
		}
		reply.put("late_fees", new JSONObject().put("late_fee", lateFees));
		reply.put("PaymentGateway", store.lists.getJSONArray("PaymentGatewayList"));
		JSONArray clients = new JSONArray();
		for (JSONObject client : store.table(c.account, "clients")) {
			if (!removed(client.optString("client_status"))) {
				JSONObject row = new JSONObject();
				for (String key : new String[] {"client_id", "name", "organization", "address", "currency"}) {
					row.put(key, client.optString(key));
				}
				clients.put(row);
			}
		}
		reply.put("clients", new JSONObject().put("client", clients));
		return reply;
	}

	/** The products or services not archived or deleted, with the 13 keys the form reads. */
	static JSONArray items(Store store, Store.Account account, String kind) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject record : store.table(account, kind + "s")) {
			if (removed(record.optString("status"))) {
				continue;
			}
			JSONObject row = new JSONObject();
			for (String key : new String[] {"_id", "_name", "unit_cost", "quantity", "description", "date",
					"status", "_tax_one", "_tax_two", "_currency_id", "_currency_name", "_tax_one_name",
					"_tax_two_name"}) {
				String name = key.startsWith("_") ? kind + key : key;
				row.put(name, record.optString(name));
			}
			rows.put(row);
		}
		return rows;
	}

	private static boolean removed(String status) {
		return status.equalsIgnoreCase("Deleted") || status.equalsIgnoreCase("Archive")
				|| status.equalsIgnoreCase("Archived");
	}

	/** The number after the highest one of the table: prefix and four digits. */
	static String nextNumber(List<JSONObject> table, String prefix) {
		int max = 0;
		for (JSONObject row : table) {
			String digits = row.optString("number").replaceAll(".*?(\\d+)$", "$1");
			if (digits.matches("\\d{1,9}")) {
				max = Math.max(max, Integer.parseInt(digits));
			}
		}
		return prefix + String.format(Locale.US, "%04d", max + 1);
	}

	/** One page, newest first, of the invoices not archived; with a search or filter, every match
	 * on page 1 (the app asks no further page then). */
	private static JSONObject list(Store store, StubServer.Call c) throws JSONException {
		String search = c.get("search").toLowerCase(Locale.US);
		String number = c.get("number").toLowerCase(Locale.US);
		String status = c.get("status");
		String clientId = c.get("client_id");
		String from = c.get("from_date");
		String to = c.get("to_date");
		boolean filtered = !(search + number + status + clientId + from + to).isEmpty();
		List<JSONObject> matches = new ArrayList<>();
		List<JSONObject> invoices = store.table(c.account, "invoices");
		for (int i = invoices.size() - 1; i >= 0; i--) {
			JSONObject invoice = invoices.get(i);
			totals(store, c.account, invoice);
			JSONObject client = client(store, c.account, invoice);
			String text = (invoice.optString("number") + " " + invoice.optString("invoice_title") + " "
					+ invoice.optString("po_number") + " " + client.optString("organization") + " "
					+ client.optString("name")).toLowerCase(Locale.US);
			String date = invoice.optString("date");
			if (!invoice.optBoolean("archived")
					&& text.contains(search)
					&& invoice.optString("number").toLowerCase(Locale.US).contains(number)
					&& (status.isEmpty() || status.equalsIgnoreCase(invoice.optString("invoice_status")))
					&& (clientId.isEmpty() || clientId.equals(invoice.optString("client_id")))
					&& (from.isEmpty() || date.compareTo(from) >= 0)
					&& (to.isEmpty() || date.compareTo(to) <= 0)) {
				matches.add(invoice);
			}
		}
		if (matches.isEmpty()) {
			return Store.reply("204", "No record found.");
		}
		int pages = filtered ? 1 : (matches.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		int page = Math.max(1, c.json.optInt("page", 1));
		int first = filtered ? 0 : (page - 1) * PAGE_SIZE;
		int last = filtered ? matches.size() : Math.min(matches.size(), first + PAGE_SIZE);
		JSONArray rows = new JSONArray();
		for (int i = first; i < last; i++) {
			JSONObject invoice = matches.get(i);
			JSONObject client = client(store, c.account, invoice);
			JSONObject row = new JSONObject();
			row.put("client", new JSONObject().put("organization", organization(client))
					.put("client_id", invoice.getString("client_id")));
			for (String key : new String[] {"number", "invoice_title", "late_fee", "currency", "outstanding",
					"invoice_status", "invoice_id", "invoice_type"}) {
				row.put(key, invoice.optString(key));
			}
			row.put("date", invoice.getString("date") + " 00:00:00");
			rows.put(row);
		}
		JSONObject list = new JSONObject();
		list.put("@attributes", new JSONObject().put("total_pages", String.valueOf(pages)));
		list.put("invoice", rows);
		return Store.reply("200", null).put("invoices", list);
	}

	/** The invoice as the preview and the editor read it. */
	private static JSONObject get(Store store, StubServer.Call c) throws JSONException {
		JSONObject invoice = find(store, c.account, c.get("invoice_id"));
		if (invoice == null) {
			return Store.reply("201", "Invoice not found.");
		}
		JSONObject client = client(store, c.account, invoice);
		JSONObject reply = new JSONObject(invoice.toString());
		String address = invoice.optString("client_address");
		reply.put("client", new JSONObject().put("client_id", invoice.getString("client_id"))
				.put("client_name", organization(client))
				.put("address", address.isEmpty() ? client.optString("address") : address));
		return Store.reply("200", null).put("invoice", reply);
	}

	/** createInvoice (id null) or updateInvoice: checks the form, keeps the invoice in the shape
	 * the app reads back, computes its totals and mails it when send_mail is 1. */
	private static JSONObject save(Store store, StubServer.Call c, String id) throws Exception {
		JSONObject invoice = new JSONObject();
		if (id != null) {
			JSONObject old = find(store, c.account, id);
			if (old == null) {
				return Store.reply("201", "Invoice not found.");
			}
			invoice = old;
		}
		JSONObject request = c.json;
		String clientId = request.optJSONObject("client") == null ? "" : request.getJSONObject("client").optString("client_id");
		JSONObject client = store.find(c.account, "clients", "client_id", clientId);
		JSONArray items = request.optJSONObject("items") == null ? null : request.getJSONObject("items").optJSONArray("item");
		String number = c.get("number").trim();
		boolean mail = "1".equals(c.get("send_mail"));
		if (client == null) {
			return Store.reply("201", "Please select client.");
		}
		if (!c.get("date").matches("\\d{4}-\\d{2}-\\d{2}")) {
			return Store.reply("201", "Please select date.");
		}
		if (items == null || items.length() == 0) {
			return Store.reply("201", "Please add at least one item.");
		}
		if (number.isEmpty()) {
			return Store.reply("201", "Please enter Invoice #.");
		}
		for (JSONObject other : store.table(c.account, "invoices")) {
			if (other != invoice && other.optString("number").equalsIgnoreCase(number)) {
				return Store.reply("201", "Invoice # " + number + " already exists.");
			}
		}
		if (mail && client.optString("email").isEmpty()) {
			return Store.reply("201", "The client has no email address to send the invoice to.");
		}
		JSONObject edited = new JSONObject(invoice.toString());
		edited.put("client_id", clientId);
		edited.put("client_address", request.getJSONObject("client").optString("address"));
		edited.put("number", number);
		for (String key : new String[] {"invoice_title", "po_number", "date", "notes", "terms", "payment_term"}) {
			edited.put(key, c.get(key));
		}
		edited.put("invoice_due_date", c.get("due_date").isEmpty() ? "0000-00-00" : c.get("due_date"));
		edited.put("invoice_schedule_date", c.get("schedule_date").isEmpty() ? "0000-00-00" : c.get("schedule_date"));
		edited.put("late_fee_id", c.get("late_fee"));
		edited.put("IsPartialPayment", c.get("isPartialPayment").equals("N") ? "N" : "Y");
		JSONArray gateways = new JSONArray();
		JSONArray ids = request.optJSONArray("payment_gateway_ids");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			gateways.put(ids.getString(i));
		}
		edited.put("payment_method", gateways);
		JSONObject discount = request.optJSONObject("discount");
		String discountValue = discount == null ? "" : discount.optString("amount").replace(",", "");
		edited.put("InvoiceWiseDiscountType", discount == null ? "Fixed" : discount.optString("type", "Fixed"));
		edited.put("InvoiceWiseDiscountValue", num(discountValue) == 0 ? "" : discountValue);
		edited.put("items", new JSONObject().put("item", items(store, c.account, items)));
		JSONArray charges = new JSONArray();
		JSONObject chargesIn = request.optJSONObject("additional_charges");
		for (JSONObject charge : each(chargesIn == null ? null : chargesIn.optJSONArray("additional_charge"))) {
			if (!charge.optString("name").trim().isEmpty()) {
				charges.put(new JSONObject().put("name", charge.getString("name"))
						.put("type", charge.optString("type").equalsIgnoreCase("Fixed") ? "Fixed" : "Percent")
						.put("amount", money(num(charge.optString("amount")))));
			}
		}
		edited.put("additional_charges", new JSONObject().put("charge", charges));
		JSONArray taxes = new JSONArray();
		JSONObject taxesIn = request.optJSONObject("taxes");
		for (JSONObject tax : each(taxesIn == null ? null : taxesIn.optJSONArray("tax"))) {
			JSONObject known = store.listEntry("TaxList", "name", tax.optString("name"));
			taxes.put(new JSONObject().put("name", tax.optString("name"))
					.put("type", known == null ? "Normal" : known.getString("type"))
					.put("amount", plain(num(tax.optString("amount")))));
		}
		edited.put("taxes", new JSONObject().put("tax", taxes));
		edited.put("currency", client.optString("currency").isEmpty() ? accountCurrency(store, c.account) : client.getString("currency"));
		if (id == null) {
			edited.put("invoice_id", store.nextId(c.account));
			edited.put("invoice_type", "Normal");
			edited.put("status", "Draft");
			edited.put("archived", false);
		}
		totals(store, c.account, edited);
		if (id != null && num(edited.getString("net_balance")) < num(edited.getString("total_paid")) - 0.005) {
			return Store.reply("201", "The invoice total cannot be less than the amount already paid ("
					+ edited.getString("total_paid") + ").");
		}
		JSONArray timelogs = request.optJSONArray("timelog_id");
		for (int i = 0; timelogs != null && i < timelogs.length(); i++) {
			JSONObject timelog = store.find(c.account, "timelogs", "timelog_id", timelogs.getString(i));
			if (timelog != null) {
				timelog.put("billed", "Yes");
			}
		}
		if (id == null) {
			store.table(c.account, "invoices").add(edited);
			invoice = edited;
		} else {
			List<JSONObject> invoices = store.table(c.account, "invoices");
			invoices.set(invoices.indexOf(invoice), edited);
			invoice = edited;
		}
		if (mail) {
			mailInvoice(store, c.account, invoice, client);
		}
		return Store.reply("200", mail ? "Invoice has been sent successfully." : "Invoice has been saved successfully.")
				.put("invoice_id", invoice.getString("invoice_id"));
	}

	/** The request's items, each with an id and its numbers written plainly. */
	static JSONArray items(Store store, Store.Account account, JSONArray items) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject item : each(items)) {
			String type = item.optString("type");
			JSONObject row = new JSONObject();
			row.put("item_id", store.nextId(account));
			row.put("name", item.optString("name"));
			row.put("type", type.toLowerCase(Locale.US).startsWith("service") ? "Service" : "Product");
			row.put("description", item.optString("description"));
			row.put("quantity", plain(num(item.optString("quantity"))));
			row.put("unit_cost", money(num(item.optString("unit_cost"))));
			row.put("discount", item.optString("discount").replace(",", ""));
			row.put("discount_type", item.optString("discount_type"));
			for (String tax : new String[] {"tax1", "tax2"}) {
				row.put(tax + "_name", item.optString(tax + "_name"));
				row.put(tax + "_percent", plain(num(item.optString(tax + "_percent"))));
				row.put(tax + "_type", item.optString(tax + "_type"));
			}
			rows.put(row);
		}
		return rows;
	}

	/**
	 * Recomputes the invoice's figures as the app does: each line is quantity × unit cost less its
	 * discount (Percent of the line, else flat), with tax 1 on the line and tax 2 on the line
	 * ("Normal") or on the line plus tax 1 (compound). The invoice discount (Fixed, else a percent)
	 * and percent charges are taken on sub total plus item tax; taxes on total on the discounted
	 * amount plus charges. The late fee counts once the due date has passed, until the first
	 * payment settles it; the status follows the payments (Paid, Partial-Paid).
	 */
	static void totals(Store store, Store.Account account, JSONObject invoice) throws JSONException {
		double subTotal = 0, itemTax = 0, discounts = 0;
		for (JSONObject item : each(invoice.getJSONObject("items").getJSONArray("item"))) {
			double gross = num(item.getString("quantity")) * num(item.getString("unit_cost"));
			double discount = num(item.getString("discount"));
			discount = item.getString("discount_type").equals("Percent") ? gross * discount / 100 : discount;
			double line = gross - discount;
			double tax1 = line * num(item.getString("tax1_percent")) / 100;
			double tax2 = 0;
			String tax2Type = item.getString("tax2_type");
			if (!tax2Type.isEmpty()) {
				tax2 = (tax2Type.equalsIgnoreCase("Normal") ? line : line + tax1) * num(item.getString("tax2_percent")) / 100;
			}
			subTotal += line;
			itemTax += tax1 + tax2;
			discounts += discount;
		}
		double base = subTotal + itemTax;
		double discount = num(invoice.getString("InvoiceWiseDiscountValue"));
		if (!invoice.getString("InvoiceWiseDiscountType").equalsIgnoreCase("Fixed")) {
			discount = base * discount / 100;
		}
		double charges = 0;
		for (JSONObject charge : each(invoice.getJSONObject("additional_charges").getJSONArray("charge"))) {
			double amount = num(charge.getString("amount"));
			charges += charge.getString("type").equalsIgnoreCase("Fixed") ? amount : base * amount / 100;
		}
		double charged = base - discount + charges;
		double taxes = 0;
		for (JSONObject tax : each(invoice.getJSONObject("taxes").getJSONArray("tax"))) {
			taxes += charged * num(tax.getString("amount")) / 100;
		}
		double total = round(charged + taxes);

		double paid = 0, lateFeePaid = 0;
		List<JSONObject> payments = Payments.of(store, account, invoice.getString("invoice_id"));
		for (JSONObject payment : payments) {
			paid += num(payment.getString("paid_amount"));
			lateFeePaid += num(payment.getString("latefee_amount"));
		}
		double lateFee = payments.isEmpty() ? lateFeeDue(store, invoice, total) : lateFeePaid;
		String status = invoice.optString("status", "Draft");
		if (paid > 0) {
			status = paid >= total - 0.005 ? "Paid" : "Partial-Paid";
		}
		invoice.put("total_tax", money(itemTax));
		invoice.put("total_discount", money(discounts + discount));
		invoice.put("net_balance", money(total));
		invoice.put("total_paid", money(paid));
		invoice.put("late_fee", money(lateFee));
		invoice.put("outstanding", money(total + lateFee - paid - lateFeePaid));
		invoice.put("invoice_status", status);
	}

	/** The late fee of an unpaid invoice whose due date has passed: the fee's Fixed amount or its
	 * percent of the total; 0 otherwise. */
	static double lateFeeDue(Store store, JSONObject invoice, double total) throws JSONException {
		JSONObject fee = store.listEntry("LateFeeList", "id", invoice.getString("late_fee_id"));
		String due = invoice.getString("invoice_due_date");
		try {
			if (fee == null || !LocalDate.now().isAfter(LocalDate.parse(due))) {
				return 0;
			}
		} catch (DateTimeParseException e) {
			return 0;
		}
		double value = num(fee.getString("value"));
		return round(fee.getString("type").equalsIgnoreCase("Fixed") ? value : total * value / 100);
	}

	/** changeInvoiceStatus: type "Cancel" deletes the invoice with its payments, "Archived" hides it
	 * from the list. */
	private static JSONObject changeStatus(Store store, StubServer.Call c) throws JSONException {
		JSONObject change = c.json.getJSONObject("changeInvoiceStatus");
		JSONObject invoice = find(store, c.account, change.optString("invoice_id"));
		if (invoice == null) {
			return Store.reply("201", "Invoice not found.");
		}
		String type = change.optString("type");
		if (type.equals("Cancel")) {
			store.table(c.account, "invoices").remove(invoice);
			store.table(c.account, "payments").removeAll(Payments.of(store, c.account, invoice.getString("invoice_id")));
			return Store.reply("200", "Invoice deleted successfully.");
		}
		if (type.equals("Archived")) {
			invoice.put("archived", true);
			return Store.reply("200", "Invoice archived successfully.");
		}
		return Store.reply("201", "Unknown invoice status " + type + ".");
	}

	private static JSONObject sendMail(Store store, StubServer.Call c) throws JSONException {
		JSONObject invoice = find(store, c.account, c.get("invoice_id"));
		if (invoice == null) {
			return Store.reply("201", "Invoice not found.");
		}
		JSONObject client = client(store, c.account, invoice);
		if (client.optString("email").isEmpty()) {
			return Store.reply("201", "The client has no email address to send the invoice to.");
		}
		mailInvoice(store, c.account, invoice, client);
		return Store.reply("200", "Invoice " + invoice.getString("number") + " has been sent to " + client.getString("email") + ".");
	}

	/** Mails the invoice to its client (the outbox); a Draft becomes Sent. */
	static void mailInvoice(Store store, Store.Account account, JSONObject invoice, JSONObject client) throws JSONException {
		if (invoice.optString("status").equals("Draft")) {
			invoice.put("status", "Sent");
		}
		totals(store, account, invoice);
		store.mail(client.getString("email"), "Invoice " + invoice.getString("number"), String.join("\n", lines(store, account, invoice)));
	}

	private static JSONObject pdf(Store store, StubServer.Call c) throws Exception {
		JSONObject invoice = find(store, c.account, c.get("invoice_id"));
		if (invoice == null) {
			return Store.reply("201", "Invoice not found.");
		}
		String name = "invoice-" + c.account.id + "-" + invoice.getString("invoice_id") + ".pdf";
		return Store.reply("200", null).put("pdfUrl", store.serve(name, pdf(lines(store, c.account, invoice))));
	}

	/** The invoice as text lines, for its mail and its PDF. */
	private static List<String> lines(Store store, Store.Account account, JSONObject invoice) throws JSONException {
		totals(store, account, invoice);
		String currency = invoice.getString("currency") + " ";
		String due = invoice.getString("invoice_due_date");
		return lines(store, account, invoice, "Invoice " + invoice.getString("number") + "   " + invoice.getString("invoice_title"),
				"Date: " + invoice.getString("date") + "   Due: " + (due.startsWith("0000") ? "None" : due),
				"Late fee: " + currency + invoice.getString("late_fee"), "Paid: " + currency + invoice.getString("total_paid"),
				"Balance: " + currency + invoice.getString("outstanding"));
	}

	/** An invoice, estimate or recurring profile as text lines, for its mail and its PDF; the given
	 * totals follow its own. */
	static List<String> lines(Store store, Store.Account account, JSONObject record, String heading, String dates,
			String... totals) throws JSONException {
		String currency = record.getString("currency") + " ";
		List<String> lines = new ArrayList<>();
		lines.add(heading);
		lines.add("To: " + organization(client(store, account, record)));
		lines.add(dates);
		lines.add("");
		for (JSONObject item : each(record.getJSONObject("items").getJSONArray("item"))) {
			lines.add(item.getString("name") + "   " + item.getString("quantity") + " @ " + item.getString("unit_cost")
					+ (item.getString("discount").isEmpty() ? "" : "   discount " + item.getString("discount")
					+ (item.getString("discount_type").equals("Percent") ? "%" : "")));
		}
		lines.add("");
		lines.add("Item tax: " + currency + record.getString("total_tax"));
		lines.add("Discount: " + currency + record.getString("total_discount"));
		lines.add("Total: " + currency + record.getString("net_balance"));
		lines.addAll(Arrays.asList(totals));
		for (String key : new String[] {"notes", "terms"}) {
			if (!record.getString(key).isEmpty()) {
				lines.add(key.substring(0, 1).toUpperCase(Locale.US) + key.substring(1) + ": " + record.getString(key));
			}
		}
		return lines;
	}

	/** A PDF of text lines, 45 to a page (Helvetica; characters it can't show become '?'). */
	static byte[] pdf(List<String> lines) throws IOException {
		try (PDDocument document = new PDDocument()) {
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			for (int first = 0; first == 0 || first < lines.size(); first += 45) {
				PDPage page = new PDPage();
				document.addPage(page);
				try (PDPageContentStream text = new PDPageContentStream(document, page)) {
					text.beginText();
					text.setFont(font, 11);
					text.setLeading(15);
					text.newLineAtOffset(50, 740);
					for (String line : lines.subList(first, Math.min(lines.size(), first + 45))) {
						text.showText(line.replaceAll("[^\\x20-\\x7E\\xA0-\\xFF]", "?"));
						text.newLine();
					}
					text.endText();
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			return out.toByteArray();
		}
	}

	static JSONObject find(Store store, Store.Account account, String id) throws JSONException {
		return store.find(account, "invoices", "invoice_id", id);
	}

	/** The invoice's client record, or an empty one if the client is gone. */
	static JSONObject client(Store store, Store.Account account, JSONObject invoice) throws JSONException {
		JSONObject client = store.find(account, "clients", "client_id", invoice.getString("client_id"));
		return client == null ? new JSONObject() : client;
	}

	static String organization(JSONObject client) {
		return client.optString("organization").isEmpty() ? client.optString("name") : client.optString("organization");
	}

	static String accountCurrency(Store store, Store.Account account) throws JSONException {
		JSONObject currency = store.listEntry("CurrencyList", "id", account.profile.optString("currencyId"));
		return currency == null ? "USD" : currency.getString("currencyCode");
	}

	/** The objects of an array (none for null). */
	static List<JSONObject> each(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	/** A number as the app writes it, commas and all; 0 if it is none. */
	static double num(String text) {
		try {
			return Double.parseDouble(text.replace(",", "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/** Two decimals, no grouping: "1234.50". */
	static String money(double value) {
		return String.format(Locale.US, "%.2f", round(value) + 0.0);
	}

	/** A quantity or percent without trailing zeros: "2", "12.5". */
	static String plain(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}
}
