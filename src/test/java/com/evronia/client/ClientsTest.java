/*
 * Drives the client screens under Robolectric against the stub API server. Each test signs in its
 * own account, puts rows straight into server.store, then opens the list, preview or form screens
 * through real clicks and pickers. It checks both what the screens show and what the store holds
 * afterwards. The dialog helpers near the end read ShadowAlertDialog's latest dialog, so each step
 * must finish showing its dialog before the next one is read. Every test calls signedIn first,
 * because client and credit write into the account that it sets.
 */
package com.evronia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.AppTestCase;
import com.evronia.androidapp.R;
import com.evronia.client.activity.AddClientActivity;
import com.evronia.client.activity.ClientListActivity;
import com.evronia.client.activity.ClientPreview;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.items.activity.AddProductActivity;
import com.evronia.stub.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientsTest extends AppTestCase {

	/**
	 * Set by signedIn; client and credit add rows to this account's tables, so they only work
	 * after it.
	 */
	private Store.Account account;
	/**
	 * The intent that signing in returns; clientList opens drawer position 2 from it.
	 */
	private Intent home;

	@Test
	public void theListIsSortedByOrganizationWithALetterIndexAndRefreshes() throws Exception {
		signedIn("list@example.com");
		// Three organizations with different first characters (a digit, a lower-case a and a Z),
		// so the list shows three sections.
		client("Zed", "Zeta Works", "zed@zeta.example");
		JSONObject acme = client("Al", "acme", "al@acme.example");
		client("Nine", "9 Lives", "nine@lives.example");
		// A 50.00 credit for Acme must show in its row as the amount, prefixed with the client's
		// currency USD.
		credit(acme, "50.00");
		ClientListActivity list = clientList();

		// Rows alternate header and organization: the digit-led 9 Lives falls under #, which sorts
		// first, and the stored acme is shown capitalized as Acme under A.
		assertEquals("[#, 9 Lives, A, Acme, Z, Zeta Works]", rows(list).toString());
		assertEquals("USD 50.00", ((TextView) row(list, "Acme").findViewById(R.id.textView3)).getText().toString());
		assertEquals("al@acme.example", ((TextView) row(list, "Acme").findViewById(R.id.textView2)).getText().toString());
		// The side index holds one entry per section present, here three.
		assertEquals("[#, A, Z]", texts(list.findViewById(R.id.sideIndex)).toString());

		client("Bo", "Beta Co", "bo@beta.example");
		// A row added to the store after the list loaded appears only after refresh, and B then
		// joins the index.
		refresh(list);
		waitFor(() -> rows(list).contains("Beta Co"));
		assertEquals("[#, A, B, Z]", texts(list.findViewById(R.id.sideIndex)).toString());
	}

	@Test
	public void quickSearchAndTheFilterPanelNarrowTheListAndCancelRestoresIt() throws Exception {
		signedIn("search@example.com");
		client("Zed", "Zeta Works", "zed@zeta.example");
		client("Al", "Acme", "al@acme.example");
		client("Bo", "Beta Co", "bo@beta.example");
		ClientListActivity list = clientList();

		// The slider reveals quick search; ZED finds only Zed's client, case ignored, since no
		// other name or email contains zed.
		list.findViewById(R.id.search_slider).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.search_area).getVisibility());
		text(list, R.id.search, "ZED");
		list.findViewById(R.id.go).performClick();
		assertEquals("[Z, Zeta Works]", rows(list).toString());
		text(list, R.id.search, "nobody");
		list.findViewById(R.id.go).performClick();
		// A search with no match shows the not-found view.
		assertEquals(View.VISIBLE, list.findViewById(R.id.reslu_not_found).getVisibility());
		// del closes the search and brings back all three clients, six rows with a header and an
		// organization each.
		list.findViewById(R.id.del).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.search_area).getVisibility());
		assertEquals(3, rows(list).size() / 2);

		list.findViewById(R.id.ivFilter).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.lin_filter).getVisibility());
		text(list, R.id.business_name, "e");
		text(list, R.id.business_email, "a.example");
		list.findViewById(R.id.search_filter).performClick();
		assertEquals("[B, Beta Co, Z, Zeta Works]", rows(list).toString());
		// cancel hides the panel and restores the unfiltered list.
		list.findViewById(R.id.cancel).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.lin_filter).getVisibility());
		assertEquals("[A, Acme, B, Beta Co, Z, Zeta Works]", rows(list).toString());
	}

	@Test
	public void aNewClientWithItsPickedCountryCurrencyAndAddressesOpensItsPreview() throws Exception {
		signedIn("add@example.com");
		ClientListActivity list = clientList();
		// The floating button starts the add form, read as the list's next started intent.
		list.findViewById(R.id.fabCreateInvoice).performClick();
		AddClientActivity add = (AddClientActivity) open(nextStarted(list));
		text(add, R.id.client_name_et, "Carla Diaz");
		text(add, R.id.business_name_et, "Diaz Design");
		text(add, R.id.business_email_et, "carla@diaz.example");
		// moreoptions reveals the phone, address and shipping fields.
		add.findViewById(R.id.moreoptions).performClick();
		text(add, R.id.phone_no_et, "555 0100");
		text(add, R.id.billing_address_et, "1 High St");
		// The shipping area is already visible once the extra options open, with nothing ticked.
		assertEquals(View.VISIBLE, add.findViewById(R.id.shipping_address_lin).getVisibility());
		text(add, R.id.shipping_address_et, "Dock 4");
		// The country list loads after the form opens, so the test waits until the picker offers
		// entries.
		waitFor(() -> pickable(add, R.id.country_et));
		pick(add, R.id.country_et, "United Kingdom");
		pick(add, R.id.currency_et, "EUR");
		add.findViewById(R.id.save).performClick();

		// Saving shows a confirmation dialog; okLatest reads it and taps OK, and the form then
		// starts the preview.
		assertEquals("Client Successfully added.", okLatest());
		ClientPreview preview = (ClientPreview) open(nextStarted(add));
		waitFor(() -> text(preview, R.id.txt_organisation).equals("Diaz Design"));
		assertEquals("Carla Diaz", text(preview, R.id.txt_owner));
		assertEquals("555 0100", text(preview, R.id.txt_phone));
		// The preview joins the billing address with the country's name, while the store keeps the
		// code: United Kingdom is stored as GB.
		assertEquals("1 High St United Kingdom", text(preview, R.id.txt_address));
		assertEquals("EUR 0.00", text(preview, R.id.off_tv_outamount));
		JSONObject stored = server.store.table(account, "clients").get(0);
		// A filled shipping address is stored with shipping_checkbox set to yes.
		assertEquals("GB EUR yes Dock 4", stored.getString("country") + " " + stored.getString("currency") + " "
				+ stored.getString("shipping_checkbox") + " " + stored.getString("shipping_address"));
	}

	@Test
	public void theClientFormAsksForNameBusinessAndAValidEmailInThatOrder() throws Exception {
		signedIn("form@example.com");
		// Built directly rather than from the list, since only the form's checks are tested.
		AddClientActivity add = Robolectric.buildActivity(AddClientActivity.class).setup().get();
		// Messages in the order save reports them; ann@acme passes the empty check but fails the
		// email check.
		String[] expected = {"Please enter client name.", "Please enter business name.", "Please enter business email.", "Invalid Email"};
		int[] fields = {R.id.client_name_et, R.id.business_name_et, R.id.business_email_et};
		String[] values = {"Ann", "Acme", "ann@acme"};
		// Each press fills only the field just reported, so the next press reaches the next check.
		// At i=0 all fields are empty, giving the name message, and Ann is filled. At i=3 all
		// three are filled, giving Invalid Email with nothing left to fill.
		for (int i = 0; i < expected.length; i++) {
			add.findViewById(R.id.save).performClick();
			assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				text(add, fields[i], values[i]);
			}
		}
		// None of the refused saves reached the store.
		assertTrue(server.store.table(account, "clients").isEmpty());
		text(add, R.id.business_email_et, "ann@acme.example");
		// The country list must be loaded before saving; no country is picked, and the stored
		// country is still US.
		waitFor(() -> pickable(add, R.id.country_et));
		add.findViewById(R.id.save).performClick();
		assertEquals("Client Successfully added.", okLatest());
		assertEquals("US", server.store.table(account, "clients").get(0).getString("country"));
	}

	@Test
	public void thePreviewShowsTheClientAndHandsMailAndCallsToTheSystem() throws Exception {
		signedIn("preview@example.com");
		JSONObject zed = client("Zed", "Zeta Works", "zed@zeta.example");
		// Phone, address and country are set on the seeded row before any screen reads it.
		zed.put("work_phone", "555 0199").put("address", "2 Low Rd").put("country", "IN");
		credit(zed, "20.00");
		client("Al", "Acme", "al@acme.example");
		ClientListActivity list = clientList();
		row(list, "Zeta Works").performClick();
		ClientPreview preview = (ClientPreview) open(nextStarted(list));
		waitFor(() -> text(preview, R.id.txt_organisation).equals("Zeta Works"));
		// The country code IN is shown by its name after the address.
		assertEquals("2 Low Rd India", text(preview, R.id.txt_address));
		assertEquals("USD 20.00", text(preview, R.id.off_tv_cramount));
		// With no invoices, the outstanding amount is zero in the client's currency.
		assertEquals("USD 0.00", text(preview, R.id.off_tv_outamount));

		preview.findViewById(R.id.img_email).performClick();
		// The mail icon starts a chooser wrapping an ACTION_SEND intent, whose EXTRA_EMAIL holds
		// the client's address first.
		Intent mail = nextStarted(preview).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("zed@zeta.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		preview.findViewById(R.id.img_phone).performClick();
		// The phone icon starts ACTION_DIAL with the work phone as a tel: URI.
		Intent dial = nextStarted(preview);
		assertEquals(Intent.ACTION_DIAL + " tel:555 0199", dial.getAction() + " " + dial.getData());
	}

	@Test
	public void aClientWithoutPhoneOrEmailSaysSo() throws Exception {
		signedIn("bare@example.com");
		// Empty email; the helper also leaves phone and address empty.
		JSONObject bare = client("Bo", "Bare", "");
		ClientPreview preview = preview(bare);
		// Each missing field shows N/A.
		assertEquals("N/A N/A N/A", text(preview, R.id.txt_email) + " " + text(preview, R.id.txt_phone) + " " + text(preview, R.id.txt_address));
		preview.findViewById(R.id.img_phone).performClick();
		assertEquals("Phone number is not available.", ShadowToast.getTextOfLatestToast());
		preview.findViewById(R.id.img_email).performClick();
		assertEquals("Email-Id is not available.", ShadowToast.getTextOfLatestToast());
		// With their values missing, both icons only toast and start nothing.
		assertNull(shadowOf(preview).getNextStartedActivity());
	}

	@Test
	public void aLongPressOffersTheActionsAndEditSavesTheClient() throws Exception {
		signedIn("edit@example.com");
		JSONObject zed = client("Zed", "Zeta Works", "zed@zeta.example");
		// Kept to check that editing leaves the login username as it was.
		String username = zed.getString("username");
		ClientListActivity list = clientList();
		// A long press offers a list dialog of actions instead of opening the preview.
		longPress(row(list, "Zeta Works"));
		assertNull(shadowOf(list).getNextStartedActivity());
		choose(list.getString(R.string.edit_client));
		Activity edit = open(nextStarted(list));
		// The edit form loads the client before the test changes it.
		waitFor(() -> text(edit, R.id.client_name_et).equals("Zed"));
		text(edit, R.id.business_name_et, "Zeta Works Ltd");
		edit.findViewById(R.id.moreoptions).performClick();
		text(edit, R.id.phone_no_et, "555 0123");
		// pick also asserts that the field now shows India.
		pick(edit, R.id.country_et, "India");
		edit.findViewById(R.id.save).performClick();

		// After saving, the form starts the preview of the edited client.
		assertEquals("Client Successfully saved.", okLatest());
		ClientPreview preview = (ClientPreview) open(nextStarted(edit));
		waitFor(() -> text(preview, R.id.txt_organisation).equals("Zeta Works Ltd"));
		assertEquals("555 0123", text(preview, R.id.txt_phone));
		// Read from zed itself, so the check expects the save to change the object that the table
		// holds: country becomes IN and username stays.
		assertEquals("IN " + username, zed.getString("country") + " " + zed.getString("username"));
	}

	@Test
	public void archiveFromTheLongPressAndDeleteFromThePreview() throws Exception {
		signedIn("archive@example.com");
		JSONObject zed = client("Zed", "Zeta Works", "zed@zeta.example");
		JSONObject acme = client("Al", "Acme", "al@acme.example");
		ClientListActivity list = clientList();
		longPress(row(list, "Zeta Works"));
		// Archiving confirms with a message, the row leaves the list, and the stored status
		// becomes Archived.
		choose(list.getString(R.string.masrkArchieve));
		waitFor(() -> GlobalVariables.archieved_successfully.equals(latestMessage()));
		waitFor(() -> !rows(list).contains("Zeta Works"));
		assertEquals("Archived", zed.getString("client_status"));

		// Delete is reached through the preview's action popup, whose confirmation carries
		// delete_message_c.
		ClientPreview preview = preview(acme);
		preview.findViewById(R.id.edit_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_rel).performClick();
		assertEquals(GlobalVariables.delete_message_c, latestMessage());
		// Confirming deletes, reports success and returns to the client list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(GlobalVariables.delete_successfully, okLatest());
		assertEquals(ClientListActivity.class.getName(), screen(nextStarted(preview)));
		// Only the archived Zeta Works remains, so archiving kept its row.
		assertTrue(server.store.table(account, "clients").size() == 1);
	}

	@Test
	public void aClientWithEstimatesIsNotDeleted() throws Exception {
		signedIn("keep@example.com");
		JSONObject zed = client("Zed", "Zeta Works", "zed@zeta.example");
		// An estimate referring to the client, which must block its deletion.
		server.store.table(account, "estimates").add(new JSONObject().put("estimate_id", "99").put("client_id", zed.getString("client_id")));
		ClientListActivity list = clientList();
		longPress(row(list, "Zeta Works"));
		choose(list.getString(R.string.delete));
		// Confirming the delete still leaves the client, with a refusal message instead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> latestMessage().startsWith("This client has estimates"));
		assertEquals(1, server.store.table(account, "clients").size());
	}

	@Test
	public void aCreditAddedToTheClientShowsInThePreview() throws Exception {
		signedIn("credit@example.com");
		JSONObject zed = client("Zed", "Zeta Works", "zed@zeta.example");
		ClientPreview preview = preview(zed);
		action(preview, R.id.add_credit_rel);
		// The credit form opens from the preview popup; it shows the client name, and Cash as the
		// method once loaded.
		Activity credit = open(nextStarted(preview));
		assertEquals("Zed", text(credit, R.id.off_tv_client));
		waitFor(() -> text(credit, R.id.off_method_et).equals("Cash"));
		pick(credit, R.id.off_method_et, "Cheque");
		// Both an empty amount and 0.00 are refused with the same message.
		text(credit, R.id.off_amount_et, "");
		credit.findViewById(R.id.off_Payment).performClick();
		assertEquals(GlobalVariables.amoutnvalidate, okLatest());
		text(credit, R.id.off_amount_et, "0.00");
		credit.findViewById(R.id.off_Payment).performClick();
		assertEquals(GlobalVariables.amoutnvalidate, okLatest());
		text(credit, R.id.off_amount_et, "120.50");
		// off_chk is ticked before paying, and the test then expects a mail to the client's email.
		credit.findViewById(R.id.off_chk).performClick();
		credit.findViewById(R.id.off_Payment).performClick();

		// The created message is waited for and dismissed before the started list screen is
		// checked.
		waitFor(() -> GlobalVariables.offlinepayment_created.equals(latestMessage()));
		okLatest();
		assertEquals(ClientListActivity.class.getName(), screen(nextStarted(credit)));
		// The stored credit keeps the picked method and the amount as typed.
		assertEquals("Cheque 120.50", server.store.table(account, "credits").get(0).getString("method") + " "
				+ server.store.table(account, "credits").get(0).getString("amount"));
		assertEquals("zed@zeta.example", lastMail().getString("to"));
		ClientPreview again = preview(zed);
		// A freshly opened preview totals the new credit.
		assertEquals("USD 120.50", text(again, R.id.off_tv_cramount));
	}

	@Test
	public void theAccountStatementIsAPdfForTheDatesPickedAndToMayNotPrecedeFrom() throws Exception {
		signedIn("statement@example.com");
		JSONObject zed = client("Zed", "Zeta Works", "zed@zeta.example");
		ClientPreview preview = preview(zed);
		action(preview, R.id.acc_stat_rel);
		// A to date one day before the from date is refused with clientpredate_validate.
		Dialog dates = ShadowDialog.getLatestDialog();
		((EditText) dates.findViewById(R.id.from_date)).setText("Mar 5, 2024");
		((EditText) dates.findViewById(R.id.to_date)).setText("Mar 4, 2024");
		dates.findViewById(R.id.ok).performClick();
		assertEquals(GlobalVariables.clientpredate_validate, okLatest());

		// The popup is opened again for a new dialog; only from is set, to Jan 1, and the range is
		// accepted.
		action(preview, R.id.acc_stat_rel);
		dates = ShadowDialog.getLatestDialog();
		((EditText) dates.findViewById(R.id.from_date)).setText("Jan 1, 2024");
		dates.findViewById(R.id.ok).performClick();
		Intent view = nextStarted(preview);
		// An accepted range starts a view intent for application/pdf on a file whose first four
		// bytes are the PDF signature.
		assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
		byte[] pdf = Files.readAllBytes(new java.io.File(view.getData().getPath()).toPath());
		assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
	}

	@Test
	public void sendingLoginDetailsMailsThemToTheClient() throws Exception {
		signedIn("login@example.com");
		JSONObject zed = client("Zed", "Zeta Works", "zed@zeta.example");
		ClientPreview preview = preview(zed);
		action(preview, R.id.send_info_rel);
		// The mail carries the username and password made by client: u and p before the name Zed.
		waitFor(() -> "Login info successfully sent.".equals(latestMessage()));
		JSONObject mail = lastMail();
		assertEquals("zed@zeta.example", mail.getString("to"));
		assertTrue(mail.getString("body").contains("Username: uZed") && mail.getString("body").contains("Password: pZed"));
	}

	@Test
	public void anInvoiceFromThePreviewAndAnEstimateFromTheLongPressAreMadeForTheClientWithANewItem() throws Exception {
		signedIn("docs@example.com");
		JSONObject zed = client("Zed", "Zeta Works", "zed@zeta.example");
		// The product is made first through the product form with viewTag 1, so the item picker
		// can offer it; save waits for its currency to load.
		Activity product = open(new Intent(RuntimeEnvironment.getApplication(), AddProductActivity.class).putExtra("viewTag", 1));
		text(product, R.id.name_et, "Oak chair");
		text(product, R.id.unitcost_et, "40");
		waitFor(() -> text(product, R.id.currency_et).equals("USD"));
		product.findViewById(R.id.save).performClick();
		assertEquals("Product Successfully saved.", okLatest());

		ClientPreview preview = preview(zed);
		preview.findViewById(R.id.create_inv).performClick();
		Activity invoice = open(nextStarted(preview));
		// Two chairs at 40 give 80.00 outstanding on an invoice tied to the client, which the
		// preview then shows.
		addItem(invoice, "Oak chair", "2");
		invoice.findViewById(R.id.save).performClick();
		assertEquals(GlobalVariables.invoice_saved, okLatest());
		JSONObject made = server.store.table(account, "invoices").get(0);
		assertEquals(zed.getString("client_id") + " 80.00", made.getString("client_id") + " " + made.getString("outstanding"));
		assertEquals("USD 80.00", text(preview(zed), R.id.off_tv_outamount));

		ClientListActivity list = clientList();
		longPress(row(list, "Zeta Works"));
		// The long-press menu also offers an estimate for the same client.
		choose(list.getString(R.string.add_estimate));
		Activity estimate = open(nextStarted(list));
		addItem(estimate, "Oak chair", "1");
		estimate.findViewById(R.id.save).performClick();
		assertEquals(GlobalVariables.estimate_saved, okLatest());
		assertEquals(zed.getString("client_id"), server.store.table(account, "estimates").get(0).getString("client_id"));
	}

	// --- helpers

	private void signedIn(String email) throws Exception {
		// The same password is used to sign in right after the account is created.
		account = account(email, "secret1", "Acme Ltd");
		home = signIn(email, "secret1");
	}

	/** The drawer's "Clients" from the screen the login opens. */
	private ClientListActivity clientList() {
		// Rows arrive after setup, so this waits for the adapter that rows and row depend on.
		ClientListActivity list = (ClientListActivity) open(drawerEntry(home, 2));
		RecyclerView rows = list.findViewById(R.id.client_list);
		waitFor(() -> rows.getAdapter() != null);
		return list;
	}

	private ClientPreview preview(JSONObject client) throws Exception {
		// The preview gets only the client id under myclientid and loads the rest itself; the wait
		// ends once the organization shows.
		Intent intent = new Intent().putExtra("myclientid", client.getString("client_id"));
		ClientPreview preview = Robolectric.buildActivity(ClientPreview.class, intent).setup().get();
		String organization = client.getString("organization");
		waitFor(() -> text(preview, R.id.txt_organisation).equals(organization));
		return preview;
	}

	/** Adds an item through SelectItemActivity to the invoice or estimate form, once its lists are in. */
	private static void addItem(Activity form, String name, String quantity) {
		// The form's number shows once its data has loaded; settled runs before the item area is
		// tapped.
		waitFor(() -> !text(form, R.id.invoice_number).isEmpty());
		settled();
		form.findViewById(R.id.add_item_area).performClick();
		Intent request = nextStarted(form);
		Activity select = open(request);
		pick(select, R.id.name, name);
		text(select, R.id.quantity, quantity);
		select.findViewById(R.id.save).performClick();
		// The select screen and the form are separate Robolectric activities, so the select
		// screen's result is handed to the form by hand, under the same request intent.
		shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
	}

	/** A choice in the preview's action popup. */
	private static void action(ClientPreview preview, int id) {
		// edit_button opens the popup whose views carry the action ids.
		preview.findViewById(R.id.edit_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** The list's rows as shown: a letter's header, else the organization. */
	private static List<String> rows(ClientListActivity list) {
		RecyclerView view = list.findViewById(R.id.client_list);
		// A layout pass 480 by 4000 pixels makes the RecyclerView create children for every row of
		// these short lists, in display order.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 4000);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < view.getChildCount(); i++) {
			// Each row keeps its header letter or organization in textView1.
			rows.add(((TextView) view.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
		}
		return rows;
	}

	private static View row(ClientListActivity list, String organization) {
		RecyclerView view = list.findViewById(R.id.client_list);
		// The child index equals the position in rows, since both come from the same children; an
		// unknown organization gives -1, and getChildAt returns null.
		return view.getChildAt(rows(list).indexOf(organization));
	}

	private static List<String> texts(android.view.ViewGroup group) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			// Every child of the group must be a TextView.
			texts.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	/** A finger held on the view past the long-press time, then lifted. */
	private static void longPress(View view) {
		long down = SystemClock.uptimeMillis();
		// Down at (5, 5); the main looper then advances 200 ms past the long-press timeout so the
		// pending long press fires before the up event.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		// Runs the work the long press posted, such as showing its dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the entry with this label in the latest list dialog. */
	public static void choose(String label) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// The first entry whose toString equals the label is clicked, and the idle lets the
			// click's effects run before the caller looks.
			if (items.getAdapter().getItem(i).toString().equals(label)) {
				shadowOf(items).performItemClick(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(label + " is not offered");
	}

	/** Opens a picker field and takes the entry with this label. */
	public static void pick(Activity activity, int field, String label) {
		activity.findViewById(field).performClick();
		choose(label);
		// The field must show the chosen label afterwards.
		assertEquals(label, text(activity, field));
	}

	/** Whether the picker field opens with entries. */
	private static boolean pickable(Activity activity, int field) {
		activity.findViewById(field).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// False while no dialog showed or its list is still empty; the dialog is dismissed either
		// way, so a later pick opens a new one.
		boolean entries = dialog != null && dialog.isShowing() && dialog.getListView().getAdapter().getCount() > 0;
		if (dialog != null) {
			dialog.dismiss();
		}
		return entries;
	}

	public static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Empty when no dialog has shown, so equals and startsWith checks inside waitFor return
		// false rather than throw.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The latest dialog's message, after tapping its OK. */
	public static String okLatest() {
		// Idles first so that posted dialogs show, then waits for one that is showing before
		// reading its message and tapping its positive button.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	private JSONObject client(String name, String organization, String email) throws Exception {
		// client_id and fkClientUserCompanyID each take a fresh nextId; username and password are
		// u and p before the name, which the login-info test relies on.
		JSONObject client = new JSONObject().put("client_id", server.store.nextId(account))
				.put("fkClientUserCompanyID", server.store.nextId(account)).put("name", name)
				.put("organization", organization).put("email", email).put("work_phone", "").put("address", "")
				.put("notes", "").put("shipping_checkbox", "no").put("shipping_address", "").put("country", "")
				.put("currency", "USD").put("username", "u" + name).put("password", "p" + name)
				.put("client_status", "Active").put("created_by", account.id);
		server.store.table(account, "clients").add(client);
		return client;
	}

	private static JSONObject lastMail() {
		// The newest entry in the store's outbox.
		return server.store.outbox.get(server.store.outbox.size() - 1);
	}

	private void credit(JSONObject client, String amount) throws Exception {
		// A Cash credit for the client on a fixed date, which the list and preview show as its
		// credit amount.
		server.store.table(account, "credits").add(new JSONObject().put("credit_id", server.store.nextId(account))
				.put("client_id", client.getString("client_id")).put("date", "2024-01-02").put("method", "Cash")
				.put("amount", amount).put("notes", "").put("comment", ""));
	}
}
