/*
 * Shows a paged, searchable list of recurring billing profiles, and lets the user start, stop,
 * archive, delete, send, export to PDF or edit each one through a JSON API. Every reload path
 * (onResume, pull-to-refresh, scrolling to the end, search, filter, cancel) runs
 * parserecurringListData with eight filter strings. updateUI then merges the response into
 * recurringList, the one list every adapter instance renders. Row menus first store the chosen id,
 * position and action in fields, and the JSONListener callbacks read those fields when the server
 * replies. Editing runs parserecurringPreviewData, which parses one profile in full and passes it
 * to RecurringEditActivity as intent extras.
 */
package com.evronia.recurring.activity;

import android.annotation.SuppressLint;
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
import android.util.Base64;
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
import com.evronia.common.adepter.SlidingMenuList;
import com.evronia.entry.ChargeEntry;
import com.evronia.entry.CheckItem;
import com.evronia.entry.InvoiceItem;
import com.evronia.entry.InvoiceItemEntry;
import com.evronia.login.activity.LoginActivity;
import com.evronia.login.activity.SplashActivity;
import com.evronia.recurring.adepter.RecurringListAdapter;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;
import com.webservice.parser.JSONParseClientListing;
import com.webservice.parser.JSONParserPreviewRec;
import com.webservice.parser.JSONParserRecurringList;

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
 * Every clickable view registered in onCreate is handled by the single onClick below, which
 * switches on the view id.
 */
