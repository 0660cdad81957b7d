package com.evronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;

import com.evronia.androidapp.R;
import com.evronia.common.activity.TermandNoteActivity;
import com.evronia.dashboard.activity.DashBoardActivity;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.login.activity.LoginActivity;
import com.evronia.stub.Store;
import com.evronia.stub.StubServer;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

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

	/** Calls a stub server method as the account (whose token signing in keeps); fails unless it
	 * answers 200. */
	public static JSONObject api(Store.Account owner, String method, JSONObject fields) throws Exception {
		if (owner.token == null) {
			owner.token = Store.newToken();
		}
		String form = "token=" + owner.token + "&json_data="
				+ URLEncoder.encode(fields.put("method", method).toString(), StandardCharsets.UTF_8);
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
				URI.create(server.base() + "/app/api/json/2.4/index.php"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
		JSONObject reply = new JSONObject(response.body());
		assertEquals(reply.toString(), "200", reply.getString("code"));
		return reply;
	}

	/** Signs in through the login screen as a user would; returns what it opens next. */
	protected static Intent login(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return nextStarted(login);
	}

	/** Signs in, and goes on from the dashboard that opens to its menu's Invoices; returns the
	 * invoice list, or what the login opened when that is not the dashboard. */
	protected static Intent signIn(String email, String password) {
		Intent next = login(email, password);
		if (!DashBoardActivity.class.getName().equals(screen(next))) {
			return next;
		}
		DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
		((ListView) dashboard.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		return nextStarted(dashboard);
	}

	/** Taps the drawer entry at the position on the invoice list that signing in gave; returns
	 * what it starts. */
	protected static Intent drawerEntry(Intent home, int position) {
		Activity start = Robolectric.buildActivity(InvoiceListActivity.class, home).setup().get();
		((ListView) start.findViewById(R.id.menuList)).performItemClick(null, position, position);
		return nextStarted(start);
	}

	/** An installed app is signed; LoginActivity reads its signature. Google Play services'
	 * advertising id, that Razorpay's checkout binds, isn't here, as on a device without it. */
	@Before
	public void installSigned() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature(new byte[] {1})};
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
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

	/** Waits for an alert (not a "Please Wait...") to show and gives it. */
	public static AlertDialog alert() {
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Whether an alert (not a "Please Wait...") has shown. */
	public static boolean alertShown() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown instanceof AlertDialog && !(shown instanceof ProgressDialog));
	}

	/** Waits until the AsyncTasks started so far (they run one after another) have run, and
	 * their results have reached the screen. */
	public static void settled() {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitFor(() -> done.getCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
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

	/** Taps a row's ⋮ and the item of the popup menu it shows, by its id. */
	public static void menu(View row, int item) {
		ListView items = popupMenu(row.findViewById(R.id.lin_ar2));
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == item) {
				items.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no menu item");
	}

	/** The class name of the activity that an intent starts. */
	public static String screen(Intent intent) {
		assertNotNull(intent.getComponent());
		return intent.getComponent().getClassName();
	}

	/** The screen that an activity started next, checked to be of that type, created. */
	public static <A extends Activity> A started(Class<A> type, Activity from) {
		Intent next = nextStarted(from);
		assertEquals(type.getName(), screen(next));
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The screen that an intent starts, created. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A open(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<A>) Class.forName(screen(intent)), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text a view of the activity shows. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text a view inside the view shows. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Types the text into a field of the activity. */
	public static void text(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	/** Whether a "Please Wait..." dialog shows. */
	public static boolean busy() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof ProgressDialog && dialog.isShowing();
	}

	/** The rows of a list screen (its invoice_list). */
	public static RecyclerView rows(Activity list) {
		return list.findViewById(R.id.invoice_list);
	}

	/** The row at a position, laid out. */
	public static View row(RecyclerView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 4000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Pulls the list down: its refresh listener runs as on a swipe. */
	public static void refresh(Activity list) {
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.findViewById(R.id.swipe_container), "mListener").onRefresh();
	}

	/** Taps a date field and sets the date in the picker it opens (month from 0). */
	public static void date(View field, int year, int month, int day) {
		field.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void date(Activity screen, int field, int year, int month, int day) {
		date(screen.findViewById(field), year, month, day);
	}

	/** The notes or terms screen that an area of a form opens: types the text and taps done. */
	public static void note(Activity form, int area, String note) {
		form.findViewById(area).performClick();
		Intent asked = nextStarted(form);
		TermandNoteActivity screen = Robolectric.buildActivity(TermandNoteActivity.class, asked).setup().get();
		((EditText) screen.findViewById(R.id.note)).setText(note);
		screen.findViewById(R.id.done_button).performClick();
		shadowOf(form).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
