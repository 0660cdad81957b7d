/*
 * Drives the invoice edit form against the stub server. Each test builds a client and an invoice
 * through the base class, opens the form from the preview's action menu or from the list's row
 * menu, and waits in loaded until the item rows are drawn. It then checks what the form shows,
 * what it refuses and what it stores. The totals follow one invoice: Desk at 2 × 100 less 10% is
 * 180, plus 18 VAT; Chair is 50; then the fixed discount of 8 is taken off, Shipping 5 is added,
 * and GST 5% is applied last.
 */
package com.evronia.invoice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.SelectItemActivity;
import com.evronia.invoice.activity.EditInvoiceActivity;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.invoice.activity.InvoicePreviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditInvoiceTest extends InvoiceTestCase {

	@Test
	public void editFromThePreviewComesBackFilledAndSavesWithUpdateInvoice() throws Exception {
		String acme = client("Acme Corp", "USD");
		// A PO number and notes are added on top of detailed(). Only the PO is edited later, so
		// the notes must come back unchanged after the save.
		String id = invoice(acme, "INV-0001", "2024-01-05", detailed().put("po_number", "PO-1")
				.put("notes", "Thanks"), new String[] {"Desk", "2", "100", "10", "10"}, new String[] {"Chair", "1", "50"});
		InvoicePreviewActivity preview = preview(id);

		action(preview, R.id.rlEditButton);
		EditInvoiceActivity form = loaded(started(EditInvoiceActivity.class, preview));
		assertEquals("ACME CORP", text(form, R.id.client_name));
		// Four fields are joined so one assertion shows them all. The due date Feb 01 comes from
		// detailed().
		assertEquals("INV-0001 Jan 05, 2024 Feb 01, 2024 PO-1", text(form, R.id.invoice_number) + " "
				+ text(form, R.id.invoice_date) + " " + text(form, R.id.due_date) + " " + text(form, R.id.po_title));
		assertEquals("Late fee 10.00", text(form, R.id.late_fee));
		assertEquals("8", text(form.findViewById(R.id.total_disc_lay), R.id.discount));
		assertEquals("Shipping GST (5%)", text(form, R.id.add_charge1_et) + " " + text(form, R.id.tax1));
		// (180 + 18 + 50 − 8 + 5) × 1.05 = 245 × 1.05 = 257.25.
		assertEquals("USD 257.25", text(form, R.id.amount_after_tax_et));

		LinearLayout items = form.findViewById(R.id.itemList);
		// Tapping the second item row raises an alert. Its negative button, not the positive one,
		// starts the item screen for the Chair.
		items.getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		SelectItemActivity chair = started(SelectItemActivity.class, form);
		assertEquals("Chair", text(chair, R.id.name));
		((EditText) chair.findViewById(R.id.quantity)).setText("3");
		chair.findViewById(R.id.save).performClick();
		// The item screen finishes with a result, and returnTo hands that result to the form so
		// the form redraws the Chair row with quantity 3.
		returnTo(form, chair);
		((EditText) form.findViewById(R.id.po_title)).setText("PO-9");
		// The Chair is now 3 × 50 = 150, so (180 + 18 + 150 − 8 + 5) × 1.05 = 362.25.
		assertEquals("USD 362.25", text(form, R.id.amount_after_tax_et));

		assertEquals(GlobalVariables.invoice_saved, alertOn(form, R.id.save));
		ok();
		Intent next = nextStarted(form);
		// Confirming the saved alert opens the preview for the same id. The store still holds one
		// invoice, so the save changed the existing record instead of adding one.
		assertEquals(InvoicePreviewActivity.class.getName(), screen(next));
		assertEquals(id, next.getStringExtra("myinvoiceid"));
		JSONObject invoice = stored(id);
		assertEquals(1, server.store.table(owner, "invoices").size());
		assertEquals("3", invoice.getJSONObject("items").getJSONArray("item").getJSONObject(1).getString("quantity"));
		assertEquals("362.25 PO-9 Thanks", invoice.getString("net_balance") + " " + invoice.getString("po_number")
				+ " " + invoice.getString("notes"));
	}

	@Test
	public void aPartlyPaidInvoiceKeepsItsDatesLateFeeAndItemsAndItsTotalAbovePaid() throws Exception {
		String acme = client("Acme Corp", "USD");
		String id = invoice(acme, "INV-0001", "2024-01-05", detailed(), new String[] {"Desk", "2", "100", "10", "10"},
				new String[] {"Chair", "1", "50"});
		// A payment of 100 makes the invoice partly paid. After that, taps on the date and late
		// fee fields only raise toasts, and deleting an item is refused with an alert.
		pay(id, "100", "2024-02-10");
		InvoiceListActivity list = openList();

		menu(list, 0, R.id.editInvoice);
		EditInvoiceActivity form = loaded(started(EditInvoiceActivity.class, list));
		form.findViewById(R.id.due_date).performClick();
		assertEquals("Due Date can-not be changed from a paid or a partially - paid invoice.", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.invoice_date).performClick();
		assertEquals("Invoice Date can-not be changed from a paid or a partially - paid invoice.", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.late_fee).performClick();
		assertEquals("Late Fees can-not be changed from a paid or a partially - paid invoice.", ShadowToast.getTextOfLatestToast());
		EditText discount = form.findViewById(R.id.total_disc_lay).findViewById(R.id.discount);
		// A discount of 999 brings the discount error alert, which must be dismissed with ok
		// before the next edit. Setting 8 then restores the stored value.
		assertEquals(GlobalVariables.discount_error, alert(() -> discount.setText("999")));
		ok();
		discount.setText("8");
		assertEquals("Items can not be deleted from partial-paid invoices.",
				alert(() -> ((LinearLayout) form.findViewById(R.id.itemList)).getChildAt(0).performClick()));
		ok();
		assertEquals("8", discount.getText().toString());

		// A discount of 200 gives (180 + 18 + 50 − 200 + 5) × 1.05 = 55.65. That is below the
		// 90.00 counted as paid, so the save is refused and the stored net balance stays at
		// 257.25.
		discount.setText("200");
		assertEquals("The invoice total cannot be less than the amount already paid (90.00).", alertOn(form, R.id.save));
		assertEquals("257.25", stored(id).getString("net_balance"));
	}

	@Test
	public void pickingTheInvoiceDateAgainClearsTheDueAndScheduleDates() throws Exception {
		String id = invoice(client("Acme Corp", "USD"), "INV-0001", "2031-01-05", null, new String[] {"Desk", "1", "100"});
		InvoicePreviewActivity preview = preview(id);
		action(preview, R.id.rlEditButton);
		EditInvoiceActivity form = loaded(started(EditInvoiceActivity.class, preview));
		date(form, R.id.invoice_date, 2031, 0, 10);
		date(form, R.id.due_date, 2031, 0, 20);
		date(form, R.id.schedule_date, 2031, 0, 15);
		// Picking a new invoice date after the due and schedule dates empties both fields, so the
		// joined text is only the separator.
		date(form, R.id.invoice_date, 2031, 0, 25);
		assertEquals("|", text(form, R.id.due_date) + "|" + text(form, R.id.schedule_date));
	}

	/**
	 * Blocks until the item list holds at least one row and nothing is busy, so totals are read
	 * only after the form has loaded.
	 */
	private static EditInvoiceActivity loaded(EditInvoiceActivity form) {
		waitFor(() -> ((LinearLayout) form.findViewById(R.id.itemList)).getChildCount() > 0 && !busy());
		return form;
	}
}
