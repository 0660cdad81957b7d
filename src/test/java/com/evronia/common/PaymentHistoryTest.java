/*
 * Checks the payment history screen opened from the invoice preview. With no payments the screen
 * is refused with an alert; with two payments it lists them and their totals. Deleting one payment
 * reloads the screen with new totals and removes that row from the fake server's payments table.
 */
package com.evronia.common;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.PaymentHistory;
import com.evronia.invoice.InvoiceTestCase;
import com.evronia.invoice.activity.InvoicePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryTest extends InvoiceTestCase {

	@Test
	public void theHistoryShowsThePaymentsTotalsAndBalanceAndDeletesOne() throws Exception {
		String acme = client("Acme Corp", "USD");
		String id = invoice(acme, "INV-0001", "2024-01-05", null, new String[] {"Desk", "2", "100"});
		InvoicePreviewActivity unpaid = preview(id);
		// An invoice with no payments shows the no-history alert instead of opening the screen.
		assertEquals(GlobalVariables.no_payment_history, alert(() -> action(unpaid, R.id.payment_history_rel)));

		pay(id, "50", "2024-01-06");
		pay(id, "30", "2024-01-07");
		// Reopening the preview from its own intent reloads it, so the two new payments count.
		InvoicePreviewActivity preview = previewLoaded(open(unpaid.getIntent()));
		action(preview, R.id.payment_history_rel);
		PaymentHistory history = historyLoaded(started(PaymentHistory.class, preview));
		assertEquals("Invoice No: INV-0001", text(history, R.id.ph_invoicenum));
		assertEquals("Currency: USD", text(history, R.id.ph_currency));
		// 50 + 30 = 80 paid, the same 80 with TDS, leaving 200 − 80 = 120.
		assertEquals("80.00 80.00 120.00", text(history, R.id.ph_total_paid_amount) + " "
				+ text(history, R.id.ph_total_paid_amount_with_tds) + " " + text(history, R.id.ph_balance_amount));
		LinearLayout rows = history.findViewById(R.id.phList);
		assertEquals(2, rows.getChildCount());
		// Row 1 is the later payment of 30.
		assertEquals("2024-01-07 Paid by Cash 30.00", text(rows.getChildAt(1), R.id.date) + " "
				+ text(rows.getChildAt(1), R.id.paymentmode) + " " + text(rows.getChildAt(1), R.id.amount));

		assertEquals(GlobalVariables.DeleteHistory, alert(() -> rows.getChildAt(1).findViewById(R.id.deleteItem).performClick()));
		assertEquals(GlobalVariables.delete_successfully, alert(InvoiceTestCase::ok));
		ok();
		PaymentHistory again = historyLoaded(open(nextStarted(history)));
		// With the 30 payment gone, 50 is paid and 200 − 50 = 150 is open.
		assertEquals("50.00 150.00", text(again, R.id.ph_total_paid_amount) + " " + text(again, R.id.ph_balance_amount));
		assertEquals(1, server.store.table(owner, "payments").size());
	}

	private static PaymentHistory historyLoaded(PaymentHistory history) {
		// Waits until the paid total is filled and busy() reports false.
		waitFor(() -> !text(history, R.id.ph_total_paid_amount).isEmpty() && !busy());
		return history;
	}
}
