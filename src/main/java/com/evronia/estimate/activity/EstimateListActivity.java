/*
 * Shows a paged list of estimates loaded from a JSON web service, with keyword search, a filter
 * panel (number, status, client, date range), pull-to-refresh and per-row actions: convert to
 * invoice, email, edit, export PDF and delete. Every list load goes through parseEstimateListData,
 * whose six string arguments are keyword, number, status, client id, from date and to date; a
 * response with code 200 goes to updateUI, which refills invoiceList, the same map list the
 * adapter shows. Row actions first store the chosen estimate id and position in deleteinvid and
 * deleteinvidpos, then fire a JSONClient request whose JSONListener field handles the reply.
 * Convert and edit both run parseEstimatePreviewData, which loads the full estimate into fields
 * and item lists and then opens an editor screen with them as extras. The flags loadData,
 * showLoader, requestingLoadmore and searching are shared by all these paths and decide whether a
 * load may start, whether a spinner shows and how rows are merged.
 */
package com.evronia.estimate.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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
import com.evronia.common.adepter.CustomListView;
import com.evronia.common.adepter.MenuListAdapter;
import com.evronia.common.adepter.SlidingMenuList;
import com.evronia.entry.ChargeEntry;
import com.evronia.entry.InvoiceItem;
import com.evronia.entry.InvoiceItemEntry;
import com.evronia.estimate.adepter.EstimatesListAdapter;
import com.evronia.invoice.activity.EditInvoiceActivity;
import com.evronia.login.activity.LoginActivity;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;
import com.webservice.parser.JSONParseClientListing;
import com.webservice.parser.JSONParserEstimateList;
import com.webservice.parser.JSONParserPreviewEstimate;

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

