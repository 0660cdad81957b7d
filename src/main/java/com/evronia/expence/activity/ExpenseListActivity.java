/*
 * Shows a paged, pull-to-refresh list of expenses fetched from a JSON web service, with a
 * free-text search, a multi-field filter panel and per-row actions. parseExpenseListData fetches
 * one page in the background, and updateUI turns the response into HashMap rows in expenseList,
 * which the adapter displays. Scrolling to the bottom requests the next page and appends it, while
 * refresh, resume, cancel, clear and status changes reset to page one and replace the list.
 * Searches and filters run locally over the rows already loaded and write into searchResults; the
 * searching flag then stops paging and tells the action handlers which list a position refers to.
 * The row menus store the expense id, position and chosen action in fields, because ldeleteProject
 * reads them only when the server answers. loadData is cleared while a list request runs and set
 * again when it ends, and every path that starts a fetch checks it first.
 */
package com.evronia.expence.activity;

import android.annotation.SuppressLint;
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
import com.evronia.expence.adepter.ExpenseListAdapter;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;
import com.webservice.parser.JSONParseClientListing;
import com.webservice.parser.JSONParserProjectList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import org.json.JSONObject;

/**
 * Two lists drive the screen. expenseList holds every row loaded from the server, and
 * searchResults holds the rows a search or filter kept. The adapter is rebuilt on whichever list
 * is shown, and the searching flag records which one, so row positions passed back into this
 * activity index that list.
 */
public class ExpenseListActivity extends BaseActivityMenuExpended implements View.OnClickListener {

    /**
     * JSON keys of an expense record. The same strings are the keys of each row HashMap built in
     * updateUI, so the search code reads rows with the names the server sends. TAG_created_date
     * maps the server field named date.
     */
    public static final String TAG_Expense_ID = "expense_id";
    public static final String TAG_project_id = "project_id";
    public static final String TAG_amount = "amount";
    public static final String TAG_client_name = "client_name";
    public static final String TAG_expense_category_name = "expense_category_name";
    public static final String TAG_expense_category_id = "expense_category_id";
    public static final String TAG_currency_code = "currency_code";
    public static final String TAG_notes = "notes";
    public static final String TAG_status = "status";
    public static final String TAG_vendor = "vendor";
    public static final String TAG_CLIENT_ID = "client_id";
    public static final String TAG_tax1 = "tax1";
    public static final String TAG_tax2 = "tax2";
    public static final String TAG_is_expense_invoiced = "is_expense_invoiced";
    public static final String TAG_is_expense_recurring = "is_expense_recurring";
    public static final String TAG_recurring_frequency = "recurring_frequency";
    public static final String TAG_recurring_end_date = "recurring_end_date";
    public static final String TAG_expense_billed_status = "expense_billed_status";
    public static final String TAG_created_date = "date";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_CODE = "code";
    /**
     * Ids passed to showDialog and switched on in onCreateDialog: 0 opens the From date picker and
     * 1 opens the To date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID1 = 1;

    public static String currency_symbol = "";
    EditText amt_status;

    /**
     * Rebuilt and set on the RecyclerView on every reload, search and filter, each time bound to
     * either expenseList or searchResults.
     */
    ExpenseListAdapter expenseListAdapter;

    EditText uc_to, uc_from;
    Context context;
    LayoutInflater inflater;
    Date dateObj = null;
    Button cancel;
    Button search_filter;
    /**
     * The web service url
     */
    private static final String WSURL = "https://app.example/app/api/json/2.4/index.php?";
    /**
     * The message to be shown in an alert dialog when occurs
     */
    private String message = "";
    /**
     * Title for alertDialog. That method reads this field and message instead of taking
     * parameters, so both are set just before each call.
     */
    private String title = "";
    /**
     * Main-thread handler that onResume uses to post the reload shortly after the activity
     * resumes.
     */
    private Handler hand = new Handler();
    /**
     * Scratch value reused for every row in updateUI: the row's date cut to yyyy-MM-dd, or the raw
     * text when it does not parse.
     */
    String invoiceDate;
    String invoice_id;
    EditText searchBox;
    EditText inv_client, cat_name;
    ImageButton search_slider;

    String invoice_notes, invoice_terms;

    Button btnLoadMore;
    /**
     * Declaring TextView name variable
     **/
    TextView menu_UserName, menu_Companyname;

    JSONObject invoices;
    SwipeRefreshLayout swipeLayout;

    /**
     * The list id used to listen for clicks and scrolling
     **/
    private RecyclerView mListView;
    private LinearLayoutManager mLayoutManager;

    /**
     * An variable to store the temporary expenses data
     **/
    final ArrayList<HashMap<String, String>> expenseList = new ArrayList<>();
    final ArrayList<HashMap<String, String>> projectList1 = new ArrayList<>();

    /**
     * An array to store the data of clients
     **/
    String[] clientArray;
    String[] totalClientArray;
    ArrayList<ClientModel> clientModelArrayList;
    /**
     * An variable to store the boolean value denoting client list is recived or not
     **/
    public Boolean client_web_service_called = false;
    private Boolean doubleBackToExitPressedOnce = false;

    /**
     * A variable to store a boolean value to show loader denoting when data loads
     **/
    private Boolean showLoader = false;
    String code;

    /**
     * Variable used in setting the attribures
     **/
    JSONObject attributes = null;
    JSONObject jsonData = null;
    /**
     * declare variables for displaying the filter search area
     ****/
    Boolean search_areaVisibleFlag = false;
    ImageView plus_top;

    /**
     * check the load more request
     **/
    Boolean requestingLoadmore = false;

    ImageButton new_invoice;
    ImageView from_date_picker, to_date_picker;
    /**
     * Year, month (0-based, as Calendar and DatePicker use) and day shared by both date pickers.
     * getCurrentDateandTime fills them with today, and each picker listener overwrites them with
     * the picked date.
     */
    private int mDay;
    private int mMonth;
    private int mYear;

    /**
     * jsonreturn holds the latest response. The list task writes it in the background, and
     * onPostExecute, updateUI and the non-200 runnable read it on the main thread. The client-list
     * task writes the same field.
     */
    JSONObject jsonreturndelete, jsonreturn, jobject;

    /**
     * Progress dialog shared by both background tasks. Each of them shows or dismisses this one
     * field, so a later task's dialog replaces the reference to an earlier one.
     */
    private ProgressDialog loading;

    /**
     * Checked before every request. When the device is offline, each path shows
     * GlobalVariables.network_error instead of starting any work.
     */
    private ConnectionDetector cd;

    /**
     * searchResults is reset to a copy of expenseList after every list fetch, then cleared and
     * refilled by the search and filter handlers. Both lists are null until the first fetch
     * finishes.
     */
    ArrayList<HashMap<String, String>> searchResults;
    ArrayList<HashMap<String, String>> searchResultsProjectName;
    ArrayList<HashMap<String, String>> searchResultsInvoiceFromDate;
    ArrayList<HashMap<String, String>> searchResultsInvoiceClient;
    ArrayList<HashMap<String, String>> searchResultsUnitCostFrom;
    ArrayList<HashMap<String, String>> searchResultsUnitCodeTo;
    ArrayList<HashMap<String, String>> searchResultsInvoiceToDate;
    ArrayList<HashMap<String, String>> searchResultsAmountStatus;
    SlidingMenu slidingMenuLeft;
    /**
     * True when no list request is running. parseExpenseListData clears it in onPreExecute and
     * sets it again in onPostExecute. Each place that starts a fetch checks it first, so a scroll
     * or refresh during a request does not start a second one.
     */
    Boolean loadData = true;
    LinearLayout lin_filter;
    int total_pagesInt = 1;
    private static final String TAG_INVOICE = "expense";
    private static final String TAG_INVOICELIST = "expenses";
    String[] currenyArray;
    /**
     * 1-based page number sent with every list request. It is reset to 1 before each full reload
     * and raised by one just before each load-more request.
     */
    int intPage = 1;
    /**
     * True after a local search or filter. It stops scroll paging, since new pages land in
     * expenseList and not in the shown searchResults. It also tells the row handlers to look rows
     * up in searchResults.
     */
    boolean searching = false;
    private RelativeLayout reslu_not_found, search_area, header, header_menu;

