/*
 * Screen for creating a task. It collects a name, estimated hours, an optional billable rate,
 * start and end dates, a priority, notes, and lists of assigned staff and projects, then posts
 * them to the task API as one createTask JSON request. On start it posts a
 * listCreateTaskFieldsData request whose reply is parsed through StaffList and ProjectList; the
 * static lists those classes expose decide whether the staff and project pickers can open. Picked
 * staff and projects come back through onActivityResult, are held in staffItems and projectItems,
 * and are drawn as deletable rows. Dates are shown as short-month text and turned into yyyy-MM-dd
 * by fromatMyDate, both for the pickers' bounds and for the request. After a successful create,
 * the OK button of the result dialog opens the task list with the new task id.
 */
package com.evronia.task.activity;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.AssignProjectListingActivity;
import com.evronia.common.activity.AssignStaffListingActivity;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.DecimalDigitsInputFilter;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.evronia.webservice.ProjectList;
import com.evronia.webservice.StaffList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form state lives in fields shared by the listeners below. The two selection lists are the only
 * form data not read straight from the views at save time.
 */
public class TaskCreateActivity extends Activity {
    /**
     * Request code for the staff selection screen; onActivityResult matches on it to take the
     * returned staff list.
     */
    public static final int REQ_CODE_ADD_Staff = 1;
    /**
     * Request code used when starting the project selection screen; its result fills projectItems.
     */
    public static final int REQ_CODE_Assign_Task = 2;
    Context context;
    RelativeLayout add_staff,task_rate_lay;
    /**
     * Id returned by the server for a created task. It is passed on as the myclientid extra when
     * the success dialog's OK button opens the task list.
     */
    String task_idaftercreated;
    LinearLayout staff_list, task_list,getlayout;
    Button moreoptions;
    CheckBox checkbox;
    private LayoutInflater lf;
    EditText task_name_et,task_rate_et,start_date_et, end_date_et, estimated_hrs_et, priority_et,notes_et;
    ArrayList<String> list_currency = new ArrayList<String>();
    RelativeLayout assign_task;
    private ConnectionDetector cd;
    /**
     * Short month names indexed 0 to 11, matching Calendar and DatePicker months. The date
     * listeners index into this array, and fromatMyDate searches it to turn a name back into a
     * number.
     */
    private static String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
   ImageView back_button;
    /**
     * Ids handed to showDialog: 0 opens the start-date picker and 1 opens the end-date picker.
     */
    static final int DATE_DIALOG_ID = 0, DATE_DIALOG_ID1 = 1;
    /**
     * Date the next picker opens on, with a 0-based month. getCurrentDateandTime resets it to
     * today before each picker, and the set listeners overwrite it with the chosen date.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    /**
     * Today's 1-based month, year and day as strings, filled by getCurrentDateandTime.
     */
    String schMonth, schYear, schDay;
    Button button_save;
    TextView task_rate_text;

    /**
     * Staff and projects currently picked for the task. Each selection result replaces these
     * lists, the row delete dialogs trim them, and createClient turns them into id arrays.
     */
    ArrayList<StaffList.Staff> staffItems = new ArrayList<StaffList.Staff>();
    ArrayList<ProjectList.Project> projectItems = new ArrayList<ProjectList.Project>();
    String priority;
    /**
     * Last built start and end pickers; each is replaced every time onCreateDialog runs for its
     * id.
     */
    DatePickerDialog dpicker,dpicker2;

    private Boolean doubleBackToExitPressedOnce = false;
    /**
     * Set only when a create reply carries a task id. alertDialog's OK handler reads it to decide
     * whether to open the task list, then clears it.
     */
    private Boolean task_created=false;



    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // notification bar color change
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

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

        // The context, inflater and connection detector are set before any listener is wired,
        // since the handlers and row builders read them.
        context = this;
        lf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        cd = new ConnectionDetector(getApplicationContext());

        setContentView(R.layout.activity_createtask);


        add_staff = (RelativeLayout) findViewById(R.id.add_staff);
        assign_task = (RelativeLayout) findViewById(R.id.assign_task);

        task_rate_lay = (RelativeLayout) findViewById(R.id.task_rate_lay);
        // The rate row starts hidden and only the checkbox listener shows it. Its visibility later
        // decides whether save requires a rate.
        task_rate_lay.setVisibility(View.GONE);

        task_list = (LinearLayout) findViewById(R.id.task_list);
        staff_list = (LinearLayout) findViewById(R.id.staff_list);
        getlayout = (LinearLayout) findViewById(R.id.getlayout);

