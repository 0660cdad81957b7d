/*
 * Lets the user edit an existing time log. The form is filled from the Intent extras and saved
 * back through the web service. onCreate sets up the views and the hours-field behaviour, then
 * requests the staff list. The listClientProjectStaff listener fills list_Staff and only then
 * copies the extras into the form. After that, the user narrows choices in a cascade: picking a
 * staff member rebuilds list_project from that member's stored JSON, and picking a project
 * rebuilds list_task. Each pick resets the fields below it and shows or hides sections. The
 * instance id fields (staff_id, project_id, task_id, billed, log_status, timelog_idaftercreated)
 * carry state between these steps and updateTimeLog. On a successful update, the OK button of
 * alertDialog opens TimeSheetPreview.
 */
package com.evronia.time.activity;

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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.DecimalDigitsInputFilter;
import com.evronia.utility.Utils;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All form state lives in instance fields. onCreate reads nothing back from savedInstanceState, so
 * a recreated activity resets the form and sends the staff request again.
 */
public class TimesheetEditActivity extends Activity {

    Context context;
    private ConnectionDetector cd;

    /**
     * The four sections are revealed step by step: general (staff and hours), then project, then
     * task, then notes with the save button.
     */
    LinearLayout general_layout, project_layout, tasklayout, notessave_layout;
    EditText name_et, project_et, task_et, notes_et, hours_et;
    TextView button_timer;
    Button button_save;
    ImageView back_button;

    /**
     * Passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    EditText dateET;
    /**
     * mMonth is zero-based, as Calendar and DatePicker supply it, so it indexes MONTHS directly
     * without subtracting one.
     */
    private int mYear, mMonth, mDay;
    /**
     * Used both to build the date label and to parse it back in formatDate. Both directions depend
     * on these exact three-letter entries.
     */
    private static String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    String schDay, schMonth, schYear;

    /**
     * Filled only when a staff member is picked. Each map holds project_id, project_name and task,
     * where task is that project's task array kept as JSON text.
     */
    ArrayList<HashMap<String, String>> list_project = new ArrayList<>();
    /**
     * Filled only when a project is picked. Each map holds task_id and task_name.
     */
    ArrayList<HashMap<String, String>> list_task = new ArrayList<>();
    /**
     * Filled from the staff response. Each map holds staff_id, name and project, where project is
     * the raw JSON text of that member's projects, parsed again when the member is chosen.
     */
    ArrayList<HashMap<String, String>> list_Staff = new ArrayList<>();

    String timeLogName = "", projectName = "", task = "", notes = "";
    private Boolean doubleBackToExitPressedOnce = false;

    /**
     * Set from the timelog_id extra once the staff response arrives. It is sent as timelog_id in
     * the update and handed to TimeSheetPreview after success.
     */
    String timelog_idaftercreated;
    /**
     * Set to true only by a 200 update reply, and back to false only if showing that reply's alert
     * throws. While true, the OK button of any alert opens the preview.
     */
    private Boolean timelog_created = false;
    /**
     * These start empty and are overwritten from the Intent extras, so they become null when an
     * extra is absent. Later picker choices overwrite them again. updateTimeLog sends them as they
     * stand.
     */
    String staff_id = "", project_id = "", task_id = "", billed = "", log_status = "", project_name = "", task_name = "", staff = "";
    TextView header_title;

    /**
     * The steps run in order: status bar, views, hours-field behaviour, a default date, listeners,
     * then the network request. The form shows defaults (hours 0.00 and today's date) until the
     * staff reply fills it from the Intent.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /** Called when the activity is first created. */
        super.onCreate(savedInstanceState);
        // API 23 and above uses status_header_color, and 21–22 use statusColor. Older devices keep
        // the default bar, and any failure is only printed.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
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

        cd = new ConnectionDetector(getApplicationContext());

        setContentView(R.layout.activity_timesheet_create);
        general_layout = (LinearLayout) findViewById(R.id.general_layout);
        project_layout = (LinearLayout) findViewById(R.id.project_layout);
        tasklayout = (LinearLayout) findViewById(R.id.tasklayout);
        notessave_layout = (LinearLayout) findViewById(R.id.notessave_layout);

