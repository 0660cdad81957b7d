/*
 * Robolectric tests of the login screen. Good credentials open the dashboard, or the
 * company-details step when the account has no company, and set the company name held in
 * ConstantList. Remember-me brings back only the email on the next launch. A wrong password shows
 * the server's toast and empties both fields, and local checks ask for the email before the
 * password.
 */
package com.evronia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.dashboard.activity.DashBoardActivity;
import com.evronia.login.activity.LoginActivity;
import com.evronia.login.activity.SignUpTwoActivity;
import com.evronia.webservice.ConstantList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestCase {

	@Test
	public void signInOpensTheDashboardAndRememberMeKeepsTheEmailButNotThePassword() throws Exception {
		account("ann@example.com", "secret1", "Acme Ltd");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("ann@example.com");
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		((CheckBox) login.findViewById(R.id.rememberMeChkBox)).setChecked(true);
		login.findViewById(R.id.login).performClick();

		assertEquals(DashBoardActivity.class.getName(), screen(nextStarted(login)));
		// Signing in loads the company name into shared static state that later screens read.
		assertEquals("Acme Ltd", ConstantList.userCompanyName);

		// A fresh screen reads the remembered values, so this shows what a second launch would
		// see.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("ann@example.com", ((EditText) again.findViewById(R.id.username)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.password)).getText().toString());
		// Scans every stored preference value, so the password would be caught under any key, not
		// just one name.
		assertFalse(again.getSharedPreferences("MyPrefs", 0).getAll().containsValue("secret1"));
	}

	@Test
	public void anAccountWithoutCompanyDetailsGoesToThem() throws Exception {
		account("new@example.com", "secret2", null);

		// Null company details on the account route the sign-in to the company form instead of the
		// dashboard.
		assertEquals(SignUpTwoActivity.class.getName(), screen(signIn("new@example.com", "secret2")));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndClearsTheFields() throws Exception {
		account("bob@example.com", "right", "Bob & Co");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText username = login.findViewById(R.id.username);
		EditText password = login.findViewById(R.id.password);
		username.setText("bob@example.com");
		password.setText("wrong");
		login.findViewById(R.id.login).performClick();

		// The reply arrives after the click returns, so the test waits until a toast is up.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Either Username OR Password is invalid. Kindly try again.", ShadowToast.getTextOfLatestToast());
		assertEquals("", username.getText().toString());
		assertEquals("", password.getText().toString());
		// A refused login starts no screen.
		assertTrue(shadowOf(login).getNextStartedActivity() == null);
	}

	@Test
	public void theEmailIsAskedForFirstThenThePassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.password)).setText("x");
		// The password is filled but the email is empty, so this shows the email check runs first.
		login.findViewById(R.id.login).performClick();
		assertEquals(GlobalVariables.user_mane_error, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		((EditText) login.findViewById(R.id.username)).setText("a@example.com");
		((EditText) login.findViewById(R.id.password)).setText("");
		// With an email now present, the same tap stops at the password check.
		login.findViewById(R.id.login).performClick();
		assertEquals(GlobalVariables.password_error, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
