/*
 * Shows projects from a JSON web service as a paged RecyclerView list. It supports free-text
 * search, a filter panel (project name, client, date range), pull-to-refresh and row actions for
 * edit, time log, staff, tasks, archive and delete. Every list load runs through the
 * parseProjectListData task, which sends the current page number and seven filter arguments and
 * passes a "200" response to updateUI to fill the shared projectList. The fields loadData,
 * intPage, requestingLoadmore, searching and showLoader carry state between the triggers and that
 * task, so each trigger sets them before starting a load. Row actions first store the project id
 * and row position in deleteinvid and deleteinvidpos, and the network callbacks read them later.
 */
package com.evronia.project.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import java.text.ParseException;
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

import com.evronia.androidapp.R;
import com.evronia.client.adepter.ClientAdapter;
import com.evronia.client.model.ClientModel;
import com.evronia.common.activity.AssignStaffListingActivity;
import com.evronia.common.activity.BaseActivityMenuExpended;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.adepter.CustomListView;
import com.evronia.login.activity.SplashActivity;
import com.evronia.project.adepter.ProjectListAdapter;
import com.evronia.task.activity.AssignTaskListingActivity;
import com.evronia.time.activity.TimesheetCreateActivity;
import com.evronia.utility.Utils;
import com.evronia.webservice.StaffList;
import com.evronia.webservice.TaskList;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;
import com.webservice.parser.JSONParseClientListing;
import com.webservice.parser.JSONParserProjectList;

import java.text.SimpleDateFormat;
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
 * Showing a list of all the project created.
 */

