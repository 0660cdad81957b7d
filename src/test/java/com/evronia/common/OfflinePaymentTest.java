/*
 * Drives the offline payment screen under Robolectric against the fake server that InvoiceTestCase
 * provides. Each test seeds a client and an invoice, opens the screen from the invoice preview or
 * from the list's row menu, and waits for its payment history. It then taps fields and buttons and
 * checks both the screen text and the server's payments and invoices tables. The screen's
 * prefilled amount is the invoice's open balance, and each refusal or success shows as an alert
 * whose message is compared to a GlobalVariables string.
 */
package com.evronia.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.OfflinePayment;
import com.evronia.common.activity.TermandNoteActivity;
import com.evronia.invoice.InvoiceTestCase;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.invoice.activity.InvoicePreviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OfflinePaymentTest extends InvoiceTestCase {

	@Test
	public void aPaymentFromThePreviewLowersTheBalance() throws Exception {
		String acme = client("Acme Corp", "USD");
		String id = invoice(acme, "INV-0001", "2024-01-05", detailed(), new String[] {"Desk", "2", "100", "10", "10"},
				new String[] {"Chair", "1", "50"});
		// Stores one payment before the screen opens, so the history has a row and the paid total
		// is not zero.
		pay(id, "100", "2024-02-10");
		InvoicePreviewActivity preview = preview(id);

		action(preview, R.id.offline_payment);
		OfflinePayment payment = historyLoaded(started(OfflinePayment.class, preview));
		assertEquals("Invoice No: INV-0001", text(payment, R.id.ph_invoicenum));
		// The open balance is the total less what was paid: 257.25 − 90.00 = 167.25. The next two
		// lines show that the same balance labels the outstanding amount and prefills the amount
		// field.
		assertEquals("257.25 90.00 USD 167.25", text(payment, R.id.off_incoive_amount) + " "
				+ text(payment, R.id.off_total_paid) + " " + text(payment, R.id.off_net_balnce));
		assertEquals("USD 167.25", text(payment, R.id.off_tv_outamount));
		assertEquals("167.25", text(payment, R.id.off_amount_et));
		LinearLayout history = payment.findViewById(R.id.phList);
		assertEquals("Paid by Cash 90.00", text(history.getChildAt(0), R.id.paymentmode) + " "
				+ text(history.getChildAt(0), R.id.amount));

		payment.findViewById(R.id.off_method_et).performClick();
		pick("Cheque");
		payment.findViewById(R.id.off_notes_et).performClick();
		// The notes field opens a separate note screen, and its text only reaches the payment once
		// returnTo hands the result back.
		TermandNoteActivity note = started(TermandNoteActivity.class, payment);
		((EditText) note.findViewById(R.id.note)).setText("Cheque 123");
		note.findViewById(R.id.done_button).performClick();
		returnTo(payment, note);
		((EditText) payment.findViewById(R.id.off_amount_et)).setText("67.25");
		// Submitting 67.25 of the 167.25 balance succeeds, and ok() dismisses the alert, which
		// leads back to the preview.
		assertEquals(GlobalVariables.offlinepayment_created, alertOn(payment, R.id.off_Payment));
		ok();
		Intent next = nextStarted(payment);
		assertEquals(InvoicePreviewActivity.class.getName(), screen(next));

		// The index is 1 because the payment stored by pay() above is index 0. The date is today
		// because no date was ever picked.
		JSONObject paid = server.store.table(owner, "payments").get(1);
		assertEquals("67.25 Cheque Cheque 123 " + LocalDate.now(), paid.getString("paid_amount") + " "
				+ paid.getString("payment_method") + " " + paid.getString("payment_note") + " " + paid.getString("payment_date"));
		InvoicePreviewActivity after = previewLoaded(open(next));
		// 167.25 − 67.25 leaves 100.00 open, so the invoice turns partly paid.
		assertEquals("USD 100.00", text(after, R.id.balance_amount));
		assertEquals("PARTIAL-PAID", text(after, R.id.preview_status));
	}

	@Test
	public void aPaymentIsRefusedBeforeTheInvoiceDateAtZeroAboveTheBalanceAndInPartWhenNotAllowed() throws Exception {
		// An invoice five days ahead puts the screen's default payment date before it, which the
		// first submit refuses.
		LocalDate date = LocalDate.now().plusDays(5);
		String acme = client("Acme Corp", "USD");
		// Desk 2 × 600 = 1200 is the whole balance, and partial payments are turned off for this
		// invoice.
		invoice(acme, "INV-0001", date.toString(), new JSONObject().put("isPartialPayment", "N"),
				new String[] {"Desk", "2", "600"});
		InvoiceListActivity list = openList();

		menu(list, 0, R.id.offLinePayment);
		OfflinePayment payment = historyLoaded(started(OfflinePayment.class, list));
		assertEquals(GlobalVariables.date_validate, alertOn(payment, R.id.off_Payment));

		payment.findViewById(R.id.off_date_et).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so the month value is lowered by one. Picking the
		// invoice date itself passes the date check.
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the picker's callback writes the date field before any amount is
		// tried.
		shadowOf(Looper.getMainLooper()).idle();
		EditText amount = payment.findViewById(R.id.off_amount_et);
		amount.setText("0");
		assertEquals(GlobalVariables.amoutnvalidate, alertOn(payment, R.id.off_Payment));
		amount.setText("1250");
		// 1250 is more than the 1200 balance.
		assertEquals(GlobalVariables.amountoutstanding, alertOn(payment, R.id.off_Payment));
		// 150 passes the amount checks but is only part of the balance, which this invoice refuses
		// with a toast, storing nothing.
		amount.setText("150");
		payment.findViewById(R.id.off_Payment).performClick();
		assertEquals("Partial Payment is not allowed in this invoice.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store.table(owner, "payments").size());

		amount.setText("1200");
		// Paying exactly 1200 succeeds and marks the invoice Paid. The default locale is switched
		// only around the click and is put back after it.
		assertEquals(GlobalVariables.offlinepayment_created, alert(() -> {
			Locale shown = Locale.getDefault();
			Locale.setDefault(Locale.FRANCE); // a device set to French reads the field's English month too
			payment.findViewById(R.id.off_Payment).performClick();
			Locale.setDefault(shown);
		}));
		assertEquals("Paid", server.store.table(owner, "invoices").get(0).getString("invoice_status"));
	}

	@Test
	public void deletingAnOfflinePaymentRaisesTheBalanceAgain() throws Exception {
		String acme = client("Acme Corp", "USD");
		// Desk 2 × 100 makes a 200 total, and the two payments leave 120 open before the delete.
		String id = invoice(acme, "INV-0001", "2024-01-05", null, new String[] {"Desk", "2", "100"});
		pay(id, "50", "2024-01-06");
		pay(id, "30", "2024-01-07");
		InvoicePreviewActivity preview = preview(id);
		action(preview, R.id.offline_payment);
		OfflinePayment payment = historyLoaded(started(OfflinePayment.class, preview));

		LinearLayout history = payment.findViewById(R.id.phList);
		// Row 0 is the 50 payment, so after it goes only the 30 payment is left.
		assertEquals(GlobalVariables.DeleteHistory, alert(() -> history.getChildAt(0).findViewById(R.id.deleteItem).performClick()));
		// The first ok confirms the delete question and brings up the success alert. The second ok
		// dismisses that alert, which reopens the payment screen.
		assertEquals(GlobalVariables.delete_successfully, alert(InvoiceTestCase::ok));
		ok();
		OfflinePayment again = historyLoaded(open(nextStarted(payment)));
		List<JSONObject> payments = server.store.table(owner, "payments");
		assertEquals(1, payments.size());
		assertEquals("30.00", payments.get(0).getString("paid_amount"));
		// 200 − 30 = 170, shown both as the prefilled amount and as the net balance.
		assertEquals("170.00 USD 170.00", text(again, R.id.off_amount_et) + " " + text(again, R.id.off_net_balnce));
	}

	/** Waits for the payment history that the screen asks for when it opens. */
	private static OfflinePayment historyLoaded(OfflinePayment payment) {
		// The invoice amount field filling shows that the history reply arrived, and busy() must
		// also report false before the test goes on.
		waitFor(() -> !text(payment, R.id.off_incoive_amount).isEmpty() && !busy());
		return payment;
	}
}
