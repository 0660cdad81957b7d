/*
 * Signs in to the invoice list, opens its side menu, checks that row 17 reads Sign Out, taps it
 * and expects the login screen next.
 */
package com.evronia.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.login.activity.LoginActivity;
import com.evronia.webservice.ConstantList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest extends AppTestCase {

	@Test
	public void signOutFromTheDrawerReturnsToTheLoginScreen() throws Exception {
		account("eve@example.com", "secret4", "Eve Co");
		InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class, signIn("eve@example.com", "secret4")).setup().get();
		list.findViewById(R.id.sliding_menu).performClick();
		ListView menu = list.findViewById(R.id.menuList);
		// Builds the row view at position 17 straight from the adapter, so its label can be
		// checked before the tap.
		View row = menu.getAdapter().getView(17, null, menu);
		assertEquals("Sign Out", ((TextView) row.findViewById(R.id.value)).getText().toString());
		// Position and id are both 17, matching how the list reports a tap on that row.
		menu.performItemClick(row, 17, 17);

		Intent next = nextStarted(list);
		// the sign-out flag tells the splash screen to leave the app; no later test wants it
		ConstantList.finish = false;
		// Asserting only after the reset means a failure here still leaves the flag cleared for
		// other tests.
		assertEquals(LoginActivity.class.getName(), screen(next));
	}
}
