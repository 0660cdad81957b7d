/*
 * Lets the user edit an existing expense and send the changes to a web service. onCreate builds
 * the form and requests the picker data: staff, projects, taxes, clients and categories.
 * listCreateTaskFieldsData stores that data in shared static lists and in clientList/datalist,
 * then calls ParseExpenseData to fill the form from the Intent extras. Each picker dialog writes a
 * display name into an EditText and the matching id into a String field, and createClient reads
 * those fields to build the updateExpense request. lcreateClient reports the result through
 * alertDialog, whose OK button opens the expense list only after a successful update.
 */
package com.evronia.expence.activity;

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
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.adepter.SlidingMenuList;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.DecimalDigitsInputFilter;
import com.evronia.utility.Utils;
import com.evronia.webservice.CategoryList;
import com.evronia.webservice.ClientListPrj;
import com.evronia.webservice.ProjectList;
import com.evronia.webservice.StaffList;
import com.evronia.webservice.TaxesList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Single screen that holds the form state in its fields. The id Strings hold what gets sent, and
 * the EditTexts hold only what the user sees.
 */
public class ExpenseEditActivity extends Activity {
    /**
     * Holds this Activity and serves as the Context for every dialog, toast, adapter and
     * JSONClient created here.
     */
    Context context;
    /**
     * Shared by both date pickers and by the date text builders. mMonth is zero-based, like
     * Calendar.MONTH and DatePicker's monthOfYear, so it indexes MONTHS directly.
     */
    private int mYear, mMonth, mDay;
    /**
     * Ids passed to showDialog. DATE_DIALOG_ID opens the picker for date_et, and DATE_DIALOG_ID1
     * opens the one for end_date_et.
     */
    static final int DATE_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID1 = 1;
    SlidingMenuList slidingMenuList;
    EditText date_et, end_date_et, frequency_et, Until_et;
    DatePickerDialog dpicker, dpicker2;
    Button button_save;
    LinearLayout task_list, getlayout, tax2Input_layout, tax2layout, getlayoutRec, opt_prj_lay, opt_cl_lay;
    LinearLayout staff_list;
    EditText cat_name_et, tax1, tax2, notes_et;
    TextView task_rate_text, title;
    /**
     * Short month names indexed 0 to 11. They build the "Mon d, yyyy" display text, and
     * fromatMyDate reads the same text back.
     */
    private static String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    ArrayList<String> list_currency = new ArrayList<String>();
    RelativeLayout add_staff, assign_task, end_date_lay;
    ImageView back_button;
    String priority, schMonth, schYear, schDay;
    EditText amt_et, vendor_et, staff_et;
    CheckBox checkbox_rec;
    RadioButton chk_project, chk_client;
    ArrayList<StaffList.Staff> staffItems = new ArrayList<StaffList.Staff>();
    ArrayList<ProjectList.Project> projectItems = new ArrayList<ProjectList.Project>();
    private Boolean doubleBackToExitPressedOnce = false;
    /**
     * Becomes true only when the update call returns code 200. alertDialog's OK handler reads it
     * to decide whether to open the expense list.
     */
    private Boolean task_created = false;
    EditText opt_prj_et, opt_cl_et;
    /**
     * Null until the field-data response arrives. It then holds the parsed clients with an
     * "--Internal--" entry inserted at index 0.
     */
    ArrayList<ClientListPrj.Client> clientList;
    /**
     * Expense categories for the category picker, null until the field-data response is handled.
     */
    ArrayList<CategoryList.Category> datalist;
    /**
     * An empty string means no tax is selected. tax1_id is set only when the chosen tax has a
     * non-empty value, and the id is sent as-is under "tax1".
     */
    String tax1_id = "";
    String tax2_id = "";
    /**
     * Filled by the category picker or from the Intent extra, and sent as expense_category_id.
     */
    String expense_category_id = "";
    /**
     * client_id and project_id are sent only when their radio button is checked, otherwise an
     * empty string goes in their place.
     */
    String client_id = "";
    String project_id = "";
    String staff_id = "";
    Button moreoptions;

    private ConnectionDetector cd;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour resource depends on API level. Any failure is only logged so the
        // form still loads.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        context = this;
        slidingMenuList = new SlidingMenuList();
        cd = new ConnectionDetector(getApplicationContext());
        setContentView(R.layout.activity_create_expense);
        add_staff = (RelativeLayout) this.findViewById(R.id.add_staff);
        assign_task = (RelativeLayout) this.findViewById(R.id.assign_task);
        end_date_lay = (RelativeLayout) this.findViewById(R.id.end_date_lay);
        // The end-date row stays hidden until the second "until" option is picked, and
        // createClient sends recurring_end_date only while it is shown.
        end_date_lay.setVisibility(View.GONE);
        task_list = (LinearLayout) this.findViewById(R.id.task_list);

        title=(TextView) this.findViewById(R.id.title);
        title.setText("Edit Expense");

        staff_list = (LinearLayout) this.findViewById(R.id.staff_list);
        getlayout = (LinearLayout) this.findViewById(R.id.getlayout);
        tax2Input_layout = (LinearLayout) this.findViewById(R.id.tax2layout);
        tax1 = (EditText) this.findViewById(R.id.tax1);
        tax2 = (EditText) this.findViewById(R.id.tax2);

