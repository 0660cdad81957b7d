/*
 * Robolectric tests of the company-details screen that a new account reaches after signing in.
 * Fields are filled through typed text and list dialogs, and a logo is picked from a stubbed
 * gallery. Continue saves the profile to the test server and opens the invoice list, while each
 * missing value is reported in a fixed order. The pick helper waits for lists that load after the
 * screen opens, and check taps Continue and compares the alert.
 */
package com.evronia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.login.activity.SignUpTwoActivity;
import com.evronia.stub.Store;
import com.evronia.webservice.ConstantList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SignUpTwoActivityTest extends AppTestCase {

	@Test
	public void companyDetailsWithALogoAreStoredAndTheInvoiceListOpens() throws Exception {
		// A null company makes signIn hand back the intent for this screen, and the returned
		// account is where the saved profile is read later.
		Store.Account account = account("dan@example.com", "secret3", null);
		SignUpTwoActivity two = Robolectric.buildActivity(SignUpTwoActivity.class, signIn("dan@example.com", "secret3")).setup().get();
		text(two, R.id.company_name, "Dan Works");
		pick(two, R.id.company_size, 1);
		pick(two, R.id.companyProfession, 2);
		text(two, R.id.street, "1 Main St");
		text(two, R.id.city, "Springfield");
		text(two, R.id.zipCode, "12345");
		pick(two, R.id.country, 2);
		// Choosing a country fills in its time zone, shown here before any time-zone pick.
		assertEquals("(GMT-08:00) America/Los_Angeles", text(two, R.id.timeZone));
		pick(two, R.id.timeZone, 2);
		pick(two, R.id.currency, 1);
		pick(two, R.id.dateFormat, 1);
		// These are the labels the dialogs put into the fields; the stored profile checked further
		// down holds ids instead.
		assertEquals("11-50 Software United States (GMT-05:00) America/New_York EUR DD/MM/YYYY",
				String.join(" ", text(two, R.id.company_size), text(two, R.id.companyProfession), text(two, R.id.country),
						text(two, R.id.timeZone), text(two, R.id.currency), text(two, R.id.dateFormat)));

		// the logo: from the gallery, which hands back the picked image's address
		shadowOf(two.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A real 40 by 30 PNG file gives the screen an image it can decode and upload.
		File png = File.createTempFile("logo", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		two.findViewById(R.id.companyLogo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_gallery).performClick();
		// The gallery request is caught as the next started activity instead of opening a real
		// picker.
		Intent gallery = shadowOf(two).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Answers as the gallery would, with the temp file's Uri as the chosen image.
		shadowOf(two).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		two.findViewById(R.id.continueButton).performClick();
		assertEquals(InvoiceListActivity.class.getName(), screen(nextStarted(two)));
		JSONObject profile = account.profile;
		// List choices are stored as ids: here country row 2 is saved as 3, time zone row 2 as 3
		// and currency row 1 as 2, while the date format shown as DD/MM/YYYY is stored in pattern
		// form.
		assertEquals("Dan Works|11-50|Software|1 Main St|Springfield|12345|3|3|2|dd/MM/yyyy",
				String.join("|", profile.getString("businessName"), profile.getString("companySize"),
						profile.getString("companyProfession"), profile.getString("street"), profile.getString("city"),
						profile.getString("zipCode"), profile.getString("country"), profile.getString("timeZoneId"),
						profile.getString("currencyId"), profile.getString("dateFormat")));
		byte[] logo = Base64.decode(profile.getString("logo"), Base64.DEFAULT);
		// Every PNG starts with 0x89 followed by "PNG", so this confirms the uploaded logo is the
		// PNG file.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(logo, 4));
		// Continue also puts the company name and currency code into shared static state.
		assertEquals("Dan Works EUR", ConstantList.userCompanyName + " " + ConstantList.userCurrencyCode);
	}

	@Test
	public void theDetailsAreCheckedInOrder() throws Exception {
		Store.Account account = account("gus@example.com", "secret6", null);
		SignUpTwoActivity two = Robolectric.buildActivity(SignUpTwoActivity.class, signIn("gus@example.com", "secret6")).setup().get();
		check(two, GlobalVariables.company_name_error);
		text(two, R.id.company_name, "Gus Inc");
		check(two, GlobalVariables.company_size_error);
		pick(two, R.id.company_size, 0);
		check(two, GlobalVariables.company_profession_error);
		// Row 3 of the professions is Others, as the last assertion shows, which brings in the
		// extra required field checked next.
		pick(two, R.id.companyProfession, 3);
		check(two, GlobalVariables.other_company_profession_error);
		text(two, R.id.otherCompanyProfession, "Bakery");
		check(two, GlobalVariables.street_error);
		text(two, R.id.street, "2 Side St");
		check(two, GlobalVariables.city_error);
		text(two, R.id.city, "Leeds");
		check(two, GlobalVariables.zipcode_error);
		text(two, R.id.zipCode, "LS1");
		check(two, GlobalVariables.country_error);
		pick(two, R.id.country, 1);
		check(two, GlobalVariables.currency_error);
		pick(two, R.id.currency, 2);
		// the country's pick filled in its time zone
		check(two, GlobalVariables.date_format_error);
		pick(two, R.id.dateFormat, 1);
		two.findViewById(R.id.continueButton).performClick();
		// The next screen must be reached before the profile is read back.
		nextStarted(two);
		assertEquals("Others Bakery", account.profile.getString("companyProfession") + " " + account.profile.getString("otherCompanyProfession"));
	}

	/** Taps the field, once its list has come, and picks the row from the dialog. */
	private static void pick(Activity screen, int field, int row) {
		// Each try clears alerts and taps the field again, and succeeds only once a showing dialog
		// has more rows than the index, so a list still loading is retried rather than clicked.
		waitFor(() -> {
			ShadowAlertDialog.reset();
			screen.findViewById(field).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && dialog.getListView().getCount() > row;
		});
		// Clicks the row on the dialog opened by the last successful try.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	/** Taps Continue and checks the message it shows. */
	private static void check(Activity screen, String message) {
		screen.findViewById(R.id.continueButton).performClick();
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
