package com.evronia.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.ListAdapter;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.invoice.activity.InvoicePreviewActivity;
import com.evronia.stub.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;

/** What the invoice and payment tests share: a fresh account per test, signed in through the login
 * screen, its records made through the stub server's own methods, and driving the area's screens. */
public abstract class InvoiceTestCase extends AppTestCase {

	private static int accounts;
	protected Store.Account owner;
	protected String email;

	@Before
	public void newAccount() throws Exception {
		email = "inv" + (++accounts) + "@example.com";
		owner = account(email, "secret", "Acme Ltd");
	}

	/** Signs in through the login screen; the invoice list it opens, loaded. */
	protected InvoiceListActivity openList() {
		Intent start = signIn(email, "secret");
		assertEquals(InvoiceListActivity.class.getName(), screen(start));
		InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class, start).setup().get();
		waitFor(() -> rows(list).getAdapter() != null && (rows(list).getAdapter().getItemCount() > 0
				|| list.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE) && !busy());
		return list;
	}

	/** Does something and waits for the alert that it brings; returns its message. */
	protected static String alert(Runnable action) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) && !busy());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected static String alertOn(Activity activity, int id) {
		return alert(() -> activity.findViewById(id).performClick());
	}

	/** Picks the entry with this label from the list of the latest alert. */
	protected static void pick(String label) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (String.valueOf(items.getItem(i)).equals(label)) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(label + " not offered");
	}

	protected static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result of a screen started for a result back to the screen that started it. */
	protected static void returnTo(Activity from, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** A product (currency and taxes as CurrencyList and TaxList ids) or, with quantity null, a
	 * service by the hour. */
	protected void item(String name, String quantity, String cost, String currencyId, String tax1) throws Exception {
		JSONObject fields = new JSONObject().put("name", name).put("description", name + " description")
				.put("currency_id", currencyId).put("tax1", tax1).put("tax2", "");
		if (quantity == null) {
			api("createService", fields.put("unit", "Hour").put("cost", cost));
		} else {
			api("createProduct", fields.put("quantity", quantity).put("unitcost", cost));
		}
	}

	/** Signs in; the preview of an invoice, as a row tap opens it, loaded. */
	protected InvoicePreviewActivity preview(String invoiceId) {
		signIn(email, "secret");
		InvoicePreviewActivity preview = Robolectric.buildActivity(InvoicePreviewActivity.class, new Intent()
				.putExtra("myinvoiceid", invoiceId).putExtra("myInvNo", "")).setup().get();
		return previewLoaded(preview);
	}

	protected static InvoicePreviewActivity previewLoaded(InvoicePreviewActivity preview) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		waitFor(() -> !busy());
		return preview;
	}

	/** As on a device, the app's external files lie on the external storage (the FileProvider's
	 * root, which it keeps across tests unless told); returns the folder the PDFs are downloaded to. */
	protected static File downloads(Activity activity) {
		File downloads = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		ShadowEnvironment.setExternalStorageDirectory(downloads.toPath().getParent().getParent().getParent().getParent());
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		return downloads;
	}

	/** Taps a row's menu and picks an entry of it; the menu closes, as a tap on it closes it. */
	protected static void menu(InvoiceListActivity list, int position, int item) {
		row(rows(list), position).findViewById(R.id.lin_ar2).performClick();
		PopupMenu popup = ReflectionHelpers.getField(list, "popup");
		popup.getMenu().performIdentifierAction(item, 0);
		popup.dismiss();
	}

	/** Picks an entry of the preview's action menu. */
	protected static void action(InvoicePreviewActivity preview, int id) {
		preview.findViewById(R.id.choose_action).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(id).performClick();
	}

	/** A 10% item discount with VAT on the first item, a Fixed invoice discount of 8, Shipping 5,
	 * GST 5% on the total, and a fixed late fee of 10 due since 1 Feb 2024. */
	protected static JSONObject detailed() throws Exception {
		return new JSONObject().put("discount", new JSONObject().put("type", "Fixed").put("amount", "8"))
				.put("additional_charges", new JSONObject().put("additional_charge", new JSONArray()
						.put(new JSONObject().put("name", "Shipping").put("type", "Fixed").put("amount", "5"))))
				.put("taxes", new JSONObject().put("tax", new JSONArray().put(new JSONObject().put("name", "GST").put("amount", "5"))))
				.put("due_date", "2024-02-01").put("late_fee", "1");
	}

	/** An offline payment by cash. */
	protected void pay(String invoiceId, String amount, String date) throws Exception {
		api("invoiceOfflinePayment", new JSONObject().put("invoice", new JSONObject().put("id", invoiceId)
				.put("method", "Cash").put("amount", amount).put("date", date).put("notes", "")));
	}

	protected JSONObject api(String method, JSONObject fields) throws Exception {
		return api(owner, method, fields);
	}

	protected String client(String organization, String currency) throws Exception {
		return api("createClient", new JSONObject().put("name", organization + " contact")
				.put("organization", organization).put("email", organization.replace(" ", "").toLowerCase() + "@example.com")
				.put("currency", currency).put("address", "1 " + organization + " Street")).getString("client_id");
	}

	/** An invoice of items {name, quantity, unit cost[, discount %[, VAT %]]}; more fields (discount, due_date, late_fee,
	 * isPartialPayment...) from extra. */
	protected String invoice(String clientId, String number, String date, JSONObject extra, String[]... items) throws Exception {
		JSONArray rows = new JSONArray();
		for (String[] item : items) {
			rows.put(new JSONObject().put("name", item[0]).put("type", "Product").put("quantity", item[1])
					.put("unit_cost", item[2]).put("discount", item.length > 3 ? item[3] : "")
					.put("discount_type", item.length > 3 ? "Percent" : "Fixed").put("tax1_name", item.length > 4 ? "VAT" : "")
					.put("tax1_percent", item.length > 4 ? item[4] : "0").put("tax1_type", "Normal").put("tax2_percent", "0")
					.put("tax2_type", ""));
		}
		JSONObject fields = extra == null ? new JSONObject() : extra;
		return api("createInvoice", fields.put("client", new JSONObject().put("client_id", clientId))
				.put("number", number).put("date", date).put("items", new JSONObject().put("item", rows)))
				.getString("invoice_id");
	}

	protected static JSONObject lastMail() {
		return server.store.outbox.get(server.store.outbox.size() - 1);
	}

	protected JSONObject stored(String invoiceId) throws Exception {
		return server.store.find(owner, "invoices", "invoice_id", invoiceId);
	}
}
