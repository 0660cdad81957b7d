/*
 * Shows one invoice fetched from the server and lets the user act on it. Each onResume posts a
 * short-delayed check that starts parseInvoicePreviewData. Its doInBackground parses the response
 * into fields, static shared lists and per-item totals, and its onPostExecute fills the views,
 * computing the discount, percentage-charge and tax-on-total rows from those fields. The action
 * sheet reuses the same fields to open payment screens, request a PDF that a worker thread
 * downloads and opens, send the invoice by mail, or confirm a cancel request, with replies
 * arriving through JSONListener fields. Alerts read the shared message and title fields, so
 * callers set those first.
 */
package com.evronia.invoice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.client.activity.ClientListActivity;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.OfflinePayment;
import com.evronia.common.activity.PaymentHistory;
import com.evronia.entry.ChargeEntry;
import com.evronia.entry.CheckItem;
import com.evronia.entry.InvoiceItem;
import com.evronia.entry.InvoiceItemEntry;
import com.evronia.estimate.activity.EstimateListActivity;
import com.evronia.invoice.adepter.InvoiceItemAdapter;
import com.evronia.login.activity.SplashActivity;
import com.evronia.recurring.activity.RecurringInvoiceHistory;
import com.evronia.time.activity.TimeSheetListActivity;
import com.evronia.utility.HelperDashScreen3;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;
import com.webservice.parser.JSONParserPreviewInvoice;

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

public class InvoicePreviewActivity extends Activity implements OnClickListener {
    /**
     * Key names used by the invoice-preview response. TAG_CODE and the private TAG_VALIDCODE name
     * the same key, code.
     */
    public static final String TAG_ADDITIONAL_CHARGES = "additional_charges";
    private static final String TAG_ATTRIBUTE = "@attributes";
    public static final String TAG_CHARGE = "charge";
    public static final String TAG_CLIENT = "client";
    public static final String TAG_CLIENT_NAME = "client_name";
    public static final String TAG_CODE = "code";
    public static final String TAG_CURRENCY_SYMBOL = "currency";
    public static final String TAG_DATE = "date";
    public static final String TAG_DUE_DATE = "invoice_due_date";
    public static final String TAG_INVOICE = "invoice";
    public static final String TAG_INVOICE_NOTIFICATION = "invoice_notification";
    public static final String TAG_INVOICE_PO_NO = "po_number";
    public static final String TAG_INVOICE_TITLE = "invoice_title";
    public static final String TAG_INV_NO = "number";
    public static final String TAG_ITEM = "item";
    public static final String TAG_ITEMS = "items";
    public static final String TAG_LATE_FEE_ID = "late_fee_id";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_NET_BALENCE = "net_balance";
    public static final String TAG_NOTES = "notes";
    public static final String TAG_NOTIFICATION_CONTENT = "content";
    public static final String TAG_NOTIFICATION_MAIL_TO = "mail_to";
    public static final String TAG_NOTIFICATION_SUBJECT = "subject";
    public static final String TAG_OUTSTANDINF_AMOUNT = "outstanding";
    public static final String TAG_PAYMENT_METHOD = "payment_method";
    public static final String TAG_PREVIEW_STATUS = "invoice_status";
    public static final String TAG_SCH_DATE = "invoice_schedule_date";
    public static final String TAG_TERMS = "terms";
    public static final String TAG_TOTAL_DISCOUNT = "total_discount";
    public static final String TAG_TOTAL_PAID_AMOUNT = "total_paid";
    public static final String TAG_TOTAL_TAX = "total_tax";
    private static final String TAG_VALIDCODE = "code";
    /**
     * This list is static and shared. onCreate replaces it with a new list, and each load fills
     * a fresh list in its place.
     */
    public static ArrayList<InvoiceItemEntry> arrayList_invoiceItem;
    /**
     * Holds the formatted invoice date from formatDate, in the form Mar DD, YYYY. Being static, it
     * keeps the last loaded invoice's date across instances, and the edit action passes it on as
     * inv_date.
     */
    public static String date = "";
    /**
     * Currency symbol of the last loaded invoice, taken as sent by the server. It prefixes every
     * amount, and is passed to the adapter, the offline payment screen and the edit screen.
     */
    public static String currency_symbol = "";
    /**
     * Total paid, parsed with Float.parseFloat after commas are removed, so 1,250.00 becomes
     * 1250.0. A value that does not parse throws inside the load, and the rest of the parsing for
     * that load is skipped.
     */
    public static Float doublePaidAmount = 0.00f;
    /**
     * Set to false when a load finishes, and back to true just before opening payment history or
     * offline payment, or restarting after a mail was sent. It is static, so any class can read
     * it.
     */
    public static Boolean check_activity_refresh = true;
    /**
     * Doubled once per parsed item, so 100 becomes 200 and then 400. It starts at 100 for each new
     * instance and is not reset between loads.
     */
    int totalHeight = 100;
    InvoiceItemAdapter adapter;
    /**
     * Additional charges of the last load, in server order. The list is cleared before each parse.
     * Their amounts are summed in onPostExecute, and the edit action forwards only the first two
     * entries.
     */
    ArrayList<ChargeEntry> arrayList_charge;
    /**
     * Taxes on the whole invoice from the last load. onPostExecute reads each entry's amount as a
     * percentage whatever its type, and the edit action forwards at most two entries.
     */
    ArrayList<ChargeEntry> arrayList_tax;
    ChargeEntry chargeEntry;
    InvoiceItemEntry invoiceItemEntry;
    /**
     * Raw date string from the response, kept unformatted for the offline payment screen. The
     * field date holds the formatDate output instead.
     */
    String invDate;
    /**
     * Working values reused on each pass of the item loop. Unit cost, quantity and discount are
     * parsed from comma-free strings, and totalAmount holds the discounted line amount of the item
     * being parsed at the moment.
     */
    double intUnitCost;
    double intqQuantity;
    double itemDiscount;
    double totalAmount;
    /**
     * InvoiceItem copies of the items, cleared at the start of each item parse. The same objects
     * are also added to the shared ConstantList.newitemlist.
     */
    ArrayList<InvoiceItem> invoiceItems;
    /**
     * Last preview response, stored by doInBackground. The error path later reads its message key
     * from the UI thread to build the failure dialog.
     */
    JSONObject jsonreturn;
    String clientid;
    String invoiceid;
    String invoiceNo;
    String invoice_notes;
    String invoice_terms;
    String code;
    private TextView invoice_title, company_name, sub_total_amount,
            project_total_amount_currency, project_total_amount,
            total_tax_amount, netbalance_amount,
            paid_amount, balance_amount, invoice_number, tvInvoiceDate,
            tvDueDate, taxontotal_amount, latefees, preview_status,
            preview_dates;
    private ProgressDialog loading;
    private String message = "", title = "";
    private Dialog dialog;
    private Context context;
    private Button choose_action, view_pdf;
    private RelativeLayout delete_rel, header;
    RelativeLayout taxontotal_rel, latefee_rel;
    /**
     * Created together with the activity on the main thread, so runnables posted to it run there.
     * invoicePreviewApi relies on this to start the AsyncTask from the UI thread.
     */
    private Handler hand = new Handler();
    private ImageView cancel;
    ImageView edit_button;
    private ConnectionDetector cd;
    JSONObject attributes = null;
    private TextView additional_charges_amount;
    /**
     * Values parsed from the response, all starting empty. Item, charge and tax loops overwrite
     * several of them on every pass, so after a load those hold the last element's values. The
     * invoice-level ones drive onPostExecute and the action sheet's extras.
     */
    private String invoicetitle = "", clientname = "", clientId = "",
            clientAddress = "", invoice_no = "", invoice_po_no = "",
            due_date = "", totalPaidAmount = "",
            sch_date = "", InvoiceWiseDiscountValue = "",
            InvoiceWiseDiscountType = "", latefeesString = "", itemId = "",
            itemName = "", quantity = "", unitCost = "", taxOneType = "",
            taxOneName = "", taxOnePercent = "", amount = "",
            subTotalAmount = "", taxTwoType = "", taxTwoName = "",
            taxTwoPercent = "", type = "", discount = "", discountType = "",
            description = "", additionalCharge = "", IsPartialPayment = "",
            chargeAmount = "", chargeType = "", chargeName = "", netBalence = "",
            balence = "", outstanding_amount = "", discount_type = "",
            total_discount = "", total_tax = "", invoice_status = "",
            late_fee_id = "";
    /**
     * Sum of the discounted item amounts before item taxes. It is reset to 0 before each item loop
     * so that reloads do not add up, and it is copied into subTotalAmount as text after the loop.
     */
    double subTotal = 0;
    /**
     * Sums built in onPostExecute. totalAdditionalCharge is reset to 0 at the start of the charges
     * block on every load, and totalAddTax is reset only when there is at least one tax.
     */
    Float totalAdditionalCharge = (float) 0, totalAddTax = (float) 0;
    double additionalChargPerItem;
    double doubleNetBalence = 0, doubleBalence = 0;
    RelativeLayout total_tax_rel, amount_disc_lay,
            balance_amount_after_disc_lay;
    ListView listview_invoiceitem;
    TextView amount_disc, amount_disc_txt, balance_amount_after_disc;
    ImageView back_button;
    RelativeLayout addition_charges_rel, preview_statusbgc;
    /**
     * Flags chosen in the action sheet and read by the YES handler of the confirmation dialog. The
     * delete entry sets delete_invoice and clears the other three before showing the confirmation.
     */
    private Boolean delete_invoice = false, send_mail_invoice = false,
            clone_invoice_flag = false, notify_invoice = false,
            doubleBackToExitPressedOnce = false;
    String action_message;
    Boolean paymentHistoryFlag = true;
    /**
     * Subtotal plus the server's total tax, minus the invoice-wide discount, computed in
     * onPostExecute. Together with the additional charges it is the base for the tax-on-total
     * rows.
     */
    Float balance_amount_after_dis = (float) 0;
    /**
     * Text for validationByToastMessage, assigned just before each call.
     */
    private String validation_message;
    /**
     * Every amount block in onPostExecute rewrites decimal, so it only holds the fractional part
     * of the amount formatted last. comeFrom stays "" unless a come_from extra is present.
     */
    String curr = "", decimal = "", comeFrom = "";

