/*
 * Builds the expense-creation screen: on start it sets today's date in both date fields and posts
 * a "getCreateExpenseFieldsData" request, whose response fills the shared staff, project, tax,
 * client and category lists that the pickers read. Each picker writes both the visible text and a
 * matching id field (staff_id, project_id, client_id, expense_category_id, tax1_id, tax2_id). On
 * Save, createClient reads those ids and the form fields and posts a "createExpense" request,
 * adding the recurring values only while the recurring section is shown. The result comes back in
 * lcreateClient, which sets task_created. alertDialog then reads that flag when OK is pressed and
 * opens the expense list.
 */
package com.evronia.expence.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.view.View.OnClickListener;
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

public class ExpenseCreateActivity extends Activity {

    /**
     * Request codes passed to showDialog: DATE_DIALOG_ID opens the picker for date_et,
     * DATE_DIALOG_ID1 the picker for end_date_et.
     */
    static final int DATE_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID1 = 1;
    Context context;
    RelativeLayout add_staff, assign_task, end_date_lay;
    LinearLayout task_list, staff_list, getlayout, tax2layout, getlayoutRec,opt_prj_lay,opt_cl_lay;
    EditText tax2, tax1, Until_et,staff_et,vendor_et,opt_prj_et,opt_cl_et,cat_name_et,amt_et,end_date_et;
    TextView task_rate_text;
    ArrayList<String> list_currency = new ArrayList<String>();
    ArrayList<StaffList.Staff> staffItems = new ArrayList<StaffList.Staff>();
    ArrayList<ProjectList.Project> projectItems = new ArrayList<ProjectList.Project>();
    String priority;
    Button button_save, moreoptions;
    ImageView back_button;
    SlidingMenuList slidingMenuList;
    private ConnectionDetector cd;
    private Boolean doubleBackToExitPressedOnce = false;
    /**
     * Set to true only after a 200 response that carries an expense_id; alertDialog's OK button
     * reads it to decide whether to open the expense list, then resets it to false.
     */
    private Boolean task_created = false;
    /**
     * Ids sent in the createExpense request; an empty string means nothing is chosen, and the
     * pickers, their Clear buttons and the "more options" collapse are what write them.
     */
    String tax1_id = "", tax2_id = "",expense_category_id = "",client_id = "",project_id = "",staff_id = "";
    RadioButton chk_project,chk_client;
    EditText notes_et;
    EditText date_et, frequency_et;
    DatePickerDialog dpicker,dpicker2;
    /**
     * Filled from the fields response with a "--Internal--" entry at index 0; it stays null until
     * that response is parsed, so a tap on the client picker before then throws inside the handler
     * and shows the no_record_found toast.
     */
    ArrayList<ClientListPrj.Client> clientList;
    CheckBox checkbox_rec;
    /**
     * Date parts shared by both pickers and by the initial field text; the month is zero-based as
     * Calendar.MONTH and DatePicker give it, so it indexes MONTHS directly (month 8 gives "Sep").
     */
    private int mYear, mMonth, mDay;
    /**
     * String form of today's date with a one-based month, so month index 8 becomes "9".
     */
    String schMonth, schDay, schYear;
    /**
     * Abbreviations used both to build the display text such as "Sep 7, YYYY" and, in
     * fromatMyDate, to turn that text back into a month number, so the two uses must stay in step.
     */
    private static String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    String task_idaftercreated;
    /**
     * Expense categories parsed from the fields response; the category picker lists their names
     * and writes the chosen id to expense_category_id.
     */
    ArrayList<CategoryList.Category> datalist = new ArrayList<CategoryList.Category>();

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status-bar colouring is wrapped in its own try so a failure there does not stop the
        // layout from being set up below.
        try{
            // From Marshmallow on the bar uses status_header_color, on Lollipop and Lollipop MR1
            // it uses statusColor, and on older versions it is left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this,R.color.status_header_color));

            }else if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this,R.color.statusColor));

            }
        }catch(Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.activity_create_expense);
        context = this;
        cd = new ConnectionDetector(getApplicationContext());
        slidingMenuList = new SlidingMenuList();
        add_staff = (RelativeLayout) findViewById(R.id.add_staff);
        assign_task = (RelativeLayout) findViewById(R.id.assign_task);
        end_date_lay = (RelativeLayout) findViewById(R.id.end_date_lay);
        // The end-date row starts hidden and only the second "until" option makes it visible,
        // which also decides whether createClient sends recurring_end_date.
        end_date_lay.setVisibility(View.GONE);
        task_list = (LinearLayout) findViewById(R.id.task_list);
        staff_list = (LinearLayout) findViewById(R.id.staff_list);
        getlayout = (LinearLayout) findViewById(R.id.getlayout);
        tax2layout = (LinearLayout) findViewById(R.id.tax2layout);
        tax1 = (EditText) findViewById(R.id.tax1);
        tax2 = (EditText) findViewById(R.id.tax2);
        getlayoutRec = (LinearLayout) findViewById(R.id.getlayoutRec);
        opt_prj_lay = (LinearLayout) findViewById(R.id.opt_prj_lay);
        opt_cl_lay = (LinearLayout) findViewById(R.id.opt_cl_lay);
        amt_et = (EditText) findViewById(R.id.amt_et);
        cat_name_et = (EditText) findViewById(R.id.cat_name_et);
        checkbox_rec = (CheckBox) findViewById(R.id.checkbox);
        chk_project = (RadioButton) findViewById(R.id.chk_project);
        chk_client = (RadioButton) findViewById(R.id.chk_client);
        date_et = (EditText) findViewById(R.id.date_et);
        end_date_et = (EditText) findViewById(R.id.end_date_et);
        frequency_et = (EditText) findViewById(R.id.frequency_et);
        Until_et = (EditText) findViewById(R.id.Until_et);
        // Defaults to the first "until" option, which createClient encodes as until "1".
        Until_et.setText(slidingMenuList.getUntil_frequency_options()[0]);
        // Default frequency; while the recurring section is shown createClient sends it as "7".
        frequency_et.setText("Weekly");
        staff_et = (EditText) findViewById(R.id.staff_et);
        notes_et = (EditText) findViewById(R.id.notes_et);
        vendor_et = (EditText) findViewById(R.id.vendor_et);
        opt_prj_et = (EditText) findViewById(R.id.opt_prj_et);
        opt_cl_et = (EditText) findViewById(R.id.opt_cl_et);
        button_save = (Button) findViewById(R.id.save);
        moreoptions = (Button) findViewById(R.id.moreoptions);
        back_button = (ImageView) findViewById(R.id.back_button);
        // Loads today's date into mYear, mMonth and mDay so both date fields start on the same
        // "Mon d, yyyy" text that fromatMyDate can parse.
        getCurrentDateandTime();
        date_et.setText(MONTHS[mMonth] + " " + mDay + ", "
                + mYear);
        end_date_et.setText(MONTHS[mMonth] + " " + mDay + ", "
                + mYear);
        amt_et.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        // Swaps a "0.00" placeholder out on focus and back in when the field is left empty, so the
        // user types over a blank field but never leaves one.
        amt_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(amt_et.getText().toString().trim().equals("0.00")){
                        amt_et.setText("");
                    }
                } else {
                    if(amt_et.getText().toString().trim().equals("")){
                        amt_et.setText("0.00");
                    }
                }
            }
        });

        // The listeners are attached before the fields request is sent, so until its response
        // arrives the pickers show whatever the shared lists and fields already hold.
        addlistener();
        // The fields request is only sent when a connection is detected; otherwise the network
        // error dialog is shown and the pickers keep whatever lists they already hold.
        if (cd.isConnectingToInternet()) {
            try {
                JSONObject listInvoice = new JSONObject();
                // The body is a JSON object naming only the method; it travels as the json_data
                // pair next to the session token and a format of "json".
                listInvoice.put("method", "getCreateExpenseFieldsData");
                Log.e("Request", listInvoice.toString());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
                nameValuePairs.add(new BasicNameValuePair("json_data", listInvoice.toString()));
                nameValuePairs.add(new BasicNameValuePair("format",
                        "json"));
                String url = "https://www.invoicing-app.example/app/api/json/2.4/index.php?";
                JSONClient jsonClient = new JSONClient(context,
                        nameValuePairs, "post", listCreateTaskFieldsData);
                // The call runs asynchronously; its result is handled by listCreateTaskFieldsData,
                // not in this method.
                jsonClient.execute(url);
            } catch (Exception e) {
                // A failure while building the request is reported through a toast posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Toast toast = Toast.makeText(context, GlobalVariables.request_not_done, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, -30, -60);
                            toast.show();
                        } catch (Exception e1) {
                        }
                    }
                });
            }
        } else {
            alertDialog(GlobalVariables.network_error);
        }

    }

    /**
     * Because this always returns null, Activity.showDialog keeps no managed dialog for either id,
     * so every tap builds and shows a fresh picker here. Both pickers open on mYear, mMonth and
     * mDay, which the click handlers have just reset to today.
     */
    @SuppressLint("SimpleDateFormat")
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                dpicker = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                dpicker.show();
                break;
            case DATE_DIALOG_ID1:
                dpicker2 = new DatePickerDialog(this, mDateSetListener1, mYear, mMonth, mDay);
                dpicker2.show();
                break;

        }
        return null;
    }

    /**
     * Stores the picked date back into the shared fields and writes the display text of date_et,
     * e.g. year 2030, month 0, day 5 gives "Jan 5, 2030".
     */
    private OnDateSetListener mDateSetListener = new OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            date_et.setText(MONTHS[mMonth].toString() + " " + mDay + ", "
                    + mYear);

        }
    };
    /**
     * Same as mDateSetListener but writes the recurring end date; both listeners overwrite the
     * same mYear, mMonth and mDay.
     */
    private OnDateSetListener mDateSetListener1 = new OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            end_date_et.setText(MONTHS[mMonth].toString() + " " + mDay + ", "
                    + mYear);

        }
    };

    /**
     * Turns the display text "Mon d, yyyy" into "yyyy-MM-dd" for the API. For "Sep 7, YYYY": the
     * last ", " sits at index 5 and the first space at 3, so the year is "YYYY", the day "7" and
     * the month "Sep"; "Sep" is index 8, plus one gives "09", the day pads to "07", and the result
     * is "YYYY-09-07".
     */
    public String fromatMyDate(String string) {
        String dateS = "";
        String month = "";
        try {
            // Apr 23, 2014
            int dateMonthValue = 0;
            // Without ", " the later substring call gets an end index of -1 and throws, so the
            // outer catch leaves dateS empty and an empty string is returned.
            int dateyypos = string.lastIndexOf(", ");
            int dateddpos = string.indexOf(" ");
            String dateYear = string.substring(dateyypos + 2);
            String dateDay = string.substring(dateddpos + 1, dateyypos);
            String dateMonth = string.substring(0, dateddpos);
            System.out.println("dateMonth" + dateMonth + "datemonth");
            // A month name not in MONTHS leaves the value at 0, so it comes out as "01".
            for (int i = 0; i < MONTHS.length; i++) {
                if (dateMonth.equals(MONTHS[i])) {
                    dateMonthValue = i;
                    System.out.println("dateMonthValue" + dateMonthValue
                            + "dateMonthValue");
                    break;
                }
            }
            // Converts the zero-based index to a calendar month and pads single digits, e.g. 8
            // becomes 9 and then "09".
            dateMonthValue = dateMonthValue + 1;
            month = dateMonthValue + "";
            if (dateMonthValue < 10) {
                month = "0" + dateMonthValue;
            }
            String date = dateDay + "";
            // A day that does not parse as a number keeps its raw text, so the result still has
            // the year and month with the unpadded day.
            try {
                if (Integer.parseInt(dateDay) < 10) {
                    date = "0" + ((Integer.parseInt(dateDay)));
                } else {
                    date = ((Integer.parseInt(dateDay))) + "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dateS = dateYear + "-" + month + "-" + date;
            System.out.println("dateS" + dateS + "dateS");
            Log.e("dateS", dateS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateS;
    }

    /**
     * Called on start and before each picker opens, so every picker starts on today's date rather
     * than on the last date picked.
     */
    public void getCurrentDateandTime() {
        try {
            final Calendar c = Calendar.getInstance();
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
     * The toast is centred and shifted slightly left so validation messages stand out from the
     * form.
     */
    public void validationByToastMessage(String validation_message) {
        Toast toast = Toast.makeText(context, validation_message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();
    }

    /**
     * Builds and posts the createExpense request from the current form state; the caller has
     * already checked that a category and an amount are present and that a connection exists.
     */
    private void createClient() {
        try {
            JSONObject jsonUpdateClient = new JSONObject();
            jsonUpdateClient.put("staff_id",staff_id);
            jsonUpdateClient.put("method", "createExpense");
            jsonUpdateClient.put("notes",notes_et.getText().toString());
            // Only the checked radio button's id is sent; the other is sent as an empty string,
            // and the two listeners in addlistener keep at most one of them checked.
            if(chk_client.isChecked()) {
                jsonUpdateClient.put("client_id",client_id);
            }else{
                jsonUpdateClient.put("client_id","");
            }
            jsonUpdateClient.put("expense_category_id",expense_category_id);
            if(chk_project.isChecked()) {
                jsonUpdateClient.put("project_id",project_id);
            }else{
                jsonUpdateClient.put("project_id","");
            }

            // Empty strings here mean no tax, or a tax entry whose value was empty when it was
            // picked.
            jsonUpdateClient.put("tax1", tax1_id);
            jsonUpdateClient.put("tax2", tax2_id);

            // isShown is true only when the recurring layout and all its ancestors are visible, so
            // the recurring fields go out only while the checkbox has that section open.
            if (getlayoutRec.isShown()) {
                String freqstr = "";
                String recurring_frequency = frequency_et.getText().toString();
                // Maps the frequency label to a day count, e.g. "2 Weeks" gives "14" and "Monthly"
                // gives "30"; "None" sends an empty string.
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
                    // Any label not listed above is sent as its raw text.
                    freqstr = frequency_et.getText().toString();
                }
                jsonUpdateClient.put("recurring_frequency", freqstr);

                String until = "";
                String until_frequency = Until_et.getText().toString();
                // The first "until" option is encoded as "1" and every other option as "2".
                if (until_frequency.equalsIgnoreCase(slidingMenuList.getUntil_frequency_options()[0])) {
                    until = "1";
                } else {
                    until = "2";
                }
                jsonUpdateClient.put("until", until);

                // The end date is added only when the row is visible, which happens when the
                // second "until" option was picked.
                if (end_date_lay.isShown()) {
                    jsonUpdateClient.put("recurring_end_date", fromatMyDate(end_date_et.getText().toString()));
                }
            }
            // The amount goes as typed text, so the "0.00" placeholder from the focus listener is
            // sent as is.
            jsonUpdateClient.put("amount",amt_et.getText().toString());
            jsonUpdateClient.put("vendor",vendor_et.getText().toString());
            // The display date is converted to "yyyy-MM-dd"; an unparsable value would go out as
            // an empty string.
            jsonUpdateClient.put("date",fromatMyDate(date_et.getText().toString()));

            // Unlike the fields request, no format pair is added here; only the token and the JSON
            // body are sent.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
            nameValuePairs.add(new BasicNameValuePair("json_data", jsonUpdateClient.toString()));
            System.out.println("json_data" + jsonUpdateClient.toString());
            JSONClient jsonClient = new JSONClient(context, nameValuePairs, "post", lcreateClient);
            // The response is handled asynchronously by lcreateClient.
            jsonClient.execute("https://www.invoicing-app.example/app/api/json/2.4/index.php?");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the createExpense response: a 200 code with an expense_id marks the expense as
     * created and shows a success dialog whose OK opens the list, any other code shows the
     * server's message, and a null response or a parsing failure shows the time-out message.
     */
    JSONListener lcreateClient = new JSONListener() {

        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {

                    Log.e("create lcreateClient webservice", jsonreturn.toString());
                    if (jsonreturn.getString("code").equals("200")) {
                        try {
                            // task_created must be set before alertDialog is called, since the OK
                            // button reads it later to decide whether to navigate.
                            task_idaftercreated = jsonreturn.getString("expense_id");
                            task_created = true;
                            alertDialog("Expense Successfully added.");
                        } catch (Exception e) {
                            // If expense_id is missing, the flag stays false and no dialog is
                            // shown to the user.
                            task_created = false;
                        }
                    } else {
                        try {
                            alertDialog(jsonreturn.getString("message"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Failure to read the code field is treated like a time-out and reported on
                    // the UI thread.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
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
                // A null result from the client is reported as a time-out.
                alertDialog(GlobalVariables.request_time_out);
            }
        }
    };
    /**
     * Handles the fields response. On a 200 code it resets and reparses each shared list in its
     * own try, so one missing or malformed section does not stop the others. It then presets the
     * client and project pickers; any other code shows the server's message.
     */
    JSONListener listCreateTaskFieldsData = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {
                    Log.e("lListCreateInvoiceFieldsData  webservice",
                            jsonreturn.toString());
                    if (jsonreturn.getString("code").equals("200")) {
                        try {
                            // The staff picker reads StaffList.staffList, so replacing it here
                            // drops entries from an earlier load before the staff_users object is
                            // parsed.
                            StaffList.staffList = new ArrayList<StaffList.Staff>();
                            JSONObject obj_starrs = jsonreturn.getJSONObject("staff_users");
                            StaffList staffList = new StaffList();
                            staffList.parsestaffListListing(obj_starrs.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            // Reset the same way because the project picker and the project preset
                            // below read ProjectList.projectList.
                            ProjectList.projectList = new ArrayList<ProjectList.Project>();
                            JSONObject obj_prj = jsonreturn.getJSONObject("projects");
                            ProjectList projecteList = new ProjectList();
                            projecteList.parseprojectsList(obj_prj.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            // Both tax lists are reset: the Tax 1 picker reads taxList and the Tax
                            // 2 picker reads total_taxList.
                            TaxesList.taxList = new ArrayList<>();
                            TaxesList.total_taxList = new ArrayList<>();
                            JSONObject jsonObject = jsonreturn.getJSONObject("taxes");
                            TaxesList tax_list = new TaxesList();
                            tax_list.parseTaxesList(jsonObject.toString());
                        } catch (Exception e) {
                        }

                        try{
                            clientList = new ArrayList<ClientListPrj.Client>();
                            JSONObject obj_clients = jsonreturn.getJSONObject("clients");
                            ClientListPrj client = new ClientListPrj();
                            // clientList is replaced by what the parser returns, not by the empty
                            // list created above.
                            clientList = client.parseclientesList(obj_clients.toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        try {
                            // Inserts a "--Internal--" client with id "0" at the top; if
                            // clientList is null the add throws and is caught, leaving the list
                            // unset.
                            ClientListPrj.Client obj = (new ClientListPrj()).new Client();
                            obj.id = "0";
                            obj.organization = "--Internal--";
                            obj.name = "--Internal--";
                            clientList.add(0,obj);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            datalist = new ArrayList<CategoryList.Category>();
                            JSONObject obj_categories = jsonreturn.getJSONObject("categories");
                            CategoryList category = new CategoryList();
                            // datalist is replaced by the parser's return value; on failure it
                            // keeps the empty list from the line above, so the category picker
                            // shows the no_op hint.
                            datalist = category.parseclientesList(obj_categories.toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        // Presets the first project and the first client, which is the
                        // "--Internal--" entry, as the choices shown until the user picks another.
                        try{
                            opt_cl_et.setText(clientList.get(0).organization);
                            client_id = clientList.get(0).id;
                            // If the project list is empty, get(0) throws here and the catch
                            // leaves the project unset, while the client preset made just above
                            // stays in place.
                            opt_prj_et.setText(ProjectList.projectList.get(0).name);
                            project_id = ProjectList.projectList.get(0).id;
                        }catch(Exception e){
                            e.printStackTrace();
                        }


                    } else {
                        try {
                            // A non-200 code shows the server's own message; if there is none, the
                            // exception is only logged.
                            alertDialog(jsonreturn.getString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                alertDialog(GlobalVariables.request_time_out);
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            } else {
                // A null fields response gets the same time-out dialog as a failed create request.
                alertDialog(GlobalVariables.request_time_out);
            }
        }

    };



    /**
     * Matches the whole sequence against Android's built-in email address pattern.
     */
    boolean checkEmail(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    /**
     * Wires every picker, toggle and button on the form; each picker copies the name into its
     * field and the id into the matching id field, so the two must be changed together.
     */
    private void addlistener() {
        tax1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Sorting in place puts the list in the same order as the adapter, so the
                    // clicked index "which" points to the same tax in both.
                    Collections.sort(TaxesList.taxList);
                    String[] tax_array = new String[TaxesList.taxList.size()];
                    for (int i = 0; i < TaxesList.taxList.size(); i++) {
                        tax_array[i] = TaxesList.taxList.get(i).name;
                    }
                    ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(
                            context, R.layout.simplelist_center_text, tax_array);

                    // With no taxes the dialog is skipped and the field only shows the no_op hint;
                    // an exception, such as one from the sort, shows no_record_found.
                    if (tax_array.length > 0) {
                        new AlertDialog.Builder(context).setTitle("Apply Tax 1")
                                .setNeutralButton("Clear",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clearing Tax 1 also clears and hides Tax 2, so Tax 2 is
                                        // never sent without Tax 1.
                                        tax1.setText("");
                                        tax2layout.setVisibility(View.GONE);
                                        tax1_id = "";
                                        tax2.setText("");
                                        tax2_id = "";
                                    }
                                }).setAdapter(adapter_tax, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog,final int which) {
                                String tax_comapre = TaxesList.taxList.get(which).name;
                                tax1.setText(TaxesList.taxList.get(which).name);
                                // Picking Tax 1 reveals the Tax 2 row.
                                tax2layout.setVisibility(View.VISIBLE);

                                // The id is kept only when the tax has a non-empty value,
                                // otherwise no tax id is sent even though the name is shown.
                                if(!TaxesList.taxList.get(which).value.equals("")) {
                                    tax1_id = TaxesList.taxList.get(which).id;
                                }else{
                                    tax1_id = "";
                                }
                                Log.e("tax1_id",tax1_id);
                                // If the new Tax 1 has the same name as the current Tax 2, Tax 2
                                // is cleared and a toast explains that the same tax cannot be
                                // applied twice.
                                if (tax_comapre.equals(tax2.getText().toString())) {

                                    tax2.setText("");
                                    tax2_id = "";
                                    Toast toast = Toast.makeText(context, GlobalVariables.tax_applied_error, Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, -30, 2);
                                    toast.show();
                                }


                            }
                        }).show();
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
        tax2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                try {
                    // Tax 2 reads total_taxList, not taxList, and sorts it in place for the same
                    // index-matching reason as Tax 1.
                    Collections.sort(TaxesList.total_taxList);
                    String[] tax2_array = new String[TaxesList.total_taxList
                            .size()];
                    for (int i = 0; i < TaxesList.total_taxList.size(); i++) {
                        tax2_array[i] = TaxesList.total_taxList.get(i).name;
                    }
                    ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(
                            context, R.layout.simplelist_center_text,
                            tax2_array);

                    if (tax2_array.length > 0) {

                        new AlertDialog.Builder(context).setTitle("Apply Tax 2")
                                .setNeutralButton("Clear",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tax2.setText("");
                                        tax2_id = "";
                                    }
                                }).setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog,final int which) {
                                String tax_comapre = TaxesList.total_taxList.get(which).name;

                                // A Tax 2 with the same name as Tax 1 is rejected: the field and
                                // id are cleared instead of being set.
                                if (tax_comapre.equals(tax1.getText().toString())) {

                                    tax2.setText("");
                                    tax2_id = "";
                                    Toast toast = Toast.makeText(context, GlobalVariables.tax_applied_error, Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, -30, 2);
                                    toast.show();

                                } else {
                                    tax2.setText(TaxesList.total_taxList.get(which).name);
                                    // As for Tax 1, the id is only kept when the tax value is
                                    // non-empty.
                                    if(!TaxesList.total_taxList.get(which).value.equals("")) {
                                        tax2_id = TaxesList.total_taxList.get(which).id;
                                    }else{
                                        tax2_id = "";
                                    }
                                    Log.e("value2",tax2_id);
                                }


                            }
                        }).show();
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

        cat_name_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The array is sized before the check so an empty list leads to the no_op hint
                    // instead of an empty dialog.
                    String[] cat_array = new String[datalist.size()];
                    if (datalist.size() > 0){
                        for (int i = 0; i < datalist.size(); i++) {
                            cat_array[i] = datalist.get(i).name;
                        }
                        System.out.print("1111staff_array"+cat_array.length);
                        ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(
                                context, R.layout.simplelist_center_text,
                                cat_array);
                        new AlertDialog.Builder(context)
                                .setTitle("Select Category ")
                                .setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {

                                        // Setting the text is what lets the Save check accept the
                                        // form, and the id is what createClient sends.
                                        cat_name_et.setText(datalist.get(which).name);
                                        expense_category_id = datalist.get(which).id;
                                    }
                                }).show();
                    } else {
                        cat_name_et.setHint(GlobalVariables.no_op);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });

        // Checking the client option unchecks the project option and shows only the client row;
        // the project listener does the reverse, so at most one of the two is checked.
        chk_client.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if(chk_client.isChecked()){
                    opt_cl_lay.setVisibility(View.VISIBLE);
                    chk_project.setChecked(false);
                }else{
                    opt_cl_lay.setVisibility(View.GONE);
                }
            }
        });

        chk_project.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if(chk_project.isChecked()){
                    opt_prj_lay.setVisibility(View.VISIBLE);
                    chk_client.setChecked(false);
                }else{
                    opt_prj_lay.setVisibility(View.GONE);
                }

            }
        });

        // Toggles the recurring section, and because createClient tests isShown on it, this also
        // decides whether the recurring values are sent.
        checkbox_rec.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if(checkbox_rec.isChecked()){
                    getlayoutRec.setVisibility(View.VISIBLE);
                }else{
                    getlayoutRec.setVisibility(View.GONE);
                }
            }
        });

        // Resets the shared date to today first, so the picker opens on today rather than on the
        // current field value.
        date_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentDateandTime();
                showDialog(DATE_DIALOG_ID);
            }
        });
        end_date_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentDateandTime();
                showDialog(DATE_DIALOG_ID1);
            }
        });

        // Lists the "until" options from SlidingMenuList; createClient later compares the chosen
        // text with the first option.
        Until_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final String[] frequency_types = slidingMenuList.getUntil_frequency_options();
                ArrayAdapter<String> adapter_frequency_types = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, frequency_types);
                new AlertDialog.Builder(context).setAdapter(adapter_frequency_types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        Until_et.setText(frequency_types[which]);
                        // Only index 1 needs an end date, so only it shows the end-date row; any
                        // other choice hides it and createClient leaves recurring_end_date out.
                        if (which == 1) {
                            end_date_lay.setVisibility(View.VISIBLE);
                        } else {
                            end_date_lay.setVisibility(View.GONE);
                        }
                    }
                }).show();
            }
        });
        // Lists the expense frequency labels; createClient maps known labels to day counts and
        // sends any other label as raw text.
        frequency_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final String[] frequency_types = slidingMenuList.getFrequency_options_expense();
                ArrayAdapter<String> adapter_frequency_types = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, frequency_types);

                new AlertDialog.Builder(context).setAdapter(adapter_frequency_types,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                frequency_et.setText(frequency_types[which]);
                            }
                        }).show();
            }
        });


        staff_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the static staff list filled by the fields response; an empty list
                    // only sets the no_op hint, and a failure shows no_record_found.
                    String[] staff_array = new String[StaffList.staffList.size()];
                    if (StaffList.staffList.size() > 0) {
                        for (int i = 0; i < StaffList.staffList.size(); i++) {
                            staff_array[i] = StaffList.staffList.get(i).name;
                        }
                        System.out.print("1111staff_array" + staff_array.length);
                        ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(
                                context, R.layout.simplelist_center_text,
                                staff_array);
                        new AlertDialog.Builder(context)
                                .setTitle("Select Staff ").setNeutralButton("Clear",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                staff_et.setText("");
                                staff_id = "";
                            }
                        })
                                .setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {

                                        // The name goes to the field and the id to staff_id, which
                                        // createClient sends even when it is empty after Clear.
                                        staff_et.setText(StaffList.staffList.get(which).name);
                                        staff_id = StaffList.staffList.get(which).id;
                                    }
                                }).show();
                    } else {
                        staff_et.setHint(GlobalVariables.no_op);
                    }
                }catch (Exception e){
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });
        opt_prj_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same pattern as the staff picker, reading the static project list; there is
                    // no Clear button, so a project stays chosen once set.
                    String[] prj_array = new String[ProjectList.projectList.size()];
                    if (ProjectList.projectList.size() > 0){
                        for (int i = 0; i < ProjectList.projectList.size(); i++) {
                            prj_array[i] = ProjectList.projectList.get(i).name;
                        }
                        System.out.print("1111staff_array"+prj_array.length);
                        ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(
                                context, R.layout.simplelist_center_text,
                                prj_array);
                        new AlertDialog.Builder(context)
                                .setTitle("Select Project ")
                                .setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {

                                        opt_prj_et.setText(ProjectList.projectList.get(which).name);
                                        project_id = ProjectList.projectList.get(which).id;
                                    }
                                }).show();
                    } else {
                        opt_prj_et.setHint(GlobalVariables.no_op);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });

        opt_cl_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Lists clients by organization, with "--Internal--" first; a null clientList
                    // throws here and shows no_record_found.
                    String[] prj_array = new String[clientList.size()];
                    if (clientList.size() > 0){
                        for (int i = 0; i < clientList.size(); i++) {
                            prj_array[i] = clientList.get(i). organization;
                        }
                        System.out.print("1111staff_array"+prj_array.length);
                        ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(
                                context, R.layout.simplelist_center_text,
                                prj_array);
                        new AlertDialog.Builder(context)
                                .setTitle("Select Client ")
                                .setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {

                                        opt_cl_et.setText(clientList.get(which). organization);
                                        client_id = clientList.get(which).id;
                                    }
                                }).show();
                    } else {
                        opt_cl_et.setHint(GlobalVariables.no_op);
                    }
                }catch (Exception e){
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });

        // save
        button_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the category text and an empty amount are checked; an amount of "0.00",
                // which the focus listener restores, passes.
                if (cat_name_et.getText().toString().equals("")) {
                    validationByToastMessage("Please select category name.");
                } else if (amt_et.getText().toString().equals("")) {
                    validationByToastMessage("Please enter the amount.");
                } else{
                    Log.e("success","success");
                    // The create request is sent only when a connection is detected; otherwise the
                    // network error dialog is shown.
                    if (cd.isConnectingToInternet())
                        createClient();
                    else
                        alertDialog(GlobalVariables.network_error);
                }
            }
        });



        // more options
        moreoptions.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The toggle state is read from the button label itself, so the label text and the
                // string resource must match.
                if (moreoptions.getText().toString().equalsIgnoreCase(getString(R.string.moreoptions))) {
                    getlayout.setVisibility(View.VISIBLE);
                    moreoptions.setText("REMOVE OPTIONS");
                } else {
                    // Collapsing clears the taxes and notes so hidden values are not sent by
                    // createClient; the Tax 2 row's own visibility is left as it was.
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

        // back
        back_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the expense list and closes this screen, discarding anything entered.
                Intent intent = new Intent(context, ExpenseListActivity.class);
                startActivity(intent);
                overridePendingTransition(0, R.anim.exit_slide_left);
                finish();
            }
        });
    }

    /**
     * Shows a message dialog that cannot be cancelled, so the user must press OK. For the success
     * message OK opens the list with the new expense id; for any other message it only closes the
     * dialog.
     */
    private void alertDialog(String message) {
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
                context).create();
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is reset before starting the list, so a later error dialog on this
                // screen does not navigate again; this screen is not finished here.
                if (task_created) {
                    Intent intent = new Intent(context, ExpenseListActivity.class);
                    intent.putExtra("myclientid", task_idaftercreated);
                    task_created = false;
                    startActivity(intent);
                    overridePendingTransition(0, R.anim.exit_slide_right);
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The system back key is handed to Utils.ExitDialog with the splash activity class rather
        // than going to the expense list the way the on-screen back button does.
        Utils.ExitDialog(this, SplashActivity.class);
    }
}