    private TextView emptyText;

    private ImageView btnSlide, filter, del, go;
    EditText from_date, to_date;
    /**
     * Client id of the row picked in the client dialog, cleared on cancel. The filter matches rows
     * by the client text, not by this id.
     */
    String ivnClientId;
    FloatingActionButton fabCreateInvoice;
    /**
     * Each flag is set by a search, filter, clear or cancel click. When a later list request
     * returns a non-200 code and any of them is set, the runnable empties expenseList and shows
     * the no-record text.
     */
    private Boolean clickedOk = false, clickedSearch = false, clickedCancel = false, clickedDelete = false;

    /**
     * Builds the screen: colors the status bar, finds the views, binds a fresh adapter to
     * expenseList, and wires the click, scroll and refresh listeners. No request starts here. The
     * first page is loaded by onResume, which always follows, and showLoader set here makes that
     * first load show the progress dialog.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // API 23 and up use status_header_color, API 21–22 use statusColor, and older versions
            // keep the default. Failures are only logged, so the screen still opens.
            if (Build.VERSION.SDK_INT >= 23) {
                //for status header color
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
            } else if (android.os.Build.VERSION.SDK_INT >= 21) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /** Sets the main layout of the activity **/
        setContentView(R.layout.activity_expense_list);
        inflater = LayoutInflater.from(this);
        context = this;
        cd = new ConnectionDetector(getApplicationContext());

        go = (ImageView) findViewById(R.id.go);
        del = (ImageView) findViewById(R.id.del);
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("Expenses");
        search_slider = (ImageButton) findViewById(R.id.search_slider);

        /** Defining the RecyclerView mListView **/
        mListView = (RecyclerView) findViewById(R.id.invoice_list);
        mListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(mLayoutManager);

        // Bound to the still-empty expenseList; the rows arrive with the first fetch.
        expenseListAdapter = new ExpenseListAdapter(this, expenseList);
        mListView.setAdapter(expenseListAdapter);
        expenseListAdapter.notifyDataSetChanged();

        btnLoadMore = new Button(this);
        btnLoadMore.setText("Loading...");
        btnLoadMore.setVisibility(View.GONE);
        btnLoadMore.setEnabled(false);

        /** Declaring the header layout **/
        header = (RelativeLayout) findViewById(R.id.header);
        reslu_not_found = (RelativeLayout) findViewById(R.id.reslu_not_found);