    /**
     * Builds the screen once: it tints the status bar, inflates the layout, creates fresh lists,
     * binds views and reads which invoice to show from the intent. Loading is left to onResume, so
     * the header text set at the end is the only content shown before the first load finishes.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // API 23 and later get the status_header_color tint, and API 21 and 22 get
            // statusColor. Older versions keep the theme's bar. The window must draw system bar
            // backgrounds for setStatusBarColor to take effect, hence the flag first. The try
            // keeps any failure here from stopping onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setContentView(R.layout.activity_invoice_preview_new);
        // Kept for dialogs, colours, the adapter and downloadFile. downloadFile also reads it from
        // the PDF worker thread.
        this.context = this;

        // Checked before the preview load and before every network action in the action sheet and
        // the confirmation dialog.
        cd = new ConnectionDetector(getApplicationContext());

        // The static item list is replaced here. The instance lists start empty and are cleared or
        // refilled by each load.
        arrayList_invoiceItem = new ArrayList<>();
        arrayList_charge = new ArrayList<>();
        arrayList_tax = new ArrayList<>();
        invoiceItems = new ArrayList<>();

        preview_statusbgc = (RelativeLayout) findViewById(R.id.preview_statusbgc);
        preview_dates = (TextView) findViewById(R.id.preview_dates);
        tvInvoiceDate = (TextView) findViewById(R.id.tvInvoiceDate);
        tvDueDate = (TextView) findViewById(R.id.tvDueDate);
        total_tax_rel = (RelativeLayout) findViewById(R.id.total_tax_rel);
        addition_charges_rel = (RelativeLayout) findViewById(R.id.additional_charges_rel);
        taxontotal_rel = (RelativeLayout) findViewById(R.id.taxontotal_rel);
        latefee_rel = (RelativeLayout) findViewById(R.id.latefees_rel);

        listview_invoiceitem = (ListView) findViewById(R.id.listview_invoiceitem);

        back_button = (ImageView) findViewById(R.id.back_button);
        amount_disc_lay = (RelativeLayout) findViewById(R.id.amount_disc_lay);
        balance_amount_after_disc_lay = (RelativeLayout) findViewById(R.id.balance_amount_after_disc_lay);
        amount_disc = (TextView) findViewById(R.id.amount_disc);
        amount_disc_txt = (TextView) findViewById(R.id.amount_disc_txt);
        balance_amount_after_disc = (TextView) findViewById(R.id.balance_amount_after_disc);

        header = (RelativeLayout) findViewById(R.id.header);
        // get intent

        invoiceid = getIntent().getStringExtra("myinvoiceid");
        // These extras may be missing, which leaves the fields null. invoiceid is sent with the
        // preview request and with every action, and clientid is not read again in this class.
        clientid = getIntent().getStringExtra("myclientid");
        invoiceNo = getIntent().getStringExtra("myInvNo");

        if (getIntent().hasExtra("come_from")) {
            comeFrom = getIntent().getStringExtra("come_from");
        }

        // For the three listed callers, the number shown comes from the invoice_number extra
        // instead of myInvNo. The comparison ignores case, and any other come_from value keeps
        // myInvNo.
        if (comeFrom != null && !comeFrom.equalsIgnoreCase("")) {
            if (comeFrom.equalsIgnoreCase("CreateInvoiceActivity")) {
                invoiceNo = getIntent().getStringExtra("invoice_number");
            } else if (comeFrom.equalsIgnoreCase("OfflinePayment")) {
                invoiceNo = getIntent().getStringExtra("invoice_number");
            } else if (comeFrom.equalsIgnoreCase("RecurringInvoiceHistory")) {
                invoiceNo = getIntent().getStringExtra("invoice_number");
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
        latefees = (TextView) findViewById(R.id.latefees);
        balance_amount = (TextView) findViewById(R.id.balance_amount);
        total_tax_amount = (TextView) findViewById(R.id.total_tax_amount);
        preview_status = (TextView) findViewById(R.id.preview_status);
        view_pdf = (Button) findViewById(R.id.view_pdf);

        // Only these three views use this activity as their click listener, and onClick dispatches
        // on the view id.
        back_button.setOnClickListener(this);
        choose_action.setOnClickListener(this);
        edit_button.setOnClickListener(this);
        // Shown at once as the header text. It can be null if neither extra was supplied, and a
        // load does not change it.
        invoice_title.setText(invoiceNo);

    }

    /**
     * Reloads on every resume. That includes the first resume after onCreate and each return from
     * the payment, edit or PDF screens, so the figures shown come from the server's latest reply.
     */
    @Override
    protected void onResume() {
        super.onResume();

        invoicePreviewApi();


    }