public class ProjectListActivity extends BaseActivityMenuExpended implements
		View.OnClickListener {

	/**
	 * Checked before every request; when it reports no connection, the handlers show
	 * GlobalVariables.network_error instead of starting a load.
	 */
	private ConnectionDetector cd;

	/**
	 * Text and heading for the next alertDialog call; error paths assign them just before showing
	 * the dialog, and paths that set only message reuse whatever title was last stored.
	 */
	private String message = "", title = "";
	/**
	 * Used by onResume to post the delayed reload on the main thread.
	 */
	private Handler hand = new Handler();
	private RecyclerView mListView;

	private LinearLayoutManager mLayoutManager;

	SwipeRefreshLayout swipeLayout;
	Context context;
	Date dateObj = null;
	public static final String TAG_created_date = "created_date";
	public static final String TAG_client_company_name = "client_company_name";
	public static String currency_symbol = "";
	/**
	 * JSON key of the object that wraps a list page; it holds both the "project" array and
	 * "total_pages".
	 */
	private static final String TAG_INVOICELIST = "projects";
	/**
	 * JSON key of the project array in list responses and of the single project object in
	 * getProject responses.
	 */
	private static final String TAG_INVOICE = "project";
	public static final String TAG_CLIENT_ID = "client_id";
	public static final String TAG_Project_ID = "project_id";
	public static final String TAG_project_name = "project_name";
	public static final String TAG_status = "status";
	public static final String TAG_unbilled_hours = "unbilled_hours";
	public static final String TAG_total_hours = "total_hours";

	/**
	 * Backing rows of every ProjectListAdapter created here; updateUI clears or appends to this
	 * one list, so each replacement adapter shows the same data.
	 */
	final ArrayList<HashMap<String, String>> projectList = new ArrayList<HashMap<String, String>>();
	final ArrayList<HashMap<String, String>> projectList1 = new ArrayList<HashMap<String, String>>();

	public static final String TAG_CODE = "code";
	public static final String TAG_MESSAGE = "message";
	/**
	 * Turns true after a client list loads with code "200"; later taps on the client field then
	 * reuse clientModelArrayList without another request.
	 */
	public Boolean client_web_service_called = false;
	JSONObject jsonreturn, jobject, invoices;
	String code, invoiceDate, invoice_id, invoice_terms, invoice_notes,
			invoiceStatus, project_name;

	private Boolean doubleBackToExitPressedOnce = false;
	/**
	 * When true, the next parseProjectListData shows a progress dialog; onPreExecute sets it back
	 * to false, so scroll-triggered page loads run without one.
	 */
	private Boolean showLoader = false;
	JSONObject attributes = null;
	ProjectListAdapter projectListAdapter;
	private RelativeLayout reslu_not_found, header, header_menu, search_area;
	Button btnLoadMore, cancel, search_filter;
	EditText searchBox, prj_name, inv_client, from_date, to_date;
	ImageButton search_slider, new_invoice;
	private ImageView del, go;
	ImageView plus_top, from_date_picker, to_date_picker;
	private ImageView btnSlide;
	FloatingActionButton fabCreateInvoice;
	SlidingMenu slidingMenuLeft;
	/**
	 * Toggled by the search slider button to show or hide the search area.
	 */
	Boolean search_areaVisibleFlag = false;
	/**
	 * True only for scroll-triggered page loads; updateUI then appends to projectList instead of
	 * clearing it first.
	 */
	Boolean requestingLoadmore = false;
	/**
	 * Page number sent with each list request; every full reload resets it to 1, and each
	 * scroll-triggered load raises it by one.
	 */
	int intPage = 1;
	/**
	 * Page count from the last "200" response's total_pages; a scroll load runs only while intPage
	 * + 1 stays at or below it.
	 */
	int total_pagesInt = 1;
	/**
	 * False while a list load is running (set in onPreExecute, restored in onPostExecute), so the
	 * triggers that check it do not start a second load.
	 */
	Boolean loadData = true;
	LayoutInflater inflater;
	TextView menu_Companyname;
	/**
	 * Holds "Archived" or "Deleted", set by the row menus; it is sent as the type of the
	 * deleteProject request and picks the success message.
	 */
	String type_action;
	TextView menu_UserName;
	/**
	 * Project id and row position of the last row whose menu was opened; the delete, staff and
	 * task callbacks read them.
	 */
	String deleteinvid;
	int deleteinvidpos;
	/**
	 * True while a search or filter result is shown; it turns off scroll paging and makes a delete
	 * remove the row from searchResults instead of projectList.
	 */
	boolean searching = false;
	String[] clientArray, totalClientArray, currenyArray;
	ArrayList<ClientModel> clientModelArrayList;
	/**
	 * Client id chosen in the client picker; sent as the second filter argument and cleared by the
	 * cancel button.
	 */
	String ivnClientId = "";
	/**
	 * The go, filter, cancel and clear buttons set these to true; when any is true, a non-"200"
	 * list response also empties projectList and shows the no-record text.
	 */
	private Boolean clickedOk = false;
	private Boolean clickedSearch = false;
	private Boolean clickedCancel = false;
	private Boolean clickedDelete = false;
	LinearLayout lin_filter;
	private ImageView filter;
	/**
	 * Copies of projectList taken after each list load; while searching, a delete removes the row
	 * from searchResults.
	 */
	ArrayList<HashMap<String, String>> searchResults, searchResultsProjectName,
			searchResultsInvoiceClient, searchResultsInvoiceFromDate,
			searchResultsInvoiceToDate;
	private TextView emptyText;
	/**
	 * Progress dialog shared by the list task and the client task; each dismisses it when done or
	 * on error.
	 */
	private ProgressDialog loading;

	/**
	 * Binds the views and listeners and builds an adapter over the shared projectList. It also
	 * adds the scroll listener that loads further pages and the pull-to-refresh handler; the first
	 * load itself is started from onResume.
	 */
	@RequiresApi(api = 21)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// API 23 and up colour the status bar with status_header_color, and 21 and 22 use
			// statusColor; below 21 the bar is left alone, and any failure is only printed.
			if (Build.VERSION.SDK_INT >= 23) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this,
						R.color.status_header_color));
			} else if (Build.VERSION.SDK_INT >= 21) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this,
						R.color.statusColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.activity_project_list);

		inflater = LayoutInflater.from(this);
		context = this;
		cd = new ConnectionDetector(getApplicationContext());

		go = (ImageView) findViewById(R.id.go);
		del = (ImageView) findViewById(R.id.del);
		search_slider = (ImageButton) findViewById(R.id.search_slider);
		mListView = (RecyclerView) findViewById(R.id.invoice_list);
		mListView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		mListView.setLayoutManager(mLayoutManager);

		// The adapter is built over projectList itself, so updateUI only needs
		// notifyDataSetChanged to show new rows.
		projectListAdapter = new ProjectListAdapter(this, projectList);
		mListView.setAdapter(projectListAdapter);
		projectListAdapter.notifyDataSetChanged();

		// This button is created in code rather than found in the layout; its visibility is
		// switched as a loading marker during page loads.
		btnLoadMore = new Button(this);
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

		fabCreateInvoice = (FloatingActionButton) findViewById(R.id.fabCreateInvoice);
		fabCreateInvoice.setOnClickListener(this);

		prj_name = (EditText) findViewById(R.id.prj_name);
		inv_client = (EditText) findViewById(R.id.client);
		from_date = (EditText) findViewById(R.id.from_date);
		from_date_picker = (ImageView) findViewById(R.id.from_date_picker);
		to_date = (EditText) findViewById(R.id.to_date);
		to_date_picker = (ImageView) findViewById(R.id.to_date_picker);
		ivFilter = (ImageButton) findViewById(R.id.ivFilter);
		titleName = (TextView) findViewById(R.id.titleName);
		titleName.setText("Projects");
		emptyText = (TextView) findViewById(R.id.emptyText);

		// Makes the first list load, started from onResume, show the progress dialog.
		showLoader = true;

		search_slider.setOnClickListener(this);
		cancel.setOnClickListener(this);
		go.setOnClickListener(this);
		del.setOnClickListener(this);
		search_filter.setOnClickListener(this);

		from_date.setOnClickListener(this);
		inv_client.setOnClickListener(this);
		ivFilter.setOnClickListener(this);
		to_date.setOnClickListener(this);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only downward scrolls can reach the end of the list, so upward or zero movement
				// is ignored.
				if (dy > 0) {
					int visibleItemCount = mLayoutManager.getChildCount();
					int totalItemCount = mLayoutManager.getItemCount();
					int firstVisibleItemPosition = mLayoutManager
							.findFirstVisibleItemPosition();
					// Paging is off for search and filter results, which are loaded only as page
					// 1.
					if (!searching) {
						// The end of the list is reached when the first visible position plus the
						// visible count equals the item count; for example, first position 15 with
						// 5 visible and 20 items gives 20 == 20.
						int lastInScreen = firstVisibleItemPosition + visibleItemCount;
						System.out.println(lastInScreen + "lastInScreen"
								+ totalItemCount + "totalItemCount");
						if (lastInScreen == totalItemCount) {

							try {
								// Skipped while another load is in progress, so fast scrolling
								// cannot request the same page twice.
								if (loadData) {
									System.out.println(intPage + "intPage"
											+ total_pagesInt + "total_pagesInt");

									// With intPage 1 and total_pagesInt 3, scrolling loads page 2,
									// then page 3, and stops once intPage + 1 would be 4.
									if (intPage + 1 <= total_pagesInt) {
										if (cd.isConnectingToInternet()) {
											// intPage is raised before the request because
											// doInBackground reads the field. requestingLoadmore
											// tells updateUI to append rather than replace.
											intPage = intPage + 1;
											requestingLoadmore = true;
											btnLoadMore
													.setVisibility(View.VISIBLE);

											System.out.println("onscrool load");
											new parseProjectListData()
													.execute("", "", "", "",
															"", "", "");

										} else {
											// Error Message for Internet
											// Connection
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

		// Pull-to-refresh drops any search text and reloads page 1 from scratch.
		swipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The adapter gets isEnabled(false) during the refresh; onPostExecute or
						// the offline branch passes true again.
						projectListAdapter.isEnabled(false);
						// The reset runs 500 ms after the gesture; the spinner is stopped at the
						// end of the runnable whether or not a load started.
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
											// A new adapter over the same projectList is set, so
											// the RecyclerView rebinds from the top before the
											// page-1 rows arrive.
											projectListAdapter =new ProjectListAdapter(ProjectListActivity.this, projectList);
											mListView.setAdapter(projectListAdapter);
											new parseProjectListData().execute(
													"", "", "", "", "", "", "");
										} else {
											projectListAdapter.isEnabled(true);
											// Error Message for Internet
											// Connection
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

		// This replaces the activity as the button's click listener. The floating button therefore
		// opens ProjectCreateActivity and finishes this activity.
		fabCreateInvoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent ci = new Intent(context, ProjectCreateActivity.class);
				startActivity(ci);
				// No enter animation is given (0), and exit_slide_right animates this screen out;
				// the other screen changes here use the same pair.
				overridePendingTransition(0,
						R.anim.exit_slide_right);
				finish();
			}
		});

	}

	/**
	 * Requests one project by id with method getProject; the response goes to lgetProject, which
	 * opens the edit screen.
	 */
	public void parseProjectPreviewData(String url, String uniquetoken,
			String project_id) {
		try {
			JSONObject getInvoiceObject = new JSONObject();
			getInvoiceObject.put("method", "getProject");

			getInvoiceObject.put("project_id", project_id);

			// The request body is two form fields: the session token and the JSON command as text.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", uniquetoken));
			nameValuePairs.add(new BasicNameValuePair("json_data",
					getInvoiceObject.toString()));
			JSONClient parseclient = new JSONClient(context, nameValuePairs,
					"post", lgetProject);
			parseclient.execute(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles the getProject response. On code "200" it copies the project fields, staff and tasks
	 * into extras for ProjectEditActivity; any other code shows the server message, and a null
	 * response shows the time-out message.
	 */
	JSONListener lgetProject = new JSONListener() {
		@Override
		@SuppressLint("LongLogTag")
		public void onRemoteCallComplete(final JSONObject jsonreturn) {
			if (jsonreturn != null) {
				try {
					Log.e("create lgetProject webservice",
							jsonreturn.toString());

					// The code is compared as the string "200", so a numeric field that reads back
					// differently counts as failure.
					if (jsonreturn.getString(TAG_CODE).equals("200")) {

						try {

							// A missing top-level field makes getString throw, which skips opening
							// the editor and shows the time-out message instead.
							JSONObject c = jsonreturn.getJSONObject(TAG_INVOICE);
							String client_id = c.getString("client_id");
							String client_company_name = c.getString("client_name");
							String project_name = c.getString("project_name");
							String date = c.getString("created_date");
							String status = c.getString("status");
							String unbilled_hours = c.getString("unbilled_hours");
							String total_hours = c.getString("total_hours");
							String project_id = c.getString("project_id");
							String project_manager_id = c.getString("project_manager_id");
							String project_manager_name = c.getString("project_manager_name");
							String project_description = c.getString("project_description");
							String project_rate = c.getString("project_rate");
							String billing_method = c.getString("billing_method");
							c.getString("project_billed");
							String purchase_order_no = c.getString("purchase_order_no");
							String project_time_budget = c.getString("project_time_budget");
							String project_priority = c.getString("project_priority");
							ArrayList<StaffList.Staff> staffList = new ArrayList<StaffList.Staff>();
							// Staff and tasks are parsed in their own try blocks. A project
							// without either still opens, with an empty list or with the entries
							// read before the failure.
							try {
								JSONArray jsonArray = c.getJSONObject("staff").getJSONArray("user");

								for (int i = 0; i < jsonArray.length(); i++) {
									StaffList.Staff staff = new StaffList.Staff();
									staff.id = (jsonArray.getJSONObject(i)
											.getString("staff_id"));
									staff.name = (jsonArray.getJSONObject(i)
											.getString("user_name"));
									staffList.add(staff);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							ArrayList<TaskList.Task> taskList = new ArrayList<TaskList.Task>();
									try {
										JSONObject objtask = c.getJSONObject("tasks");

										JSONArray jsonArraytask = objtask.getJSONArray("task");
										for (int i = 0; i < jsonArraytask.length(); i++) {
											TaskList.Task task = new TaskList.Task();
											task.id = (jsonArraytask.getJSONObject(i).getString("task_id"));
											task.name = (jsonArraytask.getJSONObject(i).getString("task_name"));
											taskList.add(task);
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}

							Intent job = new Intent(context , ProjectEditActivity.class);
							job.putExtra(TAG_CLIENT_ID, client_id);
							job.putExtra(TAG_client_company_name, client_company_name);
							job.putExtra(TAG_project_name, project_name);
							job.putExtra(TAG_status, status);
							job.putExtra("date", date);
							job.putExtra(TAG_unbilled_hours, unbilled_hours);
							job.putExtra(TAG_total_hours, total_hours);
							job.putExtra(TAG_Project_ID, project_id+"");
							job.putExtra("project_manager_id", project_manager_id+"");
							job.putExtra("project_manager_name", project_manager_name);
							job.putExtra("project_description", project_description);
							job.putExtra("project_rate", project_rate+"");
							job.putExtra("billing_method", billing_method+"");
							job.putExtra("project_billed", "project_billed");
							job.putExtra("purchase_order_no", purchase_order_no);
							job.putExtra("project_time_budget", project_time_budget);
							job.putExtra("project_priority", project_priority);
							// The staff and task lists are added as ArrayList extras under the
							// keys StaffId and TaskId.
							job.putExtra("StaffId", staffList);
							job.putExtra("TaskId", taskList);
							context.startActivity(job);
							overridePendingTransition(
									0, R.anim.exit_slide_right);
						} catch (Exception ex) {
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
						public void run() {
							try {
								System.out.println("2");
								message = GlobalVariables.request_time_out;
								title = GlobalVariables.title;
								alertDialog();
							} catch (Exception e2) {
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
	 * Reloads page 1 each time the screen returns, so changes made in screens opened from here
	 * appear on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Forced to true so the reload below is not skipped if an earlier load left the flag
		// false.
		loadData = true;
		projectListAdapter.isEnabled(true);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (loadData) {
					if (cd.isConnectingToInternet()) {
						intPage = 1;
						projectListAdapter = new ProjectListAdapter(
								ProjectListActivity.this, projectList);
						mListView.setAdapter(projectListAdapter);
						requestingLoadmore = false;
						new parseProjectListData().execute("", "", "", "", "",
								"", "");
					} else {
						// Error Message for Internet Connection
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				}
			}
		};
		// The reload runs 20 ms later on the main thread through hand.
		hand.postDelayed(r, 20);
	}

	/**
	 * Asks for confirmation before deleting. YES sends deleteProject for deleteinvid with the
	 * current type_action, after a connection check; NO only closes the dialog.
	 */
	public void actionInvoiceAlertDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog
				.setTitle(GlobalVariables.title)
				.setMessage(GlobalVariables.delete_message_p);
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (cd.isConnectingToInternet()) {
							String projectServiceUrl = "https://www.billing.example/app/api/json/2.4/index.php?";
							Deleteproject(projectServiceUrl,
									GlobalVariables.getToken(), deleteinvid ,type_action);

						} else {
							// Error Message for Internet Connection
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}

					}

				});

		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	/**
	 * Handles the listProjectStaff response. StaffList parses the staffs object into its static
	 * staffList, the checked entries are collected, and AssignStaffListingActivity opens with them
	 * and the project id.
	 */
	JSONListener lJsonAssignStaff = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if (jsonreturn != null) {
				try {
					Log.e("create ldeleteProject webservice",
							jsonreturn.toString());
					if (jsonreturn.getString(TAG_CODE).equals("200")) {

						try {
							JSONObject staffs = jsonreturn
									.getJSONObject("staffs");
							new StaffList()
									.parsestaffListListing(staffs.toString());

							try {
								ArrayList<StaffList.Staff> staffitem = new ArrayList<StaffList.Staff>();
								// Only staff whose isChecked() returns true after parsing are
								// passed on to the assignment screen.
								for (int i = 0; i < StaffList.staffList.size(); i++) {
									if (StaffList.staffList.get(i).isChecked()) {
										staffitem.add(StaffList.staffList
												.get(i));
									}
								}
								System.out.println("project_id"+deleteinvid);
								Intent paymentIntent = new Intent(context ,AssignStaffListingActivity.class);
								paymentIntent.putExtra("tokenvalue", GlobalVariables.getToken());
								paymentIntent.putExtra("StaffId", staffitem);
								paymentIntent.putExtra("activity", "list_project");
								// deleteinvid is the id stored when the row menu opened, not a
								// value read from this response.
								paymentIntent.putExtra("project_id", deleteinvid);
								startActivity(paymentIntent);
								overridePendingTransition(
										0, R.anim.exit_slide_right);

							} catch (Exception e) {
								e.printStackTrace();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {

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
						public void run() {
							try {
								System.out.println("2");
								message = GlobalVariables.request_time_out;
								title = GlobalVariables.title;
								alertDialog();
							} catch (Exception e2) {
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
	 * Sends listProjectStaff for the given project; the reply goes to lJsonAssignStaff.
	 */
	private void AddStaff(String url, String uniquetoken, String invoiceId) {
		try {
			JSONObject JsonAssignTask = new JSONObject();
			JsonAssignTask.put("project_id", invoiceId);
			JsonAssignTask.put("method", "listProjectStaff");

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
			nameValuePairs.add(new BasicNameValuePair("json_data",JsonAssignTask.toString()));
			System.out.println("json_data" + JsonAssignTask.toString());
			JSONClient client = new JSONClient(this, nameValuePairs, "post",
					lJsonAssignStaff);
			client.execute(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same flow as the staff listener, for listProjectTask. The checked tasks from TaskList's
	 * static taskList are passed to AssignTaskListingActivity together with deleteinvid.
	 */
	JSONListener lJsonAssignTask = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if (jsonreturn != null) {
				try {
					Log.e("create ldeleteProject webservice",
							jsonreturn.toString());
					if (jsonreturn.getString(TAG_CODE).equals("200")) {

						try {
							JSONObject tasks = jsonreturn
									.getJSONObject("tasks");
							new TaskList()
									.parsetaskesListForListing(tasks.toString());

							try {
								ArrayList<TaskList.Task> taskitem = new ArrayList<TaskList.Task>();
								for (int i = 0; i < TaskList.taskList.size(); i++) {
									if (TaskList.taskList.get(i).isChecked()) {
										taskitem.add(TaskList.taskList
												.get(i));
									}
								}
								System.out.println("project_id"+deleteinvid);
								Intent paymentIntent = new Intent(context ,AssignTaskListingActivity.class);
								paymentIntent.putExtra("tokenvalue", GlobalVariables.getToken());
								paymentIntent.putExtra("TaskId", taskitem);
								paymentIntent.putExtra("activity","list_project");
								paymentIntent.putExtra("project_id",deleteinvid);
								startActivity(paymentIntent);
								overridePendingTransition(0,R.anim.exit_slide_right);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {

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
						public void run() {
							try {
								System.out.println("2");
								message = GlobalVariables.request_time_out;
								title = GlobalVariables.title;
								alertDialog();
							} catch (Exception e2) {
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
	 * Sends listProjectTask for the given project; the reply goes to lJsonAssignTask.
	 */
	private void AssignTask(String url, String uniquetoken, String invoiceId) {
		try {
			JSONObject JsonAssignTask = new JSONObject();
			JsonAssignTask.put("project_id", invoiceId);
			JsonAssignTask.put("method", "listProjectTask");

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
			nameValuePairs.add(new BasicNameValuePair("json_data",JsonAssignTask.toString()));
			System.out.println("json_data" + JsonAssignTask.toString());
			JSONClient client = new JSONClient(this, nameValuePairs, "post",
					lJsonAssignTask);
			client.execute(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends deleteProject with the project id and a type of "Archived" or "Deleted", so archive
	 * and delete share this request and its listener ldeleteProject.
	 */
	private void Deleteproject(String url, String uniquetoken,
			String invoiceId, String type_action) {
		try {
			JSONObject invoicDelete = new JSONObject();
			invoicDelete.put("project_id", invoiceId);
			invoicDelete.put("method", "deleteProject");
			invoicDelete.put("type", type_action);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
			nameValuePairs.add(new BasicNameValuePair("json_data",invoicDelete.toString()));
			System.out.println("json_data" + invoicDelete.toString());
			JSONClient client = new JSONClient(this, nameValuePairs, "post",
					ldeleteProject);
			client.execute(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * On code "200", removes the row locally, reloads page 1 when no load is running and the
	 * device is online, and confirms the archive or delete in a dialog chosen by type_action.
	 */
	JSONListener ldeleteProject = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if (jsonreturn != null) {
				try {
					Log.e("create ldeleteProject webservice",
							jsonreturn.toString());
					if (jsonreturn.getString(TAG_CODE).equals("200")) {

						try {
							// The stored position belongs to the list the menu was opened on;
							// while searching it is removed from searchResults, otherwise from
							// projectList.
							if (searching) {
								searchResults.remove(deleteinvidpos);
							} else {
								projectList.remove(deleteinvidpos);
							}

							System.out.println("deleteinvid" + deleteinvid);
							// The reload replaces the shown rows with fresh server data, so the
							// local removal only matters until that load finishes.
							if (loadData) {
								if (cd.isConnectingToInternet()) {
									projectListAdapter = new ProjectListAdapter(
											ProjectListActivity.this,
											projectList);
									mListView.setAdapter(projectListAdapter);
									intPage = 1;
									requestingLoadmore = false;
									new parseProjectListData().execute("", "",
											"", "", "", "", "");
								} else {
									// Error Message for Internet Connection
									message = GlobalVariables.network_error;
									title = GlobalVariables.title;
									alertDialog();
								}
							}

							// The comparison ignores case, and any value other than "Archived"
							// gets the delete wording.
							if(type_action.equalsIgnoreCase("Archived")){
								new AlertDialog.Builder(ProjectListActivity.this)
								.setTitle(GlobalVariables.title)
								.setCancelable(false)
								.setMessage(
										"Project " + GlobalVariables.archieved_successfully)
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
											}
										}).show();
							}else{
								new AlertDialog.Builder(ProjectListActivity.this)
								.setTitle(GlobalVariables.title)
								.setCancelable(false)
								.setMessage(
										"Project " + GlobalVariables.delete_successfully)
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
											}
										}).show();
							}


						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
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
						public void run() {
							try {
								System.out.println("2");
								message = GlobalVariables.request_time_out;
								title = GlobalVariables.title;
								alertDialog();
							} catch (Exception e2) {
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
	JSONObject jsonData = null;

	/**
	 * Turns a "200" list response into rows of projectList, each a map keyed by the TAG constants,
	 * then sorts all rows by project name.
	 */
	@SuppressLint("SimpleDateFormat")
	private void updateUI(JSONObject JsonResponse) {

		try {
			JSONArray invoice = JsonResponse.getJSONObject(TAG_INVOICELIST)
					.getJSONArray(TAG_INVOICE);
			System.out.println("requestingLoadmore " + requestingLoadmore);
			System.out.println("jsonreturn " + JsonResponse.toString());
			// A fresh load replaces the rows; a scroll load keeps them and appends the next page.
			if (!requestingLoadmore)
				projectList.clear();

			JSONObject attributes = JsonResponse.getJSONObject(TAG_INVOICELIST);
			String total_pages = attributes.getString("total_pages");
			System.out.println("total_pages" + total_pages);
			// A non-numeric total_pages throws here before any row is added. The outer catch then
			// leaves projectList as it stands, already cleared for a fresh load.
			total_pagesInt = Integer.parseInt(total_pages);

			// loop through all invoice
			for (int i = 0; i < invoice.length(); i++) {
				JSONObject c = invoice.getJSONObject(i);

				// Storing each json item in variable
				String date = c.getString(TAG_created_date);
				String client_id = c.getString(TAG_CLIENT_ID);
				String client_company_name = c.getString(TAG_client_company_name);
				String project_name = c.getString(TAG_project_name);
				String status = c.getString(TAG_status);
				String unbilled_hours = c.getString(TAG_unbilled_hours);
				String total_hours = c.getString(TAG_total_hours);
				// convert date

				SimpleDateFormat schcurFormater = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					dateObj = schcurFormater.parse(date);
				} catch (ParseException e) {
					dateObj = null;
				}
				SimpleDateFormat schpostFormater = new SimpleDateFormat(
						"yyyy-MM-dd");
				invoiceDate = dateObj != null ? schpostFormater.format(dateObj) : date;

				invoice_id = c.getString(TAG_Project_ID);

				// creating new HashMap
				HashMap<String, String> map = new HashMap<String, String>();

				// adding each child node to HashMap key => value
				map.put(TAG_CLIENT_ID, client_id);
				map.put(TAG_client_company_name, client_company_name);
				map.put(TAG_project_name, project_name);
				map.put(TAG_created_date, invoiceDate);
				map.put(TAG_status, status);
				map.put(TAG_unbilled_hours, unbilled_hours);
				map.put(TAG_total_hours, total_hours);
				map.put(TAG_Project_ID, invoice_id);

				// adding HashList to ArrayList
				projectList.add(map);
				// Called after each added row; the sort below calls it once more for the final
				// order.
				projectListAdapter.notifyDataSetChanged();

			}
			try {
				// The whole list is re-sorted after every page, so rows of a later page merge
				// among earlier ones instead of following them. Names are lower-cased before
				// comparing, so "alpha" sorts before "Beta".
				Collections.sort(projectList,
						new Comparator<HashMap<String, String>>() {
							@Override
							public int compare(HashMap<String, String> a,
									HashMap<String, String> b) {
								return (a.get(TAG_project_name).toLowerCase())
										.compareTo(b.get(TAG_project_name)
												.toLowerCase());
							}
						});
				projectListAdapter.notifyDataSetChanged();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Shows a non-cancelable dialog with the current title and message fields; its OK button only
	 * closes it.
	 */
	private void alertDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Add web service to ArrayList
	 */
	private class parseProjectListData extends
			AsyncTask<String, Void, String> {

		/**
		 * Hides the no-result view, marks a load as running through loadData, and shows the
		 * progress dialog only when showLoader asks for it.
		 */
		@Override
		protected void onPreExecute() {
			reslu_not_found.setVisibility(View.GONE);

			loadData = false;

			if (showLoader) {
				loading = ProgressDialog.show(ProjectListActivity.this, "",
						"Please Wait...");
				loading.setIndeterminate(false);
				loading.show();
				showLoader = false;
			}
		}

		/**
		 * Fetches one page using intPage and the seven arguments in this order: search text,
		 * client id, task id, project name, status, from date, to date. Returns "200", another
		 * server code, "blank" for no response, or "" when the fetch or the code read throws.
		 */
		@Override
		protected String doInBackground(String... projectFilteredArgument) {
			String result = "";
			try {
				JSONParserProjectList jParser = new JSONParserProjectList(
						context);
				// getting JSON string from URL
				jsonreturn = jParser.getJSONFromUrl("https://www.billing.example/app/api/json/2.4/index.php?",
						GlobalVariables.getToken(), intPage,
						projectFilteredArgument[0], projectFilteredArgument[1],
						projectFilteredArgument[2], projectFilteredArgument[3],
						projectFilteredArgument[4], projectFilteredArgument[5],
						projectFilteredArgument[6]);

				System.out.println("pagenumber " + intPage);
				// Checking response code
				if (jsonreturn == null) {
					result = "blank";
					return result;
				} else {
					// Only the code is read here on the worker thread; row parsing waits for
					// onPostExecute on the UI thread.
					result = jsonreturn.getString(TAG_CODE);
					if (result.equals("200")) {

					} else {
						if (loading != null && loading.isShowing()) {
							loading.dismiss();
						}
						// For a non-"200" code the server message is stored in message but no
						// dialog opens. Only the empty view is shown, with the no-record text when
						// a search button led to the request.
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									message = jsonreturn
											.getString(TAG_MESSAGE);
									title = GlobalVariables.title;
									if (clickedOk || clickedSearch
											|| clickedCancel || clickedDelete) {
										projectList.clear();
										emptyText.setVisibility(View.VISIBLE);
										emptyText
												.setText(R.string.noRecordFound);

									} else {
										emptyText.setVisibility(View.VISIBLE);
									}
								} catch (Exception e) {
									loading.dismiss();
								}
							}
						});

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				// The dialog has to be created on the UI thread, so the failure is posted there
				// with the time-out message.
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
			return result;
		}

		/**
		 * Runs on the UI thread. It releases loadData, re-enables the adapter, dismisses the
		 * loader and applies rows for "200"; then it takes fresh copies of projectList for the
		 * search lists.
		 */
		@Override
		protected void onPostExecute(String result) {
			loadData = true;
			projectListAdapter.isEnabled(true);
			showLoader = false;
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}

			System.out.println(result + "result");
			// Rows are rebuilt only when the response code is "200". For any other result the
			// existing rows stay, and doInBackground has already shown the message or the empty
			// view. A missing response is reported here with the time-out message.
			if (result.equals("200")) {
				System.out.println("updateUI");

				// updateUI reads the response from the shared jsonreturn field that doInBackground
				// filled.
				updateUI(jsonreturn);
				// Storing ralated data in Adapter
				emptyText.setVisibility(View.GONE);
			} else if (result.equals("blank")) {
				message = GlobalVariables.request_time_out;
				title = GlobalVariables.title;
				alertDialog();
			}

			// These are separate lists, so a delete applied to searchResults while searching does
			// not change projectList.
			searchResults = new ArrayList<HashMap<String, String>>(projectList);

			searchResultsProjectName = new ArrayList<HashMap<String, String>>(
					projectList);

			projectListAdapter.notifyDataSetChanged();
			if (btnLoadMore != null) {
				btnLoadMore.setVisibility(View.GONE);
			}

		}
	}


	/**
	 * Dispatches the clicks registered on the activity. The go, filter, clear and cancel buttons
	 * each reset paging and start a page-1 load with their own arguments.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go:
			try {

				// Set before the empty check, so even an empty search marks the search path for
				// the empty-result handling in doInBackground.
				clickedOk = true;
				btnLoadMore.setVisibility(View.GONE);
				hideSoftKey();
				String searchString11 = searchBox.getText().toString()
						.toLowerCase();

				del.setVisibility(View.VISIBLE);

				// An empty search box sends no request and leaves searching as it was, so paging
				// of the shown list goes on.
				if (searchString11.length() > 0) {
					if (loadData) {
						if (cd.isConnectingToInternet()) {
							showLoader = true;
							intPage = 1;
							projectListAdapter = new ProjectListAdapter(context,
									projectList);
							mListView.setAdapter(projectListAdapter);
							requestingLoadmore = false;
							searching = true;
							// The search text goes in as the first argument; the other six are
							// empty.
							new parseProjectListData().execute(
									searchString11, "", "", "", "", "", "");
						} else {
							// Error Message for Internet Connection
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

		case R.id.search_filter:

			try {
				clickedSearch = true;
				// Set before the loadData check, so paging stays off even when this filter request
				// is skipped because a load is running.
				searching = true;
				btnLoadMore.setVisibility(View.GONE);
				hideSoftKey();
				String searchString11 = "";
				String projectName = prj_name.getText().toString()
						.toLowerCase();
				String taskId = "";
				String projectStatus = "";
				String invToDate = to_date.getText().toString();
				String invFromDate = from_date.getText().toString();

				del.setVisibility(View.VISIBLE);

				if (loadData) {
					if (cd.isConnectingToInternet()) {
						showLoader = true;
						intPage = 1;
						requestingLoadmore = false;
						projectListAdapter = new ProjectListAdapter(context,
								projectList);
						mListView.setAdapter(projectListAdapter);
						// Only project name, client id and the two dates come from the panel;
						// search text, task id and status are sent empty. Dates are in the
						// "yyyy-MM-dd" form written by updateDisplay and updateDisplay1, or empty.
						new parseProjectListData().execute(searchString11,
								ivnClientId, taskId, projectName,
								projectStatus, invFromDate, invToDate);
					} else {
						// Error Message for Internet Connection
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.del: {
			try {
				// Clears the search: hides the search area and the clear icon, empties the search
				// box and reloads page 1 with no filters.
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
						projectListAdapter = new ProjectListAdapter(context,
								projectList);
						mListView.setAdapter(projectListAdapter);
						requestingLoadmore = false;
						new parseProjectListData().execute("", "", "", "", "",
								"", "");
					} else {
						// Error Message for Internet Connection
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;

		case R.id.search_slider:

			// Toggles the search area and always closes the filter panel, so this button never
			// leaves both panels open.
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
		case R.id.cancel: {
			try {
				// Closes the filter panel, empties its fields and the chosen client id, and
				// reloads the unfiltered list.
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
						projectListAdapter = new ProjectListAdapter(ProjectListActivity.this,
								projectList);
						mListView.setAdapter(projectListAdapter);
						new parseProjectListData().execute("", "", "", "", "",
								"", "");
					} else {
						// Error Message for Internet Connection
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case R.id.from_date:
			// Today's date is stored before the dialog is requested. A dialog shown through
			// showDialog is built by onCreateDialog only the first time, so later openings reuse
			// that dialog and its last picked date.
			getCurrentDateandTime();
			showDialog(DATE_DIALOG_ID);
			break;

		case R.id.ivFilter:

			hideSoftKey();
			lin_filter.setVisibility(View.VISIBLE);
			search_area.setVisibility(View.GONE);

			break;
		case R.id.to_date:
			getCurrentDateandTime();
			showDialog(DATE_DIALOG_ID1);
			break;

		case R.id.client: {
			if (cd.isConnectingToInternet()) {

				// Tapping the client field opens a picker over the client list, which is fetched
				// at most once after a successful load.
				new parseClientListData().execute();

			} else {
				// Error Message for Internet Connection
				message = GlobalVariables.network_error;
				title = GlobalVariables.title;
				alertDialog();
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the client list for the filter's client picker and shows it as a dialog list. Choosing
	 * an entry fills the client field with the organization and stores the client id.
	 */
	private class parseClientListData extends
			AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			loading = ProgressDialog.show(ProjectListActivity.this, "",
					"Please Wait...");
			loading.setIndeterminate(false);
			loading.show();

		}

		@Override
		protected String doInBackground(Void... updateMessage) {
			String result = "";

			try {

				// After one successful load the request is skipped, and onPostExecute reuses
				// clientModelArrayList.
				if (client_web_service_called == false) {

					JSONParseClientListing jParser = new JSONParseClientListing(
							context);
					jsonreturn = jParser.getJSONFromUrl("https://www.billing.example/app/api/json/2.4/index.php?",
							GlobalVariables.getToken());
					Log.e("jsonreturn", jsonreturn.toString());
					if (jsonreturn == null) {
						result = "blank";
						return message;
					} else {
						if (jsonreturn.getString("code").equalsIgnoreCase("200")) {
							client_web_service_called = true;

							JSONArray client = jsonreturn.getJSONObject(
									"clients").getJSONArray("client");

							// clientArray is only sized here; the picker is built from
							// clientModelArrayList.
							clientArray = new String[client.length()];
							clientModelArrayList = new ArrayList<ClientModel>();
							for (int i = 0; i < client.length(); i++) {
								JSONObject clientObject = client
										.getJSONObject(i);

								ClientModel clientModel = new ClientModel();
								clientModel.setClient_id(clientObject
										.getString("client_id"));
								clientModel
										.setFkClientUserCompanyID(clientObject
												.getString("fkClientUserCompanyID"));
								clientModel.setName(clientObject
										.getString("name"));
								clientModel.setOrganization(clientObject
										.getString("organization"));
								clientModel.setAddress(clientObject
										.getString("address"));
								clientModel.setEmail(clientObject
										.getString("email"));
								clientModel.setCurrency(clientObject
										.getString("currency"));
								clientModel.setCurrency_id(clientObject
										.getString("currency_id"));
								clientModel.setOutstanding(clientObject
										.getString("outstanding"));
								clientModel.setCredit_amount(clientObject
										.getString("credit_amount"));
								clientModel.setCountry(clientObject
										.getString("country"));
								clientModel.setCreated_by(clientObject
										.getString("created_by"));
								clientModelArrayList.add(clientModel);
							}

						}
					}
				}
			} catch (Exception e) {
				// A failure resets the cached flag, so the next tap on the client field fetches
				// again.
				loading.dismiss();
				client_web_service_called = false;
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
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.dismiss();
			System.out.print("Result:" + result);
			// No picker appears until a client list has loaded at least once.
			if (clientModelArrayList == null) {
				return;
			}
			ClientAdapter clientAdapter = new ClientAdapter(context,
					clientModelArrayList);

			AlertDialog.Builder builder1 = new AlertDialog.Builder(context);

			builder1.setAdapter(clientAdapter,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is a position in clientModelArrayList, because the
							// ClientAdapter was built over that same list.
							inv_client.setText(clientModelArrayList.get(which)
									.getOrganization());
							ivnClientId = clientModelArrayList.get(which)
									.getClient_id();
						}
					}).show();

		}
	}

	/**
	 * Seeds the shared year, zero-based month and day fields with the current date for the date
	 * dialogs.
	 */
	public void getCurrentDateandTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Hides the keyboard for the focused view. When nothing has focus, getCurrentFocus returns
	 * null, and the resulting exception is only printed.
	 */
	public void hideSoftKey() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Empties the four filter fields; the chosen client id is held separately in ivnClientId, and
	 * the caller has to clear it.
	 */
	public void clearAllValue() {
		prj_name.setText("");
		inv_client.setText("");
		from_date.setText("");
		to_date.setText("");
	}


	@Override
	public void onBackPressed() {
		// Back does not simply finish the screen; it hands over to Utils.ExitDialog with
		// SplashActivity.
		Utils.ExitDialog(ProjectListActivity.this, SplashActivity.class);
	}

	/**
	 * Offers the row actions as a list dialog titled with the project name. It first stores the id
	 * and position so the later callbacks know which project they act on.
	 */
	public void chooseActionAlertDialog2(final String payment_id,
			int listPosition) {
		this.deleteinvid = payment_id;
		this.deleteinvidpos = listPosition;
		final String[] names = { getString(R.string.edit),
				getString(R.string.timelog), getString(R.string.addstaff),
				getString(R.string.assigntask), getString(R.string.masrkArchieve),
				getString(R.string.delete) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Boolean disableOffline=false;
		CustomListView adapter = new CustomListView(ProjectListActivity.this, names,disableOffline);
		// The title is read from projectList at the given position, so the position has to index
		// projectList.
		builder.setTitle(projectList.get(deleteinvidpos).get(TAG_project_name))
				.setAdapter(adapter,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								// The chosen entry is matched against the string resources by
								// text, checked in the order edit, time log, staff, task, archive,
								// delete.
								String nameNet = names[which];
								System.out.println("project_id" + payment_id);
								if (nameNet.equalsIgnoreCase(getString(R.string.edit))) {
									if (cd.isConnectingToInternet()) {
										String Url = "https://www.billing.example/app/api/json/2.4/index.php?";
										parseProjectPreviewData(Url,GlobalVariables.getToken(),
												payment_id);
									} else {
										// Error Message for Internet Connection
										message = GlobalVariables.network_error;
										title = GlobalVariables.title;
										alertDialog();
									}
								}else if (nameNet.equalsIgnoreCase(getString(R.string.timelog))) {
									Intent ci = new Intent(context , TimesheetCreateActivity.class);
									ci.putExtra("comeFrom", "ProjectListActivity");
									startActivity(ci);
									overridePendingTransition(
											0, R.anim.exit_slide_right);
								}else if (nameNet.equalsIgnoreCase(getString(R.string.addstaff))) {

									if (cd.isConnectingToInternet()) {
										String projectServiceUrl = "https://www.billing.example/app/api/json/2.4/index.php?";
										AddStaff(projectServiceUrl,GlobalVariables.getToken(),payment_id);
									} else {
										// Error Message for Internet Connection
										message = GlobalVariables.network_error;
										title = GlobalVariables.title;
										alertDialog();
									}
								}else if (nameNet.equalsIgnoreCase(getString(R.string.assigntask))) {

									if (cd.isConnectingToInternet()) {
										String projectServiceUrl = "https://www.billing.example/app/api/json/2.4/index.php?";
										AssignTask(projectServiceUrl,GlobalVariables.getToken(),payment_id);
									} else {
										// Error Message for Internet Connection
										message = GlobalVariables.network_error;
										title = GlobalVariables.title;
										alertDialog();
									}
								}
								else if (nameNet.equalsIgnoreCase(getString(R.string.masrkArchieve))) {

									// Archive sends the request at once; delete only sets
									// type_action and goes through the confirmation dialog first.
									type_action = "Archived";
									if (cd.isConnectingToInternet()) {
										String projectServiceUrl = "https://www.billing.example/app/api/json/2.4/index.php?";
										Deleteproject(projectServiceUrl,GlobalVariables.getToken(),payment_id, type_action);
									} else {
										// Error Message for Internet Connection
										message = GlobalVariables.network_error;
										title = GlobalVariables.title;
										alertDialog();
									}
								}
								else if (nameNet.equalsIgnoreCase(getString(R.string.delete))) {

									type_action = "Deleted";
									actionInvoiceAlertDialog();
								}

							}
						});
		builder.create().show();
	}

	/**
	 * Ids passed to showDialog for the from-date and to-date pickers; onCreateDialog switches on
	 * them.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;

	/**
	 * Shared by both pickers; getCurrentDateandTime seeds them, and each pick overwrites them
	 * before formatting.
	 */
	private int mYear, mMonth, mDay;

	/**
	 * Builds the two date dialogs. Each is non-cancelable, and its negative "Clear" button empties
	 * the matching date field instead of picking a date.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			DatePickerDialog dateDlg = new DatePickerDialog(this,
					mDateSetListener, mYear, mMonth, mDay);
			dateDlg.setCancelable(false);
			dateDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							from_date.setText("");
						}
					});
			return dateDlg;
		case DATE_DIALOG_ID1:
			DatePickerDialog dateDlg1 = new DatePickerDialog(this,
					mDateSetListener1, mYear, mMonth, mDay);
			dateDlg1.setCancelable(false);
			dateDlg1.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							to_date.setText("");
						}
					});
			return dateDlg1;
		}
		// Any other id gets no dialog.
		return null;
	}

	/**
	 * Stores the picked date in the shared fields and writes it into the from-date field.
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

	/**
	 * Same as the from-date listener, but writes into the to-date field.
	 */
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
	 * Formats the picked date as yyyy-MM-dd. The month is zero-based, so monthOfYear 2 becomes
	 * "03"; a day of 5 becomes "05", while values of 10 and above are not padded.
	 */
	private void updateDisplay() {
		String Month;
		if ((mMonth + 1) < 10) {
			Month = "0" + (mMonth + 1);
		} else {
			Month = "" + (mMonth + 1);
		}
		String Day;
		if (mDay < 10) {
			Day = "0" + mDay;
		} else {
			Day = "" + mDay;
		}
		from_date.setText(new StringBuilder().append(mYear).append("-")
				.append(Month).append("-").append(Day));
	}

	/**
	 * Same formatting as updateDisplay, written to the to-date field.
	 */
	private void updateDisplay1() {
		String Month;
		if ((mMonth + 1) < 10) {
			Month = "0" + (mMonth + 1);
		} else {
			Month = "" + (mMonth + 1);
		}
		String Day;
		if (mDay < 10) {
			Day = "0" + mDay;
		} else {
			Day = "" + mDay;
		}
		to_date.setText(new StringBuilder().append(mYear).append("-")
				.append(Month).append("-").append(Day));
	}

	/**
	 * Popup-menu form of the row actions, anchored to the given row view; like
	 * chooseActionAlertDialog2, it stores the id and position first.
	 */
	public void showFilterPopup(final String payment_id, int listPosition,
			LinearLayout v) {
		this.deleteinvid = payment_id;
		this.deleteinvidpos = listPosition;

		// position of the "Delete" item in the menu
		final int positionOfMenuItem = 5;

		final PopupMenu popup = new PopupMenu(this, v,5);
		final MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.list_popup_projects, popup.getMenu());
		// The sixth item (index 5) of the list_popup_projects menu is retitled with a red
		// "Delete", so that menu needs at least six items.
		MenuItem item = popup.getMenu().getItem(positionOfMenuItem);
		SpannableString s = new SpannableString("Delete");
		s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
		item.setTitle(s);

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// Handled items return true; any other item returns false, so the click is not
				// consumed.
				switch (menuItem.getItemId()) {

				case R.id.edit:
					if (cd.isConnectingToInternet()) {
						String Url = "https://www.billing.example/app/api/json/2.4/index.php?";
						parseProjectPreviewData(Url, GlobalVariables.getToken(), payment_id);
					} else {
						// Error Message for Internet Connection
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
					return true;
				case R.id.delete:
					type_action = "Deleted";
					actionInvoiceAlertDialog();
					return true;

				case R.id.assignStaff:
					if (cd.isConnectingToInternet()) {
						String projectServiceUrl = "https://www.billing.example/app/api/json/2.4/index.php?";
						AddStaff(projectServiceUrl,GlobalVariables.getToken(),payment_id);
					} else {
						// Error Message for Internet Connection
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
					return true;
				case R.id.markAsArchive:

					type_action = "Archived";
					if (cd.isConnectingToInternet()) {
						String projectServiceUrl = "https://www.billing.example/app/api/json/2.4/index.php?";
						Deleteproject(projectServiceUrl,GlobalVariables.getToken(),payment_id, type_action);
					} else {
						// Error Message for Internet Connection
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
					return true;
				case R.id.timeLog:
					Intent ci = new Intent(context , TimesheetCreateActivity.class);
					ci.putExtra("comeFrom", "ProjectListActivity");
					startActivity(ci);
					overridePendingTransition(
							0, R.anim.exit_slide_right);
					return true;

				case R.id.addTask:
					if (cd.isConnectingToInternet()) {
						String projectServiceUrl = "https://www.billing.example/app/api/json/2.4/index.php?";
						AssignTask(projectServiceUrl,GlobalVariables.getToken(),payment_id);
					} else {
						// Error Message for Internet Connection
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
					return true;

				default:

					return false;
				}
			}
		});

		popup.show();

	}


}