public class EstimateListActivity extends BaseActivityMenuExpended implements
		View.OnClickListener {

	/**
	 * JSON keys read from the service replies, also used as keys of each row map; several pairs
	 * share a value (TAG_ID and TAG_INV_NO are both "number", TAG_STATUS and TAG_PREVIEW_STATUS
	 * both "estimate_status"), so either name reads the same field.
	 */
	public static final String TAG_ADDITIONAL_CHARGES = "additional_charges";
	private static final String TAG_ATTRIBUTE = "@attributes";
	public static final String TAG_CHARGE = "charge";
	public static final String TAG_CLIENT = "client";
	public static final String TAG_CLIENT_ID = "client_id";
	public static final String TAG_CLIENT_NAME = "organization";
	public static final String TAG_CODE = "code";
	public static final String TAG_CURRENCY = "currency";
	public static final String TAG_CURRENCY_SYMBOL = "currency";
	public static final String TAG_DATE = "date";
	public static final String TAG_DUE_DATE = "invoice_due_date";
	public static final String TAG_ID = "number";
	private static final String TAG_INVOICE = "estimate";
	private static final String TAG_INVOICELIST = "estimates";
	public static final String TAG_INVOICE_ID = "estimate_id";
	public static final String TAG_INVOICE_PO_NO = "po_number";
	private static final String TAG_INVOICE_TITLE = "estimate_title";
	public static final String TAG_INV_NO = "number";
	public static final String TAG_ITEM = "item";
	public static final String TAG_ITEMS = "items";
	public static final String TAG_LATE_FEE_ID = "late_fee_id";
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_NET_BALANCE = "net_balance";
	public static final String TAG_NET_BALENCE = "net_balance";
	public static final String TAG_NOTES = "notes";
	public static final String TAG_ORGANIZATION = "organization";
	public static final String TAG_OUTSTANDINF_AMOUNT = "outstanding";
	public static final String TAG_OUTSTANDING = "outstanding";
	public static final String TAG_PREVIEW_STATUS = "estimate_status";
	public static final String TAG_SCH_DATE = "estimate_schedule";
	public static final String TAG_STATUS = "estimate_status";
	public static final String TAG_TERMS = "terms";
	public static final String TAG_TOTAL_DISCOUNT = "total_discount";
	public static final String TAG_TOTAL_PAID_AMOUNT = "total_paid";
	public static final String TAG_TOTAL_TAX = "total_tax";
	private static final String TAG_VALIDCODE = "code";
	public static final Object TAG_COUNTRY = null;
	public static final Object TAG_EMAIL = null;
	public static final Object TAG_NAME = null;

	/**
	 * Progress dialog assigned anew by each background task's onPreExecute; onPostExecute and the
	 * error paths dismiss whichever dialog it holds at that moment.
	 */
	private ProgressDialog loading;

	ImageView plus_top;

	/**
	 * Text shown by alertDialog(), which takes no arguments; callers set message (and usually
	 * title) right before calling it.
	 */
	private String message = "";

	private String title = "";

	/**
	 * Main-thread handler used by onResume to defer the list load by 20 ms.
	 */
	private Handler hand = new Handler();

	/**
	 * Static currency of the estimate last loaded by parseEstimatePreviewData; passed on as the
	 * "currency" extra.
	 */
	public static String currency_symbol = "";

	String invoiceDate;

	Date dateObj = null;

	/**
	 * Rows shown by the list, one map per estimate keyed by the TAG_ constants; each adapter here
	 * is built on this same instance, so updateUI clears and refills it in place and then
	 * notifies.
	 */
	final ArrayList<HashMap<String, String>> invoiceList = new ArrayList<HashMap<String, String>>();

	// Array List of invoiceList search
	private ArrayList<HashMap<String, String>> searchlist = new ArrayList<HashMap<String, String>>();

	/**
	 * Copies of invoiceList taken after each load; PDF export and delete index searchResults
	 * instead of invoiceList while searching is true.
	 */
	ArrayList<HashMap<String, String>> searchResults;
	ArrayList<HashMap<String, String>> searchResultsInvoiceClient;
	ArrayList<HashMap<String, String>> searchResultsInvoiceCurrency;
	ArrayList<HashMap<String, String>> searchResultsInvoiceFromDate;
	ArrayList<HashMap<String, String>> searchResultsInvoiceNo;
	ArrayList<HashMap<String, String>> searchResultsInvoiceOrderNo;
	ArrayList<HashMap<String, String>> searchResultsInvoiceTitle;
	ArrayList<HashMap<String, String>> searchResultsInvoiceToDate;

	/**
	 * Set once the client list has loaded with code 200, so later taps on the client field reuse
	 * clientModelArrayList without a new request; the error path resets it so the next tap
	 * retries.
	 */
	public Boolean client_web_service_called = false;

	MenuListAdapter adapter_menu;

	Context context;

	JSONObject jsonreturn;

	JSONObject invoices;

	LayoutInflater inflater;

	private RecyclerView mListView;
	private LinearLayoutManager mLayoutManager;

	SlidingMenu slidingMenuLeft;

	SwipeRefreshLayout swipeLayout;

	JSONObject jobject;
	JSONObject jsonreturndelete;

	EstimatesListAdapter invoiceadapter;


	private RelativeLayout reslu_not_found;

	Button search_filter, cancel;

	ImageView from_date_picker, to_date_picker;

	private ImageView go, del, filter;

	ImageButton search_slider, ivFilter;

	private ImageView btnSlide;

	private TextView emptyText;

	private Dialog dialog;

	private RelativeLayout header, search_area, header_menu;

	private Boolean doubleBackToExitPressedOnce = false;

	private Boolean showLoader = false;

	EditText inv_number, inv_client, inv_order_no, from_date, to_date, searchBox;

	private ConnectionDetector cd;

	LinearLayout lin_filter;

	FloatingActionButton floatingActionButton;

	Button btnLoadMore;

	TextView menu_Companyname, menu_UserName;

	String code;

	/**
	 * currenyArray holds "All Currency" followed by the login currency codes, built in onCreate.
	 */
	String[] currenyArray, clientArray, totalClientArray;

	ArrayList<ClientModel> clientModelArrayList;

	JSONObject attributes = null;

	Boolean search_areaVisibleFlag = false;

	/**
	 * When true, updateUI appends the new page to invoiceList instead of clearing it first; every
	 * reload path in this class sets it false before loading.
	 */
	Boolean requestingLoadmore = false;

	/**
	 * Page number sent with each list request; each fresh load resets it to 1.
	 */
	int intPage = 1;

	/**
	 * Page count read from the "total_pages" attribute of the last list reply.
	 */
	int total_pagesInt = 1;

	private String invoicetitle = "";

	private String clientname = "";

	private String clientId = "";

	private String clientAddress = "";

	private String invoice_no = "";

	private String invoice_po_no = "";

	private String date = "";

	private String due_date = "";

	private String totalPaidAmount = "";

	private String sch_date = "";

	private String EstimateWiseDiscountValue = "";

	private String EstimateWiseDiscountType = "";

	private String latefeesString = "";

	private String late_fee_id;

	private String outstanding_amount;

	private String itemId = "";

	private String itemName = "";

	private String itemType = "";

	private String quantity = "";

	private String unitCost = "";

	private String taxOneType = "";

	private String taxOneName = "";

	private String taxOnePercent = "";

	private String amount = "";

	private String subTotalAmount = "";

	private String taxTwoType = "";

	private String taxTwoName = "";

	private String taxTwoPercent = "";

	private String type = "";

	private String discount = "";

	private String discountType = "";

	private String discount_type;

	private String description = "";

	private String additionalCharge = "";

	private String chargeAmount = "";

	private String chargeType = "";

	private String chargeName = "";

	private String netBalence = "";
	
	private String total_discount,total_tax,invoice_status;

	private String balence = "";

	/**
	 * Sum of the item net amounts (after item discounts, before tax) of the estimate being
	 * previewed; zeroed before each item parse.
	 */
	double subTotal = 0;

	double totalAmount;

	/**
	 * Running sum of additional charge amounts, formatted into additionalCharge.
	 */
	double totalAdditionalCharge = 0;

	double doubleNetBalence = 0;

	double doubleBalence = 0;

	double intUnitCost;

	double intqQuantity;

	double itemDiscount;

	double additionalChargPerItem;

	String invoice_notes, invoice_terms;

	String action_taken = "";

	ChargeEntry chargeEntry;

	/**
	 * Public static list of item entries, cleared and refilled by each successful preview parse.
	 */
	public static ArrayList<InvoiceItemEntry> arrayList_invoiceItem;

	InvoiceItemEntry invoiceItemEntry;

	ArrayList<ChargeEntry> arrayList_charge;

	/**
	 * Gate against overlapping list loads: parseEstimateListData sets it false before running and
	 * true when done, and each reload path checks it before starting a new load.
	 */
	Boolean loadData = true;

	/**
	 * True after a keyword search through the go button; decides whether row actions index
	 * searchResults or invoiceList.
	 */
	boolean searching = false;

	/**
	 * Client id picked in the client dialog, sent as the fourth list argument; cancel clears it.
	 */
	String ivnClientId = "";

	ArrayList<InvoiceItem> invoiceItems;

	/**
	 * Once any of these is true, a non-200 list reply clears the rows and shows the "no record
	 * found" text instead of the general empty-list text.
	 */
	private Boolean clickedOk = false;

	private Boolean clickedSearch = false;

	private Boolean clickedCancel = false;

	private Boolean clickedDelete = false;

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
	        // API 23 and up uses a different status bar colour resource than API 21–22; below 21
	        // the bar is left alone, and the try keeps a styling failure from stopping the rest of
	        // setup.
	        if (Build.VERSION.SDK_INT >= 23) {
	            // Do something for M and up version
	            Window window = getWindow();
	            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
	        } else if (Build.VERSION.SDK_INT >= 21) {
	            // Do something for lollipop and above versions but not M
	            Window window = getWindow();
	            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
	        } 
	    } catch(Exception ex) {
	    	ex.printStackTrace();
	    }
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.activity_invoice_list);

		inflater = LayoutInflater.from(this);
		context = this;
		cd = new ConnectionDetector(getApplicationContext());

		invoiceItems = new ArrayList<InvoiceItem>();

		arrayList_invoiceItem = new ArrayList<InvoiceItemEntry>();

		arrayList_charge = new ArrayList<ChargeEntry>();

		titleName.setText("Estimates");

		go = (ImageView) findViewById(R.id.go);

		del = (ImageView) findViewById(R.id.del);

		filter = (ImageView) findViewById(R.id.filter);

		search_slider = (ImageButton) findViewById(R.id.search_slider);

		ivFilter = (ImageButton) findViewById(R.id.ivFilter);

		// Built in code and kept hidden and disabled; other handlers here only set it GONE again.
		btnLoadMore = new Button(this);
		btnLoadMore.setText("Loading...");
		btnLoadMore.setVisibility(Button.GONE);
		btnLoadMore.setEnabled(false);

		reslu_not_found = (RelativeLayout) findViewById(R.id.reslu_not_found);

		inv_number = (EditText) findViewById(R.id.inv_number);

		header = (RelativeLayout) findViewById(R.id.header);

		search_area = (RelativeLayout) findViewById(R.id.search_area);

		cancel = (Button) findViewById(R.id.cancel);

		search_filter = (Button) findViewById(R.id.search_filter);

		lin_filter = (LinearLayout) findViewById(R.id.lin_filter);

		searchBox = (EditText) findViewById(R.id.search);
		
		emptyText = (TextView) findViewById(R.id.emptyText);

		inv_number.setHint(getResources().getString(R.string.filter_est_no));

		inv_client = (EditText) findViewById(R.id.client);

		inv_order_no = (EditText) findViewById(R.id.order_no);

		from_date = (EditText) findViewById(R.id.from_date);

		from_date_picker = (ImageView) findViewById(R.id.from_date_picker);

		to_date = (EditText) findViewById(R.id.to_date);

		to_date_picker = (ImageView) findViewById(R.id.to_date_picker);

		floatingActionButton = (FloatingActionButton) findViewById(R.id.fabCreateInvoice);

		// Makes the first list load show the progress dialog; parseEstimateListData clears the
		// flag after showing it.
		showLoader = true;

		floatingActionButton.setOnClickListener(this);

		search_slider.setOnClickListener(this);
		cancel.setOnClickListener(this);
		go.setOnClickListener(this);
		del.setOnClickListener(this);
		search_filter.setOnClickListener(this);
		inv_client.setOnClickListener(this);
		inv_order_no.setOnClickListener(this);

		from_date.setOnClickListener(this);
		to_date.setOnClickListener(this);

		mListView = (RecyclerView ) findViewById(R.id.invoice_list);
		mListView.setHasFixedSize(true);

		mLayoutManager = new LinearLayoutManager(this);
		mListView.setLayoutManager(mLayoutManager);

		// The adapter reads invoiceList directly, so every later change to that list must be
		// followed by notifyDataSetChanged.
		invoiceadapter = new EstimatesListAdapter(context, invoiceList);


		mListView.setAdapter(invoiceadapter);
		invoiceadapter.notifyDataSetChanged();




		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		// Builds currenyArray as "All Currency" plus each login currency code, e.g. codes {"USD",
		// "EUR"} give a three-element array; if the code array is null, Arrays.asList throws and
		// the catch leaves currenyArray unset.
		try {
			final String all_currency[] = { "All Currency" };
			String invoiceCurrenyCodes[] = LoginActivity.invoiceCurrencyCodeSplit;
			List<String> list = new ArrayList<String>(
					Arrays.asList(all_currency));
			list.addAll(Arrays.asList(invoiceCurrenyCodes));
			currenyArray = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				currenyArray[i] = list.get(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Pull-to-refresh disables row input, waits 500 ms, then reloads page 1 with every filter
		// empty and the search box cleared, provided no load is running and the device is online.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				invoiceadapter.isEnabled(false);
				mListView.postDelayed(new Runnable() {
					public void run() {
						try {
							if (loadData) {
								if (cd.isConnectingToInternet()) {
									showLoader = true;
									intPage = 1;
									searching=false;
									searchBox.setText("");
									del.setVisibility(View.GONE);
									requestingLoadmore = false;
									invoiceadapter = new EstimatesListAdapter(context,invoiceList);
									mListView.setAdapter(invoiceadapter);
									// Six empty strings mean no keyword and no filters, so the
									// service returns the full list.
									new parseEstimateListData().execute("","","","","","");
								} else {
									message = GlobalVariables.network_error;
									title = GlobalVariables.title;
									alertDialog();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs whether the load started, was skipped or threw, so the refresh
						// spinner always stops.
						swipeLayout.setRefreshing(false);
					}
				}, 500);
			}
		});

		// The filter panel and the keyword search area are shown one at a time; opening the filter
		// hides the search area.
		ivFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKey();
				lin_filter.setVisibility(View.VISIBLE);
				search_area.setVisibility(View.GONE);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the load gate and re-enables rows each time the screen comes back, so the
		// deferred reload below can start.
		loadData = true;
		invoiceadapter.isEnabled(true);



		// Deferred reload of page 1 with no filters; it checks connectivity and loadData again
		// when it runs, 20 ms later on the main thread.
		Runnable r = new Runnable() {
			public void run() {
				if (cd.isConnectingToInternet()) {
					intPage = 1;
					requestingLoadmore = false;
					if (loadData) {
						invoiceadapter = new EstimatesListAdapter(context,invoiceList);
						mListView.setAdapter(invoiceadapter);
						new parseEstimateListData().execute("","","","","","");
					}
				} else {
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}
			}
		};

		hand.postDelayed(r, 20);
	}

	/**
	 * Turns a server date string beginning "yyyy-MM-dd" into "MMM dd, yyyy"; for month 03, day 07
	 * and year Y, "Y-03-07" becomes "Y-Mar-07", is parsed with "yyyy-MMM-dd", formatted as
	 * "Mar-07-Y", and the two replacements give "Mar, 07, Y" and then "Mar 07, Y". A month of 00
	 * returns an empty string.
	 */
	private String formatDate(String date) {
		String monthName = "";
		String previewDate = "";
		String monthFormate = "";
		final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
				"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		// The input needs at least seven characters with a numeric month at positions 5–6;
		// otherwise substring or parseInt throws to the caller.
		String month = date.substring(5, 7);
		Log.e("month", month);
		String monthbefor = date.substring(0, 5);
		String monthafter = date.substring(7);
		int month_value = Integer.parseInt(month);
		if (month_value != 0) {
			monthName = MONTHS[(month_value - 1)];
			monthFormate = monthbefor + monthName + monthafter;
			SimpleDateFormat schcurFormater = new SimpleDateFormat("yyyy-MMM-dd", Locale.ENGLISH);
			try {
				Date dateObj = null;
				// Three y letters still print the full year, since SimpleDateFormat only shortens
				// the year for exactly two letters.
				String userDateFormate = "MMM-dd-yyy";
				try {
					dateObj = schcurFormater.parse(monthFormate);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				SimpleDateFormat schpostFormater = new SimpleDateFormat(
						userDateFormate, Locale.ENGLISH);
				previewDate = schpostFormater.format(dateObj);
				previewDate = previewDate.replaceAll("-", ", ");
				previewDate = previewDate.replaceFirst(", ", " ");
				Log.e("date", previewDate);
			} catch (org.apache.http.ParseException e1) {
				Log.e("error", e1.getMessage());
			}
		}
		return previewDate;
	}

	// class to parse the estimate list
	private class parseEstimateListData extends
			AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// Hides the no-result view and closes the load gate before the request starts.
			reslu_not_found.setVisibility(View.GONE);
			loadData = false;
			// The spinner appears only when a caller set showLoader; clearing it afterwards makes
			// later loads silent unless a caller sets it again.
			if (showLoader) {
				loading = ProgressDialog
						.show(EstimateListActivity.this, "", "Please Wait...");
				loading.setIndeterminate(false);
				loading.show();
				showLoader = false;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String status = "";
			try {
				JSONParserEstimateList jParser = new JSONParserEstimateList(
						context);
				jsonreturn = jParser.getJSONFromUrl(
						"https://api.billing.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), intPage,params[0] ,params[1] ,params[2] ,params[3] ,params[4] ,params[5]);
				System.out.println("pagenumber "+intPage);
				Log.e("jsonreturn", jsonreturn.toString());

				if (jsonreturn == null) {
					status = "blank";
					return message;
				}
				// The reply's "code" is returned as the task result, so onPostExecute updates rows
				// only for "200".
				status = jsonreturn.getString("code");
				if (!status.equals("200")) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					// doInBackground runs off the main thread, so the empty-state views are
					// changed through runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								message = jsonreturn.getString("message");
								title = GlobalVariables.title;
								// After any search, filter, cancel or clear, a non-200 reply
								// empties the rows and shows "no record found"; before any of them
								// it shows the general empty-list text.
								if (clickedOk || clickedSearch
										|| clickedCancel || clickedDelete) {
									invoiceList.clear();
									emptyText.setVisibility(View.VISIBLE);
									emptyText.setText(R.string.noRecordFound);
								} else {
									emptyText.setVisibility(View.VISIBLE);
									emptyText.setText(R.string.emptyListText_estimate);

								}
							} catch (Exception e) {
								loading.dismiss();
							}
						}
					});
				}
			} catch (Exception e1) {
				// Any network or parsing failure dismisses the spinner and shows the time-out
				// message; the task then returns "" so no rows are updated.
				e1.printStackTrace();
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception e) {
							loading.dismiss();
						}
					}
				});
			}
			return status;
		}
		@Override
		protected void onPostExecute(String result) {
			// Reopens the load gate and row input whatever the result.
			loadData = true;
			invoiceadapter.isEnabled(true);
			showLoader = false;
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			System.out.println(result + "result");
			// Only a "200" result rebuilds the rows and hides the empty text.
			if (result.equals("200")) {
				System.out.println("UIpate");
				updateUI(jsonreturn);
				emptyText.setVisibility(View.GONE);
			}
			// Snapshots of the fresh rows, so row actions taken while searching index the same
			// rows the user sees.
			searchResults = new ArrayList<HashMap<String, String>>(invoiceList);
			searchResultsInvoiceNo = new ArrayList<HashMap<String, String>>(invoiceList);
			invoiceadapter.notifyDataSetChanged();

			if (btnLoadMore != null)
				btnLoadMore.setVisibility(View.GONE);
			
			searchResults = new ArrayList<HashMap<String, String>>(invoiceList);
			// for estimate #
			searchResultsInvoiceNo = new ArrayList<HashMap<String, String>>(invoiceList);
			invoiceadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Asks the service for a PDF of one estimate: the "viewPDF" method with estimate and client id
	 * goes as json_data next to the token, and lviewPDF handles the reply.
	 */
	private void parseEstimateListpdf(String url, String TokenId,
			String invoiceId, String clientId) {
		try {
			JSONObject invoicDelete = new JSONObject();
			invoicDelete.put("estimate_id", invoiceId);
			invoicDelete.put("method", "viewPDF");
			invoicDelete.put("client_id", clientId);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", TokenId));
			nameValuePairs.add(new BasicNameValuePair("json_data",
					invoicDelete.toString()));

			JSONClient client = new JSONClient(this, nameValuePairs, "post",
					lviewPDF);
			client.execute(url);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * On code 200 takes "pdfUrl" from the reply and downloads and opens it; another code shows the
	 * server's message, a null reply or unreadable reply shows the time-out message.
	 */
	JSONListener lviewPDF = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			if (jsonFromNet != null) {
				try {
					if (jsonFromNet.getString("code").equals("200")) {
						try {
							String pdfUrl = jsonFromNet.getString("pdfUrl");
							pdfUrl.replace("\\", "");
							downloadAndOpenPDF(pdfUrl);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							message = jsonFromNet.getString("message");
							title = GlobalVariables.title;
							alertDialog();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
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

	/**
	 * Downloads on a new thread because network I/O may not run on the main thread; dialogs are
	 * posted back with runOnUiThread.
	 */
	void downloadAndOpenPDF(final String pdfUrl) {
		new Thread(new Runnable() {
			public void run() {
				File pdfFile = downloadFile(pdfUrl);
				if (pdfFile == null) {
					runOnUiThread(new Runnable() {
						public void run() {
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();
						}
					});
					return;
				}
				Uri path = Uri.fromFile(pdfFile);
				try {
					Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
					pdfIntent.setDataAndType(path, "application/pdf");
					pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(pdfIntent);
				} catch (ActivityNotFoundException e) {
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
	 * Downloads the URL with a GET into "Estimate.pdf" at the external storage root, overwriting
	 * the last download, and returns that file, or null after any exception so the caller shows
	 * the time-out message.
	 */
	File downloadFile(String dwnload_file_path) {
		File file = null;
		HttpURLConnection urlConnection = null;
		FileOutputStream fileOutput = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(dwnload_file_path);
			urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			urlConnection.connect();
			File SDCardRoot = Environment.getExternalStorageDirectory();
			file = new File(SDCardRoot, "Estimate.pdf");
			fileOutput = new FileOutputStream(file);
			inputStream = urlConnection.getInputStream();
			// Copies in chunks of up to 1 MiB; read returns -1 at the end of the stream, which
			// ends the loop.
			byte[] buffer = new byte[1024 * 1024];
			int bufferLength = 0;
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
			}
			fileOutput.close();

		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			// The finally block closes both streams and disconnects even when the copy throws part
			// way.
			Utils.closeQuietly(fileOutput);
			Utils.closeQuietly(inputStream);
			if (urlConnection != null) urlConnection.disconnect();
		}
		return file;
	}

	/**
	 * method to create an alert dialog for deleting an estimate
	 */
	public void actionInvoiceAlertDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				EstimateListActivity.this);
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(GlobalVariables.delete_message_e);
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (cd.isConnectingToInternet()) {
							DeleteEstimate("https://api.billing.example/app/api/json/2.4/index.php?",
									GlobalVariables.getToken(), deleteinvid);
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
						dialog.cancel();
					}
				});
		alertDialog.show(); // Showing Alert Message
	}

	// method to delete an estimate
	private void DeleteEstimate(String url, String TokenId, String invoiceId) {
		try {
			JSONObject getInvoiceObject = new JSONObject();
			getInvoiceObject.put("method", "deleteEstimate");

			getInvoiceObject.put("estimate_id", invoiceId);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", TokenId));
			nameValuePairs.add(new BasicNameValuePair("json_data",
					getInvoiceObject.toString()));
			JSONClient client = new JSONClient(this, nameValuePairs, "post",
					ldeleteEstimate);
			client.execute(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * On code 200 removes the row at deleteinvidpos from the list the user was viewing, reloads
	 * page 1 when no load is running and the device is online, and shows a success dialog; other
	 * codes show the server's message.
	 */
	JSONListener ldeleteEstimate = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			if (jsonFromNet != null) {
				try {
					if (jsonFromNet.getString("code").equals("200")) {
						try {
							
							if(searching){
								searchResults.remove(deleteinvidpos);
							}else{
								invoiceList.remove(deleteinvidpos);
							}
							System.out.println("deleteinvid"+deleteinvid);
							// The reload has requestingLoadmore false, so updateUI clears and
							// refills invoiceList from the server rather than keeping the local
							// removal.
							if(loadData){
								if (cd.isConnectingToInternet()) {
									invoiceadapter = new EstimatesListAdapter(context,
											invoiceList);
									mListView.setAdapter(invoiceadapter);
									requestingLoadmore = false;
									new parseEstimateListData().execute("","","","","","");
								} else {
									message = GlobalVariables.network_error;
									title = GlobalVariables.title;
									alertDialog();
								}
							}
							
							// Not cancellable, so the user must press Ok; Ok only closes it.
							AlertDialog.Builder popupMessageSuccessfully = new AlertDialog.Builder(
									EstimateListActivity.this);
							popupMessageSuccessfully
									.setTitle(GlobalVariables.title)
									.setCancelable(false)
									.setMessage(
											GlobalVariables.delete_successfully)
									.setPositiveButton(
											"Ok",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int id) {
												}
											}).show();

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							message = jsonFromNet.getString("message");
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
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

	/**
	 * method to update UI
	 * 
	 * @param jsonFromNet
	 */
	private void updateUI(JSONObject jsonFromNet) {
		try {
			JSONArray invoice = jsonFromNet.getJSONObject("estimates")
					.getJSONArray("estimate");
			System.out.println("requestingLoadmore "+requestingLoadmore);
			if (!requestingLoadmore) {
				invoiceList.clear();
			}
			JSONObject attributes = jsonFromNet.getJSONObject("estimates").getJSONObject("@attributes");
			String total_pages = attributes.getString("total_pages");
			System.out.println("total_pages"+total_pages);
			total_pagesInt = Integer.parseInt(total_pages);
			for (int i = 0; i < invoice.length(); i++) {
				JSONObject c = invoice.getJSONObject(i);
				JSONObject client = c.getJSONObject(TAG_CLIENT);
				String client_name = client.getString("organization");
				String client_id = client.getString("client_id");
				String invoice_no = c.getString(TAG_INV_NO);

				// Keeps only the date part, e.g. "Y-03-07 10:15:00" becomes "Y-03-07"; dateObj and
				// invoiceDate are fields reused for every row.
				String date = c.getString(TAG_DATE);
				SimpleDateFormat schcurFormater = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// This catch takes only the HTTP library's ParseException; a
				// java.text.ParseException from a date in another pattern goes to the outer catch,
				// so rows after that estimate are not added.
				try {
					dateObj = schcurFormater.parse(date);
				} catch (org.apache.http.ParseException e) {
				}
				SimpleDateFormat schpostFormater = new SimpleDateFormat(
						"yyyy-MM-dd");
				invoiceDate = schpostFormater.format(dateObj);

				String currency = c.getString(TAG_CURRENCY);
				String outstanding_amount = c.getString(TAG_NET_BALANCE);
				String invoice_status = c.getString(TAG_PREVIEW_STATUS);
				 // Assigns the invoice_id field, so after the loop it holds the id of the last
				 // estimate parsed.
				 invoice_id = c.getString(TAG_INVOICE_ID);

				HashMap<String, String> map = new HashMap<String, String>();

			    map.put(TAG_CLIENT_NAME, client_name);
				map.put(TAG_INV_NO, invoice_no);
				// The title is stored as an empty string for every row.
				map.put(TAG_INVOICE_TITLE, "");
				map.put(TAG_DATE, invoiceDate);
				map.put(TAG_CURRENCY, currency);
				map.put(TAG_OUTSTANDINF_AMOUNT, outstanding_amount);
				map.put(TAG_PREVIEW_STATUS, invoice_status);
				map.put(TAG_CLIENT_ID, client_id);
				map.put(TAG_INVOICE_ID, invoice_id);

				invoiceList.add(map);
			}

			// Sorts by numeric estimate id, descending: comparing ids 12 and 30 returns 30 − 12 =
			// 18, so 30 comes first; a non-numeric id throws NumberFormatException, caught below,
			// and the notify call is skipped.
			try {
				// newest estimates first
				Collections.sort(invoiceList,
						new Comparator<HashMap<String, String>>() {
							public int compare(HashMap<String, String> arg0,
											   HashMap<String, String> arg1) {
								return (Integer.parseInt(arg1
										.get(EstimateListActivity.TAG_INVOICE_ID)))
										- (Integer.parseInt(arg0
										.get(EstimateListActivity.TAG_INVOICE_ID)));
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
	 * Loads the client list on first use and shows it as a picker; choosing a client fills the
	 * client field and ivnClientId, which the filter search sends.
	 */
	private class parseClientListData extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			loading = ProgressDialog.show(EstimateListActivity.this, "",
					"Please Wait...");
			loading.setIndeterminate(false);
			loading.show();

		}

		@Override
		protected String doInBackground(Void... params) {
			String status = "";
			try {
				// Once a load has succeeded the request is skipped and onPostExecute shows the
				// cached list again.
				if (!client_web_service_called) {
					JSONParseClientListing jParser = new JSONParseClientListing(
							context);
					jsonreturn = jParser.getJSONFromUrl(
							"https://api.billing.example/app/api/json/2.4/index.php?",
							GlobalVariables.getToken());
					Log.e("jsonreturn", jsonreturn.toString());

					if (jsonreturn == null) {
						status = "blank";
						return message;
					}

					// Only a "200" reply fills clientModelArrayList; other codes leave it as it
					// was.
					if (jsonreturn.getString("code").equalsIgnoreCase("200")) {
						client_web_service_called = true;
						JSONArray JOSN_Array_Client = jsonreturn.getJSONObject(
								"clients").getJSONArray("client");
						clientArray = new String[JOSN_Array_Client.length()];
						clientModelArrayList = new ArrayList<ClientModel>();
						for (int i = 0; i < JOSN_Array_Client.length(); i++) {
							JSONObject client = JOSN_Array_Client
									.getJSONObject(i);
							ClientModel clientModel = new ClientModel();

							clientModel.setClient_id(client
									.getString(TAG_CLIENT_ID));
							clientModel.setFkClientUserCompanyID(client
									.getString("fkClientUserCompanyID"));
							clientModel.setName(client.getString("name"));
							clientModel.setOrganization(client.getString("organization"));
							clientModel.setAddress(client.getString("address"));
							clientModel.setEmail(client.getString("email"));
							clientModel.setCurrency(client.getString("currency"));
							clientModel.setCurrency_id(client.getString("currency_id"));
							clientModel.setOutstanding(client.getString(TAG_OUTSTANDING));
							clientModel.setCredit_amount(client.getString("credit_amount"));
							clientModel.setCountry(client.getString("country"));
							clientModel.setCreated_by(client.getString("created_by"));
							clientModelArrayList.add(clientModel);
						}
					}
				}
			} catch (Exception e) {
				// Resets the loaded flag so the next tap on the client field retries the request.
				loading.dismiss();
				client_web_service_called = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception e) {
							loading.dismiss();
						}
					}
				});
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.dismiss();
			// No picker appears until a client list has loaded at least once.
			if (clientModelArrayList == null) {
				return;
			}
			ClientAdapter lAdepter = new ClientAdapter(EstimateListActivity.this.context,clientModelArrayList);
			AlertDialog.Builder adb = new AlertDialog.Builder(EstimateListActivity.this.context);

			// The adapter is built on clientModelArrayList, so which indexes the same list.
			adb.setAdapter(lAdepter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					inv_client.setText(clientModelArrayList.get(which).getOrganization());
					ivnClientId = clientModelArrayList.get(which).getClient_id();
				}
			});
			adb.show();
		}
	}

	/**
	 * method to create an alert dialog
	 */
	private void alertDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(
				EstimateListActivity.this).create();
		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Dialog ids for showDialog: 0 is the from-date picker, 1 the to-date picker.
	 */
	static final int DATE_DIALOG_ID = 0;

	static final int DATE_DIALOG_ID1 = 1;

	/**
	 * Year, month and day shared by both pickers; getCurrentDateandTime seeds them with today
	 * before each picker opens, and each date listener overwrites them with the chosen date.
	 */
	private int mYear;

	private int mMonth;

	private int mDay;

	/**
	 * showDialog calls this only the first time an id is shown and reuses the dialog after that,
	 * so the year, month and day passed here set only the initial picker value.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			DatePickerDialog dateDlg = new DatePickerDialog(
					EstimateListActivity.this, mDateSetListener, mYear, mMonth,
					mDay);
			dateDlg.setCancelable(false);
			// The negative button is relabelled "Clear" and empties the from-date field, which
			// removes that bound from the next filter search.
			dateDlg.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Clear",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss(); // Just dismiss the dialog
							from_date.setText("");
						}
					});
			return dateDlg;
		case DATE_DIALOG_ID1:
			DatePickerDialog dateDlg1 = new DatePickerDialog(
					EstimateListActivity.this, mDateSetListener1, mYear,
					mMonth, mDay);
			dateDlg1.setCancelable(false);
			dateDlg1.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Clear",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss(); // Just dismiss the dialog
							to_date.setText("");

						}
					});
			return dateDlg1;

		}
		return null;
	}

	/**
	 * Stores the chosen from date in the shared fields and writes it to the field as yyyy-MM-dd.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();

		}
	};

	/**
	 * Same as the from-date listener, but writes to the to-date field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay1();

		}
	};

	// updates the date in the TextView
	private void updateDisplay() {
		String Month, Day;
		if (mMonth + 1 < 10) {
			Month = "0" + (mMonth + 1);
		} else {
			Month = "" + (mMonth + 1);
		}
		if (mDay < 10) {
			Day = "0" + mDay;
		} else {
			Day = "" + mDay;
		}

		from_date.setText(new StringBuilder().append(mYear).append("-")
				.append(Month).append("-").append(Day));
	}

	// updates the date in the TextView
	private void updateDisplay1() {
		String Month, Day;
		if (mMonth + 1 < 10) {
			Month = "0" + (mMonth + 1);
		} else {
			Month = "" + (mMonth + 1);
		}
		if (mDay < 10) {
			Day = "0" + mDay;
		} else {
			Day = "" + mDay;
		}

		to_date.setText(new StringBuilder().append(mYear).append("-")
				.append(Month).append("-").append(Day));
	}

	@SuppressWarnings("static-access")
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the keyword search area and always hides the filter panel, so only one of them
		// is open.
		case R.id.search_slider:
			lin_filter.setVisibility(View.GONE);
			search_areaVisibleFlag = !search_areaVisibleFlag;
			System.out.println("search_areaVisibleFlag"+search_areaVisibleFlag);
			if (search_areaVisibleFlag) {
				search_area.setVisibility(View.VISIBLE);
			} else {
				search_area.setVisibility(View.GONE);
			}
			break;
		// Seeds the shared picker fields with today before opening the picker.
		case R.id.from_date:
			getCurrentDateandTime();
			showDialog(EstimateListActivity.DATE_DIALOG_ID);
			break;
		case R.id.to_date:
			getCurrentDateandTime();
			showDialog(EstimateListActivity.DATE_DIALOG_ID1);
			break;
		// The clear icon resets keyword search, marks a search action, hides panels and reloads
		// page 1 unfiltered with the spinner; the filter fields keep their text.
		case R.id.del:
			try {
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
						searching=false;
						searchBox.setText("");
						del.setVisibility(View.GONE);
						invoiceadapter = new EstimatesListAdapter(context, invoiceList);
						mListView.setAdapter(invoiceadapter);
						requestingLoadmore = false;
						new parseEstimateListData().execute("","","","","","");
					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Keyword search sends the lowercased text as the first argument only; an empty keyword
		// still marks searching and shows the clear icon but loads nothing.
		case R.id.go:
			try {
				clickedOk = true;
				searching = true;
				btnLoadMore.setVisibility(View.GONE);
				hideSoftKey();
				String searchString11 = searchBox.getText().toString()
						.toLowerCase();
				del.setVisibility(View.VISIBLE);
				
				if (searchString11.length() > 0) {
					if (loadData) {
						if (cd.isConnectingToInternet()) {
							showLoader = true;
							intPage = 1;
							invoiceadapter = new EstimatesListAdapter(context, invoiceList);
							mListView.setAdapter(invoiceadapter);
							requestingLoadmore = false;
							new parseEstimateListData().execute(searchString11,"","","","","");
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Cancel clears every filter field and the picked client id, hides the panel and reloads
		// page 1 unfiltered.
		case R.id.cancel:
			try {
				clickedCancel = true;
				emptyText.setVisibility(View.GONE);
				hideSoftKey();
				clearAllValue();
				ivnClientId = "";
				lin_filter.setVisibility(View.GONE);
				btnLoadMore.setVisibility(View.GONE);
				reslu_not_found.setVisibility(View.GONE);
				if (loadData) {
					if (cd.isConnectingToInternet()) {
						showLoader = true;
						intPage = 1;
						searching=false;
						searchBox.setText("");
						del.setVisibility(View.GONE);
						requestingLoadmore = false;
						invoiceadapter = new EstimatesListAdapter(context, invoiceList);
						mListView.setAdapter(invoiceadapter);
						new parseEstimateListData().execute("","","","","","");
					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Filter search sends an empty keyword, the lowercased number, the status, the picked
		// client id and both dates as yyyy-MM-dd strings; an empty field is sent as "" and adds no
		// condition.
		case R.id.search_filter:
			try {
				clickedSearch = true;
				hideSoftKey();
				String invNo = inv_number.getText().toString().toLowerCase();
				String invOrderNo = inv_order_no.getText().toString();
				// "All Status" is sent as an empty status, so no status condition is applied.
				if(invOrderNo.equalsIgnoreCase("All Status")){
					invOrderNo = "";
				}else{
					invOrderNo = invOrderNo;
				}
				String invFromDate = from_date.getText().toString();
				String invToDate = to_date.getText().toString();
				del.setVisibility(View.VISIBLE);

				if (loadData) {
					if (cd.isConnectingToInternet()) {
						showLoader = true;
						intPage = 1;
						requestingLoadmore = false;
						invoiceadapter = new EstimatesListAdapter(context,
								invoiceList);
						mListView.setAdapter(invoiceadapter);
						new parseEstimateListData().execute("",invNo, invOrderNo,ivnClientId,invFromDate,invToDate);
					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Opens the client picker, loading the client list first if it hasn't loaded yet.
		case R.id.client:

			new parseClientListData().execute();

			break;
		case R.id.order_no:

			// The status picker fills the order_no field, whose text the filter search sends as
			// its status argument; the names are sorted alphabetically before display.
			SlidingMenuList status = new SlidingMenuList();
			final String[] status_array = status.getEstimate_status();
			Arrays.sort(status_array);
			
			ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(
					EstimateListActivity.this.context, R.layout.simplelist_center_text, status_array);

			AlertDialog.Builder adb1 = new AlertDialog.Builder(
					EstimateListActivity.this.context);

			adb1.setAdapter(adapter_status,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							inv_order_no.setText(status_array[which]);

						}
					});
			adb1.show();
			break;
		// Opens the create-estimate screen with no client chosen and finishes this activity,
		// removing it from the back stack.
		case R.id.fabCreateInvoice:
			Intent addNewChromo = new Intent(context,
					CreateEstimateActivity.class);
			addNewChromo.putExtra("client_name", "Select Client");
			addNewChromo.putExtra("activity", "estimate_invoice");
			addNewChromo.putExtra("client_id", "");
			addNewChromo.putExtra("comeFrom", "EstimateListActivity");
			startActivity(addNewChromo);
			overridePendingTransition(0, R.anim.exit_slide_right);
			finish();
			break;
		}
	}

	/**
	 * Sets the shared picker fields to today's date from the device calendar.
	 */
	public void getCurrentDateandTime() {
		// get the current date
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

	}

	/**
	 * Posts the "sendEstimateMail" method with the estimate id; lsendEstimateMail handles the
	 * reply.
	 */
	private void SendMailEstimate(String url, String TokenId, String invoiceId) {
		try {
			JSONObject invoicDelete = new JSONObject();
			invoicDelete.put("method", "sendEstimateMail");
			invoicDelete.put("estimate_id", invoiceId);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", TokenId));
			nameValuePairs.add(new BasicNameValuePair("json_data",
					invoicDelete.toString()));

			JSONClient client = new JSONClient(this, nameValuePairs, "post",
					lsendEstimateMail);
			client.execute(url);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * getCurrentFocus returns null when no view has focus; the resulting exception is caught and
	 * logged, leaving the keyboard as it is.
	 */
	public void hideSoftKey() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
					Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Empties the five filter fields; the picked client id is cleared separately by the cancel
	 * handler.
	 */
	public void clearAllValue() {
		inv_number.setText("");
		inv_order_no.setText("");
		inv_client.setText("");
		from_date.setText("");
		to_date.setText("");
	}
	
	/**
	 * Back does not close the screen directly; Utils.ExitDialog is given this activity and
	 * SplashActivity instead.
	 */
	@Override
	public void onBackPressed() {
		Utils.ExitDialog(this, SplashActivity.class);
	}

	/**
	 * On code 200 shows a success dialog; its Ok marks EstimatePreviewActivity for refresh and
	 * reloads page 1 when online and no load is running. Other codes show the server's message.
	 */
	JSONListener lsendEstimateMail = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {

			if (jsonFromNet != null) {
				try {
					if (jsonFromNet.getString("code").equals("200")) {
						try {
							String message_error = GlobalVariables.send_successfully;
							AlertDialog.Builder popupMessageSuccessfully = new AlertDialog.Builder(
									EstimateListActivity.this);

							popupMessageSuccessfully
									.setTitle(GlobalVariables.title)
									.setCancelable(false)
									.setMessage(message_error)
									.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

												public void onClick( DialogInterface dialog,
														int id) {
													// Static flag read by the preview screen, set here
													// because sending changes the estimate on the
													// server.
													EstimatePreviewActivity.check_activity_refresh = true;
													if (cd.isConnectingToInternet()) {
														intPage = 1;
														requestingLoadmore = false;
														if(loadData){
															invoiceadapter = new EstimatesListAdapter(context,invoiceList);
															mListView.setAdapter(invoiceadapter);
															invoiceadapter.notifyDataSetChanged();
															new parseEstimateListData().execute("","","","","","");
														}
													} else {
														message = GlobalVariables.network_error;
														title = GlobalVariables.title;
														alertDialog();
													}
												}
											}).show();

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							message = jsonFromNet.getString("message");
						    title = GlobalVariables.title;
							alertDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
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
	/**
	 * Set by the updateUI loop, so it holds the id of the last estimate parsed.
	 */
	String invoice_id;

	/**
	 * Estimate id of the row whose action menu was opened last; every row action and the preview
	 * load read it.
	 */
	String deleteinvid;

	/**
	 * Position of that row, used to index invoiceList or searchResults.
	 */
	int deleteinvidpos;

	/**
	 * Stores the row's id and position, then shows the five actions in a list dialog titled with
	 * that row's organization; the tapped label is compared with the same string resources to
	 * choose the action.
	 */
	public void chooseActionAlertDialog2(final String deleteinvid,final int position) {
		this.deleteinvid = deleteinvid;
		deleteinvidpos = position;

		final String names[] = {
				getString(R.string.convert_to_invoice),
				getString(R.string.send_estimate),
				getString(R.string.editestimate),
				getString(R.string.export_pdf),
				getString(R.string.delete)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		CustomListView adapter = new CustomListView(this,names,false);
		// The title always reads from invoiceList, even while searching.
		builder.setTitle(invoiceList.get(deleteinvidpos).get(TAG_CLIENT_NAME)).setAdapter(adapter,

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String nameNet = names[which];
						// Convert and edit both set action_taken before loading the preview,
						// because the preview task's onPostExecute reads it to choose the target
						// screen.
						if(nameNet.equalsIgnoreCase(getString(R.string.convert_to_invoice))){
							if (cd.isConnectingToInternet()) {
								action_taken = getString(R.string.convert_to_invoice);
								new parseEstimatePreviewData().execute();
							} else {
								message = GlobalVariables.network_error;
								title = GlobalVariables.title;
								alertDialog();
							}
						}else if (nameNet.equalsIgnoreCase(getString(R.string.send_estimate))) {
							if (cd.isConnectingToInternet()) {
								SendMailEstimate("https://api.billing.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(),deleteinvid);
							} else {
								message = GlobalVariables.network_error;
								title = GlobalVariables.title;
								alertDialog();
							}
						}else if (nameNet.equalsIgnoreCase(getString(R.string.editestimate))) {
							if (cd.isConnectingToInternet()) {
								action_taken = getString(R.string.editestimate);
								new parseEstimatePreviewData().execute();
							} else {
								message = GlobalVariables.network_error;
								title = GlobalVariables.title;
								alertDialog();
							}
						}else if (nameNet.equalsIgnoreCase(getString(R.string.export_pdf))) {
							if (cd.isConnectingToInternet()) {
								if(searching){
									parseEstimateListpdf(
											"https://api.billing.example/app/api/json/2.4/index.php?",
											GlobalVariables.getToken(),
											searchResults.get(deleteinvidpos).get(TAG_INVOICE_ID),
											searchResults.get(deleteinvidpos).get(TAG_CLIENT_ID));
								}else{
									parseEstimateListpdf(
											"https://api.billing.example/app/api/json/2.4/index.php?",
											GlobalVariables.getToken(),
											invoiceList.get(deleteinvidpos).get(TAG_INVOICE_ID),
											invoiceList.get(deleteinvidpos).get(TAG_CLIENT_ID));
								}
							} else {
								message = GlobalVariables.network_error;
								title = GlobalVariables.title;
								alertDialog();
							}
						}else if (nameNet.equalsIgnoreCase(getString(R.string.delete))) {
							actionInvoiceAlertDialog();
						}

					}



				});
		builder.create().show();
	}

	/**
	 * Popup-menu version of chooseActionAlertDialog2: it stores the row's id and position and
	 * dispatches the same actions by menu item id.
	 */
	public void showFilterPopup(String deleteinvid,
								int position, LinearLayout v) {
		this.deleteinvid = deleteinvid;
		deleteinvidpos = position;

		boolean paidFlag = true;

		if (invoiceList.get(deleteinvidpos).get(TAG_PREVIEW_STATUS)
				.equalsIgnoreCase("Paid")) {
			paidFlag = false;
		} else if (invoiceList.get(deleteinvidpos)
				.get(TAG_OUTSTANDINF_AMOUNT).equalsIgnoreCase("0.00")) {
			paidFlag = false;
		}
		// The menu item at index 4 is retitled "Delete" in red; the inflated menu must have at
		// least five items or getItem throws.
		int positionOfMenuItem = 4;

		// inflate menu
		final PopupMenu popup = new PopupMenu(this, v, Gravity.RIGHT);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.list_popup_estimate, popup.getMenu());
		MenuItem item = popup.getMenu().getItem(positionOfMenuItem);
		SpannableString s = new SpannableString("Delete");
		s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
		item.setTitle(s);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Returning true marks a click as handled; ids not listed fall through to false.
				switch (item.getItemId()) {
					case R.id.converttoInvoice:
						if (cd.isConnectingToInternet()) {
							action_taken = getString(R.string.convert_to_invoice);
							new parseEstimatePreviewData().execute();
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}
						return true;
					case R.id.sendEstimate:

						if (cd.isConnectingToInternet()) {
							SendMailEstimate("https://api.billing.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(),deleteinvid);
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}
						return true;
					case R.id.editEstimate:
						if (cd.isConnectingToInternet()) {
							action_taken = getString(R.string.editestimate);
							new parseEstimatePreviewData().execute();
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}

						return true;
					case R.id.exportPdf:
						if (cd.isConnectingToInternet()) {
							if(searching){
								parseEstimateListpdf(
										"https://api.billing.example/app/api/json/2.4/index.php?",
										GlobalVariables.getToken(),
										searchResults.get(deleteinvidpos).get(TAG_INVOICE_ID),
										searchResults.get(deleteinvidpos).get(TAG_CLIENT_ID));
							}else{
								parseEstimateListpdf(
										"https://api.billing.example/app/api/json/2.4/index.php?",
										GlobalVariables.getToken(),
										invoiceList.get(deleteinvidpos).get(TAG_INVOICE_ID),
										invoiceList.get(deleteinvidpos).get(TAG_CLIENT_ID));
							}
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}

						return true;
					case R.id.delete:
						actionInvoiceAlertDialog();
						return true;
					default:
						return false;
				}
			}
		});
		popup.show();
	}

	// Method for parsing the estimate detail from the estimate list
	private class parseEstimatePreviewData extends
			AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			loading = ProgressDialog.show(EstimateListActivity.this, "",
					"Please Wait...");
			loading.setIndeterminate(false);
			loading.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String parsed = "";
			try {
				JSONParserPreviewEstimate jParser = new JSONParserPreviewEstimate(
						context);
				jsonreturn = jParser.getJSONFromUrl(
						"https://api.billing.example/app/api/json/2.4/index.php?",
						GlobalVariables.getToken(),deleteinvid);
				Log.e("invoice preview", jsonreturn.toString());

				try {
					String status = jsonreturn.getString("code");
					if (status.equalsIgnoreCase("200")) {
						Log.e("test", "test preview");

						// Each getString below throws JSONException if its key is missing, which
						// sends the whole parse to the catch that shows the server's message.
						JSONObject invoice = jsonreturn.getJSONObject("estimate");

						// estimate title
						invoicetitle = invoice.getString(TAG_INVOICE_TITLE);

						// estimate no
						invoice_no = invoice.getString(TAG_ID);

						// estimate po
						invoice_po_no = invoice.getString(TAG_INVOICE_PO_NO);

						// estimate date
						date = invoice.getString(TAG_DATE);
						// Converted to "MMM dd, yyyy" by formatDate before being passed on.
						date = formatDate(date);

						// estimate sch date
						sch_date = invoice.getString(TAG_SCH_DATE);
						// A schedule of "None" also goes through formatDate; onPostExecute later
						// sends it as an empty string.
						sch_date = formatDate(sch_date);

						EstimateWiseDiscountType = invoice
								.getString("EstimateWiseDiscountType");

						EstimateWiseDiscountValue = invoice
								.getString("EstimateWiseDiscountValue");

						// estimate notes
						invoice_notes = invoice.getString(TAG_NOTES);

						// estimate terms
						invoice_terms = invoice.getString(TAG_TERMS);

						// netbalance amount
						netBalence = invoice.getString("net_balance").replaceAll(",", "");

						// currency
						currency_symbol = invoice.getString(TAG_CURRENCY);

						//total_discount
						total_discount = invoice.getString("total_discount").replaceAll(",", "");

						//total_tax
						total_tax = invoice.getString("total_tax").replaceAll(",", "");

						//estimate_status
						invoice_status = invoice.getString("estimate_status");

						// net_balance
						netBalence = netBalence.replaceAll(",", "");

						//client
						JSONObject client = invoice.getJSONObject(TAG_CLIENT);

						clientId = client.getString("client_id");
						clientname = client.getString("organization");
						clientAddress = client.getString("address");
						Log.e("client name", clientname);



						// estimate item JSON
						JSONArray jArray_items = invoice.getJSONObject(TAG_ITEMS)
								.getJSONArray(TAG_ITEM);

						try {
							// Clears all three item lists and the subtotal so opening another
							// estimate doesn't add to the previous one's items.
							ConstantList.newitemlist.clear();
							arrayList_invoiceItem.clear();
							invoiceItems.clear();
							subTotal = 0;
							if (jArray_items != null && jArray_items.length() > 0) {
								for (int i = 0; i < jArray_items.length(); i++) {
									JSONObject object = jArray_items
											.getJSONObject(i);

									itemId = object.getString("item_id");

									itemName = object.getString("name");

									itemType = object.getString("type");

									description = object.getString("description");

									quantity = object.getString("quantity");

									discount = object.getString("discount");
									
									discount_type = object.getString("discount_type");

									discount = discount.replaceAll(",", "");

									// Defaults used when a value doesn't parse: discount 0, unit
									// cost 0, quantity 1.
									itemDiscount = 0.00;
									try {
										itemDiscount = Double.parseDouble(discount);
									} catch (Exception ex) {
									}

									unitCost = object.getString("unit_cost");

									unitCost = unitCost.replaceAll(",", "");

									intUnitCost = 0.00;
									try {
										intUnitCost = Double.parseDouble(unitCost);
									} catch (Exception ex) {
										ex.printStackTrace();
									}

									intqQuantity = 1.00;
									try {
										intqQuantity = Double.parseDouble(quantity
												.replaceAll(",", ""));
									} catch (Exception ex) {
										ex.printStackTrace();
									}

									// Net line amount: a "Percent" discount takes that share of
									// cost × quantity, any other type subtracts a flat amount;
									// unit cost 50 and quantity 2 with discount 10 give 100 − 10 =
									// 90 as Percent, and with discount 5 as flat give 95.
									if (discount_type.equals("Percent")) {
										totalAmount = ((intUnitCost * intqQuantity) - (intUnitCost
												* intqQuantity * itemDiscount / 100));
									}else {
										totalAmount = ((intUnitCost * intqQuantity) - itemDiscount);
									}

									subTotal = subTotal + totalAmount;

									amount = Double.toString(totalAmount);

									// Tax rates stay 0 when missing or unparsable; a percent such
									// as "8" becomes the fraction 0.08.
									float tax_1 = 0;
									float tax_2 = 0;

									// Tax 1
									try {
										System.out.println("tax1_percent"+object.getString("tax1_percent").replaceAll(",", ""));
										tax_1 = Float.parseFloat(object.getString(
												"tax1_percent").replaceAll(",", "")) / 100;
									} catch (Exception e) {
										e.printStackTrace();
									}

									// Tax 2
									try {
										System.out.println("tax2_percent"+object.getString("tax2_percent").replaceAll(",", ""));
										tax_2 = Float.parseFloat(object.getString(
												"tax2_percent").replaceAll(",", "")) / 100;
										System.out.println("tax2"+tax_2);
									} catch (Exception e) {
										e.printStackTrace();
									}

									// TAX 1 Calculation
									float amount_tax1 = (float) (totalAmount * tax_1);

									// TAX 2 Calculation: "Normal" applies to the net amount, otherwise compounded on tax 1
									float amount_tax2 = 0;
									// An empty tax2_type adds no second tax; on a net of 90 with
									// tax1 10% (9) and tax2 5%, "Normal" adds 4.5 for 103.5, any
									// other type adds 5% of 99, 4.95, for 103.95.
									if (!object.getString("tax2_type").equalsIgnoreCase("")) {
										if (object.getString("tax2_type").equalsIgnoreCase("Normal")) {
											amount_tax2 = (float) (totalAmount * tax_2);
										} else {
											amount_tax2 = (float) ((totalAmount + amount_tax1) * tax_2);
										}
									}

									// Used only as the item's subtotal after taxes; the stored
									// amount stays the net value before tax.
									float amout_after_taxes = (float) (totalAmount + amount_tax1 + amount_tax2);

									Log.e("amount", "" + amount);
									invoiceItemEntry = new InvoiceItemEntry();
									invoiceItemEntry.setItemId(itemId);
									invoiceItemEntry.setItemName(itemName);
									invoiceItemEntry.setType(itemType);
									invoiceItemEntry.setClientName(clientname);
									invoiceItemEntry.setDescription(description);
									invoiceItemEntry.setAmount(amount);
									invoiceItemEntry.setDiscount(discount);
									invoiceItemEntry.setDiscountType(discount_type);
									invoiceItemEntry.setUnitCost(unitCost);
									invoiceItemEntry.setQuantitiy(quantity);
									// optString returns "" for a missing key instead of throwing,
									// so these three never abort the item.
									taxOnePercent = object.optString("tax1_percent");
									taxTwoPercent = object.optString("tax2_percent");
									taxTwoType = object.optString("tax2_type");
									invoiceItemEntry.setTaxOnePercent(taxOnePercent);
									invoiceItemEntry.setTaxTwoPercent(taxTwoPercent);
									invoiceItemEntry.setTaxTwoType(taxTwoType);
									arrayList_invoiceItem.add(invoiceItemEntry);
									final InvoiceItem item_invoice;
									// Each setter sits in its own try, so a missing key skips only
									// that field and the item is still added.
									try {
										item_invoice = new InvoiceItem();
										try {
											item_invoice.setProName(itemName);
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											item_invoice.setProType(itemType);
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											item_invoice.setProDescription(description);
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											item_invoice.setProQuantity("" + intqQuantity);
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											item_invoice.setProMultiSum("" + amount);
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											item_invoice.setProUnitCost(unitCost);
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											item_invoice.setSubTotal("" + amout_after_taxes);
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											item_invoice.setProDiscountType(object.getString("discount_type"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											item_invoice.setProDiscount(object.getString("discount"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											item_invoice.setProTAX1Type(object.getString("tax1_type"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											item_invoice.setProTAX2Type(object.getString("tax2_type"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											item_invoice.setProTAX1Name(object.getString("tax1_name"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											item_invoice.setProTAX2Name(object.getString("tax2_name"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											item_invoice.setProTAX1Value(object.getString("tax1_percent"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											item_invoice.setProTAX2Value(object.getString("tax2_percent"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										invoiceItems.add(item_invoice);
										// The same InvoiceItem objects also go into the static
										// ConstantList.newitemlist, cleared at the start of the
										// parse.
										ConstantList.newitemlist.add(item_invoice);
										Log.e("constant  list size", "" + ConstantList.newitemlist.size());

									} catch (Exception e) {
										Log.e("Estimate listing", e.getMessage());
									}
								}
								// Set only when the estimate has at least one item; with none,
								// subTotalAmount keeps its previous value.
								subTotalAmount = "" + subTotal;
								Log.d("arrayList_invoiceItem", ""+ arrayList_invoiceItem);
							}
						} catch (Exception ex) {
							Log.d("exception",ex.getMessage());
						}
						// Additional charges
						JSONArray jArray_charges = invoice.getJSONObject(TAG_ADDITIONAL_CHARGES).getJSONArray(TAG_CHARGE);
						try {
							arrayList_charge.clear();
							if (jArray_charges != null && jArray_charges.length() > 0) {
								for (int i = 0; i < jArray_charges.length(); i++) {
									JSONObject object = jArray_charges
											.getJSONObject(i);
									chargeAmount = object.getString("amount");
									chargeType = object.getString("type");
									chargeName = object.getString("name");
									// Charge amounts are parsed as they come; one that doesn't
									// parse throws to the catch below, and later charges are
									// skipped.
									additionalChargPerItem = Double.parseDouble(chargeAmount);
									totalAdditionalCharge = totalAdditionalCharge + additionalChargPerItem;
									chargeEntry = new ChargeEntry();
									chargeEntry.setAmount(chargeAmount);
									chargeEntry.setType(chargeType);
									chargeEntry.setName(chargeName);
									arrayList_charge.add(chargeEntry);
								}
								additionalCharge = Double
										.toString(totalAdditionalCharge);
								Log.d("arrayList_charge", "" + arrayList_charge);
							}
						} catch (Exception e) {
							Log.e("e.getmessage", "" + e.getMessage());
						}
						// Reached only after the header, items and charges have been read, so only
						// a full parse opens the editor.
						parsed = "200";
					} else {
						// A non-200 code clears the item list and returns "", so onPostExecute
						// only dismisses the spinner.
						arrayList_invoiceItem.clear();
					}
				} catch (Exception e) {
					// parsing failed: show the server message and reopen the list
					e.printStackTrace();
					Log.e("erroe message", e.getMessage());
					// Runs on the background thread and also dismisses the spinner before the
					// dialog.
					loading.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								new AlertDialog.Builder(EstimateListActivity.this)
										.setTitle(GlobalVariables.title)
										.setCancelable(false)
										.setMessage(jsonreturn.getString("message"))
										.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												Intent apiIntent = new Intent(EstimateListActivity.this,
														EstimateListActivity.class);
												// REORDER_TO_FRONT brings the existing list instance
												// forward instead of stacking a new one.
												apiIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												startActivity(apiIntent);
											}
										}).show();
							} catch (Exception ex) {
								loading.dismiss();
							}
						}
					});
				}
			} catch (Exception e) {
				// Reached for network failures and null replies; shows the time-out message.
				loading.dismiss();
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception e) {
							loading.dismiss();
						}
					}
				});
			}
			return parsed;
		}

		@Override
		protected void onPostExecute(String result) {
			// Proceeds only when doInBackground returned "200".
			loading.dismiss();
			if (!"200".equals(result)) {
				return;
			}
			if (cd.isConnectingToInternet()) {


				Intent intent;

				// A schedule of "None" is sent as an empty string.
				if (sch_date.trim().equals("None")) {
					sch_date = "";
				}

				// Convert opens the invoice editor and marks where it came from; edit opens the
				// estimate editor.
				if ((action_taken
						.equalsIgnoreCase(getString(R.string.convert_to_invoice)))) {
					intent = new Intent(context, EditInvoiceActivity.class);
					intent.putExtra("comeFrom", "EstimateListActivity");
				} else {
					intent = new Intent(context, EditEstimateActivity.class);
				}

				// At most two additional charges are passed, as add_chrg1_* and add_chrg2_*; any
				// further charges are not sent.
				if (arrayList_charge.size() > 0) {
					intent.putExtra("add_chrg1_amount", arrayList_charge.get(0)
							.getAmount());
					intent.putExtra("add_chrg1_type", arrayList_charge.get(0)
							.getType());
					intent.putExtra("add_chrg1_name", arrayList_charge.get(0).getName());

					if (arrayList_charge.size() > 1) {
						intent.putExtra("add_chrg2_amount", arrayList_charge.get(1)
								.getAmount());
						intent.putExtra("add_chrg2_type", arrayList_charge.get(1)
								.getType());
						intent.putExtra("add_chrg2_name", arrayList_charge.get(1).getName());
					}
				}
				
				// Estimate-wide discount value and type, separate from the per-item discounts.
				intent.putExtra("iw_discount_amount", EstimateWiseDiscountValue);
				intent.putExtra("iw_discount_type", EstimateWiseDiscountType);
				
				// Both target screens get the same extras, keyed with invoice_ names even for
				// estimate data.
				intent.putExtra("invoice_title", invoicetitle);
				intent.putExtra("invoice_terms", invoice_terms);
				intent.putExtra("invoice_notes", invoice_notes);
				intent.putExtra("invoice_status", invoice_status);
				intent.putExtra("inv_date", date);
				intent.putExtra("sub_total", subTotalAmount);
				intent.putExtra("invoice_number", invoice_no);
				intent.putExtra("po_number", invoice_po_no + "");
				intent.putExtra("sch_date", sch_date + "");
				intent.putExtra("client_name", clientname + "");
				intent.putExtra("currency", currency_symbol);
				intent.putExtra("client_id", clientId + "");
				intent.putExtra("client_address", clientAddress + "");
				System.out.println("clientname"+clientname);
				System.out.println("clientId"+clientId);
				System.out.println("currency"+currency_symbol);

				intent.putExtra("activity", "estimate_preview");
				
				// "invoiceid" carries the estimate id from deleteinvid.
				intent.putExtra("invoiceid", deleteinvid);
				startActivity(intent);
				// No enter animation; this screen slides out to the right.
				overridePendingTransition(0, R.anim.exit_slide_right);

			} else {
				message = GlobalVariables.network_error;
				title = GlobalVariables.title;
				alertDialog();
			}

		}
	}

}
