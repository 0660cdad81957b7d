/*
 * Robolectric tests of the invoice creation form, opened from the invoice list's + button with its
 * lists loaded. Clients and products are seeded through InvoiceTestCase. The tests then drive the
 * client picker, item, note, terms and payment gateway screens, and feed each screen's result back
 * into the form with returnTo. They check the running totals on the form and, after saving, the
 * stored invoice, the preview and the mail outbox. Separate tests cover the order in which save
 * validates its fields and how a new invoice date clears dependent dates.
 */
package com.evronia.invoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.PaymentListingActivity;
import com.evronia.common.activity.SelectItemActivity;
import com.evronia.common.activity.TermandNoteActivity;
import com.evronia.invoice.activity.CreateInvoiceActivity;
import com.evronia.invoice.activity.InvClientActivity;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.invoice.activity.InvoicePreviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CreateInvoiceTest extends InvoiceTestCase {

	@Test
	@Config(qualifiers = "de")
	public void anInvoiceMadeOnTheFormIsSavedSentAndPreviewed() throws Exception {
		client("Euro Shop", "EUR");
		item("Desk", "2", "54", "1", "1");
		item("Design", null, "40", "2", "2");
		CreateInvoiceActivity form = openForm();
		// The first invoice on an empty account gets INV-0001.
		assertEquals("INV-0001", text(form, R.id.invoice_number));

		form.findViewById(R.id.customer_area).performClick();
		InvClientActivity clients = started(InvClientActivity.class, form);
		ListView rows = clients.findViewById(R.id.client_list);
		// Row 1 of the picker is Euro Shop, as the next assertion confirms.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.lin).performClick();
		returnTo(form, clients);
		assertEquals("Euro Shop", text(form, R.id.client_name));

		// A USD product for a EUR client: its price is converted at the currency service's rate.
		SelectItemActivity item = addItem(form);
		item.findViewById(R.id.name).performClick();
		pick("Desk");
		// The currency conversion arrives asynchronously, so the test waits for conv_text to
		// appear and for busy() to be false.
		waitFor(() -> item.findViewById(R.id.conv_text).getVisibility() == View.VISIBLE && !busy());
		assertEquals("0.925926 EUR = 1 USD", text(item, R.id.conv_text));
		// The converted unit cost, 50.00, is also what gets stored for the item.
		assertEquals("50.00", text(item, R.id.unitcost));
		assertEquals("VAT", text(item, R.id.tax1));
		item.findViewById(R.id.percentage).performClick();
		((EditText) item.findViewById(R.id.discount)).setText("10");
		item.findViewById(R.id.save).performClick();
		returnTo(form, item);

		SelectItemActivity service = addItem(form);
		service.findViewById(R.id.service).performClick();
		service.findViewById(R.id.name).performClick();
		pick("Design");
		// No conversion line is shown for the service.
		assertEquals(View.GONE, service.findViewById(R.id.conv_text).getVisibility());
		((EditText) service.findViewById(R.id.quantity)).setText("3");
		service.findViewById(R.id.save).performClick();
		returnTo(form, service);
		assertEquals(2, ((LinearLayout) form.findViewById(R.id.itemList)).getChildCount());
		assertEquals("210.00", text(form, R.id.sub_total_amount));
		assertEquals("15.00", text(form, R.id.total_tax_amount));
		// The balance is 210.00 subtotal plus 15.00 tax, which gives EUR 225.00.
		assertEquals("EUR 225.00", text(form, R.id.balance_amount));

		((EditText) form.findViewById(R.id.total_disc_lay).findViewById(R.id.discount)).setText("25");
		form.findViewById(R.id.add_charge1_et).performClick();
		pick("Shipping");
		form.findViewById(R.id.add_charge2_et).performClick();
		pick("Handling");
		form.findViewById(R.id.tax1).performClick();
		pick("VAT (10%)");
		// Clearing tax 1 drops tax 2 as well.
		form.findViewById(R.id.tax2).performClick();
		pick("GST (5%)");
		form.findViewById(R.id.tax1).performClick();
		// Neutral clears tax1; idling the main looper lets the clearing run before tax1 is picked
		// again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		form.findViewById(R.id.tax1).performClick();
		pick("VAT (10%)");
		// Re-picking tax1 leaves tax2 empty, which shows that clearing tax1 dropped it.
		assertEquals("", text(form, R.id.tax2));
		assertEquals("EUR 200.00", text(form, R.id.balance_amount_after_disc_txt));
		assertEquals("EUR 209.50", text(form, R.id.amount_after_add_charge_et));
		assertEquals("20.95", text(form, R.id.tax1_value));
		assertEquals("EUR 230.45", text(form, R.id.amount_after_tax_et));

		form.findViewById(R.id.note_area).performClick();
		TermandNoteActivity note = started(TermandNoteActivity.class, form);
		((EditText) note.findViewById(R.id.note)).setText("Thanks for your custom.");
		note.findViewById(R.id.done_button).performClick();
		returnTo(form, note);
		form.findViewById(R.id.term_area).performClick();
		TermandNoteActivity terms = started(TermandNoteActivity.class, form);
		((EditText) terms.findViewById(R.id.note)).setText("Net 15");
		terms.findViewById(R.id.done_button).performClick();
		returnTo(form, terms);
		form.findViewById(R.id.payment_area).performClick();
		PaymentListingActivity gateways = started(PaymentListingActivity.class, form);
		ListView list = gateways.findViewById(R.id.payment_list);
		// Picks gateway rows 0 and 2; they show as 2Checkout and Razorpay and are stored as
		// payment_method ["2","3"].
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		gateways.findViewById(R.id.done_button).performClick();
		returnTo(form, gateways);
		LinearLayout chosen = form.findViewById(R.id.paymet_gateway_list);
		assertEquals("2Checkout", text(chosen.getChildAt(0), R.id.gateway_name));
		assertEquals("Razorpay", text(chosen.getChildAt(1), R.id.gateway_name));

		form.findViewById(R.id.moreoptions).performClick();
		((EditText) form.findViewById(R.id.invoice_title)).setText("Office fit-out");
		((EditText) form.findViewById(R.id.po_title)).setText("PO-7");
		form.findViewById(R.id.late_fee).performClick();
		pick("Late fee 10.00");
		// With the late fee chosen, the due date equals the invoice date; both are stored as
		// today.
		assertEquals(text(form, R.id.invoice_date), text(form, R.id.due_date));
		((CheckBox) form.findViewById(R.id.partialpaid)).setChecked(false);

		// Send by email shows the invoice_sent alert, and after OK the form opens the preview of
		// the saved invoice.
		assertEquals(GlobalVariables.invoice_sent, alertOn(form, R.id.sendbyemail));
		ok();
		Intent next = nextStarted(form);
		assertEquals(InvoicePreviewActivity.class.getName(), screen(next));
		InvoicePreviewActivity preview = previewLoaded(open(next));
		assertEquals("INV-0001", text(preview, R.id.title));
		assertEquals("EUR 230.45", text(preview, R.id.balance_amount));

		// The preview intent's myinvoiceid extra identifies the stored record.
		JSONObject invoice = stored(next.getStringExtra("myinvoiceid"));
		// Formatted with Locale.US so the expected date string does not follow the de qualifier.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		assertEquals(today, invoice.getString("date"));
		assertEquals(today, invoice.getString("invoice_due_date"));
		assertEquals("1", invoice.getString("late_fee_id"));
		assertEquals("Office fit-out PO-7 N", invoice.getString("invoice_title") + " " + invoice.getString("po_number")
				+ " " + invoice.getString("IsPartialPayment"));
		assertEquals("Thanks for your custom.|Net 15", invoice.getString("notes") + "|" + invoice.getString("terms"));
		assertEquals("[\"2\",\"3\"]", invoice.getJSONArray("payment_method").toString());
		assertEquals("50.00", invoice.getJSONObject("items").getJSONArray("item").getJSONObject(0).getString("unit_cost"));
		assertEquals("230.45 EUR Sent", invoice.getString("net_balance") + " " + invoice.getString("currency")
				+ " " + invoice.getString("invoice_status"));
		// Sending mailed the invoice to the Euro Shop client's address.
		assertEquals("euroshop@example.com", lastMail().getString("to"));
	}

	@Test
	public void saveAsksForAClientADateAndItemsInTurnThenSavesUnlessTheServerRefuses() throws Exception {
		client("Acme Corp", "USD");
		item("Desk", "1", "10", "1", "");
		String beta = client("Beta Ltd", "USD");
		// Seeding INV-0001 makes that number taken, for the duplicate check further on.
		invoice(beta, "INV-0001", "2024-01-05", null, new String[] {"Lamp", "1", "5"});
		// Records the outbox size so the test can later prove that saving alone sends no mail.
		int mails = server.store.outbox.size();
		CreateInvoiceActivity form = openForm();

		// Adding an item before choosing a client is refused with an alert, and saving is refused
		// with a toast of the same text.
		assertEquals(GlobalVariables.select_client, alertOn(form, R.id.add_item_area));
		form.findViewById(R.id.save).performClick();
		assertEquals(GlobalVariables.select_client, ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.customer_area).performClick();
		InvClientActivity clients = started(InvClientActivity.class, form);
		ListView rows = clients.findViewById(R.id.client_list);
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.lin).performClick();
		returnTo(form, clients);
		// The date starts as today and its picker has no Clear: an empty date is set directly.
		((EditText) form.findViewById(R.id.invoice_date)).setText("");
		form.findViewById(R.id.save).performClick();
		assertEquals(GlobalVariables.select_date, ShadowToast.getTextOfLatestToast());

		// Confirming the date picker puts a date back into the emptied field, so the next save
		// reaches the item check.
		form.findViewById(R.id.invoice_date).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		form.findViewById(R.id.save).performClick();
		assertEquals(GlobalVariables.add_item_message, ShadowToast.getTextOfLatestToast());

		SelectItemActivity item = addItem(form);
		// Saving an item with no product chosen is refused with product_service_error.
		item.findViewById(R.id.save).performClick();
		assertEquals(GlobalVariables.product_service_error, ShadowToast.getTextOfLatestToast());
		item.findViewById(R.id.name).performClick();
		pick("Desk");
		item.findViewById(R.id.save).performClick();
		returnTo(form, item);
		EditText discount = form.findViewById(R.id.total_disc_lay).findViewById(R.id.discount);
		// A discount of 999 raises discount_error_dialog.
		assertEquals(GlobalVariables.discount_error_dialog, alert(() -> discount.setText("999")));
		ok();
		discount.setText("4");
		((EditText) form.findViewById(R.id.invoice_number)).setText("INV-0001");
		// The server refuses the taken number. The form keeps the discount of 4, and the store
		// still holds only the seeded invoice.
		assertEquals("Invoice # INV-0001 already exists.", alertOn(form, R.id.save));
		ok();
		assertEquals("4", discount.getText().toString());
		assertEquals(1, server.store.table(owner, "invoices").size());

		((EditText) form.findViewById(R.id.invoice_number)).setText("INV-0777");
		// With a new number the save succeeds and the invoice is stored as Draft with net balance
		// 6.00.
		assertEquals(GlobalVariables.invoice_saved, alertOn(form, R.id.save));
		assertEquals("INV-0777 Draft 6.00", server.store.table(owner, "invoices").get(1).getString("number") + " "
				+ server.store.table(owner, "invoices").get(1).getString("invoice_status") + " "
				+ server.store.table(owner, "invoices").get(1).getString("net_balance"));
		// The outbox is unchanged, because saving without sending mails nothing.
		assertEquals(mails, server.store.outbox.size());
		ok();
		assertEquals("INV-0777", text(previewLoaded(open(nextStarted(form))), R.id.title));
	}

	/** The list's + button, the form it opens with its lists loaded. */
	@Test
	public void pickingTheInvoiceDateAgainClearsTheDueAndScheduleDates() {
		// Months are zero-based here, so 0 means January 2031.
		CreateInvoiceActivity form = openForm();
		date(form, R.id.invoice_date, 2031, 0, 10);
		date(form, R.id.due_date, 2031, 0, 20);
		date(form, R.id.schedule_date, 2031, 0, 15);
		date(form, R.id.invoice_date, 2031, 0, 25);
		// Both dates are empty after the invoice date changes, so the joined text is only the
		// separator.
		assertEquals("|", text(form, R.id.due_date) + "|" + text(form, R.id.schedule_date));
	}

	/**
	 * Waits for the invoice number and for busy() to be false, since the number is filled from the
	 * server before the form is usable.
	 */
	private CreateInvoiceActivity openForm() {
		InvoiceListActivity list = openList();
		list.findViewById(R.id.fabCreateInvoice).performClick();
		CreateInvoiceActivity form = started(CreateInvoiceActivity.class, list);
		waitFor(() -> !text(form, R.id.invoice_number).isEmpty() && !busy());
		return form;
	}

	/**
	 * Taps add item and returns the item screen that the form started.
	 */
	private static SelectItemActivity addItem(CreateInvoiceActivity form) {
		form.findViewById(R.id.add_item_area).performClick();
		return started(SelectItemActivity.class, form);
	}
}
