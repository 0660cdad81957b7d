/*
 * Tests the form that creates a recurring invoice profile, using RecurringTestCase helpers to open
 * the form from the list, pick a client and add items. Each test fills fields and opens child
 * screens such as the gateway list and auto billing. It hands their results back with
 * returnResult, then checks either the message the form shows at each step or the stored recurring
 * row and the mail outbox. Checks run in a set order, so the tests correct one field at a time to
 * reach the next message.
 */
package com.evronia.recurring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.common.activity.AutoBillingActivity;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.PaymentListingActivity;
import com.evronia.recurring.activity.RecurringCreateActivity;
import com.evronia.recurring.activity.RecurringPreviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class RecurringCreateActivityTest extends RecurringTestCase {

	/**
	 * Runs under the de locale, yet amounts are still expected with a point, as in USD 225.75.
	 */
	@Test
	@Config(qualifiers = "de")
	public void aProfileIsSavedWithItsOptionsAndThePreviewOpens() throws Exception {
		product("1");
		RecurringCreateActivity form = openForm(openList());

		pickClient(form);
		addItem(form, "2");
		// Two months back with a monthly frequency gives three dates up to today, the start and
		// one and two months later, which is the total_sent of 3 checked below; of the 4
		// occurrences one is still to come.
		LocalDate start = LocalDate.now().minusMonths(2);
		form.findViewById(R.id.invoice_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, hence getMonthValue() - 1.
		picker.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		form.findViewById(R.id.frequency).performClick();
		pick("Monthly");
		((EditText) form.findViewById(R.id.occurence)).setText("4");
		form.findViewById(R.id.moreoptions).performClick();
		((EditText) form.findViewById(R.id.invoice_title)).setText("Monthly audit");
		((EditText) form.findViewById(R.id.po_title)).setText("PO-7");
		form.findViewById(R.id.late_fee).performClick();
		pick("Late fee 10.00");
		((EditText) form.findViewById(R.id.late_fee_dayafter)).setText("5");
		((EditText) form.findViewById(R.id.total_disc_lay).findViewById(R.id.discount)).setText("10");
		form.findViewById(R.id.add_charge1_et).performClick();
		pick("Shipping");
		form.findViewById(R.id.tax1).performClick();
		pick("GST (5%)");
		// clearing tax 1 also takes off a tax 2
		form.findViewById(R.id.tax2).performClick();
		pick("VAT (10%)");
		form.findViewById(R.id.tax1).performClick();
		// The neutral button clears tax 1, which also takes VAT off tax 2; GST is then picked
		// again alone, so only GST counts in the total.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		form.findViewById(R.id.tax1).performClick();
		pick("GST (5%)");
		assertEquals("USD 225.75", ((TextView) form.findViewById(R.id.amount_after_tax_et)).getText().toString());
		note(form, R.id.note_area, "Thanks for your business");
		note(form, R.id.term_area, "Net 5");
		form.findViewById(R.id.payment_area).performClick();
		Intent request = nextStarted(form);
		PaymentListingActivity gateways = Robolectric.buildActivity(PaymentListingActivity.class, request).setup().get();
		ListView list = gateways.findViewById(R.id.payment_list);
		// The loop does not stop at a match, so every row labelled 2Checkout is clicked; the saved
		// payment_method is ["2"].
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.rowTextView)).getText().toString().equals("2Checkout")) {
				list.performItemClick(row, i, i);
			}
		}
		gateways.findViewById(R.id.done_button).performClick();
		// The gateway choice only reaches the form through returnResult on the request it started.
		returnResult(form, request, gateways);
		form.findViewById(R.id.autobilling_area).performClick();
		request = nextStarted(form);
		AutoBillingActivity autobill = Robolectric.buildActivity(AutoBillingActivity.class, request).setup().get();
		// The service option, saved as selectedButton btnClientFill.
		autobill.findViewById(R.id.service).performClick();
		autobill.findViewById(R.id.save).performClick();
		returnResult(form, request, autobill);
		// With auto billing set, the payment gateway area is hidden.
		assertEquals(View.GONE, form.findViewById(R.id.payment_area).getVisibility());
		((CheckBox) form.findViewById(R.id.partialpaid)).setChecked(true);

		form.findViewById(R.id.save).performClick();
		assertEquals("Recurring successfully Saved.", answer());
		// Saving opens the preview for the new profile, passing its recurring_id as myrecurringid.
		Intent preview = nextStarted(form);
		assertEquals(RecurringPreviewActivity.class.getName(), screen(preview));

		JSONObject saved = server.store.table(account, "recurring").get(0);
		assertEquals(saved.getString("recurring_id"), preview.getStringExtra("myrecurringid"));
		// The first number on a fresh account is REC-0001.
		assertEquals("REC-0001", saved.getString("number"));
		assertEquals(start.toString(), saved.getString("date"));
		assertEquals("1 Month", saved.getString("frequency"));
		assertEquals("4", saved.getString("occurence"));
		assertEquals("Monthly audit", saved.getString("recurring_title"));
		assertEquals("PO-7", saved.getString("po_number"));
		assertEquals("1", saved.getString("late_fee_id"));
		assertEquals("5", saved.getString("RecurringProfileLateFeeDayAfter"));
		assertEquals("Thanks for your business", saved.getString("notes"));
		assertEquals("Net 5", saved.getString("terms"));
		assertEquals("[\"2\"]", saved.getJSONArray("payment_method").toString());
		assertEquals("Y", saved.getString("IsPartialPayment"));
		assertEquals("Y", saved.getString("IsAutoBilled"));
		assertEquals("btnClientFill", saved.getJSONArray("autobill").getJSONObject(0).getString("selectedButton"));
		assertEquals("225.75", saved.getString("net_balance"));
		assertEquals("3", saved.getString("total_sent"));

		RecurringPreviewActivity screen = Robolectric.buildActivity(RecurringPreviewActivity.class, preview).setup().get();
		TextView total = screen.findViewById(R.id.netbalance_amount);
		// The preview fills in after it starts, so its title and total are read once the total has
		// text.
		waitFor(() -> total.getText().length() > 0);
		assertEquals("REC-0001", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("225.75", total.getText().toString());
	}

	@Test
	public void saveAndSendWithTheCardOnFileMailsTheFirstInvoice() throws Exception {
		product("1");
		RecurringCreateActivity form = openForm(openList());
		pickClient(form);
		addItem(form, "1");
		((EditText) form.findViewById(R.id.occurence)).setText("2");

		form.findViewById(R.id.autobilling_area).performClick();
		Intent request = nextStarted(form);
		AutoBillingActivity card = Robolectric.buildActivity(AutoBillingActivity.class, request).setup().get();
		// The product option, saved as btnMeFill, asks for card details; saving with them blank
		// gives the mandatory-fields toast first.
		card.findViewById(R.id.product).performClick();
		card.findViewById(R.id.save).performClick();
		assertEquals("All fields are mandatory.", ShadowToast.getTextOfLatestToast());
		card.findViewById(R.id.Cardtype).performClick();
		pick("Visa");
		card.findViewById(R.id.country).performClick();
		pick("United States");
		// The card number holds a space and only eight digits, to trip the length check.
		for (Object[] field : new Object[][] {{R.id.CardNo, "4111 1111"}, {R.id.cvv, "123"}, {R.id.nameoncard, "Hank Hill"},
				{R.id.f_name, "Hank"}, {R.id.l_name, "Hill"}, {R.id.addres, "1 Main St"}, {R.id.State, "TX"},
				{R.id.city, "Arlen"}, {R.id.Zip, "75001"}}) {
			((EditText) card.findViewById((Integer) field[0])).setText((String) field[1]);
		}
		int year = LocalDate.now().getYear();
		// An expiry in last year is already past.
		expiry(card, year - 1);
		card.findViewById(R.id.save).performClick();
		// Checks run in this order: card length, then the three-digit code, then expiry; each is
		// corrected in turn to reach the next.
		assertEquals("Card Number must be of 13-16 digits.", ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewById(R.id.CardNo)).setText("4111111111111111");
		((EditText) card.findViewById(R.id.cvv)).setText("12");
		card.findViewById(R.id.save).performClick();
		assertEquals("Verification Code must be of 3 digits.", ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewById(R.id.cvv)).setText("123");
		card.findViewById(R.id.save).performClick();
		assertEquals("Expiry date cannot be less than current date.", ShadowToast.getTextOfLatestToast());
		expiry(card, year + 2);
		card.findViewById(R.id.save).performClick();
		// With a valid card the save goes through and the form's label becomes Edit Auto Billing.
		returnResult(form, request, card);
		assertEquals("Edit Auto Billing", ((TextView) form.findViewById(R.id.autobilling_text)).getText().toString());

		// Save and send also mails the first invoice, INV-0001, to the client's billing address.
		form.findViewById(R.id.sendbyemail).performClick();
		assertEquals("Recurring successfully Sent.", answer());
		JSONObject saved = server.store.table(account, "recurring").get(0);
		assertEquals("Y", saved.getString("IsAutoBilled"));
		JSONObject autobill = saved.getJSONArray("autobill").getJSONObject(0);
		assertEquals("btnMeFill", autobill.getString("selectedButton"));
		JSONObject stored = autobill.getJSONObject("credit_card");
		// The card number is stored Base64 encoded; the MIME decoder accepts line breaks in it.
		assertEquals("4111111111111111", new String(Base64.getMimeDecoder().decode(stored.getString("number"))));
		assertEquals("1", stored.getString("type"));
		assertEquals("US", stored.getString("country"));
		assertEquals(String.valueOf(year + 2), stored.getJSONObject("expiry").getString("year"));
		assertEquals(1, server.store.outbox.size());
		assertEquals("billing@globex.example", server.store.outbox.get(0).getString("to"));
		assertEquals("Invoice INV-0001", server.store.outbox.get(0).getString("subject"));
	}

	@Test
	public void theFormIsCheckedInOrderAndTheServerRefusesATakenNumber() throws Exception {
		// A profile numbered REC-0001 already exists, so the later save with that number is
		// refused.
		profile(profileRequest("REC-0001", "2030-01-01"));
		product("");
		RecurringCreateActivity form = openForm(openList());
		EditText occurrences = form.findViewById(R.id.occurence);
		occurrences.setText("3");
		// Emptying occurrences shows a toast and hides the bottom area until a value is back.
		occurrences.setText("");
		assertEquals("Please enter Ocurrences", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, form.findViewById(R.id.bottom_area).getVisibility());
		occurrences.setText("3");
		assertEquals(View.VISIBLE, form.findViewById(R.id.bottom_area).getVisibility());

		form.findViewById(R.id.save).performClick();
		assertEquals("Please select client.", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.add_item_area).performClick();
		// Adding an item without a client shows an alert rather than a toast.
		assertEquals("Please select client.", answer());
		pickClient(form);
		form.findViewById(R.id.save).performClick();
		assertEquals("Please add at least one item.", ShadowToast.getTextOfLatestToast());
		addItem(form, "1");
		EditText discount = form.findViewById(R.id.total_disc_lay).findViewById(R.id.discount);
		discount.setText("150");
		// 150 is rejected with the shared discount error and the field is emptied.
		assertEquals(GlobalVariables.discount_error_dialog, answer());
		assertEquals("", discount.getText().toString());
		discount.setText("10");
		form.findViewById(R.id.moreoptions).performClick();
		form.findViewById(R.id.late_fee).performClick();
		pick("Late fee 5%");
		((EditText) form.findViewById(R.id.late_fee_dayafter)).setText("");
		form.findViewById(R.id.save).performClick();
		// A late fee without a day-after is refused: both or none.
		assertEquals("Late fee and Late fee Day after are inter-dependent.\nPlease enter both or none.",
				ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.late_fee_dayafter)).setText("3");
		((EditText) form.findViewById(R.id.invoice_number)).setText("REC-0001");
		form.findViewById(R.id.save).performClick();
		// The taken number is caught by the server and shown as an alert; the form keeps its
		// values, discount still 10, and the store holds only the seeded profile.
		assertEquals("Recurring # REC-0001 already exists.", answer());
		assertEquals("10", discount.getText().toString());
		assertEquals(1, server.store.table(account, "recurring").size());
	}

	/** Picks the card's expiry month in the given year through the date picker. */
	@Test
	public void pickingTheStartDateAgainClearsTheLateFee() {
		RecurringCreateActivity form = openForm(openList());
		// The month argument is zero-based: 0 is January, so 2031-01-10.
		date(form, R.id.invoice_date, 2031, 0, 10);
		form.findViewById(R.id.late_fee).performClick();
		pick("Late fee 10.00");
		date(form, R.id.invoice_date, 2031, 0, 20);
		// Choosing a new start date empties the late fee picked after the first one.
		assertEquals("", ((TextView) form.findViewById(R.id.late_fee)).getText().toString());
	}

	/**
	 * Month index 5 and day 1 stay the same; only the year varies, year - 1 giving a past expiry
	 * and year + 2 a future one.
	 */
	private static void expiry(AutoBillingActivity card, int year) {
		date(card, R.id.Expiry, year, 5, 1);
	}
}
