/*
 * Collects the fields for a new project, sends them to the billing web service with a
 * "createProject" request, and on success opens the project list. On start it fetches, with
 * "listCreateProjectFieldsData", the staff, client and task lists that feed the client and manager
 * pickers. Staff and tasks are picked in separate listing screens; their results come back through
 * onActivityResult into staffItems and taskItems, which are drawn as removable rows. The save
 * button validates the form and calls createClient, whose reply goes to lcreateClient. Every
 * status message goes through alertDialog, whose OK button navigates away only once
 * project_created is true.
 */
package com.evronia.project.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.client.activity.ClientPreview;
import com.evronia.common.activity.AssignStaffListingActivity;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.login.activity.SplashActivity;
import com.evronia.task.activity.AssignTaskListingActivity;
import com.evronia.utility.DecimalDigitsInputFilter;
import com.evronia.utility.Utils;
import com.evronia.webservice.ClientListPrj;
import com.evronia.webservice.ConstantList;
import com.evronia.webservice.StaffList;
import com.evronia.webservice.TaskList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectCreateActivity extends Activity {
    Context context;
    ImageView back_button;
    Button button_save;
    /**
     * Request codes passed to startActivityForResult in addlistener and matched again in
     * onActivityResult to tell the staff result from the task result.
     */
    public static final int REQ_CODE_ADD_Staff = 1;
    public static final int REQ_CODE_Assign_Task = 2;
    LinearLayout getlayout;
    LinearLayout staff_list;
    LinearLayout task_list;
    RelativeLayout add_staff;
    RelativeLayout assign_task;
    private LayoutInflater layoutInflater;
    private ConnectionDetector connectionDetector;
    EditText prj_name_et,po_title_et,time_budget_et,priority_et,notes_et,client_name_et,prj_manager_et,billing_method_et,billing_method_val_et;
    TextView billing_method_val_txt,billing_method_unit_text,billing_method_unit_text_label;
    RelativeLayout billing_method_lay;
    String billing_method;
    Button moreoptions;
     ArrayList<String> list_currency =new ArrayList<String>();
    ArrayList<StaffList.Staff> staffItems = new ArrayList<StaffList.Staff>();
    ArrayList<TaskList.Task> taskItems= new ArrayList<TaskList.Task>();
    /**
     * client_id and project_manager_id are filled only by the pickers (client_id also by the
     * fields reply), and project_idaftercreated only by a successful create reply; until then they
     * are null.
     */
    String client_id,project_manager_id,project_idaftercreated,priority;
    ArrayList<ClientListPrj.Client> clientList;
    private Boolean doubleBackToExitPressedOnce = false;
    /**
     * Set true only when a create reply has both code "200" and a project_id; alertDialog reads it
     * to decide whether OK leaves the screen.
     */
    private Boolean project_created=false;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // API 23 and up get one status bar color and API 21–22 another; below 21 nothing is
            // changed. Any failure here is only printed, so the screen still builds.
            if (Build.VERSION.SDK_INT >= 23) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
            } else if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The inflater and connection detector must exist before addlistener and the network call
        // below, which use them.
        context=this;
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        connectionDetector=new ConnectionDetector(getApplicationContext());
        setContentView(R.layout.activity_createproject);
        add_staff=(RelativeLayout)findViewById(R.id.add_staff);
        assign_task=(RelativeLayout)findViewById(R.id.assign_task);
        billing_method_lay=(RelativeLayout)findViewById(R.id.billing_method_lay);
        // The amount row starts hidden, but the flat-amount default set a few lines below shows it
        // again before the screen appears.
        billing_method_lay.setVisibility(View.GONE);

        task_list=(LinearLayout)findViewById(R.id.task_list);
        staff_list=(LinearLayout)findViewById(R.id.staff_list);
        getlayout=(LinearLayout)findViewById(R.id.getlayout);
        client_name_et=(EditText)findViewById(R.id.client_name_et);
        prj_name_et=(EditText)findViewById(R.id.prj_name_et);
        prj_manager_et=(EditText)findViewById(R.id.prj_manager_et);
        billing_method_et=(EditText)findViewById(R.id.billing_method_et);
        billing_method_val_et=(EditText)findViewById(R.id.billing_method_val_et);
        po_title_et=(EditText)findViewById(R.id.po_title_et);
        time_budget_et=(EditText)findViewById(R.id.time_budget_et);
        priority_et=(EditText)findViewById(R.id.priority_et);
        notes_et=(EditText)findViewById(R.id.notes_et);
        // Priority starts as "None", the first choice in the priority picker.
        priority_et.setText("None");
        button_save=(Button)findViewById(R.id.save);
        moreoptions=(Button)findViewById(R.id.moreoptions);
        back_button=(ImageView)findViewById(R.id.back_button);
        billing_method_unit_text_label=(TextView)findViewById(R.id.billing_method_unit_text_label);
        billing_method_val_txt=(TextView)findViewById(R.id.billing_method_val_txt);
        billing_method_unit_text=(TextView)findViewById(R.id.billing_method_unit_text);
        // Both numeric fields get a DecimalDigitsInputFilter built with 2; it replaces any filters
        // set in the layout.
        billing_method_val_et.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        time_budget_et.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        // Swaps a bare "0.00" for an empty box when the field gains focus, and puts "0.00" back
        // when it loses focus empty, so the field is not left blank after the user leaves it.
        billing_method_val_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(billing_method_val_et.getText().toString().trim().equals("0.00")){
                        billing_method_val_et.setText("");
                    }
                }else{
                    if(billing_method_val_et.getText().toString().trim().equals("")){
                        billing_method_val_et.setText("0.00");
                    }
                }
            }
        });

        // Default billing method matches the first choice of the billing picker: text "Flat
        // Project Amount", value "flat", amount row visible with flat-amount labels.
        billing_method_et.setText("Flat Project Amount");
        billing_method = "flat";
        billing_method_lay.setVisibility(View.VISIBLE);
        billing_method_val_txt.setText("Flat Amount");
        billing_method_unit_text.setText(ConstantList.userCurrencyCode+" flat amount");
        billing_method_unit_text_label.setText("This is the flat amount for the entire project.");

        // Same "0.00" swap as the amount field, applied to the time budget.
        time_budget_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(time_budget_et.getText().toString().trim().equals("0.00")){
                        time_budget_et.setText("");
                    }
                }else{
                    if(time_budget_et.getText().toString().trim().equals("")){
                        time_budget_et.setText("0.00");
                    }
                }
            }
        });
        // Listeners are wired before the fields request, so pickers can be tapped while the lists
        // are still loading; the client picker then shows the no-record toast because clientList
        // is still null.
        addlistener();




        // With a connection, posts token, json_data and format to the service; the reply arrives
        // in llistCreateProjectFieldsData, which fills the picker lists.
        if (connectionDetector.isConnectingToInternet()) {
            try {
                JSONObject listInvoice=new JSONObject();
                listInvoice.put("method", "listCreateProjectFieldsData");
                Log.e("Request", listInvoice.toString());

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("token",GlobalVariables.getToken()));
                nameValuePairs.add(new BasicNameValuePair("json_data",listInvoice.toString()));
                nameValuePairs.add(new BasicNameValuePair("format","json"));

                String url = "https://www.billing-app.example/app/api/json/2.4/index.php?";
                JSONClient client = new JSONClient(context,nameValuePairs, "post",llistCreateProjectFieldsData);
                client.execute(new String[] { url });
            } catch (Exception e) {
                // Building the request failed, so no reply will come; a centered toast reports it
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Toast toast = Toast.makeText(context, GlobalVariables.request_not_done, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, -30, -60);
                            toast.show();
                        }catch(Exception e){
                        }
                    }
                });
            }
        }else{
            // Without a connection the lists are never requested; the form stays usable, but the
            // client picker finds no list.
            alertDialog(GlobalVariables.network_error);
        }


    }

    /**
     * Shared by the save validation; shows the message as a long toast near the screen center.
     */
    public void validationByToastMessage(String validation_message){
        Toast toast = Toast.makeText(context, validation_message,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();
    }
    /**
     * Builds the createProject request from the form and the picked staff and tasks. Ids are
     * nested one level down: with two picked staff whose ids are 4 and 7, the JSON holds
     * "staff":{"staff_id":[4,7]}, and tasks follow the same shape under "tasks"/"task_id". Text
     * fields are sent as typed, including "0.00" placeholders, and the reply goes to
     * lcreateClient. Any exception while building is only printed, so no dialog appears and
     * nothing is sent.
     */
    private void createClient() {

        try {

            JSONObject jsonUpdateClient = new JSONObject();
            JSONArray staffIdsarray = new JSONArray();
            // Ids are collected in the same order as the rows shown in staff_list, since both come
            // from staffItems.
            for (int i = 0; i < staffItems.size(); i++) {
                StaffList.Staff staffIds = staffItems.get(i);
                staffIdsarray.put(staffIds.getId());
            }

            JSONArray taskIdsarray = new JSONArray();
            for (int i = 0; i < taskItems.size(); i++) {
                TaskList.Task taskIds = taskItems.get(i);
                taskIdsarray.put(taskIds.getId());
            }

            JSONObject task_id=new JSONObject();
            task_id.put("task_id",taskIdsarray);

            jsonUpdateClient.put("tasks",task_id);

            JSONObject staff_id=new JSONObject();
            staff_id.put("staff_id",staffIdsarray);

            jsonUpdateClient.put("staff",staff_id);

            jsonUpdateClient.put("method", "createProject");

            // Every optional field is sent whether or not its section is visible; this is why
            // collapsing "more options" clears those fields.
            jsonUpdateClient.put("name", prj_name_et.getText().toString());
            jsonUpdateClient.put("client_id",client_id);
            jsonUpdateClient.put("project_manager_id",project_manager_id);
            jsonUpdateClient.put("description",notes_et.getText().toString());
            jsonUpdateClient.put("billing_method",billing_method);
            // For the "staff" and "task" methods the amount row is hidden and the billing picker
            // has already emptied this field, so budget is sent as an empty string.
            jsonUpdateClient.put("budget",billing_method_val_et.getText().toString());
            jsonUpdateClient.put("time_budget",time_budget_et.getText().toString());
            jsonUpdateClient.put("purchase_order_no",po_title_et.getText().toString());
            jsonUpdateClient.put("priority",priority_et.getText().toString());

            // Only token and json_data are posted here; the fields request in onCreate also sends
            // a "format" pair.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token",GlobalVariables.getToken()));
            nameValuePairs.add(new BasicNameValuePair("json_data",jsonUpdateClient.toString()));
            System.out.println("json_data" + jsonUpdateClient.toString());

            JSONClient jsonClient = new JSONClient(ProjectCreateActivity.this, nameValuePairs, "post", lcreateClient);
            jsonClient.execute("https://www.billing-app.example/app/api/json/2.4/index.php?");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    boolean checkEmail(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers fall straight to the final super call and leave the current
        // selections untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_ADD_Staff:
                    if (resultCode == RESULT_OK) {
                        // The returned list replaces staffItems wholesale, so the picker's result
                        // is the whole selection, not an addition to it; the rows are then rebuilt
                        // from it.
                        staffItems = (ArrayList) data.getSerializableExtra("StaffId");
                        setInGatewayLayout(staffItems);
                        Toast.makeText(this, "You have selected Staff :  " + staffItems.size(), Toast.LENGTH_LONG).show();
                        super.onActivityResult(requestCode, resultCode, data);
                        // Returns right after super, so the super call after the switch is not
                        // reached a second time.
                        return;
                    }
                case REQ_CODE_Assign_Task:
                    if (resultCode == RESULT_OK) {
                        // Same wholesale replacement for tasks; break leads to the single super
                        // call after the switch.
                        taskItems = (ArrayList) data.getSerializableExtra("TaskId");
                        setInTaskLayout(taskItems);
                        Toast.makeText(this, "You have selected Task :  " + taskItems.size(), Toast.LENGTH_LONG).show();
                        break;
                    }
                // Any other request code is handed to the superclass and returns.
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Rebuilds every task row from items; calling it again after a new pick does not duplicate
     * rows because the container is emptied first.
     */
    private void setInTaskLayout(ArrayList<TaskList.Task> items) {
        task_list.removeAllViews();
        task_list.removeAllViewsInLayout();
        for(int i=0; i< items.size(); i++){
            System.out.println("inside loop");
            // Staff and task rows share the addgateway_list row layout with a name label and a
            // delete button.
            final View view = layoutInflater.inflate(R.layout.addgateway_list, null);
            TextView itemTitle = (TextView) view.findViewById(R.id.gateway_name);
            ImageButton deleteItem = (ImageButton) view.findViewById(R.id.deletegateway);
            // The delete button carries its item as a tag, and the row view is captured by the
            // listener, so a confirmed delete can remove both the list entry and that exact row.
            deleteItem.setTag(items.get(i));
            itemTitle.setText(items.get(i).getName());
            System.out.println("b4 add");
            task_list.addView(view);
            System.out.println("add");
            deleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    alertDialogdeleteTask(v.getTag(),view);
                }
            });
        }
    }
  /**
   * Asks for confirmation before removing one task; NO only closes the dialog. On YES,
   * List.remove(Object) removes the first element equal to the tagged item, so taskItems and the
   * next createClient stay in step with the rows on screen.
   */
  public void alertDialogdeleteTask(final Object obj, final View view) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(GlobalVariables.DeleteHistory);
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                taskItems.remove(obj);
                task_list.removeView(view);
            }
        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
    /**
     * Staff counterpart of setInTaskLayout: clears staff_list and adds one removable row per
     * picked staff member.
     */
    private void setInGatewayLayout(ArrayList<StaffList.Staff> items) {
        staff_list.removeAllViews();
        staff_list.removeAllViewsInLayout();
        for(int i=0; i< items.size(); i++){
            System.out.println("inside loop");
            final View view = layoutInflater.inflate(R.layout.addgateway_list, null);
            TextView itemTitle = (TextView) view.findViewById(R.id.gateway_name);
            ImageButton deleteItem = (ImageButton) view.findViewById(R.id.deletegateway);
            deleteItem.setTag(items.get(i));
            itemTitle.setText(items.get(i).getName());
            System.out.println("b4 add");
            staff_list.addView(view);
            System.out.println("add");
            deleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    alertDialogdeleteGAteway(v.getTag(),view);
                }
            });
        }
    }

    /**
     * Confirmation for removing one staff member; YES removes the tagged item from staffItems and
     * its row from staff_list, NO just closes the dialog.
     */
    public void alertDialogdeleteGAteway(final Object obj, final View view) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(GlobalVariables.DeleteHistory);
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                staffItems.remove(obj);
                staff_list.removeView(view);

            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Wires every click handler of the form. The two pickers that open other screens send the
     * current selection along, and the in-place pickers fill both the visible text and the backing
     * id or code that createClient later sends.
     */
    private void addlistener() {
        add_staff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent staffIntent = new Intent(context, AssignStaffListingActivity.class);
                staffIntent.putExtra("tokenvalue", GlobalVariables.getToken());
                // The current selection goes out under the same "StaffId" key that
                // onActivityResult reads back.
                staffIntent.putExtra("StaffId", staffItems);
                staffIntent.putExtra("activity","create_project");
                startActivityForResult(staffIntent, REQ_CODE_ADD_Staff);
                overridePendingTransition(0, R.anim.exit_slide_right);
            }
        });
        // Task counterpart of the staff button, sending taskItems under "TaskId" and using
        // REQ_CODE_Assign_Task.
        assign_task.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent taskIntent = new Intent(context, AssignTaskListingActivity.class);
                taskIntent.putExtra("tokenvalue", GlobalVariables.getToken());
                taskIntent.putExtra("TaskId", taskItems);
                taskIntent.putExtra("activity","create_project");
                startActivityForResult(taskIntent, REQ_CODE_Assign_Task);
                overridePendingTransition(0, R.anim.exit_slide_right);
            }
        });

        priority_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The chosen label is sent as the priority value itself; for example, tapping
                    // the third entry (which = 2) puts "Medium" in the field.
                    final String[] priority_array = {"None","Low","Medium","High"};
                    ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(
                            context,
                            R.layout.simplelist_center_text, priority_array);
                    AlertDialog alert = new AlertDialog.Builder(context)
                            .setTitle("Select Priority ").setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {

                                    priority_et.setText(priority_array[which]);
                                }
                            }).show();

                } catch (Exception e) {
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }

            }
        });

        // Maps each label to the billing code sent to the server and sets which amount row and
        // hints are shown.
        billing_method_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The amount is emptied as soon as the picker opens, even if no choice is then
                    // made, so an amount never carries over from one method to the next.
                    billing_method_val_et.setText("");
                    final String[] billing_method_array = {"Flat Project Amount","Hourly Staff Rate","Hourly Task Rate","Hourly Project Rate"};
                    ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(
                            context,
                            R.layout.simplelist_center_text, billing_method_array);
                    AlertDialog alert = new AlertDialog.Builder(context)
                            .setTitle("Select Method ").setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {

                                    billing_method_et.setText(billing_method_array[which]);

                                    // Example: choosing "Hourly Task Rate" sets billing_method to
                                    // "task" and hides the amount row, so save skips the amount
                                    // check and sends budget as "". "flat" and "project" keep the
                                    // row and only change its labels between a flat amount and a
                                    // per-hour rate.
                                    if (billing_method_array[which].equalsIgnoreCase("Flat Project Amount")){
                                        billing_method = "flat";
                                        billing_method_lay.setVisibility(View.VISIBLE);
                                        billing_method_val_txt.setText("Flat Amount");
                                        billing_method_unit_text.setText(ConstantList.userCurrencyCode+" flat amount");
                                        billing_method_unit_text_label.setText("This is the flat amount for the entire project.");
                                    }else if(billing_method_array[which].equalsIgnoreCase("Hourly Staff Rate")){
                                        billing_method = "staff";
                                        billing_method_lay.setVisibility(View.GONE);
                                        billing_method_unit_text_label.setText("Hourly rates can be changed from your Staff tab by editing Staff profiles.");
                                    }else if(billing_method_array[which].equalsIgnoreCase("Hourly Task Rate")){
                                        billing_method = "task";
                                        billing_method_lay.setVisibility(View.GONE);
                                        billing_method_unit_text_label.setText("Your billing rate for each project task will be used.");
                                    }else if(billing_method_array[which].equalsIgnoreCase("Hourly Project Rate")){
                                        billing_method = "project";
                                        billing_method_lay.setVisibility(View.VISIBLE);
                                        billing_method_val_txt.setText("Project Rate");
                                        billing_method_unit_text.setText(ConstantList.userCurrencyCode+" /hour");
                                        billing_method_unit_text_label.setText("Your project rate will apply to all hours logged to this project.");
                                    }
                                }
                            }).show();

                } catch (Exception e) {
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }

            }
        });
        button_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Checks run in order and stop at the first failure: project name, billing method,
                // then the amount, but only while the amount row is visible. Only after they pass
                // does the connection check decide between createClient and the network error
                // dialog.
                if (prj_name_et.getText().toString().equals("")) {
                    validationByToastMessage("Please enter project name.");
                }else if (billing_method_et.getText().toString().equals("")) {
                    validationByToastMessage("Please enter billing method.");
                } else if(billing_method_val_et.isShown()){
                    if (billing_method_val_et.getText().toString().equals("")) {
                        validationByToastMessage("Please enter the amount.");
                    }else{
                        Log.e("success","success");

                        if (connectionDetector.isConnectingToInternet()) {

                            createClient();

                        }else{
                            alertDialog(GlobalVariables.network_error);
                        }
                    }
                }else{
                    Log.e("success","success");

                    if (connectionDetector.isConnectingToInternet()) {

                        createClient();

                    }else{
                        alertDialog(GlobalVariables.network_error);
                    }
                }
            }
        });
        // Opens a picker of client organizations built from clientList. If the fields reply has
        // not arrived, clientList is null and the sort throws, so the no-record toast is shown
        // instead.
        client_name_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The list is sorted in place before the names are copied, so index which in
                    // the dialog matches clientList.get(which) below. The sort can move the
                    // "--Internal--" entry away from index 0.
                    Collections.sort(clientList);

                    String[] client_array = new String[clientList.size()];

                    if (clientList.size()>0){

                        for(int i=0; i<clientList.size();i++){
                            client_array[i] = clientList.get(i).organization;
                        }

                        ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(
                                context,
                                R.layout.simplelist_center_text, client_array);
                        AlertDialog alert = new AlertDialog.Builder(context)
                                .setTitle("Select Client ").setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {

                                        // The visible organization name and the client_id sent by
                                        // createClient are set together from the same list entry.
                                        client_name_et.setText(clientList.get(which).organization);
                                        client_id = clientList.get(which).id;
                                    }
                                }).show();


                    }else{
                        // An empty list only changes the hint; the dialog is not shown.
                        client_name_et.setHint(GlobalVariables.no_op);
                    }

                } catch (Exception e) {
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });

        // Manager picker built the same way as the client picker, but from the shared static
        // StaffList.staffList, which the fields reply resets and refills.
        prj_manager_et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Collections.sort(StaffList.staffList);

                    System.out.print("1111StaffList.staffList" + StaffList.staffList.size());

                    String[] staff_array = new String[StaffList.staffList.size()];

                    if (StaffList.staffList.size()>0){

                        for(int i=0; i<StaffList.staffList.size();i++){
                            staff_array[i] = StaffList.staffList.get(i).name;
                        }
                        System.out.print("1111staff_array" + staff_array.length);

                        ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(
                                context,
                                R.layout.simplelist_center_text, staff_array);
                        AlertDialog alert = new AlertDialog.Builder(context)
                                .setTitle("Select Manager ").setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {

                                        // Sets the visible manager name and project_manager_id
                                        // from the same sorted entry, keeping them in step.
                                        prj_manager_et.setText(StaffList.staffList.get(which).name);
                                        project_manager_id = StaffList.staffList.get(which).id;
                                    }
                                }).show();


                    }else{
                        prj_manager_et.setHint(GlobalVariables.no_op);
                    }

                } catch (Exception e) {
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });



        // Toggles the optional section by comparing the button text with the moreoptions string.
        // Opening shows it and relabels the button; closing clears the fields before hiding them,
        // because createClient reads them whatever their visibility.
        moreoptions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (moreoptions.getText().toString().equalsIgnoreCase(getString(R.string.moreoptions))) {
                    getlayout.setVisibility(View.VISIBLE);
                    moreoptions.setText("REMOVE OPTIONS");
                } else {
                    po_title_et.setText("");
                    time_budget_et.setText("");
                    priority_et.setText("");
                    notes_et.setText("");
                    getlayout.setVisibility(View.GONE);
                    moreoptions.setText(getString(R.string.moreoptions));

                }

            }
        });

        // Goes back to the project list and finishes this screen, dropping any unsaved input; the
        // system back key is handled separately in onBackPressed.
        back_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(context, ProjectListActivity.class);
                startActivity(intent);
                overridePendingTransition(0, R.anim.exit_slide_left);
                finish();
            }
        });
    }

    /**
     * Reply handler for createProject. A null reply shows the time-out dialog. Code "200" with a
     * project_id marks the project as created before the success dialog, so that dialog's OK leads
     * to the project list. Any other code shows the server's message.
     */
    JSONListener lcreateClient = new JSONListener() {

        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {

            if (jsonreturn != null) {

                try {
                    Log.e("create lcreateClient webservice", jsonreturn.toString());
                    // A missing "code" leaves code null, so the equals call below throws and the
                    // outer catch shows the time-out dialog.
                    String code = null;

                    try {
                        code = jsonreturn.getString("code");
                    } catch (Exception e) {
                    }
                    if (code.equals("200")) {
                        try {
                            project_idaftercreated  = jsonreturn.getString("project_id");
                            // project_created has to be set before alertDialog is called, because
                            // the dialog's OK handler reads it when tapped.
                            project_created=true;
                            alertDialog("Project Successfully added.");
                        } catch (Exception e) {
                            // A "200" reply without project_id leaves project_created false and
                            // shows no dialog at all.
                            project_created=false;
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
                    // Parsing failures are reported as a time-out, posted to the UI thread.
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
     * Reply handler for the fields request. On code "200" it fills four sources in turn (staff,
     * clients, the default client entry, tasks), each in its own try, so one missing or malformed
     * section does not stop the others. Other codes show the server's message, and a null reply
     * shows the time-out dialog.
     */
    JSONListener llistCreateProjectFieldsData = new JSONListener() {

        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {

            if (jsonreturn != null) {

                try {
                    Log.e("lListCreateInvoiceFieldsData  webservice", jsonreturn.toString());
                    String code = null;

                    try {
                        code = jsonreturn.getString("code");
                    } catch (Exception e) {
                    }
                    if (code.equals("200")) {

                        try{
                            // The static staff list is reset before parsing, so entries from an
                            // earlier load are not kept. The parser's return value is discarded,
                            // and the manager picker reads StaffList.staffList.
                            StaffList.staffList=new ArrayList<StaffList.Staff>();
                            JSONArray staff = jsonreturn.getJSONArray("staff");
                            new StaffList().parsestaffList(staff.toString());
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        try{
                            // clientList is created empty first; if the "clients" object is
                            // missing, the default entry below is still added to this empty list.
                            clientList=new ArrayList<ClientListPrj.Client>();

                            JSONObject clients = jsonreturn.getJSONObject("clients");
                            clientList = new ClientListPrj().parseclientesList(clients.toString());
                        }catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Prepend the "--Internal--" entry and show it as the default client
                        try{
                            // Client is an inner class, so an outer ClientListPrj instance is
                            // needed to create one.
                            ClientListPrj.Client clientObj=new ClientListPrj().new Client();
                            clientObj.id = "0";
                            clientObj.organization="--Internal--";
                            clientObj.name="--Internal--";
                            clientList.add(0,clientObj);
                            // The text and client_id both start as this default, so a save
                            // without picking a client sends client_id "0".
                            client_name_et.setText(clientList.get(0).getOrganisation());
                            client_id = clientList.get(0).id;
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        try{
                            // The static task list is reset in the same way before parsing the
                            // "tasks" object.
                            TaskList.taskList=new ArrayList<TaskList.Task>();
                            JSONObject tasks = jsonreturn.getJSONObject("tasks");
                            new TaskList().parsetaskesList(tasks.toString());
                        }catch (Exception e) {
                            e.printStackTrace();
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
    /**
     * Shared, non-cancelable message dialog used for errors, time-outs and success. OK only
     * dismisses unless project_created is true; then it flags ClientPreview for refresh, opens the
     * project list with the new project id under "myclientid", and finishes this screen.
     */
    private void alertDialog(String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {

                if(project_created){
                    ClientPreview.check_activity_refresh=true;
                    Intent intent = new Intent(context, ProjectListActivity.class);
                    intent.putExtra("myclientid", project_idaftercreated);
                    startActivity(intent);
                    overridePendingTransition(0, R.anim.exit_slide_right);
                    finish();

                }
            }
        });
        alertDialog.show();

    }
    /**
     * The system back key goes to Utils.ExitDialog with SplashActivity instead of finishing this
     * screen; only the on-screen back button returns to the project list.
     */
    @Override
    public void onBackPressed() {
        Utils.ExitDialog(this, SplashActivity.class);
    }
}
