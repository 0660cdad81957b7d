/*
 * Fills in the estimate form, reached from the estimate list's add button, and checks what it
 * shows, what the fake server stores and whether a mail goes out. Save stores the estimate and
 * opens its preview without mailing. Before sending, the form refuses a missing client, date or
 * item, or a discount above the total, with toasts or alerts. The server then refuses a number
 * already used; on success it stores the estimate as Sent and mails the client. The helpers
 * client, product, addItem, date and alert come from EstimateTestCase.
 */
package com.evronia.estimate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.estimate.activity.CreateEstimateActivity;
import com.evronia.estimate.activity.EstimateListActivity;
import com.evronia.estimate.activity.EstimatePreviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateEstimateTest extends EstimateTestCase {

	@Test
	public void anEstimateMadeOnTheFormIsSavedAndPreviewed() throws Exception {
		client("Acme Corp", "acme@example.com");
		product("Desk", "100", "1");
		CreateEstimateActivity form = openForm();
		// Records the outbox size before the test acts, so the last assertion can show that saving
		// sends no mail.
		int mails = server.store.outbox.size();

		pickClient(form, "Acme Corp");
		addItem(form, 0, "2");
		note(form, R.id.note_area, "Thanks");
		note(form, R.id.term_area, "Net 30");
		form.findViewById(R.id.moreoptions).performClick();
		((EditText) form.findViewById(R.id.invoice_title)).setText("Office");
		((EditText) form.findViewById(R.id.po_title)).setText("PO-7");
		// The month is zero-based, so 0 is January and is stored below as 2031-01-15.
		date(form, R.id.schedule_date, 2031, 0, 15);
		discountField(form).setText("10");
		form.findViewById(R.id.add_charge1_et).performClick();
		// The second entry of the charge dialog adds the charge that is saved as Shipping.
		shadowOf(alert()).clickOnItem(1);
		assertEquals("200.00", text(form, R.id.sub_total_amount));
		assertEquals("20.00", text(form, R.id.total_tax_amount));
		// 2 × 100 = 200, plus 20 tax, less the flat 10 discount, gives 210; the charge brings it
		// to 215.
		assertEquals("USD 210.00", text(form, R.id.balance_amount_after_disc_txt));
		assertEquals("USD 215.00", text(form, R.id.amount_after_add_charge_et));

		form.findViewById(R.id.save).performClick();
		assertEquals(GlobalVariables.estimate_saved, shadowOf(alert()).getMessage());
		ok(alert());
		// Dismissing the saved alert opens the preview of the new estimate.
		EstimatePreviewActivity preview = started(EstimatePreviewActivity.class, form);

		JSONObject saved = estimates().get(0);
		assertEquals("EST-0001 Office PO-7 2031-01-15 Thanks Net 30 Draft", saved.getString("number") + " "
				+ saved.getString("estimate_title") + " " + saved.getString("po_number") + " "
				+ saved.getString("estimate_schedule") + " " + saved.getString("notes") + " " + saved.getString("terms")
				+ " " + saved.getString("estimate_status"));
		assertEquals("10 Fixed", saved.getString("EstimateWiseDiscountValue") + " " + saved.getString("EstimateWiseDiscountType"));
		assertEquals("Shipping", saved.getJSONObject("additional_charges").getJSONArray("charge").getJSONObject(0).getString("name"));
		assertEquals("215.00", saved.getString("net_balance"));
		shown(preview);
		assertEquals("EST-0001", text(preview, R.id.title));
		assertEquals("215.00", text(preview, R.id.netbalance_amount));
		assertEquals(mails, server.store.outbox.size());
	}

	@Test
	public void theFormAsksForClientDateAndItemThenTheServerChecksTheNumberAndSendSendsIt() throws Exception {
		String acme = client("Acme Corp", "acme@example.com");
		product("Desk", "100", "");
		// The existing EST-0001 lets the number check be tested further down.
		estimate(acme, "EST-0001", "2024-03-05", new String[] {"Lamp", "1", "10", ""});
		CreateEstimateActivity form = openForm();
		int mails = server.store.outbox.size();

		// Each submit stops at the first thing missing: the client, then the date, then the items.
		form.findViewById(R.id.save).performClick();
		assertEquals(GlobalVariables.select_client, ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.add_item_area).performClick();
		assertEquals(GlobalVariables.select_client, shadowOf(alert()).getMessage());
		ok(alert());
		pickClient(form, "Acme Corp");
		((EditText) form.findViewById(R.id.invoice_date)).setText("");
		// With the date field emptied, sending stops at the date.
		form.findViewById(R.id.sendbyemail).performClick();
		assertEquals(GlobalVariables.select_date, ShadowToast.getTextOfLatestToast());
		// Month 5 is June, so the estimate is dated 2024-06-03.
		date(form, R.id.invoice_date, 2024, 5, 3);
		form.findViewById(R.id.sendbyemail).performClick();
		assertEquals(GlobalVariables.add_item_message, ShadowToast.getTextOfLatestToast());

		addItem(form, 0, "1");
		// 500 is more than the 100 total, so the discount is refused and the field emptied.
		discountField(form).setText("500");
		assertEquals(GlobalVariables.discount_error_dialog, shadowOf(alert()).getMessage());
		ok(alert());
		assertEquals("", discountField(form).getText().toString());
		discountField(form).setText("10");
		((EditText) form.findViewById(R.id.invoice_number)).setText("EST-0001");
		// The server refuses the repeated number. The form keeps the 10 discount, and nothing new
		// is stored.
		form.findViewById(R.id.sendbyemail).performClick();
		assertEquals("Estimate # EST-0001 already exists.", shadowOf(alert()).getMessage());
		ok(alert());
		assertEquals("10", discountField(form).getText().toString());
		assertEquals(1, estimates().size());

		((EditText) form.findViewById(R.id.invoice_number)).setText("EST-0009");
		form.findViewById(R.id.sendbyemail).performClick();
		assertEquals(GlobalVariables.estimate_sent, shadowOf(alert()).getMessage());
		JSONObject sent = estimates().get(1);
		assertEquals("EST-0009 2024-06-03 Sent 90.00", sent.getString("number") + " " + sent.getString("date") + " "
				+ sent.getString("estimate_status") + " " + sent.getString("net_balance"));
		assertEquals(mails + 1, server.store.outbox.size());
		// Sending mails the client's address exactly once.
		assertEquals("acme@example.com", server.store.outbox.get(mails).getString("to"));
		ok(alert());
		assertEquals("EST-0009", text(shown(started(EstimatePreviewActivity.class, form)), R.id.title));
	}

	@Test
	public void pickingTheInvoiceDateAgainClearsTheScheduleDate() {
		CreateEstimateActivity form = openForm();
		form.findViewById(R.id.moreoptions).performClick();
		date(form, R.id.invoice_date, 2031, 0, 10);
		date(form, R.id.schedule_date, 2031, 0, 15);
		// Picking the invoice date after the schedule date empties the schedule date.
		date(form, R.id.invoice_date, 2031, 0, 20);
		assertEquals("", text(form, R.id.schedule_date));
	}

	@Test
	@Config(qualifiers = "de")
	public void aUnitCostGoesOutWithADotUnderAGermanLocale() throws Exception {
		client("Acme Corp", "acme@example.com");
		product("Desk", "12.5", "");
		CreateEstimateActivity form = openForm();
		pickClient(form, "Acme Corp");
		addItem(form, 0, "2");
		form.findViewById(R.id.save).performClick();
		assertEquals(GlobalVariables.estimate_saved, shadowOf(alert()).getMessage());
		assertEquals("12.50", estimates().get(0).getJSONObject("items").getJSONArray("item").getJSONObject(0).getString("unit_cost"));
	}

	/** The list's + button opens the form, which loads the next number. */
	private CreateEstimateActivity openForm() {
		EstimateListActivity list = openList();
		list.findViewById(R.id.fabCreateInvoice).performClick();
		CreateEstimateActivity form = started(CreateEstimateActivity.class, list);
		// Blocks until the loaded number is in the field, so no test reads it empty.
		waitFor(() -> !text(form, R.id.invoice_number).isEmpty());
		return form;
	}
}
