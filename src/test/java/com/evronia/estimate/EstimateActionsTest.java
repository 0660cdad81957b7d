/*
 * Seeds estimates on the fake server and drives the list, preview and edit screens through them. A
 * row tap opens the preview, whose actions edit, send, print and convert, while the row menu
 * deletes, edits, sends and converts. Tests check the preview's totals, the stored estimates and
 * invoices, the outbox and the PDF file that a print opens. They also check the server's refusal
 * messages and that the edit form clears the schedule date. Converting opens the invoice edit form
 * prefilled from the estimate, and saving that form stores the invoice.
 */
package com.evronia.estimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.estimate.activity.EditEstimateActivity;
import com.evronia.estimate.activity.EstimateListActivity;
import com.evronia.estimate.activity.EstimatePreviewActivity;
import com.evronia.invoice.activity.EditInvoiceActivity;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.invoice.activity.InvoicePreviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EstimateActionsTest extends EstimateTestCase {

	/** Desk 2 × 100 less 10 %, VAT 10 %; Lamp 1 × 20 less 5; 10 % off the estimate; a 2 % charge. */
	private String fullEstimate() throws Exception {
		String acme = client("Acme Corp", "acme@example.com");
		JSONArray charges = new JSONArray().put(new JSONObject().put("name", "Handling").put("type", "Percent").put("amount", "2"));
		// The subtotal is 195: Desk 200 less 10 % is 180, and Lamp 20 less 5 is 15. Tax is 10 % of
		// 180, or 18, for a 213 total. Taking 10 % (21.30) off 213 leaves 191.70. The 2 % charge
		// is taken from 213, giving 4.26, so the net is 195.96.
		String id = estimate(new JSONObject().put("discount", new JSONObject().put("type", "Percent").put("amount", "10"))
				.put("additional_charges", new JSONObject().put("additional_charge", charges))
				.put("schedule_date", "2024-03-20"), acme, "EST-0001", "2024-03-05",
				new String[] {"Desk", "2", "100", "10", "10", "Percent"}, new String[] {"Lamp", "1", "20", "", "5", "Fixed"});
		// Checking the stored net here means every test built on this estimate starts from the
		// same 195.96.
		assertEquals("195.96", estimates().get(0).getString("net_balance"));
		return id;
	}

	@Test
	public void aRowTapPreviewsTheEstimateWithItsTotals() throws Exception {
		fullEstimate();
		EstimatePreviewActivity preview = openPreview();

		assertEquals("EST-0001", text(preview, R.id.title));
		assertEquals("ACME CORP", text(preview, R.id.company_name));
		// The client's address line is shown in the invoice_number view.
		assertEquals("1 Acme Corp Street", text(preview, R.id.invoice_number));
		// Dates are shown as day, short month and year after a leading space.
		assertEquals(" 05 Mar 2024", text(preview, R.id.tvEstimateDate));
		assertEquals(" 20 Mar 2024", text(preview, R.id.tvScheduleDate));
		assertEquals(2, ((android.widget.ListView) preview.findViewById(R.id.listview_invoiceitem)).getAdapter().getCount());
		assertEquals("195.00", text(preview, R.id.sub_total_amount));
		assertEquals("18.00", text(preview, R.id.total_tax_amount));
		assertEquals("Discount (10.00%)", text(preview, R.id.amount_disc_txt));
		assertEquals("21.30", text(preview, R.id.amount_disc));
		assertEquals("191.70", text(preview, R.id.balance_amount_after_disc));
		assertEquals("4.26", text(preview, R.id.additional_charges_amount));
		assertEquals("195.96", text(preview, R.id.netbalance_amount));
		assertEquals("USD 195.96", text(preview, R.id.balance_amount));
		assertEquals("DRAFT", text(preview, R.id.preview_status));
	}

	@Test
	public void thePreviewOpensUnderANonEnglishLocale() throws Exception {
		fullEstimate();
		EstimateListActivity list = openList();
		Locale before = Locale.getDefault();
		// The locale is restored in finally, so a failing assertion cannot leave French in place
		// for later tests.
		Locale.setDefault(Locale.FRANCE);
		try {
			row(rows(list), 0).findViewById(R.id.llItem).performClick();
			EstimatePreviewActivity preview = shown(started(EstimatePreviewActivity.class, list));
			assertEquals("EST-0001", text(preview, R.id.title));
			// Only checks that some date appears; its text is not compared under French.
			assertFalse(text(preview, R.id.tvEstimateDate).trim().isEmpty());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void editFromThePreviewSavesTheChangesWithUpdateEstimate() throws Exception {
		String id = fullEstimate();
		product("Shelf", "30", "");
		EstimatePreviewActivity preview = openPreview();
		previewAction(preview, R.id.tvEditButton);
		EditEstimateActivity edit = started(EditEstimateActivity.class, preview);
		// Waits for both stored items to be listed before one more is added.
		waitFor(() -> itemRows(edit) == 2);

		// Shelf 3 × 30 = 90 raises the subtotal from 195 to 285.
		addItem(edit, 0, "3");
		((EditText) edit.findViewById(R.id.po_title)).setText("PO-9");
		edit.findViewById(R.id.save).performClick();
		assertEquals(GlobalVariables.estimate_saved, shadowOf(alert()).getMessage());
		ok(alert());
		EstimatePreviewActivity again = shown(started(EstimatePreviewActivity.class, edit));

		// Still one estimate: the edit updated the stored one and kept its id, schedule, discount
		// and charge.
		assertEquals(1, estimates().size());
		JSONObject saved = estimates().get(0);
		assertEquals(id + " PO-9 3 2024-03-20 10 Handling", saved.getString("estimate_id") + " " + saved.getString("po_number")
				+ " " + saved.getJSONObject("items").getJSONArray("item").length() + " " + saved.getString("estimate_schedule")
				+ " " + saved.getString("EstimateWiseDiscountValue") + " "
				+ saved.getJSONObject("additional_charges").getJSONArray("charge").getJSONObject(0).getString("name"));
		assertEquals("285.00", text(again, R.id.sub_total_amount));
		// The preview's net is compared to the stored value rather than to a fixed number.
		assertEquals(saved.getString("net_balance"), text(again, R.id.netbalance_amount));
	}

	@Test
	public void thePreviewSendsTheEstimateByMailAndOpensItsPdf() throws Exception {
		fullEstimate();
		EstimatePreviewActivity preview = openPreview();
		int mails = server.store.outbox.size();

		previewAction(preview, R.id.send_estimate);
		assertEquals("Estimate Successfully Sent.", shadowOf(alert()).getMessage());
		assertEquals(mails + 1, server.store.outbox.size());
		assertEquals("acme@example.com", server.store.outbox.get(mails).getString("to"));
		// Sending sets the stored status to Sent, which the reloaded preview shows in capitals.
		assertEquals("Sent", estimates().get(0).getString("estimate_status"));
		ok(alert());
		EstimatePreviewActivity reloaded = shown(started(EstimatePreviewActivity.class, preview));
		assertEquals("SENT", text(reloaded, R.id.preview_status));

		previewAction(reloaded, R.id.print_pdf);
		// Printing hands the PDF to a viewer through an ACTION_VIEW intent whose data is a file
		// path.
		Intent view = nextStarted(reloaded);
		assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
		byte[] pdf = Files.readAllBytes(new File(view.getData().getPath()).toPath());
		// A PDF file begins with the bytes %PDF.
		assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
	}

	@Test
	public void deleteFromTheRowMenuRemovesTheEstimate() throws Exception {
		String acme = client("Acme Corp", "acme@example.com");
		estimate(acme, "EST-0001", "2024-03-05", new String[] {"Desk", "1", "100", ""});
		estimate(acme, "EST-0002", "2024-03-06", new String[] {"Lamp", "1", "10", ""});
		EstimateListActivity list = openList();

		// Row 0 is EST-0002, so after the delete only EST-0001 is left.
		rowMenu(list, 0, R.string.delete);
		assertEquals(GlobalVariables.delete_message_e, shadowOf(alert()).getMessage());
		ok(alert());
		// The second alert reports success, and the list then reloads to one row.
		assertEquals(GlobalVariables.delete_successfully, shadowOf(alert()).getMessage());
		waitFor(() -> rows(list).getAdapter().getItemCount() == 1 && !busy());
		assertEquals("EST-0001", text(row(rows(list), 0), R.id.compnay_number));
		assertEquals(1, estimates().size());
		assertEquals("EST-0001", estimates().get(0).getString("number"));
	}

	@Test
	public void convertFromTheRowMenuMakesAnInvoiceThatTheInvoiceListShows() throws Exception {
		fullEstimate();
		EstimateListActivity list = openList();

		rowMenu(list, 0, R.string.convert_to_invoice);
		// The number of items and the 195.96 net are the same as the estimate's, so its discount
		// and charge carried over.
		assertEquals("INV-0001 195.96 2", converted(list));
		// Opens the invoice list from the side drawer, then waits for its single row.
		InvoiceListActivity invoices = drawer(list, 0, InvoiceListActivity.class);
		waitFor(() -> rows(invoices).getAdapter() != null && rows(invoices).getAdapter().getItemCount() == 1 && !busy());
		assertEquals("INV-0001", text(row(rows(invoices), 0), R.id.compnay_number));
	}

	@Test
	public void convertFromThePreviewKeepsTheEstimatesDiscountAndCharge() throws Exception {
		fullEstimate();
		EstimatePreviewActivity preview = openPreview();
		previewAction(preview, R.id.convert_to_invoice);
		assertEquals("INV-0001 195.96 2", converted(preview));
	}

	@Test
	public void editKeepsAPercentDiscountAndALineAddedAfterEveryLineIsDeletedHasNoOldCharge() throws Exception {
		String acme = client("Acme Corp", "acme@example.com");
		product("Shelf", "35", "");
		JSONArray charges = new JSONArray().put(new JSONObject().put("name", "Shipping").put("type", "Fixed").put("amount", "1"))
				.put(new JSONObject().put("name", "Handling").put("type", "Percent").put("amount", "2"));
		// Shelf 4 × 3.50 = 14, less 20 %, gives the 11.20 shown as the after-discount amount once
		// loaded.
		estimate(new JSONObject().put("discount", new JSONObject().put("type", "Percent").put("amount", "20"))
				.put("additional_charges", new JSONObject().put("additional_charge", charges)), acme, "EST-0001", "2024-03-05",
				new String[] {"Shelf", "4", "3.50", ""});
		EstimatePreviewActivity preview = openPreview();
		previewAction(preview, R.id.tvEditButton);
		EditEstimateActivity edit = started(EditEstimateActivity.class, preview);
		waitFor(() -> itemRows(edit) == 1 && !busy());
		// Loading the estimate must not raise any alert.
		assertFalse(alertShown());
		assertEquals("USD 11.20", text(edit, R.id.balance_amount_after_disc_txt));

		((ViewGroup) edit.findViewById(R.id.itemList)).getChildAt(0).performClick();
		// Tapping the only line asks to remove it, and ok confirms, leaving the form with no
		// lines.
		ok(alert());
		addItem(edit, 0, "1");
		// The total after charges equals the new line's 1 × 35 alone, with nothing from the old
		// charges added.
		assertEquals("USD 35.00", text(edit, R.id.amount_after_add_charge_et));
	}

	@Test
	public void theServersRefusalsAreShown() throws Exception {
		String acme = client("Acme Corp", "acme@example.com");
		estimate(acme, "EST-0001", "2024-03-05", new String[] {"Desk", "1", "100", ""});
		estimate(acme, "EST-0002", "2024-03-06", new String[] {"Lamp", "1", "10", ""});
		EstimateListActivity list = openList();

		// Emptying the client's email on the server makes the send from the row menu fail with the
		// server's message.
		server.store.table(owner, "clients").get(0).put("email", "");
		rowMenu(list, 0, R.string.send_estimate);
		assertEquals("The client has no email address to send the estimate to.", shadowOf(alert()).getMessage());
		ok(alert());

		// Row 0 is the newer EST-0002, as the number field confirms.
		rowMenu(list, 0, R.string.editestimate);
		EditEstimateActivity edit = started(EditEstimateActivity.class, list);
		waitFor(() -> itemRows(edit) == 1);
		assertEquals("EST-0002", text(edit, R.id.invoice_number));
		((EditText) edit.findViewById(R.id.invoice_number)).setText("");
		edit.findViewById(R.id.save).performClick();
		// An empty number is refused with a toast, and nothing is stored.
		assertEquals(GlobalVariables.enter_Invoice, ShadowToast.getTextOfLatestToast());
		// 999 is over the total, and its alert is dismissed right away.
		discountField(edit).setText("999");
		ok(alert());
		// A lone dot and a switch of the discount type both ways must not stop the form. The flat
		// 5 entered next is the value kept.
		discountField(edit).setText(".");
		edit.findViewById(R.id.percentage).performClick();
		edit.findViewById(R.id.flat).performClick();
		discountField(edit).setText("5");
		((EditText) edit.findViewById(R.id.invoice_number)).setText("EST-0001");
		edit.findViewById(R.id.save).performClick();
		// The server refuses the other estimate's number, and the form keeps its discount of 5.
		assertEquals("Estimate # EST-0001 already exists.", shadowOf(alert()).getMessage());
		ok(alert());
		assertEquals("5", discountField(edit).getText().toString());

		// Removes EST-0002 on the server behind the list's back, so deleting its row gets the
		// server's not-found reply.
		estimates().remove(1);
		rowMenu(list, 0, R.string.delete);
		ok(alert());
		assertEquals("Estimate not found.", shadowOf(alert()).getMessage());
	}

	@Test
	public void pickingTheInvoiceDateAgainOnEditClearsTheScheduleDate() throws Exception {
		estimate(client("Acme Corp", "acme@example.com"), "EST-0001", "2031-01-05", new String[] {"Desk", "1", "100", ""});
		EstimateListActivity list = openList();
		rowMenu(list, 0, R.string.editestimate);
		EditEstimateActivity edit = started(EditEstimateActivity.class, list);
		waitFor(() -> itemRows(edit) == 1);
		date(edit, R.id.invoice_date, 2031, 0, 10);
		date(edit, R.id.schedule_date, 2031, 0, 15);
		date(edit, R.id.invoice_date, 2031, 0, 20);
		assertEquals("", text(edit, R.id.schedule_date));
	}

	/** Saves the invoice form that a convert opened; the stored invoice's number, net and item count. */
	private String converted(Activity from) throws Exception {
		EditInvoiceActivity convert = started(EditInvoiceActivity.class, from);
		// Both lines must be in the form before saving, so the stored item count matches the
		// estimate's.
		waitFor(() -> itemRows(convert) == 2 && !busy());
		convert.findViewById(R.id.save).performClick();
		ok(alert());
		started(InvoicePreviewActivity.class, convert);
		// Index 0 works because no test that converts has stored an invoice before.
		JSONObject invoice = server.store.table(owner, "invoices").get(0);
		return invoice.getString("number") + " " + invoice.getString("net_balance") + " "
				+ invoice.getJSONObject("items").getJSONArray("item").length();
	}

	private static int itemRows(Activity form) {
		// Counts the line views in the form's item list.
		return ((ViewGroup) form.findViewById(R.id.itemList)).getChildCount();
	}

	/** The list's first row tapped: its preview, shown. */
	private EstimatePreviewActivity openPreview() {
		EstimateListActivity list = openList();
		row(rows(list), 0).findViewById(R.id.llItem).performClick();
		return shown(started(EstimatePreviewActivity.class, list));
	}
}
