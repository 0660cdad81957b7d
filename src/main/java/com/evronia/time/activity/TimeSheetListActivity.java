/*
 * Shows a paged, filterable list of time log entries fetched from a JSON web service, and lets the
 * user mark selected entries as billed or unbilled, or delete them. Every list load runs through
 * parseEstimateListData. Its onPreExecute clears loadData so no second load can start,
 * doInBackground fetches one page and saves the arguments of page 1 requests in listArgs, and
 * onPostExecute merges the page into invoiceList through updateUI and allows loading again. The
 * refresh, cancel, clear, keyword, filter, resume and billing paths all reset intPage to 1, clear
 * requestingLoadmore and bind a new adapter over the same invoiceList before loading, while
 * scrolling to the end raises intPage and reuses listArgs. The staff, project and task pickers
 * fetch model lists and set the id fields that the filter request sends, and billing or delete
 * results arrive through JSONListener callbacks that reload or restart the screen.
 */
package com.evronia.time.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.evronia.common.adepter.SlidingMenuList;
import com.evronia.login.activity.LoginActivity;
import com.evronia.login.activity.SplashActivity;
import com.evronia.task.adepter.TaskAdapter;
import com.evronia.time.adepter.ProjectTimeSheetAdapter;
import com.evronia.time.adepter.StaffTimeSheetAdapter;
import com.evronia.time.adepter.TimeSheetListAdapter;
import com.evronia.time.model.ProjectModelTimeSheet;
import com.evronia.time.model.StaffModelTimeSheet;
import com.evronia.time.model.TaskModel;
import com.evronia.utility.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;
import com.webservice.parser.JSONParserTimeSheetList;

import java.util.ArrayList;
import java.util.Arrays;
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
 * A single onClick switch serves every view registered with this listener; the floating button is
 * registered here too but gets its own listener later in onCreate, which replaces this one.
 */
public class TimeSheetListActivity extends BaseActivityMenuExpended implements View.OnClickListener {

	/**
	 * Name of the response field holding the status code; every response handler here treats the
	 * string "200" as success and anything else as a failure carrying a message.
	 */
	private static final String TAG_VALIDCODE = "code";
	/**
	 * updateUI reads the rows from the array at timelogs.timelog, and the total page count from
	 * the timelogs object.
	 */
	private static final String TAG_TIMELOGLIST = "timelogs";
	private static final String TAG_TIMELOG = "timelog";
	private static final String TAG_ATTRIBUTE = "@attributes";
	/**
	 * These names are read from each time log object and are reused as the keys of the row map
	 * that updateUI builds, so the same constant reads a value from JSON and from a row.
	 */
	public static final String TAG_work_date = "work_date";
	public static final String TAG_project_id = "project_id";
	public static final String TAG_task_id = "task_id";
	public static final String TAG_hours_worked = "hours_worked";
	public static final String TAG_billed = "billed";
	public static final String TAG_notes = "notes";
	public static final String TAG_log_status = "log_status";
	public static final String TAG_project_name = "project_name";
	public static final String TAG_task_name = "task_name";

	public static final String TAG_TIMELOG_ID = "timelog_id";
	public static final String TAG_CLIENT_ID = "client_id";
	public static final String TAG_staff = "staff";
	public static final String TAG_CODE = "code";
	public static final String TAG_MESSAGE = "message";

	/**
	 * Text for the next alertDialog call; every caller sets message, and usually title, just
	 * before calling it, because alertDialog takes no arguments.
	 */
	private String message = "";
	private String title = "";
	/**
	 * Written by the doInBackground of the project, staff, task and list tasks; the list task's
	 * onPostExecute hands it to updateUI. The listener callbacks receive their own parameter of
	 * the same name, which hides this field.
	 */
	JSONObject   jsonreturn ;
	JSONObject jsonreturndelete;
	/**
	 * Posts the delayed page 1 load from onResume onto the main thread.
	 */
	private Handler hand = new Handler();
	Date dateObj = null;
	/**
	 * One progress dialog shared by all background tasks; each picker task opens a new one, the
	 * list task only when showLoader is set, and whichever task finishes dismisses the dialog held
	 * here at that moment.
	 */
	private ProgressDialog loading;
	ImageButton search_slider;
	EditText searchBox;
	Button cancel;
	Button search_filter;
	LinearLayout lin_filter;
	private ImageView btnSlide;

	private RelativeLayout search_area;
	private RelativeLayout header;
	/**
	 * The rows on screen, one map per time log keyed by the TAG_ constants. It is final, so every
	 * adapter built in this class wraps this same instance, and updateUI clears, fills and sorts
	 * it in place.
	 */
	final ArrayList<HashMap<String, String>> invoiceList = new ArrayList<HashMap<String, String>>();
	final ArrayList<HashMap<String, String>> projectList = new ArrayList<HashMap<String, String>>();

	TextView menu_Companyname;
	TextView menu_UserName;

	private ImageView go,del;
	private TextView emptyText;
	private Dialog dialog;

	EditText staff_et,task_et,project_et,billed_et;
	EditText from_date,to_date;
	ImageView from_date_picker,to_date_picker;
	private CheckBox chk_box;
	private ArrayList<HashMap<String, String>> searchlist = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> searchResults;
	ArrayList<HashMap<String, String>> searchResultsBilled;
	ArrayList<HashMap<String, String>> searchResultsInvoiceFromDate;
	ArrayList<HashMap<String, String>> searchResultsInvoiceToDate;
	ArrayList<HashMap<String, String>> searchResultsProject;
	ArrayList<HashMap<String, String>> searchResultsProjectName;
	ArrayList<HashMap<String, String>> searchResultsStaff;
	ArrayList<HashMap<String, String>> searchResultsTask;
	String code,invoiceDate,invoice_id;
	/**
	 * Set once the staff or project list has loaded with code 200; later taps then skip the
	 * request and show the cached model list, and the catch blocks reset the flag so a failed load
	 * is retried. The task flag is set and reset, but the task fetch runs on every tap.
	 */
	public Boolean staff_web_service_called=false,task_web_service_called=false,project_web_service_called=false;
	Button btnLoadMore;
	LayoutInflater inflater;
	Context context;
	private ConnectionDetector cd;
	String deleteinvid;
	private RelativeLayout header_menu;
	FloatingActionButton fabCreateInvoice;
	ImageButton new_invoice;
	ImageView plus_top;
	SlidingMenu slidingMenuLeft;
	ArrayList<StaffModelTimeSheet> staffModelArrayList;
	ArrayList<TaskModel> taskModelArrayList;
	ArrayList<ProjectModelTimeSheet> projectModelArrayList;

