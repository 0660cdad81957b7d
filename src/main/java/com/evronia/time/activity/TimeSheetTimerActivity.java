/*
 * Runs a stopwatch-style timer and turns the elapsed time into a time log entry sent to a remote
 * JSON API. onCreate wires the views and listeners and requests the list of projects with their
 * tasks. listClientProjectStaff stores the projects in list_project, and choosing a project fills
 * list_task from that project's embedded task JSON. Play and pause drive updateTimerThread on
 * customHandler, which adds the current run to timeSwapBuff and writes both the clock and
 * loghours. Save sends createTimeLog with the chosen project, task, hours and displayed date, and
 * lcreateTimeLog records the new id so the confirmation dialog's OK opens TimeSheetPreview.
 */
package com.evronia.time.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.BaseActivityMenuExpended;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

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

public class TimeSheetTimerActivity extends BaseActivityMenuExpended {
    private TextView txt_date, real_hour;
    private ImageView btnSlide;
    Date dateObj = null;
    private TextView tv_hrs, tv_min, tv_sec;
    /**
     * elapsedRealtime at the start of the current run; it is measured on a clock that keeps
     * counting while the device sleeps, and is zeroed by reset.
     */
    private long startTime = 0L;
    private Handler customHandler = new Handler();
    Context context;
    LinearLayout tasklayout, project_layout, notessave_layout;
    private ImageButton btn_play;
    LayoutInflater inflater;
    private ConnectionDetector cd;
    private int mYear, mMonth, mDay;
    SlidingMenu slidingMenuLeft;
    /**
     * Length of the current run only, recomputed on every tick as now minus startTime.
     */
    long timeInMilliseconds = 0L;
    /**
     * Sum of all finished runs, added to on each pause. Example: run 90 s and pause gives 90000;
     * resume and run 30 s more and the clock shows timeSwapBuff plus timeInMilliseconds, 120000
     * ms, or 00:02:00.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    JSONObject jobject, invoices;
    Button button_save, cancel;
    String timelog_idaftercreated;
    EditText project_et, task_et, notes_et;
    private ImageButton btn_reset;
    /**
     * True while the timer is not running; the play button flips it and picks start or pause from
     * its old value.
     */
    boolean stopped = true;
    /**
     * Set only after a successful create response; alertDialog's OK button uses it to choose
     * between just dismissing and leaving for TimeSheetPreview.
     */
    private Boolean timelog_created = false;
    /**
     * Each map has project_id, project_name and task, where task is the project's task array kept
     * as a JSON string and parsed when the project is picked.
     */
    ArrayList<HashMap<String, String>> list_project = new ArrayList<>();
    ArrayList<HashMap<String, String>> list_task = new ArrayList<>();
    /**
     * Indexed by the zero-based Calendar.MONTH value; createTimeLog also searches it to turn the
     * displayed abbreviation back into a month number.
     */
    private static String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec"};
    /**
     * Both stay empty until picked in the dialogs and are sent as they are in the create request.
     */
    String project_id = "";
    String task_id = "";
    /**
     * Elapsed time in fractional hours, rewritten on every tick, zeroed by reset and sent as
     * hours_worked.
     */
    Double loghours = 0.0;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            // Marshmallow and later get status_header_color, Lollipop up to Marshmallow gets
            // statusColor, and older versions keep the default; a failure here is only logged so
            // the layout is still set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = this.getWindow();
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
        setContentView(R.layout.activity_timesheet_timer);


        inflater = LayoutInflater.from(this);
        context = this;

        cd = new ConnectionDetector(getApplicationContext());

        // These header views are inherited from the base activity; the search and filter controls
        // are hidden here and the title set to the timer string.
        search_slider.setVisibility(View.GONE);
        ivFilter.setVisibility(View.GONE);
        titleName.setText(getResources().getString(R.string.timer));

        tasklayout = (LinearLayout) findViewById(R.id.tasklayout);
        project_layout = (LinearLayout) findViewById(R.id.project_layout);
        notessave_layout = (LinearLayout) findViewById(R.id.notessave_layout);
        // The project, task and notes/save sections stay hidden until the timer is paused.
        project_layout.setVisibility(View.GONE);
        tasklayout.setVisibility(View.GONE);
        notessave_layout.setVisibility(View.GONE);


