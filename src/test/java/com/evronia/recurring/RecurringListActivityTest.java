/*
 * Tests the recurring list screen. Profiles are seeded on the server through profile and
 * profileRequest, the list is opened and read by adapter position with row, and actions are taken
 * through each row's menu. Tests cover paging, refresh, search and filter; the stop, start, send,
 * export, archive and delete actions with their effect on stored rows; and editing a profile while
 * keeping fields left untouched. The row and menu helpers need the row to be laid out.
 */
package com.evronia.recurring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.recurring.activity.RecurringEditActivity;
import com.evronia.recurring.activity.RecurringListActivity;
import com.evronia.recurring.activity.RecurringPreviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Base64;

/**
 * The h1200dp qualifier gives a tall screen so more rows are laid out at once;
 * findViewHolderForAdapterPosition gives null for rows that are not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class RecurringListActivityTest extends RecurringTestCase {

	@Test
	public void theListPagesRefreshesSearchesAndFilters() throws Exception {
		for (int i = 1; i <= 11; i++) {
			// Days are i % 9 + 1: i = 1 to 8 give days 2 to 9, i = 9 gives 1, i = 10 and 11 give 2
			// and 3, so every date keeps a single-digit day.
			profile(profileRequest(String.format("REC-%04d", i), "2030-01-0" + (i % 9 + 1)));
		}
		String other = client("Initech", "ap@initech.example");
		// A monthly profile for the second client with auto billing, dated after all the January
		// ones.
		JSONObject monthly = profileRequest("REC-0012", "2030-02-01").put("frequency", "1 Month")
				.put("autobill", new JSONObject().put("selectedButton", "btnClientFill").put("payment_gateway", "1"));
		monthly.getJSONObject("client").put("client_id", other);
		profile(monthly);

		RecurringListActivity list = openList();
		RecyclerView rows = list.findViewById(R.id.invoice_list);
		assertEquals(10, rows.getAdapter().getItemCount());
		// REC-0012, the latest date, is expected on top.
		assertEquals("REC-0012", row(rows, 0, R.id.compnay_number));
		assertEquals("INITECH", row(rows, 0, R.id.compnay_name));
		assertEquals("USD 100.00", row(rows, 0, R.id.amount));
		assertEquals("Freq. : 1 Month", row(rows, 0, R.id.freq));

		// The scroll is repeated on every check, since one scroll may land before the next page
		// has loaded.
		waitFor(() -> {
			rows.scrollBy(0, 2000);
			return rows.getAdapter().getItemCount() == 12;
		});

		profile(profileRequest("REC-0013", "2030-03-01"));
		refresh(list);
		waitFor(() -> "REC-0013".equals(row(rows, 0, R.id.compnay_number)));
		// Refresh returns to one page of ten, with the new REC-0013 on top.
		assertEquals(10, rows.getAdapter().getItemCount());

		list.findViewById(R.id.search_slider).performClick();
		((EditText) list.findViewById(R.id.search)).setText("REC-0003");
		list.findViewById(R.id.go).performClick();
		// Searching by number leaves only REC-0003.
		waitFor(() -> rows.getAdapter().getItemCount() == 1 && "REC-0003".equals(row(rows, 0, R.id.compnay_number)));
		menu(rows, 0, R.id.stopRecurring);
		assertEquals("Selected Recurring has been Successfully stopped.", answer());
		// Stopping keeps the search results; the row shows STOP.
		waitFor(() -> "STOP".equals(row(rows, 0, R.id.status)) && rows.getAdapter().getItemCount() == 1);
		// Clearing the search reloads the first page.
		list.findViewById(R.id.del).performClick();
		waitFor(() -> rows.getAdapter().getItemCount() == 10);

		list.findViewById(R.id.ivFilter).performClick();
		list.findViewById(R.id.frequency).performClick();
		pick("Monthly");
		list.findViewById(R.id.order_no).performClick();
		pick("Yes");
		list.findViewById(R.id.client).performClick();
		pick("Initech");
		list.findViewById(R.id.search_filter).performClick();
		// Monthly, Yes and Initech together match only REC-0012.
		waitFor(() -> rows.getAdapter().getItemCount() == 1 && "REC-0012".equals(row(rows, 0, R.id.compnay_number)));
		list.findViewById(R.id.cancel).performClick();
		waitFor(() -> rows.getAdapter().getItemCount() == 10);
		// Cancel also empties the filter fields.
		assertEquals("", ((EditText) list.findViewById(R.id.frequency)).getText().toString());
	}

	@Test
	public void theRowMenuStopsStartsSendsExportsArchivesAndDeletes() throws Exception {
		// Started a week ago with profileRequest's default frequency, shown as Weekly in the edit
		// test, so two invoices are due by today, hence Sent : 2.
		String made = profile(profileRequest("REC-0001", LocalDate.now().minusWeeks(1).toString()));
		String later = profile(profileRequest("REC-0002", "2030-01-01"));
		RecurringListActivity list = openList();
		RecyclerView rows = list.findViewById(R.id.invoice_list);
		// The 2030 profile sits at row 0 and last week's at row 1.
		assertEquals("Sent : 2", row(rows, 1, R.id.sent));

		menu(rows, 1, R.id.stopRecurring);
		assertEquals("Selected Recurring has been Successfully stopped.", answer());
		assertEquals("STOP", find(made).getString("recurring_status"));
		waitFor(() -> "STOP".equals(row(rows, 1, R.id.status)));
		menu(rows, 1, R.id.startRecurring);
		assertEquals("Selected Recurring has been Successfully started.", answer());
		assertEquals("ACTIVE", find(made).getString("recurring_status"));

		menu(rows, 1, R.id.sendInvoice);
		// Sending mails the latest invoice, INV-0002, the second one made.
		assertEquals("Invoice INV-0002 has been sent to billing@globex.example.", answer());
		assertEquals("Invoice INV-0002", server.store.outbox.get(0).getString("subject"));
		menu(rows, 0, R.id.sendInvoice);
		// A profile starting in the future has no invoice to send.
		assertEquals("This recurring has made no invoice yet (it starts on 2030-01-01).", answer());

		menu(rows, 1, R.id.exportPdf);
		Intent view = nextStarted(list);
		assertEquals("application/pdf", view.getType());
		// ISO-8859-1 maps each byte to one char, so the %PDF header check works on binary content.
		assertTrue(new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.ISO_8859_1)
				.startsWith("%PDF"));

		menu(rows, 0, R.id.markAsArchive);
		assertEquals("Selected Recurring has been Successfully archived.", answer());
		// Archiving sets archived on the stored profile and drops it from the list.
		assertTrue(find(later).getBoolean("archived"));
		waitFor(() -> rows.getAdapter().getItemCount() == 1 && "REC-0001".equals(row(rows, 0, R.id.compnay_number)));
		menu(rows, 0, R.id.delete);
		assertEquals("Are you sure you want to delete this recurring?", answer());
		// Two dialogs follow each other: the confirmation, then the success message.
		assertEquals("Selected Recurring has been Successfully deleted.", answer());
		// find gives null once the profile is gone.
		assertEquals(null, find(made));
		waitFor(() -> rows.getAdapter().getItemCount() == 0);
	}

	@Test
	@Config(qualifiers = "de-h1200dp")
	public void editFromTheRowMenuKeepsWhatIsNotChanged() throws Exception {
		// Card fields as the store keeps them, number and code Base64 encoded; the save must keep
		// them, as checked at the end.
		JSONObject card = new JSONObject().put("number", "NDExMTExMTExMTExMTExMQ==\n").put("cvv", "MTIz\n").put("type", "2")
				.put("first_name", "Hank").put("last_name", "Hill").put("name_on_card", "Hank Hill").put("country", "US")
				.put("state", "TX").put("city", "Arlen").put("zip", "75001").put("address", "1 Main St")
				.put("expiry", new JSONObject().put("month", "6").put("year", "2031"));
		JSONObject request = profileRequest("REC-0001", "2030-01-01").put("late_fee", "1").put("late_fee_day_after", "4")
				.put("discount", new JSONObject().put("type", "Percent").put("amount", "10"))
				.put("additional_charges", new JSONObject().put("additional_charge", new JSONArray()
						.put(new JSONObject().put("name", "Shipping").put("type", "Fixed").put("amount", "5"))))
				.put("taxes", new JSONObject().put("tax", new JSONArray().put(new JSONObject().put("name", "GST").put("amount", "5"))))
				.put("isPartialPayment", "N")
				.put("autobill", new JSONObject().put("selectedButton", "btnMeFill").put("payment_gateway", "1").put("credit_card", card));
		String id = profile(request);
		RecurringListActivity list = openList();
		menu(list.findViewById(R.id.invoice_list), 0, R.id.edit);
		Intent open = nextStarted(list);
		RecurringEditActivity edit = Robolectric.buildActivity(RecurringEditActivity.class, open).setup().get();
		EditText occurrences = edit.findViewById(R.id.occurence);
		// The edit form fills in after loading; 3 is the occurrences the profile was made with.
		waitFor(() -> occurrences.getText().toString().equals("3"));
		assertEquals("Edit Recurring", text(edit, R.id.header_title));
		assertEquals("Weekly", text(edit, R.id.frequency));
		assertEquals("Late fee 10.00", text(edit, R.id.late_fee));
		assertEquals("GST (5%)", text(edit, R.id.tax1));
		assertEquals("Shipping", text(edit, R.id.add_charge1_et));
		assertEquals("Edit Auto Billing", text(edit, R.id.autobilling_text));
		// 2 x 50.00 less 10 %, plus 5.00 shipping, plus 5 % GST
		assertEquals("USD 99.75", text(edit, R.id.amount_after_tax_et));

		EditText dayAfter = edit.findViewById(R.id.late_fee_dayafter);
		dayAfter.setText("");
		edit.findViewById(R.id.save).performClick();
		// With a late fee set, an empty day-after is refused.
		assertEquals("Please enter Late fee day after.", ShadowToast.getTextOfLatestToast());
		dayAfter.setText("4");
		occurrences.setText("6");
		edit.findViewById(R.id.frequency).performClick();
		pick("Quarterly");
		edit.findViewById(R.id.save).performClick();
		assertEquals("Recurring successfully Saved.", answer());
		Intent preview = nextStarted(edit);
		assertEquals(RecurringPreviewActivity.class.getName(), screen(preview));
		assertEquals(id, preview.getStringExtra("myrecurringid"));

		JSONObject saved = find(id);
		assertEquals("6", saved.getString("occurence"));
		// Quarterly is stored as 3 Month.
		assertEquals("3 Month", saved.getString("frequency"));
		assertEquals("REC-0001", saved.getString("number"));
		assertEquals("2030-01-01", saved.getString("date"));
		assertEquals("1", saved.getString("late_fee_id"));
		assertEquals("4", saved.getString("RecurringProfileLateFeeDayAfter"));
		assertEquals("N", saved.getString("IsPartialPayment"));
		// Only occurrences and frequency changed, so the total stays 99.75: 100.00 less 10 % is
		// 90.00, plus 5.00 is 95.00, plus 5 % is 99.75.
		assertEquals("99.75", saved.getString("net_balance"));
		JSONObject stored = saved.getJSONArray("autobill").getJSONObject(0).getJSONObject("credit_card");
		assertEquals("4111111111111111", new String(Base64.getMimeDecoder().decode(stored.getString("number"))));
		assertEquals("123", new String(Base64.getMimeDecoder().decode(stored.getString("cvv"))));
		// The card was never opened, so its type stays 2 and its number and code decode to what
		// was seeded.
		assertEquals("2", stored.getString("type"));
	}

	@Test
	public void pickingTheStartDateAgainOnEditClearsTheLateFee() throws Exception {
		profile(profileRequest("REC-0001", "2031-01-05"));
		RecurringListActivity list = openList();
		menu(list.findViewById(R.id.invoice_list), 0, R.id.edit);
		RecurringEditActivity edit = Robolectric.buildActivity(RecurringEditActivity.class, nextStarted(list)).setup().get();
		// Waits for the profile to load before picking a date, so the load cannot overwrite the
		// picks.
		waitFor(() -> !text(edit, R.id.occurence).isEmpty());
		date(edit, R.id.invoice_date, 2031, 0, 10);
		edit.findViewById(R.id.late_fee).performClick();
		pick("Late fee 10.00");
		date(edit, R.id.invoice_date, 2031, 0, 20);
		assertEquals("", text(edit, R.id.late_fee));
	}

	private JSONObject find(String id) throws Exception {
		// Gives null when no recurring row has that id.
		return server.store.find(account, "recurring", "recurring_id", id);
	}

	/** Opens the row's menu and taps the entry. */
	private static void menu(RecyclerView rows, int position, int itemId) {
		// Throws if the row is not laid out, since its holder is then null.
		menu(rows.findViewHolderForAdapterPosition(position).itemView, itemId);
	}

	private static String row(RecyclerView rows, int position, int id) {
		RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
		// Null for a position not laid out, so the "X".equals(row(...)) checks above keep polling
		// instead of throwing.
		return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
	}
}