	private RelativeLayout reslu_not_found;
	SwipeRefreshLayout swipeLayout;
	LinearLayout llchooseButton;
	private Boolean doubleBackToExitPressedOnce = false;
	/**
	 * Asks the next list task to show the progress dialog; onPreExecute clears it after showing,
	 * so scroll loads, which never set it, run without a dialog.
	 */
	private Boolean showLoader = false;

	private ImageView filter;

	String[] currenyArray;
	String invoice_notes,invoice_terms;

	JSONObject invoices, attributes=null,jobject;
	/**
	 * requestingLoadmore is true while a next page load is pending: updateUI then appends instead
	 * of clearing, and a failed load steps intPage back.
	 */
	Boolean search_areaVisibleFlag = false, requestingLoadmore = false;
	/**
	 * intPage is the page number sent with each request; total_pagesInt comes from the last list
	 * response and caps scroll loading. Starting both at 1 means no paging happens until a
	 * response reports more pages.
	 */
	int intPage = 1, total_pagesInt = 1;
	/**
	 * False while a list task is in flight; refresh, scroll, cancel, clear, keyword and filter
	 * paths only start a load when it is true, so list loads never overlap through those paths.
	 */
	Boolean loadData = true;
	String[] clientArray;
	/**
	 * True only after a keyword search; the scroll listener skips paging while it is set, so
	 * keyword results stay on one page.
	 */
	boolean searching = false;

	TimeSheetListAdapter timeSheetListAdapter;

