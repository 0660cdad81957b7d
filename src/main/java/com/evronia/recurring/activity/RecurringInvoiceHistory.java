/*
 * Shows the invoices generated from one recurring profile, whose id arrives in the "recurring_id"
 * intent extra. onCreate wires the list, its hidden footer, swipe-to-refresh and the click
 * handlers, then posts a short-delayed runnable that starts parseInvoiceListData. That task
 * fetches JSON off the UI thread, and its onPostExecute hands a "200" response to updateUI, which
 * refills the shared invoiceList of string maps, sorts it and notifies InvoiceListAdapter. The
 * loadData flag is false while a fetch runs, so refresh requests in that window are dropped, and
 * showLoader decides whether a progress dialog appears. Errors reach the user through alertDialog,
 * which reads the message and title fields set just before each call.
 */
package com.evronia.recurring.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.entry.ChargeEntry;
import com.evronia.entry.InvoiceItem;
import com.evronia.entry.InvoiceItemEntry;
import com.evronia.invoice.activity.InvoicePreviewActivity;
import com.evronia.login.activity.LoginActivity;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.webservice.parser.JSONParserRecurringList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity listing one recurring profile's invoices; every row is a HashMap keyed by the TAG_
 * constants below.
 */
public class RecurringInvoiceHistory extends Activity {
    // All Static variables
    static final int DATE_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID1 = 1;
    /**
     * updateUI reads the invoices from root.recurring.invoice, using TAG_INVOICELIST and then
     * TAG_INVOICE as the keys.
     */
    private static final String TAG_INVOICELIST = "recurring";
    private static final String TAG_INVOICE = "invoice";
    /**
     * Each of these values equals the JSON field name that updateUI reads, and the same strings
     * key the row maps that the adapter and click handler read back.
     */
    public static final String TAG_ID = "invoice_number";
    public static final String TAG_DATE = "invoice_date";
    public static final String TAG_CLIENT = "client";
    public static final String TAG_CLIENT_ID = "user_client_id";

    public static final String TAG_invoice_sender_status = "invoice_sender_status";
    public static final String TAG_CURRENCY = "user_client_currency";
    public static final String TAG_OUTSTANDING = "invoice_total";
    public static final String TAG_CODE = "code";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_STATUS = "invoice_record_status";
    public static final String TAG_INVOICE_ID = "invoice_id";
    public static final String TAG_CURRENCY_SYMBOL = "currency";
    ImageView back_button;
    /**
     * The single backing list for the screen; every adapter built here gets this same reference,
     * and updateUI changes it in place, so an adapter re-created on refresh still sees the current
     * rows.
     */
    final ArrayList<HashMap<String, String>> invoiceList = new ArrayList<HashMap<String, String>>();
    final ArrayList<HashMap<String, String>> invoiceList1 = new ArrayList<HashMap<String, String>>();
    public static String currency_symbol = "";
    ChargeEntry chargeEntry;
    InvoiceItemEntry invoiceItemEntry;

    JSONObject jobject;
    JSONObject invoices;
    public static ArrayList<InvoiceItemEntry> arrayList_invoiceItem;
    String code;
    JSONObject jsonreturndelete;
    String deleteinvid;
    int deleteinvidpos;
    ArrayList<InvoiceItem> invoiceItems;
    ArrayList<ChargeEntry> arrayList_charge;
    Button btnLoadMore;
    SwipeRefreshLayout swipeLayout;
    Context context;
    private ConnectionDetector cd;
    private ListView mListView;
    private RelativeLayout reslu_not_found;
    private ProgressDialog loading;
    /**
     * alertDialog shows whatever these two hold when it runs, so every caller assigns both first.
     */
    private String message = "";
    private String title = "";

