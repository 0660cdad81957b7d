package com.evronia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.login.activity.LoginActivity;
import com.evronia.login.activity.SignUpActivity;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign-in services can't be reached here: each button goes as far as the service's answer,
 * which can only be "cancelled" or "failed", and no user comes of it. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest extends AppTestCase {

	@Test
	public void theLoginScreensSocialButtonsMakeNoUser() {
		int accounts = server.store.accounts.size();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.facebook_button).performClick();
		assertEquals(FacebookActivity.class.getName(), screen(cancel(login)));
		login.findViewById(R.id.google_button).performClick();
		cancel(login);
		login.findViewById(R.id.twitter_button).performClick();
		login.findViewById(R.id.linked_in_button).performClick();

		assertNull(cancel(login));
		assertEquals(accounts, server.store.accounts.size());
	}

	@Test
	public void theSignUpScreensSocialButtonsMakeNoUser() {
		int accounts = server.store.accounts.size();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.signup).performClick();
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, nextStarted(login)).setup().get();
		assertFalse(signUp.findViewById(R.id.google_button).isShown());
		assertFalse(signUp.findViewById(R.id.linked_in_button).isShown());
		signUp.findViewById(R.id.facebook_button).performClick();
		assertEquals(FacebookActivity.class.getName(), screen(cancel(signUp)));
		signUp.findViewById(R.id.twitter_button).performClick();

		assertNull(cancel(signUp));
		assertEquals(accounts, server.store.accounts.size());
	}

	/** Hands back "cancelled" from the screen the activity started last, as the system would, and
	 * returns that screen's intent (null if it started none). */
	private static Intent cancel(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started != null) {
			shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, new Intent());
			shadowOf(Looper.getMainLooper()).idle();
		}
		return started;
	}
}