	/**
	 * Date shared by both pickers: getCurrentDateandTime sets it to today before a picker opens,
	 * and the date set listeners overwrite it with the chosen date before formatting.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog: 0 opens the from date picker, 1 the
	 * to date picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	HashMap<String, String> Invoice=new HashMap<String, String>();
	String[] totalClientArray;

	private RecyclerView mListView;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Reset to a new empty list after a bulk billing update, after a delete, and after each
	 * successful list load, together with disabling the action button.
	 */
	ArrayList<String> arrTimeLogId = new ArrayList<String>();
	public Button btn_choose_an_action;
	AlertDialog.Builder builder;
	/**
	 * Sized to the row count after each page merge in updateUI, one flag per row, all false.
	 */
	boolean[] checkedItems;
	/**
	 * Set after a successful delete so that the OK button of the alert shown next restarts the
	 * activity; the OK handler clears it first.
	 */
	boolean reload = false;
	private String projectId = "",projectName = "";
	/**
	 * Ids chosen in the staff, project and task pickers; the filter request sends them instead of
	 * the visible names, and clearAllValue resets them to empty strings.
	 */
	String ivnTaskId = "",ivnStaffId = "",ivnProjectId = "";
	/**
	 * The seven arguments of the last page 1 list request, reused when loading more pages.
	 */
	String[] listArgs = {"", "", "", "", "", "", ""};
	/**
	 * Once any of these is set, a non-200 list response clears the rows and shows the no-record
	 * text instead of the empty-list text; nothing in this class sets them back to false.
	 */
	private Boolean clickedOk = false, clickedSearch = false, clickedCancel = false, clickedDelete = false;

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// On API 23 and up the status bar takes the header color, on 21 and 22 a different color,
		// and below 21 it is left alone; a failure here is only logged, so the screen still opens.
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
			} else if (Build.VERSION.SDK_INT >= 21) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.activity_timesheet_list);
		LayoutInflater.from(this);
		context = this;

		// Every request path asks this detector first and shows the network error alert instead of
		// sending when it reports no connection.
		cd = new ConnectionDetector(getApplicationContext());
		go = (ImageView) findViewById(R.id.go);
		del = (ImageView) findViewById(R.id.del);
		btn_choose_an_action=(Button) findViewById(R.id.btn_choose_an_action);
		// The action button starts disabled; the billing listener and each successful list load
		// disable it again and grey it out.
		btn_choose_an_action.setEnabled(false);
		search_slider=(ImageButton) findViewById(R.id.search_slider);

		mListView = (RecyclerView) findViewById(R.id.invoice_list);
		mListView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		mListView.setLayoutManager(mLayoutManager);

		// The adapter is bound before any data arrives, so the list shows empty until the first
		// load triggered by onResume fills invoiceList.
		timeSheetListAdapter = new TimeSheetListAdapter(this, invoiceList);
		mListView.setAdapter(timeSheetListAdapter);
		timeSheetListAdapter.notifyDataSetChanged();

		// Built in code as a loading marker; scroll loads make it visible and every list
		// completion, cancel, keyword and filter path hides it again.
		btnLoadMore = new Button(this);
		btnLoadMore.setText("Loading...");
		btnLoadMore.setVisibility(View.GONE);
		btnLoadMore.setEnabled(false);

		reslu_not_found = (RelativeLayout) findViewById(R.id.reslu_not_found);
		header = (RelativeLayout) findViewById(R.id.header);
	
		search_area = (RelativeLayout) findViewById(R.id.search_area);
		cancel = (Button) findViewById(R.id.cancel);
		search_filter = (Button) findViewById(R.id.search_filter);
		lin_filter=(LinearLayout)findViewById(R.id.lin_filter);
		searchBox = (EditText) findViewById(R.id.search);
		staff_et = (EditText) findViewById(R.id.staff);
		task_et = (EditText) findViewById(R.id.task);
		project_et = (EditText) findViewById(R.id.project);
		billed_et = (EditText) findViewById(R.id.billed_et);
		from_date = (EditText) findViewById(R.id.from_date);
		from_date_picker = (ImageView) findViewById(R.id.from_date_picker);
		to_date = (EditText) findViewById(R.id.to_date);
		to_date_picker = (ImageView) findViewById(R.id.to_date_picker);
		chk_box=(CheckBox)findViewById(R.id.chk_box);
		ivFilter = (ImageButton)findViewById(R.id.ivFilter);
		titleName = (TextView)findViewById(R.id.titleName);
		titleName.setText("List Time Entries");
		fabCreateInvoice = (FloatingActionButton) findViewById(R.id.fabCreateInvoice);
		emptyText = (TextView) findViewById(R.id.emptyText);
		// Makes the first list load, posted from onResume, show the progress dialog.
		showLoader = true;
		search_slider.setOnClickListener(this);
		cancel.setOnClickListener(this);
		go.setOnClickListener(this);
		del.setOnClickListener(this);
		search_filter.setOnClickListener(this);
		from_date.setOnClickListener(this);
		billed_et.setOnClickListener(this);
		btn_choose_an_action.setOnClickListener(this);
		project_et.setOnClickListener(this);
		task_et.setOnClickListener(this);
		staff_et.setOnClickListener(this);
		ivFilter.setOnClickListener(this);
		fabCreateInvoice.setOnClickListener(this);
		to_date.setOnClickListener(this);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		try {

			// Builds currenyArray with "All Currency" first, followed by the codes from
			// LoginActivity; codes {"USD","EUR"} give {"All Currency","USD","EUR"}. If building it
			// throws, the error is logged and currenyArray stays null.
			String[] allCurreny = {"All Currency"};
			String[] copyCurreny = LoginActivity.invoiceCurrencyCodeSplit;

			List list = new ArrayList(Arrays.asList(allCurreny));
			list.addAll(Arrays.asList(copyCurreny));
			currenyArray = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				currenyArray[i] = (String) list.get(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// After a 500 ms delay a pull to refresh clears the keyword and starts page 1 with seven
		// empty arguments, which also replaces any saved filter in listArgs. The refresh indicator
		// is stopped even when loadData is false and no reload starts.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					mListView.postDelayed(new Runnable() {
						@Override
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
										timeSheetListAdapter = new TimeSheetListAdapter(TimeSheetListActivity.this, invoiceList);
										mListView.setAdapter(timeSheetListAdapter);
										new parseEstimateListData().execute("", "", "", "", "", "", "");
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
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				//Bottom of the list: load the next page
					if(dy > 0) {
						int visibleItemCount = mLayoutManager.getChildCount();
						int totalItemCount = mLayoutManager.getItemCount();
						int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
						if (!searching) {
							if ( (firstVisibleItemPosition + visibleItemCount) == totalItemCount) {
								try {
									int lastInScreen = firstVisibleItemPosition + visibleItemCount;
									System.out.println(lastInScreen + "lastInScreen" + totalItemCount + "totalItemCount");

										if (loadData) {

											System.out.println(intPage + "intPage" + total_pagesInt + "total_pagesInt");
											// Example: with intPage 2 and total_pagesInt 3 the
											// next page is 3 and is requested; at intPage 3
											// nothing is sent and the loading marker is hidden.
											if (intPage + 1 <= total_pagesInt) {
												if (cd.isConnectingToInternet()) {
													// intPage is raised before the request; if the page
													// fails, onPostExecute lowers it again because
													// requestingLoadmore is set.
													intPage++;
													requestingLoadmore = true;
													btnLoadMore.setVisibility(View.VISIBLE);
													System.out.println("onscrool load");
													// Reuses the arguments of the last page 1 request,
													// so further pages of a filtered list keep the same
													// filter.
													new parseEstimateListData().execute(listArgs);
												} else {
													message = GlobalVariables.network_error;
													title = GlobalVariables.title;
													alertDialog();
												}
											} else {
												System.out.println(intPage + "ellllllseintPage" + total_pagesInt + "total_pagesInt");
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

		// Opens the create screen and finishes this one, with no request sent here; this listener
		// replaces the one set to the activity earlier in onCreate.
		fabCreateInvoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TimesheetCreateActivity.class);
				startActivity(intent);
				overridePendingTransition(0, R.anim.exit_slide_right);
				finish();
			}
		});
	}

	/**
	 * Only builds the action menu and stores it in builder; the action button's click shows it.
	 * This must run, through callAlertDialog, before that button is clicked, since builder is null
	 * until then.
	 */
	public void chooseActionAlertDialog2(final ArrayList<String> arrTimeLog_Id) {

		final String[] names = {getString(R.string.markasbilled), getString(R.string.markasunbilled),
				getString(R.string.deletefe)};

		builder = new AlertDialog.Builder(this);

		CustomListView adapter = new CustomListView(this, names, false);
		builder.setTitle(GlobalVariables.title)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The chosen label is matched against the string resources. The two
						// billing choices send "Yes" or "No" for the given ids; delete first asks
						// for confirmation.
						String nameNet = names[which];

						if(nameNet.equalsIgnoreCase(getString(R.string.markasbilled))){
							if (cd.isConnectingToInternet()) {
								parseTimeLogBilled("Yes", arrTimeLog_Id);
							} else {
								message = GlobalVariables.network_error;
								title = GlobalVariables.title;
								alertDialog();
							}
						}else if(nameNet.equalsIgnoreCase(getString(R.string.markasunbilled))){
							if (cd.isConnectingToInternet()) {
								parseTimeLogBilled("No", arrTimeLog_Id);
							} else {
								message = GlobalVariables.network_error;
								title = GlobalVariables.title;
								alertDialog();
							}
						}else if(nameNet.equalsIgnoreCase(getString(R.string.deletefe) )) {
							actionInvoiceAlertDialog(arrTimeLog_Id);
						}
					}
				});
	}

	@Override
	protected void onResume(){
		super.onResume();
		//Runnable for loading the page smothly
		loadData = true;
		final Runnable r = new Runnable() {

			public void run() {
				if (cd.isConnectingToInternet())
				{
					intPage = 1;
					requestingLoadmore = false;
					if (loadData) {
						ArrayList<HashMap<String, String>> invoiceList = TimeSheetListActivity.this.invoiceList;
						timeSheetListAdapter = new TimeSheetListAdapter(TimeSheetListActivity.this, invoiceList);
						mListView.setAdapter(timeSheetListAdapter);
						new parseEstimateListData().execute("", "", "", "", "", "", "");
					}

				}else{
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}
			}
		};
		// The load is posted 20 ms later instead of being run directly inside onResume.
		hand.postDelayed(r, 20);
	}

	/**
	 * Posts a token plus json_data to the service, and the reply goes to lupdateBilledTimeLog. For
	 * ids ["12","15"] and "Yes", json_data is an object with timelog_id ["12","15"], method
	 * "updateBilledTimeLog" and billed "Yes". Any exception while building the request is only
	 * logged, so nothing is sent.
	 */
	private void parseTimeLogBilled(String billed, ArrayList<String> arrTimeLog_Id) {
		try
		{
			JSONObject invoicDelete = new JSONObject();

			JSONArray jsArray = new JSONArray(arrTimeLog_Id);

			invoicDelete.put("timelog_id", jsArray);
			invoicDelete.put("method", "updateBilledTimeLog");
			invoicDelete.put("billed", billed);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
			nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete .toString()));
			System.out.println("json_data" + invoicDelete.toString());
			JSONClient client = new JSONClient(this, nameValuePairs, "post", lupdateBilledTimeLog);
			client.execute("https://www.timesheets.example/app/api/json/2.4/index.php?");

		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * On code 200 it clears the selection, disables the action button, reloads page 1 and then
	 * shows the server message. Other codes only show the message. An unreadable reply shows the
	 * timeout alert, and a null reply shows it under the title already held in the field.
	 */
	JSONListener lupdateBilledTimeLog = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if (jsonreturn != null) {
				try {
					Log.e("create lviewPDF webserv", jsonreturn.toString());

					if (jsonreturn.getString(TAG_VALIDCODE).equals("200")) {
						try {
							arrTimeLogId = new ArrayList<String>();
							btn_choose_an_action.setEnabled(false);
							btn_choose_an_action.setTextColor(getResources().getColor(R.color.gray));
							btn_choose_an_action.setBackgroundColor(getResources().getColor(R.color.white));
						} catch (Exception e) {
							e.printStackTrace();
							// If resetting the button fails, the handler stops here, skipping the
							// reload and the success message.
							return;
						}

						try {
							if (loadData) {
								if (cd.isConnectingToInternet()) {

									showLoader = true;
									intPage = 1;
									searching = false;
									searchBox.setText("");
									del.setVisibility(View.GONE);
									requestingLoadmore = false;
									timeSheetListAdapter = new TimeSheetListAdapter(TimeSheetListActivity.this, invoiceList);
									mListView.setAdapter(timeSheetListAdapter);
									new parseEstimateListData().execute("", "", "", "", "", "", "");
								} else {
									message = GlobalVariables.network_error;
									title = GlobalVariables.title;
									alertDialog();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							message = jsonreturn.getString(TAG_MESSAGE);
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else
					{
						try {
							message = jsonreturn.getString(TAG_MESSAGE);
							title = GlobalVariables.title;
							alertDialog();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {

					e.printStackTrace();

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

	/**
	 * YES sends the delete for all given ids when online; NO only closes the dialog, so nothing is
	 * removed.
	 */
	public void actionInvoiceAlertDialog(final ArrayList<String> arrTimeLog_Id) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(GlobalVariables.delete_message_time);

		// Setting YES Button
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (cd.isConnectingToInternet())
				{
					DeleteTimeLog("https://www.timesheets.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), arrTimeLog_Id);
				}else{
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}
			}

		});

		// Setting NO Button
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	//Deletes the selected time logs
	private void DeleteTimeLog(String URL, String Token, ArrayList<String> arrInvId) {
		// The json_data object holds method "deleteTimeLog" and the id array, and it is posted
		// with the given token; the reply goes to ldeleteTimeLog.
		try {
			//Creating json data for delete
			JSONArray jsArray = new JSONArray(arrInvId);
			JSONObject getInvoiceObject = new JSONObject();
			getInvoiceObject.put("method", "deleteTimeLog");
			getInvoiceObject.put("timelog_id", jsArray);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", Token));
			nameValuePairs.add(new BasicNameValuePair("json_data", getInvoiceObject.toString()));
			System.out.println("json_data" + getInvoiceObject.toString());

			JSONClient client = new JSONClient(this, nameValuePairs, "post", ldeleteTimeLog);
			client.execute(URL);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A code 200 reply does not reload the list here. It sets reload and shows the server message,
	 * and that alert's OK restarts the activity, whose onResume then loads page 1. Failure
	 * handling matches the billing listener.
	 */
	JSONListener ldeleteTimeLog = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if (jsonreturn != null) {
				try {
					Log.e("create ldeleteEstimate", jsonreturn.toString());

					if (jsonreturn.getString(TAG_VALIDCODE).equals("200")) {
						try {
							arrTimeLogId = new ArrayList<String>();

							message = jsonreturn.getString(TAG_MESSAGE);
							title = GlobalVariables.title;
							reload = true;
							alertDialog();

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else
					{
						try {
							message = jsonreturn.getString(TAG_MESSAGE);
							title = GlobalVariables.title;
							alertDialog();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {

					e.printStackTrace();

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

	/**
	 * Merges one page of the list response into invoiceList and refreshes the adapter; errors are
	 * logged, and the list keeps whatever state it had reached when the error was thrown.
	 */
	private void updateUI(JSONObject jsonreturn) {

		//handle success
		try {
			// Getting JSON Array
			JSONArray invoice = jsonreturn.getJSONObject(TAG_TIMELOGLIST).getJSONArray(TAG_TIMELOG);

			System.out.println("requestingLoadmore " + requestingLoadmore);

			// A page 1 load replaces the rows, while a scroll load appends to them.
			if (!requestingLoadmore) {
				invoiceList.clear();
			}
			// Read after the clear, so a response without a total page count, or with a
			// non-numeric one, leaves an empty list and adds no rows.
			String total_pages = jsonreturn.getJSONObject(TAG_TIMELOGLIST).getString("total_pages");
			System.out.println("total_pages" + total_pages);
			total_pagesInt = Integer.parseInt(total_pages);

			for(int i = 0; i < invoice.length(); i++) {
				JSONObject c = invoice.getJSONObject(i);
		        // Storing JSON item test in variable
				String project_id = c.getString(TAG_project_id);
				String task_id = c.getString(TAG_task_id);
				String work_date = c.getString(TAG_work_date);
				String hours_worked = c.getString(TAG_hours_worked);
				String billed = c.getString(TAG_billed);

				String notes = c.getString(TAG_notes);
				String log_status = c.getString(TAG_log_status);
				String project_name = c.getString(TAG_project_name);
				String task_name = c.getString(TAG_task_name);
				String staff = c.getString(TAG_staff);

				// The invoice_id field is overwritten for each row and ends holding the last row's
				// id.
				invoice_id = c.getString(TAG_TIMELOG_ID);

				HashMap<String, String> map = new HashMap<String, String>();

				// adding each child node to HashMap key => value
				map.put(TAG_project_id, project_id);
				map.put(TAG_task_id, task_id);
				map.put(TAG_work_date, work_date);
				map.put(TAG_hours_worked, hours_worked);
				map.put(TAG_billed, billed);
				map.put(TAG_notes, notes);
				map.put(TAG_log_status, log_status);
				map.put(TAG_project_name, project_name);
				map.put(TAG_task_name, task_name);
				map.put(TAG_staff, staff);
				map.put(TAG_TIMELOG_ID, invoice_id);

				invoiceList.add(map);

		    }

			try {

				// newest time logs first
				Collections.sort(invoiceList, new Comparator<HashMap<String, String>>() {
					@Override
					public int compare(HashMap<String, String> timeLog, HashMap<String, String> timeLog1) {
						return Integer.parseInt(timeLog1.get(TAG_TIMELOG_ID)) - Integer.parseInt(timeLog.get(TAG_TIMELOG_ID));
					}
				});

				checkedItems = new boolean[invoiceList.size()];
				timeSheetListAdapter.notifyDataSetChanged();
			}catch (Exception ex){
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Shows the current title and message with one OK button. Because the dialog is not
	 * cancelable, OK is the only way to close it.
	 */
	private void alertDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(TimeSheetListActivity.this).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		alertDialog.setCancelable(false);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// restart the screen after a delete
				if (reload) {
					reload = false;
					finish();
					startActivity(getIntent());
				}
			}
		});
		// Showing Alert Message
		alertDialog.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				DatePickerDialog dateDlg = new DatePickerDialog(this,
						mDateSetListener, mYear, mMonth, mDay);
				// The pickers cannot be cancelled by tapping outside; the negative button,
				// relabelled Clear, empties the matching date field and closes the picker.
				dateDlg.setCancelable(false);
				dateDlg.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Clear",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,

												int which) {
								dialog.dismiss();
								from_date.setText("");
							}
						});
				return dateDlg;
			case DATE_DIALOG_ID1:
				DatePickerDialog dateDlg1 = new DatePickerDialog(this,
						mDateSetListener1, mYear, mMonth, mDay);
				dateDlg1.setCancelable(false);
				dateDlg1.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Clear",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								to_date.setText("");
							}
						});
				return dateDlg1;
		}
		return null;
	}

	/**
	 * Both listeners store the picked date in the shared fields and then write it to their own
	 * field: this one to from_date, the next one to to_date.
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
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay1();
		}
	};

	/**
	 * Writes the date as year-month-day with a two-digit month and day. Month indexes start at 0,
	 * so mMonth 2 with mDay 7 gives "-03-07" after the year.
	 */
	private void updateDisplay() {

		String Month;
		String Day;
		if (mMonth + 1 < 10) {
			Month = "0" + (mMonth + 1);
		} else {
			Month = "" + (mMonth + 1);
		}
		// To change date format
		if (mDay < 10) {
			Day = "0" + mDay;
		} else {
			Day = "" + mDay;
		}
		from_date.setText(new StringBuilder().append(mYear).append("-").append(Month).append("-").append(Day));
	}

	/**
	 * Same formatting as updateDisplay, but written to the to date field.
	 */
	private void updateDisplay1() {
		String Month;
		String Day;
		if (mMonth + 1 < 10) {
			Month = "0" + (mMonth + 1);
		} else {
			Month = "" + (mMonth + 1);
		}
		// To change date format
		if (mDay < 10) {
			Day = "0" + mDay;
		} else {
			Day = "" + mDay;
		}
		to_date.setText(new StringBuilder().append(mYear).append("-").append(Month).append("-").append(Day));
	}

	/**
	 * Entry point used to prepare the action menu for the given ids; it has to run before the
	 * action button is clicked.
	 */
	public void callAlertDialog(ArrayList<String> time_log_id_list) {
		chooseActionAlertDialog2(time_log_id_list);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {

			// Toggles the keyword area and always hides the filter panel, so at most one of the
			// two shows after this tap.
			case R.id.search_slider:
				lin_filter.setVisibility(View.GONE);
				search_areaVisibleFlag = !search_areaVisibleFlag;
				System.out.println("search_areaVisibleFlag" + search_areaVisibleFlag);
				if (search_areaVisibleFlag) {
					search_area.setVisibility(View.VISIBLE);
				} else {
					search_area.setVisibility(View.GONE);
				}
				break;
			case R.id.billed_et:
				SlidingMenuList slidingMenuList = new SlidingMenuList();
				final String[] status = slidingMenuList.getTimesheet_status();
				// The status array is sorted in place before it is shown, so the dialog index maps
				// into the sorted order and picks the same label.
				Arrays.sort(status);
				ArrayAdapter<String> adapterClient = new ArrayAdapter<String>(
						context, R.layout.simplelist_center_text, status);

				AlertDialog.Builder builderSingleClient = new AlertDialog.Builder(
						context);


				builderSingleClient.setAdapter(adapterClient, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						billed_et.setText(status[which]);
					}
				});
				builderSingleClient.show();
				break;
			case R.id.cancel:
				// Cancel clears every filter field and id, hides the panels and markers, and
				// reloads page 1 without any filter.
				try {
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
							timeSheetListAdapter = new TimeSheetListAdapter(TimeSheetListActivity.this, invoiceList);
							mListView.setAdapter(timeSheetListAdapter);
							new parseEstimateListData().execute("", "", "", "", "", "", "");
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
				// The clear icon drops the keyword and reloads page 1 unfiltered, but leaves the
				// filter fields and ids as they were.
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
							timeSheetListAdapter = new TimeSheetListAdapter(context, invoiceList);
							mListView.setAdapter(timeSheetListAdapter);
							requestingLoadmore = false;
							new parseEstimateListData().execute("", "", "", "", "", "", "");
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
			// The date is reset to today before showing, but a picker that has already been built
			// keeps its first date.
			case R.id.from_date:
				getCurrentDateandTime();
				showDialog(DATE_DIALOG_ID);
				break;

			case R.id.go:
				try
				{
					clickedOk = true;

					btnLoadMore.setVisibility(View.GONE);
					hideSoftKey();
					// The keyword is lowercased and sent as the first of the seven list arguments;
					// setting searching stops scroll paging of the results.
					String searchString11 = searchBox.getText().toString().toLowerCase();
					del.setVisibility(View.VISIBLE);
					// An empty keyword sends no request and leaves searching as it was, so paging
					// of the shown list goes on.
					if (searchString11.length() > 0) {
						if (loadData) {

							if (cd.isConnectingToInternet()) {
								showLoader = true;
								intPage = 1;
								timeSheetListAdapter = new TimeSheetListAdapter(context, invoiceList);
								mListView.setAdapter(timeSheetListAdapter);
								requestingLoadmore = false;
								searching = true;
								new parseEstimateListData().execute(searchString11, "", "", "", "", "", "");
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

			case R.id.btn_choose_an_action:
				// Shows the menu built by chooseActionAlertDialog2.
				builder.create().show();
				break;

			case R.id.ivFilter:
				hideSoftKey();
				lin_filter.setVisibility(View.VISIBLE);
				search_area.setVisibility(View.GONE);
				break;
			// Sends the list's current intPage with the project request; on later taps the cached
			// projects are shown without a request.
			case R.id.project:
				if (cd.isConnectingToInternet()) {
					new parseProjectListData().execute("", "", "", "", "", "", "");
				} else {
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}
				break;

			case R.id.search_filter:
				// searching is set at first but is false again once the request starts online, so
				// scroll paging of filtered results continues with these arguments kept in
				// listArgs.
				clickedSearch = true;
				searching = true;
				hideSoftKey();

				try {
					searching = true;
					btnLoadMore.setVisibility(View.GONE);
					hideSoftKey();
					String staff_id = ivnStaffId;
					String project_id = ivnProjectId;
					String billed_str =  billed_et.getText().toString().toLowerCase();
					String task_id = ivnTaskId;

					String invFromDate = from_date.getText().toString();
					String invToDate = to_date.getText().toString();

					del.setVisibility(View.VISIBLE);
					if (loadData) {
						if (cd.isConnectingToInternet()) {
							showLoader = true;
							intPage = 1;
							searching = false;
							searchBox.setText("");
							requestingLoadmore = false;
							timeSheetListAdapter = new TimeSheetListAdapter(this, invoiceList);
							mListView.setAdapter(timeSheetListAdapter);
							// The argument order is keyword, staff id, project id, task id, from
							// date, to date, billed status; the keyword is left empty, so a filter
							// never combines with a keyword search.
							new parseEstimateListData().execute("", staff_id, project_id, task_id, invFromDate, invToDate, billed_str);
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
			case R.id.staff:
				if (cd.isConnectingToInternet()) {
					// Staff are fetched only once per activity while the request succeeds; later
					// taps reuse the cached list.
					new parseStaffListData().execute();
				} else {
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}
				break;
			case R.id.task:
				// tasks can only be listed once a project is chosen
				if(ivnProjectId == null || ivnProjectId.isEmpty()) {
					Toast.makeText(context, R.string.validationTaskId, Toast.LENGTH_SHORT).show();
				}else{
					if (cd.isConnectingToInternet()) {
						new parseTaskListData().execute(ivnProjectId);
					} else {
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				}
				break;
			case R.id.to_date:
				getCurrentDateandTime();
				showDialog(DATE_DIALOG_ID1);
				break;
		}
	}

	/**
	 * Loads today's date into the shared picker fields.
	 */
	public void getCurrentDateandTime() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	public void hideSoftKey() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// When no view has focus, getCurrentFocus gives null, and the exception is caught and
			// logged.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Clears the visible names and the ids behind them together, so the next filter request sends
	 * empty ids.
	 */
	public void clearAllValue() {
		task_et.setText("");
		ivnTaskId = "";
		project_et.setText("");
		ivnProjectId = "";
		ivnStaffId = "";
		billed_et.setText("");
		staff_et.setText("");
		from_date.setText("");
		to_date.setText("");
	}

	/**
	 * Collects one column across all rows in display order; rows without the key give null
	 * entries, and an empty list gives an empty array. It also leaves Invoice pointing at the last
	 * row.
	 */
	public String[] getInvoiceItemList(String key) {
		String[] invoiceItemList = new String[invoiceList.size()];
		
		for (int i = 0; i < invoiceList.size(); i++) {
			Invoice = invoiceList.get(i);
			invoiceItemList[i] = Invoice.get(key);
		}
		return invoiceItemList;
	}

	@Override
	public void onBackPressed() {
		// Back does not close the screen directly; it hands over to Utils.ExitDialog with the
		// splash screen class.
		Utils.ExitDialog(TimeSheetListActivity.this, SplashActivity.class);
	}

	/**
	 * Fetches the project list into projectModelArrayList and then shows it as a picker; the
	 * choice fills project_et and ivnProjectId.
	 */
	private class parseProjectListData extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			loading = ProgressDialog.show(TimeSheetListActivity.this, "", "Please Wait...");
			loading.setIndeterminate(false);
			loading.show();
		}

		@Override
		protected String doInBackground(
				String... args) {

			String status="";
			try {
				if (!project_web_service_called) {
					JSONParserTimeSheetList jParser = new JSONParserTimeSheetList(context);

					jsonreturn = jParser.getJSONFromUrlForProjectId("https://www.timesheets.example/app/api/json/2.4/index.php?",
							GlobalVariables.getToken(),intPage, args[0], args[1], args[2], args[3], args[4], args[5], args[6]);
					System.out.println("pagenumber " + intPage);
					Log.e("jsonreturn", jsonreturn.toString());

					if (jsonreturn == null) {
						status = "blank";
						return message;
					}

					// Checking for SUCCESS TAG
					status = jsonreturn.getString(TAG_VALIDCODE);

					if (status.equals("200"))
					{

						// The flag is set before the rows are parsed; if parsing then throws, the
						// catch block resets it so the next tap requests again.
						project_web_service_called=true;

						JSONArray staff = jsonreturn.getJSONObject("projects").getJSONArray("project");

						projectModelArrayList = new ArrayList<>();

						for (int i = 0; i < staff.length(); i++) {

							JSONObject staffObject = staff.getJSONObject(i);
							ProjectModelTimeSheet projectModelTimeSheet = new ProjectModelTimeSheet();

							projectModelTimeSheet.setCreated_by(staffObject.getString("created_by"));
							projectModelTimeSheet.setCreated_date(staffObject.getString("created_date"));
							projectModelTimeSheet.setUnbilled_hours(staffObject.getString("unbilled_hours"));
							projectModelTimeSheet.setProject_name(staffObject.getString("project_name"));
							projectModelTimeSheet.setClient_company_name(staffObject.getString("client_company_name"));
							projectModelTimeSheet.setStatus(staffObject.getString("status"));
							projectModelTimeSheet.setProject_id(staffObject.getString("project_id"));
							projectModelTimeSheet.setClient_id(staffObject.getString("client_id"));
							projectModelTimeSheet.setTotal_hours(staffObject.getString("total_hours"));

							projectModelArrayList.add(projectModelTimeSheet);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// The failure path dismisses the dialog and shows the timeout alert, and
				// onPostExecute still runs afterwards and shows the picker if an earlier list
				// exists.
				if(loading != null && loading.isShowing()){
					loading.dismiss();
				}
				project_web_service_called=false;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();

						}
						catch (Exception e)
						{
							loading.dismiss();
						}
					}
				});
			}
			return status;
		}


		@Override
		protected void onPostExecute(String file_url) {
			loading.dismiss();

			final ProjectTimeSheetAdapter projectTimeSheetAdapter = new ProjectTimeSheetAdapter(context, projectModelArrayList);

			// A null list, meaning no successful load yet, gives a toast; an empty but loaded list
			// opens a picker with no entries.
			if (projectModelArrayList == null) {
				Toast.makeText(context, "Project List is empty", Toast.LENGTH_SHORT).show();
			} else {

				new AlertDialog.Builder(context)
						.setAdapter(projectTimeSheetAdapter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								project_et.setText(projectModelArrayList.get(which).getProject_name());
								// Tasks belong to a project, so choosing a different project
								// clears the chosen task, while choosing the same project again
								// keeps it.
								if (!projectModelArrayList.get(which).getProject_id().equals(ivnProjectId)) {
									task_et.setText("");
									ivnTaskId = "";
								}
								ivnProjectId = projectModelArrayList.get(which).getProject_id();
							}
						}).show();
			}
		}
	}
	/**
	 * Fetches the staff list once, using the list's current intPage, into staffModelArrayList; the
	 * choice fills staff_et with the name and ivnStaffId with the id.
	 */
	private class parseStaffListData extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			loading = ProgressDialog.show(TimeSheetListActivity.this, "", "Please Wait...");
			loading.setIndeterminate(false);
			loading.show();
		}

		@Override
		protected String doInBackground(
				Void... args) {

			String status="";
			try {
				if (!staff_web_service_called) {
					JSONParserTimeSheetList jParser = new JSONParserTimeSheetList(context);

					jsonreturn = jParser.getJSONFromUrlForStaffId("https://www.timesheets.example/app/api/json/2.4/index.php?",
							GlobalVariables.getToken(),intPage);

					Log.e("jsonreturn", jsonreturn.toString());

					if (jsonreturn == null) {
						status = "blank";
						return message;
					}

					// Checking for SUCCESS TAG
					if (jsonreturn.getString(TAG_VALIDCODE).equalsIgnoreCase("200"))
					{
						staff_web_service_called=true;
						JSONArray staff = jsonreturn.getJSONObject("staff_users").getJSONArray(TAG_staff);
						staffModelArrayList = new ArrayList<>();

						for (int i = 0; i < staff.length(); i++) {

							JSONObject staffObject = staff.getJSONObject(i);
							StaffModelTimeSheet staffModelTimeSheet = new StaffModelTimeSheet();
							staffModelTimeSheet.setStaff_id(staffObject.getString("staff_id"));
							staffModelTimeSheet.setParent_id(staffObject.getString("parent_id"));
							staffModelTimeSheet.setBill_rate(staffObject.getString("bill_rate"));
							staffModelTimeSheet.setName(staffObject.getString("name"));
							staffModelTimeSheet.setUsername(staffObject.getString("username"));
							staffModelTimeSheet.setEmail(staffObject.getString("email"));
							staffModelTimeSheet.setUser_level(staffObject.getString("user_level"));
							staffModelTimeSheet.setAccess_own_record(staffObject.getString("access_own_record"));
							staffModelTimeSheet.setStatus(staffObject.getString("status"));
							staffModelTimeSheet.setDate_added(staffObject.getString("date_added"));
							staffModelTimeSheet.setLast_login(staffObject.getString("last_login"));
							staffModelTimeSheet.setAssigned_clients(staffObject.getString("assigned_clients"));
							staffModelTimeSheet.setCreated_by(staffObject.getString("created_by"));
							staffModelArrayList.add(staffModelTimeSheet);
						}
					}
				}

			} catch (Exception e) {
				loading.dismiss();
				// Resetting the flag lets the next tap retry after a failure.
				staff_web_service_called=false;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();

						}
						catch (Exception e)
						{
							loading.dismiss();
						}
					}
				});
			}
			return status;
		}


		@Override
		protected void onPostExecute(String file_url) {
			loading.dismiss();

			StaffTimeSheetAdapter staffTimeSheetAdapter = new StaffTimeSheetAdapter(context, staffModelArrayList);

			if (staffModelArrayList == null) {
				Toast.makeText(context, "Staff List is empty", Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog.Builder(context)
						.setAdapter(staffTimeSheetAdapter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								staff_et.setText(staffModelArrayList.get(which).getName());
								ivnStaffId = staffModelArrayList.get(which).getStaff_id();
							}
						}).show();
			}
		}
	}

	/**
	 * Fetches the tasks of the project id passed as the only argument on every tap and replaces
	 * taskModelArrayList on each code 200 reply; the choice fills task_et and ivnTaskId.
	 */
	private class parseTaskListData extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			loading = ProgressDialog.show(TimeSheetListActivity.this, "", "Please Wait...");
			loading.setIndeterminate(false);
			loading.show();
		}

		@Override
		protected String doInBackground(
				String... args) {

			String status="";
			try {
				JSONParserTimeSheetList jParser = new JSONParserTimeSheetList(context);

				jsonreturn = jParser.getJSONFromUrlForTaskId("https://www.timesheets.example/app/api/json/2.4/index.php?",
						GlobalVariables.getToken(), args[0]);

				Log.e("jsonreturn", jsonreturn.toString());

				if (jsonreturn == null) {
					status = "blank";
					return message;
				}

				// Checking for SUCCESS TAG
				if (jsonreturn.getString(TAG_VALIDCODE).equalsIgnoreCase("200"))
				{
					task_web_service_called=true;
					JSONArray tasks = jsonreturn.getJSONObject("tasks").getJSONArray("task");

					taskModelArrayList = new ArrayList<>();

					for (int i = 0; i < tasks.length(); i++) {

						JSONObject taskObject = tasks.getJSONObject(i);
						TaskModel taskModel = new TaskModel();

						taskModel.setTask_id(taskObject.getString("task_id"));
						taskModel.setTask_name(taskObject.getString("task_name"));

						taskModelArrayList.add(taskModel);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("-------------"+e.getMessage());
				loading.dismiss();
				task_web_service_called=false;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();

						}
						catch (Exception e)
						{
							loading.dismiss();
						}
					}
				});
			}
			return status;
		}


		@Override
		protected void onPostExecute(String file_url) {
			loading.dismiss();

			TaskAdapter taskAdapter = new TaskAdapter(context, taskModelArrayList);

			if (taskModelArrayList == null) {
				Toast.makeText(context, "Task List is empty", Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog.Builder(context)
						.setAdapter(taskAdapter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								task_et.setText(taskModelArrayList.get(which).getTask_name());
								ivnTaskId = taskModelArrayList.get(which).getTask_id();
							}
						}).show();
			}
		}
	}

	/**
	 * Loads one page of time logs with seven arguments: keyword, staff id, project id, task id,
	 * from date, to date, billed status.
	 */
	private class parseEstimateListData extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			reslu_not_found.setVisibility(View.GONE);
			// Blocks refresh, scroll, cancel, clear, keyword and filter reloads until
			// onPostExecute sets it back.
			loadData = false;

			if (showLoader) {
				loading = ProgressDialog.show(TimeSheetListActivity.this, "", "Please Wait...");
				loading.setIndeterminate(false);
				loading.show();
				showLoader = false;
			}
		}

		@Override
		protected String doInBackground(
				String... args) {

			String status="";
			try {
				// Only page 1 requests save their arguments; scroll loads pass listArgs itself, so
				// what it holds does not change.
				if (!requestingLoadmore) {
					listArgs = args;
				}
				JSONParserTimeSheetList jParser = new JSONParserTimeSheetList(context);

				jsonreturn = jParser.getJSONFromUrl("https://www.timesheets.example/app/api/json/2.4/index.php?",
						GlobalVariables.getToken(),intPage, args[0], args[1], args[2], args[3], args[4], args[5], args[6]);
				System.out.println("pagenumber " + intPage);
				System.out.println("pagenumber " + intPage);
				Log.e("jsonreturn", jsonreturn.toString());

				if (jsonreturn == null) {
					status = "blank";
					return message;
				}

				// Checking for SUCCESS TAG
				status = jsonreturn.getString(TAG_VALIDCODE);

				// A non-200 reply leaves the rows untouched unless the user has pressed go,
				// search, cancel or clear at least once; in that case the rows are cleared and the
				// no-record text is shown, and otherwise the empty-list text is shown.
				if (!status.equals("200"))
				{
					if(loading != null && loading.isShowing()){
						loading.dismiss();
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								message = jsonreturn.getString(TAG_MESSAGE);
								title = GlobalVariables.title;
								if (clickedOk || clickedSearch || clickedCancel || clickedDelete) {

									invoiceList.clear();
									emptyText.setVisibility(View.VISIBLE);
									emptyText.setText(R.string.noRecordFound);
								} else {
									emptyText.setVisibility(View.VISIBLE);
									emptyText.setText(R.string.emptyListText_timeSheet);
								}
							}
							catch (Exception e)
							{
								loading.dismiss();
							}
						}
					});
				}
			} catch (Exception e) {
				// Any error while fetching or reading the reply shows the timeout alert; the
				// status returned is then "" or the code read before the error, so onPostExecute
				// does not merge a page.
				e.printStackTrace();
				if(loading != null && loading.isShowing()){
					loading.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();

						}
						catch (Exception e)
						{
							loading.dismiss();
						}
					}
				});
			}
			return status;
		}


		@Override
		protected void onPostExecute(final String result) {
			// Re-enables list loading and closes the progress dialog whatever the result.
			loadData = true;
			showLoader = false;
			if(loading != null && loading.isShowing()){
				loading.dismiss();
			}
			System.out.println(result+"result");
			// Only code 200 clears the selection, disables the action button and merges the page
			// through updateUI.
			if (result.equals("200")) {
				arrTimeLogId = new ArrayList<String>();
				btn_choose_an_action.setEnabled(false);
				btn_choose_an_action.setTextColor(getResources().getColor(R.color.gray));
				btn_choose_an_action.setBackgroundColor(getResources().getColor(R.color.white));

				System.out.println("UIpate");
				updateUI(jsonreturn);
				emptyText.setVisibility(View.GONE);
			} else if (requestingLoadmore) {
				intPage--;
			}

			timeSheetListAdapter.notifyDataSetChanged();

			if (btnLoadMore != null) {
				btnLoadMore.setVisibility(View.GONE);
			}
			// Fresh copies of the rows as they stand after this load, kept in the search result
			// fields.
			searchResults = new ArrayList<HashMap<String, String>>(invoiceList);
			searchResultsStaff = new ArrayList<HashMap<String, String>>(invoiceList);
			timeSheetListAdapter.notifyDataSetChanged();
		}
	}

}