    private Handler hand = new Handler();
    Date dateObj = null;
    String invoiceDate;
    String invoice_id, type_action;
    InvoiceListAdapter invoiceadapter;
    JSONObject jsonreturn;
    String[] clientArray;
    String invoiceno = "";
    String[] totalClientArray;
    public Boolean client_web_service_called = false;
    private Boolean doubleBackToExitPressedOnce = false;
    private Boolean showLoader = false;
    JSONObject attributes = null;
    Boolean search_areaVisibleFlag = false;
    /**
     * When false, updateUI clears invoiceList before adding rows; every fetch path in this class
     * sets it to false first.
     */
    Boolean requestingLoadmore = false;
    String[] currenyArray;
    /**
     * Reset to 1 before each fetch but only printed by the task, not sent with the request.
     */
    int intPage = 1;
    double subTotal = 0, totalAdditionalCharge = 0;
    double doubleNetBalence = 0, doubleBalence = 0;
    /**
     * True when no fetch is running; parseInvoiceListData clears it in onPreExecute and sets it
     * again in onPostExecute.
     */
    Boolean loadData = true;
    double itemDiscount, intUnitCost, intqQuantity, additionalChargPerItem, totalAmount;
    String invoice_terms, invoice_notes, recurring_Id;
    boolean searching = false;
    /**
     * Stays empty unless a "come_from" extra is present; only the value "RecurringPreviewActivity"
     * changes behaviour.
     */
    String comeFrom = "";
    String recurringNo = "";


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // to set status bar colour
        try {
            // On API 23 and above the status bar uses status_header_color; on 21 and 22 it uses
            // statusColor; below 21 nothing changes. Any exception is only printed, so creation
            // goes on.
            if (Build.VERSION.SDK_INT >= 23) {
                Window window = getWindow();
                // let the window draw the system bar backgrounds
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
            } else if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                // let the window draw the system bar backgrounds
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        LayoutInflater.from(this);
        context = this;
        // For Connection Detector
        cd = new ConnectionDetector(getApplicationContext());
        setContentView(R.layout.activity_invoice__history_list);
        Intent intent = getIntent();
        // Null if the extra is missing; this id is sent with the fetch and handed back to
        // RecurringPreviewActivity by the back button.
        recurring_Id = intent.getStringExtra("recurring_id");
        invoiceItems = new ArrayList<InvoiceItem>();
        // Static list, replaced with an empty one on every creation of this screen.
        arrayList_invoiceItem = new ArrayList<InvoiceItemEntry>();
        arrayList_charge = new ArrayList<ChargeEntry>();

        back_button = (ImageView) findViewById(R.id.back_button);
        mListView = (ListView) findViewById(R.id.invoice_list);
        // The adapter holds the invoiceList reference itself, so later changes to that list show
        // after notifyDataSetChanged.
        invoiceadapter = new InvoiceListAdapter(RecurringInvoiceHistory.this, invoiceList);
        mListView.setAdapter(invoiceadapter);

        invoiceadapter.notifyDataSetChanged();

        // Footer button starts hidden and disabled; onPostExecute hides it again after each fetch.
        btnLoadMore = new Button(this);
        btnLoadMore.setText("Loading...");
        btnLoadMore.setVisibility(View.GONE);
        btnLoadMore.setEnabled(false);

        mListView.addFooterView(btnLoadMore);

        if (getIntent().hasExtra("come_from")) {
            comeFrom = getIntent().getStringExtra("come_from");
        }

        // getStringExtra can return null when the extra exists with a null value, hence the null
        // check before comparing.
        if (comeFrom != null && !comeFrom.equalsIgnoreCase("")) {
            // The profile title is kept only when opened from RecurringPreviewActivity; the back
            // button passes it on as "recurring_no".
            if (comeFrom.equalsIgnoreCase("RecurringPreviewActivity")) {
                recurringNo = getIntent().getStringExtra("rec_title");
            }

        }

        back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Back does not finish this screen; it opens a new RecurringPreviewActivity
                // flagged to refresh, passing the profile id, its number and this screen's name,
                // with a slide-out animation.
                RecurringPreviewActivity.check_activity_refresh = true;
                Intent slide = new Intent(context, RecurringPreviewActivity.class);
                slide.putExtra("myrecurringid", recurring_Id);
                slide.putExtra("recurring_no", recurringNo);
                slide.putExtra("come_from", "RecurringInvoiceHistory");
                startActivity(slide);
                overridePendingTransition(0, R.anim.exit_slide_left);
            }
        });

        reslu_not_found = (RelativeLayout) findViewById(R.id.reslu_not_found);
        showLoader = true;
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Builds currenyArray as "All Currency" followed by
        // LoginActivity.invoiceCurrencyCodeSplit; for {"USD","EUR"} the result is {"All
        // Currency","USD","EUR"}. If the static array is null, the exception is caught and
        // currenyArray stays null.
        try {
            String[] removed = {"All Currency"};
            String[] copyCurrenyArray = LoginActivity.invoiceCurrencyCodeSplit;
            List<String> list = new ArrayList<String>(Arrays.asList(removed));
            list.addAll(Arrays.asList(copyCurrenyArray));
            currenyArray = new String[list.size()];
            for (int j = 0; j < list.size(); j++) {
                currenyArray[j] = list.get(j);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {

                // A long press only records the row position and its invoice id in deleteinvidpos
                // and deleteinvid; returning false leaves the event unconsumed.
                deleteinvidpos = arg2;
                deleteinvid = ((HashMap<String, String>) invoiceadapter
                        .getItem(deleteinvidpos)).get(TAG_INVOICE_ID);

                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int installedAppIndex, long arg3) {

                try {

                    // Opens the invoice preview only when a connection is reported; otherwise the
                    // network error dialog is shown and nothing else happens.
                    if (cd.isConnectingToInternet()) {
                        // Launch Details Activity
                        InvoicePreviewActivity.check_activity_refresh = true;
                        Intent slide = new Intent(context,
                                InvoicePreviewActivity.class);
                        slide.putExtra("activity", "recurring_invoice");
                        slide.putExtra("come_from", "RecurringInvoiceHistory");
                        // The number, invoice id and client id are read from the row map at the
                        // tapped position, using the same TAG_ keys updateUI stored them under.
                        slide.putExtra("invoice_number", ((HashMap<String, String>) invoiceadapter
                                .getItem(installedAppIndex)).get(TAG_ID));
                        slide.putExtra("myinvoiceid", ((HashMap<String, String>) invoiceadapter
                                .getItem(installedAppIndex)).get(TAG_INVOICE_ID));
                        slide.putExtra("myclientid", ((HashMap<String, String>) invoiceadapter
                                .getItem(installedAppIndex)).get(TAG_CLIENT_ID));
                        startActivity(slide);
                        overridePendingTransition(0, R.anim.exit_slide_right);
                    } else {
                        message = GlobalVariables.network_error;
                        title = GlobalVariables.title;
                        alertDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override

            public void onRefresh() {

                // The refresh waits 500 ms, then runs on the UI thread; the spinner is stopped at
                // the end of this runnable, right after the fetch is started, not when it
                // finishes.
                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // If a fetch is already running, loadData is false and the pull is
                            // ignored apart from stopping the spinner.
                            if (loadData) {
                                if (cd.isConnectingToInternet()) {
                                    // Resets state so the fetch shows the progress dialog and
                                    // updateUI replaces the list rather than adding to it.
                                    showLoader = true;
                                    intPage = 1;
                                    searching = false;
                                    requestingLoadmore = false;
                                    invoiceadapter = new InvoiceListAdapter(RecurringInvoiceHistory.this, invoiceList);
                                    mListView.setAdapter(invoiceadapter);

                                    new parseInvoiceListData()
                                            .execute();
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

        // Initial load; showLoader is already true from onCreate, so the first fetch shows the
        // progress dialog.
        Runnable runnable = new Runnable() {

            public void run() {

                if (loadData) {
                    if (cd.isConnectingToInternet()) {
                        intPage = 1;
                        invoiceadapter = new InvoiceListAdapter(RecurringInvoiceHistory.this, invoiceList);
                        mListView.setAdapter(invoiceadapter);
                        requestingLoadmore = false;
                        new parseInvoiceListData().execute();

                    } else {
                        message = GlobalVariables.network_error;
                        title = GlobalVariables.title;
                        alertDialog();
                    }
                }

            }

        };

        // Posted 20 ms later, so the first fetch starts after onCreate has returned and the layout
        // is set.
        hand.postDelayed(runnable, 20);

    }


    /**
     * Fetches the profile's invoice history; doInBackground returns the response code, and only
     * "200" leads onPostExecute to call updateUI.
     */
    private class parseInvoiceListData extends
            AsyncTask<Void, Void, String> {

        /**
         * Runs on the UI thread before the fetch; clearing loadData here blocks overlapping loads,
         * and showLoader is cleared so the dialog appears once per request that asked for it.
         */
        protected void onPreExecute() {
            reslu_not_found.setVisibility(View.GONE);
            loadData = false;
            if (showLoader) {

                loading = ProgressDialog.show(
                        RecurringInvoiceHistory.this, "",
                        "Please Wait...");
                loading.setIndeterminate(false);
                loading.show();
                showLoader = false;
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Local code hides the field of the same name; its value becomes the task result: the
            // server's code, or "" when an exception is thrown before it is read.
            String code = "";

            try {
                // The response goes into the jsonreturn field rather than a local, because
                // onPostExecute and the posted error runnables read it afterwards.
                JSONParserRecurringList jParser = new JSONParserRecurringList(
                        context);
                jsonreturn = jParser
                        .getInvHistoryJSONFromUrl(
                                "https://www.evronia.com/app/api/json/2.4/index.php?", GlobalVariables.getToken(), recurring_Id);

                System.out.println("pagenumber " + intPage);

                Log.e("jsonreturn", jsonreturn.toString());
                // On a null response the task returns the message field instead of a code, so
                // onPostExecute does not call updateUI.
                if (jsonreturn == null) {
                    code = "blank";
                    return message;
                } else {
                    code = jsonreturn.getString(TAG_CODE);
                    // For any code other than "200" the dialog is dismissed and the server's
                    // message is shown; the alert runs through runOnUiThread because this method
                    // runs on a worker thread.
                    if ((!code.equals("200"))) {
                        if (loading != null && loading.isShowing())
                            loading.dismiss();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    message = jsonreturn.getString(
                                            TAG_MESSAGE);
                                    title = GlobalVariables.title;
                                    alertDialog();
                                } catch (Exception e) {
                                    loading.dismiss();

                                }
                            }
                        });
                    }


                }
            } catch (Exception e) {
                // Any failure in the request or parsing is reported as a time-out message; the
                // code returned is whatever was read before the exception, often "".
                e.printStackTrace();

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
         * Back on the UI thread: loads are allowed again, the dialog is dismissed and the footer
         * hidden, whatever the result was.
         */
        protected void onPostExecute(String result) {
            loadData = true;
            showLoader = false;
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            System.out.println(result + "result");

            // Only an exact "200" string refreshes the rows; other results keep the list as it
            // was.
            if (result.equals("200")) {
                System.out.println("updateUI");
                updateUI(jsonreturn);
            }

            invoiceadapter.notifyDataSetChanged();

            if (btnLoadMore != null) {


                btnLoadMore.setVisibility(View.GONE);

            }
            invoiceadapter.notifyDataSetChanged();

        }
    }

    /**
     * Expects root.recurring.invoice to be an array; each element becomes one row map with eight
     * string entries, after which the list is sorted by invoice id.
     */
    @SuppressLint("SimpleDateFormat")
    private void updateUI(JSONObject jsonreturn) {

        try {
            JSONObject jobject = jsonreturn.getJSONObject(TAG_INVOICELIST);
            JSONArray invoice = jobject.getJSONArray(TAG_INVOICE);
            System.out.println("requestingLoadmore " + requestingLoadmore);
            // A normal fetch replaces the rows; only a load-more request would append to them.
            if (!requestingLoadmore) {
                invoiceList.clear();


            }

            // getString throws if a field is missing, and the outer catch then stops the loop,
            // leaving only the rows added before that element.
            for (int i = 0; i < invoice.length(); i++) {
                JSONObject invoice_details = invoice.getJSONObject(i);
                String clientid = invoice_details.getString("user_client_id");
                invoiceno = invoice_details.getString("invoice_number");
                String invoice_sender_status = invoice_details.getString("invoice_sender_status");
                String date = invoice_details.getString("invoice_date");
                // Dates arrive as yyyy-MM-dd HH:mm:ss and are shown as their yyyy-MM-dd part; a
                // value that does not parse is shown unchanged.
                SimpleDateFormat schcurFormater2 = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    dateObj = schcurFormater2.parse(date);
                } catch (java.text.ParseException e) {
                    dateObj = null;
                }
                SimpleDateFormat schpostFormater = new SimpleDateFormat(
                        "yyyy-MM-dd");
                invoiceDate = dateObj != null ? schpostFormater.format(dateObj) : date;

                //Currency symbol
                String currency = invoice_details.getString("user_client_currency");

                String outstanding = invoice_details
                        .getString("invoice_total");

                String invoice_status = invoice_details.getString("invoice_record_status");
                // Stored in a field, so after the loop it holds the id of the last element.
                invoice_id = invoice_details.getString("invoice_id");
                // creating new HashMap
                HashMap<String, String> map = new HashMap<String, String>();

                // adding each child node to HashMap key => value

                map.put(TAG_ID, invoiceno);
                map.put(TAG_DATE, invoiceDate);
                map.put(TAG_CURRENCY, currency);
                map.put(TAG_invoice_sender_status, invoice_sender_status);
                map.put(TAG_OUTSTANDING, outstanding);
                map.put(TAG_STATUS, invoice_status);
                map.put(TAG_CLIENT_ID, clientid);
                map.put(TAG_INVOICE_ID, invoice_id);
                invoiceList.add(map);

                invoiceadapter.notifyDataSetChanged();

            }

            try {
                // newest invoice (highest id) first
                Collections.sort(invoiceList, new Comparator<HashMap<String, String>>() {
                    @Override
                    public int compare(HashMap<String, String> hashMap, HashMap<String, String> t1) {
                        // Sorts by numeric invoice id, highest first; ids "9" and "12" put "12"
                        // first, whereas string order would put "9" first. A non-numeric id
                        // throws, and that is caught and printed.
                        return Integer.parseInt(t1.get(TAG_INVOICE_ID)) - Integer.parseInt(hashMap.get(TAG_INVOICE_ID));
                    }
                });
                invoiceadapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {

            e.printStackTrace();

        }

    }


    /**
     * Adapter over the list reference passed in; getView binds each map to an invoice_list_item
     * row.
     */
    public class InvoiceListAdapter extends BaseAdapter {


        private LayoutInflater inflater = null;


        /**
         * These view references are reassigned on every getView call, so they only ever point at
         * the row bound last.
         */
        TextView compnay_name;
        TextView date;
        TextView compnay_number;
        TextView amount;
        TextView status;


        private ArrayList<HashMap<String, String>> data;


        public InvoiceListAdapter(RecurringInvoiceHistory activity,
                                  ArrayList<HashMap<String, String>> invoiceList) {
            this.data = invoiceList;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view shows no rows.
            if (data == null) {
                return 0;
            } else {
                return data.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end, such as the footer row, give null rather than an exception.
            if (data != null && data.size() > position) {
                return data.get(position);
            } else
                return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position, so it changes when the list is sorted.
            return position;
        }

        @Override
        public View getView(final int position, View vi, ViewGroup parent) {


            // Reuses a recycled row when the list view offers one, and inflates a new row with no
            // parent otherwise.
            if (vi == null) {
                vi = inflater.inflate(R.layout.invoice_list_item, null);
            }
            if (vi != null) {

                compnay_name = (TextView) vi.findViewById(R.id.compnay_name);
                date = (TextView) vi.findViewById(R.id.date);
                amount = (TextView) vi.findViewById(R.id.amount);
                compnay_number = (TextView) vi.findViewById(R.id.compnay_number);
                status = (TextView) vi.findViewById(R.id.status);
                vi.findViewById(R.id.lin_ar2);

                HashMap<String, String> Invoice = new HashMap<String, String>();
                Invoice = data.get(position);

                // The invoice number goes into the compnay_name view and the record status into
                // the compnay_number view.
                compnay_name.setText(Invoice.get(TAG_ID));
                compnay_number.setText(Invoice.get(TAG_STATUS));
                date.setText(Invoice.get(TAG_DATE));
                String curr = "", total = "", totalshow = "";
                curr = Invoice.get(TAG_CURRENCY);
                total = Invoice.get(TAG_OUTSTANDING);

                // split the amount into its integer part and its last three characters
                String totalcheck = total;
                String dec = "";
                // The amount is split into a main part and a three-character tail: "1250" becomes
                // "1250" plus ".00", and "1250.75" becomes "1250" plus ".75", which holds only
                // when there are exactly two digits after the point.
                if (!totalcheck.contains(".")) {
                    dec = ".00";
                } else {
                    dec = totalcheck.substring(totalcheck.length() - 3, totalcheck.length());
                    totalcheck = totalcheck.substring(0, totalcheck.length() - 3);
                }

                totalshow = curr + " " + totalcheck + dec;
                SpannableString ss = new SpannableString(totalshow);
                // For "USD 1250.75" the first span covers characters 0 to 3 at 70% size, and the
                // second covers the last three characters, 8 to 11, at 60%.
                ss.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new RelativeSizeSpan(0.6f), totalshow.length() - 3, totalshow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                amount.setText(ss);

                Log.e("currency", Invoice.get((TAG_CURRENCY)));

                Log.e("balance", Invoice.get(TAG_OUTSTANDING));
                String statusString = Invoice.get(TAG_invoice_sender_status);
                // Background colour follows the sender status, compared case-insensitively; a
                // status not listed here leaves the background as it was, which on a reused row is
                // that row's previous colour.
                if (statusString.equalsIgnoreCase("draft")) {
                    status.setBackgroundColor(Color.parseColor("#7F7F7F"));
                } else if (statusString.equalsIgnoreCase("sent")) {
                    status.setBackgroundColor(Color.parseColor("#0447AC"));
                } else if (statusString.equalsIgnoreCase("viewed")) {
                    status.setBackgroundColor(Color.parseColor("#2CA6AF"));

                } else if (statusString.equalsIgnoreCase("paid")) {
                    status.setBackgroundColor(Color.parseColor("#4A8F01"));

                } else if (statusString.equalsIgnoreCase("partial-paid")) {
                    status.setBackgroundColor(Color.parseColor("#E8B900"));

                } else if (statusString.equalsIgnoreCase("outstanding")) {
                    status.setBackgroundColor(Color.parseColor("#D05808"));

                } else if (statusString.equalsIgnoreCase("auto-failed")) {
                    status.setBackgroundColor(Color.parseColor("#FF0000"));

                } else if (statusString.equalsIgnoreCase("auto-paid")) {
                    status.setBackgroundColor(Color.parseColor("#B4D964"));

                } else if (statusString.equalsIgnoreCase("disputed")) {
                    status.setBackgroundColor(Color.parseColor("#5385B4"));

                } else if (statusString.equalsIgnoreCase("resolved")) {
                    status.setBackgroundColor(Color.parseColor("#1A5A9C"));

                } else if (statusString.equalsIgnoreCase("rejected")) {
                    status.setBackgroundColor(Color.parseColor("#ED4E00"));
                } else if (statusString.equalsIgnoreCase("accepted")) {
                    status.setBackgroundColor(Color.parseColor("#63A239"));
                } else if (statusString.equalsIgnoreCase("expired")) {
                    status.setBackgroundColor(Color.parseColor("#c0001b"));
                }
                status.setTextColor(Color.WHITE);
                // The label shows the status in upper case on a white text colour.
                status.setText(statusString.toUpperCase());


            }

            return vi;
        }
    }


    /**
     * Shows the current title and message in a dialog that cannot be cancelled by back or by
     * tapping outside; the OK listener is empty, so pressing OK just closes it.
     */
    private void alertDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(RecurringInvoiceHistory.this).create();

        alertDialog.setTitle(title);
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
     * Hides the keyboard for the focused view; when nothing has focus, getCurrentFocus returns
     * null and the resulting exception is caught and printed.
     */
    public void hideSoftKey() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    getCurrentFocus()
                            .getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {


        // Back is handed to Utils.ExitDialog with this activity and SplashActivity;
        // super.onBackPressed is not called, so the default finish does not happen here.
        Utils.ExitDialog(this, SplashActivity.class);

    }
}
