package com.evronia.recurring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.common.activity.SelectItemActivity;
import com.evronia.invoice.activity.InvClientActivity;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.recurring.activity.RecurringCreateActivity;
import com.evronia.recurring.activity.RecurringListActivity;
import com.evronia.stub.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** What the recurring tests share: a signed-in account with a client, profiles made through the
 * stub's own API, the recurring list opened from the drawer, and picking from dialogs. */
public abstract class RecurringTestCase extends AppTestCase {

	private static int accounts;
	protected Store.Account account;
	protected String clientId;

	/** A fresh account with one client (USD), signed in through the login screen. */
	@Before
	public void signInWithAClient() throws Exception {
		String email = "rec" + (++accounts) + "@example.com";
		account = account(email, "secret1", "Acme Ltd");
		clientId = client("Globex", "billing@globex.example");
		signIn(email, "secret1");
	}

	protected String client(String organization, String email) throws Exception {
		String id = server.store.nextId(account);
		server.store.table(account, "clients").add(new JSONObject().put("client_id", id)
				.put("fkClientUserCompanyID", id).put("name", "Hank").put("organization", organization)
				.put("email", email).put("address", "1 Main St").put("country", "US").put("currency", "USD")
				.put("client_status", "Active").put("created_by", account.id));
		return id;
	}

	/** A createRecurringBase request: one item of 2 x 50.00 for the client, 3 weekly invoices. */
	protected JSONObject profileRequest(String number, String date) throws Exception {
		JSONObject item = new JSONObject().put("name", "Audit").put("type", "Service").put("description", "")
				.put("quantity", "2").put("unit_cost", "50.00").put("discount", "").put("discount_type", "Fixed")
				.put("tax1_name", "").put("tax1_percent", "0").put("tax1_type", "").put("tax2_name", "")
				.put("tax2_percent", "0").put("tax2_type", "");
		return new JSONObject().put("method", "createRecurringBase").put("client", new JSONObject().put("client_id", clientId))
				.put("number", number).put("date", date).put("frequency", "1 Week").put("occurence", "3")
				.put("recurring_title", "").put("po_number", "").put("notes", "").put("terms", "")
				.put("items", new JSONObject().put("item", new JSONArray().put(item)));
	}

	/** Calls the stub API as the signed-in account; returns the reply. */
	protected JSONObject api(JSONObject request) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.base() + "/app/api/json/2.4/index.php").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("token=" + account.token + "&json_data=" + URLEncoder.encode(request.toString(), "UTF-8"))
					.getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The product Audit at 100.00, with the given tax (a TaxList id, or ""). */
	protected void product(String tax) throws Exception {
		api(new JSONObject().put("method", "createProduct").put("name", "Audit").put("quantity", "1")
				.put("unitcost", "100").put("currency_id", "1").put("tax1", tax));
	}

	/** Makes a profile through createRecurringBase; returns its id. */
	protected String profile(JSONObject request) throws Exception {
		JSONObject reply = api(request);
		assertEquals(reply.toString(), "200", reply.getString("code"));
		return reply.getString("recurring_id");
	}

	/** Opens the recurring list from the drawer of the screen the login opens, and waits for it. */
	protected RecurringListActivity openList() {
		InvoiceListActivity invoices = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
		ListView menu = invoices.findViewById(R.id.menuList);
		menu.performItemClick(null, 3, 3);
		RecurringListActivity list = Robolectric.buildActivity(RecurringListActivity.class, nextStarted(invoices)).setup().get();
		waitFor(() -> ((RecyclerView) list.findViewById(R.id.invoice_list)).getAdapter().getItemCount() > 0
				|| list.findViewById(R.id.emptyText).isShown());
		return list;
	}

	/** The list's + button opens the form, which loads its lists and the next number. */
	protected static RecurringCreateActivity openForm(RecurringListActivity list) {
		list.findViewById(R.id.fabCreateInvoice).performClick();
		RecurringCreateActivity form = Robolectric.buildActivity(RecurringCreateActivity.class, nextStarted(list)).setup().get();
		waitFor(() -> ((EditText) form.findViewById(R.id.invoice_number)).getText().length() > 0);
		return form;
	}

	protected static void pickClient(RecurringCreateActivity form) {
		form.findViewById(R.id.customer_area).performClick();
		Intent request = nextStarted(form);
		InvClientActivity clients = Robolectric.buildActivity(InvClientActivity.class, request).setup().get();
		ListView list = clients.findViewById(R.id.client_list);
		list.getAdapter().getView(1, null, list).performClick();
		returnResult(form, request, clients);
	}

	/** Adds the product Audit with the given quantity through the item screen. */
	protected static void addItem(RecurringCreateActivity form, String quantity) {
		form.findViewById(R.id.add_item_area).performClick();
		Intent request = nextStarted(form);
		SelectItemActivity item = Robolectric.buildActivity(SelectItemActivity.class, request).setup().get();
		item.findViewById(R.id.product).performClick();
		item.findViewById(R.id.name).performClick();
		pick("Audit");
		((EditText) item.findViewById(R.id.quantity)).setText(quantity);
		item.findViewById(R.id.save).performClick();
		returnResult(form, request, item);
	}

	/** Taps the entry that reads text in the list dialog that shows, once one has come. */
	protected static void pick(String text) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView shown = row instanceof TextView ? (TextView) row : (TextView) ((ViewGroup) row).getChildAt(0);
			if (shown.getText().toString().equals(text)) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		fail("no " + text + " to pick");
	}

	/** The message of the alert that shows (not a progress dialog), once one has come; taps its
	 * first button. */
	protected static String answer() {
		AlertDialog alert = alert();
		String message = shadowOf(alert).getMessage().toString();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** Hands what a screen opened for a result returned back to its caller. */
	protected static void returnResult(Activity caller, Intent request, Activity screen) {
		shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}
}
