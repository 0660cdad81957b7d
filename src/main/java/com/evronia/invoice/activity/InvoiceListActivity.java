/*
 * Shows a paged list of invoices fetched from a JSON web API, with swipe-to-refresh, paging on
 * scroll, a free-text search, a filter form and per-invoice actions: offline payment, archive,
 * cancel, PDF export and edit. parseInvoiceListData fetches one page on a worker thread from
 * intPage and six filter strings, and updateUI turns the response into string maps in the shared
 * invoiceList that InvoiceListAdapter shows. loadData is cleared when a list request starts and
 * set again when it ends, so reload paths skip while one is in flight. showFilterPopup and
 * chooseActionAlertDialog2 record the chosen invoice in deleteinvid and deleteinvidpos, which the
 * later dialogs, listeners and tasks read. Editing fetches the full invoice with
 * parseInvoicePreviewData, recomputes item totals, refills shared lists and starts
 * EditInvoiceActivity with the values as extras.
 */
package com.evronia.invoice.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.client.adepter.ClientAdapter;
import com.evronia.client.model.ClientModel;
import com.evronia.common.activity.BaseActivityMenuExpended;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.OfflinePayment;
import com.evronia.common.adepter.CustomListView;
import com.evronia.common.adepter.MenuListAdapter;
import com.evronia.common.adepter.SlidingMenuList;
import com.evronia.entry.ChargeEntry;
import com.evronia.entry.CheckItem;
import com.evronia.entry.InvoiceItem;
import com.evronia.entry.InvoiceItemEntry;
import com.evronia.invoice.adepter.InvoiceListAdapter;
import com.evronia.login.activity.LoginActivity;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;
import com.webservice.parser.JSONParseClientListing;
import com.webservice.parser.JSONParserInvoiceList;
import com.webservice.parser.JSONParserPreviewInvoice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that the single onClick switch handles every view registered with
 * this in onCreate.
 */
