/*
 * Robolectric tests that drive the recurring-profile preview end to end against the stub server.
 * Profiles are made with profileRequest and profile, the list is opened from the drawer, and each
 * next screen is built from the intent the previous one started. openPreview, action and
 * deleteFrom wrap the tap, build and wait steps. action has to open the preview's action dialog
 * through edit_button before any action id exists to tap. Assertions read rendered text and the
 * stub store's tables.
 */
package com.evronia.recurring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.invoice.activity.InvoicePreviewActivity;
import com.evronia.recurring.activity.RecurringCreateActivity;
import com.evronia.recurring.activity.RecurringEditActivity;
import com.evronia.recurring.activity.RecurringInvoiceHistory;
import com.evronia.recurring.activity.RecurringListActivity;
import com.evronia.recurring.activity.RecurringPreviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecurringPreviewActivityTest extends RecurringTestCase {

	@Test
	public void aRowOpensThePreviewWithItsTotals() throws Exception {
		// Adds a 10 percent discount, one fixed and one percent additional charge, and a GST on
		// the total to the base item of 2 x 50.00.
		JSONObject request = profileRequest("REC-0001", "2030-01-01")
				.put("discount", new JSONObject().put("type", "Percent").put("amount", "10"))
				.put("additional_charges", new JSONObject().put("additional_charge", new JSONArray()
						.put(new JSONObject().put("name", "Shipping").put("type", "Fixed").put("amount", "5"))
						.put(new JSONObject().put("name", "Handling").put("type", "Percent").put("amount", "2"))))
				.put("taxes", new JSONObject().put("tax", new JSONArray().put(new JSONObject().put("name", "GST").put("amount", "5"))));
		// The item gets a Normal VAT and a Compound Cess, so Cess is taken on the amount after
		// VAT.
		request.getJSONObject("items").getJSONArray("item").getJSONObject(0).put("tax1_name", "VAT").put("tax1_percent", "10")
				.put("tax1_type", "Normal").put("tax2_name", "Cess").put("tax2_percent", "2").put("tax2_type", "Compound");
		profile(request);

		RecurringPreviewActivity preview = openPreview(openList(), 0);
		// 2 x 50.00 = 100.00; VAT 10 % = 10.00 and Cess 2 % of 110.00 = 2.20; 10 % off 112.20 = 11.22;
		// Shipping 5.00 and Handling 2 % of 112.20 = 2.24; GST 5 % of 108.22 = 5.41; total 113.64
		assertEquals("REC-0001", text(preview, R.id.title));
		assertEquals("GLOBEX", text(preview, R.id.company_name));
		// This view shows the client's address, 1 Main St, which client() in the base class
		// stores.
		assertEquals("1 Main St", text(preview, R.id.invoice_number));
		// The date text is expected with a leading space.
		assertEquals(" 01 Jan 2030", text(preview, R.id.tvInvDate));
		assertEquals("100.00", text(preview, R.id.sub_total_amount));
		// 12.20 is VAT 10.00 plus Cess 2.20.
		assertEquals("12.20", text(preview, R.id.total_tax_amount));
		assertEquals("Discount (10.00%)", text(preview, R.id.amount_disc_txt));
		assertEquals("11.22", text(preview, R.id.amount_disc));
		// 112.20 less the 11.22 discount.
		assertEquals("100.98", text(preview, R.id.balance_amount_after_disc));
		assertEquals("7.24", text(preview, R.id.additional_charges_amount));
		assertEquals("5.41", text(preview, R.id.taxontotal_amount));
		// The shown parts add to 113.63, but 113.64 matches rounding only at the end: 108.224 plus
		// 5 percent is 113.6352.
		assertEquals("113.64", text(preview, R.id.netbalance_amount));
		// The balance is prefixed with the client's currency, USD.
		assertEquals("USD 113.64", text(preview, R.id.balance_amount));
		assertEquals(1, ((ListView) preview.findViewById(R.id.listview_invoiceitem)).getAdapter().getCount());
	}

	@Test
	public void thePreviewSendsExportsAndListsTheInvoicesTheProfileMade() throws Exception {
		// With weekly frequency, a start two weeks back falls on three due dates up to today,
		// giving three invoices. INV-0003 is the latest.
		profile(profileRequest("REC-0001", LocalDate.now().minusWeeks(2).toString()));
		RecurringPreviewActivity sent = openPreview(openList(), 0);

		action(sent, R.id.send_mail_rel);
		assertEquals("Invoice INV-0003 has been sent to billing@globex.example.", answer());
		// The stub's outbox keeps the mail that was sent, so its subject can be checked.
		assertEquals("Invoice INV-0003", server.store.outbox.get(0).getString("subject"));
		// After sending, the preview starts a fresh preview, which is built and then waited on.
		RecurringPreviewActivity preview = Robolectric.buildActivity(RecurringPreviewActivity.class, nextStarted(sent)).setup().get();
		waitFor(() -> text(preview, R.id.netbalance_amount).length() > 0);

		action(preview, R.id.print_pdf_rel);
		Intent view = nextStarted(preview);
		assertEquals("application/pdf", view.getType());
		assertTrue(view.getData().getPath().endsWith("Statement.pdf"));

		action(preview, R.id.payment_history_rel);
		RecurringInvoiceHistory history = Robolectric.buildActivity(RecurringInvoiceHistory.class, nextStarted(preview)).setup().get();
		ListView rows = history.findViewById(R.id.invoice_list);
		// Footer views are subtracted so only invoice rows are counted.
		waitFor(() -> rows.getCount() - rows.getFooterViewsCount() == 3);
		List<JSONObject> invoices = server.store.table(account, "invoices");
		assertEquals("INV-0003", rowText(rows, 0, R.id.compnay_name));
		assertEquals("USD 100.00", rowText(rows, 0, R.id.amount));
		// Row 2 carries the start date, so the history runs newest first.
		assertEquals(LocalDate.now().minusWeeks(2).toString(), rowText(rows, 2, R.id.date));
		// The click passes a row view built from the adapter, at position 2.
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		Intent open = nextStarted(history);
		// The store's first invoice is the one at row 2, so store order is oldest first, the
		// reverse of the list.
		assertEquals(invoices.get(0).getString("invoice_id"), open.getStringExtra("myinvoiceid"));
		InvoicePreviewActivity invoice = Robolectric.buildActivity(InvoicePreviewActivity.class, open).setup().get();
		assertEquals("INV-0001", text(invoice, R.id.title));
		waitFor(() -> text(invoice, R.id.netbalance_amount).equals("100.00"));

		// Back starts a new preview intent; the test builds that screen from it.
		history.findViewById(R.id.back_button).performClick();
		Intent back = nextStarted(history);
		assertEquals(RecurringPreviewActivity.class.getName(), screen(back));
		RecurringPreviewActivity again = Robolectric.buildActivity(RecurringPreviewActivity.class, back).setup().get();
		waitFor(() -> text(again, R.id.netbalance_amount).equals("100.00"));
		assertEquals("REC-0001", text(again, R.id.title));
	}

	@Test
	public void afterADeleteFromThePreviewTheNextPreviewsLoad() throws Exception {
		// Creates the product Audit at 100.00 with no tax, which addItem picks later.
		product("");
		String first = profile(profileRequest("REC-0001", "2030-01-01"));
		profile(profileRequest("REC-0002", "2030-01-01"));
		// Deleting row 0 leaves the first profile, so the list shows REC-0002, the newest, at the
		// top.
		RecurringPreviewActivity preview = openPreview(openList(), 0);
		deleteFrom(preview);
		assertEquals(1, server.store.table(account, "recurring").size());
		assertEquals(first, server.store.table(account, "recurring").get(0).getString("recurring_id"));

		// The OK on the delete alert starts the list.
		RecurringListActivity list = Robolectric.buildActivity(RecurringListActivity.class, nextStarted(preview)).setup().get();
		waitFor(() -> ((RecyclerView) list.findViewById(R.id.invoice_list)).getAdapter().getItemCount() == 1);
		RecurringPreviewActivity next = openPreview(list, 0);
		assertEquals("REC-0001", text(next, R.id.title));
		deleteFrom(next);

		// Once both profiles are gone, a new one is made through the + form on the list the last
		// delete opened.
		RecurringCreateActivity form = openForm(Robolectric.buildActivity(RecurringListActivity.class, nextStarted(next)).setup().get());
		pickClient(form);
		// Three units of Audit at 100.00 give the 300.00 awaited below.
		addItem(form, "3");
		((EditText) form.findViewById(R.id.occurence)).setText("2");
		form.findViewById(R.id.save).performClick();
		assertEquals("Recurring successfully Saved.", answer());
		RecurringPreviewActivity created = Robolectric.buildActivity(RecurringPreviewActivity.class, nextStarted(form)).setup().get();
		waitFor(() -> text(created, R.id.netbalance_amount).equals("300.00"));
	}

	@Test
	public void editFromTheRowMenuOrThePreviewKeepsThePercentDiscountAndTheLinesTax() throws Exception {
		profile(profileRequest("REC-0001", "2030-01-01"));
		JSONObject request = profileRequest("REC-0002", "2030-01-01")
				.put("discount", new JSONObject().put("type", "Percent").put("amount", "20"));
		// 4 x 3.50 is 14.00, so VAT at 10 percent is the 1.40 asserted below.
		request.getJSONObject("items").getJSONArray("item").getJSONObject(0).put("quantity", "4").put("unit_cost", "3.50")
				.put("tax1_name", "VAT").put("tax1_percent", "10").put("tax1_type", "Normal");
		profile(request);
		RecurringListActivity list = openList();
		RecyclerView rows = list.findViewById(R.id.invoice_list);
		waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
		// Row 0 is REC-0002, the newer profile.
		menu(rows.findViewHolderForAdapterPosition(0).itemView, R.id.edit);
		RecurringEditActivity edit = edited(nextStarted(list));
		EditText discount = edit.findViewById(R.id.total_disc_lay).findViewById(R.id.discount);
		// Loading a 20 percent discount must raise no alert.
		assertFalse(alertShown());
		// The field keeps the percent, 20, rather than turning it into an amount.
		assertEquals("20 1.40", discount.getText() + " " + text(edit, R.id.total_tax_amount));
		// A 150 percent discount brings up the discount error alert.
		discount.setText("150");
		assertEquals(GlobalVariables.discount_error, answer());
		discount.setText("20");
		((EditText) edit.findViewById(R.id.invoice_number)).setText("REC-0001");
		edit.findViewById(R.id.save).performClick();
		// REC-0001 already belongs to the first profile, so the save is refused.
		assertEquals("Recurring # REC-0001 already exists.", answer());
		// The refused save leaves the restored discount in place.
		assertEquals("20", discount.getText().toString());

		RecurringPreviewActivity preview = openPreview(list, 0);
		// Same edit screen, this time reached from the preview's action dialog.
		action(preview, R.id.rlEditButton);
		assertEquals("1.40", text(edited(nextStarted(preview)), R.id.total_tax_amount));
	}

	/** The edit screen that an intent opens, once its profile has loaded. */
	private static RecurringEditActivity edited(Intent open) {
		RecurringEditActivity edit = Robolectric.buildActivity(RecurringEditActivity.class, open).setup().get();
		// profileRequest sets occurence to 3, so seeing 3 shows the profile has filled the form.
		waitFor(() -> text(edit, R.id.occurence).equals("3"));
		return edit;
	}

	/** Taps the row and waits for the preview it opens to load. */
	private static RecurringPreviewActivity openPreview(RecurringListActivity list, int position) {
		RecyclerView rows = list.findViewById(R.id.invoice_list);
		waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
		// The tap goes to llItem inside the row, not to the row view itself.
		rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llItem).performClick();
		RecurringPreviewActivity preview = Robolectric.buildActivity(RecurringPreviewActivity.class, nextStarted(list)).setup().get();
		// A non-empty net balance means the totals have been computed.
		waitFor(() -> text(preview, R.id.netbalance_amount).length() > 0);
		return preview;
	}

	/** Deletes the profile through the preview's actions; its alert's OK opens the list. */
	private static void deleteFrom(RecurringPreviewActivity preview) {
		action(preview, R.id.delete_rel);
		// answer() taps the positive button, which confirms the delete; the second answer() reads
		// the result alert and dismisses it.
		assertEquals("Are you sure you want to delete this recurring?", answer());
		assertEquals("Successfully deleted.", answer());
	}

	/** Opens the preview's action dialog and taps the action. */
	private static void action(RecurringPreviewActivity preview, int id) {
		preview.findViewById(R.id.edit_button).performClick();
		// The action dialog is the latest dialog the preview showed.
		Dialog actions = ShadowDialog.getLatestDialog();
		actions.findViewById(id).performClick();
	}

	private static String rowText(ListView rows, int position, int id) {
		// Builds a fresh row view from the adapter rather than reading one on screen.
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
	}
}
