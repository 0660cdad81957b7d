/*
 * Shows one time log, fetched from the server by the timelog_id passed in the starting intent, and
 * lets the user edit it, generate an invoice from it, or go back. onCreate binds the views and
 * listeners. Each onResume, while the static check_activity_refresh flag is true, posts a
 * short-delayed getTimeLog request through JSONClient. The lgetTimeLog listener keeps the raw
 * response in jsonData, copies the timelog fields into instance strings and fills the views. The
 * edit and invoice buttons read those stored values, so they carry data only after a fetch has
 * completed. Server errors, timeouts and lost connectivity end in a non-cancelable alert driven by
 * the shared message and title fields.
 */
package com.evronia.time.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GenerateInvoice;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TimeSheetPreview extends Activity {

    /**
     * Public and static so other screens can switch off the refetch; while it is true, every
     * resume reloads the time log.
     */
    public static Boolean check_activity_refresh = true;

    private Context context;
    private ConnectionDetector cd;
    ImageView back_button;
    TextView edit_button;
    private TextView tv_work_date, tv_billed, txt_hours, tv_hours_unit, tv_project, tv_task, tv_for, tv_by, tv_notes;
    private Button btn_generate_invoice;

    private ProgressDialog loading;
    /**
     * come_from is set only when the intent carries a comeFrom extra, and otherwise stays null;
     * the back button handles that case.
     */
    private String message = "", title = "", come_from;

    private Dialog dialog;

    /**
     * Created with the activity, so it posts to the main thread and the delayed fetch may touch
     * dialogs.
     */
    private Handler hand = new Handler();

    /**
     * Key names of the getTimeLog response and intent extras.
     */
    public static final String TAG_TIMELOG = "timelog", TAG_MESSAGE = "message", TAG_TIMELOG_ID = "timelog_id", TAG_project_id = "project_id",
            TAG_task_id = "task_id", TAG_work_date = "work_date", TAG_hours_worked = "hours_worked", TAG_billed = "billed",
            TAG_notes = "notes", TAG_log_status = "log_status",
            TAG_project_name = "project_name", TAG_task_name = "task_name", TAG_staff = "staff", TAG_staff_id = "staff_id"
            , TAG_logged_for = "logged_for", TAG_logged_by = "logged_by";
    /**
     * Response field whose string value 200 marks success.
     */
    private static final String TAG_CODE = "code";
    /**
     * All start empty, so opening the editor before a fetch completes passes empty strings.
     */
    private String timelog_id = "", project_id = "", task_id = "", work_date = "", hours_worked = "", billed = "", notes = "",
            log_status = "", project_name = "", task_name = "", staff = "", staff_id = "", logged_for = "", logged_by = "";
    /**
     * Null until a successful response arrives; the invoice button does nothing while it is null.
     */
    JSONObject jsonData = null;
    private Boolean doubleBackToExitPressedOnce = false;

    final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May",
            "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // API 23 and up uses status_header_color and API 21 to 22 uses statusColor; older
            // versions keep the default status bar.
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

        cd = new ConnectionDetector(getApplicationContext());

        setContentView(R.layout.activity_timesheet_preview);

        back_button = (ImageView) findViewById(R.id.back_button);
        edit_button = (TextView) findViewById(R.id.edit_button);
        tv_work_date = (TextView) findViewById(R.id.tv_work_date);
        tv_billed = (TextView) findViewById(R.id.tv_billed);
        tv_hours_unit = (TextView) findViewById(R.id.tv_hours_unit);
        tv_project = (TextView) findViewById(R.id.tv_project);
        tv_task = (TextView) findViewById(R.id.tv_task);
        tv_for = (TextView) findViewById(R.id.tv_for);
        tv_by = (TextView) findViewById(R.id.tv_by);
        tv_notes = (TextView) findViewById(R.id.tv_notes);
        txt_hours = (TextView) findViewById(R.id.txt_hours);
        btn_generate_invoice = (Button) findViewById(R.id.btn_generate_invoice);


        // Initial id for the first fetch; a successful response overwrites it with the server's
        // timelog_id.
        timelog_id = getIntent().getStringExtra("timelog_id");
        if (getIntent().hasExtra("comeFrom")) {
            come_from = getIntent().getStringExtra("comeFrom");
        }
        addlistener();
    }


    @Override
    protected void onResume() {
        // The fetch runs 20 ms after resume through the handler rather than inline in onResume.
        if (check_activity_refresh) {
            Runnable r = new Runnable() {
                public void run() {
                    if (cd.isConnectingToInternet()) {
                        parseTimelogPreviewData("https://www.api-host.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), timelog_id);
                    } else {
                        message = GlobalVariables.network_error;
                        title = GlobalVariables.title;
                        alertDialog();

                    }

                }
            };
            hand.postDelayed(r, 20);
        }
        super.onResume();
    }

    private void addlistener() {
        btn_generate_invoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (jsonData == null) {
                    return;
                }
                Intent intent = new Intent(context, GenerateInvoice.class);
                // Forwards the whole server response, not just the timelog object, as a string
                // extra.
                intent.putExtra("jsonData", jsonData.toString());
                System.out.println("jsonData.toString()" + jsonData.toString());
                startActivity(intent);
                overridePendingTransition(0, R.anim.exit_slide_right);
            }
        });

        edit_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The editor receives the values from the last fetch, including work_date already
                // in display form.
                if (cd.isConnectingToInternet()) {
                    Intent intent = new Intent(context, TimesheetEditActivity.class);
                    intent.putExtra("timelog_id", timelog_id);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("task_id", task_id);
                    intent.putExtra("work_date", work_date);
                    intent.putExtra("hours_worked", hours_worked);
                    intent.putExtra("billed", billed);
                    intent.putExtra("notes", notes);
                    intent.putExtra("log_status", log_status);
                    intent.putExtra("project_name", project_name);
                    intent.putExtra("task_name", task_name);
                    intent.putExtra("staff", staff);
                    intent.putExtra("staff_id", staff_id);
                    intent.putExtra("logged_for", logged_for);
                    System.out.println("staff" + staff + "logged_for" + logged_for);
                    startActivity(intent);
                } else {
                    message = GlobalVariables.network_error;
                    title = GlobalVariables.title;
                    alertDialog();

                }
            }
        });

        back_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A null or empty come_from goes to the list screen. TimeSheetTimerActivity, in
                // any case, goes to the timer screen, and any other value goes to the list. Each
                // branch starts a new activity rather than finishing this one.
                if (!(come_from == null || come_from.equalsIgnoreCase(""))) {
                    if (come_from.equalsIgnoreCase("TimeSheetTimerActivity")) {
                        Intent intentback = new Intent(context, TimeSheetTimerActivity.class);
                        startActivity(intentback);
                        overridePendingTransition(0, R.anim.exit_slide_left);
                    } else {
                        Intent intentback = new Intent(context, TimeSheetListActivity.class);
                        startActivity(intentback);
                        overridePendingTransition(0, R.anim.exit_slide_left);
                    }
                } else {
                    Intent intentback = new Intent(context, TimeSheetListActivity.class);
                    startActivity(intentback);
                    overridePendingTransition(0, R.anim.exit_slide_left);
                }

            }
        });

    }


    public void validationByToastMessage(String validation_message) {
        Toast toast = Toast.makeText(context, validation_message, Toast.LENGTH_LONG);
        // Centers the toast, shifted 30 px left and 2 px down.
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();
    }


    /**
     * Posts two form fields: token, and json_data holding method getTimeLog with the timelog_id.
     * JSONClient sends them to url and delivers the reply to lgetTimeLog. Exceptions while
     * building the request are only printed.
     */
    private void parseTimelogPreviewData(String url, String uniquetoken, String timelog_id) {
        try {
            JSONObject getInvoiceObject = new JSONObject();
            getInvoiceObject.put("method", "getTimeLog");
            getInvoiceObject.put("timelog_id", timelog_id);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", uniquetoken));
            nameValuePairs.add(new BasicNameValuePair("json_data", getInvoiceObject.toString()));

            JSONClient parseclient = new JSONClient(context, nameValuePairs, "post", lgetTimeLog);
            parseclient.execute(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the getTimeLog reply. A null reply means a timeout, a code of 200 fills the screen,
     * and any other code shows the server's message. An exception thrown while reading code or
     * message shows a timeout alert on the UI thread.
     */
    JSONListener lgetTimeLog = new JSONListener() {

        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {
                    Log.e("create lgetTimeLog webservice", jsonreturn.toString());
                    // The code is compared as a string, so only the exact text 200 counts as
                    // success.
                    if (jsonreturn.getString(TAG_CODE).equals("200")) {
                        try {
                            // Stored before the fields are read, so a later missing key still
                            // leaves jsonData set for the invoice button.
                            jsonData = jsonreturn;
                            JSONObject timelog = jsonreturn.getJSONObject("timelog");
                            project_id = timelog.getString("project_id");
                            task_id = timelog.getString("task_id");
                            // Stored in display form from formatDate, which returns empty for
                            // month 00; that empty value then shows N/A below.
                            work_date = formatDate(timelog.getString("work_date"));
                            hours_worked = timelog.getString("hours_worked");
                            billed = timelog.getString("billed");
                            notes = timelog.getString("notes");
                            log_status = timelog.getString("log_status");
                            project_name = timelog.getString("project_name");
                            task_name = timelog.getString("task_name");
                            staff = timelog.getString("staff");
                            staff_id = timelog.getString("staff_id");
                            logged_for = timelog.getString("logged_for");
                            logged_by = timelog.getString("logged_by");
                            timelog_id = timelog.getString("timelog_id");

                            if (work_date.equalsIgnoreCase("")) {
                                tv_work_date.setText("N/A");
                            } else {
                                tv_work_date.setText(work_date);
                            }

                            // An empty value shows N/A, No shows Unbilled, and Yes shows Billed,
                            // ignoring case; any other value leaves the view's previous text.
                            if (billed.equalsIgnoreCase("")) {
                                tv_billed.setText("N/A");
                            } else if (billed.equalsIgnoreCase("No")) {
                                tv_billed.setText("Unbilled");
                            } else if (billed.equalsIgnoreCase("Yes")) {
                                tv_billed.setText("Billed");
                            }

                            // Each remaining field follows one rule: an empty string shows N/A,
                            // and anything else is shown as received.
                            if (hours_worked.equalsIgnoreCase("")) {
                                txt_hours.setText("N/A");
                            } else {
                                txt_hours.setText(hours_worked);
                            }

                            if (project_name.equalsIgnoreCase("")) {
                                tv_project.setText("N/A");
                            } else {
                                tv_project.setText(project_name);
                            }

                            if (task_name.equalsIgnoreCase("")) {
                                tv_task.setText("N/A");
                            } else {
                                tv_task.setText(task_name);
                            }

                            if (logged_for.equalsIgnoreCase("")) {
                                tv_for.setText("N/A");
                            } else {
                                tv_for.setText(logged_for);
                            }

                            if (logged_by.equalsIgnoreCase("")) {
                                tv_by.setText("N/A");
                            } else {
                                tv_by.setText(logged_by);
                            }

                            if (notes.equalsIgnoreCase("")) {
                                tv_notes.setText("N/A");
                            } else {
                                tv_notes.setText(notes);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            // A non-200 reply shows the server's own message under the app title.
                            message = jsonreturn.getString(TAG_MESSAGE);
                            title = GlobalVariables.title;
                            alertDialog();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This path runs the alert through runOnUiThread; the other paths call
                    // alertDialog() directly.
                    runOnUiThread(new Runnable() {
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
                // Only message is set here, so the dialog keeps whatever title was last assigned.
                message = GlobalVariables.request_time_out;
                alertDialog();
            }

        }
    };

    // Turns a "yyyy-MM-dd" date into "MMM dd, yyyy"; returns "" for month 00 or unparseable input
    @SuppressLint("SimpleDateFormat")
    private String formatDate(String dateTime) {
        String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May",
                "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        // Expects yyyy-MM-dd. The characters at positions 5 and 6 are the month, so the input
        // needs at least seven characters and a month from 00 to 12.
        String month = dateTime.substring(5, 7);
        String previewDate = "";
        Log.e("month", month);
        String monthbefor = dateTime.substring(0, 5);
        String monthafter = dateTime.substring(7);
        int month_value = Integer.parseInt(month);
        // Month 00 skips formatting and returns an empty string.
        if (month_value != 0) {
            String monthname = MONTHS[month_value - 1];
            // The numeric month is swapped for its abbreviation, so "yyyy-03-dd" becomes
            // "yyyy-Mar-dd" for the "yyyy-MMM-dd" parser. Parsing uses English month names to
            // match these abbreviations.
            String monthFormate = monthbefor + monthname + monthafter;
            SimpleDateFormat schcurFormater = new SimpleDateFormat("yyyy-MMM-dd", Locale.ENGLISH);
            try {
                // For user output
                String userDateFormate = "MMM-dd-yyy";
                // If parsing fails, the error is logged and an empty string is returned.
                Date dateObj = schcurFormater.parse(monthFormate);
                SimpleDateFormat schpostFormater = new SimpleDateFormat(userDateFormate);
                // The yyy pattern still prints the full year, because only two-letter year
                // patterns are shortened. Output such as Mar-07-yyyy becomes "Mar, 07, yyyy" after
                // every dash is replaced, then "Mar 07, yyyy" once the first comma is removed.
                previewDate = schpostFormater.format(dateObj).replaceAll("-", ", ").replaceFirst(", ", " ");
                Log.e("date", previewDate);
            } catch (ParseException e1) {
                Log.e("error", e1.getMessage());
            }
        }
        return previewDate;
    }

    /**
     * Uses the title and message fields, which callers must set first. The dialog is
     * non-cancelable, and its empty OK listener only dismisses it.
     */
    private void alertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(
                context).create();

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
    public void onBackPressed() {
        // The back key is handed to Utils.ExitDialog with this activity and SplashActivity instead
        // of the default finish.
        Utils.ExitDialog(this, SplashActivity.class);
    }
}
