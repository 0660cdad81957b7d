/*
 * Shows every project from the static ProjectList.projectList as a checkable list and pre-checks
 * those whose ids arrive in the "ProjectId" extra. When the done button is pressed, the "activity"
 * extra decides what happens with the selection. With "create_project", the checked projects go
 * back to the caller as the result. With "list_project", their ids are posted to the web service
 * and the server's message appears in a dialog that closes the screen. Check state lives on the
 * Project objects themselves, and the row click, the checkbox click and the done button all read
 * and write that one flag.
 */
package com.evronia.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.common.adepter.mItems;
import com.evronia.webservice.ProjectList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AssignProjectListingActivity extends Activity implements View.OnClickListener{

    private static final String TAG = AssignProjectListingActivity.class.getSimpleName();
    private mItems[] itemss;
    ImageView backbutton;
    TextView title, savepaymentGateway;
    ArrayList<ProjectList.Project> planetList = new ArrayList<ProjectList.Project>();
    ArrayList<ProjectList.Project> _MyCheck = new ArrayList<ProjectList.Project>();
    String tokenid;

    /**
     * Set from the "activity" extra in onCreate; the done button compares it with
     * equalsIgnoreCase, so callers must pass that extra or the comparison throws a
     * NullPointerException.
     */
    public static String check_activity = "";
    private ListView mainListView;
    private ArrayAdapter<ProjectList.Project> listAdapter;

    @Override
    @RequiresApi(api = 21)
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            // Android M and later use one status bar color, API 21 and 22 another, and older
            // versions keep the default bar; any failure here is only logged so the layout still
            // loads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = this.getWindow();

                // let the window draw the system bar backgrounds
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // finally change the color
                window.setStatusBarColor(ContextCompat.getColor(this,R.color.status_header_color));
            }else if(Build.VERSION.SDK_INT >= 21){
                Window window = this.getWindow();

                // let the window draw the system bar backgrounds
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // finally change the color
                window.setStatusBarColor(ContextCompat.getColor(this,R.color.statusColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_payment_listing);
        backbutton = (ImageView) findViewById(R.id.back_button);
        backbutton.setOnClickListener(this);
        title = (TextView) findViewById(com.facebook.R.id.title);
        title.setText("Assign Task To Projects");
        savepaymentGateway = (TextView) findViewById(R.id.done_button);
        savepaymentGateway.setOnClickListener(this);
        mainListView = (ListView) findViewById(R.id.payment_list);
        check_activity = getIntent().getStringExtra("activity");

        // Copies references, not projects, so the check flags set below also change the objects
        // held in the static list.
        planetList.addAll(ProjectList.projectList);

        // An empty list gets a disabled button as a footer carrying the no-records text; it is
        // added before setAdapter, which older ListView versions require for footers.
        if (planetList.size() < 1) {

            try {
                Button btnLoadMore = new Button(this);
                btnLoadMore.setText("No record(s) available...");
                btnLoadMore.setEnabled(false);
                btnLoadMore.setTextColor(Color.BLACK);
                btnLoadMore.setBackgroundColor(Color.WHITE);
                mainListView.addFooterView(btnLoadMore);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // create an adapter for the project list
        listAdapter = new SelectArralAdapter(this, planetList);
        // set the ArrayAdapter to the ListView
        mainListView.setAdapter(listAdapter);

        // define the OnItemClickListener
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // get the selected planet
                ProjectList.Project planet = (ProjectList.Project) listAdapter.getItem(position);
                // toggle the value in planet (checked = !checked)
                planet.toggleChecked();

                // get the holder and toggle the checkbox
                SelectViewHolder viewHolder = (SelectViewHolder) view.getTag();
                // The row's tag is the SelectViewHolder attached in getView, so the checkbox is
                // updated directly without rebinding the row.
                viewHolder.getCheckBox().setChecked(planet.isChecked());
            }

        });
        try {
            // Clears every flag first because the shared Project objects may still be checked from
            // an earlier use of this screen.
            for (int i = 0; i < planetList.size(); i++) {
                planetList.get(i).setChecked(false);
            }

            // If the "ProjectId" extra is missing, this yields null, the loop below throws, and
            // the catch leaves every project unchecked.
            _MyCheck = (ArrayList<ProjectList.Project>) getIntent().getSerializableExtra("ProjectId");

            // check the projects passed in by the caller
            for (int i = 0; i < _MyCheck.size(); i++) {
                // Ids match ignoring case, and each incoming project is compared with every row,
                // so a duplicate id in the extra just checks the same row again.
                for (int j = 0; j < listAdapter.getCount(); j++) {
                    if (_MyCheck.get(i).getId().equalsIgnoreCase(listAdapter.getItem(j).getId())) {
                        listAdapter.getItem(j).setChecked(true);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return itemss;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.done_button:

                // Rebuilds the selection from scratch in list order, and each copy carries only
                // the id and name set here, not the check flag.
                _MyCheck = new ArrayList<ProjectList.Project>();
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    Log.i(TAG, "For loop");
                    ProjectList.Project item = new ProjectList.Project();
                    item = listAdapter.getItem(i);
                    if (item.isChecked()) {
                        ProjectList.Project ci = new ProjectList.Project();
                        ci.setId(item.getId());
                        ci.setName(item.getName());
                        _MyCheck.add(ci);
                    }
                }

                // Any value other than these two leaves the screen open and does nothing.
                if (check_activity.equalsIgnoreCase("create_project")) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("ProjectId", _MyCheck);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else if (check_activity.equalsIgnoreCase("list_project")) {
                    try {
                        ProjectList.Project taskIds;
                        JSONArray taskIdsarray = new JSONArray();
                        // The ids of the checked rows go into the "task_id" array, and the
                        // "project_id" extra names the target; with nothing checked an empty array
                        // is sent.
                        for (int i = 0; i < _MyCheck.size(); i++) {
                            taskIds = _MyCheck.get(i);
                            taskIdsarray.put(taskIds.getId());
                        }

                        String project_id = getIntent().getStringExtra("project_id");
                        JSONObject jsonUpdateClient = new JSONObject();
                        jsonUpdateClient.put("task_id", taskIdsarray);
                        jsonUpdateClient.put("project_id", project_id);
                        jsonUpdateClient.put("method", "AssignProjectTask");
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                        nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
                        nameValuePairs.add(new BasicNameValuePair("json_data", jsonUpdateClient.toString()));
                        System.out.println("json_data" + jsonUpdateClient.toString());
                        // The request runs through JSONClient and its reply arrives in
                        // lcreateClient; this screen stays open until the dialog for that reply is
                        // dismissed.
                        JSONClient jsonClient = new JSONClient(this, nameValuePairs, "post", lcreateClient);
                        jsonClient.execute(new String[]{"https://www.service.example/app/api/json/2.4/index.php?"});

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * A null reply or an unreadable "code" shows the time-out text; otherwise the server's
     * "message" is shown for any code, and the dialog's OK finishes the activity.
     */
    JSONListener lcreateClient = new JSONListener() {

        @Override
        public void onRemoteCallComplete(final JSONObject jsonreturn) {
            if (jsonreturn != null) {

                try {

                    Log.e("create lcreateClient webservice", jsonreturn.toString());
                    if (jsonreturn.getString("code").equals("200")) {
                        try {
                            alertDialog(jsonreturn.getString("message"));
                        } catch (Exception e) {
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
                    // A parse failure posts the time-out dialog to the UI thread.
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
     * The dialog cannot be cancelled, so OK is the only way out, and it also closes this activity.
     */
    private void alertDialog(String msg) {

        AlertDialog alertDialog = new AlertDialog.Builder(AssignProjectListingActivity.this).create();
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Binds each project to a row showing its name and a checkbox that mirrors the project's check
     * flag, using the rowTextView and CheckBox01 views of the payment_list layout.
     */
    static class SelectArralAdapter extends ArrayAdapter<ProjectList.Project> {

        private LayoutInflater inflater;

        public SelectArralAdapter(Context context, ArrayList<ProjectList.Project> planetList) {
            super(context, R.layout.payment_list, R.id.rowTextView, planetList);
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Create a new row view
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.payment_list, null);
            }

            // Planet to display
            ProjectList.Project planet = (ProjectList.Project) this.getItem(position);

            // Find the child views.
            TextView textView = (TextView) convertView.findViewById(R.id.rowTextView);
            // Recycled rows are kept, but a new holder and a new click listener replace the old
            // ones on every bind.
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);

            // Tag the row with its child views.
            convertView.setTag(new SelectViewHolder(textView, checkBox));

            // If CheckBox is toggled, update the planet it is tagged with.
            checkBox.setOnClickListener(new View.OnClickListener() {
                // Reads the project from the checkbox tag instead of capturing it, so a recycled
                // row always updates the project it currently shows.
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    ProjectList.Project planet = (ProjectList.Project) cb.getTag();
                    planet.setChecked(cb.isChecked());

                    boolean b = cb.isChecked();
                }
            });

            // The checkbox is then tagged with the current project and set from its flag;
            // setChecked does not fire the click listener, so binding never writes back to the
            // project.
            SelectViewHolder viewHolder = (SelectViewHolder) convertView.getTag();
            checkBox = viewHolder.getCheckBox();
            textView = viewHolder.getTextView();

            // Tag the CheckBox with the Planet it is displaying, so that we can
            // access the planet in onClick() when the CheckBox is toggled.
            checkBox.setTag(planet);

            // Display planet data

            checkBox.setChecked(planet.isChecked());

            textView.setText(planet.getName());

            return convertView;
        }
    }

    /**
     * Holds the child views of a row.
     */
    private static class SelectViewHolder {
        private CheckBox checkBox;
        private TextView textView;

        public SelectViewHolder(TextView textView, CheckBox checkBox) {
            this.checkBox = checkBox;
            this.textView = textView;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public TextView getTextView() {
            return textView;
        }
    }

}
