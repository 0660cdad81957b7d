/*
 * The stub API server's feedback and subscription plans: the plans (PlanList, PlanAddOns and
 * CouponList of stub-lists.json), coupons, and the pending orders of an upgrade. Billing (card,
 * PayPal, Razorpay) is not rebuilt: a payment never completes here, so an order stays unpaid and
 * the account's plan stays as it was. Only markPaid, which a test alone calls, marks an order
 * paid; the payment pages the app opens say that the payment service can't be reached.
 */
package com.evronia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class Plans {

	static void register(StubServer server, HttpServer http) {
		Store store = server.store;
		server.method("addFeedback", c -> addFeedback(store, c));
		server.method("getSubscriptionPlan", c -> plans(store, c));
		server.method("applyCoupon", c -> applyCoupon(store, c));
		server.method("updatePreSubscription", c -> preSubscription(store, c));
		server.method("paymentUpdate", c -> paymentUpdate(store, c));
		http.createContext("/app/2checkout_application.php", Plans::paymentPage);
		http.createContext("/app/app_paypal_recurring.php", Plans::paymentPage);
		Dashboard.register(server);
	}

	/** Marks a pending order paid, as a payment service would; for tests only, since no payment
	 * completes here. False if no account has the order. */
	public static boolean markPaid(Store store, String transactionId) throws JSONException {
		for (Store.Account account : store.accounts) {
			JSONObject order = store.find(account, "subscriptions", "transactionId", transactionId);
			if (order != null) {
				order.put("status", "Paid");
				return true;
			}
		}
		return false;
	}

	private static JSONObject addFeedback(Store store, StubServer.Call c) throws JSONException {
		String email = c.get("email_id").trim();
		if (c.get("name").trim().isEmpty() || email.isEmpty() || c.get("message").trim().isEmpty()) {
			return Store.reply("201", "All the fields are mandatory.");
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return Store.reply("201", "Invalid Email.");
		}
		JSONObject feedback = new JSONObject();
		feedback.put("feedback_id", store.nextId(c.account));
		feedback.put("name", c.get("name").trim());
		feedback.put("email_id", email);
		feedback.put("message", c.get("message").trim());
		store.table(c.account, "feedback").add(feedback);
		return Store.reply("200", "Thanks for submitting your valuable feedback to us.");
	}

	/** The plans, the account's own plan (an array of one), the add-on prices and the user's
	 * email and mobile. */
	private static JSONObject plans(Store store, StubServer.Call c) throws JSONException {
		JSONObject current = store.listEntry("PlanList", "id", c.account.planId);
		JSONObject reply = Store.reply("200", null);
		reply.put("planList", store.lists.getJSONArray("PlanList"));
		reply.put("currentPlan", new JSONArray().put(current == null ? store.lists.getJSONArray("PlanList").get(0) : current));
		reply.put("addONS", store.lists.getJSONObject("PlanAddOns"));
		reply.put("UserDetails", new JSONObject().put("email", c.account.email)
				.put("mobile", c.account.phone == null ? "" : c.account.phone));
		return reply;
	}

	/** A known code gives its type and its percent off ("10.00"); the app takes it off the total. */
	private static JSONObject applyCoupon(Store store, StubServer.Call c) throws JSONException {
		if (store.listEntry("PlanList", "id", c.get("planID")) == null) {
			return Store.reply("201", "Please select a plan.");
		}
		JSONObject coupon = store.listEntry("CouponList", "couponCode", c.get("couponCode").trim().toUpperCase(Locale.US));
		if (coupon == null) {
			return Store.reply("201", "Invalid coupon code.");
		}
		return Store.reply("200", "Your coupon has successfully applied.")
				.put("CouponType", coupon.getString("CouponType")).put("Amount", coupon.getString("Amount"));
	}

	/** Records the order the app is about to pay for, unpaid, and gives its transactionId. */
	private static JSONObject preSubscription(Store store, StubServer.Call c) throws JSONException {
		if (store.listEntry("PlanList", "id", c.get("planID")) == null) {
			return Store.reply("201", "Please select a plan.");
		}
		if (!c.get("planDuration").equals("1") && !c.get("planDuration").equals("12")) {
			return Store.reply("201", "Please select monthly or yearly payment.");
		}
		if (c.get("transactionMode").trim().isEmpty()) {
			return Store.reply("201", "Please select payment mode");
		}
		JSONObject order = new JSONObject();
		order.put("transactionId", "TXN" + c.account.id + "-" + store.nextId(c.account));
		for (String key : new String[] {"planID", "transactionType", "transactionMode", "planDuration",
				"transactionCurrency", "couponCode", "extra_Staff", "extra_Client"}) {
			order.put(key, c.get(key));
		}
		order.put("transactionAmount", Invoices.money(c.json.optDouble("transactionAmount", 0)));
		order.put("status", "Pending");
		store.table(c.account, "subscriptions").add(order);
		return Store.reply("200", null).put("transactionId", order.getString("transactionId"));
	}

	/** Moves the account to the order's plan, once the order has been paid. */
	private static JSONObject paymentUpdate(Store store, StubServer.Call c) throws JSONException {
		JSONObject order = store.find(c.account, "subscriptions", "transactionId", c.get("transactionId"));
		if (order == null) {
			return Store.reply("201", "Transaction not found.");
		}
		if (order.getString("status").equals("Pending")) {
			return Store.reply("201", "The payment has not been received; your plan is unchanged.");
		}
		order.put("status", "Completed");
		c.account.planId = order.getString("planID");
		return Store.reply("200", "Your plan is updated successfully.");
	}

	/** The card and PayPal pages: the payment services can't be reached here. */
	private static void paymentPage(HttpExchange exchange) throws IOException {
		byte[] body = ("<html><body><p>The payment service can't be reached here. No payment was made"
				+ " and your plan is unchanged.</p></body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(503, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