        /** Declaring the search area **/
        search_area = (RelativeLayout) findViewById(R.id.search_area);
        cancel = (Button) findViewById(R.id.cancel);
        search_filter = (Button) findViewById(R.id.search_filter);
        lin_filter = (LinearLayout) findViewById(R.id.lin_filter);
        searchBox = (EditText) findViewById(R.id.search);
        ivFilter = (ImageButton) findViewById(R.id.ivFilter);
        emptyText = (TextView) findViewById(R.id.emptyText);
        cat_name = (EditText) findViewById(R.id.cat_name);
        inv_client = (EditText) findViewById(R.id.client);
        amt_status = (EditText) findViewById(R.id.amt_status);
        from_date = (EditText) findViewById(R.id.from_date);
        uc_to = (EditText) findViewById(R.id.uc_to);
        uc_from = (EditText) findViewById(R.id.uc_from);
        from_date_picker = (ImageView) findViewById(R.id.from_date_picker);
        to_date = (EditText) findViewById(R.id.to_date);
        to_date_picker = (ImageView) findViewById(R.id.to_date_picker);
        fabCreateInvoice = (FloatingActionButton) findViewById(R.id.fabCreateInvoice);
        // The listener set on this button further down replaces this one, so the button opens the
        // create screen and never reaches onClick.
        fabCreateInvoice.setOnClickListener(this);
        showLoader = true;
        search_slider.setOnClickListener(this);
        cancel.setOnClickListener(this);
        go.setOnClickListener(this);
        del.setOnClickListener(this);
        search_filter.setOnClickListener(this);
        amt_status.setOnClickListener(this);
        from_date.setOnClickListener(this);
        inv_client.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        to_date.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Infinite scroll: when the user scrolls down and the last row is on screen, the next page
        // is requested and appended.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, so upward scrolls and layout passes with zero
                // movement never trigger a load.
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                    if (!searching) {
                        int lastInScreen = firstVisibleItemPosition + visibleItemCount;
                        System.out.println(lastInScreen + "lastInScreen" + totalItemCount + "totalItemCount");
                        // lastInScreen is one past the last visible index. With the first visible
                        // row at 15 and 5 rows on screen it is 20; if the item count is also 20,
                        // the end of the list is showing.
                        if (lastInScreen == totalItemCount) {
                            try {
                                if (loadData) {

                                    System.out.println(intPage + "intPage" + total_pagesInt + "total_pagesInt");

                                    // The next page is requested only if it exists. With intPage 2
                                    // and total_pagesInt 2, the test 3 <= 2 fails and nothing is
                                    // sent.
                                    if (intPage + 1 <= total_pagesInt) {
                                        if (cd.isConnectingToInternet()) {
                                            // intPage is raised before the task starts because
                                            // doInBackground reads the field. requestingLoadmore
                                            // tells updateUI to append the rows instead of
                                            // clearing the list.
                                            intPage = intPage + 1;
                                            requestingLoadmore = true;
                                            btnLoadMore.setVisibility(View.VISIBLE);
                                            System.out.println("onscrool load");
                                            // The task always takes eight extra strings, which it
                                            // passes on to getJSONFromUrlForExpense; every caller
                                            // in this class sends them empty.
                                            new parseExpenseListData().execute("", "", "", "", "", "", "", "");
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
        // Pull-to-refresh resets the search state and reloads page one after a 500 ms delay.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isEnabled(false) is called on the adapter for the delay. onPostExecute calls
                // isEnabled(true) when the fetch ends, and the offline branch calls it at once.
                expenseListAdapter.isEnabled(false);
                // setRefreshing(false) runs right after the task is started, so the swipe spinner
                // stops and the progress dialog requested through showLoader covers the fetch.
                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (loadData) {
                                if (cd.isConnectingToInternet()) {
                                    showLoader = true;
                                    // Page 1 with requestingLoadmore false makes updateUI clear
                                    // expenseList before adding rows, and searching false turns
                                    // paging back on.
                                    intPage = 1;
                                    searching = false;
                                    searchBox.setText("");
                                    del.setVisibility(View.GONE);
                                    requestingLoadmore = false;
                                    expenseListAdapter = new ExpenseListAdapter(ExpenseListActivity.this, expenseList);
                                    mListView.setAdapter(expenseListAdapter);
                                    new parseExpenseListData().execute("", "", "", "", "", "", "", "");
                                } else {
                                    expenseListAdapter.isEnabled(true);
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
        // Opens the create screen and finishes this activity, so it is not left on the back stack
        // behind that screen.
        fabCreateInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExpenseCreateActivity.class);
                startActivity(intent);
                overridePendingTransition(0, R.anim.exit_slide_right);
                finish();
            }
        });
    }

    /**
     * Public entry point for editing one expense by id. It fetches the record, and lgetExpense
     * opens the edit screen when the answer arrives.
     */
    public void editExpense(String expenseID) {
        try {
            if (cd.isConnectingToInternet()) {
                parseProjectPreviewData(WSURL, GlobalVariables.getToken(), expenseID);
            } else {
                message = GlobalVariables.network_error;
                title = GlobalVariables.title;
                alertDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the details of one expense
     */
    private void parseProjectPreviewData(String url, String uniquetoken, String expense_id) {
        try {
            // Body of the getExpense call. It is sent as the json_data form field next to the
            // token, and the response goes to lgetExpense.
            JSONObject getInvoiceObject = new JSONObject();
            getInvoiceObject.put("method", "getExpense");
            getInvoiceObject.put("expense_id", expense_id);


            List<NameValuePair> nameValuePairs = new ArrayList<>(2);
            nameValuePairs.add(new BasicNameValuePair("token", uniquetoken));
            nameValuePairs.add(new BasicNameValuePair("json_data", getInvoiceObject.toString()));
            JSONClient parseclient = new JSONClient(context, nameValuePairs, "post", lgetExpense);

            parseclient.execute(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads page one each time the activity comes back to the front, including right after
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Forced true so the posted reload below always passes its loadData check.
        loadData = true;
        expenseListAdapter.isEnabled(true);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (loadData) {
                    if (cd.isConnectingToInternet()) {
                        intPage = 1;
                        // Unlike the refresh path, this one leaves searching and showLoader as
                        // they are. The progress dialog therefore shows only while showLoader is
                        // still true, which is the first resume after onCreate.
                        expenseListAdapter = new ExpenseListAdapter(ExpenseListActivity.this, expenseList);
                        mListView.setAdapter(expenseListAdapter);
                        requestingLoadmore = false;
                        new parseExpenseListData().execute("", "", "", "", "", "", "", "");
                    } else {
                        message = GlobalVariables.network_error;
                        title = GlobalVariables.title;
                        alertDialog();
                    }
                }
            }
        };
        // Posted with a 20 ms delay instead of run inline, so the request starts after onResume
        // has returned.
        hand.postDelayed(r, 20);

    }

    /**
     * JSON listener for expense status updates
     */
    JSONListener ldeleteProject = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {
                    // Handles the updateExpenseStatus answer using the deleteinvid, deleteinvidpos
                    // and type_action fields stored when the action was chosen. A 200 removes a
                    // deleted or archived row, reloads page one and shows the server message. Any
                    // other code shows the server message, and a null response shows the time-out
                    // text.
                    String code = jsonreturn.getString("code");
                    if (code.equals("200")) {

                        try {
                            // Only Deleted and Archived remove the row at the stored position from
                            // the list then shown. Approve and Reject keep the row, and the reload
                            // below refreshes its status either way.
                            if (type_action.equalsIgnoreCase("Deleted") || type_action.equalsIgnoreCase("Archived")) {
                                if (searching) {
                                    searchResults.remove(deleteinvidpos);
                                } else {
                                    expenseList.remove(deleteinvidpos);
                                }
                            }
                            System.out.println("deleteinvid" + deleteinvid);
                            // The reload clears and refills expenseList from page one, so the list
                            // matches the server after any status change.
                            if (loadData) {
                                if (cd.isConnectingToInternet()) {
                                    expenseListAdapter = new ExpenseListAdapter(ExpenseListActivity.this, expenseList);
                                    mListView.setAdapter(expenseListAdapter);
                                    intPage = 1;
                                    requestingLoadmore = false;
                                    new parseExpenseListData().execute("", "", "", "", "", "", "", "");
                                } else {
                                    message = GlobalVariables.network_error;
                                    title = GlobalVariables.title;
                                    alertDialog();
                                }
                            }
                            // Fallback text for a response with no message field; getString throws
                            // then, and the catch keeps this value.
                            String inv_data = "Your action has been updated successfully.";
                            try {
                                inv_data = jsonreturn.getString("message");
                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }
                            // Shown after the reload has started, so the message appears while the
                            // list refreshes behind it. Its OK button only closes the dialog.
                            new AlertDialog.Builder(ExpenseListActivity.this)
                                    .setTitle(GlobalVariables.title)
                                    .setCancelable(false)
                                    .setMessage(inv_data)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    })
                                    .show();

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
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A response without a readable code field lands here, and the time-out alert
                    // is posted to the main thread.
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
                // Null means the request produced no JSON. Only message is set, so the alert keeps
                // whatever title was set last.
                message = GlobalVariables.request_time_out;
                alertDialog();
            }
        }
    };

    /**
     * JSON listener to get expense data by ID and open the edit screen
     */

    JSONListener lgetExpense = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {
                    // Turns a getExpense answer into extras for ExpenseEditActivity. Every key
                    // read outside the inner optional block must exist; otherwise the inner catch
                    // shows the time-out alert and no screen opens.
                    String code = jsonreturn.getString("code");
                    if (code.equals("200")) {
                        try {
                            // The record sits under the expense key as one object, not as an array
                            // as in the list response.
                            JSONObject c = jsonreturn.getJSONObject(TAG_INVOICE);
                            String client_id = c.getString("client_id");
                            String project_name = c.getString("project_name");
                            String staff_id = c.getString("staff_id");

                            String expense_id = c.getString(TAG_Expense_ID);
                            String project_id = c.getString(TAG_project_id);
                            String expense_category_id = c.getString(TAG_expense_category_id);
                            String expense_category_name = c.getString(TAG_expense_category_name);
                            String vendor = c.getString(TAG_vendor);
                            String amount = c.getString(TAG_amount);
                            String notes = c.getString(TAG_notes);
                            String tax1 = c.getString(TAG_tax1);
                            String tax2 = c.getString(TAG_tax2);
                            String is_expense_recurring = c.getString(TAG_is_expense_recurring);
                            String recurring_end_date = c.getString(TAG_recurring_end_date);

                            String assign_to_project = c.getString("assign_to_project");
                            String assign_to_client = c.getString("assign_to_client");
                            // Both dates go through formatDate, so the edit screen receives
                            // display text such as "Apr 15, YYYY", or an empty string when the
                            // month part is 00.
                            recurring_end_date = formatDate(recurring_end_date);
                            String date = c.getString(TAG_created_date);
                            date = formatDate(date);
                            System.out.println("1111date" + date);

                            Intent intent = new Intent(context, ExpenseEditActivity.class);
                            intent.putExtra("client_id", client_id);
                            // These three keys are optional. A missing one throws and skips the
                            // rest of this block, so a missing client_name also drops
                            // recurring_frequency and until, while the extras below are still
                            // added.
                            try {
                                String client_name = c.getString(TAG_client_name);
                                intent.putExtra("client_name", client_name);
                                String recurring_frequency = c.getString(TAG_recurring_frequency);
                                intent.putExtra("recurring_frequency", recurring_frequency);
                                String until = c.getString("until");
                                intent.putExtra("until", until);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            intent.putExtra("project_name", project_name);
                            intent.putExtra("date", date);
                            System.out.println("1111date" + date);
                            intent.putExtra("expense_id", expense_id);
                            intent.putExtra("project_id", project_id);
                            intent.putExtra("staff_id", staff_id);
                            intent.putExtra("expense_category_id", expense_category_id);
                            intent.putExtra("expense_category_name", expense_category_name);
                            intent.putExtra("vendor", vendor);
                            intent.putExtra("amount", amount);
                            intent.putExtra("notes", notes);
                            intent.putExtra("tax1", tax1);
                            intent.putExtra("tax2", tax2);
                            intent.putExtra("is_expense_recurring", is_expense_recurring);
                            intent.putExtra("recurring_end_date", recurring_end_date);
                            intent.putExtra("assign_to_project", assign_to_project);
                            intent.putExtra("assign_to_client", assign_to_client);

                            // This activity stays open under the edit screen, and onResume reloads
                            // the list when the user returns to it.
                            context.startActivity(intent);
                            overridePendingTransition(0, R.anim.exit_slide_right);

                        } catch (Exception ex) {
                            // A missing mandatory key or a formatDate failure lands here.
                            try {
                                ex.printStackTrace();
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
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
     * Turns a server date that starts with yyyy-MM-dd into display text like "Apr 15, YYYY". It
     * swaps the two month digits for a month name, parses that with the English-locale pattern
     * yyyy-MMM-dd, formats it as month-day-year and rewrites the dashes. Month 00 returns an empty
     * string. Text shorter than seven characters, a non-numeric month or a month above 12 throws
     * to the caller.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatDate(String dateTime) {
        String previewDate = "";
        String MONTHS[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        // Fixed positions: characters 5–6 are the month, 0–4 the year and first dash, and 7 onward
        // the rest. "YYYY-04-15 10:30:00" splits into "YYYY-", "04" and "-15 10:30:00".
        String month = dateTime.substring(5, 7);
        Log.e("month", month);
        String monthbefor = dateTime.substring(0, 5);
        String monthafter = dateTime.substring(7);
        int month_value = Integer.parseInt(month);
        if (month_value != 0) {
            // Month 04 picks MONTHS[3], "Apr", giving "YYYY-Apr-15 10:30:00". parse reads from the
            // start and ignores the trailing time.
            String monthname = MONTHS[month_value - 1];
            String monthFormate = monthbefor + monthname + monthafter;
            SimpleDateFormat schpostFormater;
            SimpleDateFormat schcurFormater = new SimpleDateFormat("yyyy-MMM-dd", Locale.ENGLISH);
            // Output pattern month-day-year in the device locale, such as "Apr-15-YYYY". The
            // three-letter year field prints the full year.
            schpostFormater = new SimpleDateFormat("MMM-dd-yyy");
            try {
                Date dateObj = null;
                try {
                    dateObj = schcurFormater.parse(monthFormate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                previewDate = schpostFormater.format(dateObj);
                // Every dash becomes ", " and the first ", " then becomes a space: "Apr-15-YYYY"
                // becomes "Apr, 15, YYYY" and then "Apr 15, YYYY".
                previewDate = previewDate.replaceAll("-", ", ").replaceFirst(", ", " ");
                Log.e("date", previewDate);
            } catch (android.net.ParseException e) {
                Log.e("error", e.getMessage());
            }
        }
        return previewDate;
    }

    /**
     * Fills the expense list from the web service response
     */

    @SuppressLint("SimpleDateFormat")
    private void updateUI(JSONObject jsonreturn) {
        try {
            // Reads expenses.expense as an array, turns each record into a row map appended to
            // expenseList, then sorts the whole list. A missing key in any record throws to the
            // outer catch, which keeps the rows added so far and skips the sort.
            JSONArray invoice = jsonreturn.getJSONObject(TAG_INVOICELIST).getJSONArray(TAG_INVOICE);

            System.out.println("requestingLoadmore " + requestingLoadmore);
            System.out.println("jsonreturn " + jsonreturn.toString());
            // A load-more page is appended; any other fetch starts from an empty list. The clear
            // happens only after the array was read, so a response without the array leaves the
            // old rows in place.
            if (!requestingLoadmore) {
                expenseList.clear();
            }

            JSONObject attributes = jsonreturn.getJSONObject(TAG_INVOICELIST).getJSONObject("@attributes");

            try {
                String total_pages = attributes.getString("total_pages");
                System.out.println("total_pages" + total_pages);
                // A missing or non-numeric total_pages keeps the previous page count.
                total_pagesInt = Integer.parseInt(total_pages);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each record becomes one HashMap row. All values are read with getString, so numbers
            // and flags arrive as text.
            for (int i = 0; i < invoice.length(); i++) {
                JSONObject c = invoice.getJSONObject(i);
                String date = c.getString(TAG_created_date);
                String recurring_end_date = c.getString(TAG_recurring_end_date);
                String expense_id = c.getString(TAG_Expense_ID);
                String currency_code = c.getString(TAG_currency_code);
                String client_name = c.getString(TAG_client_name);
                String project_id = c.getString(TAG_project_id);
                String expense_category_id = c.getString(TAG_expense_category_id);
                String expense_category_name = c.getString(TAG_expense_category_name);
                String vendor = c.getString(TAG_vendor);
                String client_id = c.getString(TAG_CLIENT_ID);
                String tax1 = c.getString(TAG_tax1);
                String tax2 = c.getString(TAG_tax2);
                String is_expense_invoiced = c.getString(TAG_is_expense_invoiced);
                String is_expense_recurring = c.getString(TAG_is_expense_recurring);
                String recurring_frequency = c.getString(TAG_recurring_frequency);
                String expense_billed_status = c.getString(TAG_expense_billed_status);
                String amount = c.getString(TAG_amount);
                String notes = c.getString(TAG_notes);
                String status = c.getString(TAG_status);

                SimpleDateFormat schpostFormater;
                // Server dates such as "YYYY-04-15 10:30:00" are cut to "YYYY-04-15", and a date
                // that does not match keeps its raw text. The filter's date checks later parse
                // this stored form.
                SimpleDateFormat schcurFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                schpostFormater = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    dateObj = schcurFormater.parse(date);
                    invoiceDate = schpostFormater.format(dateObj);
                } catch (ParseException e) {
                    invoiceDate = date;
                }
                // recurring_end_date gets the same reduction, and keeps its raw value when it does
                // not parse.
                try {
                    dateObj = schcurFormater.parse(recurring_end_date);
                    recurring_end_date = schpostFormater.format(dateObj);
                } catch (ParseException e) {

                }


                invoice_id = c.getString(TAG_Expense_ID);
                HashMap<String, String> map = new HashMap<>();
                map.put(TAG_Expense_ID, expense_id);
                map.put(TAG_currency_code, currency_code);
                map.put(TAG_client_name, client_name);
                map.put(TAG_project_id, project_id);
                map.put(TAG_expense_category_id, expense_category_id);
                map.put(TAG_expense_category_name, expense_category_name);
                map.put(TAG_vendor, vendor);
                map.put(TAG_CLIENT_ID, client_id);
                map.put(TAG_tax1, tax1);
                map.put(TAG_tax2, tax2);
                map.put(TAG_is_expense_invoiced, is_expense_invoiced);
                map.put(TAG_is_expense_recurring, is_expense_recurring);
                map.put(TAG_recurring_frequency, recurring_frequency);
                map.put(TAG_recurring_end_date, recurring_end_date);
                map.put(TAG_expense_billed_status, expense_billed_status);
                map.put(TAG_created_date, invoiceDate);
                map.put(TAG_amount, amount);
                map.put(TAG_notes, notes);
                map.put(TAG_status, status);
                map.put(TAG_Expense_ID, invoice_id);
                expenseList.add(map);
                expenseListAdapter.notifyDataSetChanged();
            }
            try {
                // The sort runs after appending, so old and new pages end up in one order and a
                // load-more page merges into place instead of sitting at the end.
                Collections.sort(expenseList, new Comparator<HashMap<String, String>>() {
                    // Highest expense id first
                    @Override
                    public int compare(HashMap<String, String> arg0, HashMap<String, String> arg1) {
                        // compare(row with id 7, row with id 12) returns 12 − 7 = 5, which places
                        // 12 first. A non-numeric id throws, and the catch leaves the list
                        // unsorted.
                        return Integer.parseInt(arg1.get(TAG_Expense_ID)) - Integer.parseInt(arg0.get(TAG_Expense_ID));
                    }
                });
                expenseListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Loads the client list for the client filter field and shows it as a pick list. The web
     * request runs only until one succeeds; later runs reuse clientModelArrayList, so the dialog
     * appears without another fetch.
     */
    private class parseClientListData extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // The progress dialog shows even when the cached list is reused, and onPostExecute
            // dismisses it.
            loading = ProgressDialog.show(ExpenseListActivity.this, "", "Please Wait...");
            loading.setIndeterminate(false);
            loading.show();
        }

        @Override
        protected String doInBackground(Void... unused) {
            String sStatus = "";
            try {
                // client_web_service_called is set on a 200 answer and cleared again on any error,
                // so a failed fetch is retried the next time the field is tapped.
                if (!client_web_service_called) {
                    JSONParseClientListing jParser = new JSONParseClientListing(context);
                    jsonreturn = jParser.getJSONFromUrl(WSURL, GlobalVariables.getToken());
                    Log.e("jsonreturn", jsonreturn.toString());

                    if (jsonreturn == null) {
                        sStatus = "blank";
                        return message;
                    } else {
                        if (jsonreturn.getString("code").equalsIgnoreCase("200")) {

                            client_web_service_called = true;
                            JSONArray client = jsonreturn.getJSONObject("clients").getJSONArray("client");
                            clientArray = new String[client.length()];
                            clientModelArrayList = new ArrayList<>();

                            for (int i = 0; i < client.length(); i++) {
                                {
                                    JSONObject c = client.getJSONObject(i);
                                    ClientModel clientModel = new ClientModel();
                                    clientModel.setClient_id(c.getString("client_id"));
                                    clientModel.setFkClientUserCompanyID(c.getString("fkClientUserCompanyID"));
                                    clientModel.setName(c.getString("name"));
                                    clientModel.setOrganization(c.getString("organization"));
                                    clientModel.setAddress(c.getString("address"));
                                    clientModel.setEmail(c.getString("email"));
                                    clientModel.setCurrency(c.getString("currency"));
                                    clientModel.setCurrency_id(c.getString("currency_id"));
                                    clientModel.setOutstanding(c.getString("outstanding"));
                                    clientModel.setCredit_amount(c.getString("credit_amount"));
                                    clientModel.setCountry(c.getString("country"));
                                    clientModel.setCreated_by(c.getString("created_by"));
                                    clientModelArrayList.add(clientModel);
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // Any network or parse error lands here. The time-out alert is posted to the main
                // thread, and the reset flag forces a new fetch next time.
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
            return sStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            loading.dismiss();
            // The list stays null until a 200 answer arrives, so a failure before that shows no
            // dialog.
            if (clientModelArrayList == null) {
                return;
            }
            ClientAdapter clientAdapter = new ClientAdapter(context, clientModelArrayList);
            new AlertDialog.Builder(context)
                    .setAdapter(clientAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Each row shows that client's organization. The filter later matches
                            // this text against client_name.
                            inv_client.setText(clientModelArrayList.get(which).getOrganization());
                            ivnClientId = clientModelArrayList.get(which).getClient_id();

                        }
                    })
                    .show();
        }
    }

    /**
     * Fetches one page of expenses for intPage. onPreExecute blocks further loads and may show the
     * progress dialog. doInBackground stores the response in jsonreturn and returns its code:
     * "blank" for no response and "" on an exception. onPostExecute fills the list only on "200".
     */
    private class parseExpenseListData extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            reslu_not_found.setVisibility(View.GONE);
            // Cleared on the main thread before the request starts, so guarded paths cannot start
            // a second fetch until onPostExecute sets it back.
            loadData = false;
            // showLoader is used up here: only the first request after a path sets it shows the
            // dialog, and scroll loads leave it false.
            if (showLoader) {
                loading = ProgressDialog.show(ExpenseListActivity.this, "", "Please Wait...");
                loading.setIndeterminate(false);
                loading.show();
                showLoader = false;
            }

        }

        @Override
        protected String doInBackground(String... param) {
            String sStatus = "";
            try {
                JSONParserProjectList jParser = new JSONParserProjectList(context);
                // intPage is read when the task runs rather than passed in, so it must be set
                // before execute.
                jsonreturn = jParser.getJSONFromUrlForExpense(WSURL, GlobalVariables.getToken(), intPage, param[0], param[1], param[2], param[3], param[4], param[5], param[6], param[7]);
                System.out.println("pagenumber " + intPage);

                if (jsonreturn == null) {
                    sStatus = "blank";
                    return sStatus;
                } else {
                    sStatus = jsonreturn.getString("code");
                    // A non-200 answer keeps its code as the result, so onPostExecute neither
                    // fills the list nor shows an alert. The runnable below stores the server
                    // message and changes only the empty-state views.
                    if (!sStatus.equals("200")) {
                        if (loading != null && loading.isShowing())
                            loading.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    message = jsonreturn.getString("message");
                                    title = GlobalVariables.title;
                                    if (clickedOk || clickedSearch || clickedCancel || clickedDelete) {
                                        expenseList.clear();
                                        emptyText.setVisibility(View.VISIBLE);
                                        emptyText.setText(R.string.noRecordFound);

                                    } else
                                        emptyText.setVisibility(View.VISIBLE);

                                } catch (Exception e) {
                                    loading.dismiss();
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // An exception returns the empty string, which onPostExecute treats like a non-200
                // code once this time-out alert is shown.
                e.printStackTrace();

                if (loading != null && loading.isShowing())
                    loading.dismiss();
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
            return sStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs for every outcome: it re-enables loading, clears showLoader and dismisses the
            // dialog before acting on the result.
            loadData = true;
            expenseListAdapter.isEnabled(true);
            showLoader = false;

            if (loading != null && loading.isShowing())
                loading.dismiss();

            System.out.println(result + "result");

            // Only "200" fills the list and hides the empty text, and "blank" shows the time-out
            // alert. Any other code leaves the views as the background step set them.
            if (result.equals("200")) {
                System.out.println("updateUI");
                updateUI(jsonreturn);
                emptyText.setVisibility(View.GONE);
            } else if (result.equals("blank")) {
                message = GlobalVariables.request_time_out;
                title = GlobalVariables.title;
                alertDialog();
            }
            // Fresh copies of expenseList are made after every fetch, whatever the result. The
            // basic search clears and refills searchResults, and the filter clears
            // searchResultsProjectName, so neither touches expenseList.
            searchResults = new ArrayList<>(expenseList);
            searchResultsProjectName = new ArrayList<>(expenseList);
            expenseListAdapter.notifyDataSetChanged();
            if (btnLoadMore != null)
                btnLoadMore.setVisibility(View.GONE);
        }
    }

    /**
     * method for showing the alert messages
     */
    private void alertDialog() {
        // Shows the current title and message fields in a non-cancelable dialog whose OK button
        // only closes it.
        AlertDialog alertDialog = new AlertDialog.Builder(ExpenseListActivity.this).create();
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
     * Activity calls this only the first time each id is shown and reuses that dialog afterwards.
     * The today values loaded before showDialog therefore set the starting date only on the first
     * opening. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                DatePickerDialog dateDlg = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                dateDlg.setCancelable(false);
                // The Clear button dismisses the picker and empties the From field, which the
                // filter treats as no lower bound.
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
                DatePickerDialog dateDlg1 = new DatePickerDialog(this, mDateSetListener1, mYear, mMonth, mDay);
                dateDlg1.setCancelable(false);
                // Clearing the To field makes the filter use today as the upper bound.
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
        return null;

    }

    /**
     * Listener for the From date picker
     **/
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Both listeners write the same mYear, mMonth and mDay fields, then each sets the text
            // of its own field only.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    /**
     * Listener for the To date picker
     **/
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay1();
        }
    };


    /**
     * Shows the selected date in the From date field
     **/
    private void updateDisplay() {
        // Builds yyyy-MM-dd text with zero padding: monthOfYear 2 and day 7 give "-03-07". The
        // filter later replaces the dashes with slashes and parses the text.
        String Month, Day;
        if ((mMonth + 1) < 10)
            Month = "0" + (mMonth + 1);
        else
            Month = "" + (mMonth + 1);
        if (mDay < 10)
            Day = "0" + mDay;
        else
            Day = "" + mDay;
        from_date.setText(new StringBuilder()

                // Month is 0 based, add 1
                .append(mYear).append("-").append(Month).append("-")
                .append(Day));
    }

    /**
     * Shows the selected date in the To date field
     **/
    private void updateDisplay1() {
        // Uses the same padding as updateDisplay, written to the To field.
        String Month, Day;
        if ((mMonth + 1) < 10)
            Month = "0" + (mMonth + 1);
        else
            Month = "" + (mMonth + 1);
        if (mDay < 10)
            Day = "0" + mDay;
        else
            Day = "" + mDay;
        to_date.setText(new StringBuilder()

                // Month is 0 based, add 1
                .append(mYear).append("-").append(Month).append("-")
                .append(Day));
    }

    /**
     * Dispatches clicks, by view id, from the filter fields, search bar and buttons registered in
     * onCreate.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.amt_status:
                /**Get amount status **/
                SlidingMenuList slidingMenuList = new SlidingMenuList();
                // The choices come from SlidingMenuList. The picked text is compared with each
                // row's expense_billed_status when filtering.
                final String[] status = slidingMenuList.getAmount_status();
                ArrayAdapter<String> adapter_status = new ArrayAdapter<>(context, R.layout.simplelist_center_text, status);
                new AlertDialog.Builder(context)
                        .setAdapter(adapter_status, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                amt_status.setText(status[which]);
                            }
                        })
                        .show();
                break;

            case R.id.from_date:
                /** Set shows the From date dialog **/
                getCurrentDateandTime();
                // Opens the managed dialog for id 0, which onCreateDialog builds.
                showDialog(DATE_DIALOG_ID);

                break;

            case R.id.to_date:
                /** Set shows the To date dialog **/
                getCurrentDateandTime();
                showDialog(DATE_DIALOG_ID1);
                break;
            case R.id.client:
                /** Shows the client list dialog **/
                if (cd.isConnectingToInternet()) {
                    // Fetches or reuses the client list, then shows the pick dialog.
                    new parseClientListData().execute();
                } else {
                    message = GlobalVariables.network_error;
                    title = GlobalVariables.title;
                    alertDialog();
                }
                break;
            // Local filter chain over the rows already loaded: category, client, billed status,
            // highest amount, lowest amount, From date, To date. Each stage keeps every row when
            // its field is empty and passes its result to the next stage. The final list replaces
            // searchResults, and the input fields are cleared.
            case R.id.search_filter:
                /** Filters the loaded list with the given values after hiding the keyboard**/
                clickedSearch = true;
                // searching stops paging while the filtered list is on screen, since new pages
                // would go into expenseList and not into the filtered list.
                searching = true;
                btnLoadMore.setVisibility(View.GONE);
                hideSoftKey();

                String invNo = cat_name.getText().toString().toLowerCase();
                // searchResultsProjectName is refilled from expenseList here; each later stage
                // builds a new list.
                searchResultsProjectName.clear();
                for (int i = 0; i < expenseList.size(); i++) {
                    String getInvNo = (expenseList.get(i).get(TAG_expense_category_name).toString().toLowerCase());
                    System.out.println("getInvNo" + getInvNo + "invNo" + invNo);
                    // Case-insensitive substring test on the category name: typing "trav" keeps a
                    // row named "Travel".
                    if (invNo.length() > 0) {
                        if (getInvNo.contains(invNo)) {
                            System.out.println("getInvNocontained" + getInvNo + "invNo" + invNo);
                            searchResultsProjectName.add(expenseList.get(i));
                        }
                    } else {
                        System.out.println(invNo + "invNo blank");
                        searchResultsProjectName.add(expenseList.get(i));
                    }

                }

                searchResultsInvoiceClient = new ArrayList<>();

                String invClient = inv_client.getText().toString().toLowerCase();
                System.out.println(invClient + "invClient blank");
                for (int i = 0; i < searchResultsProjectName.size(); i++) {
                    String getInvClient = (searchResultsProjectName.get(i).get(TAG_client_name).toString().toLowerCase());
                    // The client text, usually an organization picked in the dialog, is matched as
                    // a substring of each row's client_name.
                    if (invClient.length() > 0) {
                        System.out.println(getInvClient + "getInvClient");
                        if (getInvClient.contains(invClient)) {
                            searchResultsInvoiceClient.add(searchResultsProjectName.get(i));
                        }
                    } else {
                        System.out.println(invNo + "TAG_ORGANIZATION blank");
                        searchResultsInvoiceClient.add(searchResultsProjectName.get(i));

                    }
                }


                searchResultsAmountStatus = new ArrayList<>();

                String amt_status_str = amt_status.getText().toString().toLowerCase();

                try {
                    for (int i = 0; i < searchResultsInvoiceClient.size(); i++) {
                        String getInvClient = searchResultsInvoiceClient.get(i).get(TAG_expense_billed_status).toString().toLowerCase();

                        // "All Status" (the first choice) keeps every row.
                        if (amt_status_str.length() > 0 && !amt_status_str.equalsIgnoreCase(new SlidingMenuList().getAmount_status()[0])) {
                            System.out.println(getInvClient + "1111getInvClient" + amt_status_str);
                            // The billed status must equal the chosen text, ignoring case.
                            if (getInvClient.equalsIgnoreCase(amt_status_str)) {
                                searchResultsAmountStatus.add(searchResultsInvoiceClient.get(i));
                            }
                        } else {
                            System.out.println(amt_status_str + "222getucTofloat blank");
                            searchResultsAmountStatus.add(searchResultsInvoiceClient.get(i));
                        }
                    }
                } catch (Exception e) {
                    // A row missing the status key throws, and this stage falls back to the
                    // client-stage list.
                    searchResultsAmountStatus = searchResultsInvoiceClient;
                    e.printStackTrace();
                }
                /** Keeps the amounts up to the given maximum **/
                searchResultsUnitCodeTo = new ArrayList<>();

                // ucTo is the highest allowed amount. With 100 entered, an amount of 100 is kept
                // and 120 is dropped.
                String ucTo = uc_to.getText().toString();
                int invtitlelenght = ucTo.length();
                try {
                    for (int i = 0; i < searchResultsAmountStatus.size(); i++) {
                        String getInvTitle = searchResultsAmountStatus.get(i).get(TAG_amount).toString();
                        Float getucTofloat = 0f, ucToFloat = 0f;
                        // Both values start at 0. If ucTo parses but the row amount does not, the
                        // row is compared as 0. If ucTo does not parse, both stay 0 and the row is
                        // kept.
                        try {
                            ucToFloat = Float.parseFloat(ucTo);
                            getucTofloat = Float.parseFloat(getInvTitle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (invtitlelenght > 0) {

                            if (ucToFloat >= getucTofloat) {
                                searchResultsUnitCodeTo.add(searchResultsAmountStatus.get(i));
                            }
                        } else {
                            System.out.println(ucTo + "222getucTofloat blank");
                            searchResultsUnitCodeTo.add(searchResultsAmountStatus.get(i));
                        }
                    }
                } catch (Exception e) {
                    searchResultsUnitCodeTo = searchResultsAmountStatus;
                    e.printStackTrace();
                }

                searchResultsUnitCostFrom = new ArrayList<>();

                // ucFrom is the lowest allowed amount and is inclusive: with 50 entered, 50 stays
                // and 49.99 is dropped.
                String ucFrom = uc_from.getText().toString();
                int ucFromlenght = ucFrom.length();

                try {
                    for (int i = 0; i < searchResultsUnitCodeTo.size(); i++) {
                        String getInvTitle = searchResultsUnitCodeTo.get(i).get(TAG_amount).toString();
                        Float getucTofloat = 0f, ucToFloat = 0f;
                        try {
                            ucToFloat = Float.parseFloat(ucFrom);
                            // Parse failures are ignored here. A failed ucFrom leaves both values
                            // at 0, so every row passes.
                            getucTofloat = Float.parseFloat(getInvTitle);
                        } catch (Exception e) {

                        }
                        if (ucFromlenght > 0) {

                            if (ucToFloat <= getucTofloat) {
                                searchResultsUnitCostFrom.add(searchResultsUnitCodeTo.get(i));
                            }
                        } else {
                            System.out.println(ucFrom + "222invtitlelenght blank");
                            searchResultsUnitCostFrom.add(searchResultsUnitCodeTo.get(i));
                        }
                    }
                } catch (Exception e) {
                    searchResultsUnitCostFrom = searchResultsUnitCodeTo;
                    e.printStackTrace();
                }
                searchResultsInvoiceFromDate = new ArrayList<>();
                String invFromDate = from_date.getText().toString();
                // An empty From field becomes a placeholder date, so the same parse-and-compare
                // code runs for every row.
                if (invFromDate.equals("")) {
                    invFromDate = "0000-00-00";
                }

                /** Keeps the dates on or after the From date*/
                for (int i = 0; i < searchResultsUnitCostFrom.size(); i++) {
                    String fromDateList = searchResultsUnitCostFrom.get(i).get(TAG_created_date).toString();

                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                        // Both sides swap dashes for slashes to fit the yyyy/MM/dd parser; the row
                        // side is the yyyy-MM-dd text stored by updateUI. The comparison keeps
                        // rows dated on or after the From date.
                        Date date = formatter.parse(invFromDate.replaceAll("-", "/"));
                        Date date1 = formatter.parse(fromDateList.replaceAll("-", "/"));
                        long date_one = date.getTime();
                        long date_two = date1.getTime();
                        System.out.println("date_one" + date_one + "date_two" + date_two);

                        if (date_one <= date_two) {
                            searchResultsInvoiceFromDate.add(searchResultsUnitCostFrom.get(i));

                        }
                    } catch (Exception e) {
                        // A date that fails to parse makes this stage's result the previous
                        // stage's list.
                        searchResultsInvoiceFromDate = searchResultsUnitCostFrom;
                    }
                }
                searchResultsInvoiceToDate = new ArrayList<>();
                /** Keeps the dates on or before the To date (today when empty)**/
                String invToDate = to_date.getText().toString();
                // An empty To field means today, so rows dated after today are dropped.
                if (invToDate.equals("")) {
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    invToDate = df.format(c.getTime());
                }
                System.out.println("to_date time => " + invToDate);


                for (int i = 0; i < searchResultsInvoiceFromDate.size(); i++) {
                    String fromDateList = searchResultsInvoiceFromDate.get(i).get(TAG_created_date).toString();

                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                        Date date = formatter.parse(invToDate.replaceAll("-", "/"));
                        Date date1 = formatter.parse(fromDateList.replaceAll("-", "/"));
                        System.out.println("date time => " + date);
                        System.out.println("date1 time => " + date1);
                        long date_one = date.getTime();
                        long date_two = date1.getTime();

                        // The upper bound is inclusive: a row dated on the To day itself passes,
                        // because both dates are parsed to midnight.
                        if (date_one >= date_two) {
                            searchResultsInvoiceToDate.add(searchResultsInvoiceFromDate.get(i));
                        }
                    } catch (Exception e) {
                        searchResultsInvoiceToDate = searchResultsInvoiceFromDate;
                    }
                }


                /** Return the search results matching the given value **/
                searchResults.clear();
                // searchResults is refilled in place and the adapter is rebuilt on it; row actions
                // now index this list.
                searchResults.addAll(searchResultsInvoiceToDate);
                // The inputs are cleared after filtering, so the panel shows empty fields while
                // the filtered list remains.
                clearAllValue();
                expenseListAdapter = new ExpenseListAdapter(this, searchResults);
                expenseListAdapter.isEnabled(true);
                Log.e("lenght1", searchResultsInvoiceToDate.size() + "");
                mListView.setAdapter(expenseListAdapter);
                expenseListAdapter.notifyDataSetChanged();

                if (searchResults.size() == 0) {
                    reslu_not_found.setVisibility(View.VISIBLE);
                } else {
                    reslu_not_found.setVisibility(View.GONE);
                }

                // The filter panel stays open to show the result; cancel closes it and reloads.
                lin_filter.setVisibility(View.VISIBLE);
                break;

            // Basic search: one lower-cased term is matched as a substring against the category
            // name, status, client name, vendor and notes of every loaded row. An empty term
            // matches every row, because every string contains the empty string.
            case R.id.go:
                /**Calls the basic search on same activity **/
                clickedOk = true;
                /** check flag loading or searching **/
                searching = true;
                btnLoadMore.setVisibility(View.GONE);
                /** Hides the soft keyboard **/
                hideSoftKey();
                /** Converting the string into lower case **/
                String searchString11 = searchBox.getText().toString().toLowerCase();
                // The clear icon appears after a search and resets everything through the del
                // case.
                del.setVisibility(View.VISIBLE);

                search_area.setVisibility(View.VISIBLE);
                /** removing the previous dat amd storing the new data **/
                searchResults.clear();
                /** Checks the valid string with the matching string **/
                for (int i = 0; i < expenseList.size(); i++) {
                    String project_name = (expenseList.get(i).get(TAG_expense_category_name).toString().toLowerCase());
                    String invoiceStatus = (expenseList.get(i).get(TAG_status).toString().toLowerCase());
                    String client_company_name = expenseList.get(i).get(TAG_client_name).toString().toLowerCase();
                    String vendor = (expenseList.get(i).get(TAG_vendor).toString().toLowerCase());
                    String notes = (expenseList.get(i).get(TAG_notes).toString().toLowerCase());

                    if (project_name.contains(searchString11) || invoiceStatus.contains(searchString11) || vendor.contains(searchString11) || notes.contains(searchString11) || client_company_name.contains(searchString11)) {
                        searchResults.add(expenseList.get(i));
                    }
                }


                /** Return the search results matching the given value **/
                expenseListAdapter = new ExpenseListAdapter(this, searchResults);
                expenseListAdapter.isEnabled(true);
                mListView.setAdapter(expenseListAdapter);
                expenseListAdapter.notifyDataSetChanged();

                if (searchResults.size() == 0) {
                    reslu_not_found.setVisibility(View.VISIBLE);
                } else {

                    reslu_not_found.setVisibility(View.GONE);
                }

                break;

            // Clears the basic search: hides the search area and reloads page one into
            // expenseList, leaving the filter inputs as they are.
            case R.id.del:
                /** Delete button click will remove the search area header and reload the data from server**/
                try {
                    clickedDelete = true;
                    emptyText.setVisibility(View.GONE);
                    hideSoftKey();
                    search_area.setVisibility(View.GONE);
                    btnLoadMore.setVisibility(View.GONE);
                    reslu_not_found.setVisibility(View.GONE);
                    // While a list request is running the reload is skipped, and only the view
                    // changes above take effect.
                    if (loadData) {
                        if (cd.isConnectingToInternet()) {
                            showLoader = true;
                            intPage = 1;
                            searching = false;
                            searchBox.setText("");
                            del.setVisibility(View.GONE);
                            expenseListAdapter = new ExpenseListAdapter(context, expenseList);
                            mListView.setAdapter(expenseListAdapter);
                            requestingLoadmore = false;
                            new parseExpenseListData().execute("", "", "", "", "", "", "", "");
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

            case R.id.search_slider:
                /** Show hide the search area header on the click of search icon **/
                lin_filter.setVisibility(View.GONE);
                // Each tap flips the flag, showing or hiding the search area; the filter panel is
                // hidden first in either case.
                search_areaVisibleFlag = !search_areaVisibleFlag;
                System.out.println("search_areaVisibleFlag" + search_areaVisibleFlag);
                if (search_areaVisibleFlag)
                    search_area.setVisibility(View.VISIBLE);
                else
                    search_area.setVisibility(View.GONE);
                break;

            // Shows the filter panel in place of the search area.
            case R.id.ivFilter:
                lin_filter.setVisibility(View.VISIBLE);
                search_area.setVisibility(View.GONE);
                break;

            // Cancels the filter: clears its inputs and the picked client id, hides both panels
            // and reloads page one.
            case R.id.cancel:
                /** cancel button click will remove the search area header and clear it in UI**/
                try {
                    clickedCancel = true;
                    emptyText.setVisibility(View.GONE);

                    hideSoftKey();
                    clearAllValue();
                    ivnClientId = "";
                    lin_filter.setVisibility(View.GONE);
                    search_area.setVisibility(View.GONE);
                    btnLoadMore.setVisibility(View.GONE);
                    reslu_not_found.setVisibility(View.GONE);
                    /** reload the data from server**/
                    if (loadData) {
                        if (cd.isConnectingToInternet()) {
                            showLoader = true;
                            intPage = 1;
                            searching = false;
                            searchBox.setText("");
                            del.setVisibility(View.GONE);
                            requestingLoadmore = false;
                            expenseListAdapter = new ExpenseListAdapter(this, expenseList);
                            mListView.setAdapter(expenseListAdapter);
                            new parseExpenseListData().execute("", "", "", "", "", "", "", "");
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

            default:
                break;
        }
    }

    /**
     * Loads today's date into the picker fields. It is called before showDialog so that a newly
     * built picker starts on today.
     */
    public void getCurrentDateandTime() {

        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
    }


    /**
     * Hides the keyboard for the focused view. When nothing has focus the call throws, the
     * exception is logged and nothing else happens.
     */
    public void hideSoftKey() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empties every filter input. The picked client id is not touched here, so the cancel path
     * resets ivnClientId itself.
     */
    public void clearAllValue() {
        cat_name.setText("");
        amt_status.setText("");
        uc_from.setText("");
        uc_to.setText("");
        inv_client.setText("");
        from_date.setText("");
        to_date.setText("");
    }

    /**
     * Shows the exit dialog on back press
     **/
    @Override
    public void onBackPressed() {
        // Back is routed to Utils.ExitDialog, with SplashActivity as its target class, instead of
        // the default handler.
        Utils.ExitDialog(this, SplashActivity.class);
    }

    /**
     * The selected expense and the status action to send
     */
    String deleteinvid, type_action;
    /**
     * deleteinvidpos indexes the list shown when the action was chosen: searchResults while
     * searching, expenseList otherwise.
     */
    int deleteinvidpos;

    /**
     * Keeps the expense id and its list position in fields, because ldeleteProject reads them only
     * when the server answers. Edit fetches the expense first. Approve, Reject and Archive are
     * sent at once. Delete asks for confirmation first. The dialog title is read from the shown
     * list (searchResults while searching) at this position.
     */
    public void chooseActionAlertDialog2(final String deleteinvid, final int position) {
        this.deleteinvid = deleteinvid;
        this.deleteinvidpos = position;

        // The choices are matched below by their localized text, not by index, so each branch
        // compares names[which] with the same string resource.
        String[] names = {getString(R.string.edit), getString(R.string.Approve), getString(R.string.Reject), getString(R.string.masrkArchieve), getString(R.string.delete)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Boolean disableOffline = false;
        CustomListView adapter = new CustomListView(this, names, disableOffline);
        builder.setTitle((searching ? searchResults : expenseList).get(deleteinvidpos).get(TAG_expense_category_name))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String nameNet = names[which];
                        System.out.println("project_id" + deleteinvid);
                        if (nameNet.equalsIgnoreCase(getString(R.string.edit))) {
                            if (cd.isConnectingToInternet()) {
                                parseProjectPreviewData(WSURL, GlobalVariables.getToken(), deleteinvid);
                            } else {
                                message = GlobalVariables.network_error;
                                title = GlobalVariables.title;
                                alertDialog();
                            }
                        } else if (nameNet.equalsIgnoreCase(getString(R.string.Approve))) {
                            type_action = "Approve";
                            if (cd.isConnectingToInternet()) {
                                Deleteproject(WSURL, GlobalVariables.getToken(), deleteinvid, type_action);
                            } else {
                                message = GlobalVariables.network_error;
                                title = GlobalVariables.title;
                                alertDialog();
                            }
                        } else if (nameNet.equalsIgnoreCase(getString(R.string.Reject))) {
                            type_action = "Reject";
                            if (cd.isConnectingToInternet()) {
                                Deleteproject(WSURL, GlobalVariables.getToken(), deleteinvid, type_action);
                            } else {
                                message = GlobalVariables.network_error;
                                title = GlobalVariables.title;
                                alertDialog();
                            }
                        } else if (nameNet.equalsIgnoreCase(getString(R.string.masrkArchieve))) {
                            type_action = "Archived";
                            if (cd.isConnectingToInternet()) {
                                Deleteproject(WSURL, GlobalVariables.getToken(), deleteinvid, type_action);
                            } else {
                                message = GlobalVariables.network_error;
                                title = GlobalVariables.title;
                                alertDialog();
                            }
                        } else if (nameNet.equalsIgnoreCase(getString(R.string.delete))) {
                            // Delete is the only choice that asks for confirmation first;
                            // type_action is stored so the confirm dialog sends it.
                            type_action = "Deleted";
                            actionInvoiceAlertDialog();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Popup-menu form of the row actions, anchored at the given layout. It stores the id and
     * position the same way and dispatches by menu item id to the same requests; Delete again goes
     * through the confirm dialog.
     */
    public void showFilterPopup(final String deleteinvid, final int position, LinearLayout v) {
        this.deleteinvid = deleteinvid;
        this.deleteinvidpos = position;
        // Index 4 is the fifth item of edit_expense; its title is replaced with a red "Delete".
        int positionOfMenuItem = 4;
        PopupMenu popup = new PopupMenu(this, v, Gravity.RIGHT);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.edit_expense, popup.getMenu());

        MenuItem item = popup.getMenu().getItem(positionOfMenuItem);
        SpannableString s = new SpannableString("Delete");
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
        item.setTitle(s);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.edit:
                        if (cd.isConnectingToInternet()) {
                            parseProjectPreviewData(WSURL, GlobalVariables.getToken(), deleteinvid);
                        } else {
                            message = GlobalVariables.network_error;
                            title = GlobalVariables.title;
                            alertDialog();
                        }
                        return true;
                    case R.id.markAsArchive:
                        type_action = "Archived";
                        if (cd.isConnectingToInternet()) {
                            Deleteproject(WSURL, GlobalVariables.getToken(), deleteinvid, type_action);
                        } else {
                            message = GlobalVariables.network_error;
                            title = GlobalVariables.title;
                            alertDialog();
                        }

                        return true;
                    case R.id.approve:
                        type_action = "Approve";
                        if (cd.isConnectingToInternet()) {
                            Deleteproject(WSURL, GlobalVariables.getToken(), deleteinvid, type_action);
                        } else {
                            message = GlobalVariables.network_error;
                            title = GlobalVariables.title;
                            alertDialog();
                        }
                        return true;
                    case R.id.reject:
                        type_action = "Reject";
                        if (cd.isConnectingToInternet()) {
                            Deleteproject(WSURL, GlobalVariables.getToken(), deleteinvid, type_action);
                        } else {
                            message = GlobalVariables.network_error;
                            title = GlobalVariables.title;
                            alertDialog();
                        }
                        return true;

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

    /**
     * Confirmation step for delete: YES sends the stored deleteinvid and type_action when online,
     * and NO only closes the dialog.
     */
    public void actionInvoiceAlertDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(GlobalVariables.delete_message_ex);
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (cd.isConnectingToInternet()) {
                    Deleteproject(WSURL, GlobalVariables.getToken(), deleteinvid, type_action);
                } else {
                    message = GlobalVariables.network_error;
                    title = GlobalVariables.title;
                    alertDialog();
                }

            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();

    }

    /**
     * Sends a status change (approve, reject, archive, delete) for an expense
     */
    private void Deleteproject(String url, String tokenId, String invoiceId, String type) {
        try {
            // The body names the expense, the updateExpenseStatus method and the action type
            // (Approve, Reject, Archived or Deleted, as set by the menus). It is sent as the
            // json_data field, and the answer goes to ldeleteProject.
            JSONObject invoicDelete = new JSONObject();
            invoicDelete.put("expense_id", invoiceId);
            invoicDelete.put("method", "updateExpenseStatus");
            invoicDelete.put("type", type);

            List<NameValuePair> nameValuePairs = new ArrayList<>(2);
            nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
            nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete.toString()));
            System.out.println("json_data" + invoicDelete.toString());
            JSONClient client = new JSONClient(this, nameValuePairs, "post", ldeleteProject);
            client.execute(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