public class RecurringListActivity extends BaseActivityMenuExpended implements
		View.OnClickListener {
	/**
	 * alertDialog reads these two fields, so callers must set them before calling it; a path that
	 * sets only message shows whatever title was stored last.
	 */
	private String message = "", title = "";
	/**
	 * Used only by onResume, to post the first-page reload slightly after the activity resumes.
	 */
	private Handler hand = new Handler();
	/**
	 * Holds the parsed date of the row updateUI is processing; it is set to null when that row's
	 * date does not match the expected pattern.
	 */
	Date dateObj = null;

	private RecyclerView mListView;
	private LinearLayoutManager mLayoutManager;

	RecurringListAdapter recurringadapter;
	JSONObject jsonreturn, jsonreturndelete;

	/**
	 * The single backing list handed to every RecurringListAdapter created here. Reloads replace
	 * the adapter but never this list, so updateUI's clear, add and sort calls reach whichever
	 * adapter is current.
	 */
	final ArrayList<HashMap<String, String>> recurringList = new ArrayList<HashMap<String, String>>();
	final ArrayList<HashMap<String, String>> recurringList1 = new ArrayList<HashMap<String, String>>();
	/**
	 * Rebuilt as fresh copies of recurringList after each list load; while searching is true,
	 * lchangerecurringStatus removes the acted-on row from searchResults instead of from
	 * recurringList.
	 */
	ArrayList<HashMap<String, String>> searchResults;
	ArrayList<HashMap<String, String>> searchResultsrecurringNo;
	ArrayList<HashMap<String, String>> searchResultsrecurringOrderNo;
	ArrayList<HashMap<String, String>> searchResultsrecurringOccurence;
	ArrayList<HashMap<String, String>> searchResultsrecurringfrequency;


	ArrayList<HashMap<String, String>> searchResultsrecurringClient;
	ArrayList<HashMap<String, String>> searchResultsrecurringFromDate;
	ArrayList<HashMap<String, String>> searchResultsrecurringToDate;


	/**
	 * One progress dialog slot shared by all three AsyncTasks; the list task shows it only when
	 * showLoader is set, while the client and preview tasks always show it.
	 */
	private ProgressDialog loading;
	private Dialog dialog;
	EditText frequency, occurence, inv_client, inv_number, inv_order_no,
			searchBox, from_date, to_date;
	/**
	 * Becomes true after the first successful client fetch, so later taps on the client field
	 * reuse clientModelArrayList without a network call; it is reset to false when the fetch
	 * throws.
	 */
	public Boolean client_web_service_called = false;
	Context context;
	private Boolean doubleBackToExitPressedOnce = false;
	/**
	 * Set true by any path that wants a blocking progress dialog for the next list request;
	 * parserecurringListData clears it once the dialog is shown.
	 */
	private Boolean showLoader = false;
	JSONObject attributes = null;
	Button btnLoadMore, search_filter, cancel;
	private RelativeLayout header, reslu_not_found, header_menu, search_area;
	private ImageView btnSlide, go, del, filter;
	ImageButton search_slider;
	ImageButton new_recurring;
	ImageView plus_top;
	TextView menu_Companyname, menu_UserName;
	/**
	 * Toggled by the search_slider button to show or hide the search bar.
	 */
	Boolean search_areaVisibleFlag = false;
	/**
	 * True only while a further page is being fetched by scrolling, which makes updateUI append
	 * rows; every other reload path sets it false so updateUI clears the list first.
	 */
	Boolean requestingLoadmore = false;
	/**
	 * intPage is the page sent with the next list request and total_pagesInt is the page count
	 * from the last response. Scrolling loads more only while intPage + 1 <= total_pagesInt: with
	 * 3 pages, the scroll that reaches the end of page 3 loads nothing.
	 */
	int intPage = 1, total_pagesInt = 1;
	/**
	 * The eight filter strings of the latest list request, in parser order: search text, number,
	 * auto-billed flag, client id, from date, to date, occurrence, frequency. A status change
	 * reloads with these so an active filter survives.
	 */
	String[] listFilters = {"", "", "", "", "", "", "", ""};


	/**
	 * JSON keys read from the API and reused as keys of each row map; several names are aliases of
	 * one key, for example TAG_OCCURENCE and TAG_occurence, or TAG_STATUS and TAG_PREVIEW_STATUS.
	 */
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_INV_NO = "number";
	public static final String TAG_OCCURENCE = "occurence";
	public static final String TAG_occurence = "occurence";
	public static final String TAG_frequency = "frequency";
	public static final String TAG_FREQUENCY = "frequency";
	public static final String TAG_CLIENT = "client";
	public static final String TAG_CLIENT_NAME = "client_name";
	public static final Object TAG_COUNTRY = "country";
	public static final String TAG_DATE = "date";
	public static final String TAG_PREVIEW_STATUS = "recurring_status";
	public static final String TAG_ORGANIZATION = "organization";
	public static final String TAG_CURRENCY = "currency";
	public static final String TAG_ITEM = "item";
	public static final String TAG_ITEMS = "items";
	public static final String TAG_ADDITIONAL_CHARGES = "additional_charges";
	public static final String TAG_CHARGE = "charge";
	public static final String TAG_PAYMENT_METHOD = "payment_method";
	public static final String TAG_TOTAL_DISCOUNT = "total_discount";
	public static final String TAG_TOTAL_TAX = "total_tax";

	public static final String TAG_recurring_NOTIFICATION = "recurring_notification";
	public static final String TAG_CLIENT_ID = "client_id";
	public static final String TAG_LATE_FEE_ID = "late_fee_id";
	public static final Object TAG_EMAIL = null;
	public static final Object TAG_NAME = null;
	public static final String TAG_NUMBER = "number";
	public static final String TAG_CODE = "code";
	public static final String TAG_CURRENCY_SYMBOL = "currency";
	public static final String TAG_TOTAL_PAID_AMOUNT = "total_paid";
	public static final String TAG_NOTES = "notes";
	public static final String TAG_TERMS = "terms";
	public static final String TAG_NET_BALENCE = "net_balance";
	public static final String TAG_NET_BALANCE = "net_balance";
	public static final String TAG_recurring_PO_NO = "po_number";
	public static final String TAG_NOTIFICATION_SUBJECT = "subject";
	public static final String TAG_RecurringProfileLateFeeDayAfter = "RecurringProfileLateFeeDayAfter";

	public static final String TAG_NOTIFICATION_MAIL_TO = "mail_to";
	public static final String TAG_NOTIFICATION_CONTENT = "content";
	/**
	 * Static fields filled by parserecurringPreviewData and forwarded as extras; because they are
	 * static they keep the values of the last profile loaded.
	 */
	public static String RecurringProfileLateFeeDayAfter = "", IsPartialPayment = "";
	public static String occurence_str = "", frequency_str = "";
	public static final String TAG_STATUS = "recurring_status";
	public static final String TAG_recurring_ID = "recurring_id";

	public static final String TAG_IsAutoBilled = "IsAutoBilled";



	public static final String TAG_TotalAmount = "TotalAmount";
	public static final String TAG_total_sent = "total_sent";


	/**
	 * Date shared by both pickers: getCurrentDateandTime sets it to today before a picker opens,
	 * and each picker's listener stores the chosen date here. mMonth is zero-based, as in Calendar
	 * and DatePicker.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Ids passed to showDialog; onCreateDialog builds the from-date picker for 0 and the to-date
	 * picker for 1.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	private static final String TAG_recurring = "recurring";

	String recurringDate;
	SwipeRefreshLayout swipeLayout;

	FloatingActionButton fabCreateInvoice;

	private static final String TAG_recurringLIST = "recurrings";
	JSONObject recurrings;
	/**
	 * One of "Active", "Stop", "Archived" or "Delete". The row menus set it before calling
	 * Deleterecurring, and lchangerecurringStatus reads it to decide whether to remove the row and
	 * which confirmation to show.
	 */
	String type_action;
	/**
	 * Id and list position of the row last chosen in a row menu; besides delete, they are used by
	 * the status, send, PDF and preview requests.
	 */
	String deleteinvid;
	int deleteinvidpos;
	JSONObject jobject;
	private static final String TAG_recurring_TITLE = "recurring_title";
	String code;
	String[] clientArray, totalClientArray, currenyArray;
	ArrayList<ClientModel> clientModelArrayList;
	/**
	 * Client id chosen in the client picker; search_filter sends it as the client filter, and
	 * cancel resets it to an empty string.
	 */
	String ivnClientId;
	private ConnectionDetector cd;
	LinearLayout lin_filter;
	private TextView emptyText;
	LayoutInflater inflater;
	ArrayList<ChargeEntry> arrayList_charge;
	ArrayList<ChargeEntry> arrayList_tax;
	ChargeEntry chargeEntry;
	InvoiceItemEntry recurringItemEntry;
	SlidingMenuList slidingMenuList;
	SlidingMenu slidingMenuLeft;
	private String clientname = "", clientId = "", clientAddress = "",
			recurring_no = "", recurring_po_no = "", date = "";
	private String InvoiceWiseDiscountValue = "", InvoiceWiseDiscountType = "",
			totalPaidAmount = "";
	private String latefeesString = "";
	private String recurringtitle = "", itemId = "", itemName = "",
			itemType = "", quantity = "", unitCost = "";
	private String taxOnePercent = "", amount = "", subTotalAmount = "";
	private String taxTwoType = "", taxTwoPercent = "";
	private String type = "";
	private String discount = "", discountType = "", description = "";
	ArrayList<InvoiceItem> recurringItems;
	private String additionalCharge = "", chargeAmount = "", chargeType = "",
			chargeName = "";

	private String netBalence = "", balence = "";
	/**
	 * Item entries of the last previewed profile, rebuilt by parserecurringPreviewData; public and
	 * static, so other code can read them after this activity starts the edit screen.
	 */
	public static ArrayList<InvoiceItemEntry> arrayList_recurringItem;
	String payment_gateway = "";
	String CreditCardFilledByUser = "";
	String selectedButton = "";
	String number = "";
	String name_on_card = "";
	String first_name = "";
	String last_name = "";
	String city = "";
	String address = "";
	String state = "";
	String zip = "";
	String country = "";
	String type_str = "";
	String cvv = "";
	String month = "";
	String year = "";

	/**
	 * subTotal sums the discounted line amounts of the previewed profile; totalAdditionalCharge
	 * accumulates the parsed additional charge amounts.
	 */
	double subTotal = 0, totalAdditionalCharge = 0, doubleNetBalence = 0,
			doubleBalence = 0;
	double totalAmount, intqQuantity, intUnitCost, itemDiscount,
			additionalChargPerItem;

	/**
	 * False while a list request is in flight; every reload path checks it, so a second list
	 * request is not started while one is pending.
	 */
	Boolean loadData = true;
	public static String currency_symbol = "";
	/**
	 * True after a search or filter run; it stops scroll paging and sends row removal to
	 * searchResults.
	 */
	boolean searching = false;

	private String discount_type;
	private String total_discount;
	private String total_tax;
	private String late_fee_id;
	private String recurring_status;
	String recurring_terms;
	String recurring_notes;
	String recurring_id;
	/**
	 * Once any of these is true, a non-200 list response also clears the list and shows the "no
	 * record found" text; before that, such a response only reveals emptyText.
	 */
	private Boolean clickedOk = false;
	private Boolean clickedSearch = false;
	private Boolean clickedCancel = false;
	private Boolean clickedDelete = false;


	/**
	 * Wires views and listeners and builds the currency choices. It also installs the
	 * scroll-paging and pull-to-refresh listeners; the first data load comes from onResume.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// From API 23 on the status bar takes status_header_color, on API 21 to 22 it takes
			// statusColor, and below 21 it is left alone. Any exception is caught so styling
			// cannot stop the activity from starting.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}

		setContentView(R.layout.activity_recurring_list);
		inflater = LayoutInflater.from(this);
		context = this;
		cd = new ConnectionDetector(getApplicationContext());

		recurringItems = new ArrayList<InvoiceItem>();

		arrayList_recurringItem = new ArrayList<InvoiceItemEntry>();

		arrayList_charge = new ArrayList<ChargeEntry>();
		arrayList_tax = new ArrayList<ChargeEntry>();

		btnSlide = (ImageView) findViewById(R.id.sliding_menu);

		go = (ImageView) findViewById(R.id.go);
		del = (ImageView) findViewById(R.id.del);
		search_slider = (ImageButton) findViewById(R.id.search_slider);

		mListView = (RecyclerView) findViewById(R.id.invoice_list);
		mListView.setHasFixedSize(true);

		// use a linear layout manager
		mLayoutManager = new LinearLayoutManager(this);
		mListView.setLayoutManager(mLayoutManager);

		// The adapter starts on the still-empty recurringList and shows rows once the first reload
		// fills it.
		recurringadapter = new RecurringListAdapter(this.context, recurringList);
		// show json data
		mListView.setAdapter(recurringadapter);
		recurringadapter.notifyDataSetChanged();

		// Built in code with a "Loading..." label; only its visibility is used. It is shown while
		// a further page is fetched and hidden again in onPostExecute.
		btnLoadMore = new Button(RecurringListActivity.this);
		btnLoadMore.setText("Loading...");
		btnLoadMore.setVisibility(View.GONE);

		btnLoadMore.setEnabled(false);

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
		occurence = (EditText) findViewById(R.id.occurence);
		frequency = (EditText) findViewById(R.id.frequency);

		from_date = (EditText) findViewById(R.id.from_date);
		from_date_picker = (ImageView) findViewById(R.id.from_date_picker);

		to_date = (EditText) findViewById(R.id.to_date);
		to_date_picker = (ImageView) findViewById(R.id.to_date_picker);

		fabCreateInvoice = (FloatingActionButton) findViewById(R.id.fabCreateInvoice);
		fabCreateInvoice.setOnClickListener(this);

		ivFilter = (ImageButton) findViewById(R.id.ivFilter);

		titleName = (TextView) findViewById(R.id.titleName);
		titleName.setText("Recurrings");

		emptyText = (TextView) findViewById(R.id.emptyText);

		// Makes the first list load after creation show the progress dialog.
		showLoader = true;
		search_slider.setOnClickListener(this);

		cancel.setOnClickListener(this);
		go.setOnClickListener(this);
		del.setOnClickListener(this);
		search_filter.setOnClickListener(this);
		from_date.setOnClickListener(this);
		inv_client.setOnClickListener(this);
		inv_order_no.setOnClickListener(this);

		frequency.setOnClickListener(this);
		to_date.setOnClickListener(this);

		ivFilter.setOnClickListener(this);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		try {
			// Puts "All Currency" first, followed by the login screen's currency codes; for
			// example {"USD", "EUR"} becomes {"All Currency", "USD", "EUR"}. If that array is
			// null, Arrays.asList throws, the exception is caught and currenyArray stays null.
			String currency_None[] = { "All Currency" };
			String currency[] = LoginActivity.invoiceCurrencyCodeSplit;
			List<String> currencyList = new ArrayList<String>(Arrays.asList(currency_None));
			currencyList.addAll(Arrays.asList(currency));
			currenyArray = new String[currencyList.size()];
			for (int i = 0; i < currencyList.size(); i++) {
				currenyArray[i] = currencyList.get(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only downward scrolls are checked. lastInScreen is the first visible position
				// plus the visible count, and it equals the item count when the last row is on
				// screen: first visible 15, 5 visible and 20 items gives 20, so the next page is
				// requested.
				if (dy > 0) // check for scroll down
				{
					int visibleItemCount = mLayoutManager.getChildCount();
					int totalItemCount = mLayoutManager.getItemCount();
					int pastVisiblesItems = mLayoutManager
							.findFirstVisibleItemPosition();
					if (!searching) {
						int lastInScreen = pastVisiblesItems + visibleItemCount;
						System.out.println(lastInScreen +"lastInScreen" + totalItemCount +"totalItemCount");
						if (lastInScreen == totalItemCount) {
							try {
								if (loadData) {
									// intPage is advanced before the request, so
									// parserecurringListData sends the new page number.
									if (intPage + 1 <= total_pagesInt) {
										intPage = intPage + 1;
										if (cd.isConnectingToInternet()) {
											requestingLoadmore = true;
											btnLoadMore
													.setVisibility(View.VISIBLE);

											System.out.println("onscrool load");

											// Further pages are requested with eight empty filter
											// values, and requestingLoadmore makes updateUI append
											// them.
											new parserecurringListData()
													.execute("", "", "", "", "","","","");
										} else {
											message = GlobalVariables.network_error;
											title = GlobalVariables.title;
											alertDialog();
										}
									} else {
										System.out.println(
												intPage +"ellllllseintPage" + total_pagesInt +  "total_pagesInt");
										btnLoadMore.setVisibility(View.GONE);
									}
								}
							} catch (Exception ex) {
								Log.d("invoice list", ex.toString());
								ex.printStackTrace();
							}
						}
					}
				}
			}
		});

		// Disables the adapter, waits 500 ms, clears any search and reloads page 1. The refresh
		// spinner is stopped right after the request starts, and the progress dialog takes over.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			// reloads the first page after a short delay
			public void onRefresh() {
				recurringadapter.isEnabled(false);

				mListView.postDelayed(new Runnable() {
					public void run() {
						try {
							if (loadData) {
								if (cd.isConnectingToInternet()) {
									showLoader = true;
									intPage = 1;
									searching = false;
									searchBox.setText("");
									del.setVisibility(View.GONE);
									requestingLoadmore = false;
									recurringadapter = new RecurringListAdapter(
											context, recurringList);
									mListView.setAdapter(recurringadapter);
									new parserecurringListData().execute("",
											"", "", "", "","","","");
								} else {
									message = GlobalVariables.network_error;
									title = GlobalVariables.title;
									alertDialog();
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						swipeLayout.setRefreshing(false);
					}
				}, 500);
			}
		});

	}

	/**
	 * Each resume, including the return from the create or edit screens, reloads page 1 after a 20
	 * ms post. loadData is forced true first, so this reload runs even if it was left false.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData = true;
		recurringadapter.isEnabled(true);
		Runnable r = new Runnable() {
			public void run() {
				if (loadData) {
					if (cd.isConnectingToInternet()) {
						intPage = 1;
						recurringadapter = new RecurringListAdapter(context,
								recurringList);
						mListView.setAdapter(recurringadapter);
						requestingLoadmore = false;
						new parserecurringListData().execute("", "", "", "", "","","","");
					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				}
			}
		};
		hand.postDelayed(r, 20);
	}

	/**
	 * Turns a date string starting with "yyyy-MM-dd" into "MMM dd, yyyy" text. The two month
	 * digits at index 5 to 7 are swapped for the month's short name, and the string is parsed with
	 * "yyyy-MMM-dd" and printed as "MMM-dd-yyy". The dashes then become ", " and the first ", " a
	 * space, so "Apr-dd-yyyy" ends as "Apr dd, yyyy". Month "00" returns "". A string shorter than
	 * 7 characters or a non-numeric month throws to the caller.
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatDate(String dateTime) {

		int month_value;
		String monthname = "";
		String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
				"Aug", "Sep", "Oct", "Nov", "Dec" };
		String month = dateTime.substring(5, 7);
		String previewDate = "";
		Log.e("month", month);
		String monthbefor = dateTime.substring(0, 5);
		String monthafter = dateTime.substring(7);
		month_value = Integer.parseInt(month);
		if (month_value != 0) {
			monthname = MONTHS[month_value - 1];
			String monthFormate = monthbefor + monthname + monthafter;
			SimpleDateFormat schcurFormater = new SimpleDateFormat("yyyy-MMM-dd", Locale.ENGLISH);

			try {
				Date dateObj = null;
				String userDateFormate = "MMM-dd-yyy";

				try {
					dateObj = schcurFormater.parse(monthFormate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				SimpleDateFormat schpostFormater = new SimpleDateFormat(
						userDateFormate, Locale.ENGLISH);

				// Three y's still print the full year here. Of the two replacements, the second
				// keeps only the comma that comes before the year.
				previewDate = schpostFormater.format(dateObj).replaceAll("-", ", ")
						.replaceFirst(", ", " ");
				Log.e("date", previewDate);
			} catch (android.net.ParseException e) {
				Log.e("error", e.getMessage());
			}
		}

		return previewDate;

	}

	/**
	 * Handles the PDF export reply: code "200" downloads and opens the returned pdfUrl, any other
	 * code shows the server's message, and a missing field or a null reply shows the timeout
	 * message.
	 */
	JSONListener lviewrecurringPDF = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if (jsonreturn != null) {
				try {
					String code = jsonreturn.getString("code");
					if (code.equals("200")) {
						try {
							String message = jsonreturn.getString("pdfUrl");
							// Removes the backslashes of escaped slashes in the returned URL, so
							// "\/" becomes "/".
							String url = message.replace("\\", "");
							downloadAndOpenPDF(url);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							message = jsonreturn.getString("message");
							RecurringListActivity.this.title = GlobalVariables.title;
							alertDialog();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								System.out.println("2");
								message = GlobalVariables.request_time_out;
								title = GlobalVariables.title;
								alertDialog();
							} catch (Exception e1) {

							}
						}
					});
				}
			} else {
				// Only the message is set on a null reply, so the dialog keeps the title from the
				// last alert.
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};

	/**
	 * Posts the token and a JSON body naming the profile, its client and the method
	 * "viewRecurringPDF"; lviewrecurringPDF handles the reply. A JSON build error is only printed.
	 */
	private void parserecurringListpdf(String url, String token,
			String recurring_id, String clientid) {
		try {
			JSONObject invoicDelete = new JSONObject();
			invoicDelete.put("recurring_id", recurring_id);
			invoicDelete.put("method", "viewRecurringPDF");
			invoicDelete.put("client_id", clientid);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", token));
			nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete
					.toString()));
			JSONClient jsonClient = new JSONClient(this, nameValuePairs,
					"post", lviewrecurringPDF);
			jsonClient.execute(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs the blocking download on a new thread; when downloadFile returns null the thread just
	 * ends, so a failed download shows nothing. Otherwise it asks for an app that can view
	 * application/pdf, and an alert is posted to the UI thread if none exists.
	 */
	void downloadAndOpenPDF(final String pdfUrl) {
		new Thread(new Runnable() {
				@Override
				public void run() {
					final File file = downloadFile(pdfUrl);
					if (file == null) {
						return;
					}
					final Uri path = Uri.fromFile(file);
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(path, "application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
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
    * Downloads the URL by GET into "recurring.pdf" at the root of external storage, so each export
    * overwrites the previous one. It returns that file, or null on any exception, including one
    * thrown partway through writing.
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

			// connect
			urlConnection.connect();

			// set the path where we want to save the file
			File SDCardRoot = Environment.getExternalStorageDirectory();
			// create a new file, to save the downloaded file
			file = new File(SDCardRoot, "recurring.pdf");

			fileOutput = new FileOutputStream(file);

			// Stream used for reading the data from the internet
			inputStream = urlConnection.getInputStream();

			// create a buffer...
			byte[] buffer = new byte[1024 * 1024];
			// read returns -1 at end of stream, so the loop stops on any count that is not
			// positive; each pass copies up to 1 MiB from the 1024 * 1024 byte buffer.
			int bufferLength = 0;

			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
			}
			// close the output stream when complete //
			fileOutput.close();

		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			// Runs on success and failure alike: both streams are closed without throwing, and the
			// connection is released.
			Utils.closeQuietly(fileOutput);
			Utils.closeQuietly(inputStream);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return file;
	}

	/**
	 * Asks for confirmation before a delete. YES sends a status change with the current
	 * type_action, which the delete menu entries set to "Delete" just before calling this; NO only
	 * closes the dialog.
	 */
	public void actionrecurringAlertDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(GlobalVariables.delete_message_r);
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (cd.isConnectingToInternet()) {
							Deleterecurring("https://www.billing-app.example/app/api/json/2.4/index.php?",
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
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	/**
	 * Shows the server's message for a send request whatever its code; if the reply has no
	 * message, the timeout alert is shown, and a null reply shows the timeout message as well.
	 */
	JSONListener lsendRecurringInvoiceById = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if (jsonreturn != null) {
				try {
					message = jsonreturn.getString("message");
					title = GlobalVariables.title;
					alertDialog();
				} catch (Exception ex) {
					try {
						ex.printStackTrace();
						// Rethrowing sends the failure to the nested catch, which posts the
						// timeout alert to the UI thread.
						throw ex;

					} catch (Exception e1) {
						e1.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									System.out.println("2");
									message = GlobalVariables.request_time_out;
									title = GlobalVariables.title;
									alertDialog();
								} catch (Exception e1) {

								}
							}
						});
					}
				}
			} else {
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};

	/**
	 * Posts the token and {"sendRecurringInvoiceById": {"recurring_id": id}} to ask the server to
	 * send an invoice for this profile; lsendRecurringInvoiceById handles the reply.
	 */
	private void Sendrecurring(String url, String token, String recurringid) {
		try {
			JSONObject deleterecurring = new JSONObject();
			deleterecurring.put("recurring_id", recurringid);
			JSONObject invoicDelete = new JSONObject();
			invoicDelete.put("sendRecurringInvoiceById", deleterecurring);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", token));
			nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete
					.toString()));

			JSONClient jsonClient = new JSONClient(this, nameValuePairs,
					"post", lsendRecurringInvoiceById);
			jsonClient.execute(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles the reply to a status change. Code "200" removes the row for "Delete" and
	 * "Archived", reloads page 1 with the last filters and shows a confirmation matched to
	 * type_action. Any other code shows the server's message, and a missing code or null reply
	 * shows the timeout message.
	 */
	JSONListener lchangerecurringStatus = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if (jsonreturn != null) {
				try {
					String code = jsonreturn.getString("code");
					if (code.equals("200")) {
						try {
							if (type_action.equalsIgnoreCase("Delete")
									|| type_action.equalsIgnoreCase("Archived")) {
								// The row at deleteinvidpos is removed before the reload, from
								// searchResults while searching and from recurringList otherwise;
								// the reload then refills recurringList from the server.
								if (searching)
									searchResults.remove(deleteinvidpos);
								else
									recurringList.remove(deleteinvidpos);
							}
							System.out.println("deleteinvid" + deleteinvid);

							if (loadData) {

								if (cd.isConnectingToInternet()) {
									intPage = 1;
									recurringadapter = new RecurringListAdapter(
											context, recurringList);
									// show json data
									mListView.setAdapter(recurringadapter);
									requestingLoadmore = false;
									// Reuses listFilters, so the reloaded list keeps the search or
									// filter that was active. requestingLoadmore is false, so
									// updateUI clears the list before refilling it.
									new parserecurringListData().execute(listFilters);
								} else {
									message = GlobalVariables.network_error;
									title = GlobalVariables.title;
									alertDialog();
								}
							}

							// Picks the confirmation text by type_action; "Delete", or any other
							// value, falls through to the last branch.
							if (type_action.equalsIgnoreCase("Archived")) {
								new AlertDialog.Builder(RecurringListActivity.this)
										.setTitle(GlobalVariables.title)
										.setCancelable(false)
										.setMessage(
												"Selected Recurring has been "
														+ GlobalVariables.archieved_successfully)
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
													}
												}).show();
							} else if (type_action.equalsIgnoreCase("Active")) {
								new AlertDialog.Builder(RecurringListActivity.this)
										.setTitle(GlobalVariables.title)
										.setCancelable(false)
										.setMessage(
												"Selected Recurring has been Successfully started.")
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
													}
												}).show();
							} else if (type_action.equalsIgnoreCase("Stop")) {
								new AlertDialog.Builder(RecurringListActivity.this)
										.setTitle(GlobalVariables.title)
										.setCancelable(false)
										.setMessage(
												"Selected Recurring has been Successfully stopped.")
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
													}
												}).show();
							} else {
								new AlertDialog.Builder(RecurringListActivity.this)
										.setTitle(GlobalVariables.title)
										.setCancelable(false)
										.setMessage(
												"Selected Recurring has been "
														+ GlobalVariables.delete_successfully)

										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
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
							message = jsonreturn.getString("message");
							RecurringListActivity.this.title = GlobalVariables.title;
							alertDialog();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								System.out.println("2");
								message = GlobalVariables.request_time_out;
								title = GlobalVariables.title;
								alertDialog();
							} catch (Exception e1) {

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
	 * Sends a status change of any type for one profile. The id is wrapped as a one-element array:
	 * "42" becomes the string "[42]", which parses to the array [42]. The body is then
	 * {"updateInvoiceRecurringStatus": {"recurring_id": [42], "type": "Stop"}}, and
	 * lchangerecurringStatus handles the reply.
	 */
	private void Deleterecurring(String url, String token, String recurringid,
			String type) {
		try {
			JSONObject deleterecurring = new JSONObject();
			ArrayList<String> type2 = new ArrayList<String>();
			type2.add(recurringid);
			JSONArray jsArray = new JSONArray(type2.toString());
			deleterecurring.put("recurring_id", jsArray);
			deleterecurring.put("type", type);
			JSONObject invoicDelete = new JSONObject();
			invoicDelete.put("updateInvoiceRecurringStatus", deleterecurring);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", token));
			nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete
					.toString()));
			System.out.println("json_data" + invoicDelete.toString());
			JSONClient jsonClient = new JSONClient(this, nameValuePairs,
					"post", lchangerecurringStatus);
			jsonClient.execute(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Merges one page of the list response into recurringList. It expects recurrings.recurring as
	 * an array of profiles and recurrings.total_pages as a numeric string; any missing key is
	 * caught and printed.
	 */
	private void updateUI(JSONObject jsonreturn) {
		try {
			JSONArray recurring = jsonreturn.getJSONObject(TAG_recurringLIST)
					.getJSONArray(TAG_recurring);
			System.out.println("requestingLoadmore " + requestingLoadmore);
			// Only first-page loads clear the list; load-more pages are appended to the rows
			// already there.
			if (!requestingLoadmore)
				recurringList.clear();

			String total_pages = jsonreturn.getJSONObject(TAG_recurringLIST)
					.getString("total_pages");

			System.out.println("total_pages" + total_pages);

			// Refreshes the page count that the scroll listener compares intPage against.
			total_pagesInt = Integer.parseInt(total_pages);

			for (int i = 0; i < recurring.length(); i++) {
				JSONObject c = recurring.getJSONObject(i);
				JSONObject client = c
						.getJSONObject(TAG_CLIENT);

				String organization = client.getString("organization");
				String clientid = client.getString("client_id");
				String recurringno = c.getString(TAG_NUMBER);
				String date = c.getString(TAG_DATE);
				String total_sent = c.getString(TAG_total_sent);
				String occurence = c.getString(TAG_occurence);
				String frequency = c.getString(TAG_frequency);

				// Server dates come as "yyyy-MM-dd HH:mm:ss" and only the date part is kept for
				// display; a string that does not match is stored unchanged.
				SimpleDateFormat schcurFormater = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				try {
					dateObj = schcurFormater.parse(date);
				} catch (ParseException e1) {
					dateObj = null;
				}
				SimpleDateFormat schpostFormater = new SimpleDateFormat(
						"yyyy-MM-dd");
				recurringDate = dateObj != null ? schpostFormater.format(dateObj) : date;
				String currency = c.getString("currency");
				String IsAutoBilled = c.getString(TAG_IsAutoBilled);
				String outstanding = c.getString(TAG_TotalAmount);
				String recurring_status = c.getString(TAG_STATUS);
				recurring_id = c.getString(TAG_recurring_ID);

				// creating new HashMap
				HashMap<String, String> map = new HashMap<String, String>();

				map.put(TAG_total_sent, total_sent);
				map.put(TAG_occurence, occurence);
				map.put(TAG_frequency, frequency);
				map.put(TAG_ORGANIZATION, organization);
				map.put(TAG_INV_NO, recurringno);
				map.put(TAG_IsAutoBilled, IsAutoBilled);
				map.put(TAG_DATE, recurringDate);
				map.put("currency", currency);
				map.put(TAG_TotalAmount, outstanding);
				map.put(TAG_STATUS, recurring_status);
				map.put(TAG_CLIENT_ID, clientid);
				map.put(TAG_TotalAmount, outstanding);
				map.put(TAG_STATUS, recurring_status);
				map.put(TAG_CLIENT_ID, clientid);
				map.put(TAG_recurring_ID, recurring_id);

				// adding HashList to ArrayList
				recurringList.add(map);
				recurringadapter.notifyDataSetChanged();

			}
			try {
				// Sorts the whole list by recurring_id, highest first: ids 7, 12 and 9 end up as
				// 12, 9, 7. Because this runs after appending, a later page's rows are merged into
				// place by id. A non-numeric id throws NumberFormatException, which is caught and
				// printed, and the final notify is skipped.
				Collections.sort(recurringList,
						new Comparator<HashMap<String, String>>() {
							public int compare(HashMap<String, String> m1,
									HashMap<String, String> m2) {
								return Integer.parseInt(m2.get(TAG_recurring_ID))
										- Integer.parseInt(m1
										.get(TAG_recurring_ID));
							}
						});

				recurringadapter.notifyDataSetChanged();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Loads the client list once and shows it as a picker for the client filter field.
	 */
	private class parseClientListData extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			loading = ProgressDialog.show(RecurringListActivity.this, "",
					("Please Wait..."));
			loading.setIndeterminate(false);
			loading.show();

		}

		@Override
		protected String doInBackground(Void... unused) {

			String response = "";
			try {

				// After a successful fetch, later runs skip the network entirely, and
				// onPostExecute shows the cached clientModelArrayList.
				if (!client_web_service_called) {
					JSONParseClientListing jParser = new JSONParseClientListing(
							context);

					jsonreturn = jParser.getJSONFromUrl(

					"https://www.billing-app.example/app/api/json/2.4/index.php?", GlobalVariables.getToken());

					Log.e("jsonreturn", jsonreturn.toString());

					JSONArray jArray_client;

					if (jsonreturn == null) {
						response = "blank";
						return message;
					} else {
						String code = jsonreturn.getString("code");

						// Only code "200" marks the list as loaded and builds ClientModel entries;
						// any other code leaves clientModelArrayList as it was.
						if (code.equalsIgnoreCase("200")) {
							client_web_service_called = true;
							jArray_client = jsonreturn.getJSONObject("clients")
									.getJSONArray("client");

							clientArray = new String[jArray_client.length()];
							clientModelArrayList = new ArrayList<ClientModel>();

							for (int i = 0; i < jArray_client.length(); i++) {
								JSONObject jobjClient = jArray_client
										.getJSONObject(i);
								ClientModel clientModel = new ClientModel();
								clientModel.setClient_id(jobjClient
										.getString("client_id"));
								clientModel.setFkClientUserCompanyID(jobjClient
										.getString("fkClientUserCompanyID"));
								clientModel.setName(jobjClient
										.getString("name"));
								clientModel.setOrganization(jobjClient
										.getString("organization"));
								clientModel.setAddress(jobjClient
										.getString("address"));
								clientModel.setEmail(jobjClient
										.getString("email"));
								clientModel.setCurrency(jobjClient
										.getString("currency"));
								clientModel.setCurrency_id(jobjClient
										.getString("currency_id"));
								clientModel.setOutstanding(jobjClient
										.getString("outstanding"));
								clientModel.setCredit_amount(jobjClient
										.getString("credit_amount"));
								clientModel.setCountry(jobjClient
										.getString("country"));
								clientModel.setCreated_by(jobjClient
										.getString("created_by"));

								clientModelArrayList.add(clientModel);
							}

						}
					}
				}

			} catch (Exception ex) {
				loading.dismiss();
				client_web_service_called = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception e1) {
							loading.dismiss();
						}
					}
				});
			}

			return response;
		}

		/**
		 * If no fetch has ever succeeded the list is null and nothing is shown. Otherwise, picking
		 * a client puts its organization in the field and stores its id in ivnClientId for
		 * search_filter.
		 */
		@Override
		protected void onPostExecute(String file_url) {
			loading.dismiss();
			if (clientModelArrayList == null) {
				return;
			}
			ClientAdapter clientAdapter = new ClientAdapter(context,
					clientModelArrayList);

			new AlertDialog.Builder(context).setAdapter(clientAdapter,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							inv_client.setText(clientModelArrayList.get(which)
									.getOrganization());
							ivnClientId = clientModelArrayList.get(which)
									.getClient_id();
						}
					}).show();
		}

	}

	/**
	 * Fetches one page of recurring profiles with the eight filter strings passed to execute.
	 * loadData marks the request as in flight, and the code returned from doInBackground decides
	 * in onPostExecute whether updateUI runs.
	 */
	private class parserecurringListData extends
			AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			reslu_not_found.setVisibility(View.GONE);

			// Blocks new list requests until onPostExecute sets it back to true.
			loadData = false;

			if (showLoader) {
				loading = ProgressDialog.show(RecurringListActivity.this, "",
						("Please Wait..."));
				loading.setIndeterminate(false);
				loading.show();
				showLoader = false;
			}

		}

		/**
		 * Arguments by index: 0 search text, 1 number, 2 auto-billed "Y"/"N", 3 client id, 4 from
		 * date, 5 to date, 6 occurrence, 7 frequency. It returns the response code, "blank" for a
		 * null response, or "" when an exception is thrown.
		 */
		@Override
		protected String doInBackground(String... unused) {

			String code = "";
			try {
				JSONParserRecurringList jParser = new JSONParserRecurringList(
						context);

				jsonreturn = jParser.getJSONFromUrl(
						"https://www.billing-app.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(),
						intPage, unused[0], unused[1], unused[2], unused[3],
						unused[4], unused[5], unused[6],unused[7]);
				System.out.println("pagenumber " + intPage);
				// Stores this request's filters so a later status change can repeat them.
				listFilters = unused;
				Log.e("jsonreturn", jsonreturn.toString());

				if (jsonreturn == null) {
					code = "blank";
					return message;
				} else {
					code = jsonreturn.getString(TAG_CODE);

					// Success needs no work on the background thread; onPostExecute applies the
					// response through updateUI.
					if (code.equals("200")) {
					} else {
						if (loading != null && loading.isShowing())
							loading.dismiss();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									message = jsonreturn.getString(TAG_MESSAGE);
									title = GlobalVariables.title;

									// Shows the empty state on the UI thread; once a search,
									// filter, cancel or clear has been used, the old rows are also
									// dropped.
									if (clickedOk == true || clickedSearch == true || clickedCancel == true || clickedDelete == true) {
										recurringList.clear();
										emptyText.setVisibility(View.VISIBLE);
										emptyText.setText(R.string.noRecordFound);
									} else {
										emptyText.setVisibility(View.VISIBLE);
									}
								} catch (Exception e1) {
									loading.dismiss();
								}
							}
						});

					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (loading != null && loading.isShowing())
					loading.dismiss();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception e1) {
							loading.dismiss();
						}
					}
				});
			}
			return code;
		}

		/**
		 * Re-enables reloads and the adapter and dismisses any progress dialog. Rows are merged
		 * only when the code is "200", but the search snapshots are retaken either way.
		 */
		@Override
		protected void onPostExecute(String file_url) {

			loadData = true;
			recurringadapter.isEnabled(true);

			showLoader = false;
			if (loading != null && loading.isShowing())
				loading.dismiss();
			System.out.println(file_url + "result");
			if (file_url.equals("200")) {
				System.out.println("updateUI");
				updateUI(jsonreturn);
				emptyText.setVisibility(View.GONE);
			}

			searchResults = new ArrayList<HashMap<String, String>>(recurringList);
			searchResultsrecurringNo = new ArrayList<HashMap<String, String>>(
					recurringList);
			recurringadapter.notifyDataSetChanged();

			if (btnLoadMore != null) {
				btnLoadMore.setVisibility(View.GONE);
			}

			searchResults = new ArrayList<HashMap<String, String>>(recurringList);
			searchResultsrecurringNo = new ArrayList<HashMap<String, String>>(
					recurringList);

			recurringadapter.notifyDataSetChanged();

		}

	}

	/**
	 * Loads the full profile chosen in a row menu (deleteinvid), derives per-item totals and
	 * taxes, and opens RecurringEditActivity with everything as extras.
	 */
	private class parserecurringPreviewData extends
			AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			loading = ProgressDialog.show(RecurringListActivity.this, "",
					("Please Wait..."));
			loading.setIndeterminate(false);
			loading.show();
		}

		@Override
		protected String doInBackground(Void... unused) {

			String status = "";
			try {
				JSONParserPreviewRec jParser = new JSONParserPreviewRec(context);

				jsonreturn = jParser.getJSONFromUrl(
						"https://www.billing-app.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(),
						deleteinvid);

				// only the size is logged, the response holds card details
				Log.e("recurring preview", "" + jsonreturn.length());

				try {
					JSONObject jobjSurgey_detail, jsonOb;
					JSONArray jArray_items;

					String code = jsonreturn.getString("code");

					// Only code "200" is parsed, and status becomes "200" only after every
					// required section has parsed. Any other code leaves status empty, so
					// onPostExecute only dismisses the dialog.
					if (code.equalsIgnoreCase("200")) {
						Log.e("test", "test preview");

						jobjSurgey_detail = jsonreturn
								.getJSONObject("recurring");

						recurringtitle = jobjSurgey_detail
								.getString(TAG_recurring_TITLE);

						RecurringProfileLateFeeDayAfter = jobjSurgey_detail.getString(TAG_RecurringProfileLateFeeDayAfter);

						IsPartialPayment = jobjSurgey_detail.getString("IsPartialPayment");
						occurence_str = jobjSurgey_detail.getString(TAG_occurence);
						frequency_str = jobjSurgey_detail.getString(TAG_frequency);

						recurring_no = jobjSurgey_detail.getString(TAG_NUMBER);
						recurring_po_no = jobjSurgey_detail
								.getString(TAG_recurring_PO_NO);

						// A date formatDate cannot handle is printed and date keeps its previous
						// value.
						try {
							date = formatDate((jobjSurgey_detail
									.getString(TAG_DATE)));
						} catch (Exception ex)
						{
							ex.printStackTrace();
						}

						InvoiceWiseDiscountType = jobjSurgey_detail
								.getString("RecurringProfileWiseDiscountType");
						InvoiceWiseDiscountValue = jobjSurgey_detail
								.getString("RecurringProfileWiseDiscountValue");
						recurring_notes = jobjSurgey_detail
								.getString(TAG_NOTES);

						recurring_terms = jobjSurgey_detail.getString(TAG_TERMS);
						netBalence = jobjSurgey_detail
								.getString(TAG_NET_BALENCE);

						currency_symbol = jobjSurgey_detail
								.getString(TAG_CURRENCY_SYMBOL);
						total_discount = jobjSurgey_detail
								.getString(TAG_TOTAL_DISCOUNT);

						total_tax = jobjSurgey_detail
								.getString(TAG_TOTAL_TAX);
						late_fee_id = jobjSurgey_detail
								.getString(TAG_LATE_FEE_ID);

						recurring_status = jobjSurgey_detail.getString(TAG_STATUS);

						recurring_status = jobjSurgey_detail
								.getString(TAG_STATUS);
						// Removes thousands separators before parsing, so "1,250.00" becomes
						// "1250.00".
						netBalence = netBalence.replaceAll(",", "");

						// The paid amount is fixed at "0" here, so doublePaidAmount is always set
						// to 0.0.
						totalPaidAmount = "0";

						String netPaid = totalPaidAmount.replaceAll(",", "");

						Log.e("111netPaid", netPaid);

						try {
							// The shared payment method list is emptied first, then each method id
							// is added as a CheckItem; a missing payment_method array leaves the
							// list empty.
							ConstantList.newpaymentgatewaylist.clear();
							JSONArray	paymethodArray = jobjSurgey_detail
									.getJSONArray(RecurringListActivity.TAG_PAYMENT_METHOD);

							for (int i = 0; i < paymethodArray.length(); i++) {
								CheckItem ci = new CheckItem();
								ci.setId(paymethodArray.get(i).toString());
								ConstantList.newpaymentgatewaylist.add(ci);
								System.out.println("add value" + paymethodArray.get(i).toString());
							}
						}catch (Exception ex)
						{
							ex.printStackTrace();
						}

						try {
							RecurringPreviewActivity.doublePaidAmount = Double
									.parseDouble(netPaid);
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						JSONObject client = jobjSurgey_detail
								.getJSONObject(RecurringListActivity.TAG_CLIENT);


						clientId = client.getString(TAG_CLIENT_ID);
						clientname = client.getString("client_name");
						clientAddress = client.getString("address");

						Log.e("client name", clientname);

						jArray_items = jobjSurgey_detail
								.getJSONObject(RecurringListActivity.TAG_ITEMS)
								.getJSONArray(RecurringListActivity.TAG_ITEM);

						// The three item lists and subTotal are emptied before rebuilding, so
						// editing several profiles in turn does not mix their items.
						try {
							ConstantList.newitemlist.clear();
							arrayList_recurringItem.clear();
							recurringItems.clear();
							subTotal = 0;
							if (jArray_items != null && jArray_items.length() > 0) {
								for (int i = 0; i < jArray_items.length(); i++) {
									JSONObject jobj_items = jArray_items
											.getJSONObject(i);

									itemId = jobj_items.getString("item_id");
									itemName = jobj_items.getString("name");
									itemType = jobj_items.getString("type");
									description = jobj_items
											.getString("description");
									quantity = jobj_items
											.getString("quantity");
									discount = jobj_items.getString("discount");
									discount_type = jobj_items.getString("discount_type");

									// Defaults used when a field does not parse: discount 0, unit
									// cost 0, quantity 1. Commas are removed before parsing.
									discount = discount.replaceAll(",", "");
									itemDiscount = 0.0;
									try {
										itemDiscount = Double.parseDouble(discount);
									} catch (Exception ex) {
									}
									unitCost = jobj_items
											.getString("unit_cost");
									unitCost = unitCost.replaceAll(",", "");
									intUnitCost = 0.0;
									try {
										intUnitCost = Double.parseDouble(unitCost);
									} catch (Exception ex) {
										ex.printStackTrace();
									}

									intqQuantity = 1.0;
									try {

										intqQuantity = Double.parseDouble(quantity
												.replaceAll(",", ""));
									} catch (Exception ex) {
										ex.printStackTrace();
									}

									// Line amount: unit cost 40 and quantity 3 give 120. A
									// "Percent" discount of 10 takes off 12, giving 108; any other
									// discount type subtracts the value, so 10 gives 110.
									if (discount_type.equals("Percent")) {
										totalAmount = (intUnitCost
												* intqQuantity - ((intUnitCost * intqQuantity) * itemDiscount) / 100);
									} else {
										totalAmount = (intUnitCost
												* intqQuantity - itemDiscount);
									}

									subTotal = subTotal + totalAmount;
									amount = Double.toString(totalAmount);
									float tax_percent1 = 0,tax_percent2 = 0;
									try {
										System.out.println("tax1_percent" + jobj_items.getString("tax1_percent"));
										// Percent strings become fractions, so "10" becomes 0.10;
										// a value that does not parse leaves that tax at 0.
										tax_percent1 = Float.parseFloat(jobj_items.getString("tax1_percent").replaceAll(",","")) / 100;
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									try {
										System.out.println("tax2_percent" + jobj_items.getString("tax2_percent").replaceAll(",",""));
										tax_percent2 = Float.parseFloat(jobj_items.getString("tax2_percent").replaceAll(",","")) / 100;
										System.out.println("tax2" + tax_percent2);
									} catch (Exception ex) {
										ex.printStackTrace();
									}

									float amount_tax1 = (float) (totalAmount * tax_percent1);
									float amount_tax2 = 0;
									// An empty tax2_type adds no second tax. "Normal" applies tax
									// 2 to the line amount. Any other type compounds: for 108 with
									// tax 1 at 10% (10.8) and tax 2 at 5%, tax 2 is 5% of 118.8,
									// which is 5.94, not 5.4.
									if (jobj_items.getString("tax2_type").equalsIgnoreCase("")) {

									} else if (jobj_items
											.getString("tax2_type")
											.equalsIgnoreCase("Normal")) {
										amount_tax2 = (float) (totalAmount * tax_percent2);

									} else {
										// compound tax is applied on the amount including tax 1
										double amt = totalAmount + amount_tax1;
										amount_tax2 = (float) (amt * tax_percent2);
									}
									// Line total after both taxes, for example 108 + 10.8 + 5.94 =
									// 124.74, computed in float.
									float amout_after_taxes = (float) (totalAmount + amount_tax1 + amount_tax2);


									Log.e("amount", "" + amount);

									// The edit screen's entry keeps the raw strings; the tax
									// fields use optString, so a missing key gives "" instead of
									// throwing.
									recurringItemEntry = new InvoiceItemEntry();
									recurringItemEntry.setItemId(itemId);
									recurringItemEntry.setItemName(itemName);
									recurringItemEntry.setType(itemType);
									recurringItemEntry.setClientName(clientname);
									recurringItemEntry.setDescription(description);
									recurringItemEntry.setAmount(amount);
									recurringItemEntry.setDiscount(discount);
									recurringItemEntry.setDiscountType(discount_type);
									recurringItemEntry.setUnitCost(unitCost);
									recurringItemEntry.setQuantitiy(quantity);
									recurringItemEntry.setTaxOnePercent(jobj_items.optString("tax1_percent"));
									recurringItemEntry.setTaxTwoPercent(jobj_items.optString("tax2_percent"));
									recurringItemEntry.setTaxTwoType(jobj_items.optString("tax2_type"));

									arrayList_recurringItem
											.add(recurringItemEntry);

									// Each setter has its own try, so one bad field does not stop
									// the others. The finished item goes to both recurringItems
									// and the shared ConstantList.newitemlist.
									try
									{
										InvoiceItem ii = new InvoiceItem();
										try {
											ii.setProName(itemName);
										}catch (Exception ex) {
											ex.printStackTrace();
										}try {
											ii.setProType(itemType);
										}catch (Exception ex) {
											ex.printStackTrace();
										}try {
											ii.setProDescription(description);
										}catch (Exception ex) {
											ex.printStackTrace();
										}

										try {
											ii.setProQuantity(intqQuantity + "");
										}catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											ii.setProMultiSum("" + amount);
										}catch (Exception ex) {
											ex.printStackTrace();
										}try {
											ii.setProUnitCost(unitCost);
										}catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											ii.setSubTotal("" + amout_after_taxes);
											ii.setTotalTaxValue("" + (amount_tax1 + amount_tax2));
										}catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											ii.setProDiscountType(jobj_items.getString("discount_type"));
										}catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											ii.setProDiscount(jobj_items.getString("discount"));
										}catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											ii.setProTAX1Type(jobj_items.getString("tax1_type"));
										}catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											ii.setProTAX2Type(jobj_items.getString("tax2_type"));
										}catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											ii.setProTAX1Name(jobj_items.getString("tax1_name"));
										}catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											ii.setProTAX2Name(jobj_items.getString("tax2_name"));
										}catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											ii.setProTAX1Value(jobj_items.getString("tax1_percent"));
										}catch (Exception ex) {
											ex.printStackTrace();
										}
										try {
											ii.setProTAX2Value(jobj_items.getString("tax2_percent"));
										}catch (Exception ex) {
											ex.printStackTrace();
										}
										recurringItems.add(ii);
										ConstantList.newitemlist.add( ii);

										Log.e("constant  list size", "" + ConstantList.newitemlist.size());
									}catch (Exception ex)
									{
										Log.e("invpice listing",ex.getMessage());
									}
								}

								// Set only when at least one item exists; with no items,
								// subTotalAmount keeps its previous value.
								subTotalAmount = Double.toString(subTotal);

								Log.d("arrayList_recurringItem",
										"" + arrayList_recurringItem);
							}
						} catch (Exception ex) {
							Log.d("exception", ex.getMessage());
						}

						// Reads the first autobill entry. A missing key stops the parse at that
						// point, and the fields after it keep the values of the last profile
						// loaded.
						try {
							jsonOb = jobjSurgey_detail
									.getJSONArray("autobill")
									.getJSONObject(0);
							payment_gateway = jsonOb.getString("payment_gateway");
							CreditCardFilledByUser = jsonOb.getString("CreditCardFilledByUser");
							selectedButton = jsonOb.getString("selectedButton");

							try {
								JSONObject jsonOb2 = jsonOb
										.getJSONObject("credit_card");

								// The card number and cvv arrive Base64-encoded and are decoded to
								// UTF-8 strings.
								number= new String(Base64.decode(jsonOb2.getString("number"), Base64.DEFAULT), "UTF-8");
								name_on_card = jsonOb2.getString("name_on_card");

								first_name = jsonOb2.getString("first_name");
								last_name = jsonOb2.getString("last_name");
								city = jsonOb2.getString("city");
								address = jsonOb2.getString("address");
								state = jsonOb2.getString("state");
								zip = jsonOb2.getString("zip");
								country = jsonOb2.getString("country");
								type = jsonOb2.getString("type");
								cvv = new String(Base64.decode(jsonOb2.getString("cvv"), Base64.DEFAULT), "UTF-8");

								try {
									JSONObject jsonOb3 = jsonOb2
											.getJSONObject("expiry");
									month = jsonOb3.getString("month");
									year = jsonOb3.getString("year");
								}catch (Exception ex)
								{ex.printStackTrace();}
							}catch (Exception ex)
							{
								ex.printStackTrace();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// The additional_charges and taxes objects are required: these lookups sit
						// outside their own try, so a missing object jumps to the catch below, and
						// status never becomes "200".
						JSONArray jArray_charges = jobjSurgey_detail
								.getJSONObject(TAG_ADDITIONAL_CHARGES)
								.getJSONArray(TAG_CHARGE);
						try {
							arrayList_charge.clear();
							if (jArray_charges != null && jArray_charges.length() > 0) {
								for (int i = 0; i < jArray_charges.length(); i++) {
									JSONObject jobj_charges = jArray_charges
											.getJSONObject(i);
									chargeAmount = jobj_charges
											.getString("amount").replaceAll(",", "");
									chargeType = jobj_charges
											.getString("type");
									chargeName = jobj_charges
											.getString("name");

									// Each charge amount is parsed after its commas are removed
									// and added to the running totalAdditionalCharge.
									additionalChargPerItem = Double
											.parseDouble(chargeAmount);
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

								Log.d("arrayList_charge", "" + arrayList_charge);
							}
						} catch (Exception e) {
							Log.e("e.getmessage", "" + e.getMessage());
						}

						JSONArray json_tax = jobjSurgey_detail
								.getJSONObject("taxes")
								.getJSONArray("tax");
						try {
							arrayList_tax.clear();
							if (json_tax != null && json_tax.length() > 0) {
								for (int i = 0; i < json_tax.length(); i++) {
									JSONObject jobj_tax = json_tax
											.getJSONObject(i);
									chargeAmount = jobj_tax
											.getString("amount").replaceAll(",", "");
									chargeType = jobj_tax
											.getString("type");
									chargeName = jobj_tax
											.getString("name");

									additionalChargPerItem = Double
											.parseDouble(chargeAmount);

									chargeEntry = new ChargeEntry();
									chargeEntry.setAmount(chargeAmount);
									chargeEntry.setType(chargeType);
									chargeEntry.setName(chargeName);

									arrayList_tax.add(chargeEntry);
								}
								Log.d("arrayList_tax", "" + arrayList_tax);
							}
						} catch (Exception e) {
							Log.e("e.getmessage", "" + e.getMessage());
						}
						// Reached only after items, charges and taxes have all been processed;
						// onPostExecute opens the edit screen only for this value.
						status = "200";
					}
				} catch (Exception e) {
					Log.e("erroe message", e.getMessage());

					loading.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								new AlertDialog.Builder(RecurringListActivity.this)
										.setTitle(GlobalVariables.title)
										.setCancelable(false)
										.setMessage(
												jsonreturn.getString(TAG_MESSAGE))
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
													}
												}).show();
							} catch (Exception e1) {
								loading.dismiss();
							}
						}
					});
				}
			} catch (Exception e1) {

				loading.dismiss();

				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception e2) {
							loading.dismiss();
						}
					}
				});
			}
			return status;
		}

		/**
		 * Forwards the parsed profile to RecurringEditActivity. Only the first two additional
		 * charges and the first two taxes are passed, as the add_chrg1/2 and tax1/2 extras.
		 */
		@Override
		protected void onPostExecute(String message) {
			loading.dismiss();
			if (!"200".equals(message)) {
				return;
			}
			Intent i8 = new Intent(context, RecurringEditActivity.class);
			i8.putExtra("come_from", "RecurringListActivity");

			if (arrayList_charge.size() > 0) {

				i8.putExtra("add_chrg1_amount", arrayList_charge.get(0)
						.getAmount());

				i8.putExtra("add_chrg1_type", arrayList_charge.get(0).getType());

				i8.putExtra("add_chrg1_name", arrayList_charge.get(0).getName());

				if (arrayList_charge.size() > 1) {

					i8.putExtra("add_chrg2_amount", arrayList_charge.get(1)
							.getAmount());

					i8.putExtra("add_chrg2_type", arrayList_charge.get(1)
							.getType());

					i8.putExtra("add_chrg2_name", arrayList_charge.get(1)
							.getName());

				}

			}

			if(arrayList_tax.size() > 0) {
				i8.putExtra("tax1_amount", arrayList_tax.get(0).getAmount());
				i8.putExtra("tax1_type", arrayList_tax.get(0).getType());
				i8.putExtra("tax1_name", arrayList_tax.get(0).getName());

				if (arrayList_tax.size() > 1) {
					i8.putExtra("tax2_amount", arrayList_tax.get(1).getAmount());
					i8.putExtra("tax2_type", arrayList_tax.get(1).getType());
					i8.putExtra("tax2_name", arrayList_tax.get(1).getName());
				}
			}

			i8.putExtra("iw_discount_amount", InvoiceWiseDiscountValue);
			i8.putExtra("iw_discount_type", InvoiceWiseDiscountType);

			i8.putExtra("client_name", "" + clientname);

			System.out.println("1111().getStringExtr" + clientname);

			i8.putExtra("currency", currency_symbol);
			i8.putExtra("client_id", "" + clientId);
			i8.putExtra("client_address", "" + clientAddress);
			i8.putExtra("invoiceid", deleteinvid);
			i8.putExtra("invoice_title", recurringtitle);
			i8.putExtra("invoice_number", recurring_no);
			i8.putExtra("inv_date", date);
			i8.putExtra("po_number", "" + recurring_po_no);
			i8.putExtra("late_fee_id", ""+ late_fee_id);

			i8.putExtra(TAG_RecurringProfileLateFeeDayAfter, RecurringProfileLateFeeDayAfter);
			i8.putExtra("IsPartialPayment", IsPartialPayment);

			i8.putExtra("invoice_terms", recurring_terms);
			i8.putExtra("invoice_notes", recurring_notes);
			i8.putExtra("invoice_status", recurring_status);
			i8.putExtra("frequency", frequency_str);
			i8.putExtra("occurence", occurence_str);

			i8.putExtra("payment_gateway", payment_gateway);
			i8.putExtra("selectedButton", selectedButton);

			// Card details are added only when the autobill entry's selectedButton is "btnMeFill",
			// compared ignoring case.
			if (selectedButton.equalsIgnoreCase("btnMeFill")) {
				i8.putExtra("number", number);
				i8.putExtra("type", type);
				i8.putExtra("cvv", cvv);
				i8.putExtra("first_name", first_name);
				i8.putExtra("last_name", last_name);
				i8.putExtra("name_on_card", name_on_card);
				i8.putExtra("country", country);
				i8.putExtra("state", state);
				i8.putExtra("city", city);
				i8.putExtra("zip", zip);
				i8.putExtra("address", address);
				i8.putExtra("month", month);
				i8.putExtra("year", year);
			}

			i8.putExtra("sub_total", subTotalAmount);
			i8.putExtra("activity", "edit_recurring");
			startActivity(i8);
			overridePendingTransition(0, R.anim.exit_slide_right);
		}

	}

	/**
	 * Shows a modal OK-only alert built from the shared title and message fields; cancel is
	 * disabled, so OK is the only way to close it.
	 */
	private void alertDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(
				RecurringListActivity.this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Builds the from-date or to-date picker, seeded with mYear/mMonth/mDay. Their "Clear" button
	 * empties the matching field, and back cannot dismiss them.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:

				DatePickerDialog datedlg = new DatePickerDialog(this,
						mDateSetListener, mYear, mMonth, mDay);
				datedlg.setCancelable(false);

				datedlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								from_date.setText("");
							}
						});

				return datedlg;
			case DATE_DIALOG_ID1:
				DatePickerDialog datedlg1 = new DatePickerDialog(this,
						mDateSetListener1, mYear, mMonth, mDay);
				datedlg1.setCancelable(false);
				datedlg1.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								to_date.setText("");
							}
						});

				return datedlg1;
		}

		return null;
	}

	/**
	 * Stores the chosen date and writes it into from_date; mDateSetListener1 does the same for
	 * to_date.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay1();
		}
	};

	/**
	 * Writes mYear/mMonth/mDay into from_date as yyyy-MM-dd. Month index 2 becomes "03" and day 7
	 * becomes "07"; updateDisplay1 pads the same way for to_date.
	 */
	private void updateDisplay() {
		String Month = "";
		String Day = "";
		if (((mMonth + 1) < 10)) {
			Month = "0" + (mMonth + 1);
		} else {
			Month = (mMonth + 1) + "";
		}
		if (mDay < 10) {
			Day = "0" + mDay;
		} else {
			Day = mDay + "";
		}

		from_date.setText(new StringBuilder().append(mYear).append("-")
				.append(Month).append("-").append(Day));
	}

	private void updateDisplay1() {
		String Month1 = "";
		String Day1 = "";
		if (((mMonth + 1) < 10)) {
			Month1 = "0" + (mMonth + 1);
		} else {
			Month1 = (mMonth + 1) + "";
		}
		if (mDay < 10) {
			Day1 = "0" + mDay;
		} else {
			Day1 = mDay + "";
		}
		to_date.setText(new StringBuilder().append(mYear).append("-")
				.append(Month1).append("-").append(Day1));
	}

	/**
	 * The from and to dates open pickers seeded with today. Cancel and del clear the search and
	 * reload, go runs a text search, and search_filter runs a filtered load. The client, order_no
	 * and frequency fields open pickers, and the floating button opens the create screen.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.from_date:
				getCurrentDateandTime();

				showDialog(DATE_DIALOG_ID);
				break;
			case R.id.client:
				if (cd.isConnectingToInternet()) {
					new parseClientListData().execute();
				} else {
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}

				break;

			case R.id.to_date:
				getCurrentDateandTime();

				showDialog(DATE_DIALOG_ID1);
				break;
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
							searching = false;
							searchBox.setText("");
							del.setVisibility(View.GONE);
							requestingLoadmore = false;
							recurringadapter = new RecurringListAdapter(context,
									recurringList);
							mListView.setAdapter(recurringadapter);
							new parserecurringListData().execute("", "", "", "", "","","","");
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
			case R.id.go:
				try {
					clickedOk = true;
					searching = true;
					btnLoadMore.setVisibility(View.GONE);

					hideSoftKey();
					// The text is lowercased before sending; with an empty box no request is made,
					// though searching is already true and the clear button is shown.
					String searchString11 = searchBox.getText().toString().toLowerCase();
					del.setVisibility(View.VISIBLE);
					if (searchString11.length() > 0 && loadData) {
						if (cd.isConnectingToInternet()) {
							showLoader = true;
							intPage = 1;
							recurringadapter = new RecurringListAdapter(context,
									recurringList);
							mListView.setAdapter(recurringadapter);
							requestingLoadmore = false;
							new parserecurringListData().execute(searchString11,
									"", "", "", "","","","");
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
			case R.id.ivFilter:

				hideSoftKey();
				lin_filter.setVisibility(View.VISIBLE);
				search_area.setVisibility(View.GONE);
				break;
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
							searching = false;
							searchBox.setText("");
							del.setVisibility(View.GONE);
							recurringadapter = new RecurringListAdapter(context,
									recurringList);
							mListView.setAdapter(recurringadapter);
							requestingLoadmore = false;
							new parserecurringListData().execute("", "", "", "", "","","","");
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
			case R.id.search_filter:
				try {
					clickedSearch =true;
					searching = true;
					btnLoadMore.setVisibility(View.GONE);

					hideSoftKey();

					// Builds the eight filter values from the panel fields, converting the visible
					// labels into the values the API takes.
					String invNo = inv_number.getText().toString().toLowerCase();

					String invOrderNo = inv_order_no.getText().toString();

					String abilledstr = "";

					// The order_no field holds the Yes/No choice for auto-billing and is sent as
					// "Y", "N" or "" for any other text.
					if (invOrderNo.equalsIgnoreCase("Yes")) {
						abilledstr = "Y";
					} else if (invOrderNo.equalsIgnoreCase("No")) {
						abilledstr = "N";
					}

					String invToDate = to_date.getText().toString();
					String invFromDate = from_date.getText().toString();
					String invoccurence = occurence.getText().toString();
					String invfrequency = frequency.getText().toString();
					String freqstr = "";
					// Maps frequency labels to API values, for example "Quarterly" becomes "3
					// Month" and "Half Yearly" becomes "6 Month". "None" is sent as "", and an
					// unmatched label is sent as typed.
					if (invfrequency.equalsIgnoreCase("None")) {
						freqstr = "";
					} else if (invfrequency.equalsIgnoreCase("Weekly")) {
						freqstr = "1 Week";
					} else if (invfrequency.equalsIgnoreCase("2 Weeks")) {
						freqstr = "2 Week";
					} else if (invfrequency.equalsIgnoreCase("3 Weeks")) {
						freqstr = "3 Week";
					} else if (invfrequency.equalsIgnoreCase("4 Weeks")) {
						freqstr = "4 Week";
					} else if (invfrequency.equalsIgnoreCase("Monthly")) {
						freqstr = "1 Month";
					} else if (invfrequency.equalsIgnoreCase("Quarterly")) {
						freqstr = "3 Month";
					} else if (invfrequency.equalsIgnoreCase("Half Yearly")) {
						freqstr = "6 Month";
					} else if (invfrequency.equalsIgnoreCase("11 Months")) {
						freqstr = "11 Month";
					} else if (invfrequency.equalsIgnoreCase("Yearly")) {
						freqstr = "1 Year";
					} else if (invfrequency.equalsIgnoreCase("2 Years")) {
						freqstr = "2 Year";
					} else if (invfrequency.equalsIgnoreCase("3 Years")) {
						freqstr = "3 Year";
					} else {
						freqstr = frequency.getText().toString();
					}
					del.setVisibility(View.VISIBLE);
					if (loadData) {
						if (cd.isConnectingToInternet()) {
							showLoader = true;
							intPage = 1;
							requestingLoadmore = false;
							recurringadapter = new RecurringListAdapter(context,
									recurringList);
							mListView.setAdapter(recurringadapter);
							// Search text is left empty so only the panel filters apply; the order
							// matches doInBackground's indexes.
							new parserecurringListData().execute("", invNo, abilledstr,
									ivnClientId, invFromDate,invToDate,invoccurence,freqstr);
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
			// Opens the create screen with a placeholder client and finishes this activity, so
			// back does not return here.
			case R.id.fabCreateInvoice:
				Intent customer = new Intent(this.context, RecurringCreateActivity.class);
				customer.putExtra("client_name", "Select Client");
				customer.putExtra("activity", "create_recurring");
				customer.putExtra("client_id", "");
				customer.putExtra("comeFrom", "RecurringListActivity");
				startActivity(customer);
				overridePendingTransition(0,R.anim.exit_slide_right);
				finish();
				break;

			// Offers the frequency labels from SlidingMenuList; the chosen label is later mapped
			// by search_filter.
			case R.id.frequency:
				slidingMenuList = new SlidingMenuList();

				final String[] frequency_types = slidingMenuList
						.getFrequency_types();
				ArrayAdapter<String> adapter_frequency_types = new ArrayAdapter<String>(
						context, R.layout.simplelist_center_text,
						frequency_types);

				new AlertDialog.Builder(context).setAdapter(
						adapter_frequency_types,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								frequency.setText(frequency_types[which]);
							}
						}).show();
				break;

			// Fills the auto-billed field from SlidingMenuList's status list; search_filter reads
			// the chosen text as Yes or No.
			case R.id.order_no:
				slidingMenuList = new SlidingMenuList();

				final String[] status = slidingMenuList.getTimesheet_status();
				ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(
						context, R.layout.simplelist_center_text, status);

				new AlertDialog.Builder(context).setAdapter(adapter_status,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								inv_order_no.setText(status[which]);
							}
						}).show();
				break;

			// Hides the filter panel and flips the search bar between shown and hidden.
			case R.id.search_slider:

				lin_filter.setVisibility(View.GONE);

				search_areaVisibleFlag = !search_areaVisibleFlag;
				System.out.println("search_areaVisibleFlag" +search_areaVisibleFlag);
				if (search_areaVisibleFlag)
					search_area.setVisibility(View.VISIBLE);
				else
					search_area.setVisibility(View.GONE);

				break;

			default:
				break;
		}

	}

	/**
	 * Resets the picker date to today, so each picker opens on the current day.
	 */
	public void getCurrentDateandTime() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Hides the keyboard for the focused view; with nothing focused, getCurrentFocus returns null,
	 * and the resulting exception is caught.
	 */
	public void hideSoftKey() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					RecurringListActivity.this.getCurrentFocus().getWindowToken(),
					InputMethodManager.RESULT_UNCHANGED_SHOWN);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Empties every filter panel field; the caller resets ivnClientId separately.
	 */
	public void clearAllValue() {

		inv_number.setText("");
		inv_order_no.setText("");
		inv_client.setText("");
		from_date.setText("");
		to_date.setText("");
		frequency.setText("");
		occurence.setText("");

	}



	/**
	 * Back shows the app's exit dialog through Utils.ExitDialog; super is not called, so the
	 * default back handling does not run here.
	 */
	@Override
	public void onBackPressed() {
		Utils.ExitDialog(this, SplashActivity.class);
	}
	ImageView from_date_picker;
	ImageView to_date_picker;

	/**
	 * Dialog form of the row menu. It stores the row's id and position for the request callbacks,
	 * then starts the chosen action: preview for edit, send, a status change, PDF export, or the
	 * delete confirmation.
	 */
	public void chooseActionAlertDialog2(final String deleteinvid,
										 final int position) {
		this.deleteinvid = deleteinvid;
		this.deleteinvidpos = position;

		final String[] names = {getString(R.string.start_rec),getString(R.string.stop_rec),getString(R.string.edit),getString(R.string.export_pdf),getString(R.string.sendinvoice),getString(R.string.masrkArchieve), getString(R.string.delete)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		Boolean disableOffline = false;
		CustomListView adapter = new CustomListView(this, names, disableOffline);
		// The title is the row's organization; position must index recurringList, which is read
		// here even while searching.
		builder.setTitle(recurringList.get(deleteinvidpos).get(TAG_ORGANIZATION)).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = names[which];
				if (name.equalsIgnoreCase(getString(R.string.edit))) {
					if (cd.isConnectingToInternet()) {
						new parserecurringPreviewData().execute();
					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				} else if (name.equalsIgnoreCase(getString(R.string.sendinvoice))) {
					if (cd.isConnectingToInternet()) {
						Sendrecurring("https://www.billing-app.example/app/api/json/2.4/index.php?",
								GlobalVariables.getToken(), deleteinvid);
					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				}
				else if (name.equalsIgnoreCase(getString(R.string.start_rec))) {
					type_action = "Active";
					if (cd.isConnectingToInternet()) {
						Deleterecurring("https://www.billing-app.example/app/api/json/2.4/index.php?",
								GlobalVariables.getToken(), deleteinvid,
								type_action);
					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				}
				else  if (name.equalsIgnoreCase(getString(R.string.stop_rec))) {
					type_action = "Stop";
					if (cd.isConnectingToInternet()) {
						Deleterecurring("https://www.billing-app.example/app/api/json/2.4/index.php?",
								GlobalVariables.getToken(), deleteinvid,
								type_action);
					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				}
				else  if (name.equalsIgnoreCase(getString(R.string.masrkArchieve))) {
					type_action = "Archived";
					if (cd.isConnectingToInternet()) {
						Deleterecurring("https://www.billing-app.example/app/api/json/2.4/index.php?",
								GlobalVariables.getToken(), deleteinvid,
								type_action);
					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				} else if (name.equalsIgnoreCase(getString(R.string.export_pdf))) {
					if (cd.isConnectingToInternet()) {
						parserecurringListpdf("https://www.billing-app.example/app/api/json/2.4/index.php?",
								GlobalVariables.getToken(),
								recurringList.get(deleteinvidpos).get(
										TAG_recurring_ID), recurringList.get(deleteinvidpos).get(TAG_CLIENT_ID));
					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				} else if (name.equalsIgnoreCase(getString(R.string.delete))) {
					type_action = "Delete";
					actionrecurringAlertDialog();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Popup form of the row menu with the same actions as chooseActionAlertDialog2, anchored to
	 * the given row view. It also stores the row's id and position first.
	 */
	public void showFilterPopup(final String deleteinvid,
								final int position, LinearLayout v) {
		this.deleteinvid = deleteinvid;
		this.deleteinvidpos = position;
		// The delete entry must be the seventh item of list_popup_recurring; its title is replaced
		// with a red "Delete".
		int positionOfMenuItem = 6;
		PopupMenu popup = new PopupMenu(this, v, Gravity.RIGHT);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.list_popup_recurring, popup.getMenu());
		// the delete entry is shown in red
		MenuItem deleteItem = popup.getMenu().getItem(positionOfMenuItem);
		SpannableString s = new SpannableString("Delete");
		s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
		deleteItem.setTitle(s);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.startRecurring:
						type_action = "Active";
						if (cd.isConnectingToInternet()) {
							Deleterecurring("https://www.billing-app.example/app/api/json/2.4/index.php?",
									GlobalVariables.getToken(), deleteinvid,
									type_action);
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}
						return true;
					case R.id.edit:
						if (cd.isConnectingToInternet()) {
							new parserecurringPreviewData().execute();
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}
						return true;
					case R.id.stopRecurring:
						type_action = "Stop";
						if (cd.isConnectingToInternet()) {
							Deleterecurring("https://www.billing-app.example/app/api/json/2.4/index.php?",
									GlobalVariables.getToken(), deleteinvid,
									type_action);
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}
						return true;
					case R.id.exportPdf:
						if (cd.isConnectingToInternet()) {
							parserecurringListpdf("https://www.billing-app.example/app/api/json/2.4/index.php?",
									GlobalVariables.getToken(),
									recurringList.get(deleteinvidpos).get(
											TAG_recurring_ID), recurringList.get(deleteinvidpos).get(TAG_CLIENT_ID));
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}
						return true;

					case R.id.markAsArchive:
						type_action = "Archived";
						if (cd.isConnectingToInternet()) {
							Deleterecurring("https://www.billing-app.example/app/api/json/2.4/index.php?",
									GlobalVariables.getToken(), deleteinvid,
									type_action);
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}
						return true;
					case R.id.sendInvoice:
						if (cd.isConnectingToInternet()) {
							Sendrecurring("https://www.billing-app.example/app/api/json/2.4/index.php?",
									GlobalVariables.getToken(), deleteinvid);
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}
						return true;
					case R.id.delete:
						type_action = "Delete";
						actionrecurringAlertDialog();
						return true;

					default:
						return false;
				}
			}
		});
		popup.show();
	}
}
