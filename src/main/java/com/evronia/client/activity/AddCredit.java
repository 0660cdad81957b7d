/*
 * Records a credit for one client and sends it to the billing web service. The launching Intent
 * supplies the client, company, credit and outstanding amounts and currency; the form starts with
 * the outstanding amount and today's date. A task posted right after setup asks the server for
 * payment methods, and llistPaymentMethod fills paymentMethodList and picks its first entry for
 * methodET. The pay button checks the form, and addCreditToclient converts the date to yyyy-MM-dd
 * and posts an addCredit request whose reply reaches laddCredit. Each outcome is shown by
 * alertDialog from the shared message and title fields, and its OK button opens ClientListActivity
 * once payment_created is true.
 */
package com.evronia.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.TermandNoteActivity;
import com.evronia.invoice.activity.InvoicePreviewActivity;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.DecimalDigitsInputFilter;
import com.evronia.utility.Utils;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddCredit extends Activity {
    /**
     * Id passed to showDialog by the date field's listeners and matched in onCreateDialog to build
     * the date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    /**
     * Index matches Calendar.MONTH, where 0 is January. The array builds the text in dateET and is
     * searched again in addCreditToclient to get the month number back, so both uses depend on the
     * same order and spelling.
     */
    private static String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May",
            "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Response key holding the status code; the string "200" is treated as success by both
     * listeners.
     */
    private static final String TAG_VALIDCODE = "code";
    public static final String TAG_MESSAGE = "message";
    /**
     * message and title are the inputs of alertDialog: every caller assigns them just before
     * calling it, so the last assignment wins.
     */
    private String message = "";
    private String title = "";
    private Handler hand = new Handler();
    private Button off_Cancel, off_Payment;
    private CheckBox send_notification;
    private LayoutInflater lf;
    private LinearLayout listlayout;
    private TextView off_tv_client, off_tv_creamount, off_tv_outamount;
    /**
     * The date shown in dateET and used to seed the picker; mMonth is zero-based like
     * Calendar.MONTH.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    DatePickerDialog dpicker;
    String currency;
    String invoice_no, client_id, credit_amount, outstanding,
            client_name, invoiceid, company_id;
    EditText dateET;
    EditText notesET;
    EditText amountET;
    EditText methodET;
    String methodPayment;
    /**
     * schMonth, schDay and schYear are set by getCurrentDateandTime, with a one-based month; dateS
     * holds the date text sent with the credit.
     */
    String schMonth, schDay, schYear, dateS;
    String invAmountString = "0.0";
    Float totalPaidFloat = 0f;
    public static final String TAG_TOTAL_AMOUNT = "total_amount";
    public static final String TAG_INVOICE_PAYMENT_MODES = "payment_modes";
    public static final String TAG_PAYMENT_MODE = "payment_mode";
    /**
     * Becomes true only when the addCredit reply has code 200, and tells the OK button in
     * alertDialog to go on to ClientListActivity.
     */
    Boolean payment_created = false;
    /**
     * Request code for the notes screen; onActivityResult reads the note back only for this code.
     */
    public static final int REQ_CODE_ADD_NOTE = 102;
    private Boolean doubleBackToExitPressedOnce = false;
    private ConnectionDetector cd;
    ImageView backbutton;
    String code;
    HashMap<String, String> PaymentDataDel;
    String tdsOn = "Yes";
    FrameLayout off_date;
    int positionvar, delIndex;
    /**
     * Stores the picked date and rewrites dateET. For example, monthOfYear 2 and dayOfMonth 5 give
     * the text "Mar 5, " followed by the year.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // This "Mon d, yyyy" layout (abbreviation, space, unpadded day, comma and space, year)
            // is exactly what addCreditToclient splits apart, so changing one means changing the
            // other.
            dateET.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ").append(mYear));
        }
    };
    TableLayout tbl;
    final ArrayList<HashMap<String, String>> paymentHistoryList = new ArrayList<HashMap<String, String>>();
    /**
     * Payment method names filled by llistPaymentMethod; they back the chooser opened from
     * methodET.
     */
    ArrayList<String> paymentMethodList = new ArrayList<String>();
    private String validation_message;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // API 23 and up use the header colour and API 21–22 use statusColor. Any failure is
            // only logged, so the rest of the screen setup still runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
        setContentView(R.layout.activity_add_credit);
        // Checked before each network request; without a connection the network error alert is
        // shown and nothing is sent.
        cd = new ConnectionDetector(this.getApplicationContext());
        backbutton = (ImageView) findViewById(R.id.back_button);
        client_id = getIntent().getStringExtra("client_id");
        client_name = getIntent().getStringExtra("client_name");
        company_id = getIntent().getStringExtra("company_id");
        credit_amount = getIntent().getStringExtra("credit_amount");
        // outstanding is dereferenced further down with replaceAll, so the launching Intent must
        // supply it.
        outstanding = getIntent().getStringExtra("outstanding");
        currency = getIntent().getStringExtra("currency");

        off_tv_creamount = (TextView) findViewById(R.id.off_tv_cramount);
        off_tv_outamount = (TextView) findViewById(R.id.off_tv_outamount);
        off_tv_client = (TextView) findViewById(R.id.off_tv_client);
        off_tv_creamount.setText(currency + " " + credit_amount);
        off_tv_outamount.setText(currency + " " + outstanding);
        off_tv_client.setText(client_name);
        off_Payment = (Button) findViewById(R.id.off_Payment);
        off_Cancel = (Button) findViewById(R.id.off_Cancel);
        listlayout = (LinearLayout) findViewById(R.id.phList);
        tbl = (TableLayout) findViewById(R.id.tablelayoutph);
        lf = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        send_notification = (CheckBox) findViewById(R.id.off_chk);
        methodET = (EditText) findViewById(R.id.off_method_et);
        // At this point the list is filled only from the server reply, so llistPaymentMethod
        // repeats this same first-entry selection once the methods arrive.
        if (paymentMethodList.size() > 0) {
            methodPayment = paymentMethodList.get(0).toString();
            methodET.setText(paymentMethodList.get(0).toString());
        }
        amountET = (EditText) findViewById(R.id.off_amount_et);
        amountET.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        // Commas are stripped so the prefilled amount is plain digits, e.g. "1,250.00" becomes
        // "1250.00".
        amountET.setText(outstanding.replaceAll(",", ""));
        dateET = (EditText) findViewById(R.id.off_date_et);
        notesET = (EditText) findViewById(R.id.off_notes_et);
        // Sets mYear, mMonth and mDay to today so that the first text written into dateET shows
        // the current date.
        getCurrentDateandTime();
        dateET.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ").append(mYear));
        // Clears an exact "0.00" when the field gains focus so typing starts empty, and puts
        // "0.00" back when the field is left blank.
        amountET.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (amountET.getText().toString().trim().equals("0.00"))
                        amountET.setText("");
                } else {
                    if (amountET.getText().toString().trim().equals(""))
                        amountET.setText("0.00");
                }
            }
        });
        off_Payment.setOnClickListener(new OnClickListener() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View arg0) {
                try {
                    SimpleDateFormat curFormater = new SimpleDateFormat("MMM dd, yyyy");
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date dateObj = null;
                    try {
                        dateObj = curFormater.parse(dateET.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Checks run in order: empty date, empty method, empty amount, zero amount.
                    // The first failure is shown and stops the rest, and the request is sent only
                    // when every check passes and a connection exists.
                    if (dateET.getText().toString().equals("")) {
                        message = GlobalVariables.asterik_validate;
                        title = GlobalVariables.title;
                        alertDialog();


                    } else if (methodET.getText().toString().trim().equals("")) {
                        message = GlobalVariables.asterik_validate;
                        title = GlobalVariables.title;
                        alertDialog();

                    } else if (amountET.getText().toString().trim().equals("")) {
                        message = GlobalVariables.amoutnvalidate;
                        title = GlobalVariables.title;
                        alertDialog();

                    } else if (amountET.getText().toString().trim().matches("0+\\.?0*|0*\\.0+")) {
                        message = GlobalVariables.amoutnvalidate;
                        title = GlobalVariables.title;
                        alertDialog();
                    } else {
                        if (cd.isConnectingToInternet()) {
                            try {
                                addCreditToclient();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            message = GlobalVariables.network_error;
                            title = GlobalVariables.title;
                            alertDialog();

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                System.out.println("8");
                                message = GlobalVariables.request_time_out;
                                title = GlobalVariables.title;
                                alertDialog();
                            } catch (Exception e) {

                            }
                        }
                    });
                }


            }


            // Builds an inner "credit" object with the client id, an empty comment, the trimmed
            // method, the amount as typed, the company id, the converted date, the notes and a "1"
            // or "0" notification flag. It wraps that object with method "addCredit" and posts it
            // as a json_data form field next to the token; the reply goes to laddCredit.
            private void addCreditToclient() {
                try {
                    Log.e("success", "success");
                    // Convert the displayed "MMM d, yyyy" date into yyyy-MM-dd
                    try {
                        // dateS first holds the displayed text, so if the conversion below throws,
                        // the text as shown is what gets sent.
                        dateS = dateET.getText().toString();
                        // For "Mar 5, yyyy" the first space is at index 3 and ", " at index 5,
                        // giving month "Mar", day "5" and the year from index 7 on.
                        int dateyypos = dateET.getText().toString().lastIndexOf(", ");
                        int dateddpos = dateET.getText().toString().indexOf(" ");
                        String dateYear = dateET.getText().toString().substring(dateyypos + 2);
                        String dateDay = dateET.getText().toString().substring(dateddpos + 1, dateyypos);
                        String dateMonth = dateET.getText().toString().substring(0, dateddpos);

                        // A month name that matches no entry leaves the value 0, which becomes
                        // month "01".
                        int dateMonthValue = 0;
                        for (int i = 0; i < MONTHS.length; i++) {
                            if (dateMonth.equals(MONTHS[i])) {
                                dateMonthValue = i;
                                break;
                            }
                        }
                        // Month and day are padded to two digits: "Mar" is index 2, so the month
                        // is "03"; day "5" becomes "05", giving yyyy-03-05. A day that is not a
                        // number makes parseInt throw, and the catch keeps the displayed text.
                        String datemonth;
                        if ((dateMonthValue + 1) < 10)
                            datemonth = "0" + (dateMonthValue + 1);
                        else
                            datemonth = "" + (dateMonthValue + 1);

                        String dateday;
                        if (Integer.parseInt(dateDay) < 10)
                            dateday = "0" + Integer.parseInt(dateDay);
                        else
                            dateday = "" + Integer.parseInt(dateDay);

                        dateS = dateYear + "-" + datemonth + "-" + dateday;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The checkbox state is sent as the string "1" or "0", not as a boolean.
                    String client_notification = "0";
                    if (send_notification.isChecked())
                        client_notification = "1";
                    JSONObject invoiceOfflinePayment = new JSONObject();
                    JSONObject invoice = new JSONObject();
                    invoice.put("client_id", client_id);
                    invoice.put("comment", "");
                    invoice.put("method", methodET.getText().toString().trim());
                    invoice.put("amount", amountET.getText().toString());
                    invoice.put("fkClientUserCompanyID", company_id);
                    invoice.put("date", dateS);
                    invoice.put("notes", notesET.getText().toString());
                    invoice.put("client_notification", client_notification);

                    invoiceOfflinePayment.put("credit", invoice);
                    invoiceOfflinePayment.put("method", "addCredit");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.token));
                    nameValuePairs.add(new BasicNameValuePair("json_data", invoiceOfflinePayment.toString()));
                    System.out.println("acccinvoiceOfflinePayment.toString()" + invoiceOfflinePayment.toString());
                    String url = "https://api.billing.example/app/api/json/2.4/index.php?";
                    // JSONClient is given this activity, the form fields, the "post" mode and
                    // laddCredit, and execute receives the endpoint as its only argument.
                    JSONClient client = new JSONClient(AddCredit.this, nameValuePairs, "post", laddCredit);
                    client.execute(new String[]{url});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Handles the addCredit reply. A null reply shows the time-out message; code "200"
            // shows the success alert; any other code shows the server's message field; an
            // exception while reading the reply shows the time-out message.
            JSONListener laddCredit = new JSONListener() {

                @Override
                public void onRemoteCallComplete(JSONObject jsonreturn) {
                    if (jsonreturn != null) {
                        try {

                            Log.e("create laddCredit webservice", jsonreturn.toString());
                            if (jsonreturn.getString("code").equals("200")) {
                                // Raises the static refresh flag on InvoicePreviewActivity;
                                // alertDialog sets the same flag again when OK is pressed.
                                InvoicePreviewActivity.check_activity_refresh = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            message = GlobalVariables.offlinepayment_created;
                                            title = GlobalVariables.title;
                                            // Set before alertDialog is built so that the OK
                                            // handler, which reads the field when pressed, opens
                                            // ClientListActivity.
                                            payment_created = true;
                                            alertDialog();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                });
                            } else {
                                try {
                                    message = jsonreturn.getString(TAG_MESSAGE);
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
        });

        // Leaves the screen without sending anything.
        off_Cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AddCredit.this.finish();
            }
        });

        // Notes are edited on the TermandNoteActivity screen: the current text goes out as
        // "notestext" with flag "offnote", and the result comes back through onActivityResult
        // under REQ_CODE_ADD_NOTE.
        notesET.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intentN = new Intent(AddCredit.this,
                        TermandNoteActivity.class);
                intentN.putExtra("flag", "offnote");
                intentN.putExtra("notestext", notesET.getText().toString());
                startActivityForResult(intentN, REQ_CODE_ADD_NOTE);
                overridePendingTransition(0, R.anim.exit_slide_right);
            }
        });

        // Lists paymentMethodList in a dialog and copies the chosen name into methodPayment and
        // methodET. With an empty list only the hint changes to the no_op message, and an
        // exception shows a centred no_record_found toast.
        methodET.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(AddCredit.this, R.layout.simplelist_center_text, paymentMethodList);
                    if (paymentMethodList.size() > 0) {
                        new AlertDialog.Builder(AddCredit.this).setTitle("Payment Method").setAdapter(adapter_tax, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                methodPayment = paymentMethodList.get(which).toString();
                                methodET.setText(paymentMethodList.get(which).toString());
                            }
                        }).show();
                    } else {
                        methodET.setHint(GlobalVariables.no_op);
                    }
                } catch (Exception e) {
                    Toast toast = Toast.makeText(AddCredit.this,
                            GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });
        // Touch and click both reset mYear, mMonth and mDay to today and open the date dialog.
        // Returning false lets the touch continue to the view's normal handling.
        dateET.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                getCurrentDateandTime();
                showDialog(DATE_DIALOG_ID);
                return false;
            }
        });
        dateET.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getCurrentDateandTime();
                showDialog(DATE_DIALOG_ID);

            }
        });
        backbutton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AddCredit.this.finish();

            }
        });
        // Fetches the payment methods with a "listPaymentMethod" request whose reply goes to
        // llistPaymentMethod. Without a connection it shows the network error alert instead.
        Runnable r = new Runnable()

        {
            @Override
            public void run() {

                if (cd.isConnectingToInternet()) {


                    try {
                        JSONObject paymentHistory = new JSONObject();

                        paymentHistory.put("method", "listPaymentMethod");

                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                2);
                        nameValuePairs.add(new BasicNameValuePair("token",
                                GlobalVariables.token));
                        nameValuePairs.add(new BasicNameValuePair("json_data",
                                paymentHistory.toString()));

                        String url = "https://api.billing.example/app/api/json/2.4/index.php?";
                        JSONClient client = new JSONClient(
                                AddCredit.this, nameValuePairs,
                                "post", llistPaymentMethod);
                        client.execute(new String[]{url});

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    message = GlobalVariables.network_error;
                    title = GlobalVariables.title;
                    alertDialog();

                }


            }

        };
        // Runs the fetch through the Handler 20 ms later, after the views and listeners above are
        // in place.
        hand.postDelayed(r, 20);
        super.onCreate(savedInstanceState);
    }

    /**
     * Copies the "note" extra into notesET only when the result is RESULT_OK for
     * REQ_CODE_ADD_NOTE; other results are passed on unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK)
            if (requestCode == REQ_CODE_ADD_NOTE && resultCode == RESULT_OK) {
                String note = data.getStringExtra("note");
                notesET.setText(note);
                Log.e("note", note);

            }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * On code "200" each entry of payment_modes.payment_mode is appended as a string to what the
     * list already holds; other codes show the server message. In both cases the first entry, if
     * there is one, then becomes the selected method.
     */
    JSONListener llistPaymentMethod = new JSONListener() {

        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {
                    if (jsonreturn.getString(TAG_VALIDCODE).equals("200")) {
                        JSONArray PaymentModes = jsonreturn.getJSONObject(TAG_INVOICE_PAYMENT_MODES).getJSONArray(TAG_PAYMENT_MODE);

                        for (int i = 0; i < PaymentModes.length(); i++) {
                            paymentMethodList.add(PaymentModes.get(i).toString());

                        }
                    } else {
                        message = jsonreturn.getString(TAG_MESSAGE);
                        title = GlobalVariables.title;
                        alertDialog();
                    }

                    // Selects the first method by default, so the form can pass the empty-method
                    // check without opening the chooser.
                    if (paymentMethodList.size() > 0) {
                        System.out.println("paymentMethodList.get(0).toString()" + paymentMethodList.get(0).toString());
                        methodPayment = paymentMethodList.get(0).toString();
                        methodET.setText(paymentMethodList.get(0).toString());
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                message = GlobalVariables.request_time_out;
                System.out.println("1");
                alertDialog();

            }
        }

    };

    /**
     * Shows validation_message in a long toast placed near the centre of the screen.
     */
    public void validationByToastMessage() {
        Toast toast = Toast.makeText(AddCredit.this, validation_message,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();

    }

    /**
     * Builds the date picker seeded from mYear, mMonth and mDay with mDateSetListener as its
     * callback; any other id returns null.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                dpicker = new DatePickerDialog(this, mDateSetListener,
                        mYear, mMonth, mDay);

                return dpicker;
        }
        return null;
    }

    /**
     * Reads today's date from Calendar into the picker fields and the sch strings. For example,
     * Calendar.MONTH 0 gives mMonth 0 and schMonth "1".
     */
    public void getCurrentDateandTime() {
        try {
            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            schMonth = mMonth + 1 + "";
            schYear = mYear + "";
            schDay = mDay + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows title and message in a dialog that cannot be cancelled, so only OK closes it. OK just
     * closes the dialog unless payment_created is true; then it sets the refresh flag and starts
     * ClientListActivity without finishing this activity.
     */
    private void alertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (payment_created) {
                    InvoicePreviewActivity.check_activity_refresh = true;
                    Intent intent = new Intent(AddCredit.this, ClientListActivity.class);
                    startActivity(intent);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Replaces the default back behaviour with Utils.ExitDialog, passing this activity and
     * SplashActivity.
     */
    @Override
    public void onBackPressed() {
        Utils.ExitDialog(AddCredit.this, SplashActivity.class);
    }
}
