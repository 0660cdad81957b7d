package com.evronia.estimate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.common.activity.SelectItemActivity;
import com.evronia.estimate.activity.EstimateListActivity;
import com.evronia.invoice.activity.InvClientActivity;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.stub.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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

	/** The estimate-wide discount (the item rows hold views of the same id). */
	protected static EditText discountField(Activity form) {
		return form.findViewById(R.id.total_disc_lay).findViewById(R.id.discount);
	}

	protected String product(String name, String cost, String tax) throws Exception {
		return api("createProduct", new JSONObject().put("name", name).put("quantity", "1").put("unitcost", cost)
				.put("currency_id", "1").put("tax1", tax)).getString("product_id");
	}

	protected JSONObject api(String method, JSONObject fields) throws Exception {
		return api(owner, method, fields);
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
}
