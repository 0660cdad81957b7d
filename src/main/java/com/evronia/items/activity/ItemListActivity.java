/*
 * Shows a paged, searchable list of products or services from a JSON web service, and lets the
 * user archive, delete or edit a row. The static mode product_service picks what is fetched and
 * shown. parseProductListData fetches one page in the background, then updateUI or updateUIservice
 * parse it into productList or serviceList and copy the list for the current mode into itemList,
 * which the RecyclerView adapter displays. Resume, pull-to-refresh, the tab buttons, search,
 * filter and scrolling to the bottom all start that task, and each checks loadData first so that
 * only one fetch runs at a time. Row menus store the row's id and position, DeleteItem posts an
 * archive or delete request, and ldeleteItem updates the list when the server answers.
 */
package com.evronia.items.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.BaseActivityMenuExpended;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.adepter.CustomListView;
import com.evronia.items.adapter.ItemListAdapter;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;
import com.webservice.parser.JSONParserProductList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the item list screen. It implements View.OnClickListener so that one onClick handles the
 * tab, search, filter, date and add buttons registered in onCreate.
 */
public class ItemListActivity extends BaseActivityMenuExpended implements
		View.OnClickListener {

	// /flag for Internet connection status
	private ConnectionDetector cd;
	/**
	 * Made visible after a fetch only when itemList is empty. Its text depends on whether the
	 * search, filter, cancel or clear-search button was ever pressed.
	 */
	private TextView emptyText;

	// views
	EditText searchBox;
	/**
	 * Created in onPreExecute only when showLoader is set. It is dismissed in onPostExecute, or
	 * earlier when a response fails.
	 */
	private ProgressDialog loading;
	private Dialog dialog;
	/**
	 * Text for alertDialog, which reads this field and title. Callers assign both fields before
	 * calling it.
	 */
	private String message = "";
	private String title = "";

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it in
	 * onResume run on the UI thread.
	 */
	private Handler hand = new Handler();
	Date dateObj = null;

	// item, service and product lists
	final ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
	/**
	 * Services parsed from every page loaded so far. The list is kept while the products tab is
	 * shown, so switching back to services can show it at once.
	 */
	final ArrayList<HashMap<String, String>> serviceList = new ArrayList<HashMap<String, String>>();
	/**
	 * Products parsed from every page loaded so far, re-sorted by id in descending order after
	 * each page.
	 */
	final ArrayList<HashMap<String, String>> productList = new ArrayList<HashMap<String, String>>();
	private Boolean doubleBackToExitPressedOnce = false;
	/**
	 * When true, the next fetch shows the progress dialog, and onPreExecute sets it back to false.
	 * Scroll paging never sets it, so those fetches run without a dialog.
	 */
	private Boolean showLoader = false;
	JSONObject attributes = null;
	Boolean search_areaVisibleFlag = false;
	/**
	 * True only for scroll paging. The parsers then append to the caches instead of clearing them,
	 * and onPreExecute keeps intPage instead of resetting it to 1.
	 */
	Boolean requestingLoadmore = false;
	/**
	 * False while a fetch runs: onPreExecute clears it and onPostExecute sets it again. Every
	 * trigger checks it, so a second fetch can't start while one is running, and the tab buttons
	 * show a toast instead.
	 */
	Boolean loadData = true;
	/**
	 * Page number sent with each request. intPage_product and intPage_service remember the last
	 * page loaded for each mode, so paging can continue after a tab switch.
	 */
	int intPage = 1;
	int intPage_service = 1;
	int intPage_product = 1;
	int total_pagesInt = 1;
	int total_pagesInt_service = 1;
	int total_pagesInt_product = 1;
	/**
	 * Set by the search and filter buttons and cleared by refresh, cancel and clear-search. While
	 * it is true, scroll paging and the reload after a delete are skipped.
	 */
	boolean searching = false;

	/**
	 * Snapshots of itemList taken at the end of each fetch. While a search is active, the delete
	 * callback removes from searchResults as well.
	 */
	ArrayList<HashMap<String, String>> searchResults;
	ArrayList<HashMap<String, String>> searchResultsName;
	ArrayList<HashMap<String, String>> searchResultsUnitCostFrom;
	ArrayList<HashMap<String, String>> searchResultsUnitCodeTo;
	ArrayList<HashMap<String, String>> searchResultsFromDate;
	ArrayList<HashMap<String, String>> searchResultsToDate;
	Button btnLoadMore;
	LayoutInflater inflater;
	/**
	 * Keys of the HashMap built for each row by the parsers. The same keys are used to read the
	 * row's fields into the edit intents.
	 */
	public static final String TAG_product_tax_one_name = "product_tax_one_name";
	public static final String TAG_product_tax_two_name = "product_tax_two_name";
	public static final String TAG_service_tax_one_name = "service_tax_one_name";
	public static final String TAG_service_tax_two_name = "service_tax_two_name";
	public static final String TAG_service_currency_id = "service_currency_id";
	public static final String TAG_service_currency_name = "service_currency_name";
	public static final String TAG_service_tax_one = "service_tax_one";
	public static final String TAG_service_tax_two = "service_tax_two";
	public static final String TAG_product_currency_id = "product_currency_id";
	public static final String TAG_product_currency_name = "product_currency_name";
	public static final String TAG_product_tax_one = "product_tax_one";
	public static final String TAG_product_tax_two = "product_tax_two";
	public static final String TAG_status = "status";
	public static final String TAG_date = "date";
	public static final String TAG_description = "description";
	// JSON Node names
	private static final String TAG_CODE = "code";
	/**
	 * Key of the error text in a response whose code is not "200". It is shown in the alert for
	 * both list fetches and deletes.
	 */
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_quantity = "quantity";
	public static final String TAG_unit_cost = "unit_cost";
	public static final String TAG_product_id = "product_id";
	public static final String TAG_product_name = "product_name";
	public static final String TAG_service_id = "service_id";
	public static final String TAG_service_name = "service_name";
	/**
	 * Replaced by a new adapter over itemList at many points. itemList is final and is never
	 * replaced, so notifyDataSetChanged after a change to its contents reaches whichever adapter
	 * is current.
	 */
	ItemListAdapter itemadapter;
	JSONObject clients, jsonreturn, jobject, jsonreturndelete,
			jsonreturnservice;
	/**
	 * deleteinvid is the id of the row chosen in a row menu. type_action is "Archive" or "Deleted"
	 * and is sent as the request's type.
	 */
	String deleteinvid, invoice_id, invoiceDate, type_action, code;
	String comeFrom = "";
	String product_service_value = "";
	/**
	 * Position of the chosen row in itemList. It is used to read the row's fields for edit and to
	 * remove the row after a successful delete.
	 */
	int deleteinvidpos;
	Button cancel, search_filter, btn_products, btn_services;
	private LinearLayoutManager mLayoutManager;

	/**
	 * Ids passed to showDialog. onCreateDialog maps 0 to the from-date picker and 1 to the to-date
	 * picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	/**
	 * Date a picker opens on. getCurrentDateandTime fills it from the clock, and both pickers
	 * overwrite it with the date the user picks.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	ImageView plus_top;
	private ImageView btnSlide;
	private ImageView filter;

	EditText item_name, to_date, from_date, uc_to, uc_from;
	TextView menu_UserName;

	TextView menu_Companyname;

	SlidingMenu slidingMenuLeft;
	Context context;

	private RelativeLayout search_area;

	FloatingActionButton fabCreateInvoice;
	ImageButton new_client;

	/**
	 * Each of these is set to true by its own button and never set back to false in this class.
	 * After any of them, an empty result shows noRecordFound instead of the empty-list text for
	 * products.
	 */
	private Boolean clickedOk = false;
	private Boolean clickedSearch = false;
	private Boolean clickedCancel = false;
	private Boolean clickedDelete = false;

	ImageButton search_slider;
	private ImageView go, del;
	SwipeRefreshLayout swipeLayout;
	private RecyclerView mListView;
	private RelativeLayout reslu_not_found;

	// menu box
	private RelativeLayout header;
	private RelativeLayout header_menu;
	// for webservice start

	JSONListener ldeleteItem = new JSONListener() {
		/** This is the implementation of the <code>JSONListener</code> */
		public void onRemoteCallComplete(JSONObject jsonreturn) {

			// JSONClient delivered null, so the time-out message is shown at the end of this
			// method.
			if (jsonreturn != null) {
				try {
					// On success the row is removed locally and the adapter rebuilt. Then, when no
					// fetch is running and no search is shown, the current mode is reloaded from
					// page 1 so positions match the server again. The confirmation text is chosen
					// from type_action.
					if (jsonreturn.getString(TAG_CODE).equals("200")) {
						try {
							// remove the deleted item from the list
							if (searching) {
								// deleteinvidpos was set by the row menu. It indexes itemList,
								// which searchResults mirrors while searching.
								searchResults.remove(deleteinvidpos);
							}
							itemList.remove(deleteinvidpos);

							// A new adapter is bound so the list redraws from the shortened
							// itemList.
							itemadapter = new ItemListAdapter(context, itemList);
							mListView.setAdapter(itemadapter);

							if (loadData && !searching) {
								if (cd.isConnectingToInternet()) {
									requestingLoadmore = false;
									new parseProductListData().execute("", "",
											"", "", "", "", "", "");
								} else {
									message = GlobalVariables.network_error;
									title = GlobalVariables.title;

									alertDialog();

								}
							}
							System.out.println("deleteinvid" + deleteinvid);
							itemadapter.notifyDataSetChanged();

							// The buttons of both confirmation dialogs only close the dialog.
							if (type_action.equalsIgnoreCase("Archive")) {
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										ItemListActivity.this);
								alertDialogBuilder
										.setTitle(GlobalVariables.title)
										.setCancelable(false)
										.setMessage(
												GlobalVariables.archieved_successfully)
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {

													}
												}).show();
							} else {
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										ItemListActivity.this);
								alertDialogBuilder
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

							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}

					} else {

						try {
							// Any code other than "200" means the server refused the request, so
							// its own message is shown and the list is left unchanged.
							message = jsonreturn.getString(TAG_MESSAGE);
							title = GlobalVariables.title;

							alertDialog();

						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}

				} catch (Exception ex) {
					// Reading "code" failed, for example because the key is missing. The generic
					// time-out alert is posted to the UI thread.
					ex.printStackTrace();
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
				// Only message is set here, so the alert keeps whatever title was last assigned.
				message = GlobalVariables.request_time_out;

				alertDialog();

			}

		}

	};

	// for webservice end

	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Colours the status bar: status_header_color on API 23 and up, statusColor on API 21 and
		// 22, and no change below 21. Any failure is only logged.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this,
						R.color.status_header_color));
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Window window = getWindow();
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.setStatusBarColor(ContextCompat.getColor(this,
							R.color.statusColor));
				}

			}
		} catch (Exception ec) {
			ec.printStackTrace();
		}

		setContentView(R.layout.activity_item_list);

		// Kept for later view inflation. context holds the activity so that adapters and intents
		// created in listeners can use it.
		inflater = LayoutInflater.from(ItemListActivity.this);

		context = ItemListActivity.this;
		// check for internet connection start
		cd = new ConnectionDetector(getApplicationContext());
		go = (ImageView) findViewById(R.id.go);
		del = (ImageView) findViewById(R.id.del);
		search_slider = (ImageButton) findViewById(R.id.search_slider);
		btn_products = (Button) findViewById(R.id.btn_products);
		btn_services = (Button) findViewById(R.id.btn_services);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mListView = (RecyclerView) findViewById(R.id.invoice_list);
		// Row size doesn't depend on the adapter's contents, so the RecyclerView can skip
		// remeasuring itself when items change.
		mListView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(ItemListActivity.this);
		mListView.setLayoutManager(mLayoutManager);

		// getting adapter by passing xml data ArrayList
		itemadapter = new ItemListAdapter(context, itemList);
		// Binds the adapter to the still-empty itemList. The first fetch is started by onResume,
		// which runs after onCreate.
		mListView.setAdapter(itemadapter);
		itemadapter.notifyDataSetChanged();
		btnLoadMore = new Button(ItemListActivity.this);
		btnLoadMore.setText("Loading...");
		btnLoadMore.setVisibility(View.GONE);
		btnLoadMore.setEnabled(false);
		reslu_not_found = (RelativeLayout) findViewById(R.id.reslu_not_found);
		header = (RelativeLayout) findViewById(R.id.header);
		search_area = (RelativeLayout) findViewById(R.id.search_area);
		cancel = (Button) findViewById(R.id.cancel);
		search_filter = (Button) findViewById(R.id.search_filter);
		lin_filter = (LinearLayout) findViewById(R.id.lin_filter);
		searchBox = (EditText) findViewById(R.id.search);
		item_name = (EditText) findViewById(R.id.name);
		to_date = (EditText) findViewById(R.id.to_date);
		from_date = (EditText) findViewById(R.id.from_date);
		uc_to = (EditText) findViewById(R.id.uc_to);
		uc_from = (EditText) findViewById(R.id.uc_from);
		fabCreateInvoice = (FloatingActionButton) findViewById(R.id.fabCreateInvoice);
		ivFilter = (ImageButton) findViewById(R.id.ivFilter);
		titleName = (TextView) findViewById(R.id.titleName);
		titleName.setText("Items");
		emptyText = (TextView) findViewById(R.id.emptyText);
		fabCreateInvoice.setOnClickListener(this);

		// Makes the first fetch after creation show the progress dialog.
		showLoader = true;

		search_slider.setOnClickListener(this);
		cancel.setOnClickListener(this);
		go.setOnClickListener(this);
		del.setOnClickListener(this);
		search_filter.setOnClickListener(this);
		btn_products.setOnClickListener(this);
		btn_services.setOnClickListener(this);
		to_date.setOnClickListener(this);
		from_date.setOnClickListener(this);
		ivFilter.setOnClickListener(this);
		if (getIntent().hasExtra("comeFrom")) {
			comeFrom = getIntent().getStringExtra("comeFrom");
		}
		// When opened from EditProductActivity, the mode is restored from the
		// "product_service_value" extra. The extra is read as a string and parsed with
		// Integer.parseInt.
		if (comeFrom != null && !comeFrom.equalsIgnoreCase("")
				&& comeFrom.equalsIgnoreCase("EditProductActivity")) {
			product_service = Integer.parseInt(getIntent().getStringExtra(
					"product_service_value"));
		}
		// Scroll paging: a downward scroll that shows the last row loads the next page of the
		// current mode and appends it.
		mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0) // check for scroll down
				{
					int visibleItemCount = mLayoutManager.getChildCount();
					int totalItemCount = mLayoutManager.getItemCount();
					int firstVisibleItem = mLayoutManager
							.findFirstVisibleItemPosition();

					if (!searching) {
						// The last row is visible. For example, with first visible position 15 and
						// 5 visible children out of 20 items, 15 + 5 == 20, so the next page is
						// requested.
						if ((firstVisibleItem + visibleItemCount) == totalItemCount) {

							try {

								if (loadData) {
									// Modes 0 and 1 both use the product counters, and only mode 2
									// uses the service counters.
									if (product_service != 2) {
										total_pagesInt = total_pagesInt_product;
										intPage = intPage_product;
									} else {
										total_pagesInt = total_pagesInt_service;
										intPage = intPage_service;
									}
									// With intPage 2 and total 3, page 3 is fetched. With intPage
									// 3 and total 3, nothing is fetched and the loading button is
									// hidden.
									if (intPage + 1 <= total_pagesInt) {
										System.out.println("onscrool load");

										if (cd.isConnectingToInternet()) {
											if (product_service != 2) {
												// The post-increment stores the old page in the
												// mode's counter and advances intPage. From page 1,
												// the counter stays 1 and page 2 is requested; the
												// parser then stores 2 in the counter.
												intPage_product = intPage++;
											} else {
												intPage_service = intPage++;
											}
											// Marks this fetch as paging, so onPreExecute keeps
											// the advanced intPage and the parser appends the
											// rows.
											requestingLoadmore = true;
											btnLoadMore.setVisibility(View.VISIBLE);

											new parseProductListData().execute(
													"", "", "", "", "", "", "",
													"");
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
		// Pull-to-refresh reloads page 1 of the current mode and drops any active search.
		swipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The adapter stays disabled until onPostExecute enables it again.
						itemadapter.isEnabled(false);
						// The refresh runs 500 ms after the gesture. The spinner is stopped at the
						// end of that runnable whether or not a fetch was started.
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {

									if (loadData) {
										if (cd.isConnectingToInternet()) {
											showLoader = true;
											// Resets only the current mode's counter. onPreExecute
											// also sets intPage to 1, because requestingLoadmore
											// is false here.
											if (product_service != 2) {
												intPage_product = 1;
											} else {
												intPage_service = 1;
											}

											// Clears the search state so the fetch returns the
											// full list and paging works again.
											searching = false;
											searchBox.setText("");
											del.setVisibility(View.GONE);
											requestingLoadmore = false;
											itemadapter = new ItemListAdapter(
													context, itemList);
											mListView.setAdapter(itemadapter);
											new parseProductListData().execute(
													"", "", "", "", "", "", "",
													"");
										} else {
											message = GlobalVariables.network_error;
											title = GlobalVariables.title;

											alertDialog();

										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

								swipeLayout.setRefreshing(false);

							}
						}, 500);
					}

				});

		// Tapping the filter icon hides the keyboard, opens the filter panel and hides the plain
		// search bar.
		ivFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKey();
				lin_filter.setVisibility(View.VISIBLE);
				search_area.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Runs after onCreate and on every return to this screen, so each visit refetches page 1 of
	 * the current mode.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData = true;
		itemadapter.isEnabled(true);
		// Any mode other than 2 becomes 1, so the combined mode 0 never lasts past a resume. For
		// example, 0 becomes 1 and 2 stays 2.
		if (product_service == 2) {
			product_service = 2;
		} else {
			product_service = 1;
		}

		// The fetch is posted through hand and runs 20 ms later instead of inside onResume itself.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (loadData) {
					if (cd.isConnectingToInternet()) {
						if (product_service != 2) {
							intPage_product = 1;
						} else {
							intPage_service = 1;
						}
						itemadapter = new ItemListAdapter(context, itemList);
						mListView.setAdapter(itemadapter);
						requestingLoadmore = false;
						new parseProductListData().execute("", "", "", "", "",
								"", "", "");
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
	 * Confirmation step for a delete. YES sends the stored deleteinvid and type_action through
	 * DeleteItem when a connection is available, and NO only cancels the dialog.
	 */
	public void actionInvoiceAlertDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				ItemListActivity.this);

		// Setting Dialog Title
		alertDialog.setTitle(GlobalVariables.title);

		// Setting Dialog Message
		alertDialog.setMessage(GlobalVariables.delete_message_item);

		// On pressing YES button
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (cd.isConnectingToInternet()) {
							DeleteItem("https://api.billing.example/app/api/json/2.4/index.php?",
									GlobalVariables.getToken(), deleteinvid,
									type_action);
						} else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;

							alertDialog();

						}

					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * For Delete Item webservice
	 */
	private void DeleteItem(String serviceurl, String token, String invoiceid,
			String type) {
		// Builds the request body. For product id 42 with type "Archive", it gives
		// {"deleteProduct":{"type":"Archive","product_id":"42"}}; in service mode the keys are
		// deleteService and service_id.
		try {
			JSONObject deleteinvoice = new JSONObject();
			JSONObject invoicDelete = new JSONObject();
			deleteinvoice.put("type", type);
			// The mode decides whether the id is sent as a product or a service id. The mode must
			// therefore not change between picking the row and sending.
			if (product_service != 2) {
				deleteinvoice.put("product_id", invoiceid);
				invoicDelete.put("deleteProduct", deleteinvoice);
			} else {
				deleteinvoice.put("service_id", invoiceid);
				invoicDelete.put("deleteService", deleteinvoice);
			}

			// Sent as two form fields: token, and json_data holding the body as a string.
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					2);
			nameValuePairs.add(new BasicNameValuePair("token", token));
			nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete
					.toString()));

			// JSONClient posts the form and passes the reply to ldeleteItem, where the list update
			// happens. Errors while building the request are only logged.
			JSONClient client = new JSONClient(ItemListActivity.this,
					nameValuePairs, "post", ldeleteItem);
			client.execute(serviceurl);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses a "services" list response into serviceList and rebuilds itemList for the current
	 * mode, then updates the empty-list text. Any exception is logged, and whatever was done
	 * before it stays.
	 */
	private void updateUIservice(JSONObject jsonreturn) {
		try {

			int i;

			// A fresh load, as opposed to paging, empties the caches first. In mode 0 only
			// serviceList is cleared, because updateUI has already handled itemList and
			// productList for the same fetch.
			if (!requestingLoadmore) {
				if (product_service == 0) {
					serviceList.clear();
					itemadapter.notifyDataSetChanged();
				} else if (product_service == 1) {
					itemList.clear();
					productList.clear();
					itemadapter.notifyDataSetChanged();
				} else {
					itemList.clear();
					serviceList.clear();
					itemadapter.notifyDataSetChanged();
				}
			}

			// A missing "services" object or "@attributes" throws here, and the outer catch leaves
			// the lists as cleared above.
			JSONObject attributes = (jsonreturn.getJSONObject("services"))
					.getJSONObject("@attributes");
			String total_pages = attributes
					.getString("total_pages");
			System.out.println("total_pages" + total_pages);

			try {
				total_pagesInt = Integer.parseInt(total_pages);
			} catch (Exception e) {
				total_pagesInt = 1;
			}
			// Records this response's page count and page number for the services tab, which
			// scroll paging reads back.
			total_pagesInt_service = total_pagesInt;
			intPage_service = intPage;

			JSONObject jsonObject = jsonreturn.getJSONObject("services");

			// for items
			final JSONArray jsonArray = jsonObject.getJSONArray("service");
			// looping through all services
			for (i = 0; i < jsonArray.length(); i++) {

				String service_id = "";
				String service_name = "";
				String service_currency_id = "";
				String service_currency_name = "";
				String unit_cost = "";
				String quantity = "";
				String description = "";
				String date = "";
				String status = "";
				String service_tax_one_name = "";
				String service_tax_two_name = "";
				String service_tax_one = "";
				String service_tax_two = "";

				// Each service field is read in its own try, so a missing key leaves that field as
				// an empty string instead of stopping the row.
				try {
					service_id = jsonArray.getJSONObject(i).getString("service_id");
				} catch (Exception e) {

				}
				try {

					service_name = jsonArray.getJSONObject(i).getString(
							"service_name");
				} catch (Exception e) {

				}
				try {

					unit_cost = jsonArray.getJSONObject(i).getString(
							"unit_cost");
				} catch (Exception e) {
				}
				try {

					quantity = jsonArray.getJSONObject(i).getString("quantity");
				} catch (Exception e) {

				}
				try {

					description = jsonArray.getJSONObject(i).getString(
							"description");
				} catch (Exception e) {
				}
				try {

					date = jsonArray.getJSONObject(i).getString("date");
				} catch (Exception e) {
				}
				try {

					status = jsonArray.getJSONObject(i).getString(
							"status");
				} catch (Exception e) {
				}
				try {

					service_tax_one = jsonArray.getJSONObject(i).getString(
							"service_tax_one");
				} catch (Exception e) {
				}
				try {

					service_tax_two = jsonArray.getJSONObject(i).getString(
							"service_tax_two");
				} catch (Exception e) {
				}
				try {

					service_currency_id = jsonArray.getJSONObject(i).getString(
							"service_currency_id");
				} catch (Exception e) {
				}
				try {

					service_currency_name = jsonArray.getJSONObject(i).getString(
							"service_currency_name");
				} catch (Exception e) {
				}
				try {

					service_tax_one_name = jsonArray.getJSONObject(i).getString(
							"service_tax_one_name");
				} catch (Exception e) {
				}

				try {

					service_tax_two_name = jsonArray.getJSONObject(i).getString(
							"service_tax_two_name");
				} catch (Exception e) {
				}

				HashMap<String, String> map = new HashMap<>();

				map.put(TAG_service_id, service_id);
				map.put(TAG_service_name, service_name);
				map.put(TAG_unit_cost, unit_cost);
				map.put(TAG_quantity, quantity);
				map.put(TAG_description, description);
				// Only the first ten characters of date are kept. A shorter value, including the
				// empty default, throws StringIndexOutOfBoundsException, and the outer catch stops
				// parsing the rest of the response.
				map.put(TAG_date,
						date.substring(0, 10));
				map.put(TAG_status, status);
				map.put(TAG_service_tax_one, service_tax_one);
				map.put(TAG_service_tax_two, service_tax_two);
				map.put(TAG_service_currency_id, service_currency_id);
				map.put(TAG_service_currency_name, service_currency_name);
				map.put(TAG_service_tax_one_name, service_tax_one_name);
				map.put(TAG_service_tax_two_name, service_tax_two_name);
				serviceList.add(map);

			}
			System.out.println("serviceList" + serviceList.size());
			// Sorts newest id first: ids 7, 12 and 3 end up as 12, 7, 3. An id that isn't an
			// integer throws NumberFormatException, and the copy into itemList below is then
			// skipped.
			Collections.sort(serviceList, new Comparator<HashMap<String, String>>() {
				@Override
				public int compare(HashMap<String, String> arg0,
						HashMap<String, String> arg1) {
					return Integer.parseInt(arg1.get(TAG_service_id))
							- Integer.parseInt(arg0.get(TAG_service_id));
				}
			});

			// itemList is rebuilt from the cache of the current mode, so in modes 0 and 1 it shows
			// products even after services were parsed.
			if (product_service != 2) {
				itemList.clear();
				itemList.addAll(productList);
				itemadapter.notifyDataSetChanged();
			} else {
				itemList.clear();
				itemList.addAll(serviceList);
				itemadapter.notifyDataSetChanged();
			}

			// Picks the empty text. noRecordFound is used once any of the four buttons has been
			// pressed, and emptyListText_product otherwise.
			if (itemList.size() == 0) {
				if (clickedOk || clickedSearch || clickedCancel
						|| clickedDelete) {
					itemList.clear();
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText(R.string.noRecordFound);
				} else {
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText(R.string.emptyListText_product);
				}

			} else {
				emptyText.setVisibility(View.GONE);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Updating parsed JSON data into ListView
	 * */
	private void updateUI(JSONObject jsonreturn) {
		// Parses a "products" list response into productList and rebuilds itemList. Its steps are
		// the same as updateUIservice, but with stricter field reading.
		try {
			int i;

			// Fresh loads empty the caches before parsing. Paging keeps them so the new page is
			// appended.
			if (!requestingLoadmore) {
				if (product_service == 0) {
					itemList.clear();
					productList.clear();
					itemadapter.notifyDataSetChanged();
				} else if (product_service == 1) {
					itemList.clear();
					productList.clear();
					itemadapter.notifyDataSetChanged();
				} else {
					itemList.clear();
					serviceList.clear();
					itemadapter.notifyDataSetChanged();
				}
			}

			// Missing "products" or "@attributes" objects throw here, and the outer catch skips
			// the rest of the update.
			JSONObject attributes = (jsonreturn.getJSONObject("products"))
					.getJSONObject("@attributes");
			String total_pages = attributes
					.getString("total_pages");
			System.out.println("total_pages" + total_pages);

			try {
				total_pagesInt = Integer.parseInt(total_pages);
			} catch (Exception e) {
				total_pagesInt = 1;
			}
			// Stores the page count and page number for the products tab, which scroll paging
			// reads.
			total_pagesInt_product = total_pagesInt;
			intPage_product = intPage;

			// for items
			final JSONArray jsonArrayProduct = jsonreturn.getJSONObject(
					"products").getJSONArray("product");
			// looping through all products
			for (i = 0; i < jsonArrayProduct.length(); i++) {
				// Unlike the service parser, every product field is required. A missing key throws
				// JSONException, and the outer catch stops the loop and skips the copy into
				// itemList.
				String product_id = jsonArrayProduct.getJSONObject(i).getString(
						"product_id");
				String product_name = jsonArrayProduct.getJSONObject(i)
						.getString("product_name");
				String unit_cost = jsonArrayProduct.getJSONObject(i).getString(
						"unit_cost");
				String quantity = jsonArrayProduct.getJSONObject(i).getString(
						"quantity");
				String description = jsonArrayProduct.getJSONObject(i)
						.getString("description");
				String date = jsonArrayProduct.getJSONObject(i)
						.getString("date");
				String status = jsonArrayProduct.getJSONObject(i).getString(
						"status");

				String product_tax_one = jsonArrayProduct.getJSONObject(i)
						.getString("product_tax_one");
				String product_tax_two = jsonArrayProduct.getJSONObject(i)
						.getString("product_tax_two");
				String product_currency_id = jsonArrayProduct.getJSONObject(i)
						.getString("product_currency_id");
				String product_currency_name = jsonArrayProduct
						.getJSONObject(i).getString("product_currency_name");
				String product_tax_one_name = jsonArrayProduct.getJSONObject(i)
						.getString("product_tax_one_name");
				String product_tax_two_name = jsonArrayProduct.getJSONObject(i)
						.getString("product_tax_two_name");

				HashMap<String, String> map = new HashMap<>();

				map.put(TAG_product_id, product_id);
				map.put(TAG_product_name, product_name);
				map.put(TAG_unit_cost, unit_cost);
				map.put(TAG_quantity, quantity);
				map.put(TAG_description, description);
				// Keeps the first ten characters of date. A shorter string throws, and the outer
				// catch ends the update.
				map.put(TAG_date,
						date.substring(0, 10));
				map.put(TAG_status, status);
				map.put(TAG_product_tax_one, product_tax_one);
				map.put(TAG_product_tax_two, product_tax_two);
				map.put(TAG_product_currency_id, product_currency_id);
				map.put(TAG_product_currency_name, product_currency_name);
				map.put(TAG_product_tax_one_name, product_tax_one_name);
				map.put(TAG_product_tax_two_name, product_tax_two_name);
				productList.add(map);

			}
			System.out.println("productList" + productList.size());
			// Newest product id first. For example, ids 5, 40 and 18 become 40, 18, 5.
			Collections.sort(productList, new Comparator<HashMap<String, String>>() {
				@Override
				public int compare(HashMap<String, String> arg0,
						HashMap<String, String> arg1) {
					return Integer.parseInt(arg1.get(TAG_product_id))
							- Integer.parseInt(arg0.get(TAG_product_id));
				}
			});

			// The loading button is hidden in both branches once a page has been merged.
			if (product_service != 2) {
				itemList.clear();
				itemList.addAll(productList);
				btnLoadMore.setVisibility(View.GONE);
				itemadapter.notifyDataSetChanged();
			} else {
				itemList.clear();
				itemList.addAll(serviceList);
				btnLoadMore.setVisibility(View.GONE);
				itemadapter.notifyDataSetChanged();
			}

			if (itemList.size() == 0) {
				if (clickedOk || clickedSearch || clickedCancel
						|| clickedDelete) {
					itemList.clear();
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText(R.string.noRecordFound);
				} else {
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText(R.string.emptyListText_product);
				}

			} else {
				emptyText.setVisibility(View.GONE);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows an alert with the current title and message
	 * */
	private void alertDialog() {
		// Shows the current title and message in a dialog that the back key can't dismiss. OK only
		// closes it.
		AlertDialog alertDialog = new AlertDialog.Builder(ItemListActivity.this)
				.create();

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
	 * ***************** FILTER **********************
	 */

	LinearLayout lin_filter;

	// to get current date and time
	public void getCurrentDateandTime() {
		// Sets the picker's starting date to today's year, zero-based month and day of month.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

	}

	/**
	 * Managed dialogs: the Activity calls this only the first time an id is passed to showDialog
	 * and reuses that dialog afterwards. Later openings keep the picker's last date instead of the
	 * date set by getCurrentDateandTime.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			DatePickerDialog dateDlg = new DatePickerDialog(
					ItemListActivity.this, mDateSetListener, mYear, mMonth,
					mDay);
			dateDlg.setCancelable(false);

			// Clear replaces the negative button. It empties the matching field and closes the
			// dialog without calling the date listener.
			dateDlg.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Clear",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							from_date.setText("");

						}
					});

			return dateDlg;
		case DATE_DIALOG_ID1:
			DatePickerDialog dateDlg1 = new DatePickerDialog(
					ItemListActivity.this, mDateSetListener1, mYear, mMonth,
					mDay);
			dateDlg1.setCancelable(false);

			dateDlg1.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Clear",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							to_date.setText("");

						}
					});

			return dateDlg1;
		}
		return null;
	}

	// code for update date
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Both listeners share mYear, mMonth and mDay. Picking one date therefore also moves
			// the starting date of the other picker.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	// ----
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay1();
		}
	};

	// used to display date in textview
	private void updateDisplay() {

		String Month, Day;
		// Pads month and day to two digits. Month index 2 and day 5 give "-03-05", after the year
		// and a dash.
		if (mMonth + 1 < 10)
			Month = "0" + (mMonth + 1);
		else
			Month = "" + (mMonth + 1);
		if (mDay < 10)
			Day = "0" + mDay;
		else
			Day = "" + mDay;
		from_date.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mYear).append("-").append(Month).append("-")
				.append(Day));

	}

	// ---
	private void updateDisplay1() {
		// Same formatting as updateDisplay, but the result goes into the to-date field.
		String Month, Day;
		if (mMonth + 1 < 10)
			Month = "0" + (mMonth + 1);
		else
			Month = "" + (mMonth + 1);
		if (mDay < 10)
			Day = "0" + mDay;
		else
			Day = "" + mDay;
		to_date.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mYear).append("-").append(Month).append("-")
				.append(Day));

	}

	/**
	 * Handles clicks on the list screen's buttons
	 */
	@Override
	public void onClick(View v) {
		// Handles the buttons registered with this listener in onCreate. Actions that fetch data
		// all check loadData and the connection first, and show the network-error alert when
		// offline.
		switch (v.getId()) {

		case R.id.btn_products:

			emptyText.setVisibility(View.GONE);
			// While a fetch is running, tab switching is refused and only a "Please Wait..." toast
			// is shown.
			if (loadData) {
				reslu_not_found.setVisibility(View.GONE);
				btn_services.setTextColor(getResources().getColor(
						R.color.indicater_invoicelist_back));
				btn_services.setBackgroundColor(Color.WHITE);
				btn_products.setTextColor(Color.WHITE);
				btn_products.setBackgroundColor(getResources().getColor(
						R.color.indicater_invoicelist_back));
				// Switches to products and shows the cached productList at once. Page 1 is then
				// refetched in both branches below, whether or not the cache was empty.
				product_service = 1;
				itemList.clear();
				itemList.addAll(productList);
				itemadapter = new ItemListAdapter(context, itemList);
				mListView.setAdapter(itemadapter);
				btnLoadMore.setVisibility(View.GONE);
				itemadapter.notifyDataSetChanged();
				if (productList.size() == 0) {
					if (cd.isConnectingToInternet()) {
						requestingLoadmore = false;
						new parseProductListData().execute("", "", "", "", "",
								"", "", "");

					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;

						alertDialog();

					}
				} else {

					if (cd.isConnectingToInternet()) {
						requestingLoadmore = false;
						new parseProductListData().execute("", "", "", "", "",
								"", "", "");

					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;

						alertDialog();

					}
				}
			} else {
				Toast.makeText(context, "Please Wait...", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.btn_services:

			emptyText.setVisibility(View.GONE);
			if (loadData) {
				reslu_not_found.setVisibility(View.GONE);
				btn_products.setTextColor(getResources().getColor(
						R.color.indicater_invoicelist_back));
				btn_products.setBackgroundColor(Color.WHITE);
				btn_services.setTextColor(Color.WHITE);
				btn_services.setBackgroundColor(getResources().getColor(
						R.color.indicater_invoicelist_back));
				// Switches to services and shows the cached serviceList. The network is used only
				// when that cache is empty.
				product_service = 2;
				itemList.clear();
				itemList.addAll(serviceList);
				itemadapter = new ItemListAdapter(context, itemList);
				itemadapter.isEnabled(true);
				mListView.setAdapter(itemadapter);
				btnLoadMore.setVisibility(View.GONE);
				itemadapter.notifyDataSetChanged();

				if (serviceList.size() == 0) {

					if (cd.isConnectingToInternet()) {
						requestingLoadmore = false;
						new parseProductListData().execute("", "", "", "", "",
								"", "", "");

					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;

						alertDialog();

					}
				}
			} else {
				Toast.makeText(context, "Please Wait...", Toast.LENGTH_SHORT)
						.show();
			}

			break;

		case R.id.cancel:

			try {

				// Closes the filter panel, clears its fields and reloads the unfiltered first
				// page.
				clickedCancel = true;
				emptyText.setVisibility(View.GONE);
				hideSoftKey();
				clearAllValue();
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
						itemadapter = new ItemListAdapter(this, itemList);
						mListView.setAdapter(itemadapter);
						new parseProductListData().execute("", "", "", "", "",
								"", "", "");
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
		case R.id.del:
			try {
				// Clears the text search and reloads the unfiltered first page. The search bar is
				// also hidden.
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
						itemadapter = new ItemListAdapter(context, itemList);
						mListView.setAdapter(itemadapter);
						requestingLoadmore = false;
						new parseProductListData().execute("", "", "", "", "",
								"", "", "");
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

		case R.id.fabCreateInvoice:
			Intent intent = new Intent(context, AddProductActivity.class);
			// viewTag tells AddProductActivity what to create: 1 for a product in modes 0 and 1, 2
			// for a service. This activity then finishes, so returning creates a new instance.
			if (product_service != 2) {
				intent.putExtra("viewTag", 1);
			} else {
				intent.putExtra("viewTag", 2);
			}
			startActivity(intent);
			overridePendingTransition(0, R.anim.exit_slide_right);
			finish();
			break;
		// Each opening resets the start date, but managed dialogs only use that value on their
		// first creation.
		case R.id.from_date:
			getCurrentDateandTime();
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.go:
			try {
				clickedOk = true;
				// The search state and the clear button are set even when the box is empty, but a
				// request is only sent when there is text.
				searching = true;

				btnLoadMore.setVisibility(View.GONE);
				hideSoftKey();
				// The lower-cased search text becomes the first of the eight request arguments.
				String searchString11 = searchBox.getText().toString()
						.toLowerCase();
				// search via filter
				del.setVisibility(View.VISIBLE);
				if (searchString11.length() > 0) {
					if (loadData) {
						if (cd.isConnectingToInternet()) {
							showLoader = true;
							intPage = 1;
							itemadapter = new ItemListAdapter(context, itemList);
							mListView.setAdapter(itemadapter);
							requestingLoadmore = false;
							new parseProductListData().execute(searchString11,
									"", "", "", "", "", "", "");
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
		// Shows the filter panel and hides the plain search bar.
		case R.id.ivFilter:

			hideSoftKey();
			lin_filter.setVisibility(View.VISIBLE);
			this.search_area.setVisibility(View.GONE);
			break;
		case R.id.search_filter:
			try {
				clickedSearch = true;
				searching = true;

				btnLoadMore.setVisibility(View.GONE);
				hideSoftKey();

				// Product type, service type, unit cost and status are always sent empty. The date
				// fields are not read, so only the name and the unit-cost range filter the list.
				String typeproductName = "";
				String typeServiceName = "";
				String name = item_name.getText().toString().toLowerCase();
				String unitCost = "";
				String status = "";
				String fromUnitCost = uc_from.getText().toString();
				String toUnitCost = uc_to.getText().toString();
				del.setVisibility(View.VISIBLE);
				if (loadData) {
					if (cd.isConnectingToInternet()) {
						showLoader = true;
						intPage = 1;
						requestingLoadmore = false;
						itemadapter = new ItemListAdapter(context, itemList);
						mListView.setAdapter(itemadapter);
						// Argument order is search text, product type, service type, name, unit
						// cost, status, unit cost from, unit cost to. doInBackground forwards them
						// in this order.
						new parseProductListData().execute("", typeproductName,
								typeServiceName, name, unitCost, status,
								fromUnitCost, toUnitCost);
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
		case R.id.to_date:
			getCurrentDateandTime();
			showDialog(DATE_DIALOG_ID1);
			break;

		case R.id.search_slider:
			lin_filter.setVisibility(View.GONE);
			// Toggles the search bar on each tap and always closes the filter panel.
			search_areaVisibleFlag = !search_areaVisibleFlag;
			System.out.println("search_areaVisibleFlag" + search_areaVisibleFlag);
			if (search_areaVisibleFlag) {
				search_area.setVisibility(View.VISIBLE);
			} else {
				search_area.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	// 0 = products and services, 1 = products, 2 = services
	public static int product_service = 0;

	/**
	 * Background Async Task to Load all product used for search
	 * */
	private class parseProductListData extends AsyncTask<String, Void, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before the request. It blocks further fetches and
			// decides the page and whether to show the loader.
			reslu_not_found.setVisibility(View.GONE);
			// Cleared before the request starts, so every trigger that checks loadData is refused
			// until onPostExecute sets it again.
			loadData = false;
			// Every fetch but the scroll paging starts again at page 1.
			if (!requestingLoadmore) {
				intPage = 1;
			}

			// The dialog appears only for fetches that asked for it. showLoader is cleared at
			// once, so a following paging fetch doesn't show it again.
			if (showLoader) {
				loading = ProgressDialog.show(ItemListActivity.this, "",
						"Please Wait...");
				loading.setIndeterminate(false);
				loading.show();
				showLoader = false;
			}
		}

		/**
		 * Fetches the product and/or service list
		 * */
		protected String doInBackground(String... unused) {
			// Stays empty when the request throws. onPostExecute then sees a result other than
			// "200" and only does its cleanup.
			String code = "";
			try {
				JSONParserProductList jParser = new JSONParserProductList(
						ItemListActivity.this);
				System.out.println("product_service" + product_service);
				// Mode 0 makes two requests in a row, one for products and one for services, with
				// the same page and filters. Only the product response's code is checked below.
				if (product_service == 0) {

					// The eight execute arguments are passed through in order after the token,
					// page number and list action name.
					jsonreturn = jParser.getJSONFromUrl(
							"https://api.billing.example/app/api/json/2.4/index.php?",
							GlobalVariables.getToken(), intPage,
							"listProduct", unused[0], unused[1],
							unused[2], unused[3], unused[4], unused[5],
							unused[6], unused[7]);
					System.out.println("jsonreturn" + jsonreturn.toString());
					jsonreturnservice = jParser.getJSONFromUrl(
							"https://api.billing.example/app/api/json/2.4/index.php?",
							GlobalVariables.getToken(), intPage,
							"listService", unused[0], unused[1],
							unused[2], unused[3], unused[4], unused[5],
							unused[6], unused[7]);
					System.out.println("jsonreturnservice"
							+ jsonreturnservice.toString());
				} else if (product_service == 1) {

					jsonreturn = jParser.getJSONFromUrl(
							"https://api.billing.example/app/api/json/2.4/index.php?",
							GlobalVariables.getToken(), intPage,
							"listProduct", unused[0], unused[1],
							unused[2], unused[3], unused[4], unused[5],
							unused[6], unused[7]);
					System.out.println("jsonreturn" + jsonreturn.toString());

				} else {

					jsonreturn = jParser.getJSONFromUrl(
							"https://api.billing.example/app/api/json/2.4/index.php?",
							GlobalVariables.getToken(), intPage,
							"listService", unused[0], unused[1],
							unused[2], unused[3], unused[4], unused[5],
							unused[6], unused[7]);
					System.out.println("jsonreturn" + jsonreturn.toString());
				}
				// A null response returns the current message field instead of a code, so
				// onPostExecute skips the list update.
				if (jsonreturn == null) {
					code = "blank";
					return message;
				} else {
					code = jsonreturn.getString(TAG_CODE);

					// A refusal from the server dismisses the loader and shows the server's
					// message on the UI thread. The code is still returned, so no list update
					// follows.
					if (!code.equals("200")) {
						if (loading != null && loading.isShowing()) {
							loading.dismiss();
						}

						// alertDialog builds a dialog, so it is posted to the UI thread instead of
						// being called from the background thread.
						runOnUiThread(new Runnable() {
							public void run() {
								try {

									message = jsonreturn
											.getString(TAG_MESSAGE);
									title = GlobalVariables.title;

									alertDialog();

								} catch (Exception ex) {
									loading.dismiss();
								}
							}
						});
					}
				}

			} catch (Exception ex) {
				// Any failure of the request or of reading its code ends here. The loader is
				// dismissed and the time-out alert is posted to the UI thread.
				ex.printStackTrace();
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}

				runOnUiThread(new Runnable() {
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
			return code;
		}

		/**
		 * After completing background task dismiss the progress dialog and
		 * show the data in UI
		 * */
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread. It re-enables the adapter disabled by
			// pull-to-refresh before parsing the result.
			itemadapter.isEnabled(true);
			showLoader = false;
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			System.out.println(result + "result");
			// Only a "200" result is parsed. Any other result leaves itemList as it was before the
			// fetch.
			if (result.equals("200")) {
				System.out.println("updateUI");
				// Mode 0 parses products first and services second. updateUIservice relies on this
				// order for its clearing step.
				if (product_service == 0) {
					try {

						updateUI(jsonreturn);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					try {

						updateUIservice(jsonreturnservice);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				} else if (product_service == 1) {
					try {

						updateUI(jsonreturn);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				} else {
					try {

						updateUIservice(jsonreturn);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

			}
			// Fetches are allowed again whatever the outcome, including failures.
			loadData = true;
			if (btnLoadMore != null) {
				btnLoadMore.setVisibility(View.GONE);
			}
			// Snapshot of the rows now shown. While a search is active, the delete callback
			// removes from this copy as well as itemList.
			searchResults = new ArrayList<HashMap<String, String>>(itemList);
			searchResultsName = new ArrayList<HashMap<String, String>>(itemList);
			itemadapter.notifyDataSetChanged();

		}

	}

	/**
	 * Hides the soft keyboard of the focused view. When nothing has focus, getCurrentFocus returns
	 * null, and the resulting exception is caught and only logged.
	 */
	public void hideSoftKey() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Empties every filter field, including the two date fields.
	 */
	public void clearAllValue() {
		item_name.setText("");
		from_date.setText("");
		to_date.setText("");
		uc_to.setText("");
		uc_from.setText("");
	}

	@Override
	public void onBackPressed() {

		// The back press goes to Utils.ExitDialog with SplashActivity's class. Because
		// super.onBackPressed is not called, the activity is not finished here.
		Utils.ExitDialog(ItemListActivity.this, SplashActivity.class);
	}

	/**
	 * Shows a list dialog of archive, edit and delete for one row. The id and position are stored
	 * in fields because the request and the edit intent use them after the dialog closes.
	 */
	public void chooseActionAlertDialog2(final String deleteinvid, String title_head,
			int position) {

		this.deleteinvid = deleteinvid;
		deleteinvidpos = position;

		final String[] names = { getString(R.string.masrkArchieve),
				getString(R.string.edit_button), getString(R.string.delete) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Passed as false, so CustomListView is created with its offline-disabling flag off.
		Boolean disableOffline = false;
		CustomListView adapter = new CustomListView(ItemListActivity.this,
				names, disableOffline);
		builder.setTitle(title_head).setAdapter(adapter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tapped entry is matched by its label text against the same string
						// resources used to build names.
						String nameNet = names[which];

						// Edit copies the row's fields from itemList into the intent, using
						// product or service keys by mode. This path does not add the
						// product_service_value or comeFrom extras.
						if (nameNet.equalsIgnoreCase(getString(R.string.edit_button))) {
							if (cd.isConnectingToInternet()) {

								Intent intent = new Intent(context, EditProductActivity.class);
								if (product_service != 2) {
									intent.putExtra("viewTag", 1);
									intent.putExtra("id", itemList.get(deleteinvidpos).get(TAG_product_id));
									intent.putExtra("name", itemList.get(deleteinvidpos).get(TAG_product_name));
									intent.putExtra("currency", itemList.get(deleteinvidpos).get(TAG_product_currency_name));
									intent.putExtra("currencyid", itemList.get(deleteinvidpos).get(TAG_product_currency_id));
									intent.putExtra("tax1", itemList.get(deleteinvidpos).get(TAG_product_tax_one_name));
									intent.putExtra("tax1_id", itemList.get(deleteinvidpos).get(TAG_product_tax_one));
									intent.putExtra("tax2", itemList.get(deleteinvidpos).get(TAG_product_tax_two_name));
									intent.putExtra("tax2_id", itemList.get(deleteinvidpos).get(TAG_product_tax_two));

								} else {
									intent.putExtra("viewTag", 2);
									intent.putExtra("id", itemList.get(deleteinvidpos).get(TAG_service_id));
									intent.putExtra("name", itemList.get(deleteinvidpos).get(TAG_service_name));
									intent.putExtra("currency", itemList.get(deleteinvidpos).get(TAG_service_currency_name));
									intent.putExtra("currencyid", itemList.get(deleteinvidpos).get(TAG_service_currency_id));
									intent.putExtra("tax1", itemList.get(deleteinvidpos).get(TAG_service_tax_one_name));
									intent.putExtra("tax1_id", itemList.get(deleteinvidpos).get(TAG_service_tax_one));
									intent.putExtra("tax2", itemList.get(deleteinvidpos).get(TAG_service_tax_two_name));
									intent.putExtra("tax2_id", itemList.get(deleteinvidpos).get(TAG_service_tax_two));

								}
								intent.putExtra("quantity", itemList.get(deleteinvidpos).get(TAG_quantity));
								intent.putExtra("unitCost", itemList.get(deleteinvidpos).get(TAG_unit_cost));
								intent.putExtra("description", itemList.get(deleteinvidpos).get(TAG_description));

								startActivity(intent);
								overridePendingTransition(0, R.anim.exit_slide_right);

							} else {
								message = GlobalVariables.network_error;
								title = GlobalVariables.title;

								alertDialog();

							}

						} else if (nameNet
								.equalsIgnoreCase(getString(R.string.masrkArchieve))) {

							// Archive is sent at once with no confirmation, unlike delete.
							type_action = "Archive";
							if (cd.isConnectingToInternet()) {
								DeleteItem(
										"https://api.billing.example/app/api/json/2.4/index.php?",
										GlobalVariables.getToken(), deleteinvid,
										type_action);
							}else{
								message = GlobalVariables.network_error;
								title = GlobalVariables.title;

								alertDialog();

							}

						} else if (nameNet
								.equalsIgnoreCase(getString(R.string.delete))) {

							// Delete only records the action; the request is sent after YES in
							// actionInvoiceAlertDialog.
							type_action = "Deleted";
							actionInvoiceAlertDialog();

						}

					}
				});

		builder.create().show();

	}

	/**
	 * Same three actions as chooseActionAlertDialog2, shown as a popup menu anchored to the row's
	 * view.
	 */
	public void showFilterPopup(final String deleteinvid, int position, ImageView v) {

		this.deleteinvid = deleteinvid;
		deleteinvidpos = position;

		PopupMenu popup = new PopupMenu(ItemListActivity.this, v,5);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.list_popup_items, popup.getMenu());
		// The third menu item is retitled to a red "Delete". The inflated menu must have at least
		// three items, or getItem throws.
		MenuItem item = popup.getMenu().getItem(2);
		SpannableString s = new SpannableString("Delete");
		s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
		item.setTitle(s);
		// Each handled item returns true to mark the click as consumed. Unknown ids return false.
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.markAsArchive:
					type_action = "Archive";
					if (cd.isConnectingToInternet()) {
						DeleteItem("https://api.billing.example/app/api/json/2.4/index.php?",
								GlobalVariables.getToken(), deleteinvid,
								type_action);

					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;

						alertDialog();

					}

					return true;
				// Edit opens EditProductActivity with the row's fields. Unlike the dialog version,
				// it also passes the mode and comeFrom.
				case R.id.edit:
					if (cd.isConnectingToInternet()) {

						Intent intent = new Intent(context, EditProductActivity.class);
						if (product_service != 2) {
							intent.putExtra("viewTag", 1);
							intent.putExtra("id", itemList.get(deleteinvidpos).get(TAG_product_id));
							intent.putExtra("name", itemList.get(deleteinvidpos).get(TAG_product_name));
							intent.putExtra("currency", itemList.get(deleteinvidpos).get(TAG_product_currency_name));
							intent.putExtra("currencyid", itemList.get(deleteinvidpos).get(TAG_product_currency_id));
							intent.putExtra("tax1", itemList.get(deleteinvidpos).get(TAG_product_tax_one_name));
							intent.putExtra("tax1_id", itemList.get(deleteinvidpos).get(TAG_product_tax_one));
							intent.putExtra("tax2", itemList.get(deleteinvidpos).get(TAG_product_tax_two_name));
							intent.putExtra("tax2_id", itemList.get(deleteinvidpos).get(TAG_product_tax_two));
							// The mode goes as an int extra, together with the caller's class
							// name, for EditProductActivity to use.
							intent.putExtra("product_service_value",product_service);
							intent.putExtra("comeFrom",
									"ItemListActivity");
						} else {
							intent.putExtra("viewTag", 2);
							intent.putExtra("id", itemList.get(deleteinvidpos).get(TAG_service_id));
							intent.putExtra("name", itemList.get(deleteinvidpos).get(TAG_service_name));
							intent.putExtra("currency", itemList.get(deleteinvidpos).get(TAG_service_currency_name));
							intent.putExtra("currencyid", itemList.get(deleteinvidpos).get(TAG_service_currency_id));
							intent.putExtra("tax1", itemList.get(deleteinvidpos).get(TAG_service_tax_one_name));
							intent.putExtra("tax1_id", itemList.get(deleteinvidpos).get(TAG_service_tax_one));
							intent.putExtra("tax2", itemList.get(deleteinvidpos).get(TAG_service_tax_two_name));
							intent.putExtra("tax2_id", itemList.get(deleteinvidpos).get(TAG_service_tax_two));
							intent.putExtra("product_service_value",product_service);
							intent.putExtra("comeFrom",
									"ItemListActivity");
						}
						intent.putExtra("quantity", itemList.get(deleteinvidpos).get(TAG_quantity));
						intent.putExtra("unitCost", itemList.get(deleteinvidpos).get(TAG_unit_cost));
						intent.putExtra("description", itemList.get(deleteinvidpos).get(TAG_description));

						startActivity(intent);
						overridePendingTransition(0, R.anim.exit_slide_right);

					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;

						alertDialog();

					}

					return true;

				// Delete asks for confirmation first. actionInvoiceAlertDialog uses the
				// deleteinvid and type_action stored above.
				case R.id.delete:
					type_action = "Deleted";

					actionInvoiceAlertDialog();

					return true;
				default:
					return false;
				}
			}
		});

		popup.show();

	}


}
