/*
 * Robolectric tests of the launch route. On a first launch the splash screen opens the welcome
 * screen, which goes on to login and clears the first-launch flag in PrefManager. Once that flag
 * is off, splash goes straight to login.
 */
package com.evronia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.evronia.AppTestCase;
import com.evronia.login.activity.LoginActivity;
import com.evronia.login.activity.SplashActivity;
import com.evronia.welcomeScreen.PrefManager;
import com.evronia.welcomeScreen.WelcomeActivity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestCase {

	@Test
	public void firstLaunchGoesThroughWelcomeToLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(WelcomeActivity.class.getName(), screen(next));

		// Started with the splash screen's own intent, so the welcome screen gets what it would on
		// a real launch.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();

		// No tap is made, so the welcome screen moves on to login during its own setup.
		assertEquals(LoginActivity.class.getName(), screen(shadowOf(welcome).getNextStartedActivity()));
		assertFalse(new PrefManager(welcome).isFirstTimeLaunch());
	}

	@Test
	public void laterLaunchGoesStraightToLogin() {
		// Clears the first-launch flag directly, as an earlier completed launch would have.
		new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		assertEquals(LoginActivity.class.getName(), screen(nextStarted(splash)));
	}
}
