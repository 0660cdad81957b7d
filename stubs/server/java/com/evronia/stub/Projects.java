/*
 * The stub API server's projects and tasks: the lists of their forms, list, preview, create,
 * update, archive/delete, and the staff and tasks assigned to a project; also the account's staff
 * (the signed-in user is staff member 1; the app has no way to add others). A project keeps the
 * ids of its staff ("staff") and of its tasks ("tasks"), which both the project and the task
 * forms edit; its hours come from its time logs (TimeLogs).
 */
package com.evronia.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class Projects {

	private static final List<String> BILLING = Arrays.asList("flat", "staff", "task", "project");
	private static final List<String> PRIORITIES = Arrays.asList("", "None", "Low", "Medium", "High");

	static void register(StubServer server) {
		Store store = server.store;
		server.method("listCreateProjectFieldsData", c -> projectFields(store, c));
		server.method("listProject", c -> listProjects(store, c));
		server.method("getProject", c -> getProject(store, c));
		server.method("createProject", c -> saveProject(store, c, null));
		server.method("updateProjectAndroid", c -> saveProject(store, c, c.get("project_id")));
		server.method("deleteProject", c -> deleteProject(store, c));
		server.method("listProjectStaff", c -> projectStaff(store, c));
		server.method("listProjectTask", c -> projectTasks(store, c));
		server.method("AssignProjectStaff", c -> assign(store, c, "staff", "staff_id", "staff"));
		server.method("AssignProjectTask", c -> assign(store, c, "tasks", "task_id", "tasks"));
		server.method("listCreateTaskFieldsData", c -> taskFields(store, c));
		server.method("listTask", c -> listTasks(store, c));
		server.method("getTask", c -> getTask(store, c));
		server.method("createTask", c -> saveTask(store, c, null));
		server.method("updateTask", c -> saveTask(store, c, c.get("task_id")));
		server.method("deleteTask", c -> deleteTask(store, c));
	}

	// Projects

	/** The project form's lists: staff (a top-level array), clients and tasks. */
	private static JSONObject projectFields(Store store, StubServer.Call c) throws JSONException {
		JSONArray clients = new JSONArray();
		for (JSONObject client : store.table(c.account, "clients")) {
			if (!client.optString("client_status").equals("Archived")) {
				clients.put(new JSONObject().put("client_id", client.getString("client_id"))
						.put("name", client.optString("name")).put("organization", client.optString("organization")));
			}
		}
		return Store.reply("200", null).put("staff", staffPairs(store, c.account))
				.put("clients", new JSONObject().put("client", clients))
				.put("tasks", new JSONObject().put("task", taskPairs(store, c.account, null)));
	}

	/** One page, newest first, of the projects not archived (unless the status filter asks for
	 * them): search (name or client), client_id, task_id, project_name, status, from_date, to_date
	 * on the creation date. */
	private static JSONObject listProjects(Store store, StubServer.Call c) throws JSONException {
		String search = c.get("search").toLowerCase(Locale.US);
		String name = c.get("project_name").toLowerCase(Locale.US);
		String clientId = c.get("client_id");
		String taskId = c.get("task_id");
		String status = c.get("status");
		String from = c.get("from_date");
		String to = c.get("to_date");
		List<JSONObject> rows = new ArrayList<>();
		List<JSONObject> projects = store.table(c.account, "projects");
		for (int i = projects.size() - 1; i >= 0; i--) {
			JSONObject project = projects.get(i);
			String projectName = project.getString("project_name").toLowerCase(Locale.US);
			String client = clientName(store, c.account, project.getString("client_id"));
			String day = project.getString("created_date").substring(0, 10);
			if ((status.isEmpty() ? !archived(project) : status.equalsIgnoreCase(project.getString("status")))
					&& (projectName + " " + client.toLowerCase(Locale.US)).contains(search)
					&& projectName.contains(name)
					&& (clientId.isEmpty() || clientId.equals(project.getString("client_id")))
					&& (taskId.isEmpty() || ids(project, "tasks").contains(taskId))
					&& (from.isEmpty() || day.compareTo(from) >= 0)
					&& (to.isEmpty() || day.compareTo(to) <= 0)) {
				rows.add(projectRow(store, c.account, project));
			}
		}
		return listReply(c, rows, !(search + name + clientId + taskId + status + from + to).isEmpty(), "projects", "project");
	}

	/** The keys of a project that the lists read. */
	private static JSONObject projectRow(Store store, Store.Account account, JSONObject project) throws JSONException {
		double[] hours = hours(store, account, project.getString("project_id"));
		JSONObject row = new JSONObject();
		for (String key : new String[] {"project_id", "project_name", "client_id", "created_date", "created_by", "status"}) {
			row.put(key, project.getString(key));
		}
		row.put("client_company_name", clientName(store, account, project.getString("client_id")));
		row.put("total_hours", Invoices.money(hours[0]));
		row.put("unbilled_hours", Invoices.money(hours[1]));
		return row;
	}

	private static JSONObject getProject(Store store, StubServer.Call c) throws JSONException {
		JSONObject project = store.find(c.account, "projects", "project_id", c.get("project_id"));
		if (project == null) {
			return Store.reply("201", "Project not found.");
		}
		JSONObject reply = projectRow(store, c.account, project);
		for (String key : new String[] {"project_manager_id", "project_description", "project_rate", "billing_method",
				"purchase_order_no", "project_time_budget", "project_priority"}) {
			reply.put(key, project.getString(key));
		}
		reply.put("client_name", reply.remove("client_company_name"));
		staff(store, c.account);
		JSONObject manager = store.find(c.account, "staff", "staff_id", project.getString("project_manager_id"));
		reply.put("project_manager_name", manager == null ? "" : manager.getString("name"));
		reply.put("project_billed", Invoices.num(reply.getString("total_hours")) > 0
				&& Invoices.num(reply.getString("unbilled_hours")) == 0 ? "Yes" : "No");
		JSONArray users = new JSONArray();
		for (JSONObject member : staff(store, c.account)) {
			if (ids(project, "staff").contains(member.getString("staff_id"))) {
				users.put(new JSONObject().put("staff_id", member.getString("staff_id")).put("user_name", member.getString("name")));
			}
		}
		reply.put("staff", new JSONObject().put("user", users));
		reply.put("tasks", new JSONObject().put("task", taskPairs(store, c.account, project)));
		return Store.reply("200", null).put("project", reply);
	}

	/** createProject (id null) or updateProjectAndroid. A missing or "0" client_id is internal. */
	private static JSONObject saveProject(Store store, StubServer.Call c, String id) throws JSONException {
		JSONObject project = null;
		if (id != null && (project = store.find(c.account, "projects", "project_id", id)) == null) {
			return Store.reply("201", "Project not found.");
		}
		String clientId = c.get("client_id").isEmpty() ? "0" : c.get("client_id");
		String managerId = c.get("project_manager_id");
		String billing = c.get("billing_method").toLowerCase(Locale.US);
		String budget = c.get("budget").replace(",", "").trim();
		JSONArray staffIds = idArray(c.json, "staff", "staff_id");
		JSONArray taskIds = idArray(c.json, "tasks", "task_id");
		String refused = c.get("name").trim().isEmpty() ? "Please enter project name."
				: !BILLING.contains(billing) ? "Please enter billing method."
				: (billing.equals("flat") || billing.equals("project")) && budget.isEmpty() ? "Please enter the amount."
				: !budget.isEmpty() && !isNumber(budget) ? "Please enter a valid amount."
				: !c.get("time_budget").trim().isEmpty() && !isNumber(c.get("time_budget").trim()) ? "Please enter a valid time budget."
				: !PRIORITIES.contains(c.get("priority")) ? "Unknown priority " + c.get("priority") + "."
				: !clientId.equals("0") && store.find(c.account, "clients", "client_id", clientId) == null ? "Client not found."
				: !managerId.isEmpty() && !known(store, c.account, "staff", "staff_id", new JSONArray().put(managerId)) ? "Project manager not found."
				: !known(store, c.account, "staff", "staff_id", staffIds) ? "Staff not found."
				: !known(store, c.account, "tasks", "task_id", taskIds) ? "Task not found." : null;
		if (refused != null) {
			return Store.reply("201", refused);
		}
		if (project == null) {
			project = new JSONObject();
			project.put("project_id", store.nextId(c.account));
			project.put("status", "Active");
			project.put("created_date", now());
			project.put("created_by", c.account.id);
			store.table(c.account, "projects").add(project);
		}
		project.put("project_name", c.get("name").trim());
		project.put("client_id", clientId);
		project.put("project_manager_id", managerId);
		project.put("project_description", c.get("description"));
		project.put("billing_method", billing);
		project.put("project_rate", budget.isEmpty() ? "" : Invoices.money(Invoices.num(budget)));
		project.put("project_time_budget", c.get("time_budget").trim());
		project.put("purchase_order_no", c.get("purchase_order_no").trim());
		project.put("project_priority", c.get("priority"));
		project.put("staff", staffIds);
		project.put("tasks", taskIds);
		return Store.reply("200", id == null ? "Project Successfully added." : "Project Successfully Updated.")
				.put("project_id", project.getString("project_id"));
	}

	/** type "Archived" hides the project from the lists; "Deleted" removes it, unless time logs
	 * or expenses are kept on it. */
	private static JSONObject deleteProject(Store store, StubServer.Call c) throws JSONException {
		JSONObject project = store.find(c.account, "projects", "project_id", c.get("project_id"));
		if (project == null) {
			return Store.reply("201", "Project not found.");
		}
		String type = c.get("type");
		if (type.equals("Archived")) {
			project.put("status", "Archived");
			return Store.reply("200", "Project Successfully archived.");
		}
		if (!type.equals("Deleted")) {
			return Store.reply("201", "Unknown type " + type + ".");
		}
		for (String table : new String[] {"timelogs", "expenses"}) {
			if (store.find(c.account, table, "project_id", project.getString("project_id")) != null) {
				return Store.reply("201", "This project has " + (table.equals("timelogs") ? "time logs" : table)
						+ " and can't be deleted. Archive it instead.");
			}
		}
		store.table(c.account, "projects").remove(project);
		return Store.reply("200", "Project Successfully deleted.");
	}

	/** Every staff member, with project "yes" for those assigned to the project. */
	private static JSONObject projectStaff(Store store, StubServer.Call c) throws JSONException {
		JSONObject project = store.find(c.account, "projects", "project_id", c.get("project_id"));
		if (project == null) {
			return Store.reply("201", "Project not found.");
		}
		JSONArray rows = staffPairs(store, c.account);
		for (JSONObject row : Invoices.each(rows)) {
			row.put("project", ids(project, "staff").contains(row.getString("staff_id")) ? "yes" : "no");
		}
		return Store.reply("200", null).put("staffs", new JSONObject().put("staff", rows));
	}

	/** Every task not archived, with project "yes" for those of the project. */
	private static JSONObject projectTasks(Store store, StubServer.Call c) throws JSONException {
		JSONObject project = store.find(c.account, "projects", "project_id", c.get("project_id"));
		if (project == null) {
			return Store.reply("201", "Project not found.");
		}
		JSONArray rows = taskPairs(store, c.account, null);
		for (JSONObject row : Invoices.each(rows)) {
			row.put("project", ids(project, "tasks").contains(row.getString("task_id")) ? "yes" : "no");
		}
		return Store.reply("200", null).put("tasks", new JSONObject().put("task", rows));
	}

	/** AssignProjectStaff / AssignProjectTask: the request's array (key) is the project's whole
	 * set of staff or tasks (field), which may be empty. */
	private static JSONObject assign(Store store, StubServer.Call c, String field, String key, String table) throws JSONException {
		JSONObject project = store.find(c.account, "projects", "project_id", c.get("project_id"));
		JSONArray ids = new JSONArray();
		JSONArray sent = c.json.optJSONArray(key);
		for (int i = 0; sent != null && i < sent.length(); i++) {
			ids.put(sent.optString(i));
		}
		if (project == null) {
			return Store.reply("201", "Project not found.");
		}
		if (!known(store, c.account, table, key, ids)) {
			return Store.reply("201", (field.equals("staff") ? "Staff" : "Task") + " not found.");
		}
		project.put(field, ids);
		return Store.reply("200", (field.equals("staff") ? "Staff" : "Tasks") + " successfully assigned to the project.");
	}

	// Tasks

	/** The task form's lists: staff (a top-level array) and the projects not archived. */
	private static JSONObject taskFields(Store store, StubServer.Call c) throws JSONException {
		return Store.reply("200", null).put("staff", staffPairs(store, c.account))
				.put("projects", new JSONObject().put("project", projectPairs(store, c.account)));
	}

	/** One page, newest first, of the tasks not archived (unless the status filter asks for
	 * them): search (name or description), project_id, task_name, billable, status. */
	private static JSONObject listTasks(Store store, StubServer.Call c) throws JSONException {
		String search = c.get("search").toLowerCase(Locale.US);
		String name = c.get("task_name").toLowerCase(Locale.US);
		String projectId = c.get("project_id");
		String billable = c.get("billable");
		String status = c.get("status");
		JSONObject project = store.find(c.account, "projects", "project_id", projectId);
		List<JSONObject> rows = new ArrayList<>();
		List<JSONObject> tasks = store.table(c.account, "tasks");
		for (int i = tasks.size() - 1; i >= 0; i--) {
			JSONObject task = tasks.get(i);
			String taskName = task.getString("task_name").toLowerCase(Locale.US);
			if ((status.isEmpty() ? !archived(task) : status.equalsIgnoreCase(task.getString("status")))
					&& (taskName + " " + task.getString("task_description").toLowerCase(Locale.US)).contains(search)
					&& taskName.contains(name)
					&& (projectId.isEmpty() || project != null && ids(project, "tasks").contains(task.getString("task_id")))
					&& (billable.isEmpty() || billable.equalsIgnoreCase(task.getString("task_billable")))) {
				JSONObject row = new JSONObject();
				for (String key : new String[] {"task_id", "task_name", "created_date", "status", "task_rate",
						"task_billable", "task_description"}) {
					row.put(key, task.getString(key));
				}
				rows.add(row);
			}
		}
		return listReply(c, rows, !(search + name + projectId + billable + status).isEmpty(), "tasks", "task");
	}

	/** The task, with its staff and its projects as top-level arrays beside it. */
	private static JSONObject getTask(Store store, StubServer.Call c) throws JSONException {
		JSONObject task = store.find(c.account, "tasks", "task_id", c.get("task_id"));
		if (task == null) {
			return Store.reply("201", "Task not found.");
		}
		JSONObject reply = new JSONObject(task.toString());
		reply.remove("staff");
		reply.remove("staff_name");
		JSONArray staff = new JSONArray();
		for (JSONObject row : Invoices.each(staffPairs(store, c.account))) {
			if (ids(task, "staff").contains(row.getString("staff_id"))) {
				staff.put(row);
			}
		}
		JSONArray projects = new JSONArray();
		for (JSONObject project : store.table(c.account, "projects")) {
			if (ids(project, "tasks").contains(task.getString("task_id"))) {
				projects.put(new JSONObject().put("project_id", project.getString("project_id"))
						.put("project_name", project.getString("project_name")));
			}
		}
		return Store.reply("200", null).put("task", reply).put("staff", staff).put("project", projects);
	}

	/** createTask (id null) or updateTask. The projects sent are the task's whole set: the task is
	 * added to them and taken off the others. Dates "" are kept as "0000-00-00"; staff_name holds
	 * the names of the task's staff (the dashboard's task list). */
	private static JSONObject saveTask(Store store, StubServer.Call c, String id) throws JSONException {
		JSONObject task = null;
		if (id != null && (task = store.find(c.account, "tasks", "task_id", id)) == null) {
			return Store.reply("201", "Task not found.");
		}
		boolean billable = c.get("task_billable").equals("Y");
		String rate = c.get("task_rate").replace(",", "").trim();
		String hours = c.get("estimated_hours").replace(",", "").trim();
		String start = c.get("start_date").isEmpty() ? "0000-00-00" : c.get("start_date");
		String end = c.get("end_date").isEmpty() ? "0000-00-00" : c.get("end_date");
		JSONArray staffIds = idArray(c.json, "staff", "staff_id");
		JSONArray projectIds = idArray(c.json, "projects", "project_id");
		String refused = c.get("name").trim().isEmpty() ? "Please enter Task name."
				: !isNumber(hours) ? "Please enter Estimated Hours."
				: billable && !isNumber(rate) ? "Please enter the Task rate."
				: !PRIORITIES.contains(c.get("priority")) ? "Unknown priority " + c.get("priority") + "."
				: !(start.equals("0000-00-00") || date(start)) || !(end.equals("0000-00-00") || date(end)) ? "Please select a valid date."
				: !start.equals("0000-00-00") && !end.equals("0000-00-00") && end.compareTo(start) < 0 ? "End date can not be before start date."
				: !known(store, c.account, "staff", "staff_id", staffIds) ? "Staff not found."
				: !known(store, c.account, "projects", "project_id", projectIds) ? "Project not found." : null;
		if (refused != null) {
			return Store.reply("201", refused);
		}
		if (task == null) {
			task = new JSONObject();
			task.put("task_id", store.nextId(c.account));
			task.put("status", "Active");
			task.put("created_date", now());
			store.table(c.account, "tasks").add(task);
		}
		task.put("task_name", c.get("name").trim());
		task.put("task_description", c.get("description"));
		task.put("task_billable", billable ? "Y" : "N");
		task.put("task_rate", Invoices.money(Invoices.num(rate)));
		task.put("estimated_hour", Invoices.money(Invoices.num(hours)));
		task.put("task_priority", c.get("priority"));
		task.put("start_date", start);
		task.put("end_date", end);
		task.put("staff", staffIds);
		List<String> names = new ArrayList<>();
		for (JSONObject row : Invoices.each(staffPairs(store, c.account))) {
			if (strings(staffIds).contains(row.getString("staff_id"))) {
				names.add(row.getString("name"));
			}
		}
		task.put("staff_name", String.join(", ", names));
		String taskId = task.getString("task_id");
		List<String> chosen = strings(projectIds);
		for (JSONObject project : store.table(c.account, "projects")) {
			List<String> taskIds = ids(project, "tasks");
			taskIds.remove(taskId);
			if (chosen.contains(project.getString("project_id"))) {
				taskIds.add(taskId);
			}
			project.put("tasks", new JSONArray(taskIds));
		}
		return Store.reply("200", id == null ? "Task Successfully added." : "Task Successfully Updated.")
				.put("task_id", taskId);
	}

	/** type "Completed" or "Archived" sets the status (archived tasks leave the lists); "Deleted"
	 * removes the task from its projects and the account, unless time logs are kept on it. */
	private static JSONObject deleteTask(Store store, StubServer.Call c) throws JSONException {
		JSONObject task = store.find(c.account, "tasks", "task_id", c.get("task_id"));
		if (task == null) {
			return Store.reply("201", "Task not found.");
		}
		String type = c.get("type");
		if (type.equals("Completed") || type.equals("Archived")) {
			task.put("status", type);
			return Store.reply("200", "Task Successfully " + type.toLowerCase(Locale.US) + ".");
		}
		if (!type.equals("Deleted")) {
			return Store.reply("201", "Unknown type " + type + ".");
		}
		String taskId = task.getString("task_id");
		if (store.find(c.account, "timelogs", "task_id", taskId) != null) {
			return Store.reply("201", "This task has time logs and can't be deleted. Archive it instead.");
		}
		for (JSONObject project : store.table(c.account, "projects")) {
			List<String> taskIds = ids(project, "tasks");
			taskIds.remove(taskId);
			project.put("tasks", new JSONArray(taskIds));
		}
		store.table(c.account, "tasks").remove(task);
		return Store.reply("200", "Task Successfully deleted.");
	}

	// Shared with TimeLogs

	/** The account's staff; the signed-in user is staff member 1, made on first use. */
	static List<JSONObject> staff(Store store, Store.Account account) throws JSONException {
		List<JSONObject> staff = store.table(account, "staff");
		if (staff.isEmpty()) {
			String name = ((account.firstName == null ? "" : account.firstName) + " "
					+ (account.lastName == null ? "" : account.lastName)).trim();
			JSONObject owner = new JSONObject();
			owner.put("staff_id", "1");
			owner.put("parent_id", "0");
			owner.put("bill_rate", "0.00");
			owner.put("name", name.isEmpty() ? account.email : name);
			owner.put("username", account.email);
			owner.put("email", account.email);
			owner.put("user_level", "Admin");
			owner.put("access_own_record", "No");
			owner.put("status", "Active");
			owner.put("date_added", now());
			owner.put("last_login", now());
			owner.put("assigned_clients", "");
			owner.put("created_by", account.id);
			staff.add(owner);
		}
		return staff;
	}

	/** [{staff_id, name}] of every staff member. */
	static JSONArray staffPairs(Store store, Store.Account account) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject member : staff(store, account)) {
			rows.put(new JSONObject().put("staff_id", member.getString("staff_id")).put("name", member.getString("name")));
		}
		return rows;
	}

	/** [{project_id, project_name}] of the projects not archived. */
	static JSONArray projectPairs(Store store, Store.Account account) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject project : store.table(account, "projects")) {
			if (!archived(project)) {
				rows.put(new JSONObject().put("project_id", project.getString("project_id"))
						.put("project_name", project.getString("project_name")));
			}
		}
		return rows;
	}

	/** [{task_id, task_name}] of the tasks not archived: all, or those of the project. */
	static JSONArray taskPairs(Store store, Store.Account account, JSONObject project) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject task : store.table(account, "tasks")) {
			if (!archived(task) && (project == null || ids(project, "tasks").contains(task.getString("task_id")))) {
				rows.put(new JSONObject().put("task_id", task.getString("task_id")).put("task_name", task.getString("task_name")));
			}
		}
		return rows;
	}

	static boolean archived(JSONObject record) {
		return record.optString("status").equals("Archived");
	}

	/** The ids kept under a record's key (a JSON array), as a list. */
	static List<String> ids(JSONObject record, String key) {
		return strings(record.optJSONArray(key));
	}

	private static List<String> strings(JSONArray array) {
		List<String> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	/** The id array under request[outer][key] ("staff":{"staff_id":[...]}), as strings; empty if absent. */
	private static JSONArray idArray(JSONObject request, String outer, String key) {
		JSONObject object = request.optJSONObject(outer);
		return new JSONArray(strings(object == null ? null : object.optJSONArray(key)));
	}

	/** Whether every id names a record of the table. */
	private static boolean known(Store store, Store.Account account, String table, String key, JSONArray ids) throws JSONException {
		if (table.equals("staff")) {
			staff(store, account);
		}
		for (String id : strings(ids)) {
			if (store.find(account, table, key, id) == null) {
				return false;
			}
		}
		return true;
	}

	/** The organization (else the name) of a client; "" for none or internal ("0"). */
	static String clientName(Store store, Store.Account account, String clientId) throws JSONException {
		JSONObject client = store.find(account, "clients", "client_id", clientId);
		if (client == null) {
			return "";
		}
		return client.optString("organization").isEmpty() ? client.optString("name") : client.getString("organization");
	}

	/** {total, unbilled} hours of the project's time logs. */
	static double[] hours(Store store, Store.Account account, String projectId) throws JSONException {
		double[] hours = new double[2];
		for (JSONObject timelog : store.table(account, "timelogs")) {
			if (timelog.getString("project_id").equals(projectId)) {
				double worked = Invoices.num(timelog.getString("hours_worked"));
				hours[0] += worked;
				hours[1] += timelog.getString("billed").equalsIgnoreCase("Yes") ? 0 : worked;
			}
		}
		return hours;
	}

	/**
	 * The list reply {list: {total_pages, row: [...]}} of rows in order: 10 a page; with a
	 * filter, or when no page is asked, all on page 1. 204 when a page is asked and nothing
	 * matched (the lists then show their empty text; the pickers, which ask no page, get []).
	 */
	static JSONObject listReply(StubServer.Call c, List<JSONObject> rows, boolean filtered, String list, String row)
			throws JSONException {
		boolean paged = c.json.has("page");
		if (rows.isEmpty() && paged) {
			return Store.reply("204", "No record found.");
		}
		boolean all = filtered || !paged;
		int size = Invoices.PAGE_SIZE;
		int first = all ? 0 : (Math.max(1, c.json.optInt("page", 1)) - 1) * size;
		int last = all ? rows.size() : Math.min(rows.size(), first + size);
		JSONArray page = new JSONArray();
		for (int i = first; i < last; i++) {
			page.put(rows.get(i));
		}
		String pages = String.valueOf(all ? 1 : Math.max(1, (rows.size() + size - 1) / size));
		return Store.reply("200", null).put(list, new JSONObject().put("total_pages", pages).put(row, page));
	}

	static boolean isNumber(String text) {
		return text.matches("\\d+(\\.\\d*)?|\\.\\d+");
	}

	/** Whether the text is a real "yyyy-MM-dd" date. */
	static boolean date(String text) {
		try {
			return text.matches("\\d{4}-\\d{2}-\\d{2}") && LocalDate.parse(text) != null;
		} catch (DateTimeParseException e) {
			return false;
		}
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US));
	}
}