        task_rate_et = (EditText) findViewById(R.id.task_rate_et);
        task_name_et = (EditText) findViewById(R.id.task_name_et);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        start_date_et = (EditText) findViewById(R.id.start_date_et);
        end_date_et = (EditText) findViewById(R.id.end_date_et);

        estimated_hrs_et = (EditText) findViewById(R.id.estimated_hrs_et);
        priority_et = (EditText) findViewById(R.id.priority_et);
        notes_et = (EditText) findViewById(R.id.notes_et);
        // Default priority. Hiding the extra options later sets this field to empty text instead.
        priority_et.setText("None");

        button_save = (Button) findViewById(R.id.save);
        moreoptions = (Button) findViewById(R.id.moreoptions);
        back_button = (ImageView) findViewById(R.id.back_button);

        task_rate_text= (TextView) findViewById(R.id.task_rate_text);
        // The rate label shows the user's currency code from ConstantList followed by a per-hour
        // suffix.
        task_rate_text.setText(ConstantList.userCurrencyCode+" /hour");


        // Both numeric fields pass their input through DecimalDigitsInputFilter built with 2.
        estimated_hrs_et.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        task_rate_et.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        // 0.00 acts as a placeholder. Focusing a field that holds exactly 0.00 empties it for
        // typing, and leaving it blank puts 0.00 back, so a blank field left by a focus change is
        // later sent as 0.00, not as empty text.
        task_rate_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (task_rate_et.getText().toString().trim().equals("0.00")) {
                        task_rate_et.setText("");
                    }
                } else {
                    if (task_rate_et.getText().toString().trim().equals("")) {
                        task_rate_et.setText("0.00");
                    }
                }
            }
        });

        estimated_hrs_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (estimated_hrs_et.getText().toString().trim().equals("0.00")) {
                        estimated_hrs_et.setText("");
                    }
                } else {
                    if (estimated_hrs_et.getText().toString().trim().equals("")) {
                        estimated_hrs_et.setText("0.00");
                    }
                }
            }
        });

        // Listeners are wired only after every view above has been looked up, since they reference
        // these fields.
        addlistener();

        // Loads the staff and project choices. With no connection only the network error dialog is
        // shown, and the static lists stay as they were; those lists then decide whether the
        // pickers open.
        if (cd.isConnectingToInternet()) {
            try {
                JSONObject listInvoice = new JSONObject();
                listInvoice.put("method", "listCreateTaskFieldsData");
                Log.e("Request", listInvoice.toString());


                // The request body is three form fields: the session token, JSON holding only the
                // method name, and format=json. The reply goes to listCreateTaskFieldsData.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
                nameValuePairs.add(new BasicNameValuePair("json_data", listInvoice.toString()));
                nameValuePairs.add(new BasicNameValuePair("format", "json"));
                String url = "https://www.taskbilling.example/app/api/json/2.4/index.php?";

                JSONClient client = new JSONClient(context, nameValuePairs, "post", listCreateTaskFieldsData);
                client.execute(new String[]{url});

            } catch (final Exception e) {

                // A failure while building or starting the request shows a centred toast, posted
                // through runOnUiThread, with any error from the toast itself swallowed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast toast = Toast.makeText(context, GlobalVariables.request_not_done, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, -30, -60);
                            toast.show();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } else {
            alertDialog(GlobalVariables.network_error);
        }

    }

    /**
     * Builds and shows a date picker for the given id, then returns null. The activity therefore
     * keeps no managed dialog, and each showDialog call runs this method again with fresh bounds.
     * The start picker's latest date is the end date, and the end picker's earliest date is the
     * start date, so the pickers keep the two in order. If the bounding field is empty or
     * unreadable, fromatMyDate returns empty text, parse throws, and the picker opens with no
     * bound.
     */
    @SuppressLint("SimpleDateFormat")
    @Override

    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:

                // Opens on mYear, mMonth and mDay, which the click handler has just set to today.
                dpicker = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                SimpleDateFormat curFormater2 = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date2 = curFormater2.parse(fromatMyDate(end_date_et.getText().toString()));
                    dpicker.getDatePicker().setMaxDate(date2.getTime());
                }
                catch (ParseException e1) {
                    e1.printStackTrace();
                }


                // The negative button is relabelled Clear and empties the start date field, which
                // also removes the end picker's lower bound the next time it opens.
                dpicker.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        start_date_et.setText("");
                    }
                });
                dpicker.show();


                break;

            case DATE_DIALOG_ID1:
                dpicker2 = new DatePickerDialog(this, mDateSetListener1, mYear, mMonth, mDay);
                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = curFormater.parse(fromatMyDate(start_date_et.getText().toString()));
                    dpicker2.getDatePicker().setMinDate(date.getTime());
                }
                catch (ParseException e1) {
                    e1.printStackTrace();
                }

                // Clear empties the end date, so the next start picker has no upper bound.
                dpicker2.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        end_date_et.setText("");
                    }
                });

                dpicker2.show();
                break;
        }
        return null;
    }

    /**
     * Stores the picked date and writes it as short month name, unpadded day, comma and year. For
     * example, month index 2 and day 5 give "Mar 5, " followed by the year, the only shape
     * fromatMyDate reads back.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            start_date_et.setText(new StringBuilder().append(MONTHS[(mMonth)].toString()).append(" ").append(mDay).append(", ").append(mYear));

        }
    };

    /**
     * Same as the start listener but fills the end date field; both listeners share mYear, mMonth
     * and mDay.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            end_date_et.setText(new StringBuilder().append(MONTHS[(mMonth)].toString()).append(" ").append(mDay).append(", ").append(mYear));
        }
    };

    /**
     * Turns short-month text into yyyy-MM-dd by cutting at the first space and the last ", ". For
     * "Mar 5, Y" the space is at index 3 and ", " at index 5, giving year Y, day "5" and month
     * "Mar". Mar is index 2, so the month becomes 03 and the day 05, returning "Y-03-05". A name
     * not in MONTHS leaves the index at 0 and yields 01. Text lacking ", ", including empty text,
     * makes a substring call throw, and the method returns empty text.
     */
    public String fromatMyDate(String string) {
        try {
            int dateyypos = string.lastIndexOf(", ");
            int dateddpos = string.indexOf(" ");
            String dateYear = string.substring(dateyypos + 2);
            String dateDay = string.substring(dateddpos + 1, dateyypos);
            String dateMonth = string.substring(0, dateddpos);
            int dateMonthValue = 0;
            System.out.println("dateMonth" + dateMonth + "datemonth");
            for (int i = 0; i < MONTHS.length; i++) {
                if (dateMonth.equals(MONTHS[i])) {
                    dateMonthValue = i;
                    System.out.println("dateMonthValue" + dateMonthValue + "dateMonthValue");
                    break;
                }
            }
            // Converts the 0-based index to a 1-based month and pads it to two digits.
            dateMonthValue = dateMonthValue + 1;
            dateMonth = "" + dateMonthValue;
            if (dateMonthValue < 10) {
                dateMonth = "0" + dateMonthValue;
            }
            String dateDay1 = "" + dateDay;
            // Day text that is not numeric is logged and kept as it was, unpadded.
            try {
                if (Integer.parseInt(dateDay) < 10) {

                    dateDay1 = "0" + Integer.parseInt(dateDay);
                } else {
                    dateDay1 = "" + Integer.parseInt(dateDay);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            String dateS = dateYear + "-" + dateMonth + "-" + dateDay1;
            System.out.println("dateS" + dateS + "dateS");
            Log.e("dateS", dateS);
            return dateS;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Sets mYear, mMonth (0-based) and mDay to today so the next picker opens there. It also keeps
     * 1-based string copies in schMonth, schYear and schDay.
     */
    public void getCurrentDateandTime() {

        try {
            //get current date
            Calendar c = Calendar.getInstance();
            mYear = (c.get(Calendar.YEAR));
            mMonth = (c.get(Calendar.MONTH));
            mDay = c.get(Calendar.DATE);


            // Current Date
            schMonth = (mMonth + 1) + "";
            schYear = mYear + "";
            schDay = mDay + "";


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Centred long toast, used for form validation messages and for the pickers' empty-list
     * notice.
     */
    public void validationByToastMessage(String validation_message) {
        Toast toast = Toast.makeText(context, validation_message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();
    }

    /**
     * Builds the createTask request from the current form and selections and posts it; the reply
     * goes to lcreateClient. Ids are wrapped as staff.staff_id and projects.project_id arrays, so
     * an empty selection still sends an empty array. Rate, hours and priority are sent as typed,
     * the rate even when its row is hidden. Dates pass through fromatMyDate, so an empty date
     * field is sent as empty text. Unlike the field-data request, no format pair is added. Any
     * exception is only logged.
     */
    private void createClient(){
        try {



            JSONObject jsonUpdateClient = new JSONObject();
            JSONArray staffIdsarray = new JSONArray();
            for (int i = 0; i < staffItems.size(); i++) {
                StaffList.Staff staffIds = staffItems.get(i);
                staffIdsarray.put(staffIds.getId());
            }

            JSONArray projectIdsarray = new JSONArray();
            for (int i = 0; i < projectItems.size(); i++) {
                ProjectList.Project projectIds = projectItems.get(i);
                projectIdsarray.put(projectIds.getId());
            }

            JSONObject project_id= new JSONObject();
            project_id.put("project_id", projectIdsarray);
            jsonUpdateClient.put("projects", project_id);


            JSONObject staff_id= new JSONObject();
            staff_id.put("staff_id", staffIdsarray);
            jsonUpdateClient.put("staff", staff_id);

            jsonUpdateClient.put("method", "createTask");
            jsonUpdateClient.put("name", task_name_et.getText().toString());
            jsonUpdateClient.put("description", notes_et.getText().toString());


            // The billable checkbox maps to Y when checked and N otherwise.
            if (checkbox.isChecked()) {
                jsonUpdateClient.put("task_billable", "Y");
            } else {
                jsonUpdateClient.put("task_billable", "N");
            }

            jsonUpdateClient.put("task_rate", task_rate_et.getText().toString());
            jsonUpdateClient.put("estimated_hours", estimated_hrs_et.getText().toString());
            jsonUpdateClient.put("priority", priority_et.getText().toString());
            jsonUpdateClient.put("start_date", fromatMyDate(start_date_et.getText().toString()));
            jsonUpdateClient.put("end_date", fromatMyDate(end_date_et.getText().toString()));


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
            nameValuePairs.add(new BasicNameValuePair("json_data", jsonUpdateClient.toString()));
            System.out.println("json_data"+jsonUpdateClient.toString());
            JSONClient jsonClient = new JSONClient(context, nameValuePairs, "post", lcreateClient);
            jsonClient.execute(new String[]{"https://www.taskbilling.example/app/api/json/2.4/index.php?"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles the create reply. Code 200 with a task_id stores the id, sets task_created and shows
     * the success dialog, whose OK then opens the task list. A 200 reply without task_id leaves
     * task_created false and shows nothing. Any other code shows the server's message.
     */
    JSONListener lcreateClient = new JSONListener() {
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {
                    Log.e("create lcreateClient webservice", jsonreturn.toString());

                    if (jsonreturn.getString("code").equals("200")) {
                        try {

                            task_idaftercreated = jsonreturn.getString("task_id");
                            task_created=true;
                            alertDialog("Task Successfully added.");
                        } catch (Exception e) {
                            task_created=false;
                        }

                    } else {
                        try {
                            alertDialog(jsonreturn.getString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // A reply missing its code field lands here and is reported as a time-out from
                    // the UI thread; a null reply gets the same message below.
                    runOnUiThread(new Runnable() {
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
     * Handles the field-data reply. On 200, the staff array and the projects object are each
     * passed to their list class's parser in separate try blocks, so a bad staff part does not
     * stop the projects from being parsed; this activity keeps no reference to either. Code 204 is
     * passed over silently and any other code shows the server's message. A null reply, or one
     * without a code field, shows the time-out message.
     */
    JSONListener listCreateTaskFieldsData = new JSONListener() {
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {
                    Log.e("lListCreateInvoiceFieldsData  webservice", jsonreturn.toString());

                    String code = jsonreturn.getString("code");
                    if (code.equals("200")) {

                        try {
                            JSONArray staff = jsonreturn.getJSONArray("staff");
                            StaffList mRegisteredList = new StaffList();
                            mRegisteredList.parsestaffList(staff.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONObject tasks = jsonreturn.getJSONObject("projects");
                            ProjectList mRegisteredProject = new ProjectList();
                            mRegisteredProject.parseprojectsList(tasks.toString());


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (!code.equals("204")) {
                        try {
                            alertDialog(jsonreturn.getString("message"));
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
     * Whole-string match against the platform email pattern.
     */
    boolean checkEmail(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Only RESULT_OK results are handled. The selection screens get the current list as an extra,
     * and the list returned under the same key replaces the field outright and rebuilds its rows.
     * Known codes break to the super call at the end; the default case calls super and returns, so
     * super runs only once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {


            switch (requestCode) {

                case REQ_CODE_ADD_Staff: {

                    if (resultCode == RESULT_OK) {

                        staffItems = (ArrayList<StaffList.Staff>) data.getSerializableExtra("StaffId");
                        setInGatewayLayout(staffItems);
                        Toast.makeText(this, "You have selected Staff :  " + staffItems.size(), Toast.LENGTH_LONG).show();
                    }
                }

                break;

                case REQ_CODE_Assign_Task: {

                    if (resultCode == RESULT_OK) {

                        projectItems = (ArrayList<ProjectList.Project>) data.getSerializableExtra("ProjectId");
                        setInTaskLayout(projectItems);
                        Toast.makeText(this, "You have selected Project :  " + projectItems.size(), Toast.LENGTH_LONG).show();
                    }
                }

                break;


                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the project rows from scratch: one inflated row per item, showing its name, with a
     * delete button. The button is tagged with its item, and the list passed here is projectItems
     * itself. The delete dialog therefore removes that same object from projectItems along with
     * the row.
     */
    private void setInTaskLayout(ArrayList<ProjectList.Project> paymentItems2) {
        task_list.removeAllViews();
        task_list.removeAllViewsInLayout();

        for (int i = 0; i < paymentItems2.size(); i++) {
            System.out.println("inside loop");
            View view = lf.inflate(R.layout.addgateway_list, null);
            final TextView itemTitle = (TextView) view.findViewById(R.id.gateway_name);
            final ImageButton deleteItem = (ImageButton) view.findViewById(R.id.deletegateway);
            deleteItem.setTag(paymentItems2.get(i));
            itemTitle.setText(paymentItems2.get(i).getName());


            System.out.println("b4 add");
            task_list.addView(view);


            System.out.println("add");
            deleteItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alertDialogdeleteTask(v.getTag(), view);
                }
            });

        }
    }

    /**
     * Asks before removing. YES drops the first element equal to obj from projectItems and removes
     * the row view; NO only closes the dialog. Other rows stay in place, so no rebuild is needed.
     */
    public void alertDialogdeleteTask(final Object obj, final View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage("Are you want to sure you want to delete?");
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        projectItems.remove(obj);
                        task_list.removeView(view);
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
     * Same row building as setInTaskLayout, but for the staff list, with deletes going through
     * alertDialogdeleteGAteway on staffItems.
     */
    private void setInGatewayLayout(ArrayList<StaffList.Staff> paymentItems2) {
        staff_list.removeAllViews();
        staff_list.removeAllViewsInLayout();

        for (int i = 0; i < paymentItems2.size(); i++) {
            System.out.println("inside loop");
            View view = lf.inflate(R.layout.addgateway_list, null);
            final TextView itemTitle = (TextView) view.findViewById(R.id.gateway_name);
            final ImageButton deleteItem = (ImageButton) view.findViewById(R.id.deletegateway);
            deleteItem.setTag(paymentItems2.get(i));
            itemTitle.setText(paymentItems2.get(i).getName());


            System.out.println("b4 add");
            staff_list.addView(view);


            System.out.println("add");
            deleteItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alertDialogdeleteGAteway(v.getTag(), view);
                }
            });

        }
    }

    /**
     * Confirmation for removing a staff row. YES removes obj from staffItems and the row from
     * staff_list.
     */
    public void alertDialogdeleteGAteway(final Object obj, final View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage("Are you want to sure you want to delete?");
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        staffItems.remove(obj);
                        staff_list.removeView(view);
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
     * Wires every control on the form; it must run after the views are looked up in onCreate.
     */
    private void addlistener() {

        // The rate row's visibility follows the billable checkbox.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                if (checkbox.isChecked()) {
                    task_rate_lay.setVisibility(View.VISIBLE);

                } else {
                    task_rate_lay.setVisibility(View.GONE);


                }

            }
        });





        // Each date field resets the picker's starting date to today before opening its dialog, so
        // a picker opens on today rather than on the date already in the field.
        start_date_et.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getCurrentDateandTime();
                showDialog(DATE_DIALOG_ID);
            }
        });

        end_date_et.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getCurrentDateandTime();
                showDialog(DATE_DIALOG_ID1);
            }
        });

        // The staff picker opens only when StaffList.staffList holds entries. The current picks
        // are passed as StaffId, the key onActivityResult reads back, with an activity extra of
        // create_project.
        add_staff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (StaffList.staffList.size() > 0) {
                    Intent paymentIntent = new Intent(context, AssignStaffListingActivity.class);
                    paymentIntent.putExtra("tokenvalue", GlobalVariables.getToken());
                    paymentIntent.putExtra("StaffId", staffItems);
                    paymentIntent.putExtra("activity", "create_project");
                    startActivityForResult(paymentIntent, REQ_CODE_ADD_Staff);
                    overridePendingTransition(0, R.anim.exit_slide_right);
                } else {
                    validationByToastMessage(GlobalVariables.no_op);
                }
            }
        });

        // Same gate for projects: ProjectList.projectList must hold entries, and the current picks
        // travel as ProjectId.
        assign_task.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (ProjectList.projectList.size() > 0) {
                    Intent paymentIntent = new Intent(context, AssignProjectListingActivity.class);
                    paymentIntent.putExtra("tokenvalue", GlobalVariables.getToken());
                    paymentIntent.putExtra("ProjectId", projectItems);
                    paymentIntent.putExtra("activity", "create_project");
                    startActivityForResult(paymentIntent, REQ_CODE_Assign_Task);
                    overridePendingTransition(0, R.anim.exit_slide_right);
                } else {
                    validationByToastMessage(GlobalVariables.no_op);
                }
            }
        });



        // Offers four fixed choices; the tapped index picks the text from the same array.
        priority_et.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    final String[] priority_array = {"None", "Low", "Medium", "High"};

                    ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, priority_array);
                    new AlertDialog.Builder(context)
                            .setTitle("Select Priority ")
                            .setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    priority_et.setText(priority_array[which]);
                                }

                            })
                            .show();


                } catch (Exception e) {
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }

            }
        });

        // Checks in order: task name, estimated hours, then the rate only while its row is shown.
        // Each check compares the raw text with empty text. Because of the focus listeners, hours
        // or rate left blank become 0.00 once the field loses focus, which passes. When the checks
        // pass, createClient runs only with a connection; otherwise the network dialog is shown.
        button_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {


                if (task_name_et.getText().toString().equals("")) {
                    validationByToastMessage("Please enter Task name.");

                } else if (estimated_hrs_et.getText().toString().equals("")) {
                    validationByToastMessage("Please enter Estimated Hours.");

                } else if (task_rate_lay.isShown()) {

                    if (task_rate_et.getText().toString().equals("")) {
                        validationByToastMessage("Please enter the Task rate.");
                    }else {
                        {
                            Log.e("success", "success");
                            if (cd.isConnectingToInternet()) {
                                createClient();
                            } else {
                                alertDialog(GlobalVariables.network_error);
                            }
                        }
                    }

                }else {
                    Log.e("success", "success");
                    if (cd.isConnectingToInternet()) {
                        createClient();
                    } else {
                        alertDialog(GlobalVariables.network_error);
                    }
                }
            }
        });
        // Toggles the extra options block by comparing the button text with the string resource.
        // Hiding it clears priority and notes, so a task saved afterwards sends both as empty
        // text.
        moreoptions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                if (moreoptions.getText().toString().equalsIgnoreCase(getString(R.string.moreoptions))) {

                    getlayout.setVisibility(View.VISIBLE);
                    moreoptions.setText("REMOVE OPTIONS");

                } else {
                    priority_et.setText("");
                    notes_et.setText("");
                    getlayout.setVisibility(View.GONE);
                    moreoptions.setText(getString(R.string.moreoptions));
                }


            }
        });

        // Opens the task list and finishes this screen, discarding the form.
        back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(context, TaskListActivityMain.class);
                startActivity(intent);
                overridePendingTransition(0, R.anim.exit_slide_left);
                finish();
            }
        });

    }

    /**
     * Shared message dialog that cannot be cancelled, so OK is the way to close it. When a task
     * was just created, OK opens the task list with the new id and clears task_created first, so
     * later dialogs only close.
     */
    private void alertDialog(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (task_created) {
                    Intent intent = new Intent(context, TaskListActivityMain.class);
                    intent.putExtra("myclientid", task_idaftercreated);
                    task_created = false;
                    startActivity(intent);
                    overridePendingTransition(0, R.anim.exit_slide_right);

                }

            }
        });
        alertDialog.show();
    }
    /**
     * System back goes to Utils.ExitDialog with SplashActivity, not to the task list as the
     * on-screen back button does.
     */
    @Override
    public void onBackPressed() {
        Utils.ExitDialog(TaskCreateActivity.this, SplashActivity.class);

    }

}
