/*
 * Loads one recurring billing profile from a JSON web service, shows its items and totals, and
 * offers edit, delete, email and PDF actions on it. onResume posts a short-delay task that, while
 * the shared refresh flag is set, runs the parseRecurringPreviewData task. Its doInBackground
 * copies the response into instance and static fields. Its onPostExecute recomputes discount,
 * additional charges, tax on total and balance from those fields and writes them to the views. The
 * action popup either opens the edit screen with intent extras built from the same fields, or
 * posts delete, email or PDF requests through JSONClient; each request is answered by its own
 * JSONListener field. Alerts read the message and title fields, so callers set both before calling
 * alertDialog.
 */
package com.evronia.recurring.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.entry.ChargeEntry;
import com.evronia.entry.CheckItem;
import com.evronia.entry.InvoiceItem;
import com.evronia.entry.InvoiceItemEntry;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.invoice.adepter.InvoiceItemAdapter;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.HelperDashScreen3;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;
import com.webservice.parser.JSONParserPreviewRec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener; onCreate registers it for the back and edit icons, and
 * onClick switches on the view id to pick the action.
 */
public class RecurringPreviewActivity extends Activity implements View.OnClickListener {
    private Button choose_action, view_pdf;
    private TextView paid_amount, netbalance_amount, balance_amount;
    ImageView edit_button;
    ListView listview_invoiceitem;
    RelativeLayout total_tax_rel;
    ImageView back_button;
    InvoiceItemAdapter adapter;
    /**
     * Item rows rebuilt on every load and handed to the list adapter; being static, the list is
     * shared by all instances of this screen and reachable from other classes.
     */
    public static ArrayList<InvoiceItemEntry> arrayList_invoiceItem;
    /**
     * Additional charges and taxes on total, rebuilt on every load; the edit action forwards at
     * most the first two entries of each, and onPostExecute folds every entry into the totals.
     */
    ArrayList<ChargeEntry> arrayList_charge, arrayList_tax;
    ArrayList<InvoiceItem> invoiceItems;
    ChargeEntry chargeEntry;
    int totalHeight = 100;
    InvoiceItemEntry invoiceItemEntry;
    private ConnectionDetector cd;
    JSONObject jsonreturn;
    private TextView company_name, invoice_number, sub_total_amount, total_tax_amount, project_total_amount, project_total_amount_currency, additional_charges_amount;
    private TextView preview_dates, invoice_title, preview_status;
    TextView taxontotal_amount;
    TextView amount_disc;
    TextView amount_disc_txt;
    TextView balance_amount_after_disc;
    /**
     * Scratch values overwritten for each item or charge in the parsing loops; they hold no
     * meaning between loads.
     */
    double additionalChargPerItem, totalAmount, intUnitCost, intqQuantity;
    private Dialog dialog;
    String invoiceid, code, clientid;
    /**
     * Title shown in the header; starts with the intent extra and may be replaced by the
     * "recurring_no" extra depending on the caller.
     */
    private String recurringNo = "";
    /**
     * Shared text for alertDialog; every caller assigns message, and usually title, just before
     * showing the alert.
     */
    private String message = "";
    private String validation_message;
    private String title = "";
    /**
     * Formatted profile date filled by formatDate during a load and passed to the edit screen as
     * "inv_date"; static, so it keeps the last loaded profile's value across instances.
     */
    public static String date = "";
    /**
     * Late-fee day count, occurrence and frequency copied straight from the response and forwarded
     * unchanged to the edit screen.
     */
    public static String RecurringProfileLateFeeDayAfter = "";
    public static String occurence = "";
    public static String frequency = "";
    private Context context;
    private Handler hand = new Handler();
    JSONObject attributes = null;
    RelativeLayout taxontotal_rel, amount_disc_lay, balance_amount_after_disc_lay, latefee_rel, addition_charges_rel, preview_statusbgc;
    /**
     * Gate for reloading in onResume: true makes the next resume fetch the profile again,
     * onPostExecute sets it false, and the back button, payment history and a successful email set
     * it true again. Static, so it is shared by all instances.
     */
    public static Boolean check_activity_refresh = true;
    public static String currency_symbol = "";
    /**
     * Parsed from totalPaidAmount, which each load sets to "0", so after a load it holds 0.
     */
    public static double doublePaidAmount = 0;
    /**
     * Receives the "dd MMM yyyy" date text in onPostExecute.
     */
    private TextView tvInvDate;
    /**
     * Receives the IsAutoBilled value from the response, or "N/A" when the key was missing.
     */
    private TextView tvAutoBilled;
    /**
     * Raw date text from the response, kept beside the formatted date field.
     */
    String invDate;
    // JSON Node names for list invoice method
    public static final String TAG_INVOICE = "recurring"; // main
    public static final String TAG_INV_NO = "number"; // invoice number
    public static final String TAG_CLIENT = "client";
    public static final String TAG_CLIENT_NAME = "client_name"; // invoiced to
    public static final String TAG_CODE = "code";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_DATE = "date"; // date
    public static final String TAG_INVOICE_PO_NO = "po_number";
    public static final String TAG_INVOICE_TITLE = "recurring_title"; // title
    public static final String TAG_NET_BALENCE = "net_balance";
    public static final String TAG_TOTAL_DISCOUNT = "total_discount";
    public static final String TAG_TOTAL_TAX = "total_tax";
    public static final String TAG_CURRENCY_SYMBOL = "currency";
    public static final String TAG_PREVIEW_STATUS = "recurring_status";
    /**
     * Read inside its own try block, so a missing key keeps the "N/A" default instead of aborting
     * the load.
     */
    public static final String TAG_IsAutoBilled = "IsAutoBilled";

    public static final String TAG_ADDITIONAL_CHARGES = "additional_charge";
    public static final String TAG_CHARGE = "charge";
    public static final String TAG_ITEMS = "items";
    public static final String TAG_ITEM = "item";
    public static final String TAG_LATE_FEE_ID = "late_fee_id";
    public static final String TAG_PAYMENT_METHOD = "payment_method";
    public static final String TAG_RecurringProfileLateFeeDayAfter = "RecurringProfileLateFeeDayAfter";
    public static final String TAG_occurence = "occurence";
    public static final String TAG_frequency = "frequency";

    public static final String TAG_NOTES = "notes"; // notes
    public static final String TAG_TERMS = "terms"; // terms
    /**
     * Terms and notes strings copied from the response and forwarded to the edit screen unchanged.
     */
    String invoice_terms;


    String invoice_notes;

    String action_message;
    private String type_action;
    private String amount = "";
    double doubleBalence;
    private String invoice_status = "";
    private String quantity = "";
    private String discount = "";
    private String unitCost = "";
    private String taxOnePercent = "";
    private String taxTwoPercent = "";
    private String late_fee_id = "";
    private String IsPartialPayment = "";

    private String taxTwoType = "";
    private String InvoiceWiseDiscountValue = "";
    private String InvoiceWiseDiscountType = "";
    private String clientname = "";
    private String clientId = "";
    private String clientAddress = "";
    private String invoicetitle = "";
    private String invoice_no = "";
    private String invoice_po_no = "";
    private String itemId = "";
    private String itemName = "";
    private String description = "";
    private String subTotalAmount = "";
    private String netBalence = "";
    private String total_discount = "";
    /**
     * total_sent starts at "0", which greys out the payment history entry until a load reads
     * another value from the response.
     */
    private String total_tax = "", total_sent = "0";

