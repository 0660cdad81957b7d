/*
 * Lets the user edit an existing project: onCreate wires the views and listeners, then posts a
 * "listCreateProjectFieldsData" request whose listener loads the staff, client and task lists and
 * copies the project's current values from the launching Intent's extras into the form. Staff and
 * tasks are picked in other activities started for a result, and each pick is shown as a row with
 * a delete button. Saving checks the form, then createClient posts an "updateProjectAndroid"
 * request built from the form, the picked ids and the fields client_id, project_manager_id and
 * billing_method. A "200" reply sets project_created, so the OK button of the next message dialog
 * opens the project list.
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

public class ProjectEditActivity extends Activity {

	EditText client_name_et,prj_name_et,prj_manager_et,billing_method_et,po_title_et,time_budget_et,priority_et,notes_et,billing_method_val_et;
	Context context;
	ImageView back_button;
	Button button_save;
	private LayoutInflater lf;
	Button moreoptions;
	/**
	 * client_id and project_manager_id start from the Intent extras and change when a client or
	 * manager is picked; billing_method holds the code ("flat", "staff", "task" or "project") that
	 * is sent on save, while billing_method_et only shows its label.
	 */
	String client_id,project_manager_id,priority,billing_method;
	RelativeLayout add_staff, assign_task,billing_method_lay;
	LinearLayout task_list,staff_list,getlayout;
	TextView title,billing_method_unit_text_label,billing_method_val_txt	,billing_method_unit_text;
	/**
	 * Request codes that onActivityResult uses to tell a staff pick from a task pick.
	 */
	public static final int REQ_CODE_ADD_Staff  = 1;
	public static final int REQ_CODE_Assign_Task  = 2;
	ArrayList<String> list_currency=new ArrayList<String>();
	ArrayList<ClientListPrj.Client> clientList;
	/**
	 * The current picks: replaced by the Intent extras and by each successful pick result, shrunk
	 * by the row delete dialogs, and sent as id arrays by createClient.
	 */
	ArrayList<StaffList.Staff> staffItems=new ArrayList<StaffList.Staff>();
	ArrayList<TaskList.Task> taskItems=new ArrayList<TaskList.Task>();
	private ConnectionDetector cd;
	private Boolean doubleBackToExitPressedOnce = false;
	/**
	 * Project id from the "project_id" extra, sent back on save, overwritten by the id in a
	 * successful reply and handed to the project list as "myclientid".
	 */
	String project_idaftercreated;
	/**
	 * Read by the OK button in alertDialog; only a "200" reply that carries a project_id sets it
	 * to true.
	 */
	private Boolean project_created = false;
	
	/** Called when the activity is first created. */
	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 //-------------set status bar color -------
		try{
			// API 23 and up get status_header_color, 21 and 22 get statusColor, and older versions
			// keep the default; the catch keeps a failure here from stopping onCreate.
			if (Build.VERSION.SDK_INT >= 23){
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this,R.color.status_header_color));
			}else if (Build.VERSION.SDK_INT >= 21){
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this,R.color.statusColor));
			}
		}catch (Exception e){
			e.printStackTrace();
		}



		 context = ProjectEditActivity.this;
		 lf = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		 cd = new ConnectionDetector(getApplicationContext());
		 // The layout must be set before any of the findViewById calls below, which would
		 // otherwise find nothing.
		 setContentView(R.layout.activity_createproject);
		 add_staff=(RelativeLayout)findViewById(R.id.add_staff);
		 assign_task=(RelativeLayout)findViewById(R.id.assign_task);
		 billing_method_lay=(RelativeLayout)findViewById(R.id.billing_method_lay);
		 // Hidden until a billing method that needs an amount ("flat" or "project") is known.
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
		 // Default shown until the response listener copies the "project_priority" extra over it.
		 priority_et.setText("None");

		 button_save = (Button) findViewById(R.id.save);

		 moreoptions = (Button) findViewById(R.id.moreoptions);

		 back_button = (ImageView)findViewById(R.id.back_button);

		 title = (TextView)findViewById(R.id.title);
		 title.setText("Edit Project");
		 billing_method_unit_text_label = (TextView)findViewById(R.id.billing_method_unit_text_label);
		 billing_method_val_txt = (TextView)findViewById(R.id.billing_method_val_txt);
		 billing_method_unit_text = (TextView)findViewById(R.id.billing_method_unit_text);

		 billing_method_val_et.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
		 time_budget_et.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });

		 // Treats "0.00" as a placeholder: focusing a field that reads exactly "0.00" (after
		 // trimming) empties it, and leaving it empty puts "0.00" back. For example "0.00" becomes
		 // "" on focus, while "0" or "12.50" stay as typed.
		 billing_method_val_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			 @Override
			 public void onFocusChange(View v, boolean hasFocus) {

				 if (hasFocus) {
					 if (billing_method_val_et.getText().toString().trim().equals("0.00")) {
						 billing_method_val_et.setText("");
					 }
				 } else {
					 if (billing_method_val_et.getText().toString().trim().equals("")) {
						 billing_method_val_et.setText("0.00");
					 }
				 }
			 }
		 });
		 // Same placeholder handling as the amount field, for the time budget.
		 time_budget_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			 @Override
			 public void onFocusChange(View v, boolean hasFocus) {

				 if (hasFocus) {
					 if (time_budget_et.getText().toString().trim().equals("0.00")) {
						 time_budget_et.setText("");
					 }
				 } else {
					 if (time_budget_et.getText().toString().trim().equals("")) {
						 time_budget_et.setText("0.00");
					 }
				 }
			 }
		 });


		 // Listeners go on before the request is sent, so the pickers exist even before the lists
		 // arrive; a client or manager tap made before then ends in that picker's catch branch and
		 // its no-record toast.
		 addlistener();
		// The project's own values are copied from the Intent only inside the response listener,
		// so with no connection the form keeps only the defaults set above.
		if (cd.isConnectingToInternet()) {
			try {
				JSONObject listInvoice = new JSONObject();
				listInvoice.put("method",
						"listCreateProjectFieldsData");
				Log.e("Request", listInvoice.toString());

				// Form parameters for the post: the session token, the request object as
				// json_data, and "format" set to "json".
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("token",
						GlobalVariables.getToken()));
				nameValuePairs
				.add(new BasicNameValuePair("json_data", listInvoice
						.toString()));
				nameValuePairs.add(new BasicNameValuePair("format", "json"));

				String url = "https://api.example/app/api/json/2.4/index.php?";
				// The reply is handed to llistCreateProjectFieldsData.
				JSONClient client = new JSONClient(context, nameValuePairs,
						"post", llistCreateProjectFieldsData);
				client.execute(new String[] {url });
			} catch (Exception e) {
				// The toast is posted through runOnUiThread so it is always shown on the main
				// thread.
				ProjectEditActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						try {
							Toast toast = Toast.makeText(context,
									GlobalVariables.request_not_done,
									Toast.LENGTH_LONG);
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
	 * Handles the fields reply. Each list is parsed in its own try, so one bad section does not
	 * stop the others. Whatever the code, the project's values are then copied from the Intent.
	 */
	JSONListener llistCreateProjectFieldsData = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {

			if (jsonreturn != null) {
				try {
					Log.e("lListCreateInvoiceFieldsData  webservice",
							jsonreturn.toString());
					// The status code is compared as the string "200", not as a number.
					String code = jsonreturn.getString("code");

					if (code.equals("200")) {
						try {
							// The static list is reset before parsing; the manager picker reads
							// this same static list.
							StaffList.staffList = new ArrayList<StaffList.Staff>();
							JSONArray staff = jsonreturn.getJSONArray("staff");
							new StaffList().parsestaffList(staff.toString());

						} catch (Exception e1) {
							e1.printStackTrace();
						}
						try {
							clientList=new ArrayList<ClientListPrj.Client>();
							JSONObject clients = jsonreturn.getJSONObject("clients");
							// clientList is replaced by what parseclientesList returns, so the
							// empty list made just above is kept only if this call throws.
							clientList = new ClientListPrj().parseclientesList(clients.toString());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						try {

							// Puts a synthetic "--Internal--" client with id "0" at index 0 and
							// shows it as the default client. The client picker later sorts
							// clientList, so it may not stay first.
							ClientListPrj.Client clientObj = new ClientListPrj().new Client();

							clientObj.id = "0";
							clientObj.organization = "--Internal--";
							clientObj.name = "--Internal--";

							clientList.add(0,clientObj);
							client_name_et.setText(clientList.get(0).getOrganisation());

						} catch (Exception e1) {

							e1.printStackTrace();
						}

						try {
							// The static task list is reset and refilled by the parser; the parse
							// result is not kept in this activity.
							TaskList.taskList = new ArrayList<TaskList.Task>();

							JSONObject tasks = jsonreturn.getJSONObject("tasks");

							TaskList  tasklist = new TaskList();

							tasklist	.parsetaskesList(tasks.toString());

						} catch (Exception e1) {
							e1.printStackTrace();
						}

					} else {
						// A non-200 reply shows the server's message, but control still falls
						// through to the Intent copy below.
						try {
							alertDialog(jsonreturn.getString("message"));
						} catch (Exception e1) {
							e1.printStackTrace();
						}

					}
					//for edit client

					try{
						// The Intent copy runs in one try, so the first extra that throws (for
						// example a missing client_company_name or billing_method, where
						// equalsIgnoreCase is called on null) skips every later assignment in the
						// block.
						client_id=getIntent().getStringExtra("client_id");
						String client_company_name=getIntent().getStringExtra("client_company_name");
						// An empty company name falls back to the first client in the list, the
						// internal entry when the list is as built above.
						if(!client_company_name.equalsIgnoreCase("")){
							client_name_et.setText(client_company_name);

						}else{
							client_name_et.setText(clientList.get(0).getOrganisation());
						}
						String project_name=getIntent().getStringExtra("project_name");
						prj_name_et.setText(project_name);
						String status=getIntent().getStringExtra("status");
						String date=getIntent().getStringExtra("date");
						String unbilled_hours=getIntent().getStringExtra("unbilled_hours");
						String total_hours=getIntent().getStringExtra("total_hours");
						project_idaftercreated=getIntent().getStringExtra("project_id");
						project_manager_id=getIntent().getStringExtra("project_manager_id");

						String project_manager_name=getIntent().getStringExtra("project_manager_name");
						prj_manager_et.setText(project_manager_name);
						String project_description=getIntent().getStringExtra("project_description");
						notes_et.setText(project_description);
						String project_rate=getIntent().getStringExtra("project_rate");
						billing_method_val_et.setText(project_rate);
						billing_method=getIntent().getStringExtra("billing_method");

						// Maps the stored code to its label: "flat" and "project" show the amount
						// row with currency captions, while "staff" and "task" hide it. Any other
						// value leaves the label empty and the row hidden, as set in onCreate.
						if(billing_method.equalsIgnoreCase("flat")){
							billing_method_et.setText("Flat Project Amount");
							billing_method_lay.setVisibility(View.VISIBLE);
							billing_method_val_txt.setText("Flat Amount");
							billing_method_unit_text.setText(ConstantList.userCurrencyCode+ " flat amount");
							billing_method_unit_text_label.setText("This is the flat amount for the entire project.");
						}else if(billing_method.equalsIgnoreCase("staff")){
							billing_method_et.setText("Hourly Staff Rate");
							billing_method_lay.setVisibility(View.GONE);
							billing_method_unit_text_label.setText("Hourly rates can be changed from your Staff tab by editing Staff profiles.");

						}else if(billing_method.equalsIgnoreCase("task")){
							billing_method_et.setText("Hourly Task Rate");
							billing_method_lay.setVisibility(View.GONE);
							billing_method_unit_text_label.setText("Your billing rate for each project task will be used.");

						}else if(billing_method.equalsIgnoreCase("project")){
							billing_method_et.setText("Hourly Project Rate");
							billing_method_lay.setVisibility(View.VISIBLE);
							billing_method_val_txt.setText("Project Rate");
							billing_method_unit_text.setText(ConstantList.userCurrencyCode+ " /hour");
							billing_method_unit_text_label.setText("Your project rate will apply to all hours logged to this project.");

						}



						String project_billed=getIntent().getStringExtra("project_billed");

						String purchase_order_no=getIntent().getStringExtra("purchase_order_no");
						po_title_et.setText(purchase_order_no);
						String project_time_budget=getIntent().getStringExtra("project_time_budget");
						time_budget_et.setText(project_time_budget);
						String project_priority=getIntent().getStringExtra("project_priority");
						priority_et.setText(project_priority);


						// The optional section is opened and the toggle set to "REMOVE OPTIONS",
						// because the fields it holds were just filled from the extras.
						staffItems=(ArrayList<StaffList.Staff>) getIntent().getSerializableExtra("StaffId");
						getlayout.setVisibility(View.VISIBLE);
						moreoptions.setText("REMOVE OPTIONS");
						setInGatewayLayout(staffItems);

						taskItems=(ArrayList<TaskList.Task>) getIntent().getSerializableExtra("TaskId");
						setInTaskLayout(taskItems);



					}catch (Exception ex){

						ex.printStackTrace();

					}










				} catch (Exception e) {
					// A failure reading the reply itself, such as a missing "code", is reported as
					// a request time-out on the UI thread.
					e.printStackTrace();

					ProjectEditActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							try {
								alertDialog(GlobalVariables.request_time_out);
							} catch (Exception e) {
							}
						}
					});
				}
			} else {
				// A null reply is reported as a request time-out.
				alertDialog(GlobalVariables.request_time_out);
			}
		}
	};

	/**
	 * Centered long toast used for the save checks.
	 */
	public void  validationByToastMessage(String validation_message){
		Toast toast = Toast.makeText(context,validation_message,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();
	}


	/**
	 * Builds and posts the update. The request nests the ids as
	 * {"tasks":{"task_id":[...]},"staff":{"staff_id":[...]}} next to the flat form fields. For
	 * example, picking two staff gives a staff_id array with their two ids in list order, and no
	 * tasks gives an empty task_id array.
	 */
	private void createClient() {
		try {
			JSONObject jsonUpdateClient = new JSONObject();
			// Collect the ids of the assigned staff and tasks
			JSONArray staffIdsarray=new JSONArray();

			for(int i=0;i<staffItems.size();i++){
				StaffList.Staff staffIds= staffItems.get(i);
				staffIdsarray.put(staffIds.getId());
			}
			JSONArray taskIdsarray=new JSONArray();
			for(int i=0;i<taskItems.size();i++){
				TaskList.Task taskIds= taskItems.get(i);
				taskIdsarray.put(taskIds.getId());
			}

			JSONObject task_id = new JSONObject();
			task_id.put("task_id", taskIdsarray);
			jsonUpdateClient.put("tasks", task_id);

			JSONObject staff_id = new JSONObject();
			staff_id.put("staff_id", staffIdsarray);
			jsonUpdateClient.put("staff", staff_id);

			jsonUpdateClient.put("method", "updateProjectAndroid");
			jsonUpdateClient.put("name",prj_name_et.getText().toString());
			jsonUpdateClient.put("project_id", project_idaftercreated);
			jsonUpdateClient.put("client_id", client_id);
			jsonUpdateClient.put("project_manager_id", project_manager_id);

			jsonUpdateClient.put("description", notes_et.getText().toString());
			jsonUpdateClient.put("billing_method", billing_method);
			// "budget" takes the amount field's text whatever the method, so for "staff" or "task"
			// it sends the hidden field's current text, often "0.00" or the copied project_rate.
			jsonUpdateClient.put("budget", billing_method_val_et.getText().toString());
			jsonUpdateClient.put("time_budget", time_budget_et.getText().toString());
			jsonUpdateClient.put("purchase_order_no", po_title_et.getText().toString());
			jsonUpdateClient.put("priority", priority_et.getText().toString());

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token",GlobalVariables.getToken()));
			nameValuePairs.add(new BasicNameValuePair("json_data",jsonUpdateClient.toString()));
			System.out.println("json_data"+jsonUpdateClient.toString());

			// The reply is handed to lcreateClient.
			JSONClient jsonClient = new JSONClient(context, nameValuePairs,	"post", lcreateClient);

			jsonClient.execute(new String[] { "https://api.example/app/api/json/2.4/index.php?" });
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Handles the update reply; project_created decides what the OK button of the dialog it opens
	 * will do.
	 */
	JSONListener lcreateClient = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
	    	if (jsonreturn != null) {
	    		try {
	    			Log.e("create lcreateClient webservice", jsonreturn.toString());
	    			String code=jsonreturn.getString("code");

					if (code.equals("200")){
						try {
							// If the reply lacks project_id, getString throws, the flag stays
							// false and no dialog is shown.
							project_idaftercreated=jsonreturn.getString("project_id");
							project_created = true;
							// The flag is set before the dialog is built, so this dialog's OK
							// button navigates to the project list.
							alertDialog("Project Successfully Updated.");
						}catch (Exception e1){
							project_created = false;
						}


					}else{
						try {
							alertDialog(jsonreturn.getString("message"));
						}catch (Exception e1){
							e1.printStackTrace();
						}


					}

				} catch (Exception e) {
					e.printStackTrace();
					// As in the fields listener, a reply that cannot be read is shown as a request
					// time-out on the UI thread.
					ProjectEditActivity.this.runOnUiThread(new Runnable() {
		    			public void run() {
		    				try {
								System.out.println("2");
								alertDialog(GlobalVariables.request_time_out);
		    				} catch (Exception e) {
		    				}
		    			}
		    		});
				}
			}else{
				alertDialog(GlobalVariables.request_time_out);

	 		}

		}
	};

	/**
	 * True only when the whole sequence matches Android's Patterns.EMAIL_ADDRESS.
	 */
	boolean checkEmail(CharSequence email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is handled, so cancelling a picker leaves the current staff and task
		// lists and rows untouched.
		if(resultCode == RESULT_OK){

			switch(requestCode) {
			case REQ_CODE_ADD_Staff :


				if (resultCode == RESULT_OK) {
					staffItems.clear();
					// The field now points to the list sent back under "StaffId", and the rows are
					// rebuilt from it.
					staffItems = (ArrayList<StaffList.Staff>) data.getSerializableExtra("StaffId");
					setInGatewayLayout(staffItems);
					Toast.makeText(this, "You have selected Staff :  " +staffItems.size(), Toast.LENGTH_LONG).show();




				}

				break;
			case REQ_CODE_Assign_Task:
				if (resultCode == RESULT_OK) {
					taskItems.clear();

					// The field now points to the list sent back under "TaskId", and the rows are
					// rebuilt from it.
					taskItems = (ArrayList<TaskList.Task>) data.getSerializableExtra("TaskId");
					setInTaskLayout(taskItems);
					Toast.makeText(this, "You have selected Task :  " +taskItems.size(), Toast.LENGTH_LONG).show();




				}

				break;

			}

		}
		// super is called for every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Rebuilds the task rows from the given list. Each delete button is tagged with its Task
	 * object, and the row view is captured as final so the dialog can remove that exact row.
	 */
	private void setInTaskLayout(ArrayList<TaskList.Task> tasks) {
		task_list.removeAllViews();
		task_list.removeAllViewsInLayout();
		for (int i = 0; i < tasks.size(); i++) {
			System.out.println("inside loop");
			final View view = lf.inflate(R.layout.addgateway_list, null);
			TextView itemTitle = (TextView) view.findViewById(R.id.gateway_name);
			ImageButton deleteItem = (ImageButton) view
					.findViewById(R.id.deletegateway);
			deleteItem.setTag(tasks.get(i));
			itemTitle.setText(tasks.get(i).getName());
			System.out.println("b4 add");
			task_list.addView(view);
			System.out.println("add");
			deleteItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					alertDialogdeleteTask(v.getTag(),view);
				}
			});

		}


	}
	/**
	 * On YES, removes the tagged object from taskItems with List.remove(Object), which removes the
	 * first equal element, and removes its row; NO only closes the dialog.
	 */
	public void alertDialogdeleteTask(final Object obj, final View view) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(GlobalVariables.DeleteHistory);
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						taskItems.remove(obj);
						task_list.removeView(view);
					}
				});
		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	/**
	 * Staff version of setInTaskLayout, with the same row layout, tagging and delete wiring.
	 */
	private void setInGatewayLayout(ArrayList<StaffList.Staff> staffs2) {
		staff_list.removeAllViews();
		staff_list.removeAllViewsInLayout();
		for (int i = 0; i < staffs2.size(); i++) {
			System.out.println("inside loop");
			final View view = lf.inflate(R.layout.addgateway_list, null);
			TextView itemTitle = (TextView) view.findViewById(R.id.gateway_name);
			ImageButton deleteItem = (ImageButton) view
					.findViewById(R.id.deletegateway);
			deleteItem.setTag(staffs2.get(i));
			itemTitle.setText(staffs2.get(i).getName());
			System.out.println("b4 add");
			staff_list.addView(view);
			System.out.println("add");
            deleteItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					alertDialogdeleteGAteway(v.getTag(),view);
				}
			});

		}
	}


	/**
	 * On YES, removes the tagged Staff from staffItems and its row from staff_list; NO only closes
	 * the dialog.
	 */
	public void alertDialogdeleteGAteway(final Object obj, final View view) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(GlobalVariables.DeleteHistory);
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						staffItems.remove(obj);
						staff_list.removeView(view);
					}
				});
		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}



	/**
	 * Registers all click handlers; called once from onCreate.
	 */
	private void addlistener() {

		add_staff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Passes the current picks so the picker can show them, along with the
				// "create_project" marker; the new list comes back to onActivityResult under
				// REQ_CODE_ADD_Staff.
				Intent paymentIntent = new Intent(context,AssignStaffListingActivity.class);
				paymentIntent.putExtra("tokenvalue", GlobalVariables.getToken());
				paymentIntent.putExtra("StaffId", staffItems);
				paymentIntent.putExtra("activity", "create_project");
				startActivityForResult(paymentIntent,REQ_CODE_ADD_Staff);
				overridePendingTransition(0, R.anim.exit_slide_right);

			}
		});
		assign_task.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Task counterpart, whose result comes back under REQ_CODE_Assign_Task.
				Intent paymentIntent = new Intent(context,AssignTaskListingActivity.class);
				paymentIntent.putExtra("tokenvalue", GlobalVariables.getToken());
				paymentIntent.putExtra("TaskId", taskItems);
				paymentIntent.putExtra("activity", "create_project");
				startActivityForResult(paymentIntent,REQ_CODE_Assign_Task);
				overridePendingTransition(0, R.anim.exit_slide_right);



			}
		});

		priority_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try{
					// The dialog index maps straight into this array, so choosing the third entry
					// sets "Medium".
					final String[] priority_array = {"None","Low","Medium","High"};

					ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context,R.layout.simplelist_center_text, priority_array);
					new AlertDialog.Builder(context).setTitle("Select Priority ")
							.setAdapter(adapter_tax1,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									priority_et.setText(priority_array[which]);
								}
							}).show();

				}
				catch(Exception e){
					Toast toast = Toast.makeText(context,	GlobalVariables.no_record_found,Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, -30, 2);
					toast.show();
				}



			}
			});
		billing_method_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try{
					// Maps each label to the code sent on save, matching the mapping in the fields
					// listener, except that the flat amount caption reads "Flat Project Amount"
					// here and "Flat Amount" there.
					final String[] billing_method_array = {"Flat Project Amount","Hourly Staff Rate","Hourly Task Rate","Hourly Project Rate"};

					ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context,R.layout.simplelist_center_text, billing_method_array);
					new AlertDialog.Builder(context).setTitle("Select Method ")
							.setAdapter(adapter_tax1,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									billing_method_et.setText(billing_method_array[which]);
									if (billing_method_array[which].equalsIgnoreCase("Flat Project Amount")) {
										billing_method = "flat";
										billing_method_lay.setVisibility(View.VISIBLE);
										billing_method_val_txt.setText("Flat Project Amount");
										billing_method_unit_text.setText(ConstantList.userCurrencyCode + " flat amount");
										billing_method_unit_text_label.setText("This is the flat amount for the entire project.");
									} else if (billing_method_array[which].equalsIgnoreCase("Hourly Staff Rate")) {
										billing_method = "staff";
										billing_method_lay.setVisibility(View.GONE);
										billing_method_unit_text_label.setText("Hourly rates can be changed from your Staff tab by editing Staff profiles.");
									} else if (billing_method_array[which].equalsIgnoreCase("Hourly Task Rate")) {
										billing_method = "task";
										billing_method_lay.setVisibility(View.GONE);
										billing_method_unit_text_label.setText("Your billing rate for each project task will be used.");
									} else if (billing_method_array[which].equalsIgnoreCase("Hourly Project Rate")) {
										billing_method = "project";
										billing_method_lay.setVisibility(View.VISIBLE);
										billing_method_val_txt.setText("Project Rate");
										billing_method_unit_text.setText(ConstantList.userCurrencyCode + " /hour");
										billing_method_unit_text_label.setText("Your project rate will apply to all hours logged to this project.");

									}


								}
							}).show();

				}
				catch(Exception e){
					Toast toast = Toast.makeText(context,	GlobalVariables.no_record_found,Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, -30, 2);
					toast.show();
				}



			}
			});
		// Checks run in order: project name, billing method, then an amount only when the amount
		// field is on screen. isShown needs the field and all its ancestors visible, so with
		// "staff" or "task" the hidden row means no amount is required.
		button_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (prj_name_et.getText().toString().equals("")) {
					validationByToastMessage("Please enter project name.");
				}  else if (billing_method_et.getText().toString().equals("")) {
					validationByToastMessage("Please enter billing method.");
				} else if (billing_method_val_et.isShown()) {

					if (billing_method_val_et.getText().toString().equals("")) {
					validationByToastMessage("Please enter the amount.");
					} else {
						Log.e("success", "success");
						if (cd.isConnectingToInternet()) {
							createClient();
						} else {
							alertDialog(GlobalVariables.network_error);
						}

					}
				}else{

					Log.e("success", "success");
					if (cd.isConnectingToInternet()) {
						createClient();
					} else {
						alertDialog(GlobalVariables.network_error);
					}

				}
			}

		});

		client_name_et.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				try {
					// Sorts clientList in place by the Client ordering before building the labels,
					// so the dialog index and clientList.get(which) refer to the same entry.
					Collections.sort(clientList);

					String[] client_array = new String[clientList.size()];
					if (clientList.size() > 0) {
						for (int i = 0; i < clientList.size(); i++) {
							client_array[i] = clientList.get(i).organization;
						}

						ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, client_array);
						new AlertDialog.Builder(context).setTitle("Select Client ")
								.setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

										client_name_et.setText(clientList.get(which).organization);
										client_id = clientList.get(which).id;
									}
								}).show();


					} else {
						// An empty list shows the no-options hint instead of a dialog.
						client_name_et.setHint(GlobalVariables.no_op);
					}
				} catch (Exception e) {
					Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, -30, 2);
					toast.show();

				}
			}

		});



		prj_manager_et.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				try {
					// Same flow as the client picker, over the static StaffList.staffList filled
					// by the fields reply.
					Collections.sort(StaffList.staffList);
					System.out.print("1111StaffList.staffList" + StaffList.staffList.size());
					String[] staff_array = new String[StaffList.staffList.size()];
					if (StaffList.staffList.size() > 0) {
						for (int i = 0; i < StaffList.staffList.size(); i++) {
							staff_array[i] = StaffList.staffList.get(i).name;

						}
						System.out.print("1111staff_array" + staff_array.length);
						ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, staff_array);
						new AlertDialog.Builder(context).setTitle("Select Manager ")
								.setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

										prj_manager_et.setText(StaffList.staffList.get(which).name);
										project_manager_id = StaffList.staffList.get(which).id;
									}
								}).show();

					} else {
						prj_manager_et.setHint(GlobalVariables.no_op);
					}
				} catch (Exception e) {
					Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, -30, 2);
					toast.show();

				}
			}

		});
		moreoptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button's text holds the toggle state. Hiding the section also clears its
				// four fields, so a save afterwards sends them empty, with priority "" rather than
				// "None".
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

		// The on-screen back arrow closes the activity without saving.
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(0, R.anim.exit_slide_left);
			}
		});



	}
	/**
	 * Shared message dialog, which cannot be dismissed except by OK. Once project_created is true,
	 * any dialog's OK sets ClientPreview.check_activity_refresh and opens ProjectListActivity with
	 * the project id under "myclientid".
	 */
	private void alertDialog(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (project_created) {

					ClientPreview.check_activity_refresh = true;

					Intent intent = new Intent(context, ProjectListActivity.class);
					intent.putExtra("myclientid", project_idaftercreated);
					startActivity(intent);
					overridePendingTransition(0, R.anim.exit_slide_right);

				}

			}
		});

		alertDialog.show();
	}

	/**
	 * The hardware back key goes to Utils.ExitDialog with SplashActivity instead of finishing like
	 * the back arrow.
	 */
	@Override
	public void onBackPressed() {

		Utils.ExitDialog(ProjectEditActivity.this, SplashActivity.class);

	}

}
