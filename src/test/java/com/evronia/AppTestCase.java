package com.evronia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What the app's tests share: the installed app as Android has it, and waiting for the replies
 * that the app's background work posts. */
public abstract class AppTestCase {

	/** An installed app is signed; LoginActivity reads its signature. */
	@Before
	public void installSigned() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature(new byte[] {1})};
	}

	/** Runs the main looper, on a clock that moves as well, until the activity starts another
	 * one; background threads get real time to answer meanwhile. */
	public static Intent nextStarted(Activity activity) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			sleep(20);
		}
		fail(activity.getClass().getSimpleName() + " started nothing");
		return null;
	}

	/** The class name of the activity that an intent starts. */
	public static String screen(Intent intent) {
		assertNotNull(intent.getComponent());
		return intent.getComponent().getClassName();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
