/*
 * Robolectric tests that drive the task screens end to end against the stub server and then check
 * both what the screens show and the rows in the server's store. Each test starts with openTasks,
 * which signs a fresh account in, sets the account field that every store lookup uses, and opens
 * the task list from the drawer. The tests then work the list, the create form or the edit form
 * through their views. Projects and tasks are seeded with helpers shared from ProjectJobsTest. The
 * JSONObjects those helpers return are read again after a save, so the assertions rely on the
 * server changing those same row objects.
 */
package com.evronia.task;

import static com.evronia.project.ProjectJobsTest.alertMessage;
import static com.evronia.project.ProjectJobsTest.choose;
import static com.evronia.project.ProjectJobsTest.fromDrawer;
import static com.evronia.project.ProjectJobsTest.names;
import static com.evronia.project.ProjectJobsTest.ok;
import static com.evronia.project.ProjectJobsTest.pick;
import static com.evronia.project.ProjectJobsTest.project;
import static com.evronia.project.ProjectJobsTest.reopen;
import static com.evronia.project.ProjectJobsTest.rowsOf;
import static com.evronia.project.ProjectJobsTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.common.activity.AssignProjectListingActivity;
import com.evronia.common.activity.AssignStaffListingActivity;
import com.evronia.project.ProjectJobsTest;
import com.evronia.stub.Store;
import com.evronia.task.activity.TaskCreateActivity;
import com.evronia.task.activity.TaskEditActivity;
import com.evronia.task.activity.TaskListActivityMain;
import com.evronia.webservice.ProjectList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest extends AppTestCase {

	/**
	 * Counts the accounts openTasks has made, so each new account gets an email not used before;
	 * being static, the count carries from one test to the next.
	 */
	private static int accounts;
	/**
	 * The account openTasks signed in; the store lookups in every test read this account's tables.
	 */
	private Store.Account account;

	@Test
	public void createABillableTaskWithDatesStaffAndProjects() throws Exception {
		TaskListActivityMain list = openTasks();
		// createForm waits for the project list to fill, so a project has to exist before the form
		// is opened.
		JSONObject project = project(account, "Website", "0", "2024-03-01");
		TaskCreateActivity form = createForm(list);
		((EditText) form.findViewById(R.id.task_name_et)).setText("Build");
		// Ticking the checkbox makes the task billable; the list later shows Billable : Y for it.
		form.findViewById(R.id.checkbox).performClick();
		((EditText) form.findViewById(R.id.task_rate_et)).setText("25");
		((EditText) form.findViewById(R.id.estimated_hrs_et)).setText("10");
		// Months count from 0, so 2 is March: the field reads Mar 1, 2024 and the store keeps
		// 2024-03-01.
		date(form.findViewById(R.id.start_date_et), 2024, 2, 1);
		date(form.findViewById(R.id.end_date_et), 2024, 2, 31);
		assertEquals("Mar 1, 2024", text(form, R.id.start_date_et));
		choose(form, R.id.add_staff, AssignStaffListingActivity.class, "Ann Lee");
		choose(form, R.id.assign_task, AssignProjectListingActivity.class, "Website");
		// The toast reports how many projects were chosen, here 1.
		assertEquals("You have selected Project :  1", ShadowToast.getTextOfLatestToast());
		// Priority sits behind the more-options toggle, so that is opened before the pick.
		form.findViewById(R.id.moreoptions).performClick();
		pick(form.findViewById(R.id.priority_et), "Low");
		form.findViewById(R.id.save).performClick();

		assertEquals("Task Successfully added.", alertMessage());
		ok();
		// The list that opens after OK is built from the intent the form started, so the new row
		// can be checked there.
		TaskListActivityMain again = Robolectric.buildActivity(TaskListActivityMain.class, nextStarted(form)).setup().get();
		// Rows are found by the task name in capitals, as the list shows it; the rate of 25
		// appears with two decimals.
		assertEquals("RATE :  25.00|Billable : Y", text(ProjectJobsTest.row(again, "BUILD"), R.id.unbilled) + "|" + text(ProjectJobsTest.row(again, "BUILD"), R.id.status));
		JSONObject task = server.store.table(account, "tasks").get(0);
		// Hours are stored with two decimals (10 becomes 10.00), dates as yyyy-MM-dd and staff as
		// a JSON array of staff ids.
		assertEquals("10.00|Low|2024-03-01|2024-03-31|[\"1\"]", String.join("|", task.getString("estimated_hour"),
				task.getString("task_priority"), task.getString("start_date"), task.getString("end_date"), task.getString("staff")));
		// The project seeded above now lists the new task's id, so saving a task also links it to
		// the chosen project.
		assertEquals("[\"" + task.getString("task_id") + "\"]", project.getString("tasks"));
	}

	@Test
	public void theFormAsksForNameHoursThenRateAndShowsTheServersRefusal() throws Exception {
		TaskListActivityMain list = openTasks();
		project(account, "Website", "0", "2024-03-01");
		TaskCreateActivity form = createForm(list);
		// The checks run in the order name, hours, rate: each save below fills one field and meets
		// the next message.
		form.findViewById(R.id.save).performClick();
		assertEquals("Please enter Task name.", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.task_name_et)).setText("Build");
		EditText hours = form.findViewById(R.id.estimated_hrs_et);
		// The hours field is emptied so that the hours check is reached.
		hours.setText("");
		form.findViewById(R.id.save).performClick();
		assertEquals("Please enter Estimated Hours.", ShadowToast.getTextOfLatestToast());
		hours.setText("3");
		// The checkbox is ticked, making the task billable as in the first test, before the empty
		// rate is saved.
		form.findViewById(R.id.checkbox).performClick();
		((EditText) form.findViewById(R.id.task_rate_et)).setText("");
		form.findViewById(R.id.save).performClick();
		assertEquals("Please enter the Task rate.", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.task_rate_et)).setText("20");
		choose(form, R.id.assign_task, AssignProjectListingActivity.class, "Website");
		// Emptying the projects table after the project was chosen makes the server refuse the
		// save; its reply shows as an alert and no task row is written.
		server.store.table(account, "projects").clear();
		form.findViewById(R.id.save).performClick();
		assertEquals("Project not found.", alertMessage());
		assertEquals(0, server.store.table(account, "tasks").size());
	}

	/**
	 * Runs under the German language qualifier; the edit form still shows the start date as Mar
	 * 01, 2024.
	 */
	@Test
	@Config(qualifiers = "de")
	public void aRowTapEditsTheTask() throws Exception {
		TaskListActivityMain list = openTasks();
		// The task gets dates and staff 1, and the project is linked to it, so the edit form has
		// staff and a project to load.
		JSONObject task = task(account, "Design", "2024-01-01").put("start_date", "2024-03-01").put("end_date", "2024-03-31")
				.put("staff", new JSONArray().put("1"));
		JSONObject project = project(account, "Website", "0", "2024-03-01");
		project.put("tasks", new JSONArray().put(task.getString("task_id")));
		// The list is reopened so it fetches the rows seeded after it first loaded.
		list = reopen(list);
		ProjectJobsTest.row(list, "DESIGN").findViewById(R.id.llItem).performClick();
		TaskEditActivity form = Robolectric.buildActivity(TaskEditActivity.class, nextStarted(list)).setup().get();
		EditText name = form.findViewById(R.id.task_name_et);
		// The edit form fills in after it opens; the name appearing marks the load as done.
		waitFor(() -> name.getText().toString().equals("Design"));
		assertEquals("10.00|Mar 01, 2024|Ann Lee|Website", text(form, R.id.task_rate_et) + "|" + text(form, R.id.start_date_et)
				+ "|" + rowsOf(form, R.id.staff_list) + "|" + rowsOf(form, R.id.task_list));

		name.setText("Design review");
		((EditText) form.findViewById(R.id.task_rate_et)).setText("12.5");
		form.findViewById(R.id.save).performClick();
		assertEquals("Task Successfully Updated.", alertMessage());
		ok();
		// After OK the form goes back to the task list.
		assertEquals(TaskListActivityMain.class.getName(), screen(nextStarted(form)));
		// task and project are read again after the save: the new name and a rate of 12.5 stored
		// as 12.50, while end date, staff and the project link are kept.
		assertEquals("Design review|12.50|2024-03-31|[\"1\"]|[\"" + task.getString("task_id") + "\"]", String.join("|",
				task.getString("task_name"), task.getString("task_rate"), task.getString("end_date"), task.getString("staff"),
				project.getString("tasks")));
	}

	@Test
	public void theRowMenuCompletesArchivesAndDeletesButKeepsATaskWithTimeLogs() throws Exception {
		TaskListActivityMain list = openTasks();
		JSONObject alpha = task(account, "Alpha", "2024-03-01");
		task(account, "Beta", "2024-03-02");
		JSONObject gamma = task(account, "Gamma", "2024-03-03");
		// A time log on Gamma is put straight into the store; it is what blocks Gamma's delete at
		// the end.
		server.store.table(account, "timelogs").add(new JSONObject().put("timelog_id", "20").put("project_id", "")
				.put("task_id", gamma.getString("task_id")).put("hours_worked", "1.00").put("billed", "No"));
		// Reopened so the list shows the three seeded tasks.
		TaskListActivityMain shown = reopen(list);

		menu(ProjectJobsTest.row(shown, "ALPHA"), R.id.complete);
		assertEquals("Task Successfully completed.", alertMessage());
		ok();
		assertEquals("Completed", alpha.getString("status"));
		menu(ProjectJobsTest.row(shown, "BETA"), R.id.markAsArchive);
		assertEquals("Task Successfully archived.", alertMessage());
		ok();
		// An archived task leaves the list, so BETA drops out while the completed ALPHA stays.
		waitFor(() -> names(shown).equals("ALPHA,GAMMA"));
		// Deleting asks first; OK on the question leads to the success message.
		menu(ProjectJobsTest.row(shown, "ALPHA"), R.id.delete);
		assertEquals("Are you sure you want to delete this task?", alertMessage());
		ok();
		assertEquals("Task Successfully deleted.", alertMessage());
		ok();
		waitFor(() -> names(shown).equals("GAMMA"));
		// Gamma's delete is confirmed as well, but the server refuses it because of its time log.
		menu(ProjectJobsTest.row(shown, "GAMMA"), R.id.delete);
		alert();
		ok();
		assertEquals("This task has time logs and can't be deleted. Archive it instead.", alertMessage());
		// Of three tasks only Alpha is gone: Beta is archived, not deleted, and Gamma is kept,
		// which leaves 2.
		assertEquals(2, server.store.table(account, "tasks").size());
	}

	@Test
	public void theListPagesSearchesFiltersAndRefreshes() throws Exception {
		TaskListActivityMain list = openTasks();
		// Design is made non-billable; the client checkbox filter later drops it.
		task(account, "Design", "2024-02-01").put("task_billable", "N");
		task(account, "Deploy", "2024-02-02");
		// Ten more tasks make twelve, more than the first page of ten shows.
		for (int i = 1; i <= 10; i++) {
			task(account, "Review " + i, "2024-01-01");
		}
		TaskListActivityMain shown = reopen(list);
		RecyclerView rows = shown.findViewById(R.id.invoice_list);
		assertEquals(10, rows.getAdapter().getItemCount());
		// Scrolling to the end loads the next page, bringing the count to 12.
		rows.scrollBy(0, 10000);
		waitFor(() -> rows.getAdapter().getItemCount() == 12);
		// Archiving the last row brings the count to 10, not 11, so after the archive the list
		// holds one page again.
		menu(row(rows, 11), R.id.markAsArchive);
		alert();
		ok();
		waitFor(() -> rows.getAdapter().getItemCount() == 10);

		shown.findViewById(R.id.search_slider).performClick();
		((EditText) shown.findViewById(R.id.search)).setText("Deplo");
		shown.findViewById(R.id.go).performClick();
		waitFor(() -> names(shown).equals("DEPLOY"));
		// Refresh drops the search: the full first page returns and the search box is emptied.
		refresh(shown);
		waitFor(() -> rows.getAdapter().getItemCount() == 10);
		assertEquals("", text(shown, R.id.search));

		shown.findViewById(R.id.ivFilter).performClick();
		((EditText) shown.findViewById(R.id.prj_name)).setText("De");
		shown.findViewById(R.id.search_filter).performClick();
		waitFor(() -> names(shown).equals("DEPLOY,DESIGN"));
		shown.findViewById(R.id.client).performClick();
		shown.findViewById(R.id.search_filter).performClick();
		waitFor(() -> names(shown).equals("DEPLOY"));

		// Cancel clears the filter, unticks the checkbox and loads the full first page.
		shown.findViewById(R.id.cancel).performClick();
		waitFor(() -> rows.getAdapter().getItemCount() == 10);
		assertFalse(((CheckBox) shown.findViewById(R.id.client)).isChecked());
	}

	// Helpers

	/** Signs a new account in and opens the drawer's "Tasks". */
	private TaskListActivityMain openTasks() throws Exception {
		// Each call makes a new account, so tests never see each other's rows.
		String email = "t" + ++accounts + "@example.com";
		account = account(email, "secret", "Acme Ltd");
		return Robolectric.buildActivity(TaskListActivityMain.class, fromDrawer(email, 8)).setup().get();
	}

	/** Taps the list's + and gives the create screen once its lists have come. */
	private static TaskCreateActivity createForm(TaskListActivityMain list) {
		list.findViewById(R.id.fabCreateInvoice).performClick();
		// The shared project list is emptied before the form is built, so the wait below sees the
		// list this form loads and not one left by an earlier screen; with no project on the
		// account the wait cannot succeed.
		ProjectList.projectList = new ArrayList<ProjectList.Project>();
		TaskCreateActivity form = Robolectric.buildActivity(TaskCreateActivity.class, nextStarted(list)).setup().get();
		waitFor(() -> !ProjectList.projectList.isEmpty());
		return form;
	}
}