        getlayoutRec = (LinearLayout) this.findViewById(R.id.getlayoutRec);
        opt_prj_lay = (LinearLayout) this.findViewById(R.id.opt_prj_lay);
        opt_cl_lay = (LinearLayout) this.findViewById(R.id.opt_cl_lay);

        amt_et = (EditText) this.findViewById(R.id.amt_et);
        cat_name_et = (EditText) this.findViewById(R.id.cat_name_et);

        checkbox_rec = (CheckBox) this.findViewById(R.id.checkbox);
        chk_project = (RadioButton) this.findViewById(R.id.chk_project);
        chk_client = (RadioButton) this.findViewById(R.id.chk_client);

        date_et = (EditText) this.findViewById(R.id.date_et);
        end_date_et = (EditText) this.findViewById(R.id.end_date_et);
        frequency_et = (EditText) this.findViewById(R.id.frequency_et);
        Until_et = (EditText) this.findViewById(R.id.Until_et);
        // The first "until" option is the default, and createClient maps it to until "1".
        Until_et.setText(slidingMenuList.getUntil_frequency_options()[0]);
        // The default label "Weekly" maps to a frequency of "7" days when saved.
        frequency_et.setText("Weekly");

        staff_et = (EditText) this.findViewById(R.id.staff_et);
        notes_et = (EditText) this.findViewById(R.id.notes_et);
        vendor_et = (EditText) this.findViewById(R.id.vendor_et);
        opt_prj_et = (EditText) this.findViewById(R.id.opt_prj_et);
        opt_cl_et = (EditText) this.findViewById(R.id.opt_cl_et);

        button_save = (Button) this.findViewById(R.id.save);
        moreoptions = (Button) this.findViewById(R.id.moreoptions);
        back_button = (ImageView) this.findViewById(R.id.back_button);

