/*
 * Signs in, opens the invoice list with the sign-in intent, and clicks each drawer position in
 * turn, checking which screen that click starts. Share and rate are checked separately because
 * they start system intents, and the help screen's title is checked last. Each click's started
 * intent is read right away, so each check sees only that click's screen.
 */
package com.evronia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.client.activity.ClientListActivity;
import com.evronia.common.activity.FeedbackActivity;
import com.evronia.common.activity.HelpActivityMenu;
import com.evronia.estimate.activity.EstimateListActivity;
import com.evronia.expence.activity.ExpenseListActivity;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.items.activity.ItemListActivity;
import com.evronia.project.activity.ProjectListActivity;
import com.evronia.recurring.activity.RecurringListActivity;
import com.evronia.subscibePlan.activity.SubscribePlan;
import com.evronia.task.activity.TaskListActivityMain;
import com.evronia.time.activity.TimeSheetListActivity;
import com.evronia.time.activity.TimeSheetTimerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest extends AppTestCase {

	@Test
	public void eachDrawerEntryOpensItsScreenAndShareAndRateGoToTheSystem() throws Exception {
		account("nav@example.com", "secret1", "Acme Ltd");
		InvoiceListActivity invoices = Robolectric.buildActivity(InvoiceListActivity.class,
				signIn("nav@example.com", "secret1")).setup().get();
		ListView menu = invoices.findViewById(R.id.menuList);
		// The drawer header shows the account's company name.
		assertEquals("Acme Ltd", ((TextView) invoices.findViewById(R.id.menu_Companyname)).getText().toString());

		// The index is the drawer position. null marks a position that the loop skips: 13 and 14
		// are clicked below, while 6 and 11 are not clicked.
		Class<?>[] screens = {InvoiceListActivity.class, EstimateListActivity.class, ClientListActivity.class,
				RecurringListActivity.class, ExpenseListActivity.class, ItemListActivity.class, null,
				ProjectListActivity.class, TaskListActivityMain.class, TimeSheetListActivity.class,
				TimeSheetTimerActivity.class, null, FeedbackActivity.class, null, null, SubscribePlan.class,
				HelpActivityMenu.class};
		for (int position = 0; position < screens.length; position++) {
			if (screens[position] != null) {
				menu.performItemClick(null, position, position);
				assertEquals(screens[position].getName(), screen(nextStarted(invoices)));
			}
		}

		// Share starts a chooser around ACTION_SEND, whose text holds a store link with the app's
		// package name.
		menu.performItemClick(null, 13, 13);
		Intent chooser = nextStarted(invoices);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
				"https://play.google.com/store/apps/details?id=" + invoices.getPackageName()));

		// Rate views a market: URI carrying the package name.
		menu.performItemClick(null, 14, 14);
		Intent rate = nextStarted(invoices);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + invoices.getPackageName(), rate.getDataString());

		// Built on its own to check its title.
		HelpActivityMenu help = Robolectric.buildActivity(HelpActivityMenu.class).setup().get();
		assertEquals("Help", ((TextView) help.findViewById(R.id.titleName)).getText().toString());
	}
}
