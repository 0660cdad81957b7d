/*
 * Robolectric tests of the forgot-password screen against the test server. A known email gets an
 * alert carrying the server's reply and a mail that holds the password, and the alert's OK leads
 * back to login. Bad input is caught on the device, and an unknown email gets the server's refusal
 * with no screen change. The submit helper drives each server round trip and waits for the alert
 * it brings.
 */
package com.evronia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.login.activity.ForgotPasswordActivity;
import com.evronia.login.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest extends AppTestCase {

	@Test
	public void thePasswordIsMailedAndOkReturnsToLogin() throws Exception {
		account("fay@example.com", "secret5", "Fay Ltd");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.click).performClick();
		// The intent the login screen fired for the "click" view is what opens this screen, so the
		// test follows the real route.
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, nextStarted(login)).setup().get();

		AlertDialog reply = submit(forgot, "fay@example.com");
		assertEquals("Your password has been sent to your email.", shadowOf(reply).getMessage().toString());
		// The newest outbox entry is the mail this request sent.
		JSONObject mail = server.store.outbox.get(server.store.outbox.size() - 1);
		assertEquals("fay@example.com", mail.getString("to"));
		assertTrue(mail.getString("body").contains("secret5"));

		reply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), screen(nextStarted(forgot)));
	}

	@Test
	public void theEmailIsCheckedThenAnUnknownOneGetsTheServersMessage() {
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		forgot.findViewById(R.id.tvSubmit).performClick();
		// With the field left empty, Submit stops at the email-required alert.
		assertEquals(GlobalVariables.email_error, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) forgot.findViewById(R.id.email)).setText("nobody@example");
		forgot.findViewById(R.id.tvSubmit).performClick();
		assertEquals(GlobalVariables.email_error_match, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		AlertDialog reply = submit(forgot, "nobody@example.com");
		assertEquals("This email is not registered with us.", shadowOf(reply).getMessage().toString());
		reply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs anything posted to the main thread, so a late navigation would show up before the
		// null check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(forgot).getNextStartedActivity());
	}

	/** Types the email, taps Submit and waits for the alert with the server's answer. */
	private static AlertDialog submit(ForgotPasswordActivity forgot, String email) {
		// Clears earlier alerts, such as the validation ones in the second test, so the wait below
		// only ends on the alert this submit brings.
		ShadowAlertDialog.reset();
		((EditText) forgot.findViewById(R.id.email)).setText(email);
		forgot.findViewById(R.id.tvSubmit).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
