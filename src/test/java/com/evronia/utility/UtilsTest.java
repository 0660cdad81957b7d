/*
 * Pins down, under Robolectric, how Utils formats amounts and how its exit dialog behaves.
 * FloatToStringLimits takes a float or a numeric string, rounds half up to two decimals and groups
 * thousands with commas. ExitDialog is shown over a bare activity and each button is clicked in
 * turn. Then the test checks the static ConstantList.finish flag and the intent the activity
 * started.
 */
package com.evronia.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.evronia.login.activity.SplashActivity;
import com.evronia.webservice.ConstantList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void amountsShowTwoDecimalsRoundedHalfUpWithThousandsGrouped() {
		assertEquals("1,234.50", Utils.FloatToStringLimits(1234.5f));
		// 2.675f is held as a float just under 2.675, so getting 2.68 means the rounding works on
		// the printed value 2.675, not the exact binary one.
		assertEquals("2.68", Utils.FloatToStringLimits(2.675f));
		// A string in exponent form is read as a number too: 1.0E7 becomes 10,000,000.00.
		assertEquals("10,000,000.00", Utils.FloatToStringLimits("1.0E7"));
		// Grouping commas in the input are accepted, and 1,234.567 rounds half up to 1,234.57.
		assertEquals("1,234.57", Utils.FloatToStringLimits("1,234.567"));
		assertEquals("-12.30", Utils.FloatToStringLimits("-12.3"));
		// zero reads "0.00", also when a sum leaves a tiny negative rest
		assertEquals("0.00", Utils.FloatToStringLimits(0f));
		assertEquals("0.00", Utils.FloatToStringLimits(-0.0001f));
		// what is not a number is left as it is
		assertEquals("", Utils.FloatToStringLimits(""));
		assertEquals("N/A", Utils.FloatToStringLimits("N/A"));
	}

	@Test
	public void exitDialogYesSetsTheFinishFlagAndBringsBackTheSplash() {
		// The flag is static and shared with other tests, so it is reset here and again at the
		// end.
		ConstantList.finish = false;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		Utils.ExitDialog(activity, SplashActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click's handlers run through the main looper, so it is idled before the state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ConstantList.finish);
		// The negative button leaves the flag false and starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		Utils.ExitDialog(activity, SplashActivity.class);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ConstantList.finish);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
		// The splash is started with FLAG_ACTIVITY_CLEAR_TOP set among its flags.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		ConstantList.finish = false;
	}
}
