package com.evronia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.evronia.androidapp.R;
import com.evronia.login.activity.LoginActivity;
import com.evronia.stub.Store;
import com.evronia.stub.StubServer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What the app's tests share: the installed app as Android has it, and waiting for the replies
 * that the app's background work posts. */
public abstract class AppTestCase {

	/** The stub API server, one per test class, that the app's API setting points at. */
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
		System.setProperty("evronia.api.base", server.base());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("evronia.api.base");
	}

	/** An account on the server, with its company details filled in unless no business is given. */
	protected static Store.Account account(String email, String password, String business) throws Exception {
		Store.Account account = server.store.newAccount(email, password);
		account.firstName = "Ann";
		account.lastName = "Lee";
		if (business != null) {
			account.profile = new JSONObject().put("businessName", business).put("currencyId", "1")
					.put("country", "3").put("dateFormat", "MM/dd/yyyy");
		}
		return account;
	}

	/** Signs in through the login screen as a user would; returns what it opens next. */
	protected static Intent signIn(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return nextStarted(login);
	}

	/** An installed app is signed; LoginActivity reads its signature. */
	@Before
	public void installSigned() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature(new byte[] {1})};
	}

	/** Runs the main looper, on a clock that moves as well, until the activity starts another
	 * one; background threads get real time to answer meanwhile. */
	public static Intent nextStarted(Activity activity) {
		long end = System.currentTimeMillis() + 60000;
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

	/** Runs the main looper, as nextStarted does, until the condition holds. */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(20);
		}
	}

	/** Taps a row's menu button until its popup menu shows (a list that is still loading ignores
	 * the tap), and returns the menu's list. */
	public static ListView popupMenu(View button) {
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView[] menu = new ListView[1];
		waitFor(() -> {
			button.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			menu[0] = popup == null || popup == before || !popup.isShowing() ? null : listIn(popup.getContentView());
			return menu[0] != null;
		});
		return menu[0];
	}

	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = listIn(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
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
