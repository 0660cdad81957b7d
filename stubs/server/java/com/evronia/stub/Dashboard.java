/*
 * The stub API server's dashboard (getDashboard): record counts, invoice totals per currency for
 * the last 6 and 12 months and per month for the graph, the last three days' invoices, estimates
 * and payments, and expense, time and task summaries, all computed from the account's records.
 */
package com.evronia.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

class Dashboard {

	static void register(StubServer server) {
		Store store = server.store;
		server.method("getDashboard", c -> dashboard(store, c.account));
	}

	private static JSONObject dashboard(Store store, Store.Account account) throws JSONException {
		List<JSONObject> invoices = store.table(account, "invoices");
		for (JSONObject invoice : invoices) {
			Invoices.totals(store, account, invoice);
		}
		JSONObject reply = Store.reply("200", null);
		reply.put("dashboardTotalData", new JSONObject()
				.put("invoice", count(invoices, "archived"))
				.put("estimate", count(store.table(account, "estimates"), ""))
				.put("item", String.valueOf(Integer.parseInt(count(store.table(account, "products"), "status"))
						+ Integer.parseInt(count(store.table(account, "services"), "status"))))
				.put("client", count(store.table(account, "clients"), "client_status")));

		// The account's currency first, then the other currencies of its invoices.
		JSONObject own = store.listEntry("CurrencyList", "id", account.profile.optString("currencyId"));
		List<String> codes = new ArrayList<>();
		codes.add(own == null ? "USD" : own.getString("currencyCode"));
		for (JSONObject invoice : invoices) {
			if (!codes.contains(invoice.getString("currency"))) {
				codes.add(invoice.getString("currency"));
			}
		}
		JSONObject screen1 = new JSONObject().put("invoice_currency_code", String.join(",", codes));
		JSONObject graph = new JSONObject();
		for (int months : new int[] {6, 12}) {
			JSONArray totals = new JSONArray();
			JSONObject byCode = new JSONObject();
			for (String code : codes) {
				totals.put(new JSONObject().put(code, periodTotals(invoices, code, months)));
				JSONObject byMonth = new JSONObject();
				// "1" is the oldest month, the last key the current one.
				for (int slot = 1; slot <= months; slot++) {
					byMonth.put(String.valueOf(slot), new JSONArray().put(monthTotals(invoices, code, months - slot)));
				}
				byCode.put(code, byMonth);
			}
			screen1.put(months + "_month", totals);
			graph.put(months + "_month", byCode);
		}
		reply.put("dashboard_screen1", screen1);
		reply.put("graph_data", graph);
		reply.put("dashboard_screen2", screen2(store, account));

		JSONObject screen3 = new JSONObject();
		String[] days = {"today", "yesterday", "daybefore_yesterday"};
		for (int ago = 0; ago < days.length; ago++) {
			String day = LocalDate.now().minusDays(ago).toString();
			JSONArray invoiced = new JSONArray(), estimated = new JSONArray(), paid = new JSONArray();
			for (JSONObject invoice : invoices) {
				if (invoice.getString("date").equals(day)) {
					invoiced.put(activity(store, account, invoice, invoice.getString("net_balance")));
				}
				for (JSONObject payment : Payments.of(store, account, invoice.getString("invoice_id"))) {
					if (payment.getString("payment_date").equals(day)) {
						double amount = Invoices.num(payment.getString("paid_amount")) + Invoices.num(payment.getString("latefee_amount"));
						JSONObject row = activity(store, account, invoice, Invoices.money(amount));
						paid.put(row.put("received_from", row.remove("credited")).put("payment_method", payment.getString("payment_method")));
					}
				}
			}
			for (JSONObject estimate : store.table(account, "estimates")) {
				if (estimate.getString("date").equals(day)) {
					estimated.put(activity(store, account, estimate, estimate.getString("net_balance")));
				}
			}
			screen3.put("invoice_" + days[ago] + "_activity", invoiced);
			screen3.put("estimate_" + days[ago] + "_activity", estimated);
			screen3.put("payment_" + days[ago] + "_activity", paid);
		}
		reply.put("dashboard_screen3", screen3);
		return reply;
	}

	/** The rows whose status key (or, for "archived", flag) doesn't say they are gone. */
	private static String count(List<JSONObject> rows, String statusKey) {
		int count = 0;
		for (JSONObject row : rows) {
			String status = row.optString(statusKey);
			if (!(row.optBoolean("archived") || status.equalsIgnoreCase("Archived")
					|| status.equalsIgnoreCase("Archive") || status.equalsIgnoreCase("Deleted"))) {
				count++;
			}
		}
		return String.valueOf(count);
	}

