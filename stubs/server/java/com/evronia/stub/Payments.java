/*
 * The stub API server's invoice payments: offline payments, their history and their deletion.
 * Online gateways never complete here, so every payment is an offline one. A payment's amount
 * first settles the late fee (on the first payment only, as the app expects), the rest goes to
 * the invoice; the invoice's paid, balance and status follow (Invoices.totals).
 */
package com.evronia.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Payments {

	static void register(StubServer server) {
		Store store = server.store;
		server.method("invoiceOfflinePayment", c -> pay(store, c));
		server.method("invoicePaymentHistory", c -> history(store, c));
		server.method("deleteOfflinePayment", c -> delete(store, c));
	}

	/** The invoice's payments, oldest first. */
	static List<JSONObject> of(Store store, Store.Account account, String invoiceId) throws JSONException {
		List<JSONObject> payments = new ArrayList<>();
		for (JSONObject payment : store.table(account, "payments")) {
			if (payment.getString("invoice_id").equals(invoiceId)) {
				payments.add(payment);
			}
		}
		return payments;
	}

	private static JSONObject pay(Store store, StubServer.Call c) throws JSONException {
		JSONObject request = c.json.optJSONObject("invoice");
		JSONObject invoice = Invoices.find(store, c.account, request == null ? "" : request.optString("id"));
		if (invoice == null) {
			return Store.reply("201", "Invoice not found.");
		}
		Invoices.totals(store, c.account, invoice);
		String date = request.optString("date");
		String method = request.optString("method").trim();
		double amount = Invoices.num(request.optString("amount"));
		double lateFee = of(store, c.account, invoice.getString("invoice_id")).isEmpty()
				? Invoices.num(invoice.getString("late_fee")) : 0;
		double due = Invoices.num(invoice.getString("net_balance")) - Invoices.num(invoice.getString("total_paid"));
		if (date.isEmpty() || method.isEmpty() || request.optString("amount").isEmpty()) {
			return Store.reply("201", "All * marked fields are mandatory.");
		}
		if (date.compareTo(invoice.getString("date")) < 0) {
			return Store.reply("201", "Date cannot be prior to Invoice date.");
		}
		if (amount <= 0) {
			return Store.reply("201", "Please enter amount greater than 0.0");
		}
		if (amount < lateFee - 0.005) {
			return Store.reply("201", "Amount can not be less than late fees amount.");
		}
		if (amount - lateFee > due + 0.005) {
			return Store.reply("201", "Amount cannot be exceed the outstanding amount.");
		}
		if (invoice.getString("IsPartialPayment").equals("N") && amount - lateFee < due - 0.005) {
			return Store.reply("201", "Partial Payment is not allowed in this invoice.");
		}
		JSONObject payment = new JSONObject();
		payment.put("invoice_id", invoice.getString("invoice_id"));
		payment.put("transaction_id", "OFF-" + store.nextId(c.account));
		payment.put("payment_date", date);
		payment.put("payment_method", method);
		payment.put("paid_amount", Invoices.money(amount - lateFee));
		payment.put("latefee_amount", Invoices.money(lateFee));
		payment.put("payment_type", "Offline");
		payment.put("invice_tds_amount", "0.00");
		payment.put("payment_note", request.optString("notes"));
		payment.put("comment", request.optString("comment"));
		store.table(c.account, "payments").add(payment);
		Invoices.totals(store, c.account, invoice);
		JSONObject client = store.find(c.account, "clients", "client_id", invoice.getString("client_id"));
		if ("1".equals(request.optString("client_notification")) && client != null && !client.optString("email").isEmpty()) {
			store.mail(client.getString("email"), "Payment received for invoice " + invoice.getString("number"),
					"We received " + invoice.getString("currency") + " " + Invoices.money(amount) + " by " + method
					+ " on " + date + ". Balance: " + invoice.getString("currency") + " " + invoice.getString("outstanding") + ".");
		}
		return Store.reply("200", "Payment details have been successfully updated.");
	}

	/** 200 with the payments, or 204 when there are none; both with the invoice total, the
	 * partial-payment flag and the payment modes. */
	private static JSONObject history(Store store, StubServer.Call c) throws JSONException {
		JSONObject invoice = Invoices.find(store, c.account, c.get("invoice_id"));
		if (invoice == null) {
			return Store.reply("201", "Invoice not found.");
		}
		Invoices.totals(store, c.account, invoice);
		List<JSONObject> payments = of(store, c.account, invoice.getString("invoice_id"));
		JSONObject reply = Store.reply(payments.isEmpty() ? "204" : "200", payments.isEmpty() ? "No payment history found." : null);
		reply.put("TDSOn", "No");
		reply.put("isPartialPayment", invoice.getString("IsPartialPayment"));
		reply.put("total_amount", invoice.getString("net_balance"));
		reply.put("payment_modes", new JSONObject().put("payment_mode", store.lists.getJSONArray("PaymentModeList")));
		JSONArray rows = new JSONArray();
		for (JSONObject payment : payments) {
			JSONObject row = new JSONObject(payment.toString());
			row.put("invoice_number", invoice.getString("number"));
			// The app hides the notes line on a null note.
			row.put("payment_note", payment.getString("payment_note").isEmpty() ? JSONObject.NULL : payment.getString("payment_note"));
			rows.put(row);
		}
		reply.put("invoicePaymentHistory", new JSONObject().put("payment_detail", rows));
		return reply;
	}

	/** Deletes one offline payment; the app reads a failure's text under the key "0". */
	private static JSONObject delete(Store store, StubServer.Call c) throws JSONException {
		for (JSONObject payment : of(store, c.account, c.get("invoice_id"))) {
			if (payment.getString("transaction_id").equals(c.get("transaction_id"))) {
				if (!payment.getString("payment_type").equalsIgnoreCase("Offline")) {
					return failure("You can delete offline payments only.");
				}
				store.table(c.account, "payments").remove(payment);
				Invoices.totals(store, c.account, Invoices.find(store, c.account, c.get("invoice_id")));
				return Store.reply("200", "Successfully deleted.");
			}
		}
		return failure("Payment not found.");
	}

	private static JSONObject failure(String message) throws JSONException {
		return Store.reply("201", message).put("0", message);
	}
}
