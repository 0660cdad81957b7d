/*
 * Shows a paged list of tasks from a remote JSON API, sorted by name, and lets the user search,
 * filter, refresh and act on one task at a time. Every list load runs through parseTaskListData.
 * It sets loadData false while running, requests page intPage with five filter strings and, on
 * code "200", passes the reply to updateUI to rebuild or extend taskList. taskList is the one list
 * behind every TaskListAdapter built here, and intPage, total_pagesInt, requestingLoadmore and
 * searching control paging. Row actions store the task id, row position and action type in fields,
 * then post a request whose JSONListener shows a dialog, reloads page 1 or opens the edit screen.
 */
package com.evronia.task.activity;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.evronia.common.activity.AssignStaffListingActivity;
import com.evronia.common.activity.BaseActivityMenuExpended;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.adepter.CustomListView;
import com.evronia.login.activity.SplashActivity;
import com.evronia.task.adepter.TaskListAdapter;
import com.evronia.utility.Utils;
import com.evronia.webservice.ProjectList;
import com.evronia.webservice.StaffList;
import com.evronia.webservice.TaskList;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;
import com.webservice.parser.JSONParserTaskList;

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

public class TaskListActivityMain extends BaseActivityMenuExpended implements
        View.OnClickListener {

    /**
     * Ids passed to showDialog and matched in onCreateDialog: 0 builds the from-date picker and 1
     * builds the to-date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID1 = 1;
    public static String currency_symbol = "";
    Button btnLoadMore;
    String code;
    Context context;
    JSONObject invoices;
    String invoice_id;
    String invoice_notes;
    String invoice_terms;
    EditText from_date;
    ImageView from_date_picker;
    EditText to_date;
    ImageView to_date_picker;
    EditText prj_name;
    CheckBox inv_client;
    String[] currenyArray;
    ImageView plus_top;
    SwipeRefreshLayout swipeLayout;
    TextView menu_UserName, menu_Companyname;
    /**
     * Shallow copy of taskList, taken after every list load in onPostExecute. While searching is
     * true, a successful Deleted or Archived action removes the row from this copy instead of from
     * taskList.
     */
    ArrayList<HashMap<String, String>> searchResults;
    ArrayList<HashMap<String, String>> searchResultsProjectName;
    ArrayList<HashMap<String, String>> searchResultsInvoiceFromDate;
    ArrayList<HashMap<String, String>> searchResultsInvoiceToDate;
    ArrayList<HashMap<String, String>> searchResultsInvoiceClient;
    EditText searchBox;
    String[] totalClientArray;
    String[] clientArray;
    LayoutInflater inflater;
    JSONObject jobject;
    ImageButton search_slider, new_invoice;
    Button search_filter, cancel;
    LinearLayout lin_filter;
    FloatingActionButton fabCreateInvoice;
    TaskListAdapter taskListAdapter;
    String deleteinvid;
    String type_action;
    String invoiceDate;

    JSONObject jsonreturndelete;
    JSONObject jsonreturn;
    SlidingMenu slidingMenuLeft;
    private ImageView btnSlide; // image button for sliding
    private ImageView go, del, filter;
    private ConnectionDetector cd;
    private RecyclerView mListView;
    private ProgressDialog loading;
    private Dialog dialog;
    private String message = "", title = "";
    private Handler hand = new Handler();
    private TextView emptyText;
    Date dateObj = null;
    /**
     * The single list every TaskListAdapter in this class is built on. updateUI clears and refills
     * it in place, so a new adapter still shows the same data and the field can stay final.
     */
    final ArrayList<HashMap<String, String>> taskList = new ArrayList<HashMap<String, String>>();
    final ArrayList<HashMap<String, String>> taskList1 = new ArrayList<HashMap<String, String>>();
    public Boolean client_web_service_called = false;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout header_menu, reslu_not_found;
    private Boolean doubleBackToExitPressedOnce = false;
    /**
     * Asks the next parseTaskListData run to show the progress dialog. onPreExecute uses the flag
     * and sets it back to false, so each trigger that wants the dialog must set it again before it
     * executes the task.
     */
    private Boolean showLoader = false;
    JSONObject attributes = null;

    Boolean search_areaVisibleFlag = false;
    /**
     * True means the next successful reply is appended to taskList; false means updateUI clears
     * the list first. Only the scroll listener sets it true, and every other reload path sets it
     * false before it starts loading.
     */
    Boolean requestingLoadmore = false;
    /**
     * Current page number, counting from 1, and the page count last read from the reply's
     * total_pages. The scroll listener asks for page intPage + 1 only while that number is at most
     * total_pagesInt.
     */
    int intPage = 1, total_pagesInt = 1;
    /**
     * False while a parseTaskListData task is running: onPreExecute clears it and onPostExecute
     * sets it again. Every reload path checks it and does nothing while it is false, which holds
     * back a second list request, although onResume forces it back to true.
     */
    Boolean loadData = true;
    /**
     * While true, the scroll listener does not page. A text search from the go button sets it;
     * refresh, cancel and the clear-search button reset it.
     */
    boolean searching = false;
    /**
     * Billable filter: "Y" or "N" from the client checkbox, or empty after clearAllValue. Only the
     * search_filter button sends it with a request.
     */
    String task_billable = "";
    JSONObject jsonData = null;

    /**
     * These keys name the fields of each task object in the reply and the keys of the HashMap rows
     * built by updateUI. TAG_INVOICELIST and TAG_INVOICE name the wrapper object and the task
     * array inside it.
     */
    public static final String TAG_Task_ID = "task_id";
    public static final String TAG_task_name = "task_name";
    public static final String TAG_status = "status";
    public static final String TAG_created_date = "created_date";
    public static final String TAG_task_rate = "task_rate";
    public static final String TAG_description = "task_description";
    public static final String TAG_task_billable = "task_billable";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_CODE = "code";
    private static final String TAG_VALIDCODE = "code";
    private static final String TAG_INVOICELIST = "tasks";
    private static final String TAG_INVOICE = "task";
    private static final String TAG_ATTRIBUTE = "@attributes";

    /**
     * Set true by the go, search-filter, cancel and clear-search buttons, and nothing in this
     * class sets them back to false. Once any of them is true, a non-200 list reply empties
     * taskList and shows the no-record text instead of keeping the old rows.
     */
    private Boolean clickedOk = false, clickedSearch = false, clickedCancel = false, clickedDelete = false;
    /**
     * Date shared by both pickers. getCurrentDateandTime fills it with today before a picker
     * opens, and whichever picker the user confirms overwrites it.
     */
    private int mYear, mMonth, mDay;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // On API 23 and up the status bar takes status_header_color; on 21 and 22 it takes
            // statusColor; below 21 the window is left as it is. Any exception while styling is
            // only printed, so the layout still loads.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before every findViewById call below; before the layout is set, those calls
        // return null.
        setContentView(R.layout.activity_task_list);

        inflater = LayoutInflater.from(this);
        context = this;

        cd = new ConnectionDetector(getApplicationContext());

        go = (ImageView) findViewById(R.id.go);
        del = (ImageView) findViewById(R.id.del);

        // search slider
        search_slider = (ImageButton) findViewById(R.id.search_slider);

        mListView = (RecyclerView) findViewById(R.id.invoice_list);
        // Tells RecyclerView that the list view's own size does not change when items change.
        mListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(mLayoutManager);

        // The adapter gets the live taskList reference, so later changes only need
        // notifyDataSetChanged. onCreate fetches nothing itself; the first load comes from the
        // delayed run queued in onResume.
        taskListAdapter = new TaskListAdapter(this, taskList);
        mListView.setAdapter(taskListAdapter);
        taskListAdapter.notifyDataSetChanged();

        /*
         * SET UP THE LOAD MORE BUTTON
         */
        btnLoadMore = new Button(this);
        // Loading indicator for paging. The scroll listener makes it visible when it requests the
        // next page; onPostExecute and the search buttons hide it again.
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
        ivFilter = (ImageButton) findViewById(R.id.ivFilter);
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("Tasks");
        emptyText = (TextView) findViewById(R.id.emptyText);
        // Filter panel inputs: the task name field, the billable checkbox and the two date fields,
        // which are filled through the pickers.
        prj_name = (EditText) findViewById(R.id.prj_name);
        inv_client = (CheckBox) findViewById(R.id.client);
        from_date = (EditText) findViewById(R.id.from_date);
        from_date_picker = (ImageView) findViewById(R.id.from_date_picker);
        to_date = (EditText) findViewById(R.id.to_date);
        to_date_picker = (ImageView) findViewById(R.id.to_date_picker);
        // EVENT LISTENERS

        showLoader = true;


        //********* Event listener for search slider
        search_slider.setOnClickListener(this);
        // Every view registered with this goes through the onClick switch below. showLoader was
        // set true just above, so the first list load, started from onResume, shows the progress
        // dialog.
        cancel.setOnClickListener(this);
        go.setOnClickListener(this);
        del.setOnClickListener(this);
        search_filter.setOnClickListener(this);
        from_date.setOnClickListener(this);

        inv_client.setOnClickListener(this);
        to_date.setOnClickListener(this);


        ivFilter.setOnClickListener(this);


        //********* Swipe layout 
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Scroll listener for the list
        // ======================================================
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger paging. The list counts as at its end
                // when the first visible position plus the visible child count equals the item
                // count. For example, 10 rows on screen starting at position 40 with 50 items
                // gives 40 + 10 = 50, so the next page is requested.
                if (dy > 0) {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    if (!searching) {
                        // Find the count of items
                        int lastInScreen = firstVisibleItemPosition + visibleItemCount;
                        System.out.println(lastInScreen + "lastInScreen" + totalItemCount + "totalItemCount");
                        if (lastInScreen == totalItemCount) {
                            try {
                                if (loadData) {
                                    System.out.println(intPage + "intPage" + total_pagesInt + "total_pagesInt");
                                    // Example: with intPage 2 and total_pagesInt 3, page 3 is
                                    // requested; at intPage 3 the test fails and only the
                                    // indicator is hidden. intPage is raised only after the
                                    // connectivity check passes, so an offline attempt leaves the
                                    // page number as it was for the next try.
                                    if ((intPage + 1) <= total_pagesInt) {
                                        if (cd.isConnectingToInternet()) {
                                            intPage++;
                                            requestingLoadmore = true;
                                            btnLoadMore.setVisibility(View.VISIBLE);
                                            System.out.println("onscrool load");
                                            new parseTaskListData().execute("", "", "", "", "");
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

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is switched off until the reload ends. If a list request is already
                // running (loadData false), this refresh does nothing else, and the adapter stays
                // off until that request's onPostExecute switches it back on.
                taskListAdapter.isEnabled(false);
                // Runs the reset 500 ms later on the list's message queue. setRefreshing(false)
                // runs at the end of every path, even when nothing is loaded.
                mListView.postDelayed(
                        new Runnable() {
                            public void run() {
                                try {
                                    if (loadData) {
                                        if (cd.isConnectingToInternet()) {
                                            showLoader = true;
                                            // Resets to page 1, turns searching off and removes
                                            // the search text and clear button, so the reload
                                            // replaces the list with the unfiltered first page.
                                            intPage = 1;
                                            searching = false;
                                            searchBox.setText("");
                                            del.setVisibility(View.GONE);
                                            requestingLoadmore = false;
                                            // A new adapter over the same taskList; the rows are
                                            // not copied.
                                            taskListAdapter = new TaskListAdapter(TaskListActivityMain.this, taskList);
                                            mListView.setAdapter(taskListAdapter);

                                            new parseTaskListData().execute("", "", "", "", "");


                                        } else {
                                            taskListAdapter.isEnabled(true);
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

        // Replaces the listener set on this button earlier in onCreate, so a tap opens
        // TaskCreateActivity directly instead of going through onClick, and this screen is
        // finished.
        fabCreateInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaskCreateActivity.class);
                startActivity(intent);
                overridePendingTransition(0, R.anim.exit_slide_right);
                finish();
            }
        });
    }

    /**
     * Both are assigned in onCreate. search_area is the text search bar: search_slider toggles it,
     * and ivFilter and the clear-search button hide it.
     */
    private RelativeLayout header, search_area;
    /**
     * Receives the getTask reply sent by parseProjectPreviewData. The parameter hides the
     * jsonreturn field, so opening a task never changes the list reply stored there.
     */
    JSONListener lgetTask = new JSONListener() {
        @SuppressLint("LongLogTag")
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {

            if (jsonreturn != null) {
                try {

                    Log.e("create lgetTask webservice", jsonreturn.toString());

                    // getString throws if code is missing; that lands in the outer catch, which
                    // shows the time-out message.
                    String code = jsonreturn.getString("code");

                    // Only the string "200" counts as success; any other code shows the server's
                    // message field.
                    if (code.equals("200")) {
                        try {
                            // task_name through end_date are required. If one is missing,
                            // getString throws, the edit screen is not opened and the catch below
                            // shows the time-out dialog.
                            JSONObject c = jsonreturn.getJSONObject("task");
                            String task_name = c.getString("task_name");
                            String date = c.getString("created_date");
                            String status = c.getString("status");
                            String task_id = c.getString("task_id");
                            String task_description = c.getString("task_description");
                            String task_rate = c.getString("task_rate");
                            String estimated_hour = c.getString("estimated_hour");
                            String task_billable = c.getString("task_billable");
                            String start_date = c.getString("start_date");
                            String end_date = c.getString("end_date");

                            // task_priority is optional and falls back to "None" when it is
                            // missing.
                            String task_priority = "None";
                            try {
                                task_priority = c.getString("task_priority");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //Staff ....

                            ArrayList<StaffList.Staff> staffList = new ArrayList<StaffList.Staff>();
                            // The staff and project arrays are optional. If an array is missing or
                            // an entry lacks a key, the exception is swallowed and the list keeps
                            // the entries added before the failure, which may be none.
                            try {
                                JSONArray jsonArray = jsonreturn.getJSONArray("staff");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    StaffList.Staff staff = new StaffList.Staff();
                                    staff.id = jsonArray.getJSONObject(i).getString("staff_id");
                                    staff.name = jsonArray.getJSONObject(i).getString("name");
                                    staffList.add(staff);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ArrayList<ProjectList.Project> projectList = new ArrayList<ProjectList.Project>();
                            try {
                                JSONArray jsonArrayProject = jsonreturn.getJSONArray("project");
                                for (int i = 0; i < jsonArrayProject.length(); i++) {
                                    ProjectList.Project project = new ProjectList.Project();
                                    project.id = jsonArrayProject.getJSONObject(i).getString("project_id");
                                    project.name = jsonArrayProject.getJSONObject(i).getString("project_name");
                                    projectList.add(project);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //pass data
                            Intent intent = new Intent(context, TaskEditActivity.class);
                            intent.putExtra("task_name", task_name);
                            intent.putExtra("status", status);
                            intent.putExtra("date", date);
                            intent.putExtra("task_id", task_id);
                            intent.putExtra("task_description", task_description);
                            intent.putExtra("task_rate", task_rate + "");
                            intent.putExtra("estimated_hour", estimated_hour + "");
                            intent.putExtra("task_billable", task_billable);
                            intent.putExtra("start_date", start_date);
                            intent.putExtra("end_date", end_date + "");
                            intent.putExtra("StaffId", staffList);
                            intent.putExtra("task_priority", task_priority);
                            intent.putExtra("ProjectId", projectList);

                            startActivity(intent);
                            overridePendingTransition(0, R.anim.exit_slide_right);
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
                        try {
                            message = jsonreturn.getString("message");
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
                // A null reply is reported with the time-out message.
                message = GlobalVariables.request_time_out;
                alertDialog();

            }

        }
    };

    /**
     * Posts {"method":"getTask","task_id":...} as the json_data form field next to the token;
     * JSONClient runs the call and passes the reply to lgetTask. An exception while building the
     * request is only printed, so the user sees nothing.
     */
    public void parseProjectPreviewData(String url, String uniquetoken, String task_id) {

        try {
            JSONObject getInvoiceObject = new JSONObject();
            getInvoiceObject.put("method", "getTask");
            getInvoiceObject.put("task_id", task_id);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", uniquetoken));
            nameValuePairs.add(new BasicNameValuePair("json_data", getInvoiceObject.toString()));

            JSONClient parseclient = new JSONClient(context, nameValuePairs, "post", lgetTask);
            parseclient.execute(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Every return to this screen reloads page 1. loadData is set true first so the delayed
        // run below is not skipped, and the adapter is switched back on in case a refresh left it
        // off.
        loadData = true;
        taskListAdapter.isEnabled(true);
        Runnable r = new Runnable() {
            public void run() {
                if (loadData) {
                    if (cd.isConnectingToInternet()) {
                        intPage = 1;
                        taskListAdapter = new TaskListAdapter(TaskListActivityMain.this, taskList);
                        mListView.setAdapter(taskListAdapter);
                        requestingLoadmore = false;
                        new parseTaskListData().execute("", "", "", "", "");
                    } else {
                        message = GlobalVariables.network_error;
                        title = GlobalVariables.title;
                        alertDialog();
                    }
                }
            }
        };

        // Runs 20 ms later through hand. hand was created when the activity was constructed, so it
        // posts to the main thread's looper.
        hand.postDelayed(r, 20);

    }

    // ACTION DIALOG
    public void actionInvoiceAlertDialog() {
        // Asks for confirmation before a delete. YES sends deleteinvid with type_action, which
        // both callers set to "Deleted" before showing this dialog; when offline it only shows the
        // network error. NO just closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TaskListActivityMain.this);
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(GlobalVariables.delete_message_t);
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (cd.isConnectingToInternet()) {
                    Deleteproject("https://api.taskbilling.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), deleteinvid, type_action);
                } else {
                    message = GlobalVariables.network_error;
                    title = GlobalVariables.title;
                    alertDialog();
                }
            }

        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }


    /**
     * Handles the deleteTask reply for the Completed, Archived and Deleted actions sent by
     * Deleteproject.
     */
    JSONListener ldeleteProject = new JSONListener() {
        @SuppressLint("LongLogTag")
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {

            if (jsonreturn != null) {
                try {
                    Log.e("create ldeleteProject webservice", jsonreturn.toString());

                    String code = jsonreturn.getString("code");

                    if (code.equals("200")) {
                        try {
                            // Completed rows stay in the list. Deleted and Archived rows are
                            // removed at the stored position, from searchResults while searching
                            // and from taskList otherwise. Example: removing position 3 of 10
                            // moves the rows at 4 to 9 up to 3 to 8 until the reload replaces
                            // them.
                            if (type_action.equalsIgnoreCase("Deleted") || type_action.equalsIgnoreCase("Archived")) {
                                if (searching)
                                    searchResults.remove(deleteinvidpos);
                                else
                                    taskList.remove(deleteinvidpos);
                            }

                            //*********************************************************************
                            System.out.println("deleteinvid" + deleteinvid);
                            // The reload asks for page 1 with requestingLoadmore false, so
                            // updateUI replaces the whole list with that page. It is
                            // skipped while another list request is in flight.
                            if (loadData) {
                                if (cd.isConnectingToInternet()) {
                                    taskListAdapter = new TaskListAdapter(TaskListActivityMain.this, taskList);
                                    mListView.setAdapter(taskListAdapter);
                                    intPage = 1;
                                    requestingLoadmore = false;
                                    new parseTaskListData().execute("", "", "", "", "");
                                } else {
                                    message = GlobalVariables.network_error;
                                    title = GlobalVariables.title;
                                    alertDialog();
                                }
                            }
                            //********************************************************************

                            if (type_action.equalsIgnoreCase("Archived")) {
                                // Archived
                                new AlertDialog.Builder(TaskListActivityMain.this)
                                        .setTitle(GlobalVariables.title)
                                        .setCancelable(false)
                                        .setMessage("Task " + GlobalVariables.archieved_successfully)
                                        .setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {

                                                    }
                                                }).show();

                            } else if (type_action.equalsIgnoreCase("Completed")) {
                                // Completed has its own fixed text. Archived (above) and every
                                // other type, which here can only be Deleted, build their text
                                // from GlobalVariables strings. Each dialog closes only through
                                // Ok, whose handler does nothing beyond closing it.
                                new AlertDialog.Builder(TaskListActivityMain.this)
                                        .setTitle(GlobalVariables.title)
                                        .setCancelable(false)
                                        .setMessage("Task Successfully completed.")
                                        .setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {

                                                    }
                                                }).show();
                            } else {
                                new AlertDialog.Builder(TaskListActivityMain.this)
                                        .setTitle(GlobalVariables.title)
                                        .setCancelable(false)
                                        .setMessage("Task " + GlobalVariables.delete_successfully)
                                        .setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {

                                                    }
                                                }).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For a non-200 code, the server's message field is shown and the list is
                        // left as it is.
                        try {

                            message = jsonreturn.getString("message");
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
     * Builds {"task_id","method":"deleteTask","type"}; the single deleteTask method carries all
     * three actions through type. The token always comes from GlobalVariables.getToken(), and the
     * reply goes to ldeleteProject.
     */
    private void Deleteproject(String url, String tokenId, String invoiceId, String type) {
        try {
            JSONObject invoicDelete = new JSONObject();
            invoicDelete.put("task_id", invoiceId);
            invoicDelete.put("method", "deleteTask");
            invoicDelete.put("type", type);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
            nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete.toString()));
            System.out.println("json_data" + invoicDelete.toString());

            JSONClient parseclient = new JSONClient(this, nameValuePairs, "post", ldeleteProject);
            parseclient.execute(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * PARSE AND UPDATE THE TASK LISTING
    */
    private void updateUI(JSONObject jsonreturn)
    // PARSE THE JSON task list DATA AND PUT INTO THE LIST ADAPTOR
    {

        // Expects {"tasks": {"total_pages": "...", "task": [...]}}. The task array is read before
        // the list is cleared, so a reply without it throws first and leaves the current rows
        // untouched. Example: page 1 with 20 tasks and total_pages "3" clears the list, adds 20
        // rows and sets total_pagesInt to 3. Page 2 then appends 20 more and all 40 rows are
        // re-sorted by name, so new rows mix in among the old ones.
        try {

            // Parse the returned json data
            JSONArray invoice = jsonreturn.getJSONObject(TAG_INVOICELIST).getJSONArray(TAG_INVOICE);

            System.out.println("requestingLoadmore " + requestingLoadmore);
            System.out.println("jsonreturn " + jsonreturn.toString());

            //create list from scratch
            if (requestingLoadmore) {
                // nothing do "re-add old entries"
            } else {
                taskList.clear();
            }

            JSONObject attributes = jsonreturn.getJSONObject(TAG_INVOICELIST);
            String total_pages = attributes.getString("total_pages");
            System.out.println("total_pages" + total_pages);
            // total_pages arrives as a string. A non-numeric value throws here, after the list may
            // already have been cleared, and the exception is only printed.
            total_pagesInt = Integer.parseInt(total_pages);

            // A missing key in any task ends the loop. Rows built before that task stay in
            // taskList and the rest of the page is dropped, with no message to the user.
            for (int i = 0; i < invoice.length(); i++) {
                JSONObject c = invoice.getJSONObject(i);

                // Storing each json item in variable

                String date = c.getString(TAG_created_date);
                String task_name = c.getString(TAG_task_name);
                String status = c.getString(TAG_status);
                String task_rate = c.getString(TAG_task_rate);
                String task_billable = c.getString(TAG_task_billable);
                String description = c.getString(TAG_description);
                // The created date is cut down to its yyyy-MM-dd part. A value that does not parse
                // against yyyy-MM-dd HH:mm:ss is kept as it came.
                SimpleDateFormat schcurFormater = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");

                try {
                    dateObj = schcurFormater.parse(date);
                } catch (ParseException e) {
                    dateObj = null;
                }

                SimpleDateFormat schpostFormater = new SimpleDateFormat(
                        "yyyy-MM-dd");
                // dateObj and invoice_id are fields rewritten for every task; only the last task's
                // values remain after the loop.
                invoiceDate = dateObj != null ? schpostFormater.format(dateObj) : date;
                invoice_id = c.getString(TAG_Task_ID);

                // creating new HashMap
                HashMap<String, String> map = new HashMap<String, String>();

                // adding each child node to HashMap key

                map.put(TAG_task_name, task_name);
                map.put(TAG_created_date, invoiceDate);
                map.put(TAG_status, status);
                map.put(TAG_task_rate, task_rate);
                map.put(TAG_task_billable, task_billable);
                map.put(TAG_Task_ID, invoice_id);
                map.put(TAG_description, description);
                // adding HashList to ArrayList
                taskList.add(map);

                // Update the list adaptor
                taskListAdapter.notifyDataSetChanged();


            }
            // Add sorting using task name
            try {
                Collections.sort(taskList,
                        new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> arg0,
                                               HashMap<String, String> arg1) {
                                // Orders rows by task_name, ignoring case through toLowerCase. Any
                                // exception while sorting is caught, so the rows keep their
                                // arrival order but are still shown.
                                return arg0.get(TAG_task_name).toLowerCase().compareTo(arg1.get(TAG_task_name).toLowerCase());
                            }
                        });

                // Update the list adaptor
                taskListAdapter.notifyDataSetChanged();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // Alert dialog style sample

    private void alertDialog() {
        // Shows whatever the message and title fields hold at that moment, so callers set both
        // first; a caller that sets only message reuses the previous title. Back presses and
        // outside taps cannot cancel the dialog, and OK only closes it.
        AlertDialog alertDialog = new AlertDialog.Builder(TaskListActivityMain.this).create();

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

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        DatePickerDialog dateDlg = null;
        // showDialog builds an activity-managed dialog once per id and then reuses it, so
        // mYear/mMonth/mDay set the picker's starting date only the first time each picker opens.
        // Each picker cannot be cancelled, and its negative button becomes Clear, which empties
        // the matching field without changing the stored date.
        switch (id) {
            case DATE_DIALOG_ID:
                dateDlg = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                dateDlg.setCancelable(false);

                dateDlg.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Clear", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        from_date.setText("");
                    }
                });
                dialog = dateDlg;
                break;
            case DATE_DIALOG_ID1:
                DatePickerDialog toDateDlg = new DatePickerDialog(this, mToDateSetListener, mYear, mMonth, mDay);

                toDateDlg.setCancelable(false);

                toDateDlg.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Clear", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        to_date.setText("");
                    }
                });

                dialog = toDateDlg;
                break;
        }
        return dialog;
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Stores the picked date in the shared fields, then writes it into from_date.
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                }
            };

    private DatePickerDialog.OnDateSetListener mToDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;


                    updateToDisplay();
                }
            };


    // update display date
    private void updateDisplay() {
        // The picker's month is zero-based, so 1 is added before padding to two digits; the day is
        // padded too. Example: month index 2 and day 7 give "03" and "07"; month index 9 and day
        // 15 give "10" and "15". The text is year, month and day joined by hyphens.
        String Month, Day;

        if ((mMonth + 1) < 10)
            Month = "0" + (mMonth + 1);
        else
            Month = "" + (mMonth + 1);
        if (mDay < 10)
            Day = "0" + mDay;
        else
            Day = "" + mDay;
        from_date.setText(
                new StringBuilder()
                        .append(mYear).append("-")
                        .append(Month).append("-")
                        .append(Day));
    }

    // update display date
    private void updateToDisplay() {
        // Same formatting as updateDisplay, but written into to_date.
        String Month, Day;

        if ((mMonth + 1) < 10)
            Month = "0" + (mMonth + 1);
        else
            Month = "" + (mMonth + 1);
        if (mDay < 10)
            Day = "0" + mDay;
        else
            Day = "" + mDay;
        to_date.setText(
                new StringBuilder()
                        .append(mYear).append("-")
                        .append(Month).append("-")
                        .append(Day));
    }

    @Override
    public void onClick(View v) {
        // switch is used to open event for particular item
        switch (v.getId()) {
            case R.id.search_filter:
                try {
                    // Filter search: only the lower-cased task name and task_billable are sent, as
                    // the third and fourth arguments. searching is set true first and set back to
                    // false only when a request is actually made. If loadData is false or the
                    // device is offline, paging stays off and the clear button stays visible.
                    clickedSearch = true;
                    searching = true;
                    btnLoadMore.setVisibility(View.GONE);

                    hideSoftKey();
                    // Code to do a search filter
                    String task_name = prj_name.getText().toString().toLowerCase();
                    String from_dateString = from_date.getText().toString();
                    String to_dateString = to_date.getText().toString();
                    del.setVisibility(View.VISIBLE);

                    // server request
                    if (loadData) {
                        if (cd.isConnectingToInternet()) {

                            showLoader = true;
                            intPage = 1;
                            searching = false;
                            searchBox.setText("");

                            requestingLoadmore = false;
                            taskListAdapter = new TaskListAdapter(TaskListActivityMain.this, taskList);
                            mListView.setAdapter(taskListAdapter);
                            new parseTaskListData().execute("", "", task_name, task_billable, "");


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
            case R.id.ivFilter:
                hideSoftKey();
                // Opens the filter panel in place of the text search bar.
                lin_filter.setVisibility(View.VISIBLE);
                search_area.setVisibility(View.GONE);


                break;
            case R.id.search_slider:
                lin_filter.setVisibility(View.GONE);
                // Toggles the text search bar and always closes the filter panel;
                // search_areaVisibleFlag records the state this button last set.
                search_areaVisibleFlag = !search_areaVisibleFlag;

                System.out.println("search_areaVisibleFlag" + search_areaVisibleFlag);

                if (search_areaVisibleFlag)
                    search_area.setVisibility(View.VISIBLE);
                else
                    search_area.setVisibility(View.GONE);

                break;
            case R.id.cancel:

                try {
                    // Cancel wipes every filter input and reloads the unfiltered first page.
                    // clickedCancel makes an error reply empty the list.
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
                            taskListAdapter = new TaskListAdapter(TaskListActivityMain.this, taskList);
                            mListView.setAdapter(taskListAdapter);
                            new parseTaskListData().execute("", "", "", "", "");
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
            case R.id.go:

                // Do a search based on the entered text
                try {
                    clickedOk = true;
                    btnLoadMore.setVisibility(View.GONE);
                    hideSoftKey();
                    // An empty search text sends nothing, although the keyboard is hidden and the
                    // clear button is shown. Otherwise the lower-cased text goes as the first
                    // argument, and searching is set true so scrolling does not page through the
                    // results.
                    String searchString = searchBox.getText().toString().toLowerCase();
                    del.setVisibility(View.VISIBLE);
                    // Code for search here
                    if (searchString.length() > 0) {

                        if (loadData) {
                            // server request
                            if (cd.isConnectingToInternet()) {
                                showLoader = true;
                                intPage = 1;
                                taskListAdapter = new TaskListAdapter(context, taskList);
                                mListView.setAdapter(taskListAdapter);
                                requestingLoadmore = false;
                                searching = true;
                                new parseTaskListData().execute(searchString, "", "", "", "");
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

            case R.id.del:

                //    clear search results to default list
                try {
                    // Clears a search: hides the search bar and reloads the unfiltered first page.
                    // It is like cancel, except that the filter inputs keep their values.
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
                            taskListAdapter = new TaskListAdapter(context, taskList);
                            mListView.setAdapter(taskListAdapter);
                            requestingLoadmore = false;
                            new parseTaskListData().execute("", "", "", "", "");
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


            case R.id.from_date:

                // Fills the shared date with today before the from-date picker opens.
                getCurrentDateandTime();
                showDialog(DATE_DIALOG_ID);
                break;
            case R.id.client:

                // Only records the billable choice; no request is made until the filter button is
                // pressed. When offline, the tap shows the network error and task_billable keeps
                // its old value, even though the checkbox has already toggled.
                if (cd.isConnectingToInternet()) {
                    try {
                        String[] s = null;
                        s = new String[]{"Y", "N"};
                        task_billable = "N";
                        if (inv_client.isChecked()) {
                            task_billable = "Y";
                        } else {
                            task_billable = "N";
                        }
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(context,
                                GlobalVariables.no_record_found,
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, -30, 2);
                        toast.show();
                    }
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

            default:
                break;
        }

    }

    public void getCurrentDateandTime() {
        // Loads today's year, zero-based month and day from the default Calendar into the shared
        // picker fields.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    public void hideSoftKey() {
        // getCurrentFocus returns null when no view has focus; the resulting exception is caught,
        // so the call then does nothing.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void clearAllValue() {
        // Resets every filter input. task_billable becomes empty rather than "N", so the next
        // filter search sends no billable choice.
        prj_name.setText("");
        inv_client.setChecked(false);
        task_billable = "";
        from_date.setText("");
        to_date.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; Utils.ExitDialog receives this screen and
        // SplashActivity's class.
        Utils.ExitDialog(TaskListActivityMain.this, SplashActivity.class);
    }


    public void chooseActionAlertDialog2(final String deleteinvid, int position) {

        // Stores the task id and row position in fields that ldeleteProject and
        // actionInvoiceAlertDialog read later, so only one pending action is tracked at a time.
        // The dialog title is taken from taskList at that position.
        this.deleteinvid = deleteinvid;
        deleteinvidpos = position;
        final String[] names = {getString(R.string.edit), getString(R.string.complete),
                getString(R.string.masrkArchieve), getString(R.string.delete)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Boolean disableOffline = false;
        CustomListView adapter = new CustomListView(this, names, disableOffline);
        builder.setTitle(taskList.get(deleteinvidpos).get(TAG_task_name)).setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {

                // The tapped item is matched by its label against the same string resources used
                // to build names. Complete and archive are sent at once with no confirmation; only
                // delete asks first.
                String nameNet = names[which];
                System.out.println("project_id" + deleteinvid);

                if (nameNet.equalsIgnoreCase(getString(R.string.edit))) {
                    if (cd.isConnectingToInternet()) {
                        parseProjectPreviewData("https://api.taskbilling.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), deleteinvid);
                    } else {
                        message = GlobalVariables.network_error;
                        title = GlobalVariables.title;
                        alertDialog();
                    }
                } else if (nameNet.equalsIgnoreCase(getString(R.string.complete))) {
                    type_action = "Completed";
                    if (cd.isConnectingToInternet()) {
                        Deleteproject("https://api.taskbilling.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), deleteinvid, type_action);
                    } else {
                        message = GlobalVariables.network_error;
                        title = GlobalVariables.title;
                        alertDialog();
                    }
                } else if (nameNet.equalsIgnoreCase(getString(R.string.masrkArchieve))) {
                    type_action = "Archived";
                    if (cd.isConnectingToInternet()) {
                        Deleteproject("https://api.taskbilling.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), deleteinvid, type_action);
                    } else {
                        message = GlobalVariables.network_error;
                        title = GlobalVariables.title;
                        alertDialog();
                    }
                } else if (nameNet.equalsIgnoreCase(getString(R.string.delete))) {
                    type_action = "Deleted";
                    // Delete only sets the action here; the request waits for the confirmation
                    // dialog.
                    actionInvoiceAlertDialog();
                }
            }
        });
        AlertDialog myDialog = builder.create();
        myDialog.show();

    }


    /**
     * Handles a listProjectStaff reply from AddStaff. If reading or parsing the staffs object
     * fails, the method returns without a message. Otherwise the entries of StaffList.staffList
     * whose isChecked is true go to AssignStaffListingActivity, with deleteinvid as project_id.
     */
    JSONListener lJsonAssignStaff = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {

            if (jsonreturn != null) {
                try {

                    Log.e("create ldeleteProject webservice", jsonreturn.toString());

                    String code = jsonreturn.getString("code");

                    if (code.equals("200")) {
                        try {
                            JSONObject staffs = jsonreturn.getJSONObject("staffs");
                            new StaffList().parsestaffListListing(staffs.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        //if you want full list pass this StaffList.staffList
                        try {
                            ArrayList<StaffList.Staff> staffItems = new ArrayList<StaffList.Staff>();
                            for (int i = 0; i < StaffList.staffList.size(); i++) {
                                if (StaffList.staffList.get(i).isChecked())
                                    staffItems.add(StaffList.staffList.get(i));
                            }
                            System.out.println("project_id" + deleteinvid);
                            Intent intent = new Intent(context, AssignStaffListingActivity.class);
                            intent.putExtra("tokenvalue", GlobalVariables.getToken());
                            intent.putExtra("StaffId", staffItems);
                            intent.putExtra("activity", "list_project");
                            intent.putExtra("project_id", deleteinvid);
                            startActivity(intent);
                            overridePendingTransition(0, R.anim.exit_slide_right);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            message = jsonreturn.getString("message");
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
     * Same flow as lJsonAssignStaff, for a listProjectTask reply from AssignTask: the checked
     * entries of TaskList.taskList go to AssignTaskListingActivity.
     */
    JSONListener lJsonAssignTask = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {

            if (jsonreturn != null) {
                try {
                    Log.e("create ldeleteProject webservice", jsonreturn.toString());
                    String code = jsonreturn.getString("code");

                    if (code.equals("200")) {
                        try {
                            JSONObject tasks = jsonreturn.getJSONObject("tasks");
                            new TaskList().parsetaskesListForListing(tasks.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            ArrayList<TaskList.Task> taskItems = new ArrayList<TaskList.Task>();
                            for (int i = 0; i < TaskList.taskList.size(); i++) {
                                if (TaskList.taskList.get(i).isChecked())
                                    taskItems.add(TaskList.taskList.get(i));
                            }
                            System.out.println("project_id" + deleteinvid);
                            Intent intent = new Intent(context, AssignTaskListingActivity.class);
                            intent.putExtra("tokenvalue", GlobalVariables.getToken());
                            intent.putExtra("TaskId", taskItems);
                            intent.putExtra("activity", "list_project");
                            intent.putExtra("project_id", deleteinvid);
                            startActivity(intent);
                            overridePendingTransition(0, R.anim.exit_slide_right);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            message = jsonreturn.getString("message");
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
     * Requests listProjectStaff with the given id as project_id; the reply goes to
     * lJsonAssignStaff. The token sent comes from GlobalVariables.
     */
    private void AddStaff(String url, String tokenId, String invoiceId) {
        try {
            JSONObject JsonAssignTask = new JSONObject();
            JsonAssignTask.put("project_id", invoiceId);
            JsonAssignTask.put("method", "listProjectStaff");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
            nameValuePairs.add(new BasicNameValuePair("json_data", JsonAssignTask.toString()));
            System.out.println("json_data" + JsonAssignTask.toString());

            JSONClient parseclient = new JSONClient(this, nameValuePairs, "post", lJsonAssignStaff);
            parseclient.execute(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests listProjectTask with the given id as project_id; the reply goes to lJsonAssignTask.
     */
    private void AssignTask(String url, String tokenId, String invoiceId) {
        try {
            JSONObject JsonAssignTask = new JSONObject();
            JsonAssignTask.put("project_id", invoiceId);
            JsonAssignTask.put("method", "listProjectTask");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
            nameValuePairs.add(new BasicNameValuePair("json_data", JsonAssignTask.toString()));
            System.out.println("json_data" + JsonAssignTask.toString());

            JSONClient parseclient = new JSONClient(this, nameValuePairs, "post", lJsonAssignTask);
            parseclient.execute(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Row index of the task chosen from the popup or the choice dialog. ldeleteProject removes the
     * row at this index after a Deleted or Archived success.
     */
    int deleteinvidpos;

    public void showFilterPopup(final String deleteinvid, final int position, LinearLayout v) {
        this.deleteinvid = deleteinvid;
        deleteinvidpos = position;
        PopupMenu popup = new PopupMenu(this, v, Gravity.RIGHT);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.list_popup_tasks, popup.getMenu());
        // Item index 3 of list_popup_tasks is retitled "Delete" in red. The menu must have at
        // least four items, or getItem throws.
        int positionOfMenuItem = 3;
        MenuItem item = popup.getMenu().getItem(positionOfMenuItem);
        SpannableString s = new SpannableString("Delete");
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
        item.setTitle(s);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Offers the same actions as chooseActionAlertDialog2, matched here by menu
                    // item id instead of by label. Returns true for the four handled ids and false
                    // for any other item.
                    case R.id.complete:
                        type_action = "Completed";
                        if (cd.isConnectingToInternet()) {
                            Deleteproject("https://api.taskbilling.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), deleteinvid, type_action);
                        } else {
                            message = GlobalVariables.network_error;
                            title = GlobalVariables.title;
                            alertDialog();
                        }
                        break;
                    case R.id.markAsArchive:
                        type_action = "Archived";
                        if (cd.isConnectingToInternet()) {
                            Deleteproject("https://api.taskbilling.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), deleteinvid, type_action);
                        } else {
                            message = GlobalVariables.network_error;
                            title = GlobalVariables.title;
                            alertDialog();
                        }
                        break;
                    case R.id.edit:
                        if (cd.isConnectingToInternet()) {
                            parseProjectPreviewData("https://api.taskbilling.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), deleteinvid);
                        } else {
                            message = GlobalVariables.network_error;
                            title = GlobalVariables.title;
                            alertDialog();
                        }
                        break;
                    case R.id.delete:
                        type_action = "Deleted";
                        actionInvoiceAlertDialog();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        popup.show();
    }

    // Show main list

    private class parseTaskListData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            reslu_not_found.setVisibility(View.GONE);
            // Marks a list request as running, so other triggers hold back until onPostExecute.
            // The progress dialog appears only when the trigger set showLoader, and the flag is
            // cleared here.
            loadData = false; // task is running
            if (showLoader) {
                loading = ProgressDialog.show(TaskListActivityMain.this, "", "Please Wait...");
                loading.setIndeterminate(false);
                loading.show();

                showLoader = false;
            }
        }

        @Override
        protected String doInBackground(String... unused) {
            String status = "";
            try {

                // Get the json data
                JSONParserTaskList jParser = new JSONParserTaskList(context);
                // Reads intPage on the background thread when the request is built, and passes the
                // five strings on in order. The reply is kept in the jsonreturn field for
                // onPostExecute.
                jsonreturn = jParser.getJSONFromUrl("https://api.taskbilling.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), intPage, unused[0], unused[1], unused[2], unused[3], unused[4]);

                System.out.println("pagenumber " + intPage);
                // Try to find the errors
                if (jsonreturn == null) {
                    status = "blank";
                    // A null response returns "blank", so onPostExecute leaves the list as it was
                    // and shows the time-out message.
                    return status;
                } else {

                    status = jsonreturn.getString("code");
                    // A non-200 code closes the progress dialog and posts the empty-state update.
                    // That runnable is queued before onPostExecute, so the list is already cleared
                    // when onPostExecute calls notifyDataSetChanged. The code is returned, and
                    // onPostExecute gives it no special handling.
                    if (status.equals("200"))
                        return status;
                    else {
                        if (loading != null) {
                            if (loading.isShowing())
                                loading.dismiss();
                        }

                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    message = jsonreturn.getString("message");
                                    title = GlobalVariables.title;
                                    // After any user-started search, cancel or clear, an error
                                    // reply empties the list and sets the no-record text.
                                    // Otherwise emptyText is shown with whatever text it already
                                    // holds.
                                    if (clickedOk || clickedSearch || clickedCancel || clickedDelete) {
                                        taskList.clear();
                                        emptyText.setVisibility(View.VISIBLE);
                                        emptyText.setText(R.string.noRecordFound);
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
                // When the failure comes from the fetch or from reading code, status is still ""
                // here, so onPostExecute treats it as neither success nor blank and only the
                // time-out dialog posted below appears.
                e.printStackTrace();
                if (loading != null) {
                    if (loading.isShowing())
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
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. It releases loadData, switches the adapter back on and
            // closes any progress dialog before it looks at the result, so these steps happen on
            // every outcome.
            loadData = true;
            taskListAdapter.isEnabled(true);
            showLoader = false;
            if (loading != null)
                if (loading.isShowing())
                    loading.dismiss();
            System.out.println(result + "result");
            // If there is no error then populate task list from the json
            // array
            if (result.equals("200")) {
                System.out.println("updateUI");
                updateUI(jsonreturn);
                emptyText.setVisibility(View.GONE);
            } else if (result.equals("blank")) {
                // blank, set in doInBackground for a null reply, keeps taskList as it was, but the
                // copies below are still refreshed.
                message = GlobalVariables.request_time_out;
                title = GlobalVariables.title;
                alertDialog();
            }

            // Backup the list to search results
            searchResults = new ArrayList<HashMap<String, String>>(taskList);
            searchResultsProjectName = new ArrayList<HashMap<String, String>>(taskList);
            // Runs on every outcome, so a list emptied in the non-200 path also disappears from
            // the screen.
            taskListAdapter.notifyDataSetChanged();
            if (btnLoadMore != null) {
                btnLoadMore.setVisibility(View.GONE);
            }
        }
    }

}