    /**
     * Card fields below stay empty unless the autobill block carries a credit_card object; they
     * are forwarded to the edit screen only for the "btnMeFill" choice.
     */
    Boolean paymentHistoryFlag = true;
    private String totalPaidAmount = "";
    private String additionalCharge = "";
    private String chargeAmount = "", chargeType = "", chargeName = "";
    private String discount_type;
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
    String type = "";
    String cvv = "";
    String month = "";
    String year = "";
    double subTotal = 0;
    double doubleNetBalence = 0;
    double itemDiscount;
    /**
     * Default shown next to the auto-billed label when the response lacks the key.
     */
    String IsAutoBilled = "N/A";
    /**
     * Subtotal plus tax minus invoice-wide discount, computed in onPostExecute and reused as the
     * base for tax on total.
     */
    Float balance_amount_after_dis = 0.0f;
    /**
     * Running sums rebuilt from zero in each onPostExecute before the charge and tax lists are
     * folded in.
     */
    Float totalAdditionalCharge = 0.0f, totalAddTax = 0.0f;
    private Boolean delete_invoice = false;
    private Boolean doubleBackToExitPressedOnce = false;
    /**
     * Endpoint that every request in this class posts to; the json_data payload, not the path,
     * selects the server method.
     */
    private static final String service = "https://api.billing.example/app/api/json/2.4/index.php?";
    private ProgressDialog loading;
    String curr = "";
    String decimal = "";
    /**
     * Name of the calling screen taken from the "come_from" extra; it decides which extra supplies
     * the header number.
     */
    String comeFrom = "";
    /**
     * Answers the viewRecurringPDF request: on success it starts the download, otherwise it shows
     * the server message or a time-out alert.
     */
    JSONListener viewRecurringPDF = new JSONListener() {
        @SuppressLint("LongLogTag")
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {

            // A null response means the call produced nothing to parse, so the else branch reports
            // it as a time-out.
            if (jsonreturn != null) {
                try {

                    Log.e("create lviewInvoicePDF webservice", jsonreturn.toString());

                    // The status code is compared as the text "200"; a numeric JSON value still
                    // passes because getString converts it to text.
                    if (jsonreturn.getString("code").equals("200")) {
                        try {
                            // Reading pdfUrl inside its own try means a success response without
                            // that key is only logged.
                            String pdfUrl = jsonreturn.getString("pdfUrl");

                            // Strips every backslash so that escaped slashes such as "\/" become
                            // plain "/" before the text is used as a URL.
                            pdfUrl = pdfUrl.replace("\\", "");
                            // The download runs on its own thread inside downloadAndOpenPDF, so
                            // this callback returns at once.
                            downloadAndOpenPDF(pdfUrl);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        try {
                            // For any non-200 code the server's own message text is shown as is.
                            message = jsonreturn.getString("message");
                            title = GlobalVariables.title;
                            alertDialog();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parsing failures are reported through runOnUiThread so the alert is built on
                    // the main thread whatever thread delivered the callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                System.out.println("2");
                                message = GlobalVariables.request_time_out;
                                title = GlobalVariables.title;
                                alertDialog();
                            } catch (Exception i) {
                            }
                        }
                    });
                }
            } else {
                // The title is not set on this path, so the alert keeps whatever title an earlier
                // alert left, or the initial empty string.
                message = GlobalVariables.request_time_out;
                alertDialog();
            }

        }
    };
    /**
     * Answers the delete request sent by Deleterecurring: on success it confirms and returns to
     * the recurring list, otherwise it shows the server message.
     */
    JSONListener lchangerecurringStatus = new JSONListener() {
        @SuppressLint("LongLogTag")
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {

            if (jsonreturn != null) {
                try {

                    Log.e("create lviewInvoicePDF webservice", jsonreturn.toString());

                    if (jsonreturn.getString("code").equals("200")) {
                        try {

                            // Not cancelable, so the user has to press Ok, which is the only way
                            // on from here to the list.
                            new AlertDialog.Builder(RecurringPreviewActivity.this).setTitle(GlobalVariables.title).setCancelable(false)
                                    .setMessage(GlobalVariables.delete_successfully).setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent apiIntent = new Intent(RecurringPreviewActivity.this, RecurringListActivity.class);
                                            // REORDER_TO_FRONT brings an existing list activity in
                                            // this task forward instead of stacking a second one
                                            // when one is already present.
                                            apiIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            startActivity(apiIntent);
                                        }
                                    }).show();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        try {
                            message = jsonreturn.getString("message");
                            title = GlobalVariables.title;
                            alertDialog();
                        } catch (Exception e1) {
                            e1.printStackTrace();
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
                            } catch (Exception i) {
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
     * Answers the email request sent by Sendrecurring: success shows the server message and
     * reloads this screen, failure shows the server message.
     */
    JSONListener lsendInvoiceMail = new JSONListener() {

        @SuppressLint("LongLogTag")
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturnsendmail) {

            if (jsonreturnsendmail != null) {
                try {
                    Log.e("create lsendInvoiceMail webservice", jsonreturnsendmail.toString());
                    if (jsonreturnsendmail.getString("code").equals("200")) {
                        try {
                            // On success the server's message text is shown rather than a fixed
                            // string.
                            String message_error = jsonreturnsendmail.getString("message");
                            new AlertDialog.Builder(RecurringPreviewActivity.this).setTitle(GlobalVariables.title).setCancelable(false)
                                    .setMessage(message_error).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Setting the refresh flag before restarting makes the new
                                    // instance fetch the profile again in onResume.
                                    check_activity_refresh = true;
                                    finish();
                                    // finish followed by starting the same intent replaces this
                                    // screen with a fresh copy built from the same extras.
                                    startActivity(getIntent());
                                }
                            }).show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    else
                    {
                        try {
                            message = jsonreturnsendmail.getString("message");
                            title = GlobalVariables.title;
                            alertDialog();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            // Rethrowing hands a failure to read the message to the outer catch,
                            // which shows the time-out alert instead.
                            throw e1;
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
                            } catch (Exception i) {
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
     * The body still checks the SDK level at run time, so on older systems the status bar is left
     * unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // Marshmallow and later use one status bar color resource, Lollipop uses another, and
            // older levels skip the step.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
                }
            }
        } catch (Exception e) {
            // A failure while styling the status bar is only logged so the screen still builds.
            e.printStackTrace();
        }

        // Kept as a field because anonymous listeners and the async task need the activity as a
        // Context.
        context = this;
        // Checked before every network request; a missing connection leads to the network error
        // alert instead of a call.
        cd = new ConnectionDetector(getApplicationContext());
        // The layout has to be set before any findViewById below, or every lookup would return
        // null.
        setContentView(R.layout.activity_recurring_preview_new);

        // Lists are created empty here and only cleared and refilled by the loader, so the adapter
        // and edit action never see null lists.
        arrayList_invoiceItem = new ArrayList<InvoiceItemEntry>();
        arrayList_charge = new ArrayList<ChargeEntry>();
        arrayList_tax = new ArrayList<ChargeEntry>();
        invoiceItems = new ArrayList<InvoiceItem>();

        preview_statusbgc = (RelativeLayout) findViewById(R.id.preview_statusbgc);
        preview_dates = (TextView) findViewById(R.id.preview_dates);
        tvInvDate = (TextView) findViewById(R.id.tvInvDate);
        tvAutoBilled = (TextView) findViewById(R.id.tvAutoBilled);
        total_tax_rel = (RelativeLayout) findViewById(R.id.total_tax_rel);
        addition_charges_rel = (RelativeLayout) findViewById(R.id.additional_charges_rel);
        taxontotal_rel = (RelativeLayout) findViewById(R.id.taxontotal_rel);
        latefee_rel = (RelativeLayout) findViewById(R.id.latefees_rel);
        // The late fee row is hidden at creation and nothing later in this class shows it again.
        latefee_rel.setVisibility(View.GONE);
        amount_disc_lay = (RelativeLayout) findViewById(R.id.amount_disc_lay);
        balance_amount_after_disc_lay = (RelativeLayout) findViewById(R.id.balance_amount_after_disc_lay);
        amount_disc = (TextView) findViewById(R.id.amount_disc);
        amount_disc_txt = (TextView) findViewById(R.id.amount_disc_txt);
        balance_amount_after_disc = (TextView) findViewById(R.id.balance_amount_after_disc);
        listview_invoiceitem = (ListView) findViewById(R.id.listview_invoiceitem);
        back_button = (ImageView) findViewById(R.id.back_button);
        // Intent extras identify the profile: its id drives every request, while the number goes
        // to the header.
        invoiceid = getIntent().getStringExtra("myrecurringid");
        clientid = getIntent().getStringExtra("myclientid");
        recurringNo = getIntent().getStringExtra("myRecurringNumber");
        // "come_from" is optional; without it comeFrom keeps its empty default and the header uses
        // "myRecurringNumber".
        if (getIntent().hasExtra("come_from")) {
            comeFrom = getIntent().getStringExtra("come_from");
        }
        if (comeFrom != null && !comeFrom.equalsIgnoreCase("")) {
            // Each of the three named callers sends the number under "recurring_no" instead; any
            // other caller value leaves the earlier number in place.
            if (comeFrom.equalsIgnoreCase("CreateRecurringActivity")) {
                recurringNo = getIntent().getStringExtra("recurring_no");
            } else if (comeFrom.equalsIgnoreCase("EditRecurringActivity")) {
                recurringNo =  getIntent().getStringExtra("recurring_no");
            } else if (comeFrom.equalsIgnoreCase("RecurringInvoiceHistory")) {
                recurringNo = getIntent().getStringExtra("recurring_no");
            }
        }
        choose_action = (Button) findViewById(R.id.choose_action);
        invoice_title = (TextView) findViewById(R.id.title);
        company_name = (TextView) findViewById(R.id.company_name);
        invoice_number = (TextView) findViewById(R.id.invoice_number);
        sub_total_amount = (TextView) findViewById(R.id.sub_total_amount);
        edit_button = (ImageView) findViewById(R.id.edit_button);
        project_total_amount = (TextView) findViewById(R.id.project_total_amount);
        project_total_amount_currency = (TextView) findViewById(R.id.project_total_amount_currency);
        additional_charges_amount = (TextView) findViewById(R.id.additional_charges_amount);
        taxontotal_amount = (TextView) findViewById(R.id.taxontotal_amount);
        netbalance_amount = (TextView) findViewById(R.id.netbalance_amount);
        paid_amount = (TextView) findViewById(R.id.paid_amount);
        balance_amount = (TextView) findViewById(R.id.balance_amount);
        total_tax_amount = (TextView) findViewById(R.id.total_tax_amount);
        preview_status = (TextView) findViewById(R.id.preview_status);
        view_pdf = (Button) findViewById(R.id.view_pdf);
        // Only these two views are registered here; the popup entries get their listeners inside
        // chooseActionAlertDialog.
        back_button.setOnClickListener(this);
        edit_button.setOnClickListener(this);
        // Set before any load so the header shows the number straight away; the load itself does
        // not change this text.
        invoice_title.setText(recurringNo);

    }

    /**
     * Empty override that does not call super, so focus changes have no effect in this class.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Runs on the first start and on every return to the screen, but reloads only while the static
     * refresh flag is true.
     */
    @Override
    protected void onResume() {
        if (check_activity_refresh) {
            // The connection check and the task start run inside a Runnable posted to the
            // main-thread handler.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (cd.isConnectingToInternet()) {
                        // A new task instance is made for every load, since one AsyncTask can be
                        // executed just once.
                        new parseRecurringPreviewData().execute();
                    } else {
                        message = GlobalVariables.network_error;
                        title = GlobalVariables.title;
                        alertDialog();
                    }

                }
            };
            // The 20 ms delay lets onResume finish before the progress dialog is shown.
            hand.postDelayed(r, 20);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Setting the flag first makes the list screen's next visit to this one reload.
                check_activity_refresh = true;
                Intent intentnext = new Intent(context, RecurringListActivity.class);
                startActivity(intentnext);
                // Custom exit animation with no enter animation for the list screen.
                overridePendingTransition(0, R.anim.exit_slide_left);
                break;
            case R.id.edit_button:
                // A new Dialog is needed per click because chooseActionAlertDialog reads the
                // dialog field and calls requestWindowFeature, which must happen before content is
                // set.
                dialog = new Dialog(context);
                chooseActionAlertDialog();
                break;
            case R.id.choose_action:
                dialog = new Dialog(context);
                chooseActionAlertDialog();
                break;
            case R.id.view_pdf:
                if (cd.isConnectingToInternet()) {
                    // Uses clientId parsed from the preview response, not the "myclientid" extra,
                    // so before the first load completes the client id sent is empty.
                    parseInvoiceListpdf(service, GlobalVariables.getToken(), invoiceid, clientId);
                } else {
                    message = GlobalVariables.network_error;
                    title = GlobalVariables.title;
                    alertDialog();
                }
                break;
        }

    }

    /**
     * Sends the viewRecurringPDF method for one profile and client; the answer goes to the
     * viewRecurringPDF listener.
     */
    private void parseInvoiceListpdf(String url, String tokenId, String invoiceId, String client_id) {
        try {
            JSONObject invoicDelete = new JSONObject();
            // The payload names the server method inside json_data, alongside the ids it needs.
            invoicDelete.put("recurring_id", invoiceId);
            invoicDelete.put("method", "viewRecurringPDF");
            invoicDelete.put("client_id", client_id);

            List<NameValuePair> nameValuePairs = null;
            // Every request in this class posts exactly two form pairs: the session token and the
            // JSON payload as text.
            nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", tokenId));
            nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete.toString()));
            // JSONClient is built with the activity and a listener, and the listener is called
            // when the request completes.
            JSONClient client = new JSONClient(RecurringPreviewActivity.this, nameValuePairs, "post", viewRecurringPDF);
            client.execute(url);
        } catch (Exception ex) {
            // A failure while building the payload is only logged, so no alert appears and the
            // listener is not called.
            ex.printStackTrace();
        }
    }

    /**
     * Downloads on a new thread so the network and file work stay off the main thread, then asks
     * any installed viewer to open the file.
     */
    void downloadAndOpenPDF(final String pdfUrl) {
        new Thread(new Runnable() {
            public void run() {
                // downloadFile returns null on any failure, and the thread then ends quietly
                // without an alert.
                File pdfFile = downloadFile(pdfUrl);
                if (pdfFile == null) {
                    return;
                }
                // A file Uri pointing at the saved copy in external storage.
                Uri path = Uri.fromFile(pdfFile);
                try {
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setDataAndType(path, "application/pdf");
                    // CLEAR_TOP is set on the viewer intent; the result is still started from this
                    // activity's context.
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
     * Streams the URL body to a fixed file and returns that file, or null if any step throws.
     */
    File downloadFile(String dwnload_file_path) {
        File file = null;
        HttpURLConnection urlConnection = null;
        FileOutputStream fileOutput = null;
        InputStream inputStream = null;
        try {

            URL url = new URL(dwnload_file_path);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Plain GET with no request body.
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.connect();
            // Writes to the root of external storage under one fixed name, so each download
            // overwrites the previous statement.
            File SDCardRoot = Environment.getExternalStorageDirectory();

            file = new File(SDCardRoot, "Statement.pdf");
            fileOutput = new FileOutputStream(file);
            inputStream = urlConnection.getInputStream();
            // Copies in chunks of up to 1 MB until read stops returning a positive count, which is
            // -1 at the end of the stream.
            byte[] buffer = new byte[1024 * 1024];
            int bufferLength = 0;
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            // Closing here flushes the file on success; the finally block closes again, which is
            // harmless for an already closed stream.
            fileOutput.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one on open or write, turns the result into null.
            file = null;
        } finally {
            // Streams and the connection are released on both the success and failure paths.
            Utils.closeQuietly(inputStream);
            Utils.closeQuietly(fileOutput);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return file;
    }

    /**
     * Alert dialog box
     */
    private void alertDialog() {
        // Shows title and message as they stand in the fields, so callers must set them first.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Not cancelable, so the alert goes away only through its OK button.
        alertDialog.setCancelable(false);
        // The OK handler is empty; pressing it only dismisses the alert.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * Shows the action popup anchored top-right and wires each of its entries; the dialog field
     * must already hold a fresh Dialog.
     */
    public void chooseActionAlertDialog() {
        // Android requires requestWindowFeature before setContentView, so this order must be kept.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Pinned top-right and offset 20 by 50 pixels, stretched to full width, with the
        // background left undimmed.
        wlp.gravity = Gravity.TOP | Gravity.RIGHT;
        wlp.x = 20;
        wlp.y = 50;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.choose_your_action_rec_new);
        // Cancelable so a back press or a tap outside closes the popup without choosing.
        dialog.setCancelable(true);
        dialog.show();
        // Views are looked up after show, once the content view is in place.
        TextView delete_rel = (TextView) dialog.findViewById(R.id.delete_rel);
        TextView send_mail_rel = (TextView) dialog.findViewById(R.id.send_mail_rel);
        TextView payment_history = (TextView) dialog.findViewById(R.id.payment_history_rel);
        TextView print_pdf = (TextView) dialog.findViewById(R.id.print_pdf_rel);
        TextView view_pdf = (TextView) dialog.findViewById(R.id.rlView_pdf);
        TextView edit = (TextView) dialog.findViewById(R.id.rlEditButton);
        // When nothing has been sent yet, the history entry is greyed to look disabled.
        if (total_sent.equals("0")) {
            TextView history = (TextView) dialog.findViewById(R.id.payment_history_rel);

            history.setTextColor(Color.LTGRAY);
            history.setClickable(false);

        }
        // setOnClickListener makes the view clickable again, so the total_sent check inside the
        // handler is what actually blocks the action.
        payment_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!total_sent.equals("0")) {
                    dialog.cancel();
                    check_activity_refresh = true;
                    // The history screen gets the header text, this screen's name and the profile
                    // id.
                    Intent next = new Intent(RecurringPreviewActivity.this, RecurringInvoiceHistory.class);
                    next.putExtra("rec_title", invoice_title.getText().toString());
                    next.putExtra("come_from", "RecurringPreviewActivity");
                    next.putExtra("recurring_id", invoiceid);
                    startActivity(next);
                }

            }
        });
        // The print entry triggers the same PDF request as the view entries.
        print_pdf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                if (cd.isConnectingToInternet()) {
                    parseInvoiceListpdf(service, GlobalVariables.getToken(), invoiceid, clientId);
                } else {
                    message = GlobalVariables.network_error;
                    title = GlobalVariables.title;
                    alertDialog();
                }


            }
        });
        // Delete goes through a confirmation dialog; no request is sent until the user presses YES
        // there.
        delete_rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                delete_invoice = true;
                action_message = GlobalVariables.delete_message;
                // "Delete" is sent as the status type in the updateInvoiceRecurringStatus request.
                type_action = "Delete";
                actionInvoiceAlertDialog();

            }
        });
        // Email is sent straight away, without confirmation, if a connection is present.
        send_mail_rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                if (cd.isConnectingToInternet()) {
                    Sendrecurring(service, GlobalVariables.getToken(),
                            invoiceid);
                } else {
                    message = GlobalVariables.network_error;
                    title = GlobalVariables.title;
                    alertDialog();
                }


            }
        });
        view_pdf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.cancel();
                if (cd.isConnectingToInternet()) {
                    parseInvoiceListpdf(service, GlobalVariables.getToken(), invoiceid, clientId);
                } else {
                    message = GlobalVariables.network_error;
                    title = GlobalVariables.title;
                    alertDialog();
                }
            }
        });
        // Opens the edit screen, filling it from the fields of the last successful load.
        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.cancel();
                Intent intent = new Intent(context, RecurringEditActivity.class);
                // Only the first two additional charges are forwarded, under numbered keys; the
                // size checks keep get from going past the end.
                if (arrayList_charge.size() > 0) {

                    intent.putExtra("add_chrg1_amount", arrayList_charge.get(0).getAmount());
                    intent.putExtra("add_chrg1_type", arrayList_charge.get(0).getType());
                    intent.putExtra("add_chrg1_name", arrayList_charge.get(0).getName());
                    if (arrayList_charge.size() > 1) {
                        intent.putExtra("add_chrg2_amount", arrayList_charge.get(1).getAmount());
                        intent.putExtra("add_chrg2_type", arrayList_charge.get(1).getType());
                        intent.putExtra("add_chrg2_name", arrayList_charge.get(1).getName());
                    }
                }
                // Taxes on total follow the same two-slot pattern as charges.
                if (arrayList_tax.size() > 0) {
                    intent.putExtra("tax1_amount", arrayList_tax.get(0).getAmount());
                    intent.putExtra("tax1_type", arrayList_tax.get(0).getType());
                    intent.putExtra("tax1_name", arrayList_tax.get(0).getName());
                    if (arrayList_tax.size() > 1) {
                        intent.putExtra("tax2_amount", arrayList_tax.get(1).getAmount());
                        intent.putExtra("tax2_type", arrayList_tax.get(1).getType());
                        intent.putExtra("tax2_name", arrayList_tax.get(1).getName());
                    }
                }
                // Invoice-wide discount value and type forwarded exactly as read from the
                // response.
                intent.putExtra("iw_discount_amount", InvoiceWiseDiscountValue);
                intent.putExtra("iw_discount_type", InvoiceWiseDiscountType);
                // Client name is taken from the header view, so it carries the uppercasing and
                // "N/A" replacement applied in onPostExecute.
                intent.putExtra("client_name", "" + company_name.getText().toString());
                System.out.println("1111().getStringExtr" + company_name.getText().toString());
                intent.putExtra("currency", currency_symbol);
                intent.putExtra("client_id", "" + clientId);
                intent.putExtra("client_address", "" + clientAddress);
                intent.putExtra("invoiceid", invoiceid);
                intent.putExtra("invoice_title", invoicetitle);
                intent.putExtra("invoice_number", invoice_no);
                intent.putExtra("inv_date", date);
                intent.putExtra("po_number", "" + invoice_po_no);
                // Concatenating with "" turns a null late fee id into the text "null" instead of a
                // null extra.
                intent.putExtra("late_fee_id", "" + late_fee_id);

                intent.putExtra("RecurringProfileLateFeeDayAfter", RecurringProfileLateFeeDayAfter);
                intent.putExtra("invoice_terms", invoice_terms);
                intent.putExtra("invoice_notes", invoice_notes);
                intent.putExtra("invoice_status", invoice_status);
                intent.putExtra("IsPartialPayment", IsPartialPayment);
                intent.putExtra("frequency", frequency);
                intent.putExtra("occurence", occurence);
                intent.putExtra("payment_gateway", payment_gateway);
                intent.putExtra("selectedButton", selectedButton);
                // Card details are attached only when the stored autobill choice matches
                // "btnMeFill", ignoring case.
                if (selectedButton.equalsIgnoreCase("btnMeFill")) {
                    intent.putExtra("number", number);
                    intent.putExtra("type", type);
                    intent.putExtra("cvv", cvv);
                    intent.putExtra("first_name", first_name);
                    intent.putExtra("last_name", last_name);
                    intent.putExtra("name_on_card", name_on_card);
                    intent.putExtra("country", country);
                    intent.putExtra("state", state);
                    intent.putExtra("city", city);
                    intent.putExtra("zip", zip);
                    intent.putExtra("address", address);
                    intent.putExtra("month", month);
                    intent.putExtra("year", year);
                }

                // Subtotal is passed as the text displayed on screen, after FloatToStringLimits
                // formatting.
                intent.putExtra("sub_total", sub_total_amount.getText().toString());
                intent.putExtra("activity", "edit_recurring");
                startActivity(intent);
                // Slide-right exit animation, no enter animation.
                overridePendingTransition(0, R.anim.exit_slide_right);
            }
        });

    } // Choose Action


    /**
     * Shows validation_message as a long toast near the center; the field has to be set before the
     * call.
     */
    public void validationByToastMessage() {
        Toast toast = Toast.makeText(this, validation_message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();
    }

    /**
     * Confirmation for delete; YES sends the request through Deleterecurring with the current
     * type_action, and NO only closes the dialog.
     */
    public void actionInvoiceAlertDialog() {
        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        alertDialog.setTitle(GlobalVariables.title);
        // Text comes from GlobalVariables.delete_message_r, not from action_message.
        alertDialog.setMessage(GlobalVariables.delete_message_r);
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The connection is checked when YES is pressed, not when the dialog opens.
                if (cd.isConnectingToInternet()) {
                    Deleterecurring(service, GlobalVariables.getToken(),
                            invoiceid, type_action);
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

    } // Action Invoice


    /**
     * Posts updateInvoiceRecurringStatus with the id wrapped in a one-element array plus the
     * action type; the answer goes to lchangerecurringStatus.
     */
    private void Deleterecurring(String url, String tokenId, String deleteInvoiceId,
                                 String type) {
        try {
            JSONObject deleterecurring = new JSONObject();
            ArrayList<String> aList = new ArrayList<String>();
            aList.add(deleteInvoiceId);
            // The list's toString gives text such as "[id]", which is parsed back into a JSONArray
            // holding that one id.
            JSONArray jsArray = new JSONArray(aList.toString());
            deleterecurring.put("recurring_id", jsArray);
            deleterecurring.put("type", type);
            JSONObject invoicDelete = new JSONObject();
            // Here the method name is the key that wraps the parameters, unlike the PDF request,
            // which puts "method" inside the payload.
            invoicDelete.put("updateInvoiceRecurringStatus", deleterecurring);
            List<NameValuePair> nameValuePairs = null;
            nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", tokenId));
            nameValuePairs.add(new BasicNameValuePair("json_data",
                    invoicDelete.toString()));

            System.out.println("json_data" + invoicDelete.toString());
            JSONClient client = new JSONClient(RecurringPreviewActivity.this,
                    nameValuePairs, "post", lchangerecurringStatus);
            client.execute(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts sendRecurringInvoiceById for one profile id; the answer goes to lsendInvoiceMail.
     */
    private void Sendrecurring(String url, String tokenId, String deleteInvoiceId) {
        try {
            JSONObject deleterecurring = new JSONObject();
            deleterecurring.put("recurring_id", deleteInvoiceId);
            JSONObject invoicDelete = new JSONObject();
            invoicDelete.put("sendRecurringInvoiceById", deleterecurring);
            List<NameValuePair> nameValuePairs = null;
            nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", tokenId));
            nameValuePairs.add(new BasicNameValuePair("json_data",
                    invoicDelete.toString()));
            System.out.println("json_data" + invoicDelete.toString());
            JSONClient client = new JSONClient(RecurringPreviewActivity.this,
                    nameValuePairs, "post", lsendInvoiceMail);
            client.execute(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // AsyncTask loading the recurring profile preview
    private class parseRecurringPreviewData extends AsyncTask<Void, Void, String> {
        /**
         * Runs on the main thread before the fetch, showing a progress dialog that the background
         * failure paths and onPostExecute dismiss.
         */
        @Override
        protected void onPreExecute() {
            loading = ProgressDialog.show(RecurringPreviewActivity.this, "", "Please Wait...");
            loading.setIndeterminate(false);
            loading.show();
        }

        /**
         * Fetches the profile with the session token and id, then copies the response into the
         * fields onPostExecute reads; the returned text is the message field.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                // JSONParserPreviewRec performs the network call synchronously on this background
                // thread.
                JSONParserPreviewRec jParser = new JSONParserPreviewRec(context);
                jsonreturn = jParser.getJSONFromUrl(service, GlobalVariables.getToken(), invoiceid);

                // Calling toString on a null result throws, which sends a null response into the
                // time-out branch below.
                Log.e("invoice preview", jsonreturn.toString());

            } catch (Exception e) {
                // Dismissed here so the spinner does not stay up on a failed fetch; onPostExecute
                // still runs afterwards and dismisses it again.
                loading.dismiss();
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            message = GlobalVariables.request_time_out;
                            title = GlobalVariables.title;
                            alertDialog();
                        } catch (Exception i) {
                            loading.dismiss();
                        }
                    }
                });
                // Returning early skips all parsing, so the fields keep their previous or default
                // values for onPostExecute.
                return message;
            }
            try {
                JSONObject invoice;
                JSONArray jArray_items;
                // The code is compared as text, ignoring case; any value other than "200" clears
                // the item list and leaves other fields as they were.
                String status = jsonreturn.getString("code");
                if (status.equalsIgnoreCase("200")) {
                    Log.e("test", "test preview");
                    // Each getString on the profile object throws when a key is missing, which
                    // jumps to the outer catch and the server-message dialog.
                    invoice = jsonreturn.getJSONObject(TAG_INVOICE);
                    invoicetitle = invoice.getString(TAG_INVOICE_TITLE);
                    invoice_no = invoice.getString(TAG_INV_NO);
                    invoice_po_no = invoice.getString(TAG_INVOICE_PO_NO);
                    // These three values go into static fields so they stay reachable after this
                    // instance, and the edit screen receives them through extras.
                    RecurringProfileLateFeeDayAfter = invoice.getString(TAG_RecurringProfileLateFeeDayAfter);
                    occurence = invoice.getString(TAG_occurence);
                    frequency = invoice.getString(TAG_frequency);
                    // A bad date leaves the date field as it was, and the rest of the load
                    // continues.
                    try {
                        date = formatDate(
                                invoice.getString(TAG_DATE));
                        invDate = invoice.getString(TAG_DATE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Auto-billed flag and sent count share one try, so a missing IsAutoBilled key
                    // also skips reading total_sent.
                    try {
                        IsAutoBilled = invoice.getString(TAG_IsAutoBilled);
                        total_sent = invoice.getString("total_sent");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Invoice-wide discount type and value are read from keys named for the
                    // profile, not from TAG constants.
                    InvoiceWiseDiscountType = invoice.getString("RecurringProfileWiseDiscountType");
                    InvoiceWiseDiscountValue = invoice.getString("RecurringProfileWiseDiscountValue");
                    invoice_notes = invoice.getString(TAG_NOTES);
                    invoice_terms = invoice.getString(TAG_TERMS);
                    // Thousands separators are removed so the text parses as a number, for example
                    // "1,234.50" becomes "1234.50".
                    netBalence = invoice.getString(TAG_NET_BALENCE)
                            .replaceAll(",", "");
                    currency_symbol = invoice.getString(TAG_CURRENCY_SYMBOL);
                    total_discount = invoice.getString(TAG_TOTAL_DISCOUNT).replaceAll(",",
                            "");
                    total_tax = invoice.getString(TAG_TOTAL_TAX).replaceAll(",", "");
                    late_fee_id = invoice.getString(TAG_LATE_FEE_ID);
                    IsPartialPayment = invoice.getString("IsPartialPayment");
                    invoice_status = invoice.getString(TAG_PREVIEW_STATUS);
                    netBalence = netBalence.replaceAll(",", "");
                    // The paid amount is fixed at "0" here rather than read from the response, so
                    // later the outstanding balance equals the net balance.
                    totalPaidAmount = "0";
                    //payment method Start
                    String Totalpay = totalPaidAmount.replaceAll(",", "");
                    Log.e("111netPaid", Totalpay);
                    try {
                        // The shared gateway list in ConstantList is cleared first so ids from an
                        // earlier profile do not carry over.
                        ConstantList.newpaymentgatewaylist.clear();
                        JSONArray paymethodArray = invoice.getJSONArray(TAG_PAYMENT_METHOD);
                        for (int i = 0; i < paymethodArray.length(); i++) {
                            CheckItem ci = new CheckItem();
                            // Each array element is stored as text in a CheckItem id, whatever its
                            // JSON type.
                            ci.setId(paymethodArray.get(i).toString());
                            ConstantList.newpaymentgatewaylist.add(ci);
                            System.out.println("add value" + paymethodArray.get(i).toString());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // payment method End

                    try {
                        // Parses the comma-stripped paid text, which is "0", so the field ends at
                        // 0.
                        doublePaidAmount = Double.parseDouble(Totalpay);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Client id, name and address come from a nested object; the id is the one
                    // later used for the PDF request.
                    JSONObject client = invoice.getJSONObject(TAG_CLIENT);

                    clientId = client.getString("client_id");
                    clientname = client.getString(TAG_CLIENT_NAME);
                    clientAddress = client.getString("address");

                    Log.e("111client name", clientname);

                    // Items sit under items, then item, as an array; a missing level throws to the
                    // outer catch.
                    jArray_items = invoice
                            .getJSONObject(TAG_ITEMS).getJSONArray(TAG_ITEM);

                    try {
                        // The shared item list, the local item list and the adapter list are all
                        // emptied and the subtotal reset so reloads do not add to old data.
                        ConstantList.newitemlist.clear();
                        invoiceItems.clear();
                        arrayList_invoiceItem.clear();
                        subTotal = 0;
                        if (jArray_items != null
                                && jArray_items.length() > 0) {
                            for (int i = 0; i < jArray_items.length(); i++) {

                                JSONObject item = jArray_items.getJSONObject(i);
                                itemId = item.getString("item_id");
                                itemName = item.getString("name");
                                description = item.getString("description");
                                quantity = item.getString("quantity");
                                discount = item.getString("discount");
                                discount_type = item.getString("discount_type");
                                // Commas are removed before parsing; the stored discount text is
                                // the comma-free version.
                                discount = discount.replaceAll(",", "");
                                itemDiscount = 0;
                                try {
                                    // An unparsable discount counts as 0 with no log entry.
                                    itemDiscount = Double.parseDouble(discount);
                                } catch (Exception ex) {
                                }
                                unitCost = item.getString("unit_cost");
                                unitCost = unitCost.replaceAll(",", "");
                                intUnitCost = 0;
                                try {
                                    // An unparsable unit cost counts as 0, so the line total
                                    // becomes 0 less any fixed discount.
                                    intUnitCost = Double.parseDouble(unitCost);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Quantity defaults to 1 when it cannot be parsed, so the line
                                // still counts one unit.
                                intqQuantity = 1;
                                try {
                                    intqQuantity = Double.parseDouble(quantity.replaceAll(",", ""));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Percent discounts take that share of cost times quantity; any
                                // other type subtracts the amount. For cost 50, quantity 2: 10
                                // Percent gives 100 - 10 = 90, and a fixed 5 gives 95.
                                if (discount_type.equals("Percent")) {
                                    totalAmount = ((intUnitCost * intqQuantity) -
                                            (((intUnitCost * intqQuantity)
                                                    * itemDiscount) / 100));
                                } else {
                                    totalAmount = (intUnitCost * intqQuantity - itemDiscount);
                                }
                                // The subtotal adds discounted line amounts before any item tax;
                                // taxes are kept per item only.
                                subTotal = subTotal + totalAmount;
                                // Double.toString text, such as "90.0", is what the item row and
                                // adapter receive.
                                amount = Double.toString(totalAmount);
                                // Tax rates start at 0 and stay 0 when the key is missing or
                                // unparsable.
                                float tax2 = 0.0f, tax1 = 0.0f;
                                try {
                                    System.out.println("tax1_percent" + item.getString("tax1_percent")
                                            .replaceAll(",", ""));
                                    // The percent is turned into a fraction, so "10" becomes 0.1.
                                    tax1 = Float.parseFloat(item.getString("tax1_percent").replaceAll(",", ""))
                                            / (float) 100;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    System.out.println("tax2_percent" + item.getString("tax2_percent"));
                                    tax2 = Float.parseFloat(item.getString("tax2_percent").replaceAll(",", ""))
                                            / (float) 100;
                                    System.out.println("tax2" + tax2);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Worked with a 90 line total and 10% first tax: amount_tax1 = 9.
                                float amount_tax1 = (float) (totalAmount * tax1);
                                float amount_tax2 = 0f;
                                // a non-"Normal" second tax is compounded on top of the first one
                                if (item.getString("tax2_type").equalsIgnoreCase("")) {
                                    // An empty second tax type means no second tax, whatever rate
                                    // was sent.
                                    amount_tax2 = 0f;
                                } else if (item.getString("tax2_type").equalsIgnoreCase("Normal")) {

                                    // Normal second tax applies to the line total alone: 5% of 90
                                    // gives 4.5.
                                    amount_tax2 = (float) (totalAmount * tax2);
                                } else {
                                    // Any other type compounds on the first tax: 5% of (90 + 9)
                                    // gives 4.95.
                                    amount_tax2 = (float) ((totalAmount + amount_tax1) * tax2);
                                }

                                // With the numbers above the line comes to 103.5 for Normal or
                                // 103.95 for compound.
                                float amout_after_taxes = (float) (totalAmount + amount_tax1 + amount_tax2);

                                Log.e("amount", "" + amount);
                                totalHeight = totalHeight + totalHeight;
                                invoiceItemEntry = new InvoiceItemEntry();
                                invoiceItemEntry.setItemId(itemId);
                                invoiceItemEntry.setItemName(itemName);
                                invoiceItemEntry.setClientName(clientname);
                                invoiceItemEntry.setDescription(description);
                                invoiceItemEntry.setAmount(amount);
                                invoiceItemEntry.setDiscount(discount);
                                invoiceItemEntry.setDiscountType(discount_type);
                                invoiceItemEntry.setUnitCost(unitCost);
                                invoiceItemEntry.setQuantitiy(quantity);
                                // optString yields empty text instead of throwing, so a missing
                                // tax key does not drop the item.
                                taxOnePercent = item.optString("tax1_percent");
                                taxTwoPercent = item.optString("tax2_percent");
                                taxTwoType = item.optString("tax2_type");
                                invoiceItemEntry.setTaxOnePercent(taxOnePercent);
                                invoiceItemEntry.setTaxTwoPercent(taxTwoPercent);
                                invoiceItemEntry.setTaxTwoType(taxTwoType);
                                // This row is added before the InvoiceItem block, so a failure
                                // below still leaves the row listed.
                                arrayList_invoiceItem.add(invoiceItemEntry);

                                try {


                                    // Each setter sits in its own try, so one bad field is logged
                                    // and the remaining ones are still filled.
                                    InvoiceItem item_invoice = new InvoiceItem();
                                    try {
                                        item_invoice.setProName(itemName);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        item_invoice.setProDescription(description);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        // Quantity is stored as the parsed double text, for
                                        // example "2.0".
                                        item_invoice.setProQuantity("" + intqQuantity);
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
                                        // Stores the taxed line total and the summed item taxes,
                                        // both as float text.
                                        item_invoice.setSubTotal(amout_after_taxes + "");
                                        item_invoice.setTotalTaxValue((amount_tax1 + amount_tax2) + "");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        item_invoice.setProDiscountType(item.getString("discount_type"));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        item_invoice.setProDiscount(item.getString("discount"));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        item_invoice.setProTAX1Type(item.getString("tax1_type"));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        item_invoice.setProTAX2Type(item.getString("tax2_type"));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        item_invoice.setProTAX1Name(item.getString("tax1_name"));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        item_invoice.setProTAX2Name(item.getString("tax2_name"));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        item_invoice.setProTAX1Value(item.getString("tax1_percent"));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        item_invoice.setProTAX2Value(item.getString("tax2_percent"));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        // Server type text is mapped, ignoring case, from
                                        // "products" to "Product" and from "services" to
                                        // "Service"; other values pass through unchanged.
                                        String pro_type_str = item.getString("type");

                                        if (pro_type_str.equalsIgnoreCase("products")) {
                                            pro_type_str = "Product";
                                        } else if (pro_type_str.equalsIgnoreCase("services")) {
                                            pro_type_str = "Service";
                                        }
                                        item_invoice.setProType(pro_type_str);
                                        item_invoice.setProInvoiceType(pro_type_str);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }


                                    invoiceItems.add(item_invoice);

                                    // The same item goes into the shared ConstantList item list as
                                    // well as this instance's list.
                                    ConstantList.newitemlist.add(item_invoice);
                                    Log.e("constant  list size", "" + ConstantList.newitemlist.size());


                                } catch (Exception ex) {
                                    Log.e("invpice preview", ex.getMessage());
                                }
                            }
                            // Subtotal text comes from Double concatenation and is parsed again as
                            // a float in onPostExecute.
                            subTotalAmount = "" + subTotal;
                            Log.d("arrayList_invoiceItem", "" + arrayList_invoiceItem);
                            // Charges and taxes are read only when at least one item exists; with
                            // no items both lists keep whatever they held before.
                            JSONArray jArray_charges = invoice.
                                    getJSONObject(TAG_ADDITIONAL_CHARGES).getJSONArray(TAG_CHARGE);
                            try {
                                arrayList_charge.clear();
                                if (jArray_charges != null
                                        && jArray_charges.length() > 0) {
                                    for (int i = 0; i < jArray_charges.length(); i++) {
                                        JSONObject charge = jArray_charges.getJSONObject(i);
                                        chargeAmount = charge.getString("amount").replaceAll(",", "");
                                        chargeType = charge.getString("type");
                                        chargeName = charge.getString("name");
                                        // A charge amount that will not parse throws to this
                                        // block's catch, which stops adding the remaining charges.
                                        additionalChargPerItem = Double.parseDouble(chargeAmount);
                                        chargeEntry = new ChargeEntry();
                                        chargeEntry.setAmount(chargeAmount);
                                        chargeEntry.setType(chargeType);
                                        chargeEntry.setName(chargeName);
                                        arrayList_charge.add(chargeEntry);
                                    }
                                    Log.d("arrayList_charge", "" + arrayList_charge);
                                }
                            } catch (Exception e) {
                                Log.e("e.getmessage", "" + e.getMessage());
                            }
                            // Taxes on total use the same amount, type and name shape as charges
                            // and go into their own list.
                            JSONArray json_tax = invoice.
                                    getJSONObject("taxes").getJSONArray("tax");
                            try {
                                arrayList_tax.clear();
                                if (json_tax != null
                                        && json_tax.length() > 0) {
                                    for (int i = 0; i < json_tax.length(); i++) {
                                        JSONObject tax = json_tax.getJSONObject(i);
                                        chargeAmount = tax.getString("amount").replaceAll(",", "");
                                        chargeType = tax.getString("type");
                                        chargeName = tax.getString("name");
                                        // As with charges, one unparsable tax amount stops the
                                        // loop and the list keeps the taxes read so far.
                                        additionalChargPerItem = Double.parseDouble(chargeAmount);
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
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("exception", e.getMessage());
                    }
                    // Only the first autobill entry is read; a missing or empty array is logged
                    // and the card fields keep their defaults.
                    try {
                        JSONArray jArray_autobill = invoice.getJSONArray("autobill");
                        JSONObject autobill = jArray_autobill.getJSONObject(0);
                        payment_gateway = autobill.getString("payment_gateway");
                        CreditCardFilledByUser = autobill.getString("CreditCardFilledByUser");
                        selectedButton = autobill.getString("selectedButton");
                        try {
                            JSONObject credit_card = autobill.getJSONObject("credit_card");
                            number = credit_card.getString("number");
                            // The card number arrives Base64-encoded and is decoded as UTF-8 text
                            // before being stored.
                            byte[] data = Base64.decode(number, Base64.DEFAULT);
                            number = new String(data, "UTF-8");
                            name_on_card = credit_card.getString("name_on_card");
                            first_name = credit_card.getString("first_name");
                            last_name = credit_card.getString("last_name");
                            city = credit_card.getString("city");
                            address = credit_card.getString("address");
                            state = credit_card.getString("state");
                            zip = credit_card.getString("zip");
                            country = credit_card.getString("country");
                            type = credit_card.getString("type");
                            cvv = credit_card.getString("cvv");
                            // The CVV is decoded the same way as the number.
                            data = Base64.decode(cvv, Base64.DEFAULT);
                            cvv = new String(data, "UTF-8");


                            try {
                                // Expiry month and year are optional; their absence does not
                                // discard the card fields already read.
                                JSONObject expiry = credit_card.getJSONObject("expiry");
                                month = expiry.getString("month");
                                year = expiry.getString("year");


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                } else {
                    // A non-200 code only empties the item list; the adapter is still built from
                    // it in onPostExecute.
                    arrayList_invoiceItem.clear();
                }
            } catch (Exception e) {
                // Parsing failures show the server's message and send the user back to the list
                // when Ok is pressed.
                try {
                    e.printStackTrace();
                    Log.e("erroe message", e.getMessage());
                    loading.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // Reads message from the response again; if that also fails, the
                                // inner catch only dismisses the spinner and no alert appears.
                                new AlertDialog.Builder(RecurringPreviewActivity.this).setTitle(GlobalVariables.title).setCancelable(false)
                                        .setMessage(jsonreturn.getString("message"))
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent apiIntent = new Intent(RecurringPreviewActivity.this, RecurringListActivity.class);
                                                apiIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                startActivity(apiIntent);
                                            }
                                        }).show();
                            } catch (Exception i) {
                                loading.dismiss();
                            }
                        }
                    });
                } catch (Exception ex) {
                    // The time-out alert is used if preparing the server-message dialog itself
                    // throws.
                    loading.dismiss();
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                message = GlobalVariables.request_time_out;
                                title = GlobalVariables.title;
                                alertDialog();
                            } catch (Exception i) {
                                loading.dismiss();
                            }
                        }
                    });
                }
            }
            return message;
        }

        /**
         * Runs on the main thread after every load, including failed ones, and fills the views
         * from whatever the fields hold at that point.
         */
        @Override
        protected void onPostExecute(String result) {
            loading.dismiss();
            // Clearing the flag stops the next onResume from reloading until some action sets it
            // again.
            check_activity_refresh = false;

            if (!invoicetitle.contains("{}")) {
                if (!invoicetitle.equalsIgnoreCase("")) {
                }
            }
            // A "{}" placeholder becomes "N/A"; empty text stays empty because replace finds
            // nothing to change.
            if (!clientname.contains("{}")) {
                if (!clientname.equalsIgnoreCase("")) {
                    company_name.setText(clientname.toUpperCase());
                } else {
                    company_name.setText(clientname.replace("{}", "N/A").toUpperCase());
                }
            } else {
                company_name.setText(clientname.replace("{}", "N/A").toUpperCase());
            }
            // The address is written into the view named invoice_number, with the same "{}"
            // handling as the name.
            if (!clientAddress.contains("{}")) {
                if (!clientAddress.equalsIgnoreCase("")) {
                    invoice_number.setText(clientAddress);
                } else {
                    invoice_number.setText(clientAddress.replace("{}", "N/A"));
                }
            } else {
                invoice_number.setText(clientAddress.replace("{}", "N/A"));
            }

            try {
            if (!invoice_no.contains("{}")) {
                if (!invoice_no.equalsIgnoreCase("")) {
                    // All three branches do the same thing: parse the formatted date with the Date
                    // string constructor and show it as "dd MMM yyyy" next to the auto-billed
                    // flag.
                    Date dueDate = new Date(date);

                    SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yyyy");
                    String DateToStr_dueDate = format2.format(dueDate);
                    tvInvDate.setText(" " + DateToStr_dueDate);
                    tvAutoBilled.setText(" " + IsAutoBilled);
                } else {
                    Date curDate = new Date(date);
                    SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
                    String DateToStr = format.format(curDate);
                    tvInvDate.setText(" " + DateToStr);
                    tvAutoBilled.setText(" " + IsAutoBilled);
                }
            } else {
                Date curDate = new Date(date);
                SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
                String DateToStr = format.format(curDate);
                tvInvDate.setText(" " + DateToStr);
                tvAutoBilled.setText(" " + IsAutoBilled);
            }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // Currency symbol prefix used in every amount string built below.
            curr = currency_symbol;
            String str = subTotalAmount;
            // The formatted text is split into whole part and the last three characters as
            // decimals: "1234.50" gives "1234" and ".50"; text without a dot gets ".00".
            str = Utils.FloatToStringLimits(str);
            if (!str.contains(".")) {

                decimal = ".00";
            } else {

                decimal = str.substring(str.length() - 3, str.length());
                str = str.substring(0, str.length() - 3);
            }
            String amountShow = curr + " " + str + decimal;
            // The span marks the currency symbol smaller and lighter and bolds the whole text.
            SpannableString spannableSubTotal = new SpannableString(amountShow);
            spannableSubTotal.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableSubTotal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorLightWhite)), 0,
                    curr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableSubTotal.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, amountShow.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The view receives the plain formatted number, not the span string built above.
            sub_total_amount.setText(Utils.FloatToStringLimits(subTotalAmount));
            // The item tax row is hidden when the total tax is "0.00" or empty.
            if (total_tax.equalsIgnoreCase("0.00") || total_tax.equalsIgnoreCase("")) {
                total_tax_rel.setVisibility(View.GONE);
            }
            String taxTotal = total_tax;
            taxTotal = Utils.FloatToStringLimits(taxTotal);
            if (!taxTotal.contains(".")) {

                decimal = ".00";
            } else {

                decimal = taxTotal.substring(taxTotal.length() - 3, taxTotal.length());
                taxTotal = taxTotal.substring(0, taxTotal.length() - 3);
            }
            String totalTaxAmount = curr + " " + taxTotal + decimal;
            SpannableString spannabletotalTax = new SpannableString(totalTaxAmount);
            spannabletotalTax.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannabletotalTax.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorLightWhite)), 0,
                    curr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannabletotalTax.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, totalTaxAmount.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            total_tax_amount.setText(Utils.FloatToStringLimits(total_tax));

            String netbalAmount = netBalence;
            netbalAmount = Utils.FloatToStringLimits(netbalAmount);
            if (!netbalAmount.contains(".")) {

                decimal = ".00";
            } else {

                decimal = netbalAmount.substring(netbalAmount.length() - 3, netbalAmount.length());
                netbalAmount = netbalAmount.substring(0, netbalAmount.length() - 3);
            }
            String netbalAmountString = curr + " " + netbalAmount + decimal;
            SpannableString spannablenetbalAmount = new SpannableString(netbalAmountString);
            spannablenetbalAmount.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablenetbalAmount.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorLightWhite)), 0,
                    curr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannablenetbalAmount.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, netbalAmountString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Net balance view shows the comma-stripped server value formatted by
            // FloatToStringLimits.
            netbalance_amount.setText(Utils.FloatToStringLimits(netBalence));

            // Paid amount is the fixed "0" from the load, formatted the same way.
            String paid_amountString = Utils.FloatToStringLimits(totalPaidAmount.replaceAll(",", ""));
            if (!paid_amountString.contains(".")) {

                decimal = ".00";
            } else {

                decimal = paid_amountString.substring(paid_amountString.length() - 3, paid_amountString.length());
                paid_amountString = paid_amountString.substring(0, paid_amountString.length() - 3);
            }
            String paidAmount = curr + " " + paid_amountString + decimal;
            SpannableString spannablepaid_amount = new SpannableString(paidAmount);
            spannablepaid_amount.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablepaid_amount.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorLightWhite)), 0,
                    curr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannablepaid_amount.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, paidAmount.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            paid_amount.setText(Utils.FloatToStringLimits(totalPaidAmount.replaceAll(",", "")));

            // Currency label for the large total, with its own size and color spans.
            SpannableString spannableDec = new SpannableString(currency_symbol);
            spannableDec.setSpan(new RelativeSizeSpan(0.6f), 0, currency_symbol.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableDec.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.indicater_invoicelist_back)), 0,
                    currency_symbol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableDec.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, currency_symbol.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            project_total_amount_currency.setText(spannableDec);

            // The large total shows the net balance from the server, not a value computed here.
            project_total_amount.setText(Utils.FloatToStringLimits(netBalence));

            if (Utils.FloatToStringLimits(total_discount).equalsIgnoreCase("0.00")) {

            }
            // Repeats the zero-tax check and rewrites the same value as above.
            if (total_tax.equalsIgnoreCase("0.00")) {
                total_tax_rel.setVisibility(View.GONE);
            }
            total_tax_amount.setText(Utils.FloatToStringLimits(total_tax));
            // A known status colors the badge, green for ACTIVE and red for Stop; any other value
            // keeps the previous background but still shows its text in capitals.
            if (!(invoice_status == null)) {
                preview_statusbgc.setVisibility(View.VISIBLE);
                if (invoice_status.equalsIgnoreCase("ACTIVE")) {

                    preview_statusbgc.setBackgroundColor(Color.parseColor("#57AE2A"));

                } else if (invoice_status.equalsIgnoreCase("Stop")) {

                    preview_statusbgc.setBackgroundColor(Color.parseColor("#FF0000"));

                }
                preview_status.setText(invoice_status.toUpperCase());
            }
            // A new adapter is built on every load over the static item list.
            adapter = new InvoiceItemAdapter(arrayList_invoiceItem, context, currency_symbol);
            listview_invoiceitem.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Called after the adapter is set, so the helper works on the filled list.
            HelperDashScreen3.getListViewSize(listview_invoiceitem);
            try {
                // An empty discount value hides both discount rows; otherwise the discount and the
                // balance after it are computed and shown.
                if (!InvoiceWiseDiscountValue.equalsIgnoreCase("")) {
                    amount_disc_lay.setVisibility(View.VISIBLE);
                    balance_amount_after_disc_lay.setVisibility(View.VISIBLE);
                    Float amount_dis = 0f;
                    try {
                        // An unparsable value leaves the discount at 0.
                        amount_dis = Float.parseFloat(InvoiceWiseDiscountValue);
                    } catch (Exception e) {
                    }
                    // Fixed discounts are used as is; any other type is a percent, shown in the
                    // label with a "%" sign.
                    if (InvoiceWiseDiscountType.equalsIgnoreCase("Fixed")) {
                        amount_disc_txt.setText("Discount" + " (" + currency_symbol + " " + Utils.FloatToStringLimits
                                (InvoiceWiseDiscountValue) + ")");
                    } else {
                        amount_disc_txt.setText("Discount" + " (" + Utils.FloatToStringLimits(InvoiceWiseDiscountValue) + "%" + ")");

                        try {
                            // Percent applies to subtotal plus tax: 10% on 200 + 20 gives 22. If
                            // the tax does not parse, the subtotal alone is used, giving 20.
                            amount_dis = (Float.parseFloat(subTotalAmount)+Float.parseFloat(total_tax)) * amount_dis / 100;
                        }catch (Exception e){
                            amount_dis = Float.parseFloat(subTotalAmount) * amount_dis / 100;
                        }
                    }
                    // The same three-character decimal split as above is applied to the discount
                    // text.
                    String amountDiscValue = Utils.FloatToStringLimits(amount_dis.floatValue());
                    if (!amountDiscValue.contains(".")) {

                        decimal = ".00";
                    } else {

                        decimal = amountDiscValue.substring(amountDiscValue.length() - 3, amountDiscValue.length());
                        amountDiscValue = amountDiscValue.substring(0, amountDiscValue.length() - 3);
                    }
                    String amountDisc = curr + " " + amountDiscValue + decimal;
                    SpannableString spannableAmountDisc = new SpannableString(amountDisc);
                    spannableAmountDisc.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableAmountDisc.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorLightWhite)), 0,
                            curr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableAmountDisc.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, amountDisc.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    amount_disc.setText(Utils.FloatToStringLimits(amount_dis.floatValue()));

                    // Balance after discount is subtotal plus tax minus discount: 200 + 20 - 22 =
                    // 198, or the subtotal alone minus the discount when the tax does not parse.
                    balance_amount_after_dis = 0f;
                    try {
                        balance_amount_after_dis = (Float.parseFloat(subTotalAmount) + Float.parseFloat(total_tax)) - amount_dis;
                    }catch (Exception e){
                        balance_amount_after_dis = (Float.parseFloat(subTotalAmount)) - amount_dis;
                    }
                    String discount = Utils.FloatToStringLimits(balance_amount_after_dis.floatValue());
                    if (!discount.contains(".")) {

                        decimal = ".00";
                    } else {

                        decimal = discount.substring(discount.length() - 3, discount.length());
                        discount = discount.substring(0, discount.length() - 3);
                    }
                    String discountAmount = curr + " " + discount + decimal;
                    SpannableString spannableDiscount = new SpannableString(discountAmount);
                    spannableDiscount.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableDiscount.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorLightWhite)), 0,
                            curr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableDiscount.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, discountAmount.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    balance_amount_after_disc.setText(Utils.FloatToStringLimits(balance_amount_after_dis.floatValue()));
                } else {
                    // Without a discount the base is still computed as subtotal plus tax, because
                    // the tax-on-total step below uses it.
                    amount_disc_lay.setVisibility(View.GONE);
                    balance_amount_after_disc_lay.setVisibility(View.GONE);
                    try {
                        balance_amount_after_dis = Float.parseFloat(subTotalAmount) + Float.parseFloat(total_tax);
                    }catch (Exception e) {
                        balance_amount_after_dis = Float.parseFloat(subTotalAmount);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // ---------For Additional Charges-------------------
            try {
                // Reset before summing so reloads do not add to the previous total.
                totalAdditionalCharge = 0f;
                if (arrayList_charge.size() > 0) {
                    for (int i = 0; i < arrayList_charge.size(); i++) {
                        Float charge_amount = 0f;
                        try {
                            // An unparsable amount counts as 0.
                            charge_amount = Float.parseFloat(arrayList_charge.get(i).getAmount());

                        } catch (Exception e) {

                        }
                        // Any type other than "Fixed", ignoring case, is a percent of subtotal
                        // plus tax: 5% of 200 + 20 gives 11.
                        if (!arrayList_charge.get(i).getType().equalsIgnoreCase("Fixed")) {
                            try {
                                charge_amount = (Float.parseFloat(subTotalAmount) + Float.parseFloat(total_tax)) * charge_amount / 100;
                            }catch (Exception e){
                                charge_amount = Float.parseFloat(subTotalAmount) * charge_amount / 100;
                            }

                        }
                        // Fixed and percent charges add into one total.
                        totalAdditionalCharge = totalAdditionalCharge + charge_amount;
                    }
                    String additionalCharges = Utils.FloatToStringLimits(totalAdditionalCharge.floatValue());
                    if (!additionalCharges.contains(".")) {

                        decimal = ".00";
                    } else {

                        decimal = additionalCharges.substring(additionalCharges.length() - 3,
                                additionalCharges.length());
                        additionalCharges = additionalCharges.substring(0, additionalCharges.length() - 3);
                    }
                    String additionalchargeAmount = curr + " " + additionalCharges + decimal;
                    SpannableString spannableAdditionalCharge = new SpannableString(additionalchargeAmount);
                    spannableAdditionalCharge.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableAdditionalCharge.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                            R.color.colorLightWhite)), 0,
                            curr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableAdditionalCharge.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
                            additionalchargeAmount.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    additional_charges_amount.setText(Utils.FloatToStringLimits(totalAdditionalCharge.floatValue()));
                } else {
                    // The charges row is hidden when there are no charges.
                    addition_charges_rel.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // ---------For Taxes On Total-------------------
            try {
                System.out.println("arrayList_tax.size()" + arrayList_tax.size());
                // Tax on total starts from zero on each render.
                totalAddTax = 0f;
                if (arrayList_tax.size() > 0) {
                    taxontotal_rel.setVisibility(View.VISIBLE);
                    for (int i = 0; i < arrayList_tax.size(); i++) {
                        Float tax_amount = 0f;

                        try {
                            tax_amount = Float.parseFloat(arrayList_tax.get(i).getAmount());

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        try {
                            // Each tax is a percent of balance after discount plus charges: 10% of
                            // (198 + 11) gives 20.9.
                            tax_amount = (balance_amount_after_dis + totalAdditionalCharge) * tax_amount / 100;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            tax_amount = balance_amount_after_dis * tax_amount / 100;
                        }
                        // Taxes are added together; none of them is compounded on another.
                        totalAddTax = totalAddTax + tax_amount;
                    }

                    String taxontotalAmount = Utils.FloatToStringLimits(totalAddTax.floatValue());
                    if (!taxontotalAmount.contains(".")) {

                        decimal = ".00";
                    } else {

                        decimal = taxontotalAmount.substring(taxontotalAmount.length() - 3,
                                taxontotalAmount.length());
                        taxontotalAmount = taxontotalAmount.substring(0, taxontotalAmount.length() - 3);
                    }
                    String taxOntotal = curr + " " + taxontotalAmount + decimal;
                    SpannableString spannabletaxOntotal = new SpannableString(taxOntotal);
                    spannabletaxOntotal.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannabletaxOntotal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorLightWhite)), 0,
                            curr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannabletaxOntotal.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, taxOntotal.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    taxontotal_amount.setText(Utils.FloatToStringLimits(totalAddTax.floatValue()));
                } else {
                    taxontotal_rel.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure here returns at once, which skips the balance step below.
                return;
            }

            try {
                // Paid and net amounts fall back to 0 when they do not parse.
                Float paid_amount = 0f;

                try {
                    paid_amount = Float.parseFloat(totalPaidAmount);
                } catch (Exception e) {
                }
                Float netBalence_amount = 0f;
                try {
                    netBalence_amount = Float.parseFloat(netBalence);
                } catch (Exception e) {
                    netBalence_amount = 0f;
                }
                // Outstanding balance is net balance minus paid; with paid fixed at 0 it equals
                // the net balance.
                Float outstanding_amount = netBalence_amount - paid_amount;
                String balAmount = Utils.FloatToStringLimits(outstanding_amount.floatValue());
                if (!balAmount.contains(".")) {

                    decimal = ".00";
                } else {

                    decimal = balAmount.substring(balAmount.length() - 3, balAmount.length());
                    balAmount = balAmount.substring(0, balAmount.length() - 3);
                }
                String balAmountString = curr + " " + balAmount + decimal;
                SpannableString spannablebalAmount = new SpannableString(balAmountString);
                spannablebalAmount.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannablebalAmount.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.indicater_invoicelist_back)), 0,
                        curr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannablebalAmount.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, balAmountString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The balance view gets the symbol and formatted number as plain text.
                balance_amount.setText(currency_symbol + " " + Utils.FloatToStringLimits(outstanding_amount.floatValue()));

            } catch (Exception e) {
                // On any failure the balance shows zero with the currency symbol.
                String catchbalAmount = "0.00";
                catchbalAmount = Utils.FloatToStringLimits(catchbalAmount);
                if (!catchbalAmount.contains(".")) {

                    decimal = ".00";
                } else {

                    decimal = catchbalAmount.substring(catchbalAmount.length() - 3, catchbalAmount.length());
                    catchbalAmount = catchbalAmount.substring(0, catchbalAmount.length() - 3);
                }
                String catchbalAmountString = curr + " " + catchbalAmount + decimal;
                SpannableString spannablebalcatchAmount = new SpannableString(catchbalAmountString);
                spannablebalcatchAmount.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannablebalcatchAmount.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.indicater_invoicelist_back)), 0,
                        curr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannablebalcatchAmount.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, catchbalAmountString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                balance_amount.setText(currency_symbol + " " + Utils.FloatToStringLimits("0.00"));
                e.printStackTrace();
            }
        }
    }

    /**
     * Back does not return to the previous screen; Utils.ExitDialog is called with SplashActivity
     * as its target.
     */
    @Override
    public void onBackPressed() {
        Utils.ExitDialog(this, SplashActivity.class);
    }
    /**
     * Turns date text that starts "YYYY-MM-DD" into "Mon DD, YYYY", returning empty text when the
     * month is "00" or parsing fails.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatDate(String preview_date) {

        String date = "";
        String month;
        String monthname;
        String monthbefor;
        String monthafter;
        String monthFormate;
        final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        // Characters 5 and 6 are the month; text shorter than 7 characters throws, which the
        // caller's catch absorbs.
        month = preview_date.substring(5, 7);
        Log.e("month", month);
        monthbefor = preview_date.substring(0, 5);
        monthafter = preview_date.substring(7);
        // Month "03" picks MONTHS[2], "Mar", and the text becomes "YYYY-Mar-DD"; a month above 12
        // throws an index error that only the caller catches.
        if (Integer.parseInt(month) != 0) {
            monthname = MONTHS[Integer.parseInt(month) - 1];
            monthFormate = monthbefor + monthname +
                    monthafter;
            // English locale so the month abbreviations match the array whatever the device
            // language.
            SimpleDateFormat schcurFormater = new SimpleDateFormat("yyyy-MMM-dd", Locale.ENGLISH);
            try {
                String userDateFormate = "MMM-dd-yyy"; // User date formate
                Date dateObj = schcurFormater.parse(monthFormate);
                SimpleDateFormat schpostFormater = new SimpleDateFormat(userDateFormate, Locale.ENGLISH);
                // Formatted as "Mar-DD-YYYY", then every hyphen becomes ", " and the first ", "
                // becomes a space, giving "Mar DD, YYYY".
                date = schpostFormater.format(dateObj).replaceAll("-", ", ").replaceFirst(", ", " ");
                Log.e("date", date);
            } catch (ParseException e) {
                Log.e("error", e.getMessage());
            }
        }
        // Empty text means the month was zero or the parse failed; the caller stores it either
        // way.
        return date;

    }
}