        tv_hrs = (TextView) findViewById(R.id.tv_hrs);
        tv_min = (TextView) findViewById(R.id.tv_min);
        tv_sec = (TextView) findViewById(R.id.tv_sec);
        txt_date = (TextView) findViewById(R.id.txt_date);
        project_et = (EditText) findViewById(R.id.project_et);
        task_et = (EditText) findViewById(R.id.task_et);
        notes_et = (EditText) findViewById(R.id.notes_et);

        real_hour = (TextView) findViewById(R.id.real_hour);

        btn_play = (ImageButton) findViewById(R.id.btn_play);
        button_save = (Button) findViewById(R.id.save);
        btn_reset = (ImageButton) findViewById(R.id.btn_reset);
        // INVISIBLE keeps the button's space in the layout; it appears on the first play tap.
        btn_reset.setVisibility(View.INVISIBLE);


        // Must run before the date text is built, since it fills mYear, mMonth and mDay;
        // createTimeLog later parses this same text back into work_date.
        getCurrentDateandTime();
        txt_date.setText(MONTHS[mMonth].toString() + " " + mDay + ", " + mYear);

        txt_date.setText(MONTHS[mMonth].toString() + " " + mDay + ", " + mYear);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any tap on play, start or pause, makes reset available.
                btn_reset.setVisibility(View.VISIBLE);
                if (stopped) {
                    stopped = !stopped;

                    // A fresh startTime is taken on each resume while earlier runs live in
                    // timeSwapBuff, so resuming continues the total instead of restarting it;
                    // delay 0 starts ticking at once and the form is hidden while running.
                    startTime = SystemClock.elapsedRealtime();
                    btn_play.setImageResource(R.drawable.pause);
                    customHandler.postDelayed(updateTimerThread, 0);
                    project_layout.setVisibility(View.GONE);
                    tasklayout.setVisibility(View.GONE);
                    notessave_layout.setVisibility(View.GONE);
                } else {
                    stopped = !stopped;

                    // Folds the current run, as measured at the last tick, into the buffer before
                    // ticking stops, so the next resume adds on top of it.
                    timeSwapBuff += timeInMilliseconds;
                    btn_play.setImageResource(R.drawable.play);
                    customHandler.removeCallbacks(updateTimerThread);
                    // Pausing reveals the project, task and notes sections so the paused time can
                    // be saved.
                    project_layout.setVisibility(View.VISIBLE);
                    tasklayout.setVisibility(View.VISIBLE);
                    notessave_layout.setVisibility(View.VISIBLE);
                }
            }
        });




        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                project_layout.setVisibility(View.GONE);
                tasklayout.setVisibility(View.GONE);
                notessave_layout.setVisibility(View.GONE);
                btn_reset.setVisibility(View.INVISIBLE);
                stopped = true;
                // Ticks are removed before the counters are zeroed so no later tick repaints the
                // clock; project and task choices and the loaded lists are kept.
                customHandler.removeCallbacks(updateTimerThread);
                btn_play.setImageResource(R.drawable.play);
                startTime = 0L;
                timeInMilliseconds = 0L;
                timeSwapBuff = 0L;
                updatedTime = 0L;
                timeSwapBuff = 0L;
                timeInMilliseconds = 0L;
                tv_hrs.setText("00");
                tv_min.setText(":00");
                tv_sec.setText(":00");
                real_hour.setText("Hours : 00.00");
                loghours = 0.00;
            }
        });



        project_et.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                // Sorts list_project in place, so dialog positions below line up with list
                // entries.
                try {
//sort
                    Collections.sort(list_project, new Comparator<HashMap<String, String>>() {
                        @Override
                        public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
                            return o2.get("project_name").compareTo(o1.get("project_name"));
                        }
                    });
                    // Collections.sort is stable, so the result is descending by numeric
                    // project_id with equal ids left in descending name order; a non-numeric id
                    // throws, which is caught and logged and the dialog is still built.
                    Collections.sort(list_project, new Comparator<HashMap<String, String>>() {
                        @Override
                        public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
                            return Integer.parseInt(o2.get("project_id")) - Integer.parseInt(o1.get("project_id"));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {

                    // With no projects loaded only the hint changes and no dialog opens.
                    if (list_project.size() > 0) {
                        // Built in list order so the dialog's which index maps straight back to
                        // list_project.
                        final String[] project_array = new String[list_project.size()];
                        for (int i = 0; i < list_project.size(); i++) {

                            project_array[i] = list_project.get(i).get("project_name");

                        }


                        ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, project_array);

                        new AlertDialog.Builder(context)
                                .setTitle("Select Project")
                                .setAdapter(adapter_tax, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        project_et.setText(list_project.get(which).get("project_name"));
                                        project_id = list_project.get(which).get("project_id");

                                        try {
                                            // Clears the earlier task choice and list so a task
                                            // from a previously picked project cannot be sent with
                                            // the new project.
                                            task_et.setText("");
                                            task_id = "";
                                            list_task.clear();

                                            // Parses the task string stored by
                                            // listClientProjectStaff for the picked project.
                                            JSONArray jsonProject = new JSONArray(list_project.get(which).get("task"));
                                            for (int i = 0; i < jsonProject.length(); i++) {
                                                // These locals shadow the field names but hold the
                                                // task's id and name; the project_id field set above
                                                // is not changed.
                                                String project_id = jsonProject.getJSONObject(i).getString("task_id");
                                                String project_name = jsonProject.getJSONObject(i).getString("task_name");


                                                HashMap<String, String> map = new HashMap<String, String>();
                                                map.put("task_id", project_id);
                                                map.put("task_name", project_name);

                                                list_task.add(map);

                                            }

                                            // The task row is shown even when the project has no
                                            // tasks, with the hint saying so.
                                            tasklayout.setVisibility(View.VISIBLE);

                                            if (list_task.size() > 0) {
                                                task_et.setHint("Select Task");
                                            } else {
                                                task_et.setHint("No Task Available");
                                            }
                                            System.out.println("tttttlist_task" + list_task.size());

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }).show();
                    } else {
                        project_et.setHint(GlobalVariables.no_op);

                    }
                } catch (Exception ex) {


                    // Any failure while building the project dialog ends in this centered toast
                    // instead of a dialog.
                    Toast toast = Toast.makeText(TimeSheetTimerActivity.this, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();


                }
            }


        });
        task_et.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                // Sorts list_task in place in descending task_name order so dialog positions match
                // list entries.
                try {
//sort
                    Collections.sort(list_task, new Comparator<HashMap<String, String>>() {
                        @Override
                        public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
                            return o2.get("task_name").compareTo(o1.get("task_name"));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {

                    if (list_task.size() > 0) {
                        final String[] task_array = new String[list_task.size()];
                        for (int i = 0; i < list_task.size(); i++) {

                            task_array[i] = list_task.get(i).get("task_name");

                        }


                        ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, task_array);

                        new AlertDialog.Builder(context)
                                .setTitle("Select Task")
                                .setAdapter(adapter_tax, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        task_et.setText(list_task.get(which).get("task_name"));
                                        task_id = list_task.get(which).get("task_id");

                                        // Choosing a task reveals the notes and save section.
                                        notessave_layout.setVisibility(View.VISIBLE);
                                    }
                                }).show();
                    } else {
                        task_et.setHint(GlobalVariables.no_op);

                    }
                } catch (Exception ex) {


                    Toast toast = Toast.makeText(TimeSheetTimerActivity.this, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();


                }
            }


        });


        button_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Log.e("success", "success");

                // Connectivity is checked on each save tap; without a connection only the error
                // dialog is shown.
                if (cd.isConnectingToInternet()) {
                    createTimeLog();
                } else {
                    alertDialog(GlobalVariables.network_error);
                }
            }
        });









        // The project list is requested once per onCreate; the body carries method
        // listClientProjectStaff with type Project in json_data along with the token, and the
        // reply goes to listClientProjectStaff.
        if (cd.isConnectingToInternet()) {
            try {

                JSONObject listInvoice = new JSONObject();
                listInvoice.put("method", "listClientProjectStaff");
                listInvoice.put("type", "Project");
                Log.e("Request", listInvoice.toString());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
                nameValuePairs.add(new BasicNameValuePair("json_data", listInvoice.toString()));
                nameValuePairs.add(new BasicNameValuePair("format", "json"));
                String url = "https://www.billing.example/app/api/json/2.4/index.php?";
                JSONClient client = new JSONClient(context, nameValuePairs, "post", listClientProjectStaff);

                client.execute(url);

            } catch (Exception ex) {
                // The failure toast is posted through runOnUiThread so it is shown on the main
                // thread.
                runOnUiThread(new Runnable()
                {
                    public void run() {
                        try {
                            Toast toast = Toast.makeText(context, GlobalVariables.request_not_done, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, -30, -60);
                            toast.show();
                        } catch (Exception ex) {

                        }

                    }
                });
            }
        } else {
            alertDialog(GlobalVariables.network_error);
        }

    }


    /**
     * Handles the project list reply; a null reply or a parse failure shows the request timeout
     * dialog.
     */
    JSONListener listClientProjectStaff = new JSONListener() {
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (null != jsonreturn) {

                try {
                    Log.e("listClientProjectStaff  webservice", jsonreturn.toString());

                    String code = jsonreturn.getString("code");

                    // The status code is read as a string and compared to "200"; any other value
                    // only sets the no-data hints.
                    if (code.equals("200")) {


                        try {
                            // Expects projects.project as an array whose entries each hold
                            // project_id, project_name and a task array; a missing key stops the
                            // loop, and entries added before it stay in list_project.
                            JSONArray jsonProject = jsonreturn.getJSONObject("projects").getJSONArray("project");
                            for (int i = 0; i < jsonProject.length(); i++) {
                                String project_id = jsonProject.getJSONObject(i).getString("project_id");
                                String project_name = jsonProject.getJSONObject(i).getString("project_name");

                                String taskdetails = jsonProject.getJSONObject(i).getJSONArray("task").toString();


                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("project_id", project_id);
                                map.put("project_name", project_name);
                                map.put("task", taskdetails);

                                list_project.add(map);

                            }

                            // The hint tells the user whether any project can be picked.
                            if (list_project.size() == 0) {
                                project_et.setHint("No Project Available");
                            } else {
                                project_et.setHint("Select Project");
                            }
                            System.out.println("tttttlistProject" + list_project.size());
                        } catch (Exception ex) {
                            ex.printStackTrace();


                        }


                    } else {
                        try {
                            project_et.setHint("No Project Available");
                            task_et.setHint("No Task Available");


                        } catch (Exception ex) {
                            ex.printStackTrace();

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
                                return;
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
     * Handles the create reply; a 200 code with a timelog_id leads to the success dialog, and
     * other codes show the server's message.
     */
    JSONListener lcreateTimeLog = new JSONListener() {
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (null != jsonreturn) {

                try {
                    Log.e("create lcreateTimeLog webservice", jsonreturn.toString());

                    String code = jsonreturn.getString("code");

                    if (code.equals("200")) {


                        try {


                            // The id and flag are set before the dialog is built, so its OK button
                            // finishes this screen and opens the preview for this id.
                            timelog_idaftercreated = jsonreturn.getString("timelog_id");
                            timelog_created = true;

                            alertDialog("Time Log Successfully added.");

                        } catch (Exception ex) {
                            // A 200 reply without timelog_id leaves the flag false and shows no
                            // dialog.
                            timelog_created = false;

                        }


                    } else {
                        try {
                            // Error replies show the server message; timelog_created is unchanged,
                            // so OK only dismisses.
                            alertDialog(jsonreturn.getString("message"));


                        } catch (Exception ex) {
                            ex.printStackTrace();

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
                                return;
                            }

                        }
                    });
                }

            } else {
                alertDialog(GlobalVariables.request_time_out);
            }
        }


    };

    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            // Example: resumed 30000 ms ago with 90000 ms buffered gives updatedTime 120000.
            timeInMilliseconds = SystemClock.elapsedRealtime() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            int secs = (int) (updatedTime / 1000);

            // loghours uses the total seconds before secs is reduced modulo 60 below. Example:
            // 5400 s times the per-second factor gives about 1.5 hours.
            double totalcalhour = secs;
            // seconds to hours (1 / 3600)
            loghours = totalcalhour * 0.000277777777778;

            real_hour.setText("Hours : " + Utils.FloatToStringLimits(String.format(Locale.US, "%02f", loghours)).replaceAll(",", ""));

            // Hours are not wrapped, so the clock keeps counting past 24; minutes and seconds wrap
            // at 60.
            int mins = (int) ((updatedTime / (1000 * 60)) % 60);
            int hrs = (int) (updatedTime / (1000 * 60 * 60));
            secs = secs % 60;

            // Pads single-digit hours to two digits; 10 and above are shown as they are.
            if (hrs < 10) {
                tv_hrs.setText("0" + hrs);
            } else {
                tv_hrs.setText("" + hrs);
            }

            tv_min.setText(":" + String.format("%02d", mins));
            tv_sec.setText(":" + String.format("%02d", secs));


            // Re-posting with no delay keeps this runnable queued continuously. Only
            // removeCallbacks in the play and reset listeners and in onDestroy stops it.
            customHandler.postDelayed(this, 0);
        }

    };


    /**
     * Builds and sends the createTimeLog request; the reply goes to lcreateTimeLog.
     */
    private void createTimeLog() {
        try {

            String dateS = txt_date.getText().toString();
            try {
                // The text has the form "Mon D, YYYY": the first space ends the month abbreviation
                // and ", " comes before the year. Example: "Dec 5, YYYY" gives month "Dec", day
                // "5" and year "YYYY".
                int dateyypos = txt_date.getText().toString().lastIndexOf(", ");
                int dateddpos = txt_date.getText().toString().indexOf(" ");

                String dateYear = txt_date.getText().toString().substring(dateyypos + 2);
                String dateDay = txt_date.getText().toString().substring(dateddpos + 1, dateyypos);
                String dateMonth = txt_date.getText().toString().substring(0, dateddpos);


                // Maps the abbreviation back to its index; an unmatched name leaves 0, which
                // becomes "01".
                int dateMonthValue = 0;
                for (int i = 0; i < MONTHS.length; i++) {
                    if (dateMonth.equals(MONTHS[i])) {
                        dateMonthValue = i;
                        break;
                    }
                }
                String datemonth, dateday;
                // One-based month and day are padded to two digits, so Dec with day 5 becomes "12"
                // and "05", and dateS becomes YYYY-12-05.
                if (dateMonthValue + 1 < 10) {
                    datemonth = "0" + (dateMonthValue + 1);
                } else {
                    datemonth = "" + (dateMonthValue + 1);

                }

                if (Integer.parseInt(dateDay) < 10) {
                    dateday = "0" + Integer.parseInt(dateDay);
                } else {
                    dateday = "" + Integer.parseInt(dateDay);

                }

                dateS = dateYear + "-" + datemonth + "-" + dateday;
            } catch (Exception ex) {
                // If parsing fails, dateS keeps the displayed text unchanged and is sent as the
                // work date.
                ex.printStackTrace();
            }

//set json
            JSONObject jsonTimeLog = new JSONObject();
            jsonTimeLog.put("method", "createTimeLog");
            jsonTimeLog.put("staff_id", "");
            jsonTimeLog.put("task_id", task_id);
            // Uses the same formatting as the real_hour label so the saved hours match what was on
            // screen; %02f gives six decimals, e.g. 1.500000, before Utils.FloatToStringLimits and
            // comma removal.
            jsonTimeLog.put("hours_worked", Utils.FloatToStringLimits(String.format(Locale.US, "%02f", loghours)).replaceAll(",", ""));
            jsonTimeLog.put("work_date", dateS);
            jsonTimeLog.put("project_id", project_id);
            jsonTimeLog.put("billed", "No");
            jsonTimeLog.put("status", "Active");
            jsonTimeLog.put("notes", notes_et.getText().toString());


            // The 2 is only the initial capacity; unlike the project request no format pair is
            // added.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
            nameValuePairs.add(new BasicNameValuePair("json_data", jsonTimeLog.toString()));
            System.out.println("json_data" + jsonTimeLog.toString());
            JSONClient jsonClient = new JSONClient(context, nameValuePairs, "post", lcreateTimeLog);
            jsonClient.execute("https://www.billing.example/app/api/json/2.4/index.php?");

        } catch (Exception ex) {
            ex.printStackTrace();


        }


    }

    /**
     * Fills the date fields from the device's current calendar in its default time zone.
     */
    public void getCurrentDateandTime() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH); //gets the month number, NOTE this is zero based!
        mDay = c.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Shared by error and success messages; it cannot be cancelled, so the user must press OK, and
     * only when timelog_created is true does OK leave the screen.
     */
    private void alertDialog(String msg) {

        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context).create();
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (timelog_created == true) {
                    // Finishes this screen, sets TimeSheetPreview's static refresh flag, then
                    // opens the preview with the new id and the comeFrom marker, using the
                    // exit_slide_right transition.
                    finish();
                    TimeSheetPreview.check_activity_refresh = true;
                    Intent i = new Intent(context, TimeSheetPreview.class);
                    i.putExtra("timelog_id", timelog_idaftercreated);
                    i.putExtra("comeFrom", "TimeSheetTimerActivity");
                    startActivity(i);
                    overridePendingTransition(0, R.anim.exit_slide_right);
                }
            }
        });
        alertDialog.show();
    }


    @Override
    protected void onDestroy() {
        // Removes the self-reposting tick so it stops once the activity is destroyed.
        customHandler.removeCallbacks(updateTimerThread);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is routed to Utils.ExitDialog with SplashActivity instead of the default close,
        // since super.onBackPressed is not called.
        Utils.ExitDialog(this, SplashActivity.class);

    }


}
