/*
 * Robolectric tests of the expense screens, driven against the stub server through helpers shared
 * from TimeLogTest. Each test signs in first, seeds records through TimeLogTest.api, and builds
 * the list, create or edit activity. It then acts through clicks, pickers and popup menus. Results
 * are checked on screen after waitFor and in the stored expenses table, via values. Server replies
 * arrive asynchronously, so every assertion on list rows sits inside waitFor.
 */
package com.evronia.expence;

import static com.evronia.time.TimeLogTest.account;
import static com.evronia.time.TimeLogTest.build;
import static com.evronia.time.TimeLogTest.client;
import static com.evronia.time.TimeLogTest.drawer;
import static com.evronia.time.TimeLogTest.first;
import static com.evronia.time.TimeLogTest.ok;
import static com.evronia.time.TimeLogTest.pick;
import static com.evronia.time.TimeLogTest.shown;
import static com.evronia.time.TimeLogTest.signedIn;
import static com.evronia.time.TimeLogTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.expence.activity.ExpenseCreateActivity;
import com.evronia.expence.activity.ExpenseEditActivity;
import com.evronia.expence.activity.ExpenseListActivity;
import com.evronia.time.TimeLogTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * All tests here run with the w360dp-h760dp screen qualifier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ExpenseTest extends AppTestCase {

	@Test
	public void theExpenseListPagesRefreshesSearchesAndFilters() throws Exception {
		signedIn();
		String sea = client("Sea Ltd");
		String ray = client("Ray & Co");
		// Ten category 3 expenses dated 2024-01-11 to 2024-01-20, plus the two March ones below,
		// make twelve records, more than the first loaded count of 10.
		for (int day = 11; day <= 20; day++) {
			expense("3", "10.00", "2024-01-" + day, "Paper Co", "");
		}
		expense("1", "250.00", "2024-03-05", "Rail Co", sea);
		expense("2", "60.00", "2024-03-07", "Cafe Blue", ray);
		ExpenseListActivity list = build(ExpenseListActivity.class, drawer(4));
		RecyclerView rows = list.findViewById(R.id.invoice_list);
		// The newest record, category 2 on 2024-03-07, heads the list and shows as MEALS.
		waitFor(() -> rows.getAdapter().getItemCount() == 10 && "MEALS".equals(first(rows, R.id.compnay_name)));
		// Scrolling to the end loads the remaining two rows, bringing the count to 12.
		rows.scrollBy(0, 10000);
		waitFor(() -> rows.getAdapter().getItemCount() == 12);
		// Archives the last loaded row.
		menu(row(rows, 11), R.id.markAsArchive);
		ok("Expense successfully archived.");
		// Eleven unarchived records remain, so a count of 10 shows the list reloaded from its
		// first page.
		waitFor(() -> rows.getAdapter().getItemCount() == 10);

		expense("4", "99.00", "2024-04-01", "Soft Inc", "");
		refresh(list);
		// The 2024-04-01 category 4 expense is now the newest and heads the list as SOFTWARE.
		waitFor(() -> rows.getAdapter().getItemCount() == 10 && "SOFTWARE".equals(first(rows, R.id.compnay_name)));

		list.findViewById(R.id.search_slider).performClick();
		((EditText) list.findViewById(R.id.search)).setText("Rail");
		list.findViewById(R.id.go).performClick();
		// Only vendor Rail Co matches "Rail", and its category 1 shows as TRAVEL.
		waitFor(() -> shown(rows, R.id.compnay_name).equals(Arrays.asList("TRAVEL")));
		popupMenu(row(rows, 0).findViewById(R.id.lin_ar2));
		// Clearing the search brings back the ten-row first page.
		list.findViewById(R.id.del).performClick();
		waitFor(() -> rows.getAdapter().getItemCount() == 10);

		list.findViewById(R.id.ivFilter).performClick();
		// Item 0 of the client picker is Sea Ltd, whose only expense is the Rail Co fare.
		pick(list, R.id.client, 0);
		assertEquals("Sea Ltd", text(list, R.id.client));
		pick(list, R.id.amt_status, 0);
		// The month is zero-based, so this is 2024-03-01, which excludes the January paper
		// expenses.
		date(list, R.id.from_date, 2024, 2, 1);
		list.findViewById(R.id.search_filter).performClick();
		waitFor(() -> shown(rows, R.id.compnay_name).equals(Arrays.asList("TRAVEL")));
		popupMenu(row(rows, 0).findViewById(R.id.lin_ar2));

		((EditText) list.findViewById(R.id.cat_name)).setText("meal");
		pick(list, R.id.amt_status, 3);
		((EditText) list.findViewById(R.id.uc_from)).setText("50");
		((EditText) list.findViewById(R.id.uc_to)).setText("100");
		list.findViewById(R.id.search_filter).performClick();
		waitFor(() -> shown(rows, R.id.compnay_name).equals(Arrays.asList("MEALS")));

		// Cancel clears the filters, reloads the first ten rows and hides the filter panel.
		list.findViewById(R.id.cancel).performClick();
		waitFor(() -> rows.getAdapter().getItemCount() == 10);
		assertEquals(View.GONE, list.findViewById(R.id.lin_filter).getVisibility());
	}

	@Test
	public void anExpenseIsAddedWithItsProjectTaxesAndRecurrence() throws Exception {
		signedIn();
		// Returns the new project_id, which the stored expense must later carry as project_id.
		String harbour = TimeLogTest.api("createProject", "project_id", "name", "Harbour Site", "billing_method", "task");
		ExpenseListActivity list = build(ExpenseListActivity.class, drawer(4));
		list.findViewById(R.id.fabCreateInvoice).performClick();
		Activity create = build(ExpenseCreateActivity.class, nextStarted(list));
		// Picker item 0 shows as Meals and is stored as category "2".
		pick(create, R.id.cat_name_et, 0);
		((EditText) create.findViewById(R.id.amt_et)).setText("42.50");
		date(create, R.id.date_et, 2024, 2, 10);
		((EditText) create.findViewById(R.id.vendor_et)).setText("Cafe Blue");
		pick(create, R.id.staff_et, 0);
		// Ticking the project box fills opt_prj_et with Harbour Site, the account's only project.
		create.findViewById(R.id.chk_project).performClick();
		create.findViewById(R.id.moreoptions).performClick();
		pick(create, R.id.tax1, 1);
		pick(create, R.id.tax2, 0);
		((EditText) create.findViewById(R.id.notes_et)).setText("Team lunch");
		create.findViewById(R.id.checkbox).performClick();
		// Frequency item 3 shows Monthly and is stored as recurring_frequency "30". Until item 1
		// shows End Date and is stored as until "2".
		pick(create, R.id.frequency_et, 3);
		pick(create, R.id.Until_et, 1);
		// Month 11 is December, so the end date is 2024-12-31.
		date(create, R.id.end_date_et, 2024, 11, 31);
		assertEquals(Arrays.asList("Meals", "Mar 10, 2024", "Ann Lee", "Harbour Site", "VAT", "Cess", "Monthly", "End Date", "Dec 31, 2024"),
				texts(create, R.id.cat_name_et, R.id.date_et, R.id.staff_et, R.id.opt_prj_et, R.id.tax1, R.id.tax2,
						R.id.frequency_et, R.id.Until_et, R.id.end_date_et));
		create.findViewById(R.id.save).performClick();
		ok("Expense Successfully added.");

		// After the success alert, saving moves on to the expense list.
		assertEquals(ExpenseListActivity.class.getName(), screen(nextStarted(create)));
		JSONObject saved = server.store.table(account, "expenses").get(0);
		// The project is assigned, so assign_to_project is "1". No client is set, so client_id is
		// empty and assign_to_client is "0". Tax1 VAT and tax2 Cess are stored as "1" and "3".
		assertEquals(Arrays.asList("2", "42.50", "2024-03-10", "Cafe Blue", "1", harbour, "1", "", "0", "1", "3", "Team lunch",
						"1", "30", "2", "2024-12-31"),
				values(saved, "expense_category_id", "amount", "date", "vendor", "staff_id", "project_id", "assign_to_project",
						"client_id", "assign_to_client", "tax1", "tax2", "notes", "is_expense_recurring", "recurring_frequency",
						"until", "recurring_end_date"));
	}

	@Test
	public void addingAnExpenseAsksForTheCategoryThenTheAmountAndTheServerRefusesNone() throws Exception {
		signedIn();
		// A null intent builds the create form without going through the list.
		Activity create = build(ExpenseCreateActivity.class, null);
		// Checks run in order: the category is missing first, so its toast is shown before the
		// amount is looked at.
		create.findViewById(R.id.save).performClick();
		assertEquals("Please select category name.", ShadowToast.getTextOfLatestToast());
		pick(create, R.id.cat_name_et, 0);
		((EditText) create.findViewById(R.id.amt_et)).setText("");
		create.findViewById(R.id.save).performClick();
		assertEquals("Please enter the amount.", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.amt_et)).setText("0.00");
		// A zero amount passes the toast check but is answered with an alert of the same text, and
		// nothing is stored.
		create.findViewById(R.id.save).performClick();
		ok("Please enter the amount.");
		assertEquals(0, server.store.table(account, "expenses").size());
	}

	@Test
	public void clearingTax1AlsoClearsTax2() throws Exception {
		signedIn();
		Activity create = build(ExpenseCreateActivity.class, null);
		pick(create, R.id.cat_name_et, 0);
		((EditText) create.findViewById(R.id.amt_et)).setText("10.00");
		create.findViewById(R.id.moreoptions).performClick();
		pick(create, R.id.tax1, 1);
		pick(create, R.id.tax2, 0);
		create.findViewById(R.id.tax1).performClick();
		// The neutral button of the tax1 picker clears tax1, which also clears the tax2 already
		// chosen; both are stored empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		create.findViewById(R.id.save).performClick();
		ok("Expense Successfully added.");
		assertEquals(Arrays.asList("", ""), values(server.store.table(account, "expenses").get(0), "tax1", "tax2"));
	}

	@Test
	public void anExpenseOpenedFromTheListIsEdited() throws Exception {
		signedIn();
		String sea = client("Sea Ltd");
		// Seeded with amount "120"; the edit form shows it as 120.00.
		String id = TimeLogTest.api("createExpense", "expense_id", "expense_category_id", "1", "amount", "120", "date", "2024-02-01",
				"vendor", "Rail Co", "client_id", sea, "tax1", "1", "notes", "Fares");
		ExpenseListActivity list = build(ExpenseListActivity.class, drawer(4));
		RecyclerView rows = list.findViewById(R.id.invoice_list);
		waitFor(() -> first(rows, R.id.compnay_name) != null);
		rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llItem).performClick();
		Activity edit = build(ExpenseEditActivity.class, nextStarted(list));
		// The edit form fills its fields asynchronously, so the wait is on the formatted amount
		// appearing.
		waitFor(() -> text(edit, R.id.amt_et).equals("120.00"));
		assertEquals(Arrays.asList("Travel", "Feb 01, 2024", "Rail Co", "Sea Ltd", "VAT", "Fares"),
				texts(edit, R.id.cat_name_et, R.id.date_et, R.id.vendor_et, R.id.opt_cl_et, R.id.tax1, R.id.notes_et));
		((EditText) edit.findViewById(R.id.amt_et)).setText("135.00");
		((EditText) edit.findViewById(R.id.vendor_et)).setText("Rail Co Ltd");
		edit.findViewById(R.id.save).performClick();
		ok("Expense Successfully Updated.");

		assertEquals(ExpenseListActivity.class.getName(), screen(nextStarted(edit)));
		JSONObject saved = server.store.find(account, "expenses", "expense_id", id);
		// The date, category, client, tax and notes are unchanged, and assign_to_client stays "1"
		// because a client is set.
		assertEquals(Arrays.asList("1", "135.00", "2024-02-01", "Rail Co Ltd", sea, "1", "1", "Fares"),
				values(saved, "expense_category_id", "amount", "date", "vendor", "client_id", "assign_to_client", "tax1", "notes"));
	}

	@Test
	public void anExpenseIsApprovedArchivedAndDeletedFromItsMenu() throws Exception {
		signedIn();
		String a = expense("1", "20.00", "2024-02-01", "Rail Co", "");
		String b = expense("2", "30.00", "2024-02-02", "Cafe Blue", "");
		String c = expense("3", "40.00", "2024-02-03", "Paper Co", "");
		ExpenseListActivity list = build(ExpenseListActivity.class, drawer(4));
		RecyclerView rows = list.findViewById(R.id.invoice_list);
		// Newest first, the rows are c (Paper Co), b (Cafe Blue), a (Rail Co), all PENDING.
		waitFor(() -> shown(rows, R.id.status).equals(Arrays.asList("PENDING", "PENDING", "PENDING")));
		// Menu item 1 approves row 1, which is b.
		menu(rows, 1, 1);
		ok("Expense successfully approved.");
		waitFor(() -> shown(rows, R.id.status).equals(Arrays.asList("PENDING", "APPROVED", "PENDING")));

		// Menu item 3 archives row 0, which is c, leaving b as MEALS and a as TRAVEL.
		menu(rows, 0, 3);
		ok("Expense successfully archived.");
		waitFor(() -> shown(rows, R.id.compnay_name).equals(Arrays.asList("MEALS", "TRAVEL")));

		// Menu item 4 asks for confirmation with delete_message_ex before deleting row 1, which is
		// a.
		menu(rows, 1, 4);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(GlobalVariables.delete_message_ex, shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ok("Expense successfully deleted.");
		waitFor(() -> shown(rows, R.id.compnay_name).equals(Arrays.asList("MEALS")));
		assertEquals(Arrays.asList("Approved", "Archived"), Arrays.asList(server.store.find(account, "expenses", "expense_id", b)
				.getString("status"), server.store.find(account, "expenses", "expense_id", c).getString("status")));
		// The deleted expense is gone from the store, while the archived one stays with status
		// Archived.
		assertEquals(null, server.store.find(account, "expenses", "expense_id", a));
	}

	/**
	 * Passing an empty client creates the expense with no client.
	 */
	private static String expense(String category, String amount, String day, String vendor, String client) throws Exception {
		return TimeLogTest.api("createExpense", "expense_id", "expense_category_id", category, "amount", amount, "date", day,
				"vendor", vendor, "client_id", client);
	}

	/** Opens the row's menu and taps its item at index. */
	private static void menu(RecyclerView rows, int position, int index) {
		// popupMenu gives the popup's list of items for the row's lin_ar2 anchor.
		ListView items = popupMenu(rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lin_ar2));
		items.performItemClick(null, index, index);
	}

	/**
	 * optString yields "" for a missing key, so absent fields compare equal to empty strings.
	 */
	private static List<String> values(JSONObject record, String... keys) {
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = record.optString(keys[i]);
		}
		return Arrays.asList(values);
	}
}
