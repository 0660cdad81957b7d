/*
 * Tests the feedback screen reached from the drawer. One test sends a full form and expects a
 * thank-you dialog and one stored feedback row. The other shows which inputs the screen refuses
 * with toasts, and which reach the server and are refused there. Each test creates its account
 * before open signs in. ShadowAlertDialog is reset before the sends that are checked through
 * dialogs, so the awaited dialog can only come from that send.
 */
package com.evronia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.common.activity.FeedbackActivity;
import com.evronia.stub.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends AppTestCase {

	/** Opens Feedback from the drawer of the screen that sign-in opens. */
	private static FeedbackActivity open(String email) throws Exception {
		// Drawer position 12 is Feedback.
		return Robolectric.buildActivity(FeedbackActivity.class, drawerEntry(signIn(email, "secret1"), 12)).setup().get();
	}

	private static void send(FeedbackActivity feedback, String name, String email, String message) {
		((EditText) feedback.findViewById(R.id.name_et)).setText(name);
		((EditText) feedback.findViewById(R.id.email__et)).setText(email);
		((EditText) feedback.findViewById(R.id.message_et)).setText(message);
		// Save is pressed with whatever the three fields hold, with no waiting.
		feedback.findViewById(R.id.save).performClick();
	}

	@Test
	public void feedbackIsStoredAndThanked() throws Exception {
		Store.Account account = account("fb@example.com", "secret1", "Acme Ltd");
		FeedbackActivity feedback = open("fb@example.com");
		// Clears earlier dialogs so that the wait below ends only on the reply to this send.
		ShadowAlertDialog.reset();
		send(feedback, "Ann Lee", "ann@example.com", "Please add reports.");

		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Thanks for submitting your valuable feedback to us.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		List<JSONObject> stored = server.store.table(account, "feedback");
		assertEquals(1, stored.size());
		assertEquals("Ann Lee", stored.get(0).getString("name"));
		// The email field is stored under email_id.
		assertEquals("ann@example.com", stored.get(0).getString("email_id"));
		assertEquals("Please add reports.", stored.get(0).getString("message"));
	}

	@Test
	public void anEmptyFieldOrABadEmailIsRefused() throws Exception {
		Store.Account account = account("fb2@example.com", "secret1", "Acme Ltd");
		FeedbackActivity feedback = open("fb2@example.com");

		// An empty message is caught before the email check is reached; the next send then fails
		// on ann@example.
		send(feedback, "Ann Lee", "ann@example", "");
		assertEquals("All the fields are mandatory.", ShadowToast.getTextOfLatestToast());
		send(feedback, "Ann Lee", "ann@example", "Hello");
		assertEquals("Invalid Email.", ShadowToast.getTextOfLatestToast());

		// Blanks pass the screen's check; the server refuses them with its message.
		ShadowAlertDialog.reset();
		send(feedback, "  ", "ann@example.com", "Hello");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("All the fields are mandatory.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The refused send stores nothing.
		assertTrue(server.store.table(account, "feedback").isEmpty());
	}
}