public class InvoiceListActivity extends BaseActivityMenuExpended implements
		OnClickListener {

	/**
	 * Key of the invoice array inside the invoices object of a list response.
	 */
	private static final String TAG_INVOICE = "invoice";
	private static final String TAG_VALIDCODE = "code";
	/**
	 * Key of the object next to the invoice array that carries paging data such as total_pages.
	 */
	private final static String TAG_ATTRIBUTE = "@attributes";
	/**
	 * Key read from each invoice and also used as the map key for the title in invoiceList rows.
	 */
	private static final String TAG_INVOICE_TITLE = "invoice_title";

	// invoice list
	public static final String TAG_ID = "number";
	public static final Object TAG_COUNTRY = null;
	public static final String TAG_CLIENT_ID = "client_id";
	public static final Object TAG_EMAIL = null;
	public static final String TAG_INV_NO = "number";
	public static final String TAG_DATE = "date";
	public static final String TAG_DUE_DATE = "invoice_due_date";
	public static final String TAG_OUTSTANDINF_AMOUNT = "outstanding";
	public static final String TAG_OUTSTANDING = "outstanding";
	/**
	 * Rows in invoiceList keep the status under this key; the action menus compare it with "Paid"
	 * to disable or refuse offline payment.
	 */
	public static final String TAG_STATUS = "invoice_status";
	public static final String TAG_PREVIEW_STATUS = "invoice_status";
	private static final String TAG_INVOICELIST = "invoices";
	public static final String TAG_INVOICE_NOTIFICATION = "invoice_notification";
	public static final String TAG_NOTIFICATION_CONTENT = "content";
	public static final String TAG_NOTIFICATION_MAIL_TO = "mail_to";
	public static final String TAG_NOTIFICATION_SUBJECT = "subject";
	public static final String TAG_INVOICE_PO_NO = "po_number";
	public static final String TAG_SCH_DATE = "invoice_schedule_date";
	public static final String TAG_CLIENT_NAME = "client_name";
	public static final String TAG_INVOICE_ID = "invoice_id";
	public static final String TAG_LATE_FEE_ID = "late_fee_id";
	public static final String TAG_CLIENT = "client";
	public static final String TAG_CURRENCY_SYMBOL = "currency";
	public static final String TAG_TOTAL_PAID_AMOUNT = "total_paid";
	public static final String TAG_NET_BALENCE = "net_balance";
	public static final String TAG_NET_BALANCE = "net_balance";
	public static final String TAG_NOTES = "notes";
	public static final String TAG_TERMS = "terms";
	public static final String TAG_TOTAL_DISCOUNT = "total_discount";
	public static final String TAG_TOTAL_TAX = "total_tax";
	public static final String TAG_PAYMENT_METHOD = "payment_method";
	public static final String TAG_ITEMS = "items";
	public static final String TAG_ITEM = "item";
	public static final String TAG_ADDITIONAL_CHARGES = "additional_charges";
	public static final String TAG_CHARGE = "charge";
	public static final String TAG_CODE = "code";
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_invoice_type = "invoice_type";
	public static final Object TAG_NAME = null;
	public static final String TAG_ORGANIZATION = "organization";
	/**
	 * Dialog id passed to showDialog for the to-date picker; DATE_DIALOG_ID (0) is the from-date
	 * picker.
	 */
	static final int DATE_DIALOG_ID1 = 1;
	public static final String TAG_CURRENCY = "currency";

	/**
	 * Text and heading read by alertDialog; every caller sets them just before calling it.
	 */
	private String message = "";
	private String title = "";
	/**
	 * Used by onResume to post the first list load 20 ms after the activity resumes.
	 */
	private Handler hand = new Handler();
	private ImageView filter, del, go, btnSlide;
	ImageView plus_top;
	String invoiceDate;
	ImageButton search_slider;
	private int positionByAdepter;
	ImageButton ivFilter;
	/**
	 * Reused by updateUI for each invoice's parsed date; null when parsing fails.
	 */
	Date dateObj = null;
	/**
	 * Both date pickers share these; getCurrentDateandTime seeds them with today and the date
	 * listeners overwrite them with the picked date.
	 */
	private int mYear, mMonth, mDay;
	static final int DATE_DIALOG_ID = 0;
	Button search_filter, btnLoadMore;
	private Dialog dialog;
	EditText inv_number, inv_client, inv_order_no, from_date, to_date,
			searchBox;
	ImageView from_date_picker, to_date_picker;
	LinearLayout lin_filter;

	LayoutInflater inflater;
	/**
	 * Backing list of the adapter; each row is a map keyed by the TAG constants. It is cleared for
	 * a first-page load and appended to for later pages.
	 */
	final ArrayList<HashMap<String, String>> invoiceList = new ArrayList<HashMap<String, String>>();
	final ArrayList<HashMap<String, String>> invoiceList1 = new ArrayList<HashMap<String, String>>();
	MenuItem item;
	InvoiceListAdapter invoiceadapter;
	private RelativeLayout search_area, reslu_not_found, header, header_menu;
	Button cancel;
	/**
	 * Built in onCreate as "All Currency" followed by the invoice currency codes; stays null if
	 * that copy throws.
	 */
	String[] currenyArray;
	/**
	 * Once true, parseClientListData skips the network and shows the clients already held in
	 * clientModelArrayList.
	 */
	public Boolean client_web_service_called = false;
	// Defining Progress dialog
	private ProgressDialog loading;
	/**
	 * The background tasks store their last response in jsonreturn, and onPostExecute and
	 * UI-thread runnables read it afterwards.
	 */
	JSONObject jsonreturn, jsonreturndelete, invoices, jobject;
	private ConnectionDetector cd;
	Context context;
	/**
	 * Id and list position of the invoice whose action menu was opened; set by showFilterPopup and
	 * chooseActionAlertDialog2.
	 */
	String deleteinvid;
	int deleteinvidpos;
	private Boolean doubleBackToExitPressedOnce = false;
	/**
	 * Mark that the pending list load came from the go, filter, cancel or clear action, so an
	 * empty result shows the no-record text; the OK button of alertDialog resets all four.
	 */
	private Boolean clickedOk = false;
	private Boolean clickedSearch = false;
	private Boolean clickedCancel = false;
	private Boolean clickedDelete = false;
	/**
	 * When true the next list task shows a progress dialog, then clears it, so page loads from
	 * scrolling run without one.
	 */
	private Boolean showLoader = false;
	ArrayList<ClientModel> clientModelArrayList;
	PopupMenu popup;
	JSONObject attributes = null;
	/**
	 * Toggled by the search slider button to show or hide the search box.
	 */
	Boolean search_areaVisibleFlag = false;
	/**
	 * True while the pending request is for a further page, so updateUI appends rows instead of
	 * clearing the list first.
	 */
	Boolean requestingLoadmore = false;
	/**
	 * intPage is the page the next list task requests; total_pagesInt is the page count from the
	 * last response. Both start at 1.
	 */
	int intPage = 1, total_pagesInt = 1;
	/**
	 * "Cancel" or "Archived"; sent as the type of the status change and read by its listener to
	 * choose the success message.
	 */
	String type_action;
	/**
	 * Filled by parseInvoicePreviewData and forwarded as extras to EditInvoiceActivity; they
	 * persist between runs, so a key that is skipped keeps the last invoice's value.
	 */
	private String invoicetitle = "", clientname = "", clientId = "",
			clientAddress = "", invoice_no = "", invoice_po_no = "", date = "",
			due_date = "", totalPaidAmount = "", sch_date = "",
			InvoiceWiseDiscountValue = "", InvoiceWiseDiscountType = "",
			latefeesString = "", itemId = "", itemName = "", itemType = "",
			quantity = "", unitCost = "", taxOneType = "", taxOneName = "",
			taxOnePercent = "", amount = "", subTotalAmount = "",
			taxTwoType = "", taxTwoName = "", taxTwoPercent = "", type = "",
			discount = "", discountType = "", description = "",
			additionalCharge = "", IsPartialPayment = "",

			chargeAmount = "", chargeType = "", chargeName = "";

	/**
	 * Index in the edit_invoice menu whose title showFilterPopup replaces with a red "Delete".
	 */
	int positionOfMenuItem = 4;
	/**
	 * Static so other screens can read the items of the invoice being edited; refilled on each
	 * preview load and cleared on create and resume.
	 */
	public static ArrayList<InvoiceItemEntry> arrayList_invoiceItem;
	/**
	 * Charges and taxes of the invoice being edited; onPostExecute forwards the first two of each.
	 */
	ArrayList<ChargeEntry> arrayList_charge, arrayList_tax;
	ChargeEntry chargeEntry;
	InvoiceItemEntry invoiceItemEntry;
	/**
	 * Working values of the item total calculation in parseInvoicePreviewData;
	 * totalAdditionalCharge adds up the charge amounts.
	 */
	double intqQuantity, intUnitCost, itemDiscount, totalAmount,
			additionalChargPerItem, doubleNetBalence = 0, doubleBalence = 0,
			subTotal = 0, totalAdditionalCharge = 0;
	private String netBalence = "", balence = "";
	/**
	 * Static currency of the last previewed invoice, also sent as the currency extra.
	 */
	public static String currency_symbol = "";

	String invoice_id;
	ArrayList<InvoiceItem> invoiceItems;
	String code, invoice_notes, invoice_terms;
	private String invoice_status, discount_type, total_discount,
			total_tax, late_fee_id, outstanding_amount;

	SwipeRefreshLayout swipeLayout;

	MenuListAdapter adapter_menu;
	SlidingMenuList slidingMenuList;

	SlidingMenu slidingMenuLeft;
	/**
	 * True while no list request is in flight; reload paths check it to avoid starting a second
	 * one.
	 */
	Boolean loadData = true;

	/**
	 * Copies of invoiceList taken after each list load; the status listener removes the changed
	 * row from searchResults while searching is on.
	 */
	ArrayList<HashMap<String, String>> searchResults, searchResultsInvoiceNo,
			searchResultsInvoiceTitle, searchResultsInvoiceClient,
			searchResultsInvoiceFromDate, searchResultsInvoiceToDate,
			searchResultsInvoiceOrderNo, searchResultsInvoiceCurrency;
	private RecyclerView mListView;

	private LinearLayoutManager mLayoutManager;

	private Menu mOptionsMenu;
	TextView emptyText;
	TextView menu_Companyname, menu_UserName;
	FloatingActionButton fabCreateInvoice;
	/**
	 * Set by the go and filter actions; disables scroll paging and makes the status listener
	 * remove from searchResults.
	 */
	boolean searching;
	/**
	 * Client id chosen in the client dialog; sent as the fourth filter value and cleared by the
	 * cancel button.
	 */
	String ivnClientId = "";

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Status bar colour differs by version: Marshmallow and later use status_header_color,
			// Lollipop uses statusColor, and older versions keep the theme colour.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_invoice_list);
		inflater = LayoutInflater.from(this);
		this.context = InvoiceListActivity.this;
		cd = new ConnectionDetector(getApplicationContext());
		invoiceItems = new ArrayList<>();
		// The list is static, so each new activity replaces it with an empty one.
		arrayList_invoiceItem = new ArrayList<>();
		arrayList_invoiceItem.clear();
		arrayList_charge = new ArrayList<>();
		arrayList_tax = new ArrayList<>();

		go = (ImageView) findViewById(R.id.go);
		del = (ImageView) findViewById(R.id.del);
		search_slider = (ImageButton) findViewById(R.id.search_slider);

		ivFilter = (ImageButton) findViewById(R.id.ivFilter);

		mListView = (RecyclerView) findViewById(R.id.invoice_list);
		// Lets the RecyclerView skip re-measuring itself when the adapter's content changes.
		mListView.setHasFixedSize(true);
		// use a linear layout manager
		mLayoutManager = new LinearLayoutManager(this);
		mListView.setLayoutManager(mLayoutManager);

		// This adapter is not yet attached; the onResume runnable and each reload path build a
		// fresh InvoiceListAdapter over the same invoiceList and set it on the view.
		invoiceadapter = new InvoiceListAdapter(context, invoiceList);
		// Created in code and used as a loading indicator whose visibility tracks a pending
		// next-page request.
		btnLoadMore = new Button(this);
		btnLoadMore.setText("Loading...");
		btnLoadMore.setVisibility(View.GONE);
		btnLoadMore.setEnabled(false);

		titleName = (TextView) findViewById(R.id.titleName);
		titleName.setText("Invoices");

		header = (RelativeLayout) findViewById(R.id.header);
		reslu_not_found = (RelativeLayout) findViewById(R.id.reslu_not_found);
		search_area = (RelativeLayout) findViewById(R.id.search_area);
		cancel = (Button) findViewById(R.id.cancel);
		search_filter = (Button) findViewById(R.id.search_filter);
		lin_filter = (LinearLayout) findViewById(R.id.lin_filter);
		searchBox = (EditText) findViewById(R.id.search);
		inv_number = (EditText) findViewById(R.id.inv_number);
		inv_client = (EditText) findViewById(R.id.client);
		inv_order_no = (EditText) findViewById(R.id.order_no);
		from_date = (EditText) findViewById(R.id.from_date);
		from_date_picker = (ImageView) findViewById(R.id.from_date_picker);
		to_date = (EditText) findViewById(R.id.to_date);
		to_date_picker = (ImageView) findViewById(R.id.to_date_picker);

		fabCreateInvoice = (FloatingActionButton) findViewById(R.id.fabCreateInvoice);
		emptyText = (TextView) findViewById(R.id.emptyText);

		fabCreateInvoice.setOnClickListener(this);
		// The first load shows a progress dialog; parseInvoiceListData clears the flag afterwards.
		showLoader = true;

		search_slider.setOnClickListener(this);
		cancel.setOnClickListener(this);
		go.setOnClickListener(this);
		del.setOnClickListener(this);
		search_filter.setOnClickListener(this);
		from_date.setOnClickListener(this);
		inv_client.setOnClickListener(this);
		inv_order_no.setOnClickListener(this);
		to_date.setOnClickListener(this);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		// Currency options: "All Currency" followed by the invoice currencies
		try {
			// With two invoice currency codes the result has three entries, "All Currency" first;
			// if the static code array is null the copy throws and currenyArray stays null.
			String allCurreny[] = { "All Currency" };
			String copyCurreny[] = LoginActivity.invoiceCurrencyCodeSplit;

			List<String> stringList = new ArrayList<String>(
					Arrays.asList(allCurreny));
			stringList.addAll(Arrays.asList(copyCurreny));
			currenyArray = new String[stringList.size()];

			// Copies the combined list into the array one entry at a time, keeping the order.
			for (int i = 0; i < stringList.size(); i++) {
				currenyArray[i] = stringList.get(i);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Load the next page when the end of the list is reached
		mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				// Only downward scrolls (positive dy) can trigger a next-page load.
				if (dy > 0) {
					int visibleItemCount = mLayoutManager.getChildCount();
					int totalItemCount = mLayoutManager.getItemCount();
					int firstVisibleItemPosition = mLayoutManager
							.findFirstVisibleItemPosition();

					// Paging is off during search or filter results because the next-page request
					// below sends empty filter values.
					if (!searching) {
						// The end is reached when the first visible index plus the visible count
						// equals the item count, e.g. first visible 15 with 5 visible out of 20
						// gives 20.
						int lastInScreen = firstVisibleItemPosition
								+ visibleItemCount;
						System.out.println(lastInScreen + "lastInScreen"
								+ totalItemCount + "totalItemCount");

						if (lastInScreen == totalItemCount) {
							try {

								// loadData is false while a list task runs, so repeated scroll
								// events at the end start no second request.
								if (loadData) {
									System.out.println(intPage
											+ "intPage" + total_pagesInt
											+ "total_pagesInt");
									// Requests the next page only if one remains, e.g. intPage 2
									// with total_pagesInt 3 loads page 3 and then stops.
									if (intPage + 1 <= total_pagesInt) {
										if (cd.isConnectingToInternet()) {
											// The page number is advanced before the task starts
											// because doInBackground reads intPage; without a
											// connection it is left unchanged.
											intPage++;
											requestingLoadmore = true;
											btnLoadMore
													.setVisibility(View.VISIBLE);
											System.out
													.println("onscrool load");
											// Six empty filter values ask for the unfiltered list;
											// requestingLoadmore makes updateUI append the page.
											new parseInvoiceListData()
													.execute("", "", "", "", "", "");
										} else {
											message = GlobalVariables.network_error;
											title = GlobalVariables.title;
											alertDialog();
										}
									} else {
										System.out.println(intPage
												+ "ellllllseintPage"
												+ total_pagesInt
												+ "total_pagesInt");
										btnLoadMore.setVisibility(View.GONE);

									}
								}
							} catch (Exception e) {
								Log.d("invoice list", e.toString());
								e.printStackTrace();
							}
						}
					}
				}
			}

		});

		/* Swipe to refresh */
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The adapter is disabled for the 500 ms before the reload begins.
				invoiceadapter.isEnabled(false);
				// After 500 ms the list reloads from page 1 with the search cleared, provided no
				// list request is running.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {

							if (loadData) {

								if (cd.isConnectingToInternet()) {
									showLoader = true;
									// Resetting the page, search state and append flag makes this
									// a fresh first-page load that replaces the list.
									intPage = 1;
									searching = false;
									searchBox.setText("");
									del.setVisibility(View.GONE);
									requestingLoadmore = false;

									// A new adapter over the same invoiceList is attached before
									// the task refills the list.
									invoiceadapter = new InvoiceListAdapter(
											InvoiceListActivity.this,
											invoiceList);
									mListView.setAdapter(invoiceadapter);
									new parseInvoiceListData().execute("", "", "", "", "", "");
								} else {
									message = GlobalVariables.network_error;
									title = GlobalVariables.title;
									alertDialog();
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The refresh spinner stops whether or not a reload was started.
						swipeLayout.setRefreshing(false);
					}
				}, 500);
			}
		});
		ivFilter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The filter form and the search box are shown one at a time, so opening the
				// filter hides the search box.
				hideSoftKey();
				lin_filter.setVisibility(View.VISIBLE);
				search_area.setVisibility(View.GONE);
			}
		});

	}

	/* Start Choose Action Alert Dialog */

	public void chooseActionAlertDialog(final String deleteinvid) {
		// custom dialog
		dialog = new Dialog(context);
		// Shows a custom action dialog for one invoice; the id comes from the parameter but row
		// data is read at deleteinvidpos, so that position must already be set by showFilterPopup
		// or chooseActionAlertDialog2.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
		// shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.chhose_your_action_invoicelisting);
		dialog.setCancelable(true);

		dialog.show();

		ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel);
		RelativeLayout delete_rel = (RelativeLayout) dialog
				.findViewById(R.id.delete_rel);

		RelativeLayout edit_invoices_rel = (RelativeLayout) dialog
				.findViewById(R.id.edit_invoices_rel);
		RelativeLayout Archieve_rel = (RelativeLayout) dialog
				.findViewById(R.id.Archieve_rel);
		RelativeLayout offline_payment = (RelativeLayout) dialog
				.findViewById(R.id.offline_payment_rel);
		RelativeLayout print_pdf = (RelativeLayout) dialog
				.findViewById(R.id.print_pdf_rel);
		// For a Paid invoice the offline payment label is drawn in light grey; its click handler
		// below checks the same status.
		if (invoiceList.get(deleteinvidpos).get(TAG_STATUS)
				.equalsIgnoreCase("Paid")) {

			TextView tv = (TextView) dialog.findViewById(R.id.offline_payment);
			tv.setTextColor(Color.LTGRAY);

		}
		// if button is clicked, close the custom dialog
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		offline_payment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only an invoice whose status is not Paid opens the offline payment screen.
				if (!invoiceList.get(deleteinvidpos).get(TAG_STATUS)
						.equalsIgnoreCase("Paid")) {
					dialog.cancel();

					// OfflinePayment gets the invoice id, date, currency and number from the
					// selected row.
					Intent next = new Intent(InvoiceListActivity.this,
							OfflinePayment.class);
					next.putExtra("invoice_id", deleteinvid);
					next.putExtra("invDate",
							invoiceList.get(deleteinvidpos).get(TAG_DATE));
					next.putExtra("invCurrency",
							invoiceList.get(deleteinvidpos).get(TAG_CURRENCY));
					next.putExtra("invoice_no",
							invoiceList.get(deleteinvidpos).get(TAG_INV_NO));
					startActivity(next);

				} else {
					message = GlobalVariables.no_outstanding_amount;
					title = GlobalVariables.title;

				}
			}

		});

		print_pdf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (cd.isConnectingToInternet()) {
					// Asks the server for a PDF of the selected row; the response is handled by
					// lviewInvoicePDF.
					parseInvoiceListpdf(
							"https://api.billing.example/app/api/json/2.4/index.php?",
							GlobalVariables.getToken(),
							invoiceList.get(deleteinvidpos).get(
									TAG_INVOICE_ID),
							invoiceList.get(deleteinvidpos).get(TAG_CLIENT_ID));
				} else {
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();

				}
			}
		});
		delete_rel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Cancelling goes through actionInvoiceAlertDialog for confirmation, which sends
				// type_action.
				type_action = "Cancel";
				actionInvoiceAlertDialog();
			}
		});

		edit_invoices_rel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

				if (cd.isConnectingToInternet()) {
					// The preview task loads the invoice given by the deleteinvid field, not the
					// method's parameter.
					new parseInvoicePreviewData().execute();

				} else {
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();

				}
			}
		});

		Archieve_rel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Archiving is sent straight away, with no confirmation dialog.
				type_action = "Archived";
				if (cd.isConnectingToInternet()) {
					DeleteInvoice("https://api.billing.example/app/api/json/2.4/index.php?",
							GlobalVariables.getToken(), deleteinvid,
							type_action);
				} else {
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();

				}
			}
		});
	}

	/* End Choose Action Alert Dialog */

	@Override
	protected void onResume() {
		super.onResume();
		// The static item list is emptied so items from an invoice edited earlier are not carried
		// over.
		arrayList_invoiceItem.clear();
		// Each resume marks the list as idle and enables the adapter before scheduling the reload.
		loadData = true;
		invoiceadapter.isEnabled(true);

		// Every resume, including a return from the edit or payment screens, reloads page 1 into a
		// fresh adapter.
		Runnable r = new Runnable() {
			public void run() {
				if (loadData) {
					if (cd.isConnectingToInternet()) {
						intPage = 1;
						invoiceadapter = new InvoiceListAdapter(
								InvoiceListActivity.this, invoiceList);
						mListView.setAdapter(invoiceadapter);
						requestingLoadmore = false;
						new parseInvoiceListData().execute("", "", "", "", "", "");
					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();

					}
				}
			}
		};
		// The reload runs 20 ms after onResume returns, on the main thread through the handler.
		hand.postDelayed(r, 20L);

	}

	/*
	 * Converts yyyy-MM-dd HH:mm:ss into MMM dd, yyyy
	 */

	private String formatDate(String dateTime) {
		// Converts "yyyy-MM-dd ..." into "MMM dd, yyyy". Month digits "03" become "Mar", the
		// string is parsed as yyyy-MMM-dd (the trailing time is ignored), then formatted as
		// "Mar-dd-yyyy". The first "-" turns into a space and the second into ", ". A month of
		// "00" skips conversion and returns "". Both formatters use English month names.
		String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
				"Aug", "Sep", "Oct", "Nov", "Dec" };
		// Needs at least seven characters with digits at positions 5 and 6; shorter input or
		// non-digits throw to the caller.
		String month = dateTime.substring(5, 7);
		String previewDate = "";
		Log.e("month", month);
		String monthbefor = dateTime.substring(0, 5);
		String monthafter = dateTime.substring(7);
		// A month above 12 indexes past MONTHS and throws; a month of 0 leaves previewDate empty.
		int month_value = Integer.parseInt(month);
		if (month_value != 0) {
			// Month "03" selects MONTHS[2], "Mar", which is spliced between the year prefix and
			// the rest of the string.
			String monthname = MONTHS[month_value - 1];
			String monthFormate = monthbefor + monthname + monthafter;
			SimpleDateFormat schcurFormater = new SimpleDateFormat("yyyy-MMM-dd", Locale.ENGLISH);
			Date dateObj = null;
			String userDateFormate = "MMM-dd-yyy";
			try {
				try {
					dateObj = schcurFormater.parse(monthFormate);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				SimpleDateFormat schpostFormater = new SimpleDateFormat(userDateFormate, Locale.ENGLISH);
				// A formatted "Mar-05-yyyy" becomes "Mar, 05, yyyy" after replaceAll and then "Mar
				// 05, yyyy" after replaceFirst.
				previewDate = schpostFormater.format(dateObj).replaceAll("-", ", ").
						replaceFirst(", ",
						" ");
				Log.e("date", previewDate);

			} catch (android.net.ParseException e) {
				Log.e("error", e.getMessage());
			}

		}
		return previewDate;
	}

	// Creating POST request for the invoice PDF
	private void parseInvoiceListpdf(String url, String invoiceid_delete,
			String deleteinvid1, String clientId) {
		try {

			// The request body is a JSON object with invoice_id, method viewInvoicePDF and
			// client_id, sent as json_data next to the token.
			JSONObject invoicDelete = new JSONObject();
			invoicDelete.put("invoice_id", deleteinvid1);

			invoicDelete.put("method", "viewInvoicePDF");
			invoicDelete.put("client_id", clientId);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			// The second argument, despite its name, is sent as the token field; callers pass
			// GlobalVariables.getToken().
			nameValuePairs.add(new BasicNameValuePair("token",
					invoiceid_delete));

			nameValuePairs.add(new BasicNameValuePair("json_data",
					invoicDelete.toString()));

			// JSONClient posts the two form fields and passes the parsed reply to lviewInvoicePDF.
			JSONClient client = new JSONClient(InvoiceListActivity.this,
					nameValuePairs, "post", lviewInvoicePDF);
			client.execute(url);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Receives the PDF request reply: code "200" leads to a download of pdfUrl, and any other code
	 * shows the server's message.
	 */
	JSONListener lviewInvoicePDF = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {

			if (jsonreturn != null) {
				try {
					// The code is compared as a string, so a numeric 200 in the JSON also matches
					// through getString.
					if (jsonreturn.getString(TAG_CODE).equals("200")) {

						try {

							String url = jsonreturn
									.getString("pdfUrl");
							url.replace("\\", "");

							// Downloading and opening continue on a separate thread.
							downloadAndOpenPDF(url);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {

						try {
							// A non-200 reply shows the server's own message text.
							message = jsonreturn.getString(TAG_MESSAGE);
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
					// A missing code or other JSON error is shown as the request time-out message
					// on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								System.out.println("2");
								message = GlobalVariables.request_time_out;
								title = GlobalVariables.title;
								alertDialog();
							} catch (Exception e) {
							}
						}
					});
				}

			} else {
				// A null reply also shows the time-out message; title keeps whatever value it had
				// last.
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};

	void downloadAndOpenPDF(final String url) {
		// Network and file work run on a new thread because they may not run on the main thread.
		new Thread(new Runnable() {
			public void run() {
				File pdfFile = downloadFile(url);
				// A failed download returns without any message.
				if (pdfFile == null) {
					return;
				}
				// FileProvider turns the private file into a content URI; the authority must match
				// a provider declared in the manifest.
				Uri path = FileProvider.getUriForFile(InvoiceListActivity.this,
						"com.evronia.androidapp.provider",
						pdfFile);

				try {
					Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
					pdfIntent.setDataAndType(path, "application/pdf");
					// The grant flags let the receiving PDF viewer open the content URI.
					pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					pdfIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					startActivity(pdfIntent);
				} catch (ActivityNotFoundException e) {
					// With no app to show PDFs the alert is posted to the UI thread, since this
					// code runs on the worker thread.
					runOnUiThread(new Runnable() {
						public void run() {
							message = GlobalVariables.no_pdf_viewer;
							title = GlobalVariables.title;
							alertDialog();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Downloads the URL into a new temp file "InvoiceDoc*.pdf" in the app's external Downloads
	 * directory, using a 1 MiB buffer. Returns null if anything fails, and a partly written file
	 * is deleted.
	 */
	File downloadFile(String download_file_path) {
		File file = null;
		try {
			URL url = new URL(download_file_path);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			// A plain GET with no request body.
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			urlConnection.connect();

			// App-specific external storage; if it is unavailable the directory is null and
			// createTempFile uses the default temporary directory.
			File storageDir = context
					.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			// createTempFile adds a random part between prefix and suffix, so each download gets a
			// new file.
			file = File.createTempFile("InvoiceDoc", ".pdf",
					storageDir);

			FileOutputStream fileOutput = new FileOutputStream(file);
			InputStream inputStream = null;
			try {
				inputStream = urlConnection.getInputStream();

				// Reads in 1 MiB chunks until read returns -1 at the end of the stream.
				byte[] buffer = new byte[1024 * 1024];
				int bufferLength = 0;

				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
				}
			} finally {
				// Both streams and the connection are closed before any error reaches the outer
				// catch, which then deletes the file.
				fileOutput.close();
				if (inputStream != null) {
					inputStream.close();
				}
				urlConnection.disconnect();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is removed and null is returned.
			if (file != null) {
				file.delete();
			}
			file = null;
		}
		return file;
	}

	public void actionInvoiceAlertDialog() {

		// Asks for confirmation, then sends the status change with the current type_action for
		// deleteinvid.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				InvoiceListActivity.this);
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(GlobalVariables.delete_message);
		// YES checks the connection again at click time before sending.
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (cd.isConnectingToInternet()) {
							DeleteInvoice("https://api.billing.example/app/api/json/2.4/index.php?",
									GlobalVariables.getToken(), deleteinvid,
									type_action);
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}

					}
				});
		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// NO only closes the dialog; nothing is sent.
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	// Creating POST request and change status
	private void DeleteInvoice(String url, String invoiceid_delete,
			String deleteinvid1, String type) {

		try {

			// The status payload nests invoice_id and type under changeInvoiceStatus, e.g.
			// {"changeInvoiceStatus":{"invoice_id":"42","type":"Archived"}}.
			JSONObject deleteinvoice = new JSONObject();
			deleteinvoice.put("invoice_id", deleteinvid1);
			deleteinvoice.put("type", type);

			final JSONObject invoicDelete = new JSONObject();
			// Only this nested object is sent as json_data, next to the token.
			invoicDelete.put("changeInvoiceStatus", deleteinvoice);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair(
					"token", invoiceid_delete));
			nameValuePairs.add(new BasicNameValuePair(
					"json_data", invoicDelete.toString()));

			// The reply goes to lchangeInvoiceStatus.
			JSONClient client = new JSONClient(InvoiceListActivity.this,
					nameValuePairs, "post", lchangeInvoiceStatus);
			client.execute(url);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	JSONListener lchangeInvoiceStatus = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {

			if (jsonreturn != null) {
				try {
					// On code "200" the row is removed locally, then the list is reloaded from the
					// server.
					if (jsonreturn.getString(TAG_CODE).equals("200")) {

						try {
							// While searching the row is taken out of searchResults, otherwise out
							// of invoiceList, both at deleteinvidpos.
							if (searching) {
								searchResults.remove(deleteinvidpos);
							} else {
								invoiceList.remove(deleteinvidpos);
							}

							System.out.println("deleteinvid" + deleteinvid);

							// The reload after a status change is an unfiltered page 1 load, and
							// it runs only if no list request is in flight.
							if (loadData) {

								if (cd.isConnectingToInternet()) {
									intPage = 1;
									invoiceadapter = new InvoiceListAdapter(
											InvoiceListActivity.this,
											invoiceList);
									mListView.setAdapter(invoiceadapter);
									requestingLoadmore = false;
									new parseInvoiceListData().execute("", "", "", "", "", "");
								} else {
									message = GlobalVariables.network_error;
									title = GlobalVariables.title;
									alertDialog();
								}

							}

							// The success text depends on type_action: "Archived" gets the archive
							// message, any other value the delete message.
							if (type_action
									.equalsIgnoreCase("Archived")) {
								new AlertDialog.Builder(
										InvoiceListActivity.this)
										.setTitle(GlobalVariables.title)
										.setCancelable(false)
										.setMessage(
												GlobalVariables.archieved_successfully)
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int id) {

													}
												}).show();
							} else {
								new AlertDialog.Builder(
										InvoiceListActivity.this)
										.setTitle(GlobalVariables.title)
										.setCancelable(false)
										.setMessage(
												GlobalVariables.delete_successfully)
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int id) {
													}
												}).show();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					} else {

						try {
							// A non-200 reply shows the server's message.
							message = jsonreturn.getString(TAG_MESSAGE);
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
					// JSON errors in the reply are reported as a time-out on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								System.out.println("2");
								message = GlobalVariables.request_time_out;
								title = GlobalVariables.title;
								alertDialog();
							} catch (Exception e) {
							}
						}
					});
				}

			} else {
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};

	private void updateUI(JSONObject jsonReturn) {

		try {
			// A reply without the invoices object or its invoice array throws here and the list is
			// left unchanged.
			JSONArray invoice = jsonReturn
					.getJSONObject(TAG_INVOICELIST)
					.getJSONArray(TAG_INVOICE);
			System.out.println("requestingLoadmore "
					+ requestingLoadmore);
			// A first-page load replaces the list; a next-page load appends to it.
			if (!requestingLoadmore) {
				invoiceList.clear();
			}

			JSONObject attributes = jsonReturn.getJSONObject(TAG_INVOICELIST)
					.getJSONObject(TAG_ATTRIBUTE);

			// The page count is re-read from each reply, e.g. "3" lets scroll paging go up to page
			// 3.
			String total_pages = attributes.getString("total_pages");

			System.out.println("total_pages" + total_pages);
			total_pagesInt = Integer.parseInt(total_pages);

			// Each invoice becomes one map holding organization, number, title, date, currency,
			// outstanding, status, client id, late fee and invoice id.
			for (int i = 0; i < invoice.length(); i++) {
				JSONObject c = invoice.getJSONObject(i);

				JSONObject client = c.getJSONObject(TAG_CLIENT);
				String organization = client
						.getString(TAG_ORGANIZATION);
				String clientid = client.getString(TAG_CLIENT_ID);
				String invoiceno = c.getString(TAG_INV_NO);
				String invoicetitle = c.getString(TAG_INVOICE_TITLE);

				String date = c.getString(TAG_DATE);
				String late_fee = c.getString("late_fee");

				// Dates arrive as "yyyy-MM-dd HH:mm:ss" and are stored as "yyyy-MM-dd"; a date
				// that does not parse is stored as received.
				SimpleDateFormat schcurFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					dateObj = schcurFormater.parse(date);
				} catch (ParseException e) {
					dateObj = null;
				}
				SimpleDateFormat schpostFormater = new SimpleDateFormat(
						"yyyy-MM-dd");
				invoiceDate = dateObj != null ? schpostFormater.format(dateObj) : date;

				String currency = c.getString(TAG_CURRENCY);
				String outstanding = c.getString(TAG_OUTSTANDINF_AMOUNT);

				String invoice_status = c.getString(TAG_STATUS);

				// invoice_id is a field, so after the loop it holds the last invoice's id.
				invoice_id = c.getString(TAG_INVOICE_ID);

				HashMap<String, String> map = new HashMap<String, String>();
				map.put(TAG_ORGANIZATION, organization);
				map.put(TAG_INV_NO, invoiceno);
				map.put(TAG_INVOICE_TITLE, invoicetitle);
				map.put(TAG_DATE, invoiceDate);
				map.put(TAG_CURRENCY, currency);
				map.put(TAG_OUTSTANDINF_AMOUNT, outstanding);
				// invoice_type is optional; if it is missing the map just lacks that key.
				try {
					String invoice_type = c.getString("invoice_type");
					map.put("invoice_type", invoice_type);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				map.put(TAG_STATUS, invoice_status);
				map.put(TAG_CLIENT_ID, clientid);
				map.put("late_fee", late_fee);
				map.put(TAG_INVOICE_ID, invoice_id);

				invoiceList.add(map);
				// The adapter is notified after each row so the view follows the growing list.
				invoiceadapter.notifyDataSetChanged();
			}
			try {
				// Newest invoice first
				Collections.sort(invoiceList,
						new Comparator<HashMap<String, String>>() {
							@Override
							public int compare(
									HashMap<String, String> arg0,
									HashMap<String, String> arg1) {
								// Sorts newest first by numeric invoice id, e.g. ids 7 and 12 put
								// 12 first; a non-numeric id throws and the received order is
								// kept.
								return Integer.parseInt(arg1
										.get(TAG_INVOICE_ID))
										- Integer.parseInt(arg0
										.get(TAG_INVOICE_ID));
							}
						});

				invoiceadapter.notifyDataSetChanged();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Fetches one page of invoices; call sites pass six strings in the order search text, invoice
	 * number, status, client id, from date, to date.
	 */
	private class parseInvoiceListData extends
			AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// The no-result view is hidden at the start of each load.
			reslu_not_found.setVisibility(View.GONE);
			// Blocks other reload paths until onPostExecute sets it back.
			loadData = false;
			// Only loads that asked for it show the progress dialog, and the flag is cleared so
			// later loads show none unless they set it again.
			if (showLoader) {
				loading = ProgressDialog.show(InvoiceListActivity.this, "",
						"Please Wait...");
				loading.setIndeterminate(false);
				loading.show();
				showLoader = false;

			}
		}

		@Override
		protected String doInBackground(String... params) {
			String statusCode = "";
			try {

				JSONParserInvoiceList jParser = new JSONParserInvoiceList(
						context);
				// The request uses intPage, so callers set the page before executing.
				jsonreturn = jParser.getJSONFromUrl("https://api.billing.example/app/api/json/2.4/index.php?",
						GlobalVariables.getToken(), intPage, params[0], params[1],
						params[2], params[3], params[4], params[5]);
				System.out.println("pagenumber " + intPage);
				Log.e("jsonreturn", jsonreturn.toString());
				if (jsonreturn == null) {
					statusCode = "blank";
					return message;
				} else {
					// The code is kept as a string and returned to onPostExecute, which calls
					// updateUI only for "200".
					statusCode = jsonreturn.getString(TAG_CODE);
					// For any other code the progress dialog is closed here and the list is
					// emptied on the UI thread.
					if (!statusCode.equals("200")) {

						// Dismis Progressbar
						if (loading != null) {
							if (loading.isShowing()) {
								loading.dismiss();
							}
						}
						// View and field updates from doInBackground are posted to the UI thread,
						// the list's too, so that it never changes under the adapter.
						runOnUiThread(new Runnable() {
							// This runs on the UI thread, where the adapter reads invoiceList.
							@Override
							public void run() {
								// Clearing before notify makes the view show no rows for a failed
								// or empty result.
								invoiceList.clear();
								invoiceadapter.notifyDataSetChanged();
								try {
									message = jsonreturn
											.getString(TAG_MESSAGE);
									title = GlobalVariables.title;

									// Conditions for no record found
									if (clickedOk || clickedSearch
											|| clickedCancel || clickedDelete) {
										// After a search, filter, cancel or clear action the text
										// says no record was found; otherwise it shows the
										// empty-list text.
										invoiceList.clear();
										// Show no_record_text_view
										emptyText.setVisibility(View.VISIBLE);
										emptyText
												.setText(R.string.noRecordFound);
									} else {
										emptyText.setVisibility(View.VISIBLE);
										emptyText
												.setText(R.string.emptyListText);
									}
								} catch (Exception ex) {
									loading.dismiss();
								}
							}
						});

					}
				}
			} catch (final Exception e) {
				// Any exception, including a null reply, closes the dialog and shows the time-out
				// message.
				e.printStackTrace();
				if (loading != null) {
					if (loading.isShowing()) {
						loading.dismiss();
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception ex) {
							loading.dismiss();
						}
					}
				});
			}
			// Returns the status code, or an empty string when an exception was caught.
			return statusCode;
		}

		@Override
		protected void onPostExecute(final String statusCode) {
			// Re-opens the list for further requests and enables the adapter, whatever the result.
			loadData = true;
			invoiceadapter.isEnabled(true);
			showLoader = false;
			if (loading != null) {
				if (loading.isShowing()) {
					loading.dismiss();
				}
			}
			System.out.println(statusCode + "result");
			// Only a "200" reply is parsed into the list, and the empty text is hidden again.
			if (statusCode.equals("200")) {
				System.out.println("updateUI");
				updateUI(jsonreturn);
				emptyText.setVisibility(View.GONE);
			}

			// Snapshots of the list are taken after every load so the status listener can remove
			// rows from searchResults.
			searchResults = new ArrayList<HashMap<String, String>>(
					invoiceList);
			searchResultsInvoiceNo = new ArrayList<HashMap<String, String>>(
					invoiceList);

			invoiceadapter.notifyDataSetChanged();

			// The next-page indicator is hidden once the page has arrived.
			if (btnLoadMore != null) {
				btnLoadMore.setVisibility(View.GONE);
			}
			searchResults = new ArrayList<HashMap<String, String>>(
					invoiceList);
			searchResultsInvoiceNo = new ArrayList<HashMap<String, String>>(
					invoiceList);

			invoiceadapter.notifyDataSetChanged();
		}

	}

	/**
	 * Shows a non-cancelable alert from the title and message fields.
	 */
	private void alertDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(
				InvoiceListActivity.this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		// OK resets the four action flags so a later empty result shows the plain empty-list text.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				clickedOk = false;
				clickedSearch = false;
				clickedCancel = false;
				clickedDelete = false;
			}
		});
		alertDialog.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// showDialog calls this only the first time for each id and reuses the dialog afterwards,
		// so the starting date comes from mYear, mMonth and mDay at the first show.
		switch (id) {
			// From-date picker; its date goes to mDateSetListener.
			case DATE_DIALOG_ID: {

				DatePickerDialog dateDlg1 = new DatePickerDialog(InvoiceListActivity.this, mDateSetListener, mYear, mMonth, mDay);
				dateDlg1.setCancelable(false);
				// The negative button, labelled Clear, empties from_date instead of cancelling.
				dateDlg1.setButton(Dialog.BUTTON_NEGATIVE, "Clear",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								from_date.setText("");
							}
						});
				return dateDlg1;
			}

			case DATE_DIALOG_ID1: {

				DatePickerDialog dateDlg1 = new DatePickerDialog(InvoiceListActivity.this, mDateSetListener1, mYear, mMonth, mDay);
				dateDlg1.setCancelable(false);
				dateDlg1.setButton(Dialog.BUTTON_NEGATIVE, "Clear",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								to_date.setText("");
							}
						});

				return dateDlg1;
			}

		}
		return null;
	}

	/**
	 * Stores the picked from-date in the shared fields and writes it to from_date.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();

		}
	};
	/**
	 * Same as mDateSetListener but writes to to_date.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay1();

		}
	};

	private void updateDisplay() {

		String Month, Day;
		// monthOfYear is zero-based, so one is added and the result padded to two digits, e.g.
		// index 2 gives "03".
		if ((mMonth + 1) < 10) {
			Month = "0" + (mMonth + 1);
		} else {
			Month = "" + (mMonth + 1);
		}

		if (mDay < 10) {
			Day = "0" + mDay;
		} else {
			Day = "" + mDay;
		}
		// The field gets "yyyy-MM-dd", e.g. month index 2 and day 7 end in "-03-07"; this text is
		// sent as the from-date filter.
		from_date.setText(new StringBuilder()

				.append(mYear).append("-").append(Month).append("-")
				.append(Day));
	}

	private void updateDisplay1() {

		String Month, Day;
		// Same padding as updateDisplay, for the to-date field.
		if ((mMonth + 1) < 10) {
			Month = "0" + (mMonth + 1);
		} else {
			Month = "" + (mMonth + 1);
		}

		if (mDay < 10) {
			Day = "0" + mDay;
		} else {
			Day = "" + mDay;
		}
		to_date.setText(new StringBuilder()

				.append(mYear).append("-").append(Month).append("-")
				.append(Day));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens the create screen with a "Select Client" placeholder and an empty client id.
			case R.id.fabCreateInvoice: {
				Intent intent = new Intent(context, CreateInvoiceActivity.class);
				intent.putExtra("client_name",
						"Select Client");
				intent.putExtra("activity", "create_invoice");
				intent.putExtra("client_id", "");
				intent.putExtra("comeFrom", "InvoiceListActivity");
				startActivity(intent);
				overridePendingTransition(0, R.anim.exit_slide_right);
				// This activity finishes after starting the create screen.
				finish();

			}
			break;

			// Clears the search box and reloads the unfiltered first page.
			case R.id.del:
				try {
					// clickedDelete makes an empty result show the no-record text.
					clickedDelete = true;
					emptyText.setVisibility(View.GONE);

					hideSoftKey();
					search_area.setVisibility(View.GONE);
					btnLoadMore.setVisibility(View.GONE);
					reslu_not_found.setVisibility(View.GONE);

					if (loadData) {
						if (cd.isConnectingToInternet()) {
							showLoader = true;
							intPage = 1;
							searching = false;
							searchBox.setText("");
							del.setVisibility(View.GONE);
							requestingLoadmore = false;

							invoiceadapter = new InvoiceListAdapter(
									InvoiceListActivity.this, invoiceList);
							mListView.setAdapter(invoiceadapter);
							new parseInvoiceListData().execute("", "", "", "", "", "");
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Sends the search box text as the first filter value and reloads from page 1.
			case R.id.go:

				try {
					clickedOk = true;
					searching = true;
					btnLoadMore.setVisibility(View.GONE);
					hideSoftKey();
					// The search text is lower-cased before it is sent.
					String searchString11 = searchBox.getText().toString().toLowerCase();

					del.setVisibility(View.VISIBLE);
					// Empty text only shows the clear button; no request is made.
					if ((searchString11.length() > 0)) {
						if (loadData) {
							if (cd.isConnectingToInternet()) {
								showLoader = true;
								intPage = 1;
								requestingLoadmore = false;
								invoiceadapter = new InvoiceListAdapter(
										InvoiceListActivity.this, invoiceList);
								mListView.setAdapter(invoiceadapter);
								// Only the first of the six values is set; the filter values stay
								// empty.
								new parseInvoiceListData().execute(searchString11, "", "", "", "", "");
							} else {
								message = GlobalVariables.network_error;
								title = GlobalVariables.title;
								alertDialog();
							}
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();

				}
				break;
			// Collects the filter form and reloads page 1 with invoice number, status, client id,
			// from date and to date.
			case R.id.search_filter:
				try {
					clickedSearch = true;
					searching = true;
					btnLoadMore.setVisibility(View.GONE);
					hideSoftKey();
					String invNo = inv_number.getText().toString()
							.toLowerCase();
					String invOrderNo = inv_order_no.getText().toString();
					String invOrderNo1 = "";
					// The inv_order_no field holds a status; "All Status" is sent as an empty
					// value, i.e. no status filter.
					if (invOrderNo.equalsIgnoreCase("All Status")) {
						invOrderNo1 = "";
					} else {
						invOrderNo1 = invOrderNo;
					}
					String invToDate = to_date.getText().toString();
					String invFromDate = from_date.getText().toString();
					del.setVisibility(View.VISIBLE);
					if (loadData) {
						if (cd.isConnectingToInternet()) {
							showLoader = true;
							intPage = 1;
							requestingLoadmore = false;
							invoiceadapter = new InvoiceListAdapter(
									InvoiceListActivity.this, invoiceList);
							mListView.setAdapter(invoiceadapter);
							// The first value, the free-text search, is left empty when filtering.
							new parseInvoiceListData().execute("", invNo, invOrderNo1, ivnClientId, invFromDate,
									invToDate);
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}

					}
				} catch (Exception ex) {
					ex.printStackTrace();

				}
				break;

			// Hides the filter form and toggles the search box.
			case R.id.search_slider: {
				lin_filter.setVisibility(View.GONE);
				search_areaVisibleFlag = !search_areaVisibleFlag;
				System.out.println("search_areaVisibleFlag"
						+ search_areaVisibleFlag);
				if (search_areaVisibleFlag) {
					search_area.setVisibility(View.VISIBLE);
				} else {
					search_area.setVisibility(View.GONE);
				}
				break;
			}
			// Clears the filter form and chosen client, then reloads the unfiltered first page.
			case R.id.cancel: {
				try {
					clickedCancel = true;
					emptyText.setVisibility(View.GONE);
					hideSoftKey();
					// Empties invoice number, status, client and both date fields.
					clearAllValue();
					// client id when user search from from filter,
					// clear on cancel click.
					ivnClientId = "";

					lin_filter.setVisibility(View.GONE);
					btnLoadMore.setVisibility(View.GONE);
					reslu_not_found.setVisibility(View.GONE);

					if (loadData) {

						if (cd.isConnectingToInternet()) {
							showLoader = true;
							intPage = 1;
							searching = false;
							searchBox.setText("");
							del.setVisibility(View.GONE);
							requestingLoadmore = false;
							invoiceadapter = new InvoiceListAdapter(
									InvoiceListActivity.this, invoiceList);
							mListView.setAdapter(invoiceadapter);
							new parseInvoiceListData().execute("", "", "", "", "", "");
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}

					}
				} catch (Exception ex) {
					ex.printStackTrace();

				}
				break;
			}
			// Each date field opens its picker seeded with today, on the first show only.
			case R.id.from_date: {
				getCurrentDateandTime();
				showDialog(DATE_DIALOG_ID);

				break;
			}
			case R.id.to_date: {
				getCurrentDateandTime();
				showDialog(DATE_DIALOG_ID1);
				break;
			}

			// Loads the client list, fetched once and then cached, and shows it for picking.
			case R.id.client: {
				if (cd.isConnectingToInternet()) {
					new parseClientListData().execute();
				} else {
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}
			}

			break;
			// Shows the statuses from SlidingMenuList sorted alphabetically; the picked one is
			// written to inv_order_no.
			case R.id.order_no: {

				// Sorting available status
				SlidingMenuList slidingMenuList = new SlidingMenuList();
				final String[] status;
				status = slidingMenuList.getStatus();
				// Arrays.sort reorders the returned array in place, and the click handler indexes
				// that same sorted array.
				Arrays.sort(status);
				final ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(
						context, R.layout.simplelist_center_text, status);
				new AlertDialog.Builder(context).setAdapter(adapter_status,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								inv_order_no.setText(status[which]);
							}
						}).show();

			}
		}
	}

	/**
	 * Fetches all clients once and shows them in a picker dialog that fills the client filter.
	 */
	private class parseClientListData extends
			AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			// The progress dialog is shown even when the cached list is used.
			loading = ProgressDialog.show(InvoiceListActivity.this, "",
					"Please Wait...");
			loading.setIndeterminate(false);
			loading.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String abc = "";
			try {
				// After the first successful fetch the network call is skipped.
				if (!client_web_service_called) {
					JSONParseClientListing jParser = new JSONParseClientListing(
							context);
					jsonreturn = jParser.getJSONFromUrl("https://api.billing.example/app/api/json/2.4/index.php?",
							GlobalVariables.getToken());
					Log.e("jsonreturn", jsonreturn.toString());

					if (jsonreturn == null) {
						abc = "blank";
						return message;
					} else {
						String s = jsonreturn.getString("code");
						if (s.equalsIgnoreCase("200")) {
							// The flag is set before the rows are read; a failure later in the
							// loop resets it in the catch below.
							client_web_service_called = true;
							JSONArray client = jsonreturn.getJSONObject(
									"clients").getJSONArray(
									"client");
							// Each successful fetch replaces the cached client list.
							clientModelArrayList = new ArrayList<ClientModel>();

							for (int i = 0; i < client.length(); i++) {
								JSONObject client_obj = client.getJSONObject(i);
								ClientModel clientModel = new ClientModel();
								clientModel.setClient_id(client_obj
										.getString("client_id"));
								clientModel.setFkClientUserCompanyID(client_obj
										.getString("fkClientUserCompanyID"));
								clientModel.setName(client_obj
										.getString("name"));
								clientModel.setOrganization(client_obj
										.getString("organization"));
								clientModel.setAddress(client_obj
										.getString("address"));
								clientModel.setEmail(client_obj
										.getString("email"));
								clientModel.setCurrency(client_obj
										.getString("currency"));
								clientModel.setCurrency_id(client_obj
										.getString("currency_id"));
								clientModel.setOutstanding(client_obj
										.getString("outstanding"));
								clientModel.setCredit_amount(client_obj
										.getString("credit_amount"));
								clientModel.setCountry(client_obj
										.getString("country"));
								clientModel.setCreated_by(client_obj
										.getString("created_by"));
								clientModelArrayList.add(clientModel);

							}
						}// end 200
					}// end else blank

				}
			} catch (Exception e) {
				// Any failure, including a null reply, resets the cache flag so the next click
				// fetches again.
				loading.dismiss();
				client_web_service_called = false;
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception ex) {
							loading.dismiss();
						}
					}
				});

			}
			return abc;
		}

		@Override
		protected void onPostExecute(String abc) {
			loading.dismiss();
			// With no list loaded yet no dialog is shown.
			if (clientModelArrayList == null) {
				return;
			}
			ClientAdapter clientAdapter = new ClientAdapter(
					InvoiceListActivity.this.context, clientModelArrayList);
			new AlertDialog.Builder(InvoiceListActivity.this.context).setAdapter(clientAdapter,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, final int which) {
							// The field shows the organization while ivnClientId keeps the id sent
							// in the filter.
							inv_client.setText(clientModelArrayList.get(which).getOrganization());
							// set client id for sending in url.
							ivnClientId = clientModelArrayList.get(which).getClient_id();
						}
					}).show();

		}
	}

	public void getCurrentDateandTime() {

		// Sets the shared picker fields to today's year, zero-based month and day.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

	}

	public void hideSoftKey() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// With no focused view getCurrentFocus returns null; the exception is caught and the
			// keyboard stays as it is.
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void clearAllValue() {

		// The text box for the client is cleared here, while ivnClientId is reset by the cancel
		// handler.
		inv_number.setText("");
		inv_order_no.setText("");
		inv_client.setText("");
		from_date.setText("");
		to_date.setText("");

	}

	@Override
	public void onBackPressed() {
		// Back opens Utils.ExitDialog with SplashActivity and does not call the default back
		// handling.
		Utils.ExitDialog(InvoiceListActivity.this, SplashActivity.class);
	}

	/**
	 * Shows the per-invoice popup menu anchored at the row's icon and handles its choices.
	 */
	public void showFilterPopup(final String deleteinvid, int position,
								LinearLayout lliconmenu) {

		// The id and position are kept in fields because the menu choices and later tasks and
		// listeners read them.
		this.deleteinvid = deleteinvid;
		deleteinvidpos = position;

		if (!(invoiceList.get(deleteinvidpos).get(TAG_STATUS)
				.equalsIgnoreCase("Paid")) && !(invoiceList.get(deleteinvidpos).get(TAG_OUTSTANDINF_AMOUNT)
				.equalsIgnoreCase("0.00"))) {

		}

		// Gravity.RIGHT aligns the popup to the anchor's right edge.
		popup = new PopupMenu(InvoiceListActivity.this, lliconmenu,
				Gravity.RIGHT);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.edit_invoice, popup.getMenu());

		// The edit_invoice menu must have at least five items, since index 4 is restyled here.
		item = popup.getMenu().getItem(positionOfMenuItem);

		SpannableString s = new SpannableString("Delete");
		s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
		item.setTitle(s);

		// Item 0 is treated as the offline payment entry and restyled by status.
		item = popup.getMenu().getItem(0);

		SpannableString s2 = new SpannableString("Offline Payment");

		// Paid invoices get a greyed-out, disabled offline payment entry
		if (invoiceList.get(deleteinvidpos).get(TAG_STATUS)
				.equalsIgnoreCase("Paid")) {
			// A Paid invoice gets a light grey title and a disabled entry; other statuses get
			// black text.
			s2.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0,
					s2.length(), 0);
			item.setTitle(s2);
			item = popup.getMenu().getItem(0).setEnabled(false);
		} else {
			s2.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					s2.length(), 0);
			item.setTitle(s2);
		}

		// Every branch reads row data at deleteinvidpos, so the list must not have shifted since
		// the popup opened.
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.delete:
						type_action = "Cancel";
						actionInvoiceAlertDialog();

						return true;

					case R.id.editInvoice:
						if (cd.isConnectingToInternet()) {
							new parseInvoicePreviewData().execute();

						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();

						}
						return true;

					case R.id.exportPdf:

						if (cd.isConnectingToInternet()) {
							parseInvoiceListpdf(
									"https://api.billing.example/app/api/json/2.4/index.php?",
									GlobalVariables.getToken(),
									invoiceList.get(deleteinvidpos).get(
											TAG_INVOICE_ID),
									invoiceList.get(deleteinvidpos).get(
											TAG_CLIENT_ID));
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}

						return true;

					// Archiving from the popup is sent without confirmation, unlike delete.
					case R.id.markAsArchive:
						type_action = "Archived";

						if (cd.isConnectingToInternet()) {
							DeleteInvoice("https://api.billing.example/app/api/json/2.4/index.php?",
									GlobalVariables.getToken(), deleteinvid,
									type_action);
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}
						return true;

					// For a Paid invoice only message and title are set and false is returned.
					case R.id.offLinePayment:
						if (invoiceList.get(deleteinvidpos).get(TAG_STATUS)
								.equalsIgnoreCase("Paid")) {
							message = GlobalVariables.no_outstanding_amount;
							title = GlobalVariables.title;
							return false;
						} else {
							Intent next = new Intent(InvoiceListActivity.this, OfflinePayment.class);
							next.putExtra("invoice_id", deleteinvid);
							// Unlike the custom dialog, this path also forwards the row's late
							// fee.
							next.putExtra("late_fee", invoiceList.get(deleteinvidpos).get("late_fee"));
							next.putExtra("invDate", invoiceList.get(deleteinvidpos).get(TAG_DATE));
							next.putExtra("invCurrency", invoiceList.get(deleteinvidpos).get(TAG_CURRENCY));
							next.putExtra("invoice_no",
									invoiceList.get(deleteinvidpos).get(
											TAG_INV_NO));

							startActivity(next);

							return true;
						}

					default:
						return false;
				}
			}
		});
		popup.show();
	}

	/**
	 * Shows the same actions as a titled list dialog; the choice is matched by its label text.
	 */
	public void chooseActionAlertDialog2(final String deleteinvid,
										 int position, LinearLayout liAlterWiewLayout) {
		this.deleteinvid = deleteinvid;
		deleteinvidpos = position;

		// The labels come from string resources, and each click compares the chosen label,
		// ignoring case, with those resources.
		final String[] names = new String[]{
				InvoiceListActivity.this
						.getString(R.string.offline_payment),
				InvoiceListActivity.this.getString(R.string.masrkArchieve),
				InvoiceListActivity.this.getString(R.string.edit_invoices),
				InvoiceListActivity.this.getString(R.string.export_pdf),
				InvoiceListActivity.this.getString(R.string.delete)};

		AlertDialog.Builder builder = new AlertDialog.Builder(
				InvoiceListActivity.this);
		Boolean flag = false;

		// flag is true when the invoice is Paid or its outstanding text is exactly "0.00"; it is
		// passed to CustomListView.
		if (invoiceList.get(deleteinvidpos).get(TAG_STATUS)
				.equalsIgnoreCase("Paid")
				|| invoiceList.get(deleteinvidpos)
				.get(TAG_OUTSTANDINF_AMOUNT)
				.equalsIgnoreCase("0.00")) {
			flag = true;
		}

		CustomListView adapter = new CustomListView(
				InvoiceListActivity.this, names, flag);

		// The dialog title is the invoice's organization.
		builder.setTitle(invoiceList.get(deleteinvidpos).get(TAG_ORGANIZATION))

				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// names[which] picks the label in the order of the array above.
						String nameNet = names[which];

						if (nameNet
								.equalsIgnoreCase(InvoiceListActivity.this
										.getString(R.string.edit_invoices))) {
							if (cd.isConnectingToInternet()) {
								new parseInvoicePreviewData().execute();

							} else {
								message = GlobalVariables.network_error;
								title = GlobalVariables.title;
								alertDialog();

							}
						} else {
							if (nameNet
									.equalsIgnoreCase(InvoiceListActivity.this
											.getString(R.string.offline_payment))) {
								if (invoiceList.get(deleteinvidpos)
										.get(TAG_STATUS)
										.equalsIgnoreCase("Paid")) {
									message = GlobalVariables.no_outstanding_amount;
									title = GlobalVariables.title;
								} else {
									Intent next = new Intent(InvoiceListActivity.this,
											OfflinePayment.class);
									next.putExtra("invoice_id",
											deleteinvid);
									next.putExtra("late_fee", invoiceList.get(deleteinvidpos).get("late_fee"));
									next.putExtra("invDate", invoiceList.get(deleteinvidpos).get(TAG_DATE));
									next.putExtra("invCurrency", invoiceList.get(deleteinvidpos).get(TAG_CURRENCY));
									next.putExtra("invoice_no",
											invoiceList.get(deleteinvidpos)
													.get(TAG_INV_NO));

									startActivity(next);
								}
							} else {
								if (nameNet
										.equalsIgnoreCase(InvoiceListActivity.this
												.getString(R.string.masrkArchieve))) {
									type_action = "Archived";
									if (cd.isConnectingToInternet()) {
										DeleteInvoice(
												"https://api.billing.example/app/api/json/2.4/index.php?",
												GlobalVariables.getToken(),
												deleteinvid, type_action);
									} else {
										message = GlobalVariables.network_error;
										title = GlobalVariables.title;
										alertDialog();

									}
								} else {
									if (nameNet
											.equalsIgnoreCase(InvoiceListActivity.this
													.getString(R.string.export_pdf))) {
										if (cd.isConnectingToInternet()) {
											parseInvoiceListpdf(
													"https://api.billing.example/app/api/json/2.4/index.php?",
													GlobalVariables.getToken(),
													invoiceList.get(
															deleteinvidpos)
															.get(TAG_INVOICE_ID),
													invoiceList.get(
															deleteinvidpos)
															.get(TAG_CLIENT_ID));
										} else {
											message = GlobalVariables.network_error;
											title = GlobalVariables.title;
											alertDialog();

										}
									} else {
										if (nameNet
												.equalsIgnoreCase(InvoiceListActivity.this
														.getString(R.string.delete))) {
											type_action = "Cancel";
											actionInvoiceAlertDialog();
										}
									}
								}
							}
						}
					}

				});

		AlertDialog dialog2 = builder.create();
		dialog2.show();

	}

	/**
	 * Loads one invoice in full, recomputes its item totals and opens the edit screen with the
	 * results.
	 */
	private class parseInvoicePreviewData extends
			AsyncTask<Void, Void, String> {

		/**
		 * Set only after a "200" reply has been read as far as the taxes; onPostExecute opens the
		 * edit screen only when it is true.
		 */
		private boolean loaded = false;

		@Override
		protected void onPreExecute() {
			loading = ProgressDialog.show(InvoiceListActivity.this, "",
					"Please Wait...");
			loading.setIndeterminate(false);
			loading.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			try {

				JSONParserPreviewInvoice jParser = new JSONParserPreviewInvoice(
						context);
				// The invoice fetched is the one in the deleteinvid field.
				jsonreturn = jParser.getJSONFromUrl("https://api.billing.example/app/api/json/2.4/index.php?",
						GlobalVariables.getToken(), deleteinvid);
				Log.e("invoice preview", jsonreturn.toString());

				try {
					String streturn = jsonreturn.getString("code");
					// Only a "200" reply is read; any other code leaves loaded false.
					if (streturn.equalsIgnoreCase("200")) {
						Log.e("test", "test preview");
						JSONObject jobject = jsonreturn.getJSONObject("invoice");
						invoicetitle = jobject.getString("invoice_title");
						invoice_no = jobject.getString("number");
						// IsPartialPayment is optional; when missing, the field keeps its previous
						// value.
						try {
							IsPartialPayment = jobject
									.getString("IsPartialPayment");
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						invoice_po_no = jobject.getString("po_number");
						// The invoice, due and schedule dates go through formatDate, so a
						// malformed date throws to the catch below.
						date = formatDate(jobject.getString("date"));

						due_date = formatDate(jobject.getString("invoice_due_date"));

						InvoiceWiseDiscountType = jobject
								.getString("InvoiceWiseDiscountType");
						InvoiceWiseDiscountValue = jobject
								.getString("InvoiceWiseDiscountValue");

						invoice_notes = jobject.getString(TAG_NOTES);

						invoice_terms = jobject.getString("terms");
						sch_date = formatDate(jobject
								.getString("invoice_schedule_date"));

						netBalence = jobject
								.getString(TAG_NET_BALENCE);
						outstanding_amount = jobject.getString("outstanding");

						currency_symbol = jobject.getString("currency");
						total_discount = jobject.getString("total_discount");
						total_tax = jobject.getString("total_tax");
						late_fee_id = jobject.getString("late_fee_id");
						invoice_status = jobject.getString("invoice_status");
						// Grouping commas are removed before parsing, e.g. "1,250.00" becomes
						// "1250.00".
						netBalence = netBalence.replaceAll(",", "");
						totalPaidAmount = jobject.getString("total_paid");
						String doubleTotalPaidAmount = totalPaidAmount.replaceAll(",",
								"");
						latefeesString = jobject.getString("late_fee");
						latefeesString = latefeesString.replaceAll(",", "");

						try {

							// The shared payment method list is emptied and refilled with one
							// CheckItem per method, its id set to the array element's text.
							ConstantList.newpaymentgatewaylist.clear();
							JSONArray paymethodArray = jobject.getJSONArray("payment_method");
							for (int i = 0; i < paymethodArray.length(); i++) {
								CheckItem ci = new CheckItem();
								ci.setId(paymethodArray.get(i).toString());
								ConstantList.newpaymentgatewaylist.add(ci);
								System.out.println("add value" + paymethodArray.get(i).toString());
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// Balance is net balance minus total paid, e.g. 1250.00 - 250.00 = 1000.0;
						// the paid amount is also stored as a float in InvoicePreviewActivity.
						doubleNetBalence = Double.parseDouble(netBalence);
						InvoicePreviewActivity.doublePaidAmount = Float
								.parseFloat(doubleTotalPaidAmount);
						doubleBalence = doubleNetBalence
								- InvoicePreviewActivity.doublePaidAmount;
						balence = Double.toString(doubleBalence);

						// The client object gives the client id, name and address, which are
						// forwarded to the edit screen.
						JSONObject client = jobject.getJSONObject(TAG_CLIENT);
						clientId = client.getString(TAG_CLIENT_ID);
						clientname = client.getString(TAG_CLIENT_NAME);
						clientAddress = client.getString("address");
						Log.e("client name", clientname);
						JSONArray jArray_items = jobject
								.getJSONObject(TAG_ITEMS).getJSONArray(
										TAG_ITEM);

						try {

							// The shared item lists and the subtotal are reset before they are
							// refilled from this reply.
							ConstantList.newitemlist.clear();

							arrayList_invoiceItem.clear();
							invoiceItems.clear();
							subTotal = 0;

							if (jArray_items != null && jArray_items.length() > 0) {
								for (int i = 0; i < jArray_items.length(); i++) {
									JSONObject jobject_items = jArray_items
											.getJSONObject(i);

									itemId = jobject_items.getString("item_id");

									itemName = jobject_items
											.getString("name");
									itemType = jobject_items
											.getString("type");
									description = jobject_items
											.getString("description");
									quantity = jobject_items
											.getString("quantity");

									discount = jobject_items
											.getString("discount");

									discount_type = jobject_items
											.getString("discount_type");

									discount = discount.replaceAll(",", "");

									// A discount that does not parse counts as 0, a unit cost as
									// 0, and a quantity as 1.
									itemDiscount = 0.0;
									try {
										itemDiscount = Double.parseDouble(discount);
									} catch (Exception ex) {
									}

									unitCost = jobject_items
											.getString("unit_cost");
									unitCost = unitCost.replaceAll(",", "");
									intUnitCost = 0.0;
									try {
										intUnitCost = Double.parseDouble(unitCost);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									intqQuantity = 1;
									try {
										intqQuantity = Double.parseDouble(quantity.replaceAll(",", ""));
									} catch (Exception ex) {
										ex.printStackTrace();
									}

									// "Percent" takes that share of cost times quantity; any other
									// type subtracts the discount as an amount. With unit cost 50,
									// quantity 3 and discount 10: 150 - 15 = 135, or 150 - 10 =
									// 140.
									if (discount_type.equals("Percent")) {
										totalAmount = (intUnitCost * intqQuantity)
												- (intUnitCost * intqQuantity * itemDiscount)
												/ 100;
									} else {
										totalAmount = (intUnitCost * intqQuantity)
												- itemDiscount;

									}

									// The subtotal adds each item's amount after discount and
									// before taxes.
									subTotal = subTotal + totalAmount;

									amount = Double.toString(totalAmount);

									// Calculate amount after taxes
									float amount_tax1 = 0.0f, amount_tax2 = 0.0f, tax1 = 0f, tax2 = 0f;

									try {
										System.out.println("tax1_percent" + jobject_items.getString("tax1_percent"));
										String tax1_value_percent = jobject_items.getString("tax1_percent");
										tax1_value_percent = tax1_value_percent.replaceAll(",", "");
										// A percent string becomes a fraction, e.g. "18" gives
										// 0.18; one that does not parse leaves the tax at 0.
										tax1 = Float.parseFloat(tax1_value_percent) / 100;
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									try {
										System.out.println("tax2_percent" + jobject_items.getString("tax2_percent").replaceAll(",", ""));
										String tax2_value_percent = jobject_items.getString("tax2_percent");
										tax2_value_percent = tax2_value_percent.replaceAll(",", "");
										tax2 = Float.parseFloat(tax2_value_percent) / 100;
										System.out.println("tax2" + tax2);
									} catch (Exception ex) {
										ex.printStackTrace();
									}

									// The first tax applies to the discounted amount, e.g. 135 ×
									// 0.18 = 24.3.
									amount_tax1 = (float) (totalAmount * tax1);

									// An empty tax2_type means no second tax; "Normal" taxes the
									// discounted amount, any other type the amount plus the first
									// tax. At 5%, 135 gives 6.75 normal or (135 + 24.3) × 0.05 =
									// 7.965 compound.
									if (jobject_items.getString(
											"tax2_type").equalsIgnoreCase("")) {
										amount_tax2 = 0;
									} else {
										if (jobject_items.getString(
												"tax2_type")
												.equalsIgnoreCase("Normal")) {
											amount_tax2 = (float) (totalAmount * tax2);
										} else {
											// compound tax: applied on amount plus first tax
											amount_tax2 = (float) ((totalAmount + amount_tax1) * tax2);
										}

									}

									// The total after taxes, e.g. 135 + 24.3 + 6.75 = 166.05, is
									// stored as the item's SubTotal.
									float amout_after_taxes = (float) ((totalAmount + amount_tax1) + amount_tax2);

									discountType = discount_type;
									// optString yields an empty string for a missing key instead
									// of throwing.
									taxOnePercent = jobject_items.optString("tax1_percent");
									taxTwoPercent = jobject_items.optString("tax2_percent");
									taxTwoType = jobject_items.optString("tax2_type");
									Log.e("amount", amount + "");
									/* adding values to prefill */
									invoiceItemEntry = new InvoiceItemEntry();
									invoiceItemEntry.setItemId(itemId);
									invoiceItemEntry.setItemName(itemName);
									invoiceItemEntry.setType(itemType);

									invoiceItemEntry.setClientName(clientname);
									invoiceItemEntry.setDescription(description);
									invoiceItemEntry.setAmount(amount);
									invoiceItemEntry.setDiscount(discount);
									invoiceItemEntry.setDiscountType(discountType);
									invoiceItemEntry.setUnitCost(unitCost);

									invoiceItemEntry.setQuantitiy(quantity);
									invoiceItemEntry.setTaxOnePercent(taxOnePercent);
									invoiceItemEntry.setTaxTwoPercent(taxTwoPercent);
									invoiceItemEntry.setTaxTwoType(taxTwoType);
									arrayList_invoiceItem.add(invoiceItemEntry);
									// Each setter has its own try, so a missing key leaves only
									// that one field unset.
									try {
										InvoiceItem item_invoice = new InvoiceItem();
										try {

											item_invoice.setProName(itemName);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											item_invoice.setProType(itemType);
										} catch (Exception ex) {
											ex.printStackTrace();
										}

										try {
											item_invoice.setProDescription(description);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											item_invoice.setProQuantity(intqQuantity
													+ "");
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											item_invoice.setProMultiSum(amount + "");
										} catch (Exception ex) {
											ex.printStackTrace();
										}

										try {
											item_invoice.setProUnitCost(unitCost);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										try {

											item_invoice.setSubTotal(amout_after_taxes
													+ "");
										} catch (Exception ex) {
											ex.printStackTrace();
										}

										try {
											item_invoice.setProDiscountType(jobject_items
													.getString("discount_type"));
										} catch (Exception ex) {
											ex.printStackTrace();
										}

										try {
											item_invoice.setProDiscount(jobject_items
													.getString("discount"));
										} catch (Exception ex) {
											ex.printStackTrace();
										}

										try {

											item_invoice.setProTAX1Type(jobject_items
													.getString("tax1_type"));
										} catch (Exception ex) {
											ex.printStackTrace();
										}

										try {
											item_invoice.setProTAX2Type(jobject_items
													.getString("tax2_type"));
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											item_invoice.setProTAX1Name(jobject_items
													.getString("tax1_name"));
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											item_invoice.setProTAX2Name(jobject_items
													.getString("tax2_name"));
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											item_invoice.setProTAX1Value(jobject_items
													.getString("tax1_percent"));
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											item_invoice.setProTAX2Value(jobject_items
													.getString("tax2_percent"));
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										invoiceItems.add(item_invoice);
										// Kept in the constant list for editing
										ConstantList.newitemlist.add(item_invoice);
										Log.e("constant  list size",
												ConstantList.newitemlist.size() + "");

									} catch (Exception ex) {
										Log.e("invpice listing", ex.getMessage());
									}

								}
								// subTotalAmount is updated only when the invoice has at least one
								// item.
								subTotalAmount = Double.toString(subTotal);
								Log.d("arrayList_invoiceItem", arrayList_invoiceItem
										+ "");

							}
						} catch (Exception ex) {
							Log.d("exception", ex.getMessage());
						}

						// charges
						JSONArray jArray_charges = jobject.getJSONObject(
								TAG_ADDITIONAL_CHARGES).getJSONArray(
								TAG_CHARGE);
						// A missing additional_charges or taxes object throws to the catch below
						// before this point, which leaves loaded false.
						try {
							arrayList_charge.clear();
							if (jArray_charges != null
									&& jArray_charges.length() > 0) {
								for (int i = 0; i < jArray_charges.length(); i++) {
									JSONObject jobject_charges = jArray_charges
											.getJSONObject(i);
									chargeAmount = jobject_charges
											.getString("amount");
									chargeType = jobject_charges
											.getString("type");
									chargeName = jobject_charges
											.getString("name");

									// Charge amounts have commas removed before parsing, like
									// the item amounts above. Each amount is added to the running
									// total sent as additionalCharge.
									additionalChargPerItem = Double
											.parseDouble(chargeAmount.replaceAll(",", ""));
									// Each charge amount is added to the running total that
									// becomes additionalCharge.
									totalAdditionalCharge = totalAdditionalCharge
											+ additionalChargPerItem;

									chargeEntry = new ChargeEntry();
									chargeEntry.setAmount(chargeAmount);
									chargeEntry.setType(chargeType);
									chargeEntry.setName(chargeName);
									arrayList_charge.add(chargeEntry);
								}
								additionalCharge = Double
										.toString(totalAdditionalCharge);
								Log.d("arrayList_charge", arrayList_charge + "");
							}
						} catch (Exception e) {
							Log.e("e.getmessage", e.getMessage() + "");
						}

						// taxes
						JSONArray json_tax = jobject.getJSONObject("taxes")
								.getJSONArray("tax");
						try {
							arrayList_tax.clear();
							if (json_tax != null && json_tax.length() > 0) {
								for (int i = 0; i < json_tax.length(); i++) {
									JSONObject jobject_charges = json_tax
											.getJSONObject(i);
									chargeAmount = jobject_charges
											.getString("amount");
									chargeType = jobject_charges
											.getString("type");
									chargeName = jobject_charges
											.getString("name");

									// Tax amounts are parsed the same way; an amount that does not
									// parse throws and ends the loop, keeping the entries already
									// added.
									additionalChargPerItem = Double
											.parseDouble(chargeAmount.replaceAll(",", ""));

									chargeEntry = new ChargeEntry();
									chargeEntry.setAmount(chargeAmount);
									chargeEntry.setType(chargeType);
									chargeEntry.setName(chargeName);
									arrayList_tax.add(chargeEntry);
								}
								Log.d("arrayList_tax", arrayList_tax + "");
							}
						} catch (Exception e) {
							Log.e("e.getmessage", e.getMessage() + "");
						}

						// Reaching this line means the whole reply was read and the edit screen
						// may open.
						loaded = true;
					} else {
						// A non-200 reply also empties the static item list.
						arrayList_invoiceItem.clear();

						// On a non-200 code the item list is left empty and onPostExecute does
						// not open the edit screen.
						return message;
					}
				} catch (Exception e) {
					// A parsing error closes the progress dialog and shows the reply's message on
					// the UI thread; if that message is missing as well, only the dialog is
					// closed.
					Log.e("error message", e.getMessage());
					loading.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								new AlertDialog.Builder(InvoiceListActivity.this).setTitle(GlobalVariables.title).setCancelable(false)
										.setMessage(jsonreturn.getString("message"))
										.setPositiveButton("Ok",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int id) {
													}
												}).show();
							} catch (Exception ex) {
								loading.dismiss();
							}
						}
					});
				}

			} catch (Exception e) {
				// A null reply or a failed request ends here and shows the time-out message.
				loading.dismiss();
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception ex) {
							loading.dismiss();
						}
					}
				});
			}
			return message;
		}

		/**
		 * Starts EditInvoiceActivity only when the invoice loaded successfully. Only the first
		 * two additional charges and the first two taxes are forwarded as extras; any further
		 * entries are dropped here.
		 */
		@Override
		protected void onPostExecute(String xml) {
			loading.dismiss();
			// An unsuccessful load only closes the progress dialog.
			if (!loaded) {
				return;
			}
			Intent next = new Intent(context,
					EditInvoiceActivity.class);

			// Extras numbered 1 and 2 carry list entries 0 and 1.
			if (arrayList_charge.size() > 0) {
				next.putExtra("add_chrg1_amount",
						arrayList_charge.get(0).getAmount());
				next.putExtra("add_chrg1_type", arrayList_charge.get(0)
						.getType());
				next.putExtra("add_chrg1_name", arrayList_charge.get(0)
						.getName());
				if (arrayList_charge.size() > 1) {
					next.putExtra("add_chrg2_amount", arrayList_charge.get(1)
							.getAmount());
					next.putExtra("add_chrg2_type", arrayList_charge.get(1)
							.getType());
					next.putExtra("add_chrg2_name", arrayList_charge.get(1)
							.getName());
				}
			}

			if (arrayList_tax.size() > 0) {
				next.putExtra("tax1_amount", arrayList_tax.get(0)
						.getAmount());
				next.putExtra("tax1_type",
						arrayList_tax.get(0).getType());
				next.putExtra("tax1_name",
						arrayList_tax.get(0).getName());
				if (arrayList_tax.size() > 1) {
					next.putExtra("tax2_amount",
							arrayList_tax.get(1).getAmount());
					next.putExtra("tax2_type",
							arrayList_tax.get(1).getType());
					next.putExtra("tax2_name",
							arrayList_tax.get(1).getName());
				}
			}

			// The invoice-wide discount is forwarded as received, not recomputed.
			next.putExtra("iw_discount_amount", InvoiceWiseDiscountValue);
			next.putExtra("iw_discount_type", InvoiceWiseDiscountType);
			next.putExtra("invoice_title", invoicetitle);
			next.putExtra("due_date", due_date);
			next.putExtra("inv_date", date);
			next.putExtra("invoice_terms", invoice_terms);
			next.putExtra("IsPartialPayment", IsPartialPayment);
			next.putExtra("invoice_notes", invoice_notes);
			next.putExtra("invoice_status", invoice_status);
			// The balance extra carries the reply's outstanding amount, not the computed balence.
			next.putExtra("balance", outstanding_amount);
			// The pre-tax sum of item amounts computed above; it keeps its previous value when the
			// invoice had no items.
			next.putExtra("sub_total", subTotalAmount);
			next.putExtra("invoice_number", invoice_no);

			next.putExtra("po_number", invoice_po_no + "");
			next.putExtra("sch_date", sch_date + "");

			next.putExtra("client_name", clientname + "");
			next.putExtra("currency", currency_symbol + "");
			next.putExtra("client_id", clientId + "");
			next.putExtra("client_address", clientAddress + "");
			next.putExtra("late_fee_id", late_fee_id + "");
			next.putExtra("activity",
					"edit_invoice");
			// The edit screen gets the invoice id from the deleteinvid field.
			next.putExtra("invoiceid", deleteinvid);
			startActivity(next);

			// A 0 enter animation with exit_slide_right replaces the default transition into the
			// edit screen.
			overridePendingTransition(0, R.anim.exit_slide_right);

		}
	}

}
