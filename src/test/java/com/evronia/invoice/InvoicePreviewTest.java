/*
 * Checks the invoice preview screen. One test opens it from a list row and compares every figure
 * with the invoice built from detailed() and a payment of 100. The other drives the action menu to
 * mail the invoice, export its PDF and delete it.
 */
package com.evronia.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.invoice.activity.InvoicePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InvoicePreviewTest extends InvoiceTestCase {

	@Test
	public void aRowTapShowsTheInvoiceAsStored() throws Exception {
		String acme = client("Acme Corp", "USD");
		String id = invoice(acme, "INV-0001", "2024-01-05", detailed(), new String[] {"Desk", "2", "100", "10", "10"},
				new String[] {"Chair", "1", "50"});
		pay(id, "100", "2024-02-10");
		InvoiceListActivity list = openList();

		row(rows(list), 0).findViewById(R.id.llItem).performClick();
		// previewLoaded gives the screen's posted work 50 ms, then waits until nothing is busy.
		InvoicePreviewActivity preview = previewLoaded(started(InvoicePreviewActivity.class, list));
		assertEquals("INV-0001", text(preview, R.id.title));
		assertEquals("ACME CORP", text(preview, R.id.company_name));
		// This field shows the client's address as client() builds it: "1 " plus the organization
		// plus " Street".
		assertEquals("1 Acme Corp Street", text(preview, R.id.invoice_number));
		assertEquals(" 05 Jan 2024", text(preview, R.id.tvInvoiceDate));
		assertEquals(" 01 Feb 2024", text(preview, R.id.tvDueDate));
		ListView items = preview.findViewById(R.id.listview_invoiceitem);
		assertEquals(2, items.getAdapter().getCount());
		View desk = items.getAdapter().getView(0, null, items);
		assertEquals("Desk", text(desk, R.id.project_title));
		// The Desk line is 2 × 100 less its 10% discount, which is 180.
		assertEquals("180.00", text(desk, R.id.project_amount));
		assertEquals("230.00", text(preview, R.id.sub_total_amount));
		assertEquals("18.00", text(preview, R.id.total_tax_amount));
		assertEquals("8.00", text(preview, R.id.amount_disc));
		assertEquals("5.00", text(preview, R.id.additional_charges_amount));
		// GST 5% of 230 + 18 − 8 + 5 = 245 is 12.25, which makes the net 257.25.
		assertEquals("12.25", text(preview, R.id.taxontotal_amount));
		assertEquals("257.25", text(preview, R.id.netbalance_amount));
		assertEquals("90.00", text(preview, R.id.paid_amount));
		assertEquals("10.00", text(preview, R.id.latefees));
		// 257.25 − 90.00 shown as paid = 167.25 still owed.
		assertEquals("USD 167.25", text(preview, R.id.balance_amount));
		assertEquals("PARTIAL-PAID", text(preview, R.id.preview_status));
	}

	@Test
	public void thePreviewMailsTheInvoiceOpensItsPdfAndDeletesIt() throws Exception {
		String acme = client("Acme Corp", "USD");
		String id = invoice(acme, "INV-0001", "2024-01-05", null, new String[] {"Desk", "2", "100"});
		InvoicePreviewActivity preview = preview(id);

		// The address comes from client(), which lower-cases the organization and strips its
		// spaces. The balance is 2 × 100 with no extras.
		assertEquals("Invoice INV-0001 has been sent to acmecorp@example.com.", alert(() -> action(preview, R.id.send_mail)));
		assertEquals("acmecorp@example.com", lastMail().getString("to"));
		assertTrue(lastMail().getString("body").contains("Balance: USD 200.00"));
		// Sending the invoice also changes its stored status to Sent.
		assertEquals("Sent", stored(id).getString("invoice_status"));

		File downloads = downloads(preview);
		action(preview, R.id.rlView_pdf);
		Intent viewer = nextStarted(preview);
		assertEquals("application/pdf", viewer.getType());
		// The exported file is the only entry in the downloads folder that downloads prepared.
		assertTrue(new String(Files.readAllBytes(downloads.listFiles()[0].toPath()), "ISO-8859-1").startsWith("%PDF"));

		assertEquals(GlobalVariables.delete_message, alert(() -> action(preview, R.id.delete_rel)));
		assertEquals(GlobalVariables.delete_successfully, alert(InvoiceTestCase::ok));
		// The first ok confirms the delete and the second dismisses the success alert. After that
		// the list screen starts and the store holds no invoices.
		ok();
		assertEquals(InvoiceListActivity.class.getName(), screen(nextStarted(preview)));
		assertEquals(0, server.store.table(owner, "invoices").size());
	}
}
