/*
 * Drives the items screens, meaning the product and service list and the add and edit form,
 * against the stub server. Each test signs in a fresh account with signedIn and seeds products or
 * services straight into the store with item. It opens the list through the drawer and reads the
 * rows back through rows. That helper binds every adapter position into a new holder, so the rows
 * read do not depend on which ones are laid out. Overflow menus are reached through menu, which
 * lays rows out with row first. Dialog helpers such as pick, choose and okLatest come from
 * ClientsTest.
 */
package com.evronia.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evronia.client.ClientsTest.choose;
import static com.evronia.client.ClientsTest.latestMessage;
import static com.evronia.client.ClientsTest.okLatest;
import static com.evronia.client.ClientsTest.pick;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.items.activity.AddProductActivity;
import com.evronia.items.activity.ItemListActivity;
import com.evronia.stub.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest extends AppTestCase {

	/**
	 * Set by signedIn. item seeds into this account's tables and the assertions read from them.
	 */
	private Store.Account account;
	/**
	 * The intent signIn returns; itemList opens the drawer entry from it.
	 */
	private Intent home;

	@Before
	public void reset() {
		// This is a static field, so it is set back before each test to give every test the same
		// starting value, whatever an earlier test tapped.
		ItemListActivity.product_service = 0;
	}

	@Test
	public void theListShowsProductsAPageAtATimeThenServicesAndRefreshes() throws Exception {
		signedIn("list@example.com");
		for (int i = 1; i <= 12; i++) {
			// Twelve identical products at quantity 4 and cost 10.5 show as "Quantity: 4.00" and
			// "USD 10.50".
			item("product", String.format("Item %02d", i), "4", "10.5");
		}
		// For a service the quantity field holds the unit, so the row shows "Unit: Hour".
		item("service", "Design", "Hour", "80");
		ItemListActivity list = itemList();

		// The first page holds ten rows with Item 12 on top, and scrolling to the end loads the
		// other two.
		assertEquals(10, rows(list).size());
		assertEquals("ITEM 12|Quantity: 4.00|USD 10.50", rows(list).get(0));
		RecyclerView view = list.findViewById(R.id.invoice_list);
		view.scrollBy(0, 10000);
		waitFor(() -> rows(list).size() == 12);
		assertEquals("ITEM 01|Quantity: 4.00|USD 10.50", rows(list).get(11));

		// The services tab shows only Design.
		list.findViewById(R.id.btn_services).performClick();
		waitFor(() -> rows(list).size() == 1);
		assertEquals("Design|Unit: Hour|USD 80.00", rows(list).get(0));
		// The test switches to products and back to services, and opens the first service row's
		// overflow menu. Then it seeds Audit and refreshes, and the refresh must show Audit on top
		// of the services tab.
		list.findViewById(R.id.btn_products).performClick();
		settled();
		list.findViewById(R.id.btn_services).performClick();
		popupMenu(row(list, 0).findViewById(R.id.lin_ar2));
		item("service", "Audit", "Day", "500");
		refresh(list);
		waitFor(() -> rows(list).size() == 2);
		assertEquals("Audit|Unit: Day|USD 500.00", rows(list).get(0));
	}

	@Test
	public void searchAndTheFilterAskTheServerAndCancelBringsAllBack() throws Exception {
		signedIn("search@example.com");
		item("product", "Oak chair", "1", "40");
		item("product", "Pine table", "1", "120");
		item("product", "Oak desk", "1", "300");
		ItemListActivity list = itemList();

		list.findViewById(R.id.search_slider).performClick();
		// "OAK" matches both Oak chair and Oak desk regardless of case.
		text(list, R.id.search, "OAK");
		list.findViewById(R.id.go).performClick();
		waitFor(() -> rows(list).size() == 2);
		// del clears the search and brings back all three products.
		list.findViewById(R.id.del).performClick();
		waitFor(() -> rows(list).size() == 3);

		list.findViewById(R.id.ivFilter).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.lin_filter).getVisibility());
		// Name "oak" with a unit cost from 100 to 500 rules out Oak chair at 40 and Pine table by
		// name, which leaves Oak desk at 300.
		text(list, R.id.name, "oak");
		text(list, R.id.uc_from, "100");
		text(list, R.id.uc_to, "500");
		list.findViewById(R.id.search_filter).performClick();
		waitFor(() -> rows(list).size() == 1);
		assertEquals("OAK DESK|Quantity: 1.00|USD 300.00", rows(list).get(0));
		// "teak" matches nothing, so the empty text appears.
		text(list, R.id.name, "teak");
		list.findViewById(R.id.search_filter).performClick();
		waitFor(() -> rows(list).isEmpty());
		assertEquals(list.getString(R.string.noRecordFound), text(list, R.id.emptyText));
		// Cancel drops the filter and all three products return.
		list.findViewById(R.id.cancel).performClick();
		waitFor(() -> rows(list).size() == 3);
	}

	@Test
	public void aProductWithTwoTaxesAndAPickedCurrencyIsSavedAndListed() throws Exception {
		signedIn("product@example.com");
		ItemListActivity list = itemList();
		list.findViewById(R.id.fabCreateInvoice).performClick();
		AddProductActivity add = (AddProductActivity) open(nextStarted(list));
		assertEquals(add.getString(R.string.add_product), text(add, R.id.header_title));
		// The currency is filled in as USD only after the form has loaded, so the test waits for
		// it before editing.
		waitFor(() -> text(add, R.id.currency_et).equals("USD"));
		text(add, R.id.name_et, "Oak chair");
		text(add, R.id.quantity_et, "3");
		text(add, R.id.unitcost_et, "12.50");
		// More options shows the tax pickers, and the second tax row appears only once tax1 is
		// set.
		add.findViewById(R.id.moreoptions).performClick();
		pick(add, R.id.tax1, "VAT");
		assertEquals(View.VISIBLE, add.findViewById(R.id.tax2layout).getVisibility());
		add.findViewById(R.id.tax2).performClick();
		// Picking VAT again for tax2 raises the tax_applied_error toast. Cess is then picked in
		// its place.
		choose("VAT");
		assertEquals(GlobalVariables.tax_applied_error, ShadowToast.getTextOfLatestToast());
		pick(add, R.id.tax2, "Cess");
		pick(add, R.id.currency_et, "EUR");
		add.findViewById(R.id.save).performClick();

		assertEquals("Product Successfully saved.", okLatest());
		assertEquals(ItemListActivity.class.getName(), screen(nextStarted(add)));
		JSONObject saved = server.store.table(account, "products").get(0);
		// The stored row keeps the two taxes and the currency as ids rather than names, hence "1 3
		// 2".
		assertEquals("Oak chair 3 12.50 1 3 2", saved.getString("product_name") + " " + saved.getString("quantity") + " "
				+ saved.getString("unit_cost") + " " + saved.getString("product_tax_one") + " "
				+ saved.getString("product_tax_two") + " " + saved.getString("product_currency_id"));
		list.findViewById(R.id.btn_products).performClick();
		waitFor(() -> rows(list).size() == 1);
		// After switching back to products, the new item shows in EUR.
		assertEquals("OAK CHAIR|Quantity: 3.00|EUR 12.50", rows(list).get(0));
	}

	@Test
	public void aServiceNeedsAUnitFromThePicker() throws Exception {
		signedIn("service@example.com");
		AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class,
				new Intent().putExtra("viewTag", 2)).setup().get();
		assertEquals(add.getString(R.string.add_service), text(add, R.id.header_title));
		waitFor(() -> text(add, R.id.currency_et).equals("USD"));
		text(add, R.id.name_et, "Design");
		text(add, R.id.unitcost_et, "80");
		add.findViewById(R.id.save).performClick();
		// Saving without a unit raises an alert rather than a toast, so the test waits for it and
		// dismisses it.
		waitFor(() -> "Please select unit.".equals(latestMessage()));
		okLatest();
		// The picker entry Minute is stored as "Minutes".
		pick(add, R.id.quantity_et, "Minute");
		add.findViewById(R.id.save).performClick();
		assertEquals("Service Successfully saved.", okLatest());
		assertEquals("Minutes", server.store.table(account, "services").get(0).getString("quantity"));
	}

	@Test
	public void theItemFormAsksForNameQuantityCostAndCurrencyInThatOrder() throws Exception {
		signedIn("itemform@example.com");
		AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class,
				new Intent().putExtra("viewTag", 1)).setup().get();
		waitFor(() -> text(add, R.id.currency_et).equals("USD"));
		// The quantity is emptied, and the currency dialog's neutral button empties the currency
		// too, so all four required fields start out blank.
		text(add, R.id.quantity_et, "");
		add.findViewById(R.id.currency_et).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(add, R.id.currency_et));
		String[] expected = {"Please enter  name.", "Please enter quantity.", "Please enter unit cost.", "Please select currency."};
		int[] fields = {R.id.name_et, R.id.quantity_et, R.id.unitcost_et};
		// Each save reports the first empty field. After message i, field i is set to "2", so the
		// messages come in the order name, quantity, unit cost, currency. The currency has no
		// entry in fields, so the fourth pass only checks its message, and nothing is ever stored.
		for (int i = 0; i < expected.length; i++) {
			add.findViewById(R.id.save).performClick();
			assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				text(add, fields[i], "2");
			}
		}
		assertTrue(server.store.table(account, "products").isEmpty());
	}

	@Test
	public void aRowOpensTheItemForEditing() throws Exception {
		signedIn("edititem@example.com");
		JSONObject chair = item("product", "Oak chair", "1", "40");
		ItemListActivity list = itemList();
		row(list, 0).findViewById(R.id.llItem).performClick();
		Activity edit = open(nextStarted(list));
		assertEquals(edit.getString(R.string.edit_product), text(edit, R.id.header_title));
		// The form fills its fields after it has loaded, so the test waits for the name before
		// editing.
		waitFor(() -> text(edit, R.id.name_et).equals("Oak chair"));
		assertEquals("USD", text(edit, R.id.currency_et));
		text(edit, R.id.unitcost_et, "55");
		edit.findViewById(R.id.moreoptions).performClick();
		pick(edit, R.id.tax1, "GST");
		edit.findViewById(R.id.save).performClick();

		assertEquals("Product Successfully saved.", okLatest());
		assertEquals(ItemListActivity.class.getName(), screen(nextStarted(edit)));
		assertEquals("55.00 GST", chair.getString("unit_cost") + " " + chair.getString("product_tax_one_name"));
	}

	@Test
	public void theRowMenuArchivesAndDeletes() throws Exception {
		signedIn("archiveitem@example.com");
		JSONObject chair = item("product", "Oak chair", "1", "40");
		item("product", "Pine table", "1", "120");
		ItemListActivity list = itemList();
		// Rows are newest first, so row 1 is Oak chair.
		menu(list, 1, list.getString(R.string.masrkArchieve));
		assertEquals(GlobalVariables.archieved_successfully, okLatest());
		waitFor(() -> rows(list).size() == 1);
		assertEquals("Archived", chair.getString("status"));

		// Row 0 is now Pine table. Deleting it brings a confirmation alert first and then a
		// success alert.
		menu(list, 0, "Delete");
		assertEquals(GlobalVariables.delete_message_item, latestMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(GlobalVariables.delete_successfully, okLatest());
		waitFor(() -> rows(list).isEmpty());
		// The archived Oak chair remains in the table.
		assertEquals(1, server.store.table(account, "products").size());
	}

	// --- helpers

	private void signedIn(String email) throws Exception {
		account = account(email, "secret1", "Acme Ltd");
		home = signIn(email, "secret1");
	}

	/** The drawer's "Items" from the screen the login opens. */
	private ItemListActivity itemList() {
		// Opens entry 5 of the drawer reached from the screen the login opened.
		ItemListActivity list = (ItemListActivity) open(drawerEntry(home, 5));
		// Ready once there is at least one row or the empty text is showing.
		waitFor(() -> !rows(list).isEmpty() || list.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE);
		return list;
	}

	/** The rows as shown: name, quantity or unit, and price. */
	private static List<String> rows(ItemListActivity list) {
		RecyclerView view = list.findViewById(R.id.invoice_list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
			// A fresh holder is created and bound for each position, so every adapter row is read,
			// including ones not laid out.
			RecyclerView.ViewHolder holder = view.getAdapter().createViewHolder(view, 0);
			view.getAdapter().bindViewHolder(holder, i);
			// The status view carries the quantity or unit line.
			rows.add(text(holder.itemView, R.id.compnay_name) + "|" + text(holder.itemView, R.id.status) + "|"
					+ text(holder.itemView, R.id.amount));
		}
		return rows;
	}

	/** The row at this position, laid out in the list. */
	private static View row(ItemListActivity list, int position) {
		RecyclerView view = list.findViewById(R.id.invoice_list);
		// Measured and laid out at 480 × 4000 so the rows exist as children. getChildAt counts
		// laid-out children, which matches the adapter position only while the list shows from the
		// top.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 4000);
		return view.getChildAt(position);
	}

	/** Opens the row's overflow menu and taps the entry with this title. */
	private static void menu(ItemListActivity list, int position, String title) {
		ListView items = popupMenu(row(list, position).findViewById(R.id.lin_ar2));
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (items.getAdapter().getItem(i).toString().equals(title)) {
				// After the click, the main looper is idled so the work the entry posts runs
				// before the test goes on.
				items.performItemClick(items.getChildAt(i), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The test fails if no entry carries this title.
		throw new AssertionError(title + " is not in the menu");
	}

	private JSONObject item(String kind, String name, String quantity, String cost) throws Exception {
		// Keys are prefixed with kind, product or service. The unit cost is formatted to two
		// decimals, so "10.5" becomes "10.50". Taxes are blank, the currency is id "1" named USD,
		// and the status is Active.
		JSONObject item = new JSONObject().put(kind + "_id", server.store.nextId(account)).put(kind + "_name", name)
				.put("unit_cost", String.format("%.2f", Double.parseDouble(cost))).put("quantity", quantity)
				.put("description", "").put("date", "2024-03-01 10:00:00").put("status", "Active")
				.put(kind + "_tax_one", "").put(kind + "_tax_one_name", "").put(kind + "_tax_two", "")
				.put(kind + "_tax_two_name", "").put(kind + "_currency_id", "1").put(kind + "_currency_name", "USD");
		// The item goes straight into the products or services table of the account, without
		// passing through the app.
		server.store.table(account, kind + "s").add(item);
		return item;
	}
}
