package com.evronia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): does the host's part, under Robolectric, against the stub API server. It
 * launches the manifest's launcher activity as Android would, follows each screen that it opens
 * in turn, and prints the screen that shows once the start has run its course.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity screen = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Started " + screen.getClass().getSimpleName());
		for (Intent next = nextStarted(screen); next != null; next = shadowOf(screen).getNextStartedActivity()) {
			screen = Robolectric.buildActivity(Class.forName(screen(next)).asSubclass(Activity.class), next)
					.setup().get();
			System.out.println("Then " + screen.getClass().getSimpleName());
		}
		System.out.println("Screen showing: " + screen.getClass().getSimpleName());
	}
}