	/** Months from the record's month to this month (0 = this month); -1 for a future or bad date. */
	private static long monthsAgo(String date) {
		try {
			return ChronoUnit.MONTHS.between(LocalDate.parse(date.substring(0, 7) + "-01"), LocalDate.now().withDayOfMonth(1));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** Counts and amounts of the invoices in one currency dated in this month and the months - 1
	 * before it. */
	private static JSONObject periodTotals(List<JSONObject> invoices, String code, int months) throws JSONException {
		int all = 0, paid = 0, outstanding = 0, partial = 0;
		double total = 0, paidAmount = 0, outstandingAmount = 0;
		for (JSONObject invoice : invoices) {
			long ago = monthsAgo(invoice.getString("date"));
			if (invoice.getString("currency").equals(code) && ago >= 0 && ago < months) {
				String status = invoice.getString("invoice_status");
				all++;
				paid += status.equals("Paid") ? 1 : 0;
				partial += status.equals("Partial-Paid") ? 1 : 0;
				outstanding += Invoices.num(invoice.getString("outstanding")) > 0 ? 1 : 0;
				total += Invoices.num(invoice.getString("net_balance"));
				paidAmount += Invoices.num(invoice.getString("total_paid"));
				outstandingAmount += Invoices.num(invoice.getString("outstanding"));
			}
		}
		return new JSONObject().put("InvoiceTotalBill", String.valueOf(all)).put("InvoiceTotalPaid", String.valueOf(paid))
				.put("InvoiceTotalOutstanding", String.valueOf(outstanding)).put("InvoiceTotalPartialPaid", String.valueOf(partial))
				.put("TotalInvoicedAmount", Invoices.money(total)).put("TotalInvoicePaidAmount", Invoices.money(paidAmount))
				.put("TotalOutStandingAmount", Invoices.money(outstandingAmount));
	}

	/** Amounts of the invoices in one currency dated in the month `ago` months back: invoiced,
	 * paid, outstanding, and paid on invoices still partly paid. */
	private static JSONObject monthTotals(List<JSONObject> invoices, String code, int ago) throws JSONException {
		double total = 0, paid = 0, outstanding = 0, partial = 0;
		for (JSONObject invoice : invoices) {
			if (invoice.getString("currency").equals(code) && monthsAgo(invoice.getString("date")) == ago) {
				total += Invoices.num(invoice.getString("net_balance"));
				paid += Invoices.num(invoice.getString("total_paid"));
				outstanding += Invoices.num(invoice.getString("outstanding"));
				partial += invoice.getString("invoice_status").equals("Partial-Paid") ? Invoices.num(invoice.getString("total_paid")) : 0;
			}
		}
		return new JSONObject().put("TotalInvoice", Invoices.money(total)).put("TotalPaidInvoice", Invoices.money(paid))
				.put("TotalOutstandingInvoice", Invoices.money(outstanding)).put("TotalPartialPaidInvoice", Invoices.money(partial));
	}

	/** One activity line: the record's number, its currency and amount, and its client. */
	private static JSONObject activity(Store store, Store.Account account, JSONObject record, String amount) throws JSONException {
		return new JSONObject().put("number", record.getString("number"))
				.put("amount", record.getString("currency") + " " + amount)
				.put("credited", Invoices.organization(Invoices.client(store, account, record)));
	}

	/** Expenses of this month and the two before (the account's own, and those for a client),
	 * hours logged this week and this month, and the tasks. */
	private static JSONObject screen2(Store store, Store.Account account) throws JSONException {
		double[] yours = new double[3], clients = new double[3];
		for (JSONObject expense : store.table(account, "expenses")) {
			long ago = monthsAgo(expense.optString("date"));
			if (ago >= 0 && ago < 3) {
				(expense.optString("client_id").isEmpty() ? yours : clients)[(int) ago] += Invoices.num(expense.optString("amount"));
			}
		}
		JSONArray expenses = new JSONArray()
				.put(new JSONObject().put("yours", months(yours)))
				.put(new JSONObject().put("client", months(clients)));
		double week = 0, month = 0;
		String today = LocalDate.now().toString();
		String monday = LocalDate.now().with(DayOfWeek.MONDAY).toString();
		for (JSONObject timelog : store.table(account, "timelogs")) {
			String hours = timelog.optString("hours_worked");
			double worked = hours.contains(":")
					? Invoices.num(hours.substring(0, hours.indexOf(':'))) + Invoices.num(hours.substring(hours.indexOf(':') + 1)) / 60
					: Invoices.num(hours);
			month += monthsAgo(timelog.optString("work_date")) == 0 ? worked : 0;
			String day = timelog.optString("work_date").length() > 10 ? timelog.optString("work_date").substring(0, 10) : timelog.optString("work_date");
			if (day.compareTo(monday) >= 0 && day.compareTo(today) <= 0) {
				week += worked;
			}
		}
		JSONArray tasks = new JSONArray();
		for (JSONObject task : store.table(account, "tasks")) {
			String due = task.optString("end_date");
			tasks.put(new JSONObject().put("task", task.optString("task_name")).put("staff_name", task.optString("staff_name"))
					.put("due_date", due.length() >= 10 ? due.substring(0, 10) : "0000-00-00").put("status", task.optString("status")));
		}
		return new JSONObject().put("dashboard_expense", expenses)
				.put("dashboard_timesheet", new JSONArray().put(new JSONObject()
						.put("current_week", Invoices.money(week)).put("current_month", Invoices.money(month))))
				.put("dashboard_tasks", tasks);
	}

	private static JSONObject months(double[] amounts) throws JSONException {
		return new JSONObject().put("current_month", Invoices.money(amounts[0]))
				.put("previous_month", Invoices.money(amounts[1])).put("prev_prev_month", Invoices.money(amounts[2]));
	}
}
