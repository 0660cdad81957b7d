package com.evronia.estimate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.common.activity.SelectItemActivity;
import com.evronia.common.activity.TermandNoteActivity;
import com.evronia.estimate.activity.EstimateListActivity;
import com.evronia.invoice.activity.InvClientActivity;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.stub.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** What the estimate tests share: a fresh account per test, its records made through the stub
 * server's own methods, and the estimate list reached through the drawer. */
abstract class EstimateTestCase extends AppTestCase {

	private static int accounts;
	protected Store.Account owner;
	protected String email;

	@Before
	public void newAccount() throws Exception {
		email = "est" + (++accounts) + "@example.com";
		owner = account(email, "secret", "Acme Ltd");
	}

	/** Signs in, opens the drawer's "Estimates" and waits for the list to load. */
	protected EstimateListActivity openList() {
		Intent start = signIn(email, "secret");
		InvoiceListActivity invoices = Robolectric.buildActivity(InvoiceListActivity.class, start).setup().get();
		return loaded(drawer(invoices, 1, EstimateListActivity.class));
	}

	/** Taps an entry of a screen's drawer menu and gives the screen it opens. */
	protected static <A extends Activity> A drawer(Activity from, int position, Class<A> type) {
		ListView menu = from.findViewById(R.id.menuList);
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		return started(type, from);
	}

	/** Waits until the list's request has come back and its rows are laid out. */
	protected static <A extends Activity> A loaded(A list) {
		waitFor(() -> rows(list) != null && (rows(list).getAdapter().getItemCount() > 0
				|| list.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE) && !busy());
		return list;
	}

	protected static RecyclerView rows(Activity list) {
		return list.findViewById(R.id.invoice_list);
	}

	/** Whether a "Please Wait..." dialog shows. */
	protected static boolean busy() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof ProgressDialog && dialog.isShowing();
	}

	/** Waits for an alert (not a "Please Wait...") to show and gives it. */
	protected static AlertDialog alert() {
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Opens a row's menu and taps the item with the given title. */
	protected static void rowMenu(Activity list, int position, int title) {
		ListView menu = popupMenu(row(rows(list), position).findViewById(R.id.lin_ar2));
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(list.getString(title))) {
				menu.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an action of the preview's action dialog (its edit button). */
	protected static void previewAction(Activity preview, int action) {
		preview.findViewById(R.id.edit_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(action).performClick();
	}

	/** Waits for the preview to show the estimate. */
	protected static <A extends Activity> A shown(A preview) {
		waitFor(() -> !text(preview, R.id.company_name).isEmpty() && !busy());
		return preview;
	}

	/** Clicks an alert's OK and lets it act. */
	protected static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The client picker of an estimate form: taps the client by its organization. */
	protected static void pickClient(Activity form, String organization) {
		form.findViewById(R.id.customer_area).performClick();
		Intent asked = nextStarted(form);
		InvClientActivity picker = Robolectric.buildActivity(InvClientActivity.class, asked).setup().get();
		ListView clients = picker.findViewById(R.id.client_list);
		for (int i = 0; i < clients.getAdapter().getCount(); i++) {
			View row = clients.getAdapter().getView(i, null, clients);
			if (row.findViewById(R.id.lin) != null && organization.equals(text(row, R.id.textView1))) {
				row.findViewById(R.id.lin).performClick();
			}
		}
		shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The item screen of an estimate form: picks a product from the list and sets the quantity. */
	protected static void addItem(Activity form, int product, String quantity) {
		form.findViewById(R.id.add_item_area).performClick();
		Intent asked = nextStarted(form);
		SelectItemActivity item = Robolectric.buildActivity(SelectItemActivity.class, asked).setup().get();
		item.findViewById(R.id.name).performClick();
		shadowOf(alert()).clickOnItem(product);
		((EditText) item.findViewById(R.id.quantity)).setText(quantity);
		item.findViewById(R.id.save).performClick();
		shadowOf(form).receiveResult(asked, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
	}

	/** The notes or terms screen that an area of the form opens: types the text and taps done. */
	protected static void note(Activity form, int area, String note) {
		form.findViewById(area).performClick();
		Intent asked = nextStarted(form);
		TermandNoteActivity screen = Robolectric.buildActivity(TermandNoteActivity.class, asked).setup().get();
		((EditText) screen.findViewById(R.id.note)).setText(note);
		screen.findViewById(R.id.done_button).performClick();
		shadowOf(form).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Taps a date field and sets the date in its picker (month 1-12). */
	protected static void pickDate(Activity activity, int field, int year, int month, int day) {
		activity.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String product(String name, String cost, String tax) throws Exception {
		return api("createProduct", new JSONObject().put("name", name).put("quantity", "1").put("unitcost", cost)
				.put("currency_id", "1").put("tax1", tax)).getString("product_id");
	}

	/** Calls a stub server method as the owner (whose token signing in keeps); fails unless it
	 * answers 200. */
	protected JSONObject api(String method, JSONObject fields) throws Exception {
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

	protected String client(String organization, String mail) throws Exception {
		return api("createClient", new JSONObject().put("name", organization + " contact")
				.put("organization", organization).put("email", mail).put("currency", "USD")
				.put("address", "1 " + organization + " Street")).getString("client_id");
	}

	/** An estimate with one item per {name, quantity, unit cost, tax1 percent[, discount, discount type]}. */
	protected String estimate(String clientId, String number, String date, String[]... items) throws Exception {
		return estimate(new JSONObject(), clientId, number, date, items);
	}

	/** An estimate with other fields (discount, additional_charges, ...) as given. */
	protected String estimate(JSONObject fields, String clientId, String number, String date, String[]... items)
			throws Exception {
		JSONArray rows = new JSONArray();
		for (String[] item : items) {
			rows.put(new JSONObject().put("name", item[0]).put("type", "Product").put("description", "")
					.put("quantity", item[1]).put("unit_cost", item[2]).put("discount", item.length > 4 ? item[4] : "")
					.put("discount_type", item.length > 4 ? item[5] : "Fixed")
					.put("tax1_name", item[3].isEmpty() ? "" : "VAT").put("tax1_percent", item[3]).put("tax1_type", "Normal")
					.put("tax2_name", "").put("tax2_percent", "").put("tax2_type", ""));
		}
		return api("createEstimate", fields.put("client", new JSONObject().put("client_id", clientId))
				.put("number", number).put("date", date).put("items", new JSONObject().put("item", rows)))
				.getString("estimate_id");
	}

	protected List<JSONObject> estimates() throws Exception {
		return server.store.table(owner, "estimates");
	}

	protected static <A extends Activity> A started(Class<A> type, Activity from) {
		Intent next = nextStarted(from);
		assertEquals(type.getName(), screen(next));
		return Robolectric.buildActivity(type, next).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The row at a position, laid out. */
	protected static View row(RecyclerView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 4000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}
}