        // All sections start visible. The hours watcher and the picker handlers hide or reveal
        // them from here on.
        general_layout.setVisibility(View.VISIBLE);
        project_layout.setVisibility(View.VISIBLE);
        tasklayout.setVisibility(View.VISIBLE);
        notessave_layout.setVisibility(View.VISIBLE);

        name_et = (EditText) findViewById(R.id.name_et);    //staff
        hours_et = (EditText) findViewById(R.id.hours_et);
        dateET = (EditText) findViewById(R.id.date_et);
        project_et = (EditText) findViewById(R.id.project_et);
        task_et = (EditText) findViewById(R.id.task_et);
        notes_et = (EditText) findViewById(R.id.notes_et);
        button_save = (Button) findViewById(R.id.save);
        button_timer = (TextView) findViewById(R.id.edit_button);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("Edit Time Log");
        back_button = (ImageView) findViewById(R.id.back_button);

        hours_et.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});


        // Set before the watcher below is attached, so this initial value does not run the
        // watcher's show/hide logic.
        hours_et.setText("0.00");

        hours_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty hours field hides the project, task and notes sections and clears the
                // project and task texts, but project_id and task_id keep their values. Any
                // non-empty text reveals only the project section. Programmatic setText calls also
                // land here. For example, focusing a field that reads 0.00 empties it through the
                // focus listener below, which clears the project and task texts.
                if (hours_et.getText().toString().equals("")) {
                    project_layout.setVisibility(View.GONE);
                    tasklayout.setVisibility(View.GONE);
                    notessave_layout.setVisibility(View.GONE);
                    task_et.setText("");
                    project_et.setText("");
                } else
                    project_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Treats 0.00 as a placeholder. It is cleared on focus and put back on blur if the field
        // is still empty. Putting it back runs the watcher with non-empty text, which re-shows the
        // project section.
        hours_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (hours_et.getText().toString().trim().equals("0.00")) {
                        hours_et.setText("");
                    }
                } else {
                    if (hours_et.getText().toString().trim().equals("")) {
                        hours_et.setText("0.00");
                    }
                }
            }
        });

        // Today's date becomes the default. For example, Calendar.MONTH 2 with day 5 gives the
        // label "Mar 5, " followed by the year. The day is not zero-padded, which matches what
        // formatDate expects.
        getCurrentDateandTime();
        dateET.setText(MONTHS[mMonth].toString() + " " + mDay + ", " + mYear);

        // The listeners are attached before the request is sent. Until the reply arrives,
        // list_Staff is empty, so tapping the staff field only sets the no_op hint.
        addlistener();

        // With no connection, the staff request is skipped and the form is never filled from the
        // Intent, so only the defaults remain.
        if (cd.isConnectingToInternet()) {
            try {
                JSONObject listInvoice = new JSONObject();
                // The request JSON is sent as the json_data form field, next to token and
                // format=json. Its reply goes to the listClientProjectStaff listener.
                listInvoice.put("method", "listClientProjectStaff");
                listInvoice.put("type", "Staff");

                Log.e("Request", listInvoice.toString());
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
                nameValuePairs.add(new BasicNameValuePair("json_data", listInvoice.toString()));
                nameValuePairs.add(new BasicNameValuePair("format", "json"));

                String url = "https://service.example/app/api/json/2.4/index.php?";

                JSONClient client = new JSONClient(context, nameValuePairs, "post", listClientProjectStaff);
                client.execute(url);

            } catch (final Exception e1) {
                runOnUiThread(new Runnable() {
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
     * Serves the legacy showDialog mechanism. The date picker opens on the mYear, mMonth and mDay
     * held when this runs.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);

        }
        // Any other id yields no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Stores the picked date and rewrites the label in the same "Mon D, YYYY" form that
            // onCreate uses, so formatDate can parse it at save time.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            dateET.setText(new StringBuilder()
                    .append(MONTHS[mMonth].toString()).append(" ").append(mDay)
                    .append(", ").append(mYear));
        }
    };

    /**
     * Resets mYear, mMonth and mDay to today. It runs in onCreate and on every tap of the date
     * field, just before showDialog. schMonth holds the one-based month as text.
     */
    public void getCurrentDateandTime() {
        try {
            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            schMonth = "" + (mMonth + 1);
            schYear = "" + mYear;
            schDay = "" + mDay;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a long, centred toast. The save button uses it for its field checks.
     */
    public void validationByToastMessage(String validation_message) {
        Toast toast = Toast.makeText(context, validation_message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();
    }

    /**
     * Converts the "Mon D, YYYY" label into "YYYY-MM-DD". For example, with "Sep 5, YYYY" the
     * first space is at 3 and the comma-space at 5. The year is read from index 7 on, the day is
     * "5" and becomes "05", and Sep is found at index 8 and becomes "09". A month label not found
     * in MONTHS leaves the index at 0, which gives 01.
     */
    public String formatDate(String date) {
        String dateYear, dateMonth, dateDay, datemonth, dateday, datefinal;
        int dateMonthValue = 0;
        try {
            int dateyypos = date.lastIndexOf(", ");
            int dateddpos = date.indexOf(" ");

            dateYear = date.substring(dateyypos + 2);
            dateDay = date.substring(dateddpos + 1, dateyypos);
            dateMonth = date.substring(0, dateddpos);
            for (int i = 0; i < MONTHS.length; i++) {
                if (dateMonth.equals(MONTHS[i])) {
                    dateMonthValue = i;
                    break;
                }
            }

            if ((dateMonthValue + 1) < 10)
                datemonth = "0" + (dateMonthValue + 1);
            else
                datemonth = "" + (dateMonthValue + 1);
            if (Integer.parseInt(dateDay) < 10)
                dateday = "0" + Integer.parseInt(dateDay);
            else
                dateday = "" + Integer.parseInt(dateDay);

            // Text with no comma-space or with a non-numeric day throws before this point and
            // returns the empty string instead. A hyphenated date is one such case.
            datefinal = dateYear + "-" + datemonth + "-" + dateday;//schedule date


        } catch (Exception ex) {
            ex.printStackTrace();
            return ("");
        }
        return datefinal;
    }

    //-----------update time log webservice-----------------------------

    private void updateTimeLog() {
        try {
            String dateS = formatDate(dateET.getText().toString());

            JSONObject jsonTimeLog = new JSONObject();
            jsonTimeLog.put("method", "updateTimeLog");
            jsonTimeLog.put("timelog_id", timelog_idaftercreated);
            jsonTimeLog.put("staff_id", staff_id);
            jsonTimeLog.put("task_id", task_id);
            jsonTimeLog.put("hours_worked", hours_et.getText().toString());
            jsonTimeLog.put("work_date", dateS);
            jsonTimeLog.put("project_id", project_id);
            jsonTimeLog.put("billed", billed);
            jsonTimeLog.put("status", log_status);
            jsonTimeLog.put("notes", notes_et.getText().toString());

            // Only token and json_data are sent here. The staff request also sends format=json.
            List<NameValuePair> nameValuePairs = new ArrayList<>(2);
            nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
            nameValuePairs.add(new BasicNameValuePair("json_data", jsonTimeLog.toString()));
            System.out.println("json_data" + jsonTimeLog.toString());

            String url = "https://service.example/app/api/json/2.4/index.php?";

            JSONClient jsonClient = new JSONClient(context, nameValuePairs, "post", lupdateTimeLog);

            jsonClient.execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A code of "200" marks success and shows the server message, whose OK button then opens the
     * preview. Any other code shows the message without navigating. A null reply, or one missing
     * code or message, ends in the request_time_out alert.
     */
    JSONListener lupdateTimeLog = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {
                    Log.e("create lupdateTimeLog webservice", jsonreturn.toString());
                    if (jsonreturn.getString("code").equals("200")) {
                        try {
                            // Set before the alert is shown, so the OK handler in alertDialog sees
                            // the success.
                            timelog_created = true;
                            alertDialog(jsonreturn.getString("message"));
                        } catch (Exception e) {
                            timelog_created = false;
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


    //----------------listClientProjectStaff webservice----------------------------

    JSONListener listClientProjectStaff = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {
                    Log.e("listClientProjectStaff  webservice", jsonreturn.toString());
                    if (jsonreturn.getString("code").equals("200")) {
                        try {

                            String staff_id;
                            String Staff_name;
                            String projectdetails;
                            // Expects staff_users.staff to be an array of objects with staff_id,
                            // name and a project array. A failure partway through keeps the
                            // entries already added.
                            JSONArray jsonArrayStaff = jsonreturn.getJSONObject("staff_users").getJSONArray("staff");

                            for (int i = 0; i < jsonArrayStaff.length(); i++) {
                                staff_id = jsonArrayStaff.getJSONObject(i).getString("staff_id");
                                Staff_name = jsonArrayStaff.getJSONObject(i).getString("name");
                                projectdetails = jsonArrayStaff.getJSONObject(i).getJSONArray("project").toString();

                                HashMap<String, String> map = new HashMap<>();
                                map.put("staff_id", staff_id);
                                map.put("name", Staff_name);
                                map.put("project", projectdetails);
                                list_Staff.add(map);
                            }

                            System.out.println("tttttlist_Staff" + list_Staff.size());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // -----------------------------show time log value--------------------------------------

                        try {

                            // The ids are copied even when null. Text fields are overwritten only
                            // when their extra is present. Setting hours runs the watcher, which
                            // shows the project section. The date extra is shown as given and is
                            // parsed by formatDate only at save time.
                            timelog_idaftercreated = getIntent().getStringExtra("timelog_id");
                            project_id = getIntent().getStringExtra("project_id");
                            task_id = getIntent().getStringExtra("task_id");
                            String hours = getIntent().getStringExtra("hours_worked");
                            if (hours != null)
                                hours_et.setText(hours);

                            String date = getIntent().getStringExtra("work_date");
                            if (date != null)
                                dateET.setText(date);

                            billed = getIntent().getStringExtra("billed");

                            notes = getIntent().getStringExtra("notes");
                            if (notes != null)
                                notes_et.setText(notes);

                            log_status = getIntent().getStringExtra("log_status");
                            project_name = getIntent().getStringExtra("project_name");
                            if (project_name != null)
                                project_et.setText(project_name);

                            task_name = getIntent().getStringExtra("task_name");
                            if (task_name != null)
                                task_et.setText(task_name);

                            staff = getIntent().getStringExtra("staff");
                            if (staff != null)
                                name_et.setText(staff);
                            staff_id = getIntent().getStringExtra("staff_id");


                            // Reveals the task and notes sections for an existing log.
                            // list_project and list_task stay empty here, so the project and task
                            // pickers show only the no_op hint until a staff member is picked.
                            tasklayout.setVisibility(View.VISIBLE);
                            notessave_layout.setVisibility(View.VISIBLE);


                        } catch (Exception ex) {
                            ex.printStackTrace();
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


    boolean checkEmail(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Wires the date field, the three cascading pickers, save and back.
     */
    private void addlistener() {

        dateET.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker reopens on today's date rather than on the date currently shown in
                // the field.
                getCurrentDateandTime();
                showDialog(DATE_DIALOG_ID);
            }
        });

        name_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast;
                try {

                    // Sorts in place, case-insensitively, so that the dialog position which
                    // indexes list_Staff directly. A missing name throws here, and the list is
                    // left in whatever order it was in.
                    Collections.sort(list_Staff, new Comparator<HashMap<String, String>>() {
                        @Override
                        public int compare(HashMap<String, String> lhs,
                                           HashMap<String, String> rhs) {

                            return lhs.get("name").compareToIgnoreCase(rhs.get("name"));
                        }

                    });


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {

                    // Built after the sort, so position i in the array and in list_Staff is the
                    // same member.
                    String[] staff_array = new String[list_Staff.size()];

                    for (int i = 0; i < list_Staff.size(); i++) {
                        staff_array[i] = list_Staff.get(i).get("name");
                    }

                    ArrayAdapter<String> adapter_tax = new ArrayAdapter<>(context, R.layout.simplelist_center_text, staff_array);

                    // An empty list shows the no_op hint instead of a dialog.
                    if (staff_array.length > 0) {
                        // prompt user to select a staff member
                        new AlertDialog.Builder(context)

                                .setTitle("Select Staff")
                                .setAdapter(adapter_tax, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Picking a staff member invalidates everything below it.
                                        // Clearing hours runs the watcher, which hides the lower
                                        // sections. The project section stays hidden after the
                                        // rebuild and reappears only once hours are typed again.
                                        name_et.setText(list_Staff.get(which).get("name"));
                                        staff_id = list_Staff.get(which).get("staff_id");
                                        try {
                                            project_id = "";
                                            task_id = "";
                                            task_et.setText("");
                                            project_et.setText("");
                                            hours_et.setText("");
                                            list_task.clear();
                                            list_project.clear();
                                            // Parses the project JSON text stored for this member
                                            // when the staff reply was read.
                                            JSONArray jsonProject = new JSONArray(list_Staff.get(which).get("project"));
                                            // These locals shadow the fields of the same names for
                                            // the rest of the block. The field resets above happen
                                            // before the shadowing starts.
                                            String project_id, project_name, taskdetails;
                                            for (int i = 0; i < jsonProject.length(); i++) {

                                                project_id = jsonProject.getJSONObject(i).getString("project_id");
                                                project_name = jsonProject.getJSONObject(i).getString("project_name");
                                                taskdetails = jsonProject.getJSONObject(i).getJSONArray("task").toString();
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("project_id", project_id);
                                                map.put("project_name", project_name);
                                                map.put("task", taskdetails);
                                                list_project.add(map);

                                            }
                                            general_layout.setVisibility(View.VISIBLE);
                                            project_layout.setVisibility(View.GONE);
                                            tasklayout.setVisibility(View.GONE);
                                            notessave_layout.setVisibility(View.GONE);

                                            System.out.println("tttttlist_project" + list_project.size());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }).show();

                    } else {
                        name_et.setHint(GlobalVariables.no_op);

                    }
                } catch (Exception e) {

                    // Any failure while building the list or the dialog ends in the
                    // no_record_found toast.
                    toast = Toast.makeText(TimesheetEditActivity.this, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }

            }
        });


        project_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast;

                try {

                    // Sorted in place by project_name for the same reason as the staff list: the
                    // chosen position must index list_project.
                    Collections.sort(list_project, new Comparator<HashMap<String, String>>() {
                        @Override
                        public int compare(HashMap<String, String> lhs,
                                           HashMap<String, String> rhs) {

                            return lhs.get("project_name").compareToIgnoreCase(rhs.get("project_name"));
                        }
                    });


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {

                    String[] project_array = new String[list_project.size()];

                    for (int i = 0; i < list_project.size(); i++) {
                        project_array[i] = list_project.get(i).get("project_name");
                    }

                    ArrayAdapter<String> adapter_tax = new ArrayAdapter<>(context, R.layout.simplelist_center_text, project_array);

                    if (project_array.length > 0) {
                        // prompt user to select a project
                        new AlertDialog.Builder(context)

                                .setTitle("Select Project")
                                .setAdapter(adapter_tax, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Picking a project clears the task choice and rebuilds
                                        // list_task from this project's stored task JSON. The task
                                        // section is shown, and the notes section is hidden until
                                        // a task is chosen.
                                        project_et.setText(list_project.get(which).get("project_name"));
                                        project_id = list_project.get(which).get("project_id");
                                        try {
                                            task_et.setText("");
                                            task_id = "";
                                            list_task.clear();

                                            JSONArray jsonProject = new JSONArray(list_project.get(which).get("task"));
                                            // These locals hold task_id and task_name values, and
                                            // they shadow the project fields inside this block.
                                            String project_id, project_name;
                                            for (int i = 0; i < jsonProject.length(); i++) {
                                                project_id = jsonProject.getJSONObject(i).getString("task_id");
                                                project_name = jsonProject.getJSONObject(i).getString("task_name");
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("task_id", project_id);
                                                map.put("task_name", project_name);
                                                list_task.add(map);

                                            }
                                            tasklayout.setVisibility(View.VISIBLE);
                                            notessave_layout.setVisibility(View.GONE);
                                            System.out.println("tttttlist_task" + list_task.size());

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).show();
                    } else {
                        project_et.setHint(GlobalVariables.no_op);

                    }
                } catch (Exception e) {

                    toast = Toast.makeText(TimesheetEditActivity.this, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });


        task_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast;

                try {

                    // Sorted in place by task_name so the chosen position indexes list_task.
                    Collections.sort(list_task, new Comparator<HashMap<String, String>>() {
                        @Override
                        public int compare(HashMap<String, String> lhs,
                                           HashMap<String, String> rhs) {

                            return lhs.get("task_name").compareToIgnoreCase(rhs.get("task_name"));
                        }
                    });


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {

                    String[] task_array = new String[list_task.size()];

                    for (int i = 0; i < list_task.size(); i++) {
                        task_array[i] = list_task.get(i).get("task_name");
                    }

                    ArrayAdapter<String> adapter_tax = new ArrayAdapter<>(context, R.layout.simplelist_center_text, task_array);

                    if (task_array.length > 0) {
                        // prompt user to select a task
                        new AlertDialog.Builder(context)

                                .setTitle("Select Task")
                                .setAdapter(adapter_tax, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Choosing a task completes the cascade and reveals the
                                        // notes section with the save button.
                                        task_et.setText(list_task.get(which).get("task_name"));
                                        task_id = list_task.get(which).get("task_id");
                                        notessave_layout.setVisibility(View.VISIBLE);
                                    }
                                }).show();

                    } else {
                        task_et.setHint(GlobalVariables.no_op);
                    }
                } catch (Exception e) {

                    toast = Toast.makeText(TimesheetEditActivity.this, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });


        button_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the staff text and hours are checked for emptiness. A value of 0.00 passes,
                // and an empty project or task id is sent as it stands.
                if (name_et.getText().toString().equals(""))
                    validationByToastMessage("Please enter time log for.");
                else if (hours_et.getText().toString().equals(""))
                    validationByToastMessage("Please enter Hours.");
                else {
                    Log.e("success", "success");

                    // Connectivity is checked again at save time, since it may have changed since
                    // onCreate.
                    if (cd.isConnectingToInternet()) {
                        updateTimeLog();
                    } else {
                        alertDialog(GlobalVariables.network_error);
                    }

                }
            }
        });


        back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes directly, unlike system back, which goes through onBackPressed.
                finish();
            }
        });
    }

    //------------------dialog-------------------------------

    private void alertDialog(String message) {

        // All messages go through this one alert: network errors, server replies and timeouts. It
        // cannot be cancelled, so only OK dismisses it.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(GlobalVariables.title);

        // Setting Dialog Message
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);

        // Alert Dialog Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                // The OK button navigates only after a successful update. Otherwise it just closes
                // the alert.
                if (timelog_created) {
                    // Sets TimeSheetPreview's static check_activity_refresh flag, then starts it
                    // with the timelog id. This activity is not finished, so it stays on the back
                    // stack.
                    TimeSheetPreview.check_activity_refresh = true;
                    Intent intent = new Intent(context, TimeSheetPreview.class);
                    intent.putExtra("timelog_id", timelog_idaftercreated);
                    startActivity(intent);
                    // No enter animation is used for the preview, and exit_slide_right plays for
                    // this screen.
                    overridePendingTransition(0, R.anim.exit_slide_right);
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // System back goes to Utils.ExitDialog with SplashActivity rather than the default finish,
        // so it behaves differently from the header back button.
        Utils.ExitDialog(this, SplashActivity.class);
    }
}