        // mYear, mMonth and mDay must be set before the two date texts below are built from them,
        // so both start at today's date.
        getCurrentDateandTime();
        date_et.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ").append(mYear));
        end_date_et.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ").append(mYear));
        amt_et.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        // "0.00" acts as a placeholder. It is cleared when the amount field gains focus and put
        // back when focus leaves an empty field.
        amt_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (amt_et.getText().toString().trim().equals("0.00"))
                        amt_et.setText("");
                } else {
                    if (amt_et.getText().toString().trim().equals(""))
                        amt_et.setText("0.00");
                }
            }
        });

        // Listeners are attached before the data request. Until the response fills datalist and
        // clientList, they are null, so opening the category or client picker throws and the
        // picker's catch shows no_record_found instead.
        addlistener();

        // When offline, no field data is requested and ParseExpenseData never runs. The
        // network_error dialog's OK only dismisses it because task_created is still false.
        if (cd.isConnectingToInternet()) {
            try {
                JSONObject listInvoice = new JSONObject();
                // The request carries only the method name. It is posted as the form fields token,
                // json_data and format, and the reply is delivered to listCreateTaskFieldsData.
                listInvoice.put("method", "getCreateExpenseFieldsData");
                Log.e("Request", listInvoice.toString());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
                nameValuePairs.add(new BasicNameValuePair("json_data", listInvoice.toString()));
                nameValuePairs.add(new BasicNameValuePair("format", "json"));

                String url = "https://www.billing-service.example/app/api/json/2.4/index.php?";

                JSONClient client = new JSONClient(context, nameValuePairs, "post", listCreateTaskFieldsData);
                client.execute(url);

            } catch (Exception e) {
                // Any failure while building or starting the request ends in a centred toast
                // posted on the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Toast toast;
                            toast = Toast.makeText(context, GlobalVariables.request_not_done, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, -30, -60);
                            toast.show();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else {
            this.alertDialog(GlobalVariables.network_error);
        }
    }




    @SuppressLint("SimpleDateFormat")
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {

            case DATE_DIALOG_ID:
                dpicker = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
                        mDay);
                dpicker.show();

                break;
            case DATE_DIALOG_ID1:

                dpicker2 = new DatePickerDialog(this, mDateSetListener1, mYear, mMonth,
                        mDay);
                dpicker2.show();
                break;

        }
        return null;
    }

    /**
     * Stores the picked date in the shared fields and writes it into date_et as "Mon d, yyyy". For
     * example, monthOfYear 2 and day 5 give "Mar 5, " followed by the year.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            date_et.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ").append(mYear));
        }
    };
    /**
     * Same as mDateSetListener but writes end_date_et. Both listeners overwrite the same
     * mYear/mMonth/mDay.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            end_date_et.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ").append(mYear));
        }
    };

    /**
     * Converts "Mon d, yyyy" display text into "yyyy-MM-dd" for the service. For example, "Mar 5,
     * YYYY" gives the year "YYYY" after ", ", the day "5" between the first space and ", ", and
     * the month "Mar" at index 2. The month becomes "03" and the day "05", so the result is
     * "YYYY-03-05".
     */
    public String fromatMyDate(String string) {
        try {

            // The year is located by the last ", " and the day by the first space. Text without ",
            // " makes the day substring throw, and the outer catch then returns "".
            int dateyypos = string.lastIndexOf(", ");
            int dateddpos = string.indexOf(" ");

            String dateYear = string.substring(dateyypos + 2);
            String dateDay = string.substring(dateddpos + 1, dateyypos);
            String dateMonth = string.substring(0, dateddpos);


            System.out.println("dateMonth" + dateMonth + "datemonth");

            // Starts at 0, so a month name not found in MONTHS becomes "01".
            int dateMonthValue = 0;

            for (int i = 0; i < MONTHS.length; i++) {
                if (dateMonth.equals(MONTHS[i])) {
                    dateMonthValue = i;

                    System.out.println("dateMonthValue" + dateMonthValue + "dateMonthValue");
                    break;
                }

            }

            String dateS = "";
            // Converts the zero-based index to 1 to 12 before zero-padding, for example 8 becomes
            // "09" and 11 stays "11".
            dateMonthValue++;

            String month = dateMonthValue + "";
            if (dateMonthValue < 10) {
                month = "0" + dateMonthValue;
            }

            String date = dateDay + "";
            // Pads single-digit days. A day that is not a number keeps its raw text because the
            // parse failure is only logged.
            try {
                if (Integer.parseInt(dateDay) < 10) {
                    date = "0" + Integer.parseInt(dateDay);
                } else {
                    date = Integer.parseInt(dateDay) + "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dateS = dateYear + "-" + month + "-" + date;

            System.out.println("dateS" + dateS + "dateS");

            Log.e("dateS", dateS);

            return dateS;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Resets mYear, mMonth and mDay to the device's current date. The sch* strings hold the same
     * date with the month shifted to 1 to 12.
     */
    public void getCurrentDateandTime() {
        try {
            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            schMonth = (mMonth + 1) + "";
            schYear = mYear + "";
            schDay = mDay + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a long, centred toast for form validation messages.
     */
    public void validationByToastMessage(final String validation_message) {
        Toast toast = null;
        toast = Toast.makeText(context, validation_message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();
    }

    /**
     * Builds and posts the "updateExpense" request from the current form state. Visible text is
     * sent for notes, amount and vendor, while ids are taken from the String fields. The reply
     * goes to lcreateClient.
     */
    private void createClient() {
        try {
            JSONObject jsonUpdateClient = new JSONObject();
            jsonUpdateClient.put("staff_id", staff_id);
            jsonUpdateClient.put("method", "updateExpense");
            jsonUpdateClient.put("notes", notes_et.getText().toString());
            // Only the checked assignment carries its id, so switching from client to project
            // drops the client id from the request.
            if (chk_client.isChecked())
                jsonUpdateClient.put("client_id", client_id);
            else
                jsonUpdateClient.put("client_id", "");
            jsonUpdateClient.put("expense_category_id", expense_category_id);

            if (chk_project.isChecked())
                jsonUpdateClient.put("project_id", project_id);
            else
                jsonUpdateClient.put("project_id", "");

            jsonUpdateClient.put("tax1", tax1_id);
            jsonUpdateClient.put("tax2", tax2_id);
            // isShown is true only while getlayoutRec and all its ancestors are visible, which
            // follows checkbox_rec. When it is false, none of the recurring keys are added.
            if (getlayoutRec.isShown()) {
                String until = "";
                String recurring_frequency = frequency_et.getText().toString();
                String freqstr = "";
                // Maps the frequency label to a day count, for example "2 Weeks" gives "14" and
                // "Yearly" gives "365". "None" gives "", and an unlisted label is sent as its own
                // text. ParseExpenseData applies the reverse mapping.
                if (recurring_frequency.equalsIgnoreCase("None")) {
                    freqstr = "";

                } else if (recurring_frequency.equalsIgnoreCase("Weekly")) {
                    freqstr = "7";
                } else if (recurring_frequency.equalsIgnoreCase("2 Weeks")) {
                    freqstr = "14";
                } else if (recurring_frequency.equalsIgnoreCase("4 Weeks")) {
                    freqstr = "28";
                } else if (recurring_frequency.equalsIgnoreCase("Monthly")) {
                    freqstr = "30";
                } else if (recurring_frequency.equalsIgnoreCase("2 Months")) {
                    freqstr = "60";
                } else if (recurring_frequency.equalsIgnoreCase("3 Months")) {
                    freqstr = "90";
                } else if (recurring_frequency.equalsIgnoreCase("6 Months")) {
                    freqstr = "180";
                } else if (recurring_frequency.equalsIgnoreCase("Yearly")) {
                    freqstr = "365";
                } else if (recurring_frequency.equalsIgnoreCase("2 Years")) {
                    freqstr = "730";
                } else if (recurring_frequency.equalsIgnoreCase("3 Years")) {
                    freqstr = "1095";
                } else {
                    freqstr = frequency_et.getText().toString();
                }
                jsonUpdateClient.put("recurring_frequency", freqstr);


                // The first "until" option is sent as "1" and anything else as "2". The comparison
                // ignores case.
                if (Until_et.getText().toString().equalsIgnoreCase(slidingMenuList.getUntil_frequency_options()[0])) {
                    until = "1";
                } else {
                    until = "2";
                }
                jsonUpdateClient.put("until", until);
                // recurring_end_date is added only while the end-date row is visible, meaning the
                // second "until" option is selected.
                if (end_date_lay.isShown()) {
                    jsonUpdateClient.put("recurring_end_date", fromatMyDate(end_date_et.getText().toString()));
                }
            }
            // task_idaftercreated is the expense id from the Intent. It stays null if
            // ParseExpenseData never ran, and org.json's put drops a key whose value is null.
            jsonUpdateClient.put("expense_id", task_idaftercreated);
            jsonUpdateClient.put("amount", amt_et.getText().toString());
            jsonUpdateClient.put("vendor", vendor_et.getText().toString());
            // date_et is expected to hold "Mon d, yyyy" text, and fromatMyDate turns it into
            // "yyyy-MM-dd".
            jsonUpdateClient.put("date", fromatMyDate(date_et.getText().toString()));

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
            nameValuePairs.add(new BasicNameValuePair("json_data", jsonUpdateClient.toString()));
            System.out.println("json_data" + jsonUpdateClient.toString());
            JSONClient jsonClient = new JSONClient(context, nameValuePairs, "post", lcreateClient);
            jsonClient.execute("https://www.billing-service.example/app/api/json/2.4/index.php?");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the update reply. Code "200" sets task_created and shows the success dialog, another
     * code shows the server's message, and a null reply or one without "code" shows
     * request_time_out.
     */
    JSONListener lcreateClient = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {

            if (jsonreturn != null) {
                try {
                    Log.e("Client webservice", jsonreturn.toString());

                    if (jsonreturn.getString("code").equals("200")) {
                        try {
                            // task_created must be set before alertDialog is shown, because the
                            // dialog's OK handler reads it to open the expense list.
                            task_created = true;
                            alertDialog("Expense Successfully Updated.");
                        } catch (Exception e1) {
                            task_created = false;
                        }

                    } else {
                        try {
                            alertDialog(jsonreturn.getString("message"));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ExpenseEditActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                System.out.println("2");
                                alertDialog(GlobalVariables.request_time_out);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            } else {
                alertDialog(GlobalVariables.request_time_out);
            }
        }
    };

    /**
     * Returns true only when the whole sequence matches Android's Patterns.EMAIL_ADDRESS.
     */
    boolean checkEmail(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Wires every click and check listener on the form. Each picker fills its EditText with a name
     * and the matching id field with that item's id.
     */
    private void addlistener() {


        // Tax 1 picker over the shared TaxesList.taxList. The list is sorted in place before the
        // name array is built, so the dialog's "which" index points at the same element in both.
        tax1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {

                    Collections.sort(TaxesList.taxList);
                    String[] tax_array = new String[TaxesList.taxList.size()];
                    for (int i = 0; i < TaxesList.taxList.size(); i++) {
                        tax_array[i] = TaxesList.taxList.get(i).name;
                    }
                    ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(context,
                            R.layout.simplelist_center_text, tax_array);

                    // An empty tax list shows the no_op hint instead of a dialog. A null list
                    // throws and the catch shows no_record_found.
                    if (tax_array.length > 0) {
                        new AlertDialog.Builder(context)
                                .setTitle("Apply Tax 1")
                                .setNeutralButton("Clear",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                // Clearing tax 1 also clears and hides tax 2,
                                                // because the tax 2 input is shown only while a tax
                                                // 1 is chosen.
                                                tax1.setText("");
                                                tax2Input_layout.setVisibility(View.GONE);
                                                tax1_id = "";
                                                tax2.setText("");
                                                tax2_id = "";

                                            }
                                        })
                                .setAdapter(
                                        adapter_tax,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String tax_comapre = TaxesList.taxList.get(which).name;

                                                tax1.setText(TaxesList.taxList.get(which).name);
                                                tax2Input_layout.setVisibility(View.VISIBLE);

                                                    // A tax whose value is empty still shows its name,
                                                    // but it leaves tax1_id empty so no tax is sent.
                                                    if (!TaxesList.taxList.get(which).value.equals("")) {
                                                        tax1_id = TaxesList.taxList.get(which).id;
                                                    } else {
                                                        tax1_id = "";
                                                    }
                                                    Log.e("tax1_id", tax1_id);


                                                // The same tax cannot be applied twice. If the new
                                                // tax 1 name equals the current tax 2 text, tax 2 is
                                                // cleared and tax_applied_error is shown.
                                                if (tax_comapre.equals(tax2.getText().toString())) {
                                                    tax2.setText("");
                                                    tax2_id = "";
                                                    Toast toast = Toast.makeText(
                                                            context,
                                                            GlobalVariables.tax_applied_error,
                                                            Toast.LENGTH_LONG);
                                                    toast.setGravity(Gravity.CENTER, -30, 2);
                                                    toast.show();
                                                }
                                            }
                                        }
                                ).show();
                    } else {
                        tax1.setHint(GlobalVariables.no_op);
                    }
                } catch (Exception e) {
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });

        // Tax 2 picker over TaxesList.total_taxList, sorted in place for the same index alignment.
        // Picking the name already shown in tax 1 is refused and clears tax 2.
        tax2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {

                    Collections.sort(TaxesList.total_taxList);
                    String[] tax2_array = new String[TaxesList.total_taxList.size()];
                    for (int i = 0; i < TaxesList.total_taxList.size(); i++) {
                        tax2_array[i] = TaxesList.total_taxList.get(i).name;
                    }
                    ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context,
                            R.layout.simplelist_center_text, tax2_array);

                    if (tax2_array.length > 0) {
                        new AlertDialog.Builder(context)
                                .setTitle("Apply Tax 2")
                                .setNeutralButton("Clear",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                tax2.setText("");
                                                tax2_id = "";
                                            }
                                        })
                                .setAdapter(adapter_tax1,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                String tax_comapre = TaxesList.total_taxList.get(which).name;

                                                if (tax_comapre.equals(tax1.getText().toString())) {
                                                    tax2.setText("");
                                                    tax2_id = "";
                                                    Toast toast = Toast.makeText(
                                                            context,
                                                            GlobalVariables.tax_applied_error,
                                                            Toast.LENGTH_LONG);
                                                    toast.setGravity(Gravity.CENTER, -30, 2);
                                                    toast.show();
                                                } else {
                                                    tax2.setText(TaxesList.total_taxList.get(which).name);
                                                    // As with tax 1, an entry with an empty value sets
                                                    // no id.
                                                    if (!TaxesList.total_taxList.get(which).value.equals("")) {
                                                        tax2_id = TaxesList.total_taxList.get(which).id;
                                                    } else {
                                                        tax2_id = "";
                                                    }
                                                    Log.e("value2", tax2_id);
                                                }
                                            }
                                        })
                                .show();
                    } else {
                        tax2.setHint(GlobalVariables.no_op);
                    }
                } catch (Exception e) {
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();

                }
            }
        });

        // Category picker over datalist. It throws on null before the field data arrives and shows
        // the no_op hint when the list is empty. It has no Clear button, so once set a category
        // can only be replaced.
        cat_name_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String[] cat_array = new String[datalist.size()];
                    if (datalist.size() > 0) {
                        for (int i = 0; i < datalist.size(); i++) {
                            cat_array[i] = datalist.get(i).name;
                        }
                        System.out.print("1111staff_array" + cat_array.length);
                        ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context,
                                R.layout.simplelist_center_text, cat_array);

                        new AlertDialog.Builder(context)
                                .setTitle("Select Category ")

                                .setAdapter(adapter_tax1,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                cat_name_et.setText(datalist.get(which).name);
                                                expense_category_id = datalist.get(which).id;
                                            }
                                        })
                                .show();
                    } else {
                        cat_name_et.setHint(GlobalVariables.no_op);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });

        // The two radio buttons are kept mutually exclusive here. Checking the client button
        // unchecks the project button, which fires that button's listener and hides opt_prj_lay,
        // and the reverse also holds.
        chk_client.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (chk_client.isChecked()) {
                    opt_cl_lay.setVisibility(View.VISIBLE);
                    chk_project.setChecked(false);

                } else {
                    opt_cl_lay.setVisibility(View.GONE);
                }
            }
        });
        chk_project.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (chk_project.isChecked()) {
                    opt_prj_lay.setVisibility(View.VISIBLE);
                    chk_client.setChecked(false);

                } else {
                    opt_prj_lay.setVisibility(View.GONE);
                }
            }
        });
        // Toggles the recurring section. createClient decides whether to send recurring fields
        // from that section's visibility.
        checkbox_rec.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (checkbox_rec.isChecked()) {
                    getlayoutRec.setVisibility(View.VISIBLE);
                } else {
                    getlayoutRec.setVisibility(View.GONE);
                }
            }
        });
        // Resets the shared date fields to today before showing the picker, so it opens on today's
        // date.
        date_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentDateandTime();
                showDialog(DATE_DIALOG_ID);
            }
        });
        end_date_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentDateandTime();
                showDialog(DATE_DIALOG_ID1);
            }
        });
        // Option index 1 reveals the end-date row and any other index hides it. createClient sends
        // until "1" only for option 0.
        Until_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final String[] frequency_types = slidingMenuList.getUntil_frequency_options();

                ArrayAdapter<String> adapter_frequency_types = new ArrayAdapter<String>(
                        context, R.layout.simplelist_center_text, frequency_types);

                new AlertDialog.Builder(context).setAdapter(adapter_frequency_types,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Until_et.setText(frequency_types[which]);
                                if (which == 1) {
                                    end_date_lay.setVisibility(View.VISIBLE);
                                } else {
                                    end_date_lay.setVisibility(View.GONE);
                                }
                            }
                        }).show();

            }
        });
        // Fills frequency_et with a label from the expense frequency options, and createClient
        // later turns that label into a day count.
        frequency_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final String[] frequency_types = slidingMenuList.getFrequency_options_expense();

                ArrayAdapter<String> adapter_frequency_types = new ArrayAdapter<String>(
                        context, R.layout.simplelist_center_text, frequency_types);

                new AlertDialog.Builder(context).setAdapter(adapter_frequency_types,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                frequency_et.setText(frequency_types[which]);
                            }
                        }).show();

            }
        });

        // Staff picker over the shared static StaffList.staffList. Clear resets both the text and
        // staff_id.
        staff_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String[] staff_array = new String[StaffList.staffList.size()];
                    if (StaffList.staffList.size() > 0) {
                        for (int i = 0; i < StaffList.staffList.size(); i++) {
                            staff_array[i] = StaffList.staffList.get(i).name;
                        }
                        System.out.print("1111staff_array" + staff_array.length);
                        ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context,
                                R.layout.simplelist_center_text, staff_array);

                        new AlertDialog.Builder(context)
                                .setTitle("Select Staff ")
                                .setNeutralButton("Clear",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                staff_et.setText("");
                                                staff_id = "";
                                            }
                                        })
                                .setAdapter(adapter_tax1,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                staff_et.setText(StaffList.staffList.get(which).name);
                                                staff_id = StaffList.staffList.get(which).id;
                                            }
                                        })
                                .show();
                    } else {
                        staff_et.setHint(GlobalVariables.no_op);
                    }
                } catch (Exception e) {
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();

                }
            }
        });

        // Project picker over the shared ProjectList.projectList. There is no Clear button, and
        // project_id is sent only while chk_project is checked.
        opt_prj_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String[] prj_array = new String[ProjectList.projectList.size()];
                    if (ProjectList.projectList.size() > 0) {
                        for (int i = 0; i < ProjectList.projectList.size(); i++) {
                            prj_array[i] = ProjectList.projectList.get(i).name;
                        }
                        System.out.print("1111staff_array" + prj_array.length);
                        ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context,
                                R.layout.simplelist_center_text, prj_array);

                        new AlertDialog.Builder(context)
                                .setTitle("Select Project ")

                                .setAdapter(adapter_tax1,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                opt_prj_et.setText(ProjectList.projectList.get(which).name);
                                                project_id = ProjectList.projectList.get(which).id;
                                            }
                                        })
                                .show();
                    } else {
                        opt_prj_et.setHint(GlobalVariables.no_op);
                    }
                } catch (Exception e) {
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();

                }
            }
        });

        // Client picker showing each client's organization. After loading, index 0 is the
        // "--Internal--" entry with id "0".
        opt_cl_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String[] prj_array = new String[clientList.size()];
                    if (clientList.size() > 0) {
                        for (int i = 0; i < clientList.size(); i++) {
                            prj_array[i] = clientList.get(i).organization;
                        }
                        System.out.print("1111staff_array" + prj_array.length);
                        ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context,
                                R.layout.simplelist_center_text, prj_array);

                        new AlertDialog.Builder(context)
                                .setTitle("Select Client ")

                                .setAdapter(adapter_tax1,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                opt_cl_et.setText(clientList.get(which).organization);
                                                client_id = clientList.get(which).id;
                                            }
                                        })
                                .show();
                    } else {
                        opt_cl_et.setHint(GlobalVariables.no_op);
                    }
                } catch (Exception e) {
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });

        // Category text and amount text are checked only for being empty, so an amount of "0.00"
        // passes. The request is sent only when the connection check succeeds.
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

               if (cat_name_et.getText().toString().equals("")) {
                    validationByToastMessage("Please select category name.");
                } else if (amt_et.getText().toString().equals("")) {
                    validationByToastMessage("Please enter the amount.");
                } else {
                    Log.e("success", "success");

                    if (cd.isConnectingToInternet()) {
                        createClient();
                    } else {
                        alertDialog(GlobalVariables.network_error);
                    }
                }

            }
        });

        // Expands or collapses the extra options by comparing the button text with
        // R.string.moreoptions. Collapsing clears the tax texts, tax ids and notes so hidden
        // values are not sent.
        moreoptions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (moreoptions.getText().toString().equalsIgnoreCase(getString(R.string.moreoptions))) {
                    getlayout.setVisibility(View.VISIBLE);
                    moreoptions.setText("REMOVE OPTIONS");
                } else {

                    tax1.setText("");
                    tax2.setText("");
                    tax1_id = "";
                    tax2_id = "";
                    notes_et.setText("");
                    getlayout.setVisibility(View.GONE);
                    moreoptions.setText(getString(R.string.moreoptions));
                }
            }
        });

        // Closes this screen directly, while the system back key goes through onBackPressed's exit
        // dialog.
        back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });


    }

    /**
     * Expense id taken from the Intent in ParseExpenseData. It is sent as expense_id and passed to
     * the list screen as "myclientid".
     */
    String task_idaftercreated;

    /**
     * Handles the field-data reply. A non-200 code shows the message and returns, so the form
     * keeps its defaults. Otherwise each list is parsed in its own try block, so one missing key
     * skips only that list, and ParseExpenseData runs last.
     */
    JSONListener listCreateTaskFieldsData = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {
                    Log.e("Data  webservice", jsonreturn.toString());

                    if (!jsonreturn.getString("code").equals("200")) {
                        try {
                            alertDialog(jsonreturn.getString("message"));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }

                    try {
                        // The shared static list is replaced with an empty one before parsing, so
                        // data from a previous screen is dropped and a failed parse leaves it
                        // empty rather than null.
                        StaffList.staffList = new ArrayList<StaffList.Staff>();
                        JSONObject staff = jsonreturn.getJSONObject("staff_users");
                        new StaffList().parsestaffListListing(staff.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    try {
                        ProjectList.projectList = new ArrayList<ProjectList.Project>();
                        JSONObject tasks = jsonreturn.getJSONObject("projects");
                        new ProjectList().parseprojectsList(tasks.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    try {
                        // Both tax lists are reset together, and a parse failure here is ignored
                        // silently.
                        TaxesList.taxList = new ArrayList<>();
                        TaxesList.total_taxList = new ArrayList<>();
                        JSONObject taxes = jsonreturn.getJSONObject("taxes");
                        new TaxesList().parseTaxesList(taxes.toString());
                    } catch (Exception e1) {
                    }

                    try {
                        // Starting from an empty list means the "--Internal--" entry below can
                        // still be inserted when "clients" is missing or fails to parse.
                        clientList = new ArrayList<ClientListPrj.Client>();
                        JSONObject clients = jsonreturn.getJSONObject("clients");
                        clientList = new ClientListPrj().parseclientesList(clients.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    // Entry for expenses not assigned to any client
                    try{
                        ClientListPrj cl = new ClientListPrj();
                        ClientListPrj.Client ob = cl.new Client();
                        ob.id = "0";
                        ob.organization = "--Internal--";
                        ob.name = "--Internal--";
                        clientList.add(0,ob);
                    }catch(Exception e1){
                        e1.printStackTrace();
                    }

                        try {
                            // A missing "categories" key leaves an empty list, so the category
                            // picker shows the no_op hint instead of failing.
                            datalist = new ArrayList<CategoryList.Category>();
                            JSONObject categories = jsonreturn.getJSONObject("categories");
                            datalist = new CategoryList().parseclientesList(categories.toString());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    try {
                        // Shows "--Internal--" and the first project by default. The client
                        // line runs first, so an empty project list does not skip it.
                        opt_cl_et.setText(clientList.get(0).organization);
                        opt_prj_et.setText(ProjectList.projectList.get(0).name);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    try{
                        // Runs after every list is filled because it looks up tax and staff names
                        // by id in them. An exception here stops filling the remaining fields.
                        ParseExpenseData();
                    }catch(Exception e1){
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    // Reached when the reply lacks "code" or is otherwise unreadable, and it shows
                    // request_time_out on the UI thread.
                    e.printStackTrace();
                    ExpenseEditActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                alertDialog(GlobalVariables.request_time_out);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            } else {
                alertDialog(GlobalVariables.request_time_out);
            }
        }
    };

    /**
     * Copies the expense being edited from the Intent extras into the form and id fields.
     * getStringExtra gives null for a missing extra, so a missing "assign_to_client",
     * "assign_to_project", "is_expense_recurring" or "until" throws at its equalsIgnoreCase, and
     * the caller's catch leaves the later fields unset.
     */
    private void ParseExpenseData() {


        // A value of "1" checks the client button. An empty client_name shows the first list
        // entry, which is "--Internal--".
        if (getIntent().getStringExtra("assign_to_client").equalsIgnoreCase("1")) {
            opt_cl_lay.setVisibility(View.VISIBLE);
            chk_client.setChecked(true);
            chk_project.setChecked(false);
            client_id = getIntent().getStringExtra("client_id");
            try{
                if(getIntent().getStringExtra("client_name").equalsIgnoreCase(""))
                    opt_cl_et.setText(clientList.get(0).organization);
                else
                    opt_cl_et.setText(getIntent().getStringExtra("client_name"));
            }catch(Exception e){
                e.printStackTrace();
            }

        } else {
            chk_client.setChecked(false);
            opt_cl_lay.setVisibility(View.GONE);
        }
        // The id is kept even when no tax matches. On the first match, the name is shown, the
        // options section is expanded, and setting r to the size ends the loop.
        tax1_id = getIntent().getStringExtra("tax1");
        if (TaxesList.taxList != null) {
            for (int r = 0; r < TaxesList.taxList.size(); r++) {
                if (TaxesList.taxList.get(r).getId().equals(tax1_id)) {
                    tax1.setText(TaxesList.taxList.get(r).getName());
                    getlayout.setVisibility(View.VISIBLE);
                    moreoptions.setText("REMOVE OPTIONS");
                    r = TaxesList.taxList.size();
                }
            }
        }
        // Same lookup for tax 2 against total_taxList.
        tax2_id = getIntent().getStringExtra("tax2");
        if (TaxesList.total_taxList != null) {
            for (int r = 0; r < TaxesList.total_taxList.size(); r++) {
                if (TaxesList.total_taxList.get(r).getId().equals(tax2_id)) {
                    tax2.setText(TaxesList.total_taxList.get(r).getName());
                    getlayout.setVisibility(View.VISIBLE);
                    moreoptions.setText("REMOVE OPTIONS");
                    r = TaxesList.total_taxList.size();
                }
            }
        }
        // Runs after the client block. If both extras are "1", checking the project button
        // unchecks the client button, whose listener hides the client row, so the project is what
        // gets sent.
        if (getIntent().getStringExtra("assign_to_project").equalsIgnoreCase("1")) {
            opt_prj_lay.setVisibility(View.VISIBLE);
            chk_project.setChecked(true);
            chk_client.setChecked(false);
            project_id = getIntent().getStringExtra("project_id");
            opt_prj_et.setText(getIntent().getStringExtra("project_name"));

        } else {
            opt_prj_lay.setVisibility(View.GONE);
            chk_project.setChecked(false);
        }

        // The staff name is shown only if the id matches a loaded staff member. staff_id is kept
        // either way.
        staff_id = getIntent().getStringExtra("staff_id");
        if (StaffList.staffList != null) {
            for (int r = 0; r < StaffList.staffList.size(); r++) {
                if (StaffList.staffList.get(r).getId().equals(staff_id)) {
                    staff_et.setText(StaffList.staffList.get(r).getName());
                    r = StaffList.staffList.size();
                }
            }
        }
        String date = getIntent().getStringExtra("date");
        System.out.println("1111date" + date);
        // The date text is shown as received. On save, fromatMyDate reads it, so only "Mon d,
        // yyyy" text converts to a full date.
        date_et.setText(date);
        task_idaftercreated = getIntent().getStringExtra("expense_id");
        expense_category_id = getIntent().getStringExtra("expense_category_id");
        cat_name_et.setText(getIntent().getStringExtra("expense_category_name"));
        vendor_et.setText(getIntent().getStringExtra("vendor"));
        amt_et.setText(getIntent().getStringExtra("amount"));
        notes_et.setText(getIntent().getStringExtra("notes"));
        // The options section stays open when any of tax 1, tax 2 or notes has text, and it is
        // collapsed when all three are empty.
        if (tax1.getText().toString().equals("")
                && tax2.getText().toString().equals("")
                && notes_et.getText().toString().equals("")) {
            notes_et.setText("");
            getlayout.setVisibility(View.GONE);
            moreoptions.setText(getString(R.string.moreoptions));
        }else {
            getlayout.setVisibility(View.VISIBLE);
            moreoptions.setText("REMOVE OPTIONS");
        }
        // Keeps the picker's rule that the tax 2 input is visible only while a tax 1 name is
        // shown.
        if ( !tax1.getText().toString().equals("")) {
            tax2Input_layout.setVisibility(View.VISIBLE);
        }
        if (getIntent().getStringExtra("is_expense_recurring").equalsIgnoreCase("1")) {
            checkbox_rec.setChecked(true);
            getlayoutRec.setVisibility(View.VISIBLE);
            String recurring_frequency = getIntent().getStringExtra("recurring_frequency");
            String freqstr = "";
            // Reverse of createClient's mapping. For example, "30" shows "Monthly" and is saved as
            // "30" again, while an unlisted value keeps the current text, which defaults to
            // "Weekly".
            if (recurring_frequency.equalsIgnoreCase("7")) {
                freqstr = "Weekly";
            } else if (recurring_frequency.equalsIgnoreCase("14")) {
                freqstr = "2 Weeks";
            } else if (recurring_frequency.equalsIgnoreCase("28")) {
                freqstr = "4 Weeks";
            } else if (recurring_frequency.equalsIgnoreCase("30")) {
                freqstr = "Monthly";
            } else if (recurring_frequency.equalsIgnoreCase("60")) {
                freqstr = "2 Months";
            } else if (recurring_frequency.equalsIgnoreCase("90")) {
                freqstr = "3 Months";
            } else if (recurring_frequency.equalsIgnoreCase("180")) {
                freqstr = "6 Months";
            } else if (recurring_frequency.equalsIgnoreCase("365")) {
                freqstr = "Yearly";
            } else if (recurring_frequency.equalsIgnoreCase("730")) {
                freqstr = "2 Years";
            } else if (recurring_frequency.equalsIgnoreCase("1095")) {
                freqstr = "3 Years";
            } else {
                freqstr = frequency_et.getText().toString();
            }
            frequency_et.setText(freqstr);
            // "1" selects the first "until" option and hides the end date. Any other value selects
            // the second option and shows the end-date row.
            if (getIntent().getStringExtra("until").equalsIgnoreCase("1")) {
                Until_et.setText(slidingMenuList.getUntil_frequency_options()[0]);
                end_date_lay.setVisibility(View.GONE);
            } else {
                Until_et.setText(slidingMenuList.getUntil_frequency_options()[1]);
                end_date_lay.setVisibility(View.VISIBLE);
            }
            String recurring_end_date = getIntent().getStringExtra("recurring_end_date");
            end_date_et.setText(recurring_end_date);
        } else {
            checkbox_rec.setChecked(false);
            getlayoutRec.setVisibility(View.GONE);
        }


    }

    /**
     * Shows a non-cancelable message dialog. OK opens ExpenseListActivity with the expense id only
     * when task_created is true, and otherwise it just dismisses the dialog and leaves the form
     * open.
     */
    private void alertDialog(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (task_created) {
                    Intent intent = new Intent(context, ExpenseListActivity.class);
                    intent.putExtra("myclientid", task_idaftercreated);
                    startActivity(intent);
                    overridePendingTransition(0, R.anim.exit_slide_right);
                }

            }
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The back key does not call super. It delegates to Utils.ExitDialog with SplashActivity,
        // unlike back_button, which simply finishes.
        Utils.ExitDialog(ExpenseEditActivity.this, SplashActivity.class);
    }
}
