/*
 * Robolectric tests of the sign-up form reached from the login screen. A complete form creates the
 * account on the test server, mails the new user and shows a thank-you dialog whose OK returns to
 * login. An incomplete form is refused field by field in a fixed order, and then a taken email is
 * refused by the server without adding an account.
 */
package com.evronia.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.login.activity.LoginActivity;
import com.evronia.login.activity.SignUpActivity;
import com.evronia.stub.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest extends AppTestCase {

	@Test
	public void signUpStoresTheAccountMailsItAndThanks() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.signup).performClick();
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, nextStarted(login)).setup().get();
		// Field ids and values are matched by index, so both arrays must keep the same length and
		// order.
		int[] fields = {R.id.firstName, R.id.lastName, R.id.phone_no_et, R.id.username, R.id.password, R.id.confirm_password};
		String[] values = {"Carla", "Diaz", "5550123", "carla@example.com", "secret9", "secret9"};
		for (int i = 0; i < fields.length; i++) {
			((EditText) signUp.findViewById(fields[i])).setText(values[i]);
		}
		((CheckBox) signUp.findViewById(R.id.CheckBox_policy)).setChecked(true);
		signUp.findViewById(R.id.createAccountButton).performClick();

		// The thank-you is a custom dialog, so the general dialog shadow is polled rather than the
		// alert one.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog thanks = ShadowDialog.getLatestDialog();
		assertEquals("Thank you for signing up. We have sent a mail to carla@example.com.",
				((TextView) thanks.findViewById(R.id.confirmEmailText)).getText().toString());
		// Reads back what the server stored, proving each typed field reached it.
		Store.Account account = server.store.byEmail("carla@example.com");
		assertEquals("Carla Diaz 5550123 secret9",
				account.firstName + " " + account.lastName + " " + account.phone + " " + account.password);
		// The last outbox entry is the confirmation mail.
		JSONObject mail = server.store.outbox.get(server.store.outbox.size() - 1);
		assertEquals("carla@example.com", mail.getString("to"));

		thanks.findViewById(R.id.thankYouOk).performClick();
		assertEquals(LoginActivity.class.getName(), screen(shadowOf(signUp).getNextStartedActivity()));
	}

	@Test
	public void theFormIsCheckedInOrderThenTheServerRefusesATakenEmail() throws Exception {
		account("taken@example.com", "secret1", "Taken Ltd");
		// Counted after the taken account exists, so the final check proves the refused sign-up
		// adds none.
		int accounts = server.store.accounts.size();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.signup).performClick();
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, nextStarted(login)).setup().get();
		// each message, then what the user types to get past it
		Object[] steps = {
				GlobalVariables.first_name_error, R.id.firstName, "Al",
				GlobalVariables.first_name_length_error, R.id.firstName, "Alice",
				GlobalVariables.last_name_error, R.id.lastName, "Li",
				GlobalVariables.last_name_length_error, R.id.lastName, "Lopez",
				GlobalVariables.phone_error, R.id.phone_no_et, "12345",
				GlobalVariables.phone_min_max_error, R.id.phone_no_et, "5550123",
				GlobalVariables.user_mane_error, R.id.username, "alice@",
				GlobalVariables.username_valid, R.id.username, "taken@example.com",
				GlobalVariables.password_error, R.id.password, "12345",
				GlobalVariables.password_count_error, R.id.password, "secret1",
				GlobalVariables.confirm_password_error, R.id.confirm_password, "secret2",
				GlobalVariables.password_not_match_error, R.id.confirm_password, "secret1"};
		// Steps come in threes: expected message, field id, text to type. Each tap must show the
		// first rule still broken, so the table order is the form's check order; for example "Al"
		// clears the empty check but trips the name-length check.
		for (int i = 0; i < steps.length; i += 3) {
			signUp.findViewById(R.id.createAccountButton).performClick();
			assertEquals(steps[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			((EditText) signUp.findViewById((Integer) steps[i + 1])).setText((String) steps[i + 2]);
		}
		// Every text field now passes, so the terms checkbox is the last local check.
		signUp.findViewById(R.id.createAccountButton).performClick();
		assertEquals(GlobalVariables.checkTermAndCondition_error,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((CheckBox) signUp.findViewById(R.id.CheckBox_policy)).setChecked(true);
		signUp.findViewById(R.id.createAccountButton).performClick();

		// The server's refusal comes back after the tap as a toast, so the test waits for it.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("This email is already registered.", ShadowToast.getTextOfLatestToast());
		assertEquals(accounts, server.store.accounts.size());
	}
}
