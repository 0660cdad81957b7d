/*
 * Signs in through login() and checks the dashboard against the fake server twice. The first check
 * is on an empty account, where the warnings show and the invoice tile starts nothing. The second
 * comes after a product, two invoices and two offline payments are added through api(). That
 * second sign-in reloads the dashboard, which writes its counts and amounts into the default
 * shared preferences. Each tile is then checked by the activity its click starts.
 */
package com.evronia.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.evronia.androidapp.R;
import com.evronia.client.activity.AddClientActivity;
import com.evronia.dashboard.activity.DashBoardActivity;
import com.evronia.invoice.InvoiceTestCase;
import com.evronia.invoice.activity.CreateInvoiceActivity;
import com.evronia.estimate.activity.CreateEstimateActivity;
import com.evronia.items.activity.AddProductActivity;
import com.evronia.project.activity.ProjectCreateActivity;
import com.evronia.time.activity.TimeSheetTimerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest extends InvoiceTestCase {

	/** Signs in; the login loads the dashboard and opens it. */
	private DashBoardActivity signedIn() {
		// The login reply names the next screen, which must be the dashboard before that intent is
		// used to build it.
		Intent next = login(email, "secret");
		assertEquals(DashBoardActivity.class.getName(), screen(next));
		// setup() takes the activity through create, start and resume, so its views are ready for
		// clicks.
		return Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
	}

	private static Intent tap(DashBoardActivity dashboard, int tile) {
		dashboard.findViewById(tile).performClick();
		// Returns null when the click started no activity.
		return shadowOf(dashboard).getNextStartedActivity();
	}

	@Test
	public void theDashboardTotalsTheInvoicesAndItsTilesOpenTheForms() throws Exception {
		DashBoardActivity empty = signedIn();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.show_warn).getVisibility());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.show_warn2).getVisibility());
		// With no client yet, the invoice tile starts nothing, while the client tile opens the
		// client form.
		assertNull(tap(empty, R.id.lay_invoice));
		assertEquals(AddClientActivity.class.getName(), screen(tap(empty, R.id.lay_client)));

		String today = LocalDate.now().toString();
		String client = client("Globex", "USD");
		api("createProduct", new JSONObject().put("name", "Widget").put("quantity", "1").put("unitcost", "10")
				.put("currency_id", "1").put("tax1", "").put("tax2", ""));
		// One invoice is for 250 and the next for 2 × 50 = 100, both dated today.
		String paid = invoice(client, "INV-1", today, null, new String[] {"Design", "1", "250"});
		String part = invoice(client, "INV-2", today, null, new String[] {"Build", "2", "50"});
		// The first invoice is paid in full (250.00), the second only in part (40.00 of 100).
		for (String[] payment : new String[][] {{paid, "250.00"}, {part, "40.00"}}) {
			api("invoiceOfflinePayment", new JSONObject().put("invoice", new JSONObject().put("id", payment[0])
					.put("method", "Cash").put("amount", payment[1]).put("date", today).put("notes", "")
					.put("comment", "").put("client_notification", "0")));
		}

		// A second sign-in builds a new dashboard, whose loaded totals include the new data.
		DashBoardActivity dashboard = signedIn();
		SharedPreferences totals = PreferenceManager.getDefaultSharedPreferences(dashboard);
		// Two invoices in all: one paid in full and one still open.
		assertEquals("2", totals.getString("invoiced", null));
		assertEquals("1", totals.getString("paid", null));
		assertEquals("1", totals.getString("outstanding", null));
		// 350 = 250 + 100 invoiced, 290 = 250 + 40 paid, and 60 = 350 − 290 outstanding.
		assertEquals("350.00", totals.getString("invoiced_amount", null));
		assertEquals("290.00", totals.getString("paid_amount", null));
		assertEquals("60.00", totals.getString("outstanding_amount", null));

		// The warning is hidden now that the account has data.
		assertEquals(View.GONE, dashboard.findViewById(R.id.show_warn).getVisibility());
		Intent invoice = tap(dashboard, R.id.lay_invoice);
		assertEquals(CreateInvoiceActivity.class.getName(), screen(invoice));
		assertEquals("create_invoice", invoice.getStringExtra("activity"));
		assertEquals(CreateEstimateActivity.class.getName(), screen(tap(dashboard, R.id.lay_estimate)));
		assertEquals(TimeSheetTimerActivity.class.getName(), screen(tap(dashboard, R.id.lay_timer)));
		assertEquals(ProjectCreateActivity.class.getName(), screen(tap(dashboard, R.id.lay_project)));
		dashboard.findViewById(R.id.lay_items).performClick();
		// The items tile asks through a list dialog, and its second entry opens the product form
		// with a viewTag extra of 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent service = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(AddProductActivity.class.getName(), screen(service));
		assertEquals(2, service.getIntExtra("viewTag", 0));
	}
}
