/*
 * Robolectric tests for the time-log screens: the paged list with its search and filter, creating,
 * previewing and editing a log, bulk billing and deleting, the running timer, and making an
 * invoice from a log. Test data is made through the stub server's own API by api(), which posts
 * form-encoded JSON with the session token. Before that, signedIn() makes a fresh account, signs
 * in and keeps the home intent that drawer() starts screens from. projects() and log() build on
 * that and keep the new ids in fields, and the assertions then read the account's tables in the
 * server's store. pick, ok and tick wait on dialogs and the main looper because the screens load
 * and post their work asynchronously.
 */
package com.evronia.time;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.GenerateInvoice;
import com.evronia.invoice.activity.EditInvoiceActivity;
import com.evronia.stub.Store;
import com.evronia.time.activity.TimeSheetListActivity;
import com.evronia.time.activity.TimeSheetPreview;
import com.evronia.time.activity.TimeSheetTimerActivity;
import com.evronia.time.activity.TimesheetCreateActivity;
import com.evronia.time.activity.TimesheetEditActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fixed screen size decides how many rows the list lays out, and shown() and the lookups of
 * rows by position depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class TimeLogTest extends AppTestCase {

	/**
	 * Counts the accounts made, so each new one gets an unused email.
	 */
	private static int accounts;
	/** The signed-in account and the screen that signing in opened. */
	public static Store.Account account;
	/**
	 * The intent signing in opened; drawer() starts screens from it, so signedIn must have run
	 * first.
	 */
	private static Intent home;
	/**
	 * Ids of records made by projects() (two projects, two tasks) and by loggedPreview (one time
	 * log).
	 */
	private String harbour, office, painting, wiring, logId;

	@Test
	public void theTimeLogListPagesRefreshesSearchesAndFilters() throws Exception {
		projects();
		// Eleven one-hour Office logs in January and two Harbour logs in March make 13 logs, three
		// more than the first page of ten.
		for (int day = 11; day <= 21; day++) {
			log("1", office, wiring, "1.00", "2024-01-" + day, "No");
		}
		log("2", harbour, painting, "2.50", "2024-03-05", "Yes");
		log("2", harbour, painting, "3.00", "2024-03-20", "No");
		TimeSheetListActivity list = build(TimeSheetListActivity.class, drawer(9));
		RecyclerView rows = list.findViewById(R.id.invoice_list);
		// Logs are listed newest first, so Harbour's 20 March log heads the list.
		waitFor(() -> shown(rows, R.id.compnay_name).size() > 0 && rows.getAdapter().getItemCount() == 10);
		assertEquals("HARBOUR SITE", shown(rows, R.id.compnay_name).get(0));

		rows.scrollBy(0, 10000);
		// Scrolling to the bottom loads the remaining 3.
		waitFor(() -> rows.getAdapter().getItemCount() == 13);

		log("1", office, wiring, "4.00", "2024-04-01", "No");
		refresh(list);
		// After refresh only the first page is listed again, and the new 1 April log, the latest,
		// comes first.
		waitFor(() -> rows.getAdapter().getItemCount() == 10 && "4.00 hr".equals(first(rows, R.id.amount)));

		list.findViewById(R.id.search_slider).performClick();
		((EditText) list.findViewById(R.id.search)).setText("Paint");
		list.findViewById(R.id.go).performClick();
		// Paint matches only the two Painting logs; del then clears the search and brings the
		// first page back.
		waitFor(() -> rows.getAdapter().getItemCount() == 2);
		list.findViewById(R.id.del).performClick();
		waitFor(() -> rows.getAdapter().getItemCount() == 10);

		// In the filter, staff 1 is Bob Ray and project 1 is Harbour Site; billed option 1 with
		// March dates leaves only the billed 2.50-hour log of 5 March.
		list.findViewById(R.id.ivFilter).performClick();
		pick(list, R.id.staff, 1);
		assertEquals("Bob Ray", text(list, R.id.staff));
		pick(list, R.id.project, 1);
		assertEquals("Harbour Site", text(list, R.id.project));
		pick(list, R.id.task, 0);
		assertEquals("Painting", text(list, R.id.task));
		pick(list, R.id.billed_et, 1);
		// Months count from 0, so 2 is March; the filter shows its dates as yyyy-MM-dd.
		date(list, R.id.from_date, 2024, 2, 1);
		date(list, R.id.to_date, 2024, 2, 31);
		assertEquals("2024-03-01", text(list, R.id.from_date));
		list.findViewById(R.id.search_filter).performClick();
		waitFor(() -> rows.getAdapter().getItemCount() == 1 && "2.50 hr".equals(first(rows, R.id.amount)));
		assertEquals("Billed", first(rows, R.id.status));

		// Cancel empties the filter fields and lists the first page again.
		list.findViewById(R.id.cancel).performClick();
		waitFor(() -> rows.getAdapter().getItemCount() == 10);
		assertEquals("", text(list, R.id.staff));
		list.findViewById(R.id.ivFilter).performClick();
		// A from date in 2025 is later than every log, so nothing matches.
		date(list, R.id.from_date, 2025, 0, 1);
		list.findViewById(R.id.search_filter).performClick();
		waitFor(() -> rows.getAdapter().getItemCount() == 0);
		refresh(list);
		waitFor(() -> rows.getAdapter().getItemCount() == 10);
		// Once the rows are back, the empty-list text is hidden.
		assertEquals(View.GONE, list.findViewById(R.id.emptyText).getVisibility());
	}

	@Test
	public void loggedTimeIsSavedAndItsPreviewOpens() throws Exception {
		projects();
		TimeSheetListActivity list = build(TimeSheetListActivity.class, drawer(9));
		list.findViewById(R.id.fabCreateInvoice).performClick();
		// The + opens the create screen, built here from the intent the list started.
		Activity create = build(TimesheetCreateActivity.class, nextStarted(list));
		pick(create, R.id.name_et, 0);
		assertEquals("Ann Lee", text(create, R.id.name_et));
		((EditText) create.findViewById(R.id.hours_et)).setText("2.25");
		pick(create, R.id.project_et, 0);
		assertEquals("Harbour Site", text(create, R.id.project_et));
		pick(create, R.id.task_et, 0);
		// Month 4 is May: the preview shows May 06, 2024 and the store keeps 2024-05-06.
		date(create, R.id.date_et, 2024, 4, 6);
		((EditText) create.findViewById(R.id.notes_et)).setText("Sanded the hull");
		create.findViewById(R.id.save).performClick();
		ok("Time Log Successfully added.");

		// Saving opens the new log's preview.
		Activity preview = build(TimeSheetPreview.class, nextStarted(create));
		waitFor(() -> text(preview, R.id.tv_project).equals("Harbour Site"));
		// A billed value of No is shown as Unbilled; the log is both for and by Ann Lee.
		assertEquals(Arrays.asList("May 06, 2024", "2.25", "Painting", "Unbilled", "Ann Lee", "Ann Lee", "Sanded the hull"),
				texts(preview, R.id.tv_work_date, R.id.txt_hours, R.id.tv_task, R.id.tv_billed, R.id.tv_for, R.id.tv_by, R.id.tv_notes));
		JSONObject log = server.store.table(account, "timelogs").get(0);
		assertEquals(Arrays.asList("1", harbour, painting, "2.25", "2024-05-06", "No", "Sanded the hull"), Arrays.asList(log.getString("staff_id"),
				log.getString("project_id"), log.getString("task_id"), log.getString("hours_worked"), log.getString("work_date"),
				log.getString("billed"), log.getString("notes")));
	}

	@Test
	public void loggingTimeAsksForTheStaffThenTheHoursAndTheServerRefusesNoHours() throws Exception {
		signedIn();
		// Built with no intent, straight after sign-in.
		Activity create = build(TimesheetCreateActivity.class, null);
		create.findViewById(R.id.save).performClick();
		// Staff is checked first, then hours.
		assertEquals("Please enter time log for.", ShadowToast.getTextOfLatestToast());
		pick(create, R.id.name_et, 1);
		create.findViewById(R.id.save).performClick();
		assertEquals("Please enter Hours.", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.hours_et)).setText("0");
		create.findViewById(R.id.save).performClick();
		ok("Hours worked must be more than 0.");
		assertEquals(0, server.store.table(account, "timelogs").size());
	}

	@Test
	public void aTimeLogOpenedFromTheListIsEdited() throws Exception {
		Activity preview = loggedPreview();
		preview.findViewById(R.id.edit_button).performClick();
		Activity edit = build(TimesheetEditActivity.class, nextStarted(preview));
		// The edit screen loads the log after it opens; hours of 2.50 mark the load as done.
		waitFor(() -> text(edit, R.id.hours_et).equals("2.50"));
		assertEquals(Arrays.asList("Bob Ray", "Harbour Site", "Painting", "Mar 05, 2024"),
				texts(edit, R.id.name_et, R.id.project_et, R.id.task_et, R.id.date_et));
		((EditText) edit.findViewById(R.id.hours_et)).setText("3.75");
		((EditText) edit.findViewById(R.id.notes_et)).setText("Second coat");
		edit.findViewById(R.id.save).performClick();
		ok("Time Log Successfully Updated.");

		Activity again = build(TimeSheetPreview.class, nextStarted(edit));
		waitFor(() -> text(again, R.id.txt_hours).equals("3.75"));
		assertEquals("Second coat", text(again, R.id.tv_notes));
		JSONObject log = server.store.table(account, "timelogs").get(0);
		// The edit keeps the same log id and leaves staff, project, task and date as they were.
		assertEquals(Arrays.asList(logId, "2", harbour, painting, "2024-03-05"), Arrays.asList(log.getString("timelog_id"),
				log.getString("staff_id"), log.getString("project_id"), log.getString("task_id"), log.getString("work_date")));
	}

	@Test
	public void checkedTimeLogsAreMarkedBilledOrUnbilledAndDeleted() throws Exception {
		projects();
		String a = log("1", office, wiring, "1.00", "2024-01-11", "No");
		String b = log("1", office, wiring, "2.00", "2024-01-12", "No");
		String c = log("1", office, wiring, "3.00", "2024-01-13", "No");
		TimeSheetListActivity list = build(TimeSheetListActivity.class, drawer(9));
		RecyclerView rows = list.findViewById(R.id.invoice_list);
		// Waits until all three rows are laid out.
		waitFor(() -> shown(rows, R.id.amount).size() == 3);
		// Rows run newest first, so rows 0, 1 and 2 are logs c, b and a; ticking row 0 a second
		// time unticks it, leaving b and a ticked.
		check(rows, 0);
		check(rows, 1);
		check(rows, 2);
		check(rows, 0);
		// Action 0 marks the ticked logs billed: a and b become Yes, and c stays No.
		action(list, 0);
		ok("Time log(s) successfully marked as billed.");
		assertEquals(Arrays.asList("Yes", "Yes", "No"), billed(a, b, c));
		waitFor(() -> shown(rows, R.id.status).equals(Arrays.asList("Unbilled", "Billed", "Billed")));

		// Ticking row 1 alone leaves only b marked, as the outcome shows, so the ticks were
		// cleared after the first action; action 1 marks b unbilled.
		check(rows, 1);
		action(list, 1);
		ok("Time log(s) successfully marked as unbilled.");
		assertEquals(Arrays.asList("Yes", "No", "No"), billed(a, b, c));

		waitFor(() -> shown(rows, R.id.status).equals(Arrays.asList("Unbilled", "Unbilled", "Billed")));
		// Rows 0 and 2 are c and a; action 2 deletes them after a confirmation, leaving only b.
		check(rows, 0);
		check(rows, 2);
		action(list, 2);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(GlobalVariables.delete_message_time, shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ok("Time log(s) successfully deleted.");
		// After the delete the list screen is started again.
		assertEquals(TimeSheetListActivity.class.getName(), screen(nextStarted(list)));
		assertEquals(1, server.store.table(account, "timelogs").size());
		assertEquals(b, server.store.table(account, "timelogs").get(0).getString("timelog_id"));
	}

	@Test
	@Config(qualifiers = "de-w360dp-h760dp")
	public void theTimerRunsPausesAndIsSavedAsATimeLog() throws Exception {
		projects();
		Activity timer = build(TimeSheetTimerActivity.class, drawer(10));
		// The hint appears once the screen has loaded.
		waitFor(() -> "Select Project".equals(((TextView) timer.findViewById(R.id.project_et)).getHint().toString()));
		View play = timer.findViewById(R.id.btn_play);
		// The play button both starts and pauses the timer.
		play.performClick();
		// Ten minutes on the clock read 00:10:00; reset then takes it back to zero.
		tick(timer, 600);
		assertEquals("00:10:00", clock(timer));
		timer.findViewById(R.id.btn_reset).performClick();
		assertEquals("00:00:00", clock(timer));
		play.performClick();
		tick(timer, 90);
		// Pausing shows the project fields used for saving.
		play.performClick();
		assertEquals(View.VISIBLE, timer.findViewById(R.id.project_layout).getVisibility());
		play.performClick();
		tick(timer, 30);
		play.performClick();
		// 90 and 30 seconds make 120, shown as 00:02:00; 120 / 3600 is 0.033 hours, shown as 0.03.
		assertEquals("00:02:00", clock(timer));
		assertEquals("Hours : 0.03", text(timer, R.id.real_hour));
		// On this screen project 1 is Harbour Site.
		pick(timer, R.id.project_et, 1);
		assertEquals("Harbour Site", text(timer, R.id.project_et));
		pick(timer, R.id.task_et, 0);
		((EditText) timer.findViewById(R.id.notes_et)).setText("Quote visit");
		timer.findViewById(R.id.save).performClick();
		ok("Time Log Successfully added.");

		// After OK the timer opens the saved log's preview, passing the log's id and the screen it
		// came from.
		Intent preview = nextStarted(timer);
		assertEquals("TimeSheetTimerActivity", preview.getStringExtra("comeFrom"));
		JSONObject log = server.store.table(account, "timelogs").get(0);
		assertEquals(preview.getStringExtra("timelog_id"), log.getString("timelog_id"));
		// The work date is today's date.
		assertEquals(Arrays.asList("1", harbour, painting, "0.03", LocalDate.now().toString(), "Quote visit"),
				Arrays.asList(log.getString("staff_id"), log.getString("project_id"), log.getString("task_id"),
						log.getString("hours_worked"), log.getString("work_date"), log.getString("notes")));
	}

	@Test
	public void anInvoiceIsGeneratedFromATimeLogAndTheLogIsBilled() throws Exception {
		Activity preview = loggedPreview();
		preview.findViewById(R.id.btn_generate_invoice).performClick();
		Activity generate = build(GenerateInvoice.class, nextStarted(preview));
		Activity invoice = build(EditInvoiceActivity.class, nextStarted(generate));
		// The invoice screen is ready once it shows an invoice number.
		waitFor(() -> !text(invoice, R.id.invoice_number).isEmpty());
		settled();
		invoice.findViewById(R.id.save).performClick();
		ok(GlobalVariables.invoice_saved);

		JSONObject saved = server.store.table(account, "invoices").get(0);
		// 113.75 equals the 2.50 hours times the project's 45.50 rate.
		assertEquals("113.75", saved.getString("net_balance"));
		// Saving the invoice marks the source log billed.
		assertEquals("Yes", server.store.find(account, "timelogs", "timelog_id", logId).getString("billed"));
	}

	/** Bob Ray's 2.50 hours on Harbour Site (id in logId), tapped in the time-sheet list: its
	 * preview, loaded. */
	private Activity loggedPreview() throws Exception {
		projects();
		// Bob's log on Painting; its id is kept for tests that look it up later.
		logId = log("2", harbour, painting, "2.50", "2024-03-05", "No");
		TimeSheetListActivity list = build(TimeSheetListActivity.class, drawer(9));
		RecyclerView rows = list.findViewById(R.id.invoice_list);
		waitFor(() -> first(rows, R.id.amount) != null);
		// Tapping the only row opens its preview.
		rows.findViewHolderForAdapterPosition(0).itemView.performClick();
		Activity preview = build(TimeSheetPreview.class, nextStarted(list));
		waitFor(() -> text(preview, R.id.txt_hours).equals("2.50"));
		return preview;
	}

	// The signed-in user's data, made through the stub server's own methods.

	/** A fresh account, signed in through the login screen (which opens home), with a second
	 * staff member. */
	public static void signedIn() throws Exception {
		// The counter keeps each account's email unique.
		String email = "ann" + (++accounts) + "@example.com";
		account = account(email, "secret1", "Acme Ltd");
		// signIn returns the intent for the home screen, which drawer() uses.
		home = signIn(email, "secret1");
		// listStaff is called before the staff table is read, because its first row is copied
		// below.
		api("listStaff", null);
		List<JSONObject> staff = server.store.table(account, "staff");
		// The copy goes through toString, so Bob Ray is a separate row with the first member's
		// other fields and id 2.
		staff.add(new JSONObject(staff.get(0).toString()).put("staff_id", "2").put("name", "Bob Ray"));
	}

	/**
	 * Makes a client with fixed contact details and returns its client_id.
	 */
	public static String client(String organization) throws Exception {
		return api("createClient", "client_id", "name", "Sue Sea", "organization", organization,
				"email", "sue@sea.example", "address", "1 Quay", "currency", "EUR");
	}

	/** Harbour Site (client Sea Ltd, its own rate 45.50 an hour, task Painting at 40.00 an hour, staff
	 * 1 and 2) and Office Fitout (internal, task Wiring, staff 1). */
	private void projects() throws Exception {
		signedIn();
		harbour = api("createProject", "project_id", "name", "Harbour Site", "billing_method", "project", "budget", "45.50",
				"client_id", client("Sea Ltd"), "staff", new JSONObject().put("staff_id", new JSONArray().put("1").put("2")));
		office = api("createProject", "project_id", "name", "Office Fitout", "billing_method", "task",
				"staff", new JSONObject().put("staff_id", new JSONArray().put("1")));
		// Painting is billable at 40 on Harbour Site; Wiring is not billable, has no rate and
		// belongs to Office Fitout.
		painting = api("createTask", "task_id", "name", "Painting", "estimated_hours", "10", "task_billable", "Y",
				"task_rate", "40", "priority", "", "projects", new JSONObject().put("project_id", new JSONArray().put(harbour)));
		wiring = api("createTask", "task_id", "name", "Wiring", "estimated_hours", "10", "task_billable", "N",
				"priority", "", "projects", new JSONObject().put("project_id", new JSONArray().put(office)));
	}

	/**
	 * Makes an Active time log with empty notes and returns its timelog_id; billed is given as Yes
	 * or No.
	 */
	private String log(String staff, String project, String task, String hours, String day, String billed) throws Exception {
		return api("createTimeLog", "timelog_id", "staff_id", staff, "project_id", project, "task_id", task,
				"hours_worked", hours, "work_date", day, "billed", billed, "status", "Active", "notes", "");
	}

	/** Calls a method of the stub server as the signed-in user; returns the reply's idKey. */
	public static String api(String method, String idKey, Object... namesAndValues) throws Exception {
		// The request names the method, then takes the rest as name/value pairs: even indexes are
		// names and odd ones values, so the count must be even.
		JSONObject json = new JSONObject().put("method", method);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			json.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		// Each call posts to the stub server's JSON endpoint.
		HttpURLConnection post = (HttpURLConnection) new URL(server.base() + "/app/api/json/2.4/index.php").openConnection();
		post.setDoOutput(true);
		// The body is form-encoded: the session token from sign-in, then the request as
		// URL-encoded JSON.
		post.getOutputStream().write(("token=" + GlobalVariables.getToken() + "&json_data="
				+ URLEncoder.encode(json.toString(), "UTF-8")).getBytes("UTF-8"));
		JSONObject reply = new JSONObject(new String(post.getInputStream().readAllBytes(), "UTF-8"));
		// Any reply code other than 200 fails the test, with the whole reply as the message.
		assertEquals(reply.toString(), "200", reply.getString("code"));
		// With a null idKey nothing is read back, as for listStaff.
		return idKey == null ? null : reply.getString(idKey);
	}

	// The screens

	/** Opens the drawer item at the position from the screen that signing in shows. */
	public static Intent drawer(int position) {
		return drawerEntry(home, position);
	}

	public static <T extends Activity> T build(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps a field that opens a list dialog, again until it opens one (its list may still be
	 * loading), and picks the item at index. */
	public static void pick(Activity screen, int field, int index) {
		// Keeping the dialog shown before lets the wait tell a newly opened one from it.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> {
			// The field is tapped again only while no new dialog has come, so a tap is not
			// repeated once one is open.
			if (ShadowAlertDialog.getLatestAlertDialog() == before) {
				screen.findViewById(field).performClick();
			}
			AlertDialog now = ShadowAlertDialog.getLatestAlertDialog();
			// A dialog without a list view is not the one wanted, so the wait goes on.
			return now != before && now.getListView() != null;
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	/** The showing message dialog has the message; taps its OK. */
	public static void ok(String message) {
		// Waits for a showing dialog whose message matches, so a message still on its way, or a
		// different one, is not confirmed.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the OK posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void check(RecyclerView rows, int position) {
		// Taps the check box of the row at that adapter position; the row must already be laid
		// out.
		rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.chk_timelog).performClick();
	}

	/** Taps "Choose an action" and the action at index. */
	private static void action(Activity list, int index) {
		list.findViewById(R.id.btn_choose_an_action).performClick();
		// As the tests use them, index 0 marks billed, 1 marks unbilled and 2 deletes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	private List<String> billed(String... ids) throws Exception {
		List<String> billed = new ArrayList<>();
		for (String id : ids) {
			// Reads each log's billed value from the store, in the order the ids are given.
			billed.add(server.store.find(account, "timelogs", "timelog_id", id).getString("billed"));
		}
		return billed;
	}

	/** Lets the running timer's clock move on by the seconds, and the timer show it. */
	private static void tick(Activity timer, int seconds) {
		String shown = clock(timer);
		// Moves the system clock on, then runs main-looper tasks one at a time until the shown
		// time changes; the cap of 100 ends the loop when the clock is not running.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		for (int i = 0; i < 100 && clock(timer).equals(shown); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private static String clock(Activity timer) {
		// Joins the hour, minute and second fields, which together read like 00:10:00.
		return text(timer, R.id.tv_hrs) + text(timer, R.id.tv_min) + text(timer, R.id.tv_sec);
	}

	public static List<String> texts(Activity screen, int... ids) {
		List<String> texts = new ArrayList<>();
		for (int id : ids) {
			texts.add(text(screen, id));
		}
		return texts;
	}

	/** The text of a view of each row laid out, in order. */
	public static List<String> shown(RecyclerView rows, int id) {
		List<String> texts = new ArrayList<>();
		// Only rows laid out as child views are read, not every adapter item.
		for (int i = 0; i < rows.getChildCount(); i++) {
			texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	public static String first(RecyclerView rows, int id) {
		RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
		// Null until row 0 has a view holder, so waits can poll it before the list has loaded.
		return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
	}
}
