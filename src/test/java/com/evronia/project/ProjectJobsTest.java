/*
 * Exercises the project screens under Robolectric. Each test opens the project list through
 * openProjects, which signs in a fresh account. It then seeds clients, tasks, projects and time
 * logs straight into server.store, clicks through lists, forms, row menus and dialogs, and checks
 * toasts, alert messages and the stored JSON. Seeded rows only appear after reopen rebuilds the
 * list. The static helpers below carry the shared mechanics: pick answers a list dialog, choose
 * and check tick an entry on a checklist screen and hand its result back, alertMessage and ok read
 * and confirm the latest alert, and row and names read the rows laid out in invoice_list.
 */
package com.evronia.project;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.common.activity.AssignStaffListingActivity;
import com.evronia.project.activity.ProjectCreateActivity;
import com.evronia.project.activity.ProjectEditActivity;
import com.evronia.project.activity.ProjectListActivity;
import com.evronia.stub.Store;
import com.evronia.task.activity.AssignTaskListingActivity;
import com.evronia.time.activity.TimesheetCreateActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest extends AppTestCase {

	/**
	 * Static, so it outlives the per-test instances JUnit makes; openProjects bumps it so each
	 * test signs in with its own address (p1@..., p2@...) and starts on an empty account.
	 */
	private static int accounts;
	/**
	 * Set by openProjects and read by every seeding helper and store lookup, so openProjects has
	 * to run before anything touches the store.
	 */
	private Store.Account account;

	@Test
	public void createAnInternalProjectWithManagerStaffAndTasks() throws Exception {
		ProjectListActivity list = openProjects();
		JSONObject task = task(account, "Design", "2024-01-01");
		list.findViewById(R.id.fabCreateInvoice).performClick();
		// The button only records an intent; building the form from nextStarted(list) is what
		// opens it.
		ProjectCreateActivity form = Robolectric.buildActivity(ProjectCreateActivity.class, nextStarted(list)).setup().get();
		EditText client = form.findViewById(R.id.client_name_et);
		// The client field is filled after the form starts, and the test expects --Internal-- as
		// its default; typing before this would race that load.
		waitFor(() -> client.getText().toString().equals("--Internal--"));

		((EditText) form.findViewById(R.id.prj_name_et)).setText("Website");
		pick(form.findViewById(R.id.prj_manager_et), "Ann Lee");
		pick(form.findViewById(R.id.billing_method_et), "Hourly Project Rate");
		((EditText) form.findViewById(R.id.billing_method_val_et)).setText("40");
		// The priority field sits under the extra options, so they are opened before picking it.
		form.findViewById(R.id.moreoptions).performClick();
		pick(form.findViewById(R.id.priority_et), "High");
		choose(form, R.id.add_staff, AssignStaffListingActivity.class, "Ann Lee");
		// The toast counts the selected staff, here one.
		assertEquals("You have selected Staff :  1", ShadowToast.getTextOfLatestToast());
		choose(form, R.id.assign_task, AssignTaskListingActivity.class, "Design");
		form.findViewById(R.id.save).performClick();

		assertEquals("Project Successfully added.", alertMessage());
		ok();
		JSONObject stored = server.store.table(account, "projects").get(0);
		// Traced: no client was picked, so client_id is 0; Ann Lee is id 1, both manager and only
		// staff; Hourly Project Rate is stored as project; the typed 40 comes back as 40.00.
		assertEquals("Website|0|1|project|40.00|High|[\"1\"]|[\"" + task.getString("task_id") + "\"]", String.join("|",
				stored.getString("project_name"), stored.getString("client_id"), stored.getString("project_manager_id"), stored.getString("billing_method"),
				stored.getString("project_rate"), stored.getString("project_priority"), stored.getString("staff"),
				stored.getString("tasks")));
		// Confirming the alert starts the list again, and the new list built from that intent
		// shows the saved row.
		ProjectListActivity again = Robolectric.buildActivity(ProjectListActivity.class, nextStarted(form)).setup().get();
		// For an internal project the row's number field is expected hidden.
		assertEquals(View.GONE, row(again, "WEBSITE").findViewById(R.id.compnay_number).getVisibility());
	}

	@Test
	public void theFormAsksForTheNameThenTheAmountAndShowsTheServersRefusal() throws Exception {
		ProjectListActivity list = openProjects();
		client("7", "Globex");
		list.findViewById(R.id.fabCreateInvoice).performClick();
		ProjectCreateActivity form = Robolectric.buildActivity(ProjectCreateActivity.class, nextStarted(list)).setup().get();
		EditText client = form.findViewById(R.id.client_name_et);
		waitFor(() -> client.getText().toString().equals("--Internal--"));

		// An empty name is checked first, so this toast comes before any amount check.
		form.findViewById(R.id.save).performClick();
		assertEquals("Please enter project name.", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.prj_name_et)).setText("Website");
		pick(form.findViewById(R.id.billing_method_et), "Flat Project Amount");
		form.findViewById(R.id.save).performClick();
		assertEquals("Please enter the amount.", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.billing_method_val_et)).setText("100");
		// Picking Globex and then emptying the clients table makes the server refuse the save; the
		// form shows it as an alert and nothing is stored.
		pick(client, "Globex");
		server.store.table(account, "clients").clear();
		form.findViewById(R.id.save).performClick();
		assertEquals("Client not found.", alertMessage());
		assertEquals(0, server.store.table(account, "projects").size());
	}

	@Test
	public void aRowTapEditsTheProject() throws Exception {
		ProjectListActivity list = openProjects();
		JSONObject task = task(account, "Design", "2024-01-01");
		// Client id 0 makes the project internal; project() stores flat billing at 500.00, which
		// the form shows as Flat Project Amount and 500.00.
		JSONObject project = project(account, "Website", "0", "2024-03-01");
		// The same object was added to the store, so these puts change the stored row in place,
		// and the getString calls at the end see the server's later changes too.
		project.put("staff", new JSONArray().put("1")).put("tasks", new JSONArray().put(task.getString("task_id")));
		// Rows seeded after the list loaded only show once it is rebuilt.
		list = reopen(list);
		row(list, "WEBSITE").findViewById(R.id.llItem).performClick();
		ProjectEditActivity form = Robolectric.buildActivity(ProjectEditActivity.class, nextStarted(list)).setup().get();
		EditText name = form.findViewById(R.id.prj_name_et);
		waitFor(() -> name.getText().toString().equals("Website"));
		// Joining the loaded fields with | lets one assertion cover client, manager, billing,
		// amount, staff rows and task rows.
		assertEquals("--Internal--|Ann Lee|Flat Project Amount|500.00|Ann Lee|Design", text(form, R.id.client_name_et) + "|"
				+ text(form, R.id.prj_manager_et) + "|" + text(form, R.id.billing_method_et) + "|"
				+ text(form, R.id.billing_method_val_et) + "|" + rowsOf(form, R.id.staff_list) + "|" + rowsOf(form, R.id.task_list));

		name.setText("Website v2");
		pick(form.findViewById(R.id.billing_method_et), "Hourly Staff Rate");
		form.findViewById(R.id.save).performClick();
		assertEquals("Project Successfully Updated.", alertMessage());
		ok();
		// Confirming the update alert goes back to the project list.
		assertEquals(ProjectListActivity.class.getName(), screen(nextStarted(form)));
		// Hourly Staff Rate is stored as staff, while the client, staff and tasks the form left
		// alone keep their values.
		assertEquals("Website v2|staff|0|[\"1\"]|[\"" + task.getString("task_id") + "\"]", String.join("|",
				project.getString("project_name"), project.getString("billing_method"), project.getString("client_id"),
				project.getString("staff"), project.getString("tasks")));
	}

	@Test
	public void theRowMenuAssignsStaffAndTasks() throws Exception {
		ProjectListActivity list = openProjects();
		JSONObject task = task(account, "Design", "2024-01-01");
		JSONObject project = project(account, "Website", "0", "2024-03-01");
		list = reopen(list);

		// Each menu action changes the stored project, read back through the same object
		// afterwards.
		menu(row(list, "WEBSITE"), R.id.assignStaff);
		AssignStaffListingActivity staff = Robolectric.buildActivity(AssignStaffListingActivity.class, nextStarted(list)).setup().get();
		check(staff, "Ann Lee");
		staff.findViewById(R.id.done_button).performClick();
		assertEquals("Staff successfully assigned to the project.", alertMessage());
		ok();
		assertEquals("[\"1\"]", project.getString("staff"));

		menu(row(list, "WEBSITE"), R.id.addTask);
		AssignTaskListingActivity tasks = Robolectric.buildActivity(AssignTaskListingActivity.class, nextStarted(list)).setup().get();
		check(tasks, "Design");
		tasks.findViewById(R.id.done_button).performClick();
		assertEquals("Tasks successfully assigned to the project.", alertMessage());
		ok();
		assertEquals("[\"" + task.getString("task_id") + "\"]", project.getString("tasks"));
	}

	@Test
	public void theRowMenuLogsTimeArchivesAndDeletesButKeepsAProjectWithTimeLogs() throws Exception {
		ProjectListActivity list = openProjects();
		project(account, "Alpha", "0", "2024-03-01");
		project(account, "Beta", "0", "2024-03-02");
		project(account, "Gamma", "0", "2024-03-03");
		// A log for project id 3, the third id handed out on this fresh account, which the Gamma
		// row total below bears out.
		server.store.table(account, "timelogs").add(new JSONObject().put("timelog_id", "20").put("project_id", "3")
				.put("task_id", "").put("hours_worked", "2.50").put("billed", "No"));
		list = reopen(list);
		// Gamma's row sums its logs' hours_worked, here one log of 2.50.
		assertEquals("Total: 2.50 hr", text(row(list, "GAMMA"), R.id.status));

		menu(row(list, "ALPHA"), R.id.timeLog);
		Activity log = Robolectric.buildActivity(TimesheetCreateActivity.class, nextStarted(list)).setup().get();
		log.findViewById(R.id.back_button).performClick();
		// Backing out of the time sheet returns to the project list without storing anything.
		assertEquals(ProjectListActivity.class.getName(), screen(nextStarted(log)));
		menu(row(list, "BETA"), R.id.markAsArchive);
		assertEquals("Project Successfully archived.", alertMessage());
		ok();
		ProjectListActivity shown = list;
		// Archived projects leave the list, so Beta drops out.
		waitFor(() -> names(shown).equals("ALPHA,GAMMA"));
		menu(row(list, "ALPHA"), R.id.delete);
		assertEquals("Are you sure you want to delete this project?", alertMessage());
		ok();
		assertEquals("Project Successfully deleted.", alertMessage());
		ok();
		waitFor(() -> names(shown).equals("GAMMA"));
		menu(row(list, "GAMMA"), R.id.delete);
		// alert() waits for the confirmation before ok() taps it; its text was already checked for
		// Alpha.
		alert();
		ok();
		// Gamma's delete is refused because of its time log.
		assertEquals("This project has time logs and can't be deleted. Archive it instead.", alertMessage());
		// Alpha was removed, so index 0 now holds the archived Beta and index 1 Gamma, kept after
		// the refused delete.
		assertEquals("Archived|Gamma", server.store.table(account, "projects").get(0).getString("status") + "|"
				+ server.store.table(account, "projects").get(1).getString("project_name"));
	}

	@Test
	public void theListPagesSearchesFiltersAndRefreshes() throws Exception {
		ProjectListActivity list = openProjects();
		client("7", "Globex");
		project(account, "Globex Old", "7", "2023-06-01");
		project(account, "Intranet", "7", "2024-05-01");
		project(account, "Globex New", "7", "2024-03-01");
		// Nine internal projects dated 2024-01-01 to 2024-01-09; with the three Globex ones that
		// makes twelve.
		for (int i = 1; i <= 9; i++) {
			project(account, "Task force " + i, "0", "2024-01-0" + i);
		}
		ProjectListActivity shown = reopen(list);
		RecyclerView rows = shown.findViewById(R.id.invoice_list);
		// The first page holds ten of the twelve.
		assertEquals(10, rows.getAdapter().getItemCount());
		rows.scrollBy(0, 10000);
		// Scrolling to the end loads the next page, giving all twelve.
		waitFor(() -> rows.getAdapter().getItemCount() == 12);
		menu(row(rows, 11), R.id.markAsArchive);
		alert();
		ok();
		// After the archive the test expects ten rows, a full first page, not eleven.
		waitFor(() -> rows.getAdapter().getItemCount() == 10);

		shown.findViewById(R.id.search_slider).performClick();
		((EditText) shown.findViewById(R.id.search)).setText("Intra");
		shown.findViewById(R.id.go).performClick();
		// Search matches by name; only Intranet contains Intra.
		waitFor(() -> names(shown).equals("INTRANET"));
		refresh(shown);
		waitFor(() -> rows.getAdapter().getItemCount() == 10);
		// Refresh drops the search, restores the first page and empties the search box.
		assertEquals("", text(shown, R.id.search));

		shown.findViewById(R.id.ivFilter).performClick();
		((EditText) shown.findViewById(R.id.prj_name)).setText("Globex");
		shown.findViewById(R.id.client).performClick();
		alert();
		// Item 0 is Globex, the only client seeded here, as the next assertion confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Globex", text(shown, R.id.client));
		// The month is zero-based: 0 gives January, shown as 2024-01-01.
		date(shown.findViewById(R.id.from_date), 2024, 0, 1);
		assertEquals("2024-01-01", text(shown, R.id.from_date));
		shown.findViewById(R.id.search_filter).performClick();
		// Worked filter: name Globex, client Globex and from 2024-01-01 leave only Globex New
		// (2024-03-01); Globex Old is from 2023 and Intranet's name does not match.
		waitFor(() -> names(shown).equals("GLOBEX NEW"));

		shown.findViewById(R.id.cancel).performClick();
		// Cancel empties the filter fields and reloads the first page.
		waitFor(() -> rows.getAdapter().getItemCount() == 10);
		assertEquals("", text(shown, R.id.client) + text(shown, R.id.prj_name) + text(shown, R.id.from_date));
	}

	// Helpers

	private ProjectListActivity openProjects() throws Exception {
		String email = "p" + ++accounts + "@example.com";
		account = account(email, "secret", "Acme Ltd");
		// 7 is handed on as the drawer entry that opens the project list.
		return Robolectric.buildActivity(ProjectListActivity.class, fromDrawer(email, 7)).setup().get();
	}

	/** Signs the account in and taps the drawer's entry on the screen the login opens; gives what it starts. */
	public static Intent fromDrawer(String email, int entry) {
		// Signs in with the same password openProjects registers, so it works for accounts made
		// that way.
		return drawerEntry(signIn(email, "secret"), entry);
	}

	private void client(String id, String organization) throws Exception {
		server.store.table(account, "clients").add(new JSONObject().put("client_id", id).put("fkClientUserCompanyID", id)
				.put("name", organization + " contact").put("organization", organization).put("address", "").put("email", "")
				.put("currency", "USD").put("country", "US").put("created_by", account.id).put("client_status", "Active"));
	}

	/** A task as createTask keeps it, made on the server directly. */
	public static JSONObject task(Store.Account account, String name, String day) throws Exception {
		JSONObject task = new JSONObject().put("task_id", server.store.nextId(account)).put("task_name", name)
				.put("task_description", "").put("task_billable", "Y").put("task_rate", "10.00").put("estimated_hour", "1.00")
				.put("task_priority", "None").put("start_date", "0000-00-00").put("end_date", "0000-00-00")
				.put("staff", new JSONArray()).put("status", "Active").put("created_date", day + " 10:00:00");
		server.store.table(account, "tasks").add(task);
		return task;
	}

	/** A project as createProject keeps it, made on the server directly. */
	public static JSONObject project(Store.Account account, String name, String clientId, String day) throws Exception {
		// These defaults are what the edit test reads back: manager 1 shows as Ann Lee, flat
		// billing as Flat Project Amount at 500.00.
		JSONObject project = new JSONObject().put("project_id", server.store.nextId(account)).put("project_name", name)
				.put("client_id", clientId).put("created_date", day + " 10:00:00").put("created_by", account.id)
				.put("status", "Active").put("project_manager_id", "1").put("project_description", "")
				.put("billing_method", "flat").put("project_rate", "500.00").put("project_time_budget", "")
				.put("purchase_order_no", "").put("project_priority", "None").put("staff", new JSONArray())
				.put("tasks", new JSONArray());
		server.store.table(account, "projects").add(project);
		return project;
	}

	/** Leaves the list and comes back to it, which reloads it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T reopen(T list) {
		// A new activity built from the old intent loads the list from the server again; the old
		// instance is left as it was.
		T again = (T) Robolectric.buildActivity(list.getClass(), list.getIntent()).setup().get();
		// Waits until at least one row shows, so it only suits lists expected to have rows.
		waitFor(() -> !names(again).isEmpty());
		return again;
	}

	public static View row(Activity list, String name) {
		RecyclerView rows = list.findViewById(R.id.invoice_list);
		// The wait only needs the joined names to contain the text; the loop below then needs a
		// row whose name equals it exactly.
		waitFor(() -> names(list).contains(name));
		// Only rows currently laid out are children, so a row scrolled off screen is not found and
		// the AssertionError names it.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (text(rows.getChildAt(i), R.id.compnay_name).equals(name)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError(name);
	}

	/** The names in a form's staff or task rows, joined by ",". */
	public static String rowsOf(Activity form, int id) {
		// Staff and task rows keep their names in gateway_name.
		return texts(form.findViewById(id), R.id.gateway_name);
	}

	/** Taps the field and picks the entry from the list dialog it opens. */
	public static void pick(View field, String entry) {
		field.performClick();
		// Relies on the latest alert dialog being the list this click just opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Compares each entry's string form and clicks the first match.
			if (String.valueOf(items.getAdapter().getItem(i)).equals(entry)) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(entry + " not offered");
	}

	/** Taps the field that opens a checklist screen, checks the entry there and hands back its result. */
	public static void choose(Activity form, int field, Class<? extends Activity> screen, String entry) {
		form.findViewById(field).performClick();
		// The form starts the checklist for a result; keeping that intent lets the result be
		// handed back on the same request.
		Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity checklist = Robolectric.buildActivity(screen, intent).setup().get();
		check(checklist, entry);
		checklist.findViewById(R.id.done_button).performClick();
		// Separately built activities do not pass results to each other, so the checklist's code
		// and intent are fed to the form by hand; without this the selection never reaches the
		// form.
		shadowOf(form).receiveResult(intent, shadowOf(checklist).getResultCode(), shadowOf(checklist).getResultIntent());
	}

	public static void check(Activity checklist, String entry) {
		ListView rows = checklist.findViewById(R.id.payment_list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// getView with no recycled view makes a fresh row, used to read its text and as the
			// clicked view.
			View row = rows.getAdapter().getView(i, null, rows);
			if (((TextView) row.findViewById(R.id.rowTextView)).getText().toString().equals(entry)) {
				// Position i doubles as the id; only the first matching entry is clicked.
				rows.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError(entry + " not listed");
	}

	/** Waits for an alert (not a progress dialog) and gives its message. */
	public static String alertMessage() {
		// String.valueOf turns a missing message into "null", so a dialog without one fails the
		// comparison rather than throwing.
		return String.valueOf(shadowOf(alert()).getMessage());
	}

	public static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the button handler posted, such as the next dialog
		// or a reload, before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The names of the list's rows on screen, top first, joined by ",". */
	public static String names(Activity list) {
		// Reads the same invoice_list id that every list screen here uses.
		return texts(list.findViewById(R.id.invoice_list), R.id.compnay_name);
	}

	private static String texts(ViewGroup rows, int id) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// No comma before the first entry; a group with no children gives "".
			texts.append(i == 0 ? "" : ",").append(text(rows.getChildAt(i), id));
		}
		return texts.toString();
	}
}