    /**
     * Posts the connectivity check 20 ms later on the main-thread handler, so the AsyncTask is
     * executed from the UI thread, as AsyncTask requires. With no connection, the network-error
     * alert appears and no load starts.
     */
    private void invoicePreviewApi() {
        Runnable r = new Runnable() {
            public void run() {
                // Do web service call and set the UI here
                if (cd.isConnectingToInternet()) {
                    // A new task instance is created on each call, because an AsyncTask instance
                    // can be executed only once.
                    new parseInvoicePreviewData().execute();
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
     * Overridden with an empty body, so focus changes start nothing on this screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Back picks its destination from the activity extra. estimate_preview, client,
            // generate_invoice and recurring_invoice each map to their own screen, and anything
            // else, including a missing extra, goes to InvoiceListActivity. Only the recurring
            // case adds FLAG_ACTIVITY_REORDER_TO_FRONT, and no branch finishes this activity.
            case R.id.back_button:
                String activity_nameS = getIntent().getStringExtra("activity");

                if (activity_nameS == null)
                    activity_nameS = "";
                if (activity_nameS.equals("estimate_preview")) {
                    Intent intentback = new Intent(InvoicePreviewActivity.this,
                            EstimateListActivity.class);
                    intentback.putExtra("activity", "invoice_preview");
                    startActivity(intentback);
                    overridePendingTransition(0, R.anim.exit_slide_left);

                } else if (activity_nameS.equals("client")) {
                    Intent intentback = new Intent(InvoicePreviewActivity.this,
                            ClientListActivity.class);
                    intentback.putExtra("activity", "invoice_preview");
                    startActivity(intentback);
                    overridePendingTransition(0, R.anim.exit_slide_left);

                } else if (activity_nameS.equals("generate_invoice")) {
                    Intent intentback = new Intent(InvoicePreviewActivity.this,
                            TimeSheetListActivity.class);
                    intentback.putExtra("activity", "invoice_preview");
                    startActivity(intentback);
                    overridePendingTransition(0, R.anim.exit_slide_left);

                } else if (activity_nameS.equals("recurring_invoice")) {
                    Intent intentback = new Intent(InvoicePreviewActivity.this,
                            RecurringInvoiceHistory.class);
                    intentback.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intentback.putExtra("activity", "invoice_preview");
                    startActivity(intentback);
                    overridePendingTransition(0, R.anim.exit_slide_left);
                } else {
                    Intent intentback = new Intent(InvoicePreviewActivity.this,
                            InvoiceListActivity.class);
                    intentback.putExtra("activity", "invoice_preview");
                    startActivity(intentback);
                    overridePendingTransition(0, R.anim.exit_slide_left);
                }
                break;

            // The action button and the edit icon behave the same. Each builds a fresh Dialog and
            // stores it in the field before chooseActionAlertDialog, which configures and shows
            // whatever dialog holds.
            case R.id.choose_action:
                dialog = new Dialog(context);
                chooseActionAlertDialog();
                break;


            case R.id.edit_button:
                dialog = new Dialog(context);
                chooseActionAlertDialog();

                break;
        }
    }

    /**
     * Posts two form fields, token and json_data, where json_data is the JSON text with
     * invoice_id, method viewInvoicePDF and client_id. The reply goes to lviewInvoicePDF. A
     * failure while building the request is only printed, so the user sees nothing in that case.
     */
    private void parseInvoiceListpdf(String url, String token, String invoice_id, String client_id) {
        try {
            JSONObject invoicDelete = new JSONObject();
            invoicDelete.put("invoice_id", invoice_id);
            invoicDelete.put("method", "viewInvoicePDF");
            invoicDelete.put("client_id", client_id);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    2);
            nameValuePairs.add(new BasicNameValuePair("token", token));
            nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete.toString()));
            JSONClient client = new JSONClient(InvoicePreviewActivity.this,
                    nameValuePairs, "post", lviewInvoicePDF);
            System.out.println(invoicDelete.toString());
            client.execute(url);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the PDF request's reply. On code 200 it reads pdfUrl, removes every backslash so
     * that escaped slashes written as \/ become plain /, and hands the URL to downloadAndOpenPDF.
     * Any other code shows the server's message in the shared alert.
     */
    JSONListener lviewInvoicePDF = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {
                    // code is compared as text. A numeric 200 also matches, because org.json's
                    // getString returns the text form of a number.
                    if (jsonreturn.getString("code").equals("200")) {
                        try {
                            String pdf_url = jsonreturn.getString("pdfUrl");
                            pdf_url = pdf_url.replace("\\", "");


                            // this is to downloadpdf and open that

                            downloadAndOpenPDF(pdf_url);

                        } catch (JSONException e) {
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
                } catch (final Exception ex) {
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
                // A null reply means the call failed. Only message is assigned here, so the dialog
                // shows whatever title the previous alert set.
                message = GlobalVariables.request_time_out;
                alertDialog();
            }
        }
    };

    /**
     * Runs the download on a new thread because downloadFile does blocking network and file I/O. A
     * returned file is shared through FileProvider with the authority given below, which must
     * match a provider declared for the app and cover the external Downloads files directory, or
     * getUriForFile throws. The read grant lets the viewer app open the content URI. When the
     * download fails and returns null, nothing is shown.
     */
    void downloadAndOpenPDF(final String pdf_url) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //Get path for the file on external storage.  If external
                //storage is not currently mounted this will fail.
                File file = downloadFile(pdf_url);


                if (file != null) {
                    Uri path = FileProvider.getUriForFile(InvoicePreviewActivity.this, "com.evronia.androidapp.provider", file);
                    try {
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setDataAndType(path, "application/pdf");
                        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        (InvoicePreviewActivity.this).startActivity(pdfIntent);
                    } catch (ActivityNotFoundException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                validation_message = GlobalVariables.no_pdf_viewer;
                                validationByToastMessage();
                            }
                        });
                    }
                }
            }
        });
        thread.start();
    }


    /**
     * Streams the URL into a new, uniquely named temp .pdf file in the app's external Downloads
     * directory. Each view therefore adds another file. The result is null if anything fails,
     * and a partly written file is deleted.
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
            // A plain GET with no request body. connect() runs before the temp file is created, so
            // a failed connection leaves no file behind.
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            // connect
            urlConnection.connect();

            // App-specific external Downloads directory, which needs no storage permission on API
            // 19 and later. createTempFile puts a random part between the fixed prefix and the
            // .pdf suffix.
            File SDCardRoot =  context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

            file = File.createTempFile("Evronia", ".pdf", SDCardRoot);
            fileOutput = new FileOutputStream(file);
            inputStream = urlConnection.getInputStream();

            // Copies in 1 MB chunks. read returns -1 at end of stream, which ends the loop, and
            // only the bytes actually read are written.
            byte[] buffer = new byte[1024 * 1024];
            int bufferLength = 0;

            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }

            // Closing inside the try lets an IOException from close reach the catch, which deletes
            // the file. The finally still closes both streams through Utils.closeQuietly and
            // disconnects whenever a connection was opened.
            fileOutput.close();
        } catch (final Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            Utils.closeQuietly(inputStream);
            Utils.closeQuietly(fileOutput);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return file;
    }

    /**
     * Shows the current title and message fields in a dialog that cannot be cancelled, so callers
     * must assign both first. The OK button's empty listener still closes it, because AlertDialog
     * buttons dismiss on click. It has to run on the UI thread, which is why the background paths
     * wrap it in runOnUiThread.
     */
    private void alertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }

    /**
     * Loads and parses the invoice preview. doInBackground only fills fields and lists, and
     * onPostExecute renders them on the UI thread. doInBackground catches every exception and
     * returns normally, so onPostExecute runs after failed loads as well and renders whatever the
     * fields still hold from before.
     */
    private class parseInvoicePreviewData extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {

            // Stored in the field so that both error paths in doInBackground and onPostExecute can
            // dismiss it.
            loading = ProgressDialog.show(InvoicePreviewActivity.this, "",
                    "Please Wait...");
            loading.setIndeterminate(false);
            loading.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Blocking request for this invoice, made with the session token. A null reply
                // makes the toString below throw, and the outer catch reports that as a request
                // time-out.
                JSONParserPreviewInvoice jParser = new JSONParserPreviewInvoice(
                        context);
                jsonreturn = jParser
                        .getJSONFromUrl(
                                "https://www.evronia.com/app/api/json/2.4/index.php?",
                                GlobalVariables.getToken(),
                                invoiceid);

                Log.e("invoice preview", jsonreturn.toString());

                try {
                    String status = jsonreturn.getString("code");
                    // Only code 200 is parsed. Any other code empties the static item list and
                    // leaves every other field as the previous load set it.
                    if (status.equalsIgnoreCase("200")) {

                        Log.e("test", "test preview");
                        // invoice must be an object. If that key is missing, this throws before
                        // any field of this load is updated.
                        JSONObject invoice = jsonreturn.getJSONObject("invoice");
                        invoicetitle = invoice.getString("invoice_title");
                        invoice_no = invoice.getString("number");
                        invoice_po_no = invoice.getString("po_number");
                        // The three dates go through formatDate, so YYYY-03-DD turns into Mar DD,
                        // YYYY. formatDate throws on a string shorter than seven characters or on
                        // a non-numeric month, and that aborts the parsing here.
                        date = formatDate(invoice.getString("date"));
                        invDate = invoice.getString("date");
                        due_date = formatDate(invoice.getString("invoice_due_date"));
                        sch_date = formatDate(invoice.getString("invoice_schedule_date"));
                        InvoiceWiseDiscountType = invoice.getString("InvoiceWiseDiscountType");
                        InvoiceWiseDiscountValue = invoice.getString("InvoiceWiseDiscountValue");
                        invoice_notes = invoice.getString("notes");
                        invoice_terms = invoice.getString("terms");
                        // Money strings lose their thousands commas so that later Float parsing
                        // works, so 1,250.00 becomes 1250.00. The currency symbol is kept exactly
                        // as sent.
                        netBalence = invoice.getString("net_balance").replaceAll(",", "");
                        outstanding_amount = invoice.getString("outstanding").replaceAll(",", "");
                        currency_symbol = invoice.getString("currency");
                        total_discount = invoice.getString("total_discount").replaceAll(",", "");
                        total_tax = invoice.getString("total_tax").replaceAll(",", "");
                        late_fee_id = invoice.getString("late_fee_id");

                        // IsPartialPayment is optional. If the key is missing, the field keeps its
                        // previous value, which starts empty.
                        try {
                            IsPartialPayment = invoice.getString("IsPartialPayment");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        invoice_status = invoice.getString("invoice_status");

                        netBalence = netBalence.replaceAll(",", "");
                        totalPaidAmount = invoice.getString("total_paid");

                        String netPaid = totalPaidAmount.replaceAll(",", "");

                        // late_fee keeps its original form apart from commas. onPostExecute hides
                        // the late fee row only when this text equals exactly 0.00.
                        latefeesString = invoice.getString("late_fee");
                        latefeesString = latefeesString.replaceAll(",", "");

                        // The shared gateway list is cleared first, then refilled with one
                        // CheckItem per payment_method entry, each id set to the entry's text. A
                        // missing or non-array key leaves the list empty without stopping the
                        // load.
                        try {
                            ConstantList.newpaymentgatewaylist.clear();
                            JSONArray paymethodArray = invoice
                                    .getJSONArray("payment_method");

                            for (int j = 0; j < paymethodArray.length(); j++) {
                                CheckItem ci = new CheckItem();
                                ci.setId(paymethodArray.get(j).toString());
                                ConstantList.newpaymentgatewaylist.add(ci);
                                System.out.println("add value" + paymethodArray.get(j).toString());
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Parsed after commas are removed. An empty or non-numeric total_paid
                        // throws NumberFormatException here, which skips the client, items,
                        // charges and taxes for this load.
                        doublePaidAmount = Float.parseFloat(netPaid);


                        // get client object
                        JSONObject client = invoice.getJSONObject("client");
                        // client is a required object. Its address is later shown in the view
                        // bound to the invoice_number id.
                        clientId = client.getString("client_id");
                        clientname = client.getString("client_name");
                        clientAddress = client.getString("address");


                        Log.e("client name", clientname);


                        // items.item must be an array. A single object or a missing key there
                        // throws, and the load stops before the item loop.
                        JSONArray jArray_items = invoice.getJSONObject("items")
                                .getJSONArray("item");


                        try {

                            // onResume reloads every time. All lists and the running subtotal are
                            // cleared or replaced first, so items are not duplicated. ConstantList.newitemlist
                            // is a shared static list that ends up holding only this invoice's
                            // items.
                            ConstantList.newitemlist.clear();
                            invoiceItems.clear();
                            arrayList_invoiceItem = new ArrayList<>();
                            subTotal = 0;
                            if (jArray_items != null) {
                                if (jArray_items.length() > 0) {
                                    for (int i1 = 0; i1 < jArray_items.length(); i1++) {

                                        JSONObject item = jArray_items
                                                .getJSONObject(i1);
                                        // The keys item_id, name, description, quantity, discount,
                                        // discount_type and unit_cost are required. A missing one
                                        // throws to the item block's catch, which stops the loop
                                        // at that item.
                                        itemId = item.getString("item_id");
                                        itemName = item.getString("name");
                                        description = item.getString("description");

                                        quantity = item.getString("quantity");
                                        discount = item.getString("discount");
                                        discount_type = item.getString("discount_type");
                                        discount = discount.replaceAll(",", "");

                                        // Each parse below falls back to a neutral default when
                                        // the text is not numeric: discount 0, unit cost 0,
                                        // quantity 1.
                                        itemDiscount = 0.0;

                                        try {
                                            itemDiscount = Double.parseDouble(discount);
                                        } catch (Exception ex) {
                                        }

                                        unitCost = item.getString("unit_cost");
                                        unitCost = unitCost.replaceAll(",", "");

                                        intUnitCost = 0.0;
                                        try {
                                            intUnitCost = Double.parseDouble(unitCost);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        intqQuantity = 1.0;
                                        try {
                                            String quant = quantity.replaceAll(",", "");
                                            intqQuantity = Double.parseDouble(quant);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        // Percent discounts scale the line amount, and anything
                                        // else is subtracted as a fixed amount. Unit cost 25 and
                                        // quantity 4 give 100. A Percent discount of 10 leaves 90,
                                        // and a fixed discount of 5 leaves 95. The match is
                                        // case-sensitive, so percent in lower case counts as
                                        // fixed.
                                        if (discount_type.equals("Percent")) {
                                            totalAmount = (intUnitCost * intqQuantity)
                                                    - ((intUnitCost * intqQuantity) * itemDiscount / 100);
                                        } else {
                                            totalAmount = (intUnitCost * intqQuantity)
                                                    - itemDiscount;
                                        }

                                        // The subtotal adds line amounts after discount but before
                                        // item taxes. amount keeps the Double.toString form, such
                                        // as 90.0, for the adapter and the InvoiceItem copy.
                                        subTotal = subTotal + totalAmount;
                                        amount = Double.toString(totalAmount);

                                        // calculate tax on item

                                        float tax1 = 0;
                                        float tax2 = 0;


                                        // Tax percents become fractions, so 10 becomes 0.1. An
                                        // absent or non-numeric percent leaves that rate at 0.
                                        try {
                                            System.out.println("tax1_percent" + item.getString("tax1_percent").replaceAll(",", ""));
                                            tax1 = Float.parseFloat(item.getString("tax1_percent").replaceAll(",", ""));
                                            tax1 = tax1 / 100;
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        try {
                                            System.out.println("tax2_percent" + item.getString("tax2_percent"));
                                            tax2 = Float.parseFloat(item.getString("tax2_percent").replaceAll(",", ""));
                                            tax2 = tax2 / 100;
                                            System.out.println("tax2" + tax2);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        // Tax 1 always applies to the discounted line amount. Tax
                                        // 2 applies only when tax2_type is not empty: Normal uses
                                        // the same base, and any other type compounds on the
                                        // amount plus tax 1. With 90, 10% and 5%, Normal gives 9 +
                                        // 4.5 and compound gives 9 + 4.95.
                                        float amount_tax1 = ((float) (totalAmount * tax1));
                                        float amount_tax2 = 0;

                                        // tax2_type is read with getString, so a missing key
                                        // throws here. The item loop then stops, the remaining
                                        // items are not parsed, and subTotalAmount is not updated.
                                        if (!item.getString("tax2_type")
                                                .equalsIgnoreCase("")) {
                                            if (item.getString("tax2_type")
                                                    .equalsIgnoreCase("Normal")) {
                                                amount_tax2 = ((float) (totalAmount * tax2));

                                            } else {
                                                // compound tax: applied on the amount including the first tax
                                                amount_tax2 = ((float) ((totalAmount + amount_tax1) * tax2));

                                            }
                                        }
                                        // Line total including both taxes, which is 103.5 or
                                        // 103.95 in the example above. It is stored only on the
                                        // InvoiceItem copy and is not added to subTotal.
                                        float amout_after_taxes = ((float) (totalAmount + amount_tax1 + amount_tax2));

                                        Log.e("amount", amount + "");
                                        totalHeight += totalHeight;

                                        // The entry for the on-screen list carries the raw
                                        // strings. Its tax fields use optString, so missing tax
                                        // keys become empty strings instead of throwing.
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
                                        taxOnePercent = item.optString("tax1_percent");
                                        taxTwoPercent = item.optString("tax2_percent");
                                        taxTwoType = item.optString("tax2_type");
                                        invoiceItemEntry.setTaxOnePercent(taxOnePercent);
                                        invoiceItemEntry.setTaxTwoPercent(taxTwoPercent);
                                        invoiceItemEntry.setTaxTwoType(taxTwoType);

                                        arrayList_invoiceItem.add(invoiceItemEntry);

                                        // The InvoiceItem copy wraps each setter in its own try,
                                        // so a missing key only leaves that property unset.
                                        // Failures are logged and the item is still added to both
                                        // lists.
                                        try {
                                            InvoiceItem inv_item = new InvoiceItem();
                                            try {
                                                inv_item.setProName(itemName);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                inv_item.setProDescription(description);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            try {
                                                // Quantity is stored from the parsed double, so 4
                                                // becomes 4.0. Unit cost keeps the comma-free text.
                                                inv_item.setProQuantity(intqQuantity + "");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            try {
                                                inv_item.setProMultiSum(amount + "");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            try {
                                                inv_item.setProUnitCost(unitCost);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                inv_item.setSubTotal(amout_after_taxes + "");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                inv_item.setProDiscountType(item.getString("discount_type"));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            try {
                                                inv_item.setProDiscount(item.getString("discount"));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                inv_item.setProTAX1Type(item.getString("tax1_type"));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            try {
                                                inv_item.setProTAX2Type(item.getString("tax2_type"));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            try {
                                                inv_item.setProTAX1Name(item.getString("tax1_name"));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            try {
                                                inv_item.setProTAX2Name(item.getString("tax2_name"));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            try {
                                                inv_item.setProTAX1Value(item.getString("tax1_percent"));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            try {
                                                inv_item.setProTAX2Value(item.getString("tax2_percent"));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            try {
                                                // The server types products and services become
                                                // Product and Service, matched without regard to
                                                // case. Any other value is stored unchanged in both
                                                // type properties.
                                                String item_type = item.getString("type");
                                                if (item_type.equalsIgnoreCase("products")) {
                                                    item_type = "Product";
                                                } else if (item_type.equalsIgnoreCase("services")) {
                                                    item_type = "Service";
                                                }
                                                inv_item.setProType(item_type);
                                                inv_item.setProInvoiceType(item_type);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            invoiceItems.add(inv_item);
                                            // The same object goes into both lists, so a change
                                            // made through one list is seen through the other.
                                            ConstantList.newitemlist.add(inv_item);
                                            Log.e("constant  list size", "" + ConstantList.newitemlist.size());
                                        } catch (Exception ex) {
                                            Log.e("invpice preview", ex.getMessage());
                                        }

                                    }

                                    // Written only when at least one item exists. An empty item
                                    // array leaves subTotalAmount as the previous load set it.
                                    subTotalAmount = subTotal + "";
                                    Log.d("arrayList_invoiceItem", ""
                                            + arrayList_invoiceItem);
                                }

                            }
                        } catch (Exception e) {
                            // Any exception inside the item block lands here. Items parsed before
                            // it stay in all three lists.
                            Log.d("exception", e.getMessage());
                        }


                        // additional charges

                        JSONObject additional_charges = invoice
                                .getJSONObject("additional_charges");
                        JSONArray jArray_charges = additional_charges
                                .getJSONArray("charge");

                        try {
                            arrayList_charge.clear();
                            if (jArray_charges != null) {
                                if (jArray_charges.length() > 0) {
                                    for (int i = 0; i < jArray_charges.length(); i++) {
                                        JSONObject charge = jArray_charges
                                                .getJSONObject(i);
                                        chargeAmount = charge.getString("amount");
                                        chargeType = charge.getString("type");
                                        chargeName = charge.getString("name");

                                        additionalChargPerItem = Double
                                                .parseDouble(chargeAmount);

                                        chargeEntry = new ChargeEntry();
                                        chargeEntry.setAmount(chargeAmount);
                                        chargeEntry.setType(chargeType);
                                        chargeEntry.setName(chargeName);

                                        arrayList_charge.add(chargeEntry);

                                    }
                                    Log.d("arrayList_charge", ""
                                            + arrayList_charge);
                                }

                            }
                        } catch (Exception e) {
                            Log.e("e.getmessage", "" + e.getMessage());
                        }


                        //  tax treatment start
                        JSONObject taxes = invoice.getJSONObject("taxes");
                        // Taxes use the same shape as charges and follow the same failure rule.
                        // The type is stored, but onPostExecute treats every amount as a
                        // percentage.
                        JSONArray json_tax = taxes.getJSONArray("tax");

                        try {
                            arrayList_tax.clear();
                            if (json_tax != null) {
                                if (json_tax.length() > 0) {
                                    for (int i = 0; i < json_tax.length(); i++) {
                                        JSONObject tax = json_tax
                                                .getJSONObject(i);
                                        chargeAmount = tax.getString("amount");
                                        chargeType = tax.getString("type");
                                        chargeName = tax.getString("name");

                                        additionalChargPerItem = Double
                                                .parseDouble(chargeAmount);

                                        chargeEntry = new ChargeEntry();
                                        chargeEntry.setAmount(chargeAmount);
                                        chargeEntry.setType(chargeType);
                                        chargeEntry.setName(chargeName);

                                        arrayList_tax.add(chargeEntry);

                                    }
                                    Log.d("arrayList_tax", ""
                                            + arrayList_tax);
                                }

                            }
                        } catch (Exception e) {
                            Log.e("e.getmessage", "" + e.getMessage());
                        }


                    } else {
                        arrayList_invoiceItem = new ArrayList<>();
                    }
                } catch (Exception e1) {
                    // Parsing failures end up here. A dialog with the server's message is posted
                    // to the UI thread, and its Ok button reorders the invoice list to the front.
                    // If the reply has no message, getString throws and the dialog is not shown.
                    Log.e("erroe message", e1.getMessage());
                    loading.dismiss();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                new AlertDialog.Builder(InvoicePreviewActivity.this)
                                        .setTitle(GlobalVariables.title)
                                        .setCancelable(false)
                                        .setMessage(
                                                jsonreturn.getString("message"))
                                        .setPositiveButton(
                                                "Ok",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                        Intent apiIntent = new Intent(
                                                                InvoicePreviewActivity.this,
                                                                InvoiceListActivity.class);
                                                        apiIntent
                                                                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        startActivity(apiIntent);
                                                    }
                                                }).show();
                            } catch (Exception e) {
                                loading.dismiss();
                            }
                        }
                    });

                }
            } catch (Exception e) {
                // Failures outside the code check, such as a null reply, are reported as a request
                // time-out.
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
            return message;
        }

        /**
         * Renders the parsed fields. The subtotal, server total tax, net balance, paid amount,
         * late fee and outstanding balance are shown from the response strings. The discount,
         * additional-charge and tax-on-total rows are computed here from those strings and the two
         * charge lists.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String message) {

            loading.dismiss();
            // Cleared after every load. The payment and mail actions set it back to true before
            // leaving this screen.
            check_activity_refresh = false;

            if (!invoicetitle.contains("{}")
                    && invoicetitle.equalsIgnoreCase("")) {

            }

            // org.json's getString returns the text form of a non-string value, so an empty JSON
            // object reads as {}. Both {} and an empty name fall to the else branch: there {}
            // becomes N/A, while an empty name stays empty.
            if (!clientname.contains("{}")
                    && !clientname.equalsIgnoreCase("")) {

                company_name.setText((clientname.toUpperCase()));
            } else {
                company_name.setText(clientname.replace("{}", "N/A").toUpperCase());
            }

            if (!clientAddress.contains("{}")
                    && !clientAddress.equalsIgnoreCase("")) {

                // The client address is shown in the view bound to R.id.invoice_number, with the
                // same {} to N/A replacement.
                invoice_number.setText((clientAddress));
            } else {
                invoice_number.setText(clientAddress.replace("{}", "N/A"));
            }

            // An empty due date, which formatDate also returns for month 00, is shown as None. The
            // edit action turns it back into an empty string before passing it on.
            if (due_date.trim().equals("")) {
                due_date = "None";

            }

            // Both branches fill the dates the same way. Each formatted date, such as Mar DD,
            // YYYY, is parsed by the deprecated Date(String) constructor and printed as dd MMM
            // yyyy in the device locale. An empty invoice date leaves that view unchanged.
            if (!invoice_no.contains("{}")
                    && !invoice_no.equalsIgnoreCase("")) {

                if (!date.equals("")) {
                    Date curDate = new Date(date);
                    SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
                    String DateToStr = format.format(curDate);
                    tvInvoiceDate.setText(" " + DateToStr);
                }

                if (due_date.equalsIgnoreCase("None")) {
                    tvDueDate.setText(" " + due_date);
                } else {

                    Date dueDate = new Date(due_date);

                    SimpleDateFormat format2 = new SimpleDateFormat(
                            "dd MMM yyyy");
                    String DateToStr_dueDate = format2.format(dueDate);
                    tvDueDate.setText(" " + DateToStr_dueDate);
                }
            } else {

                if (!date.equals("")) {
                    Date curDate = new Date(date);
                    SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
                    String DateToStr = format.format(curDate);
                    tvInvoiceDate.setText(" " + DateToStr);
                }

                if (due_date.equalsIgnoreCase("None")) {
                    tvDueDate.setText(" " + due_date);
                } else {

                    Date dueDate = new Date(due_date);

                    SimpleDateFormat format2 = new SimpleDateFormat(
                            "dd MMM yyyy");
                    String DateToStr_dueDate = format2.format(dueDate);
                    tvDueDate.setText(" " + DateToStr_dueDate);
                }
            }

            curr = currency_symbol;

            // The amount is split at its last three characters when the text holds a dot, which
            // assumes two decimals: 1234.50 gives 1234 and .50, and text without a dot gets .00.
            // The spannable sets the currency symbol at 70% size in semi_black_dark and the whole
            // string in bold, while the sub-total view gets the plain FloatToStringLimits text.
            String str = Utils.FloatToStringLimits(subTotalAmount);
            if (!str.contains(".")) {
                decimal = ".00";
            } else {
                decimal = str.substring(str.length() - 3, str.length());
                str = str.substring(0, str.length() - 3);
            }

            String amount = curr + " " + str + decimal;

            SpannableString spannablesub_total = new SpannableString(amount);
            spannablesub_total.setSpan(new RelativeSizeSpan(0.7f), 0,
                    curr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablesub_total.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.semi_black_dark)), 0, curr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannablesub_total.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sub_total_amount.setText(Utils.FloatToStringLimits(subTotalAmount));

            // The total tax row is hidden for 0.00 or an empty string. This block only hides the
            // row and never sets it visible.
            if (total_tax.equalsIgnoreCase("0.00")
                    || total_tax.equalsIgnoreCase("")) {
                total_tax_rel.setVisibility(View.GONE);
            }

            // The same split-and-span pattern repeats for each amount below, with only the base
            // string changing.
            String taxTotal = Utils.FloatToStringLimits(total_tax);
            if (!taxTotal.contains(".")) {
                decimal = ".00";
            } else {
                decimal = taxTotal.substring(taxTotal.length() - 3, taxTotal.length());
                taxTotal = taxTotal.substring(0, taxTotal.length() - 3);
            }

            String amountTotal = curr + " " + taxTotal + decimal;

            SpannableString spannabletotalTax = new SpannableString(amountTotal);
            spannabletotalTax.setSpan(new RelativeSizeSpan(0.7f), 0,
                    curr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannabletotalTax.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.semi_black_dark)), 0, curr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannabletotalTax.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    amountTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            total_tax_amount.setText(Utils.FloatToStringLimits(total_tax));

            // amount discount

            try {

                // A non-empty invoice-wide discount value shows both discount rows. A value that
                // does not parse counts as 0.
                if (!InvoiceWiseDiscountValue.equalsIgnoreCase("")) {
                    amount_disc_lay.setVisibility(View.VISIBLE);
                    balance_amount_after_disc_lay.setVisibility(View.VISIBLE);
                    Float amount_dis = 0.00f;
                    try {
                        amount_dis = Float.parseFloat(InvoiceWiseDiscountValue);
                    } catch (Exception ex) {
                    }
                    // Fixed discounts use the value itself. Any other type is a percentage of the
                    // subtotal plus the server's total tax, falling back to the subtotal alone
                    // when total tax does not parse. Subtotal 90, tax 9 and 10% give 9.9.
                    if (InvoiceWiseDiscountType.equalsIgnoreCase("Fixed")) {
                        amount_disc_txt.setText("Discount (" + currency_symbol + " " + Utils.FloatToStringLimits(InvoiceWiseDiscountValue) + ")");

                    } else {
                        amount_disc_txt.setText("Discount ("
                                + Utils.FloatToStringLimits(InvoiceWiseDiscountValue) + "%)");
                        try {
                            amount_dis = (Float.parseFloat(subTotalAmount) + Float.parseFloat(total_tax)) * amount_dis / 100;
                        } catch (Exception ex) {
                            amount_dis = Float.parseFloat(subTotalAmount) * amount_dis / 100;
                        }
                    }

                    String amountDiscValue = Utils.FloatToStringLimits(amount_dis);
                    if (!amountDiscValue.contains(".")) {
                        decimal = ".00";
                    } else {
                        decimal = amountDiscValue.substring(amountDiscValue.length() - 3,
                                amountDiscValue.length());
                        amountDiscValue = amountDiscValue.substring(0, amountDiscValue.length() - 3);

                    }

                    String amountDisc = curr + " " + amountDiscValue + decimal;

                    SpannableString spannableAmountDisc = new SpannableString(
                            amountDisc);
                    spannableAmountDisc.setSpan(new RelativeSizeSpan(0.7f), 0,
                            curr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableAmountDisc
                            .setSpan(
                                    new ForegroundColorSpan(ContextCompat.getColor(context,
                                            R.color.semi_black_dark)),
                                    0,
                                    curr.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableAmountDisc.setSpan(new StyleSpan(Typeface.BOLD), 0,
                            amountDisc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The discount view shows the computed amount through FloatToStringLimits,
                    // such as 9.9 in the example.
                    amount_disc.setText(Utils.FloatToStringLimits(amount_dis));

                    // baceffect of discount
                    balance_amount_after_dis = (float) 0;

                    // Balance after discount for the example is 90 + 9 - 9.9 = 89.1. Without a
                    // discount, the else branch uses subtotal plus tax, which is 99. Either value
                    // feeds the tax-on-total calculation below.
                    try {
                        balance_amount_after_dis = Float
                                .parseFloat(subTotalAmount)
                                + Float.parseFloat(total_tax)
                                - amount_dis;
                    } catch (Exception e) {
                        balance_amount_after_dis = Float
                                .parseFloat(subTotalAmount) - amount_dis;
                    }

                    String discount = Utils.FloatToStringLimits(balance_amount_after_dis);
                    if (!discount.contains(".")) {
                        decimal = ".00";
                    } else {
                        decimal = discount.substring(discount.length() - 3,
                                discount.length());
                        discount = discount.substring(0, discount.length() - 3);
                    }

                    String discamount = curr + " " + discount + decimal;

                    SpannableString spannableDiscount = new SpannableString(
                            discamount);
                    spannableDiscount.setSpan(new RelativeSizeSpan(0.7f), 0,
                            curr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableDiscount
                            .setSpan(
                                    new ForegroundColorSpan(ContextCompat.getColor(context,
                                            R.color.semi_black_dark)),
                                    0,
                                    curr.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableDiscount.setSpan(new StyleSpan(Typeface.BOLD), 0,
                            discamount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    balance_amount_after_disc.setText(Utils.FloatToStringLimits(balance_amount_after_dis));

                } else {
                    amount_disc_lay.setVisibility(View.GONE);
                    balance_amount_after_disc_lay.setVisibility(View.GONE);

                    try {
                        balance_amount_after_dis = Float
                                .parseFloat(subTotalAmount)
                                + Float.parseFloat(total_tax);
                    } catch (Exception e) {
                        balance_amount_after_dis = Float
                                .parseFloat(subTotalAmount);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // additional charges

            try {

                totalAdditionalCharge = (float) 0;
                if (arrayList_charge.size() > 0) {
                    addition_charges_rel.setVisibility(View.VISIBLE);
                    // The total restarts at 0 on every load. With an empty list,
                    // totalAdditionalCharge stays 0, and the tax-on-total below still adds it.
                    totalAdditionalCharge = (float) 0;
                    for (int a = 0; a < arrayList_charge.size(); a++) {
                        Float charge_amount = 0.00f;
                        try {
                            charge_amount = Float
                                    .parseFloat(arrayList_charge.get(a)
                                            .getAmount());
                        } catch (Exception ex) {
                        }
                        // Fixed charges add their amount. Any other type is a percentage of the
                        // subtotal plus the server's total tax, taken before the invoice discount,
                        // so a 5% charge on 90 + 9 adds 4.95. An amount that does not parse adds
                        // 0.
                        if (!arrayList_charge.get(a).getType()
                                .equalsIgnoreCase("Fixed")) {
                            try {
                                charge_amount = (Float.parseFloat(subTotalAmount) + Float
                                        .parseFloat(total_tax))
                                        * charge_amount / 100;
                            } catch (Exception ex) {
                                charge_amount = Float.parseFloat(subTotalAmount)
                                        * charge_amount / 100;
                            }
                        }

                        totalAdditionalCharge = totalAdditionalCharge
                                + charge_amount;
                    }

                    String additionalCharges = Utils.FloatToStringLimits(totalAdditionalCharge);
                    if (!additionalCharges.contains(".")) {
                        decimal = ".00";
                    } else {
                        decimal = additionalCharges.substring(additionalCharges.length()
                                - 3, additionalCharges.length());
                        additionalCharges = additionalCharges.substring(0,
                                additionalCharges.length() - 3);
                    }

                    String additionalchargeAmount = curr + " "
                            + additionalCharges + decimal;

                    SpannableString spannableAdditionalCharge = new SpannableString(
                            additionalchargeAmount);
                    spannableAdditionalCharge.setSpan(new RelativeSizeSpan(0.7f),
                            0, curr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableAdditionalCharge
                            .setSpan(
                                    new ForegroundColorSpan(ContextCompat.getColor(context,
                                            R.color.semi_black_dark)),
                                    0,
                                    curr.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableAdditionalCharge.setSpan(new StyleSpan(
                            Typeface.BOLD), 0, additionalchargeAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    additional_charges_amount.setText(Utils.FloatToStringLimits(totalAdditionalCharge));
                } else {
                    addition_charges_rel.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // tax treatment
            try {
                // Each tax on the whole invoice is taken as a percentage of the discounted balance
                // plus the additional charges, whatever its type. 8% of 89.1 + 4.95 gives 7.524.
                // With no taxes, the row is hidden.
                if (arrayList_tax.size() > 0) {
                    taxontotal_rel.setVisibility(View.VISIBLE);

                    totalAddTax = (float) 0;

                    for (int a = 0; a < arrayList_tax.size(); a++) {
                        Float tax_amount = 0.00f;
                        try {
                            tax_amount = Float.parseFloat(arrayList_tax.get(a).getAmount());
                        } catch (Exception ex) {
                        }
                        try {
                            tax_amount = (balance_amount_after_dis + totalAdditionalCharge) * tax_amount / 100;
                        } catch (Exception ex) {
                            tax_amount = balance_amount_after_dis * tax_amount / 100;
                        }

                        totalAddTax = totalAddTax + tax_amount;
                    }

                    String taxontotal = Utils.FloatToStringLimits(totalAddTax);
                    if (!taxontotal.contains(".")) {
                        decimal = ".00";
                    } else {
                        decimal = taxontotal.substring(taxontotal.length() - 3,
                                taxontotal.length());
                        taxontotal = taxontotal.substring(0, taxontotal.length() - 3);
                    }

                    String taxontotal_amnt = curr + " " + taxontotal
                            + decimal;

                    SpannableString spannabletaxOntotal = new SpannableString(
                            taxontotal_amnt);
                    spannabletaxOntotal.setSpan(new RelativeSizeSpan(0.7f), 0,
                            curr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannabletaxOntotal
                            .setSpan(
                                    new ForegroundColorSpan(ContextCompat.getColor(context,
                                            R.color.semi_black_dark)),
                                    0,
                                    curr.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannabletaxOntotal.setSpan(new StyleSpan(Typeface.BOLD), 0,
                            taxontotal_amnt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    taxontotal_amount.setText(Utils.FloatToStringLimits(totalAddTax));
                } else {
                    taxontotal_rel.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // net balance

            String netbalAmount = Utils.FloatToStringLimits(netBalence);
            if (!netbalAmount.contains(".")) {
                decimal = ".00";
            } else {
                decimal = netbalAmount.substring(netbalAmount.length() - 3,
                        netbalAmount.length());
                netbalAmount = netbalAmount.substring(0, netbalAmount.length() - 3);
            }

            String netbalAmount_amnt = curr + " " + netbalAmount
                    + decimal;

            SpannableString spannablenetbalAmount = new SpannableString(
                    netbalAmount_amnt);
            spannablenetbalAmount.setSpan(new RelativeSizeSpan(0.7f), 0,
                    curr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablenetbalAmount
                    .setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context,
                                    R.color.semi_black_dark)),
                            0,
                            curr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannablenetbalAmount.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    netbalAmount_amnt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            netbalance_amount.setText(Utils.FloatToStringLimits(netBalence));


            // paid amount

            String paid_amountString = Utils.FloatToStringLimits(totalPaidAmount.replaceAll(",", ""));
            if (!paid_amountString.contains(".")) {
                decimal = ".00";
            } else {
                decimal = paid_amountString.substring(paid_amountString.length() - 3,
                        paid_amountString.length());
                paid_amountString = paid_amountString.substring(0, paid_amountString.length() - 3);
            }

            String paid_amount_amnt = curr + " " + paid_amountString
                    + decimal;

            SpannableString spannablepaid_amount = new SpannableString(
                    paid_amount_amnt);
            spannablepaid_amount.setSpan(new RelativeSizeSpan(0.7f), 0,
                    curr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablepaid_amount
                    .setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context,
                                    R.color.semi_black_dark)),
                            0,
                            curr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannablepaid_amount.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    paid_amount_amnt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            paid_amount.setText(Utils.FloatToStringLimits(totalPaidAmount.replaceAll(",", "")));

            // latefees
            System.out.println(latefeesString + "latefee1111");
            // Only the exact text 0.00 hides the late fee row, so 0 or an empty string still shows
            // it.
            if (latefeesString.equalsIgnoreCase("0.00")) {
                latefee_rel.setVisibility(View.GONE);
            } else {
                latefee_rel.setVisibility(View.VISIBLE);

                String lateFees = Utils.FloatToStringLimits(latefeesString);
                if (!lateFees.contains(".")) {
                    decimal = ".00";
                } else {
                    decimal = lateFees.substring(lateFees.length() - 3,
                            lateFees.length());
                    lateFees = lateFees.substring(0, lateFees.length() - 3);
                }

                String latefeesStr = curr + " " + lateFees
                        + decimal;
                SpannableString spannablelateFees = new SpannableString(
                        latefeesStr);
                spannablelateFees.setSpan(new RelativeSizeSpan(0.7f), 0,
                        curr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannablelateFees
                        .setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context,
                                        R.color.semi_black_dark)),
                                0,
                                curr.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannablelateFees.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        latefeesStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                latefees.setText(Utils.FloatToStringLimits(latefeesString));
            }


            // balance amount

            String balAmount = Utils.FloatToStringLimits(outstanding_amount);
            if (!balAmount.contains(".")) {
                decimal = ".00";
            } else {
                decimal = balAmount.substring(balAmount.length() - 3,
                        balAmount.length());
                balAmount = balAmount.substring(0, balAmount.length() - 3);
            }

            String balAmount_amnt = curr + " " + balAmount
                    + decimal;

            SpannableString spannablebalAmount = new SpannableString(
                    balAmount_amnt);
            spannablebalAmount.setSpan(new RelativeSizeSpan(0.7f), 0,
                    curr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablebalAmount
                    .setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context,
                                    R.color.indicater_invoicelist_back)),
                            0,
                            curr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannablebalAmount.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    balAmount_amnt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            balance_amount.setText(spannablebalAmount);

            // balance amount
            balance_amount.setText(currency_symbol + " "
                    + outstanding_amount);

            // The currency symbol alone is rendered at 60% size, bold, in
            // indicater_invoicelist_back, for the header total next to project_total_amount.
            SpannableString spannableDec = new SpannableString(
                    currency_symbol);
            spannableDec.setSpan(new RelativeSizeSpan(0.6f), 0,
                    currency_symbol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableDec
                    .setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context,
                                    R.color.indicater_invoicelist_back)),
                            0,
                            currency_symbol.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableDec.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    currency_symbol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            project_total_amount_currency.setText(spannableDec);

            // set total

            project_total_amount.setText(Utils.FloatToStringLimits(netBalence));

            Utils.FloatToStringLimits(total_discount).equalsIgnoreCase("0.00");

            // Known statuses pick a background colour, matched without regard to case. An unknown
            // status keeps the current background but still shows its upper-cased name.
            if (invoice_status != null) {
                preview_statusbgc.setVisibility(View.VISIBLE);

                if (invoice_status.equalsIgnoreCase("draft")) {
                    preview_statusbgc.setBackgroundColor(Color
                            .parseColor("#7F7F7F"));

                } else if (invoice_status.equalsIgnoreCase("sent")) {
                    preview_statusbgc.setBackgroundColor(Color
                            .parseColor("#0447AC"));

                } else if (invoice_status.equalsIgnoreCase("viewed")) {
                    preview_statusbgc.setBackgroundColor(Color
                            .parseColor("#2CA6AF"));
                } else if (invoice_status.equalsIgnoreCase("paid")) {
                    preview_statusbgc.setBackgroundColor(Color
                            .parseColor("#4A8F01"));
                } else if (invoice_status.equalsIgnoreCase("partial-paid")) {
                    preview_statusbgc.setBackgroundColor(Color
                            .parseColor("#E8B900"));
                } else if (invoice_status.equalsIgnoreCase("outstanding")) {
                    preview_statusbgc.setBackgroundColor(Color
                            .parseColor("#D05808"));

                } else if (invoice_status.equalsIgnoreCase("auto-failed")) {
                    preview_statusbgc.setBackgroundColor(Color
                            .parseColor("#FF0000"));

                } else if (invoice_status.equalsIgnoreCase("auto-paid")) {
                    preview_statusbgc.setBackgroundColor(Color
                            .parseColor("#B4D964"));

                } else if (invoice_status.equalsIgnoreCase("disputed")) {
                    preview_statusbgc.setBackgroundColor(Color
                            .parseColor("#5385B4"));

                } else if (invoice_status.equalsIgnoreCase("resolved")) {
                    preview_statusbgc.setBackgroundColor(Color
                            .parseColor("#1A5A9C"));

                } else if (invoice_status.equalsIgnoreCase("rejected")) {
                    preview_statusbgc.setBackgroundColor(Color
                            .parseColor("#ED4E00"));

                } else if (invoice_status.equalsIgnoreCase("accepted")) {
                    preview_statusbgc.setBackgroundColor(Color
                            .parseColor("#63A239"));

                } else if (invoice_status.equalsIgnoreCase("expired")) {
                    preview_statusbgc.setBackgroundColor(Color
                            .parseColor("#c0001b"));

                }
                preview_status.setText(invoice_status.toUpperCase());

            }

            // A new adapter over the static item list is set on every load. HelperDashScreen3 then
            // sizes the list view, once the adapter is in place.
            adapter = new InvoiceItemAdapter(arrayList_invoiceItem, context, currency_symbol);
            listview_invoiceitem.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // calculate height of listview according to its items
            HelperDashScreen3.getListViewSize(listview_invoiceitem);
        }
    }

    /**
     * Configures and shows the action sheet held in dialog, which the caller must have just
     * created. requestWindowFeature has to run before setContentView, or the platform throws. The
     * sheet sits at the top right, offset 20 and 50 pixels, full width, with no dimming. Each
     * handler cancels the sheet before starting its action.
     */
    public void chooseActionAlertDialog() {


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.TOP | Gravity.RIGHT;
        wlp.x = 20;
        wlp.y = 50;

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Clearing FLAG_DIM_BEHIND keeps the preview behind the sheet at full brightness.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.choose_your_action_invoice_new);
        dialog.setCancelable(true);
        dialog.show();

        TextView delete_rel, send_mail_rel, payment_history_rel,
                offline_payment, print_pdf_rel, rlView_pdf, rlEditButton;

        delete_rel = (TextView) dialog.findViewById(R.id.delete_rel);
        send_mail_rel = (TextView) dialog.findViewById(R.id.send_mail);
        payment_history_rel = (TextView) dialog
                .findViewById(R.id.payment_history_rel);
        offline_payment = (TextView) dialog.findViewById(R.id.offline_payment);
        print_pdf_rel = (TextView) dialog.findViewById(R.id.print_pdf_rel);
        rlView_pdf = (TextView) dialog.findViewById(R.id.rlView_pdf);
        rlEditButton = (TextView) dialog.findViewById(R.id.rlEditButton);

        // Offline payment is greyed when the status is Paid or outstanding is exactly 0.00. Its
        // click handler refuses only a Paid status.
        if (invoice_status.equalsIgnoreCase("Paid")
                || outstanding_amount.equalsIgnoreCase("0.00")) {
            TextView offline = (TextView) dialog
                    .findViewById(R.id.offline_payment);
            offline.setTextColor(Color.LTGRAY);
        }


        // Payment history is greyed and refused by the same test: the paid view's text being equal
        // to 0.00.
        if (paid_amount.getText().toString()
                .equals("0.00")) {
            TextView payment_his = (TextView) dialog
                    .findViewById(R.id.payment_history);
            payment_his.setTextColor(Color.LTGRAY);

        }

        payment_history_rel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!paid_amount.getText().toString().equals("0.00")) {
                    dialog.cancel();
                    check_activity_refresh = true;
                    Intent next = new Intent(InvoicePreviewActivity.this,
                            PaymentHistory.class);
                    next.putExtra("invoice_id", invoiceid);
                    startActivity(next);
                } else {
                    message = GlobalVariables.no_payment_history;
                    title = GlobalVariables.title;
                    alertDialog();
                }
            }

        });
        offline_payment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the invoice id and number, the raw late fee string, the unformatted
                // invDate and the currency symbol to the offline payment screen.
                if (!invoice_status.equalsIgnoreCase("Paid")) {
                    dialog.cancel();
                    check_activity_refresh = true;
                    Intent next = new Intent(InvoicePreviewActivity.this,
                            OfflinePayment.class);
                    next.putExtra("invoice_id", invoiceid);
                    next.putExtra("invoice_no", invoice_no);
                    next.putExtra("late_fee", latefeesString);
                    next.putExtra("invDate", invDate);
                    next.putExtra("invCurrency", currency_symbol);
                    startActivity(next);
                } else {
                    message = GlobalVariables.no_outstanding_amount;
                    title = GlobalVariables.title;
                    alertDialog();
                }

            }

        });

        // Print and the view-PDF entry send the same viewInvoicePDF request, so both end with the
        // PDF downloaded and opened.
        print_pdf_rel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                // Connectivity is checked for each action. When offline, the shared network-error
                // alert is shown instead.
                if (cd.isConnectingToInternet()) {
                    parseInvoiceListpdf(
                            "https://www.evronia.com/app/api/json/2.4/index.php?",
                            GlobalVariables.getToken(),
                            invoiceid,
                            clientId);
                } else {
                    message = GlobalVariables.network_error;
                    title = GlobalVariables.title;
                    alertDialog();
                }
            }

        });
        // Delete only sets the flags and opens a confirmation. The request itself is sent from
        // that dialog's YES button, with the type Cancel.
        delete_rel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                delete_invoice = true;
                send_mail_invoice = false;
                clone_invoice_flag = false;
                notify_invoice = false;
                action_message = GlobalVariables.delete_message;
                actionInvoiceAlertDialog();
            }

        });
        // Sending mail asks for no confirmation and goes straight to the server when online.
        send_mail_rel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                if (cd.isConnectingToInternet()) {
                    SendMailInvoice(
                            "https://www.evronia.com/app/api/json/2.4/index.php?",
                            GlobalVariables.getToken(),
                            invoiceid);
                } else {
                    message = GlobalVariables.network_error;
                    title = GlobalVariables.title;
                    alertDialog();
                }
            }

        });

        rlView_pdf.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                if (cd.isConnectingToInternet()) {
                    parseInvoiceListpdf(
                            "https://www.evronia.com/app/api/json/2.4/index.php?",
                            GlobalVariables.getToken(),
                            invoiceid,
                            clientId);
                } else {
                    message = GlobalVariables.network_error;
                    title = GlobalVariables.title;
                    alertDialog();
                }
            }

        });

        rlEditButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

                // None was put in for display by onPostExecute. The field is reset to an empty
                // string here, so the edit screen receives an empty due date.
                if (due_date.trim().equals("None")) {
                    due_date = "";
                }

                Intent intent = new Intent(context, EditInvoiceActivity.class);

                // Only the first two charges and the first two taxes are passed, under numbered
                // keys. With fewer entries, the missing keys are simply absent from the intent.
                if (arrayList_charge.size() > 0) {
                    intent.putExtra("add_chrg1_amount", arrayList_charge.get(0)
                            .getAmount());
                    intent.putExtra("add_chrg1_type", arrayList_charge.get(0)
                            .getType());
                    intent.putExtra("add_chrg1_name", arrayList_charge.get(0)
                            .getName());

                    if (arrayList_charge.size() > 1) {
                        intent.putExtra("add_chrg2_amount", arrayList_charge
                                .get(1).getAmount());
                        intent.putExtra("add_chrg2_type", arrayList_charge
                                .get(1).getType());
                        intent.putExtra("add_chrg2_name", arrayList_charge
                                .get(1).getName());

                    }
                }

                if (arrayList_tax.size() > 0) {
                    intent.putExtra("tax1_amount", arrayList_tax.get(0)
                            .getAmount());
                    intent.putExtra("tax1_type", arrayList_tax.get(0)
                            .getType());
                    intent.putExtra("tax1_name", arrayList_tax.get(0)
                            .getName());

                    if (arrayList_tax.size() > 1) {
                        intent.putExtra("tax2_amount", arrayList_tax
                                .get(1).getAmount());
                        intent.putExtra("tax2_type", arrayList_tax
                                .get(1).getType());
                        intent.putExtra("tax2_name", arrayList_tax
                                .get(1).getName());

                    }
                }


                intent.putExtra("iw_discount_amount", InvoiceWiseDiscountValue);
                intent.putExtra("iw_discount_type", InvoiceWiseDiscountType);
                intent.putExtra("invoice_title", invoicetitle);
                intent.putExtra("due_date", due_date);
                intent.putExtra("invoice_terms", invoice_terms);
                intent.putExtra("invoice_notes", invoice_notes);
                intent.putExtra("invoice_status", invoice_status);
                intent.putExtra("IsPartialPayment", IsPartialPayment);
                intent.putExtra("inv_date", date);
                intent.putExtra("balance", outstanding_amount);
                // Subtotal and client name are read from the views, so the edit screen receives
                // the displayed text: the FloatToStringLimits form, and the upper-cased name,
                // which may be N/A.
                intent.putExtra("sub_total", sub_total_amount.getText()
                        .toString());
                intent.putExtra("invoice_number", invoice_no);
                intent.putExtra("po_number", "" + invoice_po_no);
                intent.putExtra("sch_date", "" + sch_date);
                intent.putExtra("client_name", "" + company_name.getText().toString());
                intent.putExtra("currency", currency_symbol);
                intent.putExtra("client_id", "" + clientId);
                intent.putExtra("client_address", "" + clientAddress);
                intent.putExtra("late_fee_id", "" + late_fee_id);
                // The invoice id is passed under invoiceid, a different key from the myinvoiceid
                // that onCreate reads.
                intent.putExtra("activity", "edit_invoice");
                intent.putExtra("invoiceid", invoiceid);
                startActivity(intent);

                overridePendingTransition(0, R.anim.exit_slide_right);

            }

        });

    }

    /**
     * Shows validation_message as a long toast centred and offset by -30 and 2 pixels. Set the
     * field before calling.
     */
    public void validationByToastMessage() {
        Toast toast = Toast.makeText(this, validation_message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();
    }


    /**
     * Confirmation for the action chosen in the sheet, showing action_message. YES checks
     * connectivity and then acts on the flags, and for delete_invoice it sends a Cancel status
     * change for this invoice. NO only cancels the dialog.
     */
    public void actionInvoiceAlertDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle(GlobalVariables.title);

        // Setting Dialog Message
        alertDialog.setMessage(action_message);

        // On pressing YES button
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (cd.isConnectingToInternet()) {

                            if (delete_invoice) {
                                DeleteInvoice(
                                        "https://www.evronia.com/app/api/json/2.4/index.php?",
                                        GlobalVariables.getToken(),
                                        invoiceid, "Cancel");
                            } else if (send_mail_invoice || notify_invoice) {
                            } else if (clone_invoice_flag) {
                            }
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
     * json_data nests the fields under changeInvoiceStatus, in the form changeInvoiceStatus
     * {invoice_id, type}, instead of a method key. The reply is handled by lchangeInvoiceStatus.
     */
    private void DeleteInvoice(String url, String token, String invoice_id,
                               String type) {
        try {
            JSONObject deleteinvoice = new JSONObject();
            deleteinvoice.put("invoice_id", invoice_id);
            deleteinvoice.put("type", type);
            JSONObject invoicDelete = new JSONObject();
            invoicDelete.put("changeInvoiceStatus", deleteinvoice);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    2);
            nameValuePairs.add(new BasicNameValuePair("token", token));
            nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete
                    .toString()));
            JSONClient client = new JSONClient(InvoicePreviewActivity.this,
                    nameValuePairs, "post", lchangeInvoiceStatus);
            client.execute(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 200, a success dialog that cannot be cancelled appears. Its Ok navigates back as the
     * back button would, except that every destination is reordered to the front. This activity is
     * not finished.
     */
    JSONListener lchangeInvoiceStatus = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {

                    Log.e("create lviewInvoicePDF", jsonreturn.toString());
                    String status = jsonreturn.getString("code");
                    if (status.equals("200")) {
                        try {
                            new AlertDialog.Builder(InvoicePreviewActivity.this)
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
                                                    String activity_nameS = getIntent()
                                                            .getStringExtra("activity");

                                                    if (activity_nameS == null)
                                                        activity_nameS = "";
                                                    if (activity_nameS
                                                            .equals("estimate_preview")) {
                                                        Intent intentback = new Intent(
                                                                InvoicePreviewActivity.this,
                                                                EstimateListActivity.class);
                                                        intentback
                                                                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        intentback
                                                                .putExtra(
                                                                        "activity",
                                                                        "invoice_preview");
                                                        startActivity(intentback);
                                                        overridePendingTransition(
                                                                0,
                                                                R.anim.exit_slide_left);

                                                    } else if (activity_nameS
                                                            .equals("client")) {
                                                        Intent intentback = new Intent(
                                                                InvoicePreviewActivity.this,
                                                                ClientListActivity.class);
                                                        intentback
                                                                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        intentback
                                                                .putExtra(
                                                                        "activity",
                                                                        "invoice_preview");
                                                        startActivity(intentback);
                                                        overridePendingTransition(
                                                                0,
                                                                R.anim.exit_slide_left);

                                                    } else if (activity_nameS
                                                            .equals("generate_invoice")) {
                                                        Intent intentback = new Intent(
                                                                InvoicePreviewActivity.this,
                                                                TimeSheetListActivity.class);
                                                        intentback
                                                                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        intentback
                                                                .putExtra(
                                                                        "activity",
                                                                        "invoice_preview");
                                                        startActivity(intentback);
                                                        overridePendingTransition(
                                                                0,
                                                                R.anim.exit_slide_left);

                                                    } else if (activity_nameS
                                                            .equals("recurring_invoice")) {
                                                        Intent intentback = new Intent(
                                                                InvoicePreviewActivity.this,
                                                                RecurringInvoiceHistory.class);
                                                        intentback
                                                                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        intentback
                                                                .putExtra(
                                                                        "activity",
                                                                        "invoice_preview");
                                                        startActivity(intentback);
                                                        overridePendingTransition(
                                                                0,
                                                                R.anim.exit_slide_left);
                                                    } else {
                                                        Intent intentback = new Intent(
                                                                InvoicePreviewActivity.this,
                                                                InvoiceListActivity.class);
                                                        intentback
                                                                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        intentback
                                                                .putExtra(
                                                                        "activity",
                                                                        "invoice_preview");
                                                        startActivity(intentback);
                                                        overridePendingTransition(
                                                                0,
                                                                R.anim.exit_slide_left);
                                                    }
                                                }
                                            }).show();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    } else {
                        try {
                            // Any other code shows the server's message in the shared alert.
                            message = jsonreturn.getString("message");
                            title = GlobalVariables.title;
                            alertDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                System.out.println("2");
                                message = GlobalVariables.request_time_out;
                                title = GlobalVariables.title;
                                alertDialog();
                            } catch (Exception ex) {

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
     * Posts json_data holding method sendInvoiceMail and invoice_id, along with the token. The
     * reply goes to lsendInvoiceMail.
     */
    private void SendMailInvoice(String url, String token, String invoice_id) {
        try {
            JSONObject invoicDelete = new JSONObject();
            invoicDelete.put("method", "sendInvoiceMail");
            invoicDelete.put("invoice_id", invoice_id);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    2);
            nameValuePairs.add(new BasicNameValuePair("token", token));
            nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete
                    .toString()));
            JSONClient client = new JSONClient(InvoicePreviewActivity.this,
                    nameValuePairs, "post", lsendInvoiceMail);
            client.execute(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 200 the server's message is shown. If that key is missing, the exception is only
     * printed and no dialog appears.
     */
    JSONListener lsendInvoiceMail = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturnsendmail) {
            if (jsonreturnsendmail != null) {
                try {
                    Log.e("create lsendInvoiceMail webservice",
                            jsonreturnsendmail.toString());
                    String status = jsonreturnsendmail.getString("code");
                    if (status.equals("200")) {
                        try {
                            String message_error = jsonreturnsendmail
                                    .getString("message");
                            new AlertDialog.Builder(InvoicePreviewActivity.this)
                                    .setTitle(GlobalVariables.title)
                                    .setCancelable(false)
                                    .setMessage(message_error)
                                    .setPositiveButton(
                                            "Ok",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int id) {
                                                    check_activity_refresh = true;
                                                    finish();
                                                    // finish() followed by startActivity(getIntent())
                                                    // replaces this screen with a fresh instance that
                                                    // carries the same extras, so onCreate and onResume
                                                    // run again and reload the invoice.
                                                    startActivity(getIntent());
                                                }
                                            }).show();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    } else {
                        try {
                            message = jsonreturnsendmail.getString("message");
                            title = GlobalVariables.title;
                            alertDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                System.out.println("2");
                                message = GlobalVariables.request_time_out;
                                title = GlobalVariables.title;
                                alertDialog();
                            } catch (Exception ex) {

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
     * Turns a string starting with yyyy-MM-dd into Mon DD, YYYY. Characters 5 and 6 are the month,
     * so YYYY-03-DD becomes YYYY-Mar-DD, which is parsed with English month names. It is printed
     * as Mar-DD-YYYY, every hyphen becomes a comma and a space, and then the first of those
     * becomes a space, giving Mar DD, YYYY. The three-letter year pattern still prints the full
     * year. Month 00 returns an empty string.
     */
    private String formatDate(String time) {

        final String MONTHS[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        /* input date */
        String month = time.substring(5, 7);
        Log.e("month", month);

        String monthbefor = time.substring(0, 5);
        // Anything after the day, such as a time part, is kept in monthafter. parse stops after
        // the day and ignores the rest.
        String monthafter = time.substring(7);

        // Only ParseException is caught. A non-numeric month, a month above 12 or a string shorter
        // than seven characters throws out of this method to the caller's catch.
        int month_value = Integer.parseInt(month);

        String preview_date = "", monthname, monthFormate;
        if (month_value != 0) {
            monthname = MONTHS[month_value - 1];
            monthFormate = monthbefor + monthname + monthafter;

            // "MMM" is matched against the English month names in MONTHS, whatever the device's
            // locale, and the result is printed with English names too.
            SimpleDateFormat schcurFormater = new SimpleDateFormat(
                    "yyyy-MMM-dd", Locale.ENGLISH);
            try {
                String userDateFormate = "MMM-dd-yyy";

                Date dateObj = schcurFormater.parse(monthFormate);
                SimpleDateFormat schpostFormater = new SimpleDateFormat(
                        userDateFormate, Locale.ENGLISH);

                preview_date = schpostFormater.format(dateObj).replaceAll("-", ", ").replaceFirst(", ", " ");
                Log.e("date", preview_date);

            } catch (ParseException ex) {
                Log.e("error", ex.getMessage());
            }

        }

        return preview_date;

    }

    /**
     * Back is routed to Utils.ExitDialog with SplashActivity.class. super is not called, so the
     * system does not finish this activity here.
     */
    @Override
    public void onBackPressed() {
        Utils.ExitDialog(InvoicePreviewActivity.this,
                SplashActivity.class);
    }
}
