/*
 * Exercises the invoice list screen against the stub server. It covers paging newest first ten
 * rows at a time, loading the rest on scroll, search, the filter panel and refresh. It also covers
 * the row menu's archive, PDF export and delete. Each test creates its records through the base
 * class and opens the list signed in. After every action it waits in waitRows until the adapter
 * holds the expected count and nothing is busy, so no assertion reads a half-loaded page.
 */
package com.evronia.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.invoice.activity.InvoiceListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InvoiceListTest extends InvoiceTestCase {

	@Test
	public void theListPagesNewestFirstSearchesFiltersAndRefreshes() throws Exception {
		String acme = client("Acme Corp", "USD");
		String beta = client("Beta Ltd", "EUR");
		// Sized 13 so that ids[i] holds invoice number i for i from 1 to 12.
		String[] ids = new String[13];
		for (int i = 1; i <= 12; i++) {
			// Only invoice 5 belongs to Beta, in EUR. Each invoice totals 2 × 10i, so INV-0012 is
			// 240 and INV-0005 is 100.
			ids[i] = invoice(i == 5 ? beta : acme, String.format("INV-%04d", i), String.format("2024-01-%02d", i), null,
					new String[] {"Desk", "2", String.valueOf(10 * i)});
		}
		// Mailing invoice 3 marks it Sent, which the status filter later finds on its own.
		api("sendInvoiceMail", new JSONObject().put("invoice_id", ids[3]));

		InvoiceListActivity list = openList();
		RecyclerView rows = rows(list);
		// The first page holds 10 of the 12 invoices, with the newest, INV-0012, on top.
		assertEquals(10, rows.getAdapter().getItemCount());
		View first = row(rows, 0);
		assertEquals("ACME CORP", text(first, R.id.compnay_name));
		assertEquals("INV-0012", text(first, R.id.compnay_number));
		assertEquals("12 January, 2024", text(first, R.id.date));
		assertEquals("USD 240.00", text(first, R.id.amount));
		assertEquals("DRAFT", text(first, R.id.status));

		// The list is measured and laid out at 1000 × 300 so the scroll has real children and
		// reaches the end, which loads the remaining two invoices.
		rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 1000, 300);
		rows.scrollBy(0, 100000);
		waitRows(list, 12);
		assertEquals("INV-0001", text(row(rows(list), 11), R.id.compnay_number));

		list.findViewById(R.id.search_slider).performClick();
		((EditText) list.findViewById(R.id.search)).setText("Beta");
		list.findViewById(R.id.go).performClick();
		waitRows(list, 1);
		assertEquals("EUR 100.00", text(row(rows(list), 0), R.id.amount));
		// del clears the search and brings back the first page of ten rows.
		list.findViewById(R.id.del).performClick();
		waitRows(list, 10);

		list.findViewById(R.id.ivFilter).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.lin_filter).getVisibility());
		list.findViewById(R.id.client).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !busy());
		// The client picker's first entry is Acme Corp.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Acme Corp", text(list, R.id.client));
		list.findViewById(R.id.order_no).performClick();
		pick("Sent");
		list.findViewById(R.id.search_filter).performClick();
		waitRows(list, 1);
		// With Acme Corp as the client and Sent as the status, only INV-0003 matches.
		assertEquals("INV-0003", text(row(rows(list), 0), R.id.compnay_number));
		assertEquals("SENT", text(row(rows(list), 0), R.id.status));

		list.findViewById(R.id.order_no).performClick();
		pick("All Status");
		((EditText) list.findViewById(R.id.inv_number)).setText("INV-001");
		list.findViewById(R.id.from_date).performClick();
		DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
		from.updateDate(2024, 0, 11);
		from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread work so the field shows the picked date before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-01-11", text(list, R.id.from_date));
		list.findViewById(R.id.search_filter).performClick();
		waitRows(list, 2);
		assertEquals("INV-0011", text(row(rows(list), 1), R.id.compnay_number));

		// Cancel hides the filter panel, empties all four filter fields and reloads the first
		// page.
		list.findViewById(R.id.cancel).performClick();
		waitRows(list, 10);
		assertEquals(View.GONE, list.findViewById(R.id.lin_filter).getVisibility());
		assertEquals("", text(list, R.id.client) + text(list, R.id.order_no) + text(list, R.id.inv_number)
				+ text(list, R.id.from_date));

		list.findViewById(R.id.search_slider).performClick();
		// After two taps on the slider, the search area is still shown.
		list.findViewById(R.id.search_slider).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.search_area).getVisibility());
		((EditText) list.findViewById(R.id.search)).setText("nobody");
		list.findViewById(R.id.go).performClick();
		waitFor(() -> list.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE && !busy());
		assertEquals(list.getString(R.string.noRecordFound), text(list, R.id.emptyText));

		// INV-0013, dated 1 February, becomes the newest invoice.
		invoice(beta, "INV-0013", "2024-02-01", null, new String[] {"Lamp", "1", "5"});
		// Refresh reloads the first page with INV-0013 on top and empties the search text.
		refresh(list);
		waitRows(list, 10);
		assertEquals("INV-0013", text(row(rows(list), 0), R.id.compnay_number));
		assertEquals("", text(list, R.id.search));

		// After a later page was loaded, archiving reloads from the first page.
		rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 1000, 300);
		rows.scrollBy(0, 100000);
		waitRows(list, 13);
		// Archiving INV-0013 from row 0 makes the list reload from the first page, so it drops
		// back to ten rows with INV-0012 on top.
		assertEquals(GlobalVariables.archieved_successfully, alert(() -> menu(list, 0, R.id.markAsArchive)));
		waitRows(list, 10);
		assertEquals("INV-0012", text(row(rows(list), 0), R.id.compnay_number));
	}

	@Test
	public void theRowMenuArchivesExportsThePdfAndDeletes() throws Exception {
		String acme = client("Acme Corp", "USD");
		String first = invoice(acme, "INV-0001", "2024-03-01", null, new String[] {"Desk", "1", "100"});
		String second = invoice(acme, "INV-0002", "2024-03-02", null, new String[] {"Lamp", "2", "15"});
		String third = invoice(acme, "INV-0003", "2024-03-03", null, new String[] {"Chair", "4", "25"});
		InvoiceListActivity list = openList();

		// Row 0 is the newest invoice, the third one, so archiving it leaves two rows with
		// INV-0002 first.
		assertEquals(GlobalVariables.archieved_successfully, alert(() -> menu(list, 0, R.id.markAsArchive)));
		waitRows(list, 2);
		assertEquals(true, stored(third).getBoolean("archived"));
		assertEquals("INV-0002", text(row(rows(list), 0), R.id.compnay_number));

		// downloads is called before the export so the external storage points at the folder that
		// is listed afterwards.
		File downloads = downloads(list);
		menu(list, 0, R.id.exportPdf);
		Intent viewer = nextStarted(list);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		File[] saved = downloads.listFiles();
		assertEquals(1, saved.length);
		// ISO-8859-1 maps every byte to exactly one character, so the PDF's header and end marker
		// can be checked as text.
		String pdf = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(pdf.startsWith("%PDF") && pdf.contains("%%EOF"));

		// After the archive, row 1 is INV-0001. Deleting it brings a confirmation alert, and
		// accepting that brings a success alert.
		assertEquals(GlobalVariables.delete_message, alert(() -> menu(list, 1, R.id.delete)));
		assertEquals(GlobalVariables.delete_successfully, alert(InvoiceTestCase::ok));
		waitRows(list, 1);
		assertEquals(null, stored(first));
		assertEquals(second, stored(second).getString("invoice_id"));
	}

	/**
	 * Waits until the adapter holds exactly count rows and nothing is busy.
	 */
	private static void waitRows(InvoiceListActivity list, int count) {
		waitFor(() -> rows(list).getAdapter().getItemCount() == count && !busy());
	}
}
