/*
 * The stub API server's time logs (timesheets and the timer) and expenses: list, preview, create,
 * update, billed/unbilled, delete; the staff list and the staff/project/task lists of the time-log
 * forms; the expense form's lists and the expense status changes. A time log keeps ids (staff,
 * project, task); an invoice created with time log ids (Invoices.save, "timelog_id") marks them
 * billed. Expense categories come from stub-lists.json (ExpenseCategoryList).
 */
package com.evronia.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class TimeLogs {

	static void register(StubServer server) {
		Store store = server.store;
		server.method("listStaff", c -> listStaff(store, c));
		server.method("listClientProjectStaff", c -> clientProjectStaff(store, c));
		server.method("listTimeLog", c -> listTimeLogs(store, c));
		server.method("getTimeLog", c -> getTimeLog(store, c));
		server.method("createTimeLog", c -> saveTimeLog(store, c, null));
		server.method("updateTimeLog", c -> saveTimeLog(store, c, c.get("timelog_id")));
		server.method("updateBilledTimeLog", c -> billed(store, c));
		server.method("deleteTimeLog", c -> deleteTimeLogs(store, c));
		server.method("getCreateExpenseFieldsData", c -> expenseFields(store, c));
		server.method("listExpense", c -> listExpenses(store, c));
		server.method("getExpense", c -> getExpense(store, c));
		server.method("createExpense", c -> saveExpense(store, c, null));
		server.method("updateExpense", c -> saveExpense(store, c, c.get("expense_id")));
		server.method("updateExpenseStatus", c -> expenseStatus(store, c));
	}

	// Staff and the time-log forms' lists

	private static JSONObject listStaff(Store store, StubServer.Call c) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject member : Projects.staff(store, c.account)) {
			rows.put(new JSONObject(member.toString()));
		}
		return Store.reply("200", null).put("staff_users", new JSONObject().put("staff", rows));
	}

	/** type "Staff": each staff member with the projects he may log time on, each with its tasks;
	 * type "Project": those projects of the signed-in user (staff member 1). */
	private static JSONObject clientProjectStaff(Store store, StubServer.Call c) throws JSONException {
		if (c.get("type").equals("Project")) {
			return Store.reply("200", null).put("projects", new JSONObject().put("project", projectsOf(store, c.account, "1")));
		}
		JSONArray rows = new JSONArray();
		for (JSONObject row : Invoices.each(Projects.staffPairs(store, c.account))) {
			rows.put(row.put("project", projectsOf(store, c.account, row.getString("staff_id"))));
		}
		return Store.reply("200", null).put("staff_users", new JSONObject().put("staff", rows));
	}

	/** [{project_id, project_name, task: [{task_id, task_name}]}] of the projects not archived that
	 * the staff member is assigned to; the account's own user (1) has them all. */
	private static JSONArray projectsOf(Store store, Store.Account account, String staffId) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject project : store.table(account, "projects")) {
			if (!Projects.archived(project) && (staffId.equals("1") || Projects.ids(project, "staff").contains(staffId))) {
				rows.put(new JSONObject().put("project_id", project.getString("project_id"))
						.put("project_name", project.getString("project_name"))
						.put("task", Projects.taskPairs(store, account, project)));
			}
		}
		return rows;
	}

	// Time logs

	/** One page, newest first: search (project, task, staff, notes), staff_id, project_id,
	 * task_id, from_date, to_date on work_date, billed ("yes"/"no"). */
	private static JSONObject listTimeLogs(Store store, StubServer.Call c) throws JSONException {
		String search = c.get("search").toLowerCase(Locale.US);
		String staffId = c.get("staff_id");
		String projectId = c.get("project_id");
		String taskId = c.get("task_id");
		String from = c.get("from_date");
		String to = c.get("to_date");
		String billed = c.get("billed");
		List<JSONObject> rows = new ArrayList<>();
		List<JSONObject> timelogs = store.table(c.account, "timelogs");
		for (int i = timelogs.size() - 1; i >= 0; i--) {
			JSONObject row = timelogRow(store, c.account, timelogs.get(i));
			String text = (row.getString("project_name") + " " + row.getString("task_name") + " "
					+ row.getString("staff") + " " + row.getString("notes")).toLowerCase(Locale.US);
			String day = row.getString("work_date");
			if (text.contains(search)
					&& (staffId.isEmpty() || staffId.equals(row.getString("staff_id")))
					&& (projectId.isEmpty() || projectId.equals(row.getString("project_id")))
					&& (taskId.isEmpty() || taskId.equals(row.getString("task_id")))
					&& (from.isEmpty() || day.compareTo(from) >= 0)
					&& (to.isEmpty() || day.compareTo(to) <= 0)
					&& (billed.isEmpty() || billed.equalsIgnoreCase(row.getString("billed")))) {
				rows.add(row);
			}
		}
		return Projects.listReply(c, rows, !(search + staffId + projectId + taskId + from + to + billed).isEmpty(),
				"timelogs", "timelog");
	}

	/** The stored log with the names of its project, task and staff. */
	private static JSONObject timelogRow(Store store, Store.Account account, JSONObject timelog) throws JSONException {
		JSONObject row = new JSONObject(timelog.toString());
		JSONObject project = store.find(account, "projects", "project_id", timelog.getString("project_id"));
		JSONObject task = store.find(account, "tasks", "task_id", timelog.getString("task_id"));
		row.put("project_name", project == null ? "" : project.getString("project_name"));
		row.put("task_name", task == null ? "" : task.getString("task_name"));
		row.put("staff", staffName(store, account, timelog.getString("staff_id")));
		return row;
	}

	/** The log as the preview reads it, with what GenerateInvoice needs: the project's client
	 * (client_id, client_name, client_address, currency) and the hourly rate that the project's
	 * billing method names: the project's, the staff member's or a billable task's (task_rate,
	 * "0.00" for none). */
	private static JSONObject getTimeLog(Store store, StubServer.Call c) throws JSONException {
		JSONObject timelog = store.find(c.account, "timelogs", "timelog_id", c.get("timelog_id"));
		if (timelog == null) {
			return Store.reply("201", "Time log not found.");
		}
		JSONObject reply = timelogRow(store, c.account, timelog);
		reply.put("logged_for", reply.getString("staff"));
		reply.put("logged_by", staffName(store, c.account, timelog.getString("logged_by")));
		JSONObject project = store.find(c.account, "projects", "project_id", timelog.getString("project_id"));
		JSONObject client = project == null ? null : store.find(c.account, "clients", "client_id", project.getString("client_id"));
		reply.put("client_id", client == null ? "0" : client.getString("client_id"));
		reply.put("client_name", client == null ? "" : Projects.clientName(store, c.account, client.getString("client_id")));
		reply.put("client_address", client == null ? "" : client.optString("address"));
		reply.put("currency", currency(store, c.account, client));
		JSONObject task = store.find(c.account, "tasks", "task_id", timelog.getString("task_id"));
		String billing = project == null ? "" : project.getString("billing_method");
		JSONObject staff = store.find(c.account, "staff", "staff_id", timelog.getString("staff_id"));
		reply.put("task_rate", billing.equals("project") ? project.getString("project_rate")
				: billing.equals("staff") && staff != null ? staff.getString("bill_rate")
				: billing.equals("task") && task != null && task.getString("task_billable").equals("Y") ? task.getString("task_rate") : "0.00");
		return Store.reply("200", null).put("timelog", reply);
	}

	/** createTimeLog (id null) or updateTimeLog. staff_id "" (the timer) is the signed-in user;
	 * on update a key left out keeps its value. */
	private static JSONObject saveTimeLog(Store store, StubServer.Call c, String id) throws JSONException {
		JSONObject timelog = null;
		if (id != null && (timelog = store.find(c.account, "timelogs", "timelog_id", id)) == null) {
			return Store.reply("201", "Time log not found.");
		}
		Projects.staff(store, c.account);
		JSONObject edited = new JSONObject(timelog == null ? "{}" : timelog.toString());
		for (String key : new String[] {"staff_id", "project_id", "task_id", "hours_worked", "work_date", "billed", "notes"}) {
			if (timelog == null || c.json.has(key)) {
				edited.put(key, c.get(key).trim());
			}
		}
		if (timelog == null || c.json.has("status")) {
			edited.put("log_status", c.get("status").isEmpty() ? "Active" : c.get("status"));
		}
		if (edited.getString("staff_id").isEmpty()) {
			edited.put("staff_id", "1");
		}
		String hours = edited.getString("hours_worked").replace(",", "");
		String refused = store.find(c.account, "staff", "staff_id", edited.getString("staff_id")) == null ? "Staff not found."
				: !Projects.isNumber(hours) ? "Please enter Hours."
				: Invoices.num(hours) <= 0 ? "Hours worked must be more than 0."
				: !Projects.date(edited.getString("work_date")) ? "Please select a valid date."
				: !edited.getString("project_id").isEmpty()
						&& store.find(c.account, "projects", "project_id", edited.getString("project_id")) == null ? "Project not found."
				: !edited.getString("task_id").isEmpty()
						&& store.find(c.account, "tasks", "task_id", edited.getString("task_id")) == null ? "Task not found." : null;
		if (refused != null) {
			return Store.reply("201", refused);
		}
		edited.put("hours_worked", Invoices.money(Invoices.num(hours)));
		edited.put("billed", edited.getString("billed").equalsIgnoreCase("Yes") ? "Yes" : "No");
		List<JSONObject> timelogs = store.table(c.account, "timelogs");
		if (timelog == null) {
			edited.put("timelog_id", store.nextId(c.account));
			edited.put("logged_by", "1");
			timelogs.add(edited);
		} else {
			timelogs.set(timelogs.indexOf(timelog), edited);
		}
		return Store.reply("200", id == null ? "Time Log Successfully added." : "Time Log Successfully Updated.")
				.put("timelog_id", edited.getString("timelog_id"));
	}

	/** updateBilledTimeLog: billed "Yes" or "No" on every log of the timelog_id array. */
	private static JSONObject billed(Store store, StubServer.Call c) throws JSONException {
		String billed = c.get("billed");
		if (!billed.equals("Yes") && !billed.equals("No")) {
			return Store.reply("201", "Unknown billed value " + billed + ".");
		}
		List<JSONObject> timelogs = timelogs(store, c);
		if (timelogs == null) {
			return Store.reply("201", "Time log not found.");
		}
		for (JSONObject timelog : timelogs) {
			timelog.put("billed", billed);
		}
		return Store.reply("200", "Time log(s) successfully marked as " + (billed.equals("Yes") ? "billed." : "unbilled."));
	}

	private static JSONObject deleteTimeLogs(Store store, StubServer.Call c) throws JSONException {
		List<JSONObject> timelogs = timelogs(store, c);
		if (timelogs == null) {
			return Store.reply("201", "Time log not found.");
		}
		store.table(c.account, "timelogs").removeAll(timelogs);
		return Store.reply("200", "Time log(s) successfully deleted.");
	}

	/** The logs of the request's timelog_id array; null if it is empty or names an unknown log. */
	private static List<JSONObject> timelogs(Store store, StubServer.Call c) throws JSONException {
		JSONArray ids = c.json.optJSONArray("timelog_id");
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject timelog = store.find(c.account, "timelogs", "timelog_id", ids.optString(i));
			if (timelog == null) {
				return null;
			}
			list.add(timelog);
		}
		return list.isEmpty() ? null : list;
	}

	// Expenses

	/** The expense form's lists: staff, projects, taxes, clients and categories. */
	private static JSONObject expenseFields(Store store, StubServer.Call c) throws JSONException {
		JSONArray clients = new JSONArray();
		for (JSONObject client : store.table(c.account, "clients")) {
			if (!client.optString("client_status").equals("Archived")) {
				clients.put(new JSONObject().put("client_id", client.getString("client_id"))
						.put("name", client.optString("name")).put("organization", client.optString("organization")));
			}
		}
		return Store.reply("200", null)
				.put("staff_users", new JSONObject().put("staff", Projects.staffPairs(store, c.account)))
				.put("projects", new JSONObject().put("project", Projects.projectPairs(store, c.account)))
				.put("taxes", new JSONObject().put("tax", store.lists.getJSONArray("TaxList")))
				.put("clients", new JSONObject().put("client", clients))
				.put("categories", new JSONObject().put("category", store.lists.getJSONArray("ExpenseCategoryList")));
	}

	/** One page, newest first, of the expenses not archived: search (category, vendor, notes,
	 * client), category (name contains), client_id, billed_status, from_amount, to_amount,
	 * from_date, to_date. Dates as "yyyy-MM-dd HH:mm:ss". */
	private static JSONObject listExpenses(Store store, StubServer.Call c) throws JSONException {
		String search = c.get("search").toLowerCase(Locale.US);
		String category = c.get("category").toLowerCase(Locale.US);
		String clientId = c.get("client_id");
		String billed = c.get("billed_status");
		String fromAmount = c.get("from_amount");
		String toAmount = c.get("to_amount");
		String from = c.get("from_date");
		String to = c.get("to_date");
		List<JSONObject> rows = new ArrayList<>();
		List<JSONObject> expenses = store.table(c.account, "expenses");
		for (int i = expenses.size() - 1; i >= 0; i--) {
			JSONObject row = expenseRow(store, c.account, expenses.get(i));
			String text = (row.getString("expense_category_name") + " " + row.getString("vendor") + " "
					+ row.getString("notes") + " " + row.getString("client_name")).toLowerCase(Locale.US);
			double amount = Invoices.num(row.getString("amount"));
			String day = row.getString("date");
			if (!Projects.archived(row)
					&& text.contains(search)
					&& row.getString("expense_category_name").toLowerCase(Locale.US).contains(category)
					&& (clientId.isEmpty() || clientId.equals(row.getString("client_id")))
					&& (billed.isEmpty() || billed.equalsIgnoreCase(row.getString("expense_billed_status")))
					&& (fromAmount.isEmpty() || amount >= Invoices.num(fromAmount))
					&& (toAmount.isEmpty() || amount <= Invoices.num(toAmount))
					&& (from.isEmpty() || day.compareTo(from) >= 0)
					&& (to.isEmpty() || day.compareTo(to) <= 0)) {
				row.put("date", day + " 00:00:00");
				row.put("recurring_end_date", row.getString("recurring_end_date") + " 00:00:00");
				rows.add(row);
			}
		}
		JSONObject reply = Projects.listReply(c, rows, !(search + category + clientId + billed + fromAmount + toAmount
				+ from + to).isEmpty(), "expenses", "expense");
		JSONObject list = reply.optJSONObject("expenses");
		if (list != null) {
			list.put("@attributes", new JSONObject().put("total_pages", list.remove("total_pages")));
		}
		return reply;
	}

	/** The stored expense with its category name, client name, project name and currency. */
	private static JSONObject expenseRow(Store store, Store.Account account, JSONObject expense) throws JSONException {
		JSONObject row = new JSONObject(expense.toString());
		JSONObject category = store.listEntry("ExpenseCategoryList", "category_id", expense.getString("expense_category_id"));
		JSONObject project = store.find(account, "projects", "project_id", expense.getString("project_id"));
		row.put("expense_category_name", category == null ? "" : category.getString("name"));
		row.put("client_name", Projects.clientName(store, account, expense.getString("client_id")));
		row.put("project_name", project == null ? "" : project.getString("project_name"));
		row.put("currency_code", currency(store, account, store.find(account, "clients", "client_id", expense.getString("client_id"))));
		return row;
	}

	private static JSONObject getExpense(Store store, StubServer.Call c) throws JSONException {
		JSONObject expense = store.find(c.account, "expenses", "expense_id", c.get("expense_id"));
		if (expense == null) {
			return Store.reply("201", "Expense not found.");
		}
		return Store.reply("200", null).put("expense", expenseRow(store, c.account, expense));
	}

	/**
	 * createExpense (id null) or updateExpense. assign_to_client / assign_to_project are "1" when
	 * a client ("0" = internal) / project id is sent; is_expense_recurring "1" when a frequency
	 * is sent (the recurring section was open), with until "1" (forever) or "2" (until
	 * recurring_end_date). Dates "yyyy-MM-dd", "0000-00-00" for none.
	 */
	private static JSONObject saveExpense(Store store, StubServer.Call c, String id) throws JSONException {
		JSONObject expense = null;
		if (id != null && (expense = store.find(c.account, "expenses", "expense_id", id)) == null) {
			return Store.reply("201", "Expense not found.");
		}
		Projects.staff(store, c.account);
		String amount = c.get("amount").replace(",", "").trim();
		String staffId = c.get("staff_id");
		String clientId = c.get("client_id");
		String projectId = c.get("project_id");
		String tax1 = c.get("tax1");
		String tax2 = c.get("tax2");
		boolean recurring = !c.get("recurring_frequency").isEmpty();
		boolean forever = !c.get("until").equals("2");
		String end = recurring && !forever ? c.get("recurring_end_date") : "0000-00-00";
		String refused = store.listEntry("ExpenseCategoryList", "category_id", c.get("expense_category_id")) == null
						? "Please select category name."
				: !Projects.isNumber(amount) || Invoices.num(amount) <= 0 ? "Please enter the amount."
				: !Projects.date(c.get("date")) ? "Please select a valid date."
				: !staffId.isEmpty() && store.find(c.account, "staff", "staff_id", staffId) == null ? "Staff not found."
				: !clientId.isEmpty() && !clientId.equals("0")
						&& store.find(c.account, "clients", "client_id", clientId) == null ? "Client not found."
				: !projectId.isEmpty() && store.find(c.account, "projects", "project_id", projectId) == null ? "Project not found."
				: !tax1.isEmpty() && store.listEntry("TaxList", "id", tax1) == null
						|| !tax2.isEmpty() && store.listEntry("TaxList", "id", tax2) == null ? "Unknown tax."
				: !tax1.isEmpty() && tax1.equals(tax2) ? "This tax has already been applied."
				: recurring && !c.get("recurring_frequency").matches("\\d+") ? "Unknown frequency " + c.get("recurring_frequency") + "."
				: recurring && !forever && !Projects.date(end) ? "Please select the end date."
				: recurring && !forever && end.compareTo(c.get("date")) < 0 ? "End date can not be before the expense date." : null;
		if (refused != null) {
			return Store.reply("201", refused);
		}
		if (expense == null) {
			expense = new JSONObject();
			expense.put("expense_id", store.nextId(c.account));
			expense.put("status", "Pending");
			expense.put("is_expense_invoiced", "0");
			expense.put("expense_billed_status", "Unbilled");
			store.table(c.account, "expenses").add(expense);
		}
		expense.put("date", c.get("date"));
		expense.put("expense_category_id", c.get("expense_category_id"));
		expense.put("amount", Invoices.money(Invoices.num(amount)));
		expense.put("vendor", c.get("vendor").trim());
		expense.put("notes", c.get("notes"));
		expense.put("staff_id", staffId);
		expense.put("client_id", clientId);
		expense.put("assign_to_client", clientId.isEmpty() ? "0" : "1");
		expense.put("project_id", projectId);
		expense.put("assign_to_project", projectId.isEmpty() ? "0" : "1");
		expense.put("tax1", tax1);
		expense.put("tax2", tax2);
		expense.put("is_expense_recurring", recurring ? "1" : "0");
		expense.put("recurring_frequency", recurring ? c.get("recurring_frequency") : "");
		expense.put("until", recurring ? (forever ? "1" : "2") : "");
		expense.put("recurring_end_date", end);
		return Store.reply("200", id == null ? "Expense Successfully added." : "Expense Successfully Updated.")
				.put("expense_id", expense.getString("expense_id"));
	}

	/** type "Approve" / "Reject" set the status Approved / Rejected, "Archived" hides the expense
	 * from the list, "Deleted" removes it. */
	private static JSONObject expenseStatus(Store store, StubServer.Call c) throws JSONException {
		JSONObject expense = store.find(c.account, "expenses", "expense_id", c.get("expense_id"));
		if (expense == null) {
			return Store.reply("201", "Expense not found.");
		}
		switch (c.get("type")) {
			case "Approve":
				expense.put("status", "Approved");
				return Store.reply("200", "Expense successfully approved.");
			case "Reject":
				expense.put("status", "Rejected");
				return Store.reply("200", "Expense successfully rejected.");
			case "Archived":
				expense.put("status", "Archived");
				return Store.reply("200", "Expense successfully archived.");
			case "Deleted":
				store.table(c.account, "expenses").remove(expense);
				return Store.reply("200", "Expense successfully deleted.");
			default:
				return Store.reply("201", "Unknown type " + c.get("type") + ".");
		}
	}

	private static String staffName(Store store, Store.Account account, String staffId) throws JSONException {
		Projects.staff(store, account);
		JSONObject member = store.find(account, "staff", "staff_id", staffId);
		return member == null ? "" : member.getString("name");
	}

	/** The client's currency code, else the account's. */
	private static String currency(Store store, Store.Account account, JSONObject client) throws JSONException {
		if (client != null && !client.optString("currency").isEmpty()) {
			return client.getString("currency");
		}
		JSONObject currency = store.listEntry("CurrencyList", "id", account.profile.optString("currencyId"));
		return currency == null ? "USD" : currency.getString("currencyCode");
	}
}
