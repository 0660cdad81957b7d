/*
 * Builds one time log entry from a staff member, hours, date, project, task and notes, and posts
 * it to a remote JSON API. On start it requests the staff list; each staff entry keeps its
 * projects, and each project its tasks, as JSON text that is parsed only when the user picks from
 * the level above. Picking staff fills list_project, picking a project fills list_task, and the
 * form sections are revealed one at a time as each choice is made. Save checks the form, rewrites
 * the shown date as yyyy-MM-dd and sends createTimeLog. After a successful save, the success
 * dialog's OK button opens the preview for the new id, using the timelog_created flag shared
 * between the response listener and alertDialog.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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
import com.evronia.project.activity.ProjectListActivity;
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
 * Selections are kept as ids in fields and as names in the edit texts. The three lists below are
 * rebuilt from the JSON text held by the entry chosen one level up.
 */
public class TimesheetCreateActivity extends Activity {

	Context context;
	ImageView back_button;
	Button button_save;

	TextView button_timer;
	private ConnectionDetector cd;
	/**
	 * Date as picked or as set to today; mMonth is zero-based, as Calendar.MONTH gives it, and
	 * indexes MONTHS directly.
	 */
	private int mYear, mMonth, mDay;

	static final int DATE_DIALOG_ID = 0;
	DatePickerDialog dpicker;
	EditText name_et,project_et,task_et,dateET,hours_et,notes_et;
	LinearLayout general_layout,project_layout,tasklayout,notessave_layout;
	/**
	 * Each map holds project_id, project_name and task, which is the project's task array kept as
	 * JSON text.
	 */
	ArrayList<HashMap<String, String>> list_project = new ArrayList<HashMap<String, String>>();
	/**
	 * Each map holds task_id and task_name.
	 */
	ArrayList<HashMap<String, String>> list_task = new ArrayList<HashMap<String, String>>();
	/**
	 * Each map holds staff_id, name and project, which is that staff member's project array kept
	 * as JSON text.
	 */
	ArrayList<HashMap<String, String>> list_Staff = new ArrayList<HashMap<String, String>>();
	/**
	 * The sch fields hold today's day, one-based month and year as strings; timelog_idaftercreated
	 * holds the id returned by a successful create.
	 */
	String schDay, schMonth, schYear,timelog_idaftercreated;
	String timeLogName="",projectName="",task="",notes="";
	private Boolean doubleBackToExitPressedOnce = false;
	/**
	 * Set true only when a create succeeds, then read and reset by the OK button in alertDialog.
	 */
	private Boolean timelog_created=false;
	String staff_id="",project_id="",task_id="";
	private String comeFrom="";
	/**
	 * Both the display format and the parse in createTimeLog depend on these exact three-letter
	 * strings and their zero-based order.
	 */
	private static String[] MONTHS = {"Jan","Feb","Mar",
			                           "Apr","May","Jun",
			                           "Jul","Aug","Sep",
			                           "Oct","Nov","Dec"};
	// the callback received when the user "sets" the Date in the dialog
		private DatePickerDialog.OnDateSetListener mDateSetListener =
		   		        new DatePickerDialog.OnDateSetListener() {					
					
					// Shows the chosen date as "Mon d, yyyy", for example monthOfYear 2 and day 5
					// give "Mar 5, " followed by the year.
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						mYear = year;
		   		        mMonth = monthOfYear;
		   		        mDay = dayOfMonth;
					dateET.setText(new StringBuilder()
							.append(MONTHS[mMonth].toString())
							.append(" ")
							.append(mDay)
							.append(", ")
							.append(mYear));
					}
		   		        };
	/**
	 * Order matters: the layout must be set before the views are looked up, and addlistener must
	 * run after every view field is assigned.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// API 23 and up gets one status bar colour, 21 and 22 another; older versions keep the
			// default.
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
		context = this;
		cd = new ConnectionDetector(getApplicationContext());
		setContentView(R.layout.activity_timesheet_create);
		
		general_layout = (LinearLayout) findViewById(R.id.general_layout);
		project_layout = (LinearLayout) findViewById(R.id.project_layout);
		tasklayout = (LinearLayout) findViewById(R.id.tasklayout);
		notessave_layout = (LinearLayout) findViewById(R.id.notessave_layout);
		// Every section starts hidden. Picking staff shows general_layout, typing hours shows
		// project_layout, picking a project shows tasklayout, and picking a task shows
		// notessave_layout.
		general_layout.setVisibility(View.GONE);
		project_layout.setVisibility(View.GONE);
		tasklayout.setVisibility(View.GONE);
		notessave_layout.setVisibility(View.GONE);
		if(getIntent().hasExtra("comeFrom")){
			comeFrom = getIntent().getStringExtra("comeFrom");
		}
		name_et =(EditText)findViewById(R.id.name_et);
		hours_et =(EditText)findViewById(R.id.hours_et);
		dateET =(EditText)findViewById(R.id.date_et);
		
		project_et =(EditText)findViewById(R.id.project_et);
		task_et =(EditText)findViewById(R.id.task_et);
		notes_et =(EditText)findViewById(R.id.notes_et);
		button_save = (Button) findViewById(R.id.save);
		button_timer = (TextView) findViewById(R.id.edit_button);
		back_button = (ImageView) findViewById(R.id.back_button);
		hours_et.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
		// This text is set before the watcher is attached, so it does not fire onTextChanged.
		hours_et.setText("0.00");
		hours_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			// Empty hours hides every section after hours and clears the shown project and task
			// names; any other text, even "0.00", shows the project section.
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				if(hours_et.getText().toString().equals("")){
					project_layout.setVisibility(View.GONE);
					tasklayout.setVisibility(View.GONE);
					notessave_layout.setVisibility(View.GONE);
					task_et.setText("");
					project_et.setText("");
				}else{
					project_layout.setVisibility(View.VISIBLE);
				}

			}

		});
		// "0.00" acts as a placeholder. It is cleared on focus so typing starts empty, and put
		// back on blur if the field is left empty. Clearing it fires onTextChanged, which hides
		// the later sections.
		hours_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus){
					if(hours_et.getText().toString().trim().equals("0.00")){
						hours_et.setText("");
					}
				}
				else{
					if(hours_et.getText().toString().trim().equals("")){
						hours_et.setText("0.00");
					}
				}
			}
		});
		// Fills mYear, mMonth and mDay with today, so the date field starts on today.
		getCurrentDateandTime();
		dateET.setText(new StringBuilder()
		.append(MONTHS[mMonth].toString())
		.append(" ")
		.append(mDay)
		.append(", ")
		.append(mYear));
		addlistener();
		// Without a connection only the error dialog is shown; list_Staff then stays empty, and
		// the staff picker shows the no_op hint instead of a list.
		if (cd.isConnectingToInternet()) {
			try {
			JSONObject listInvoice = new JSONObject();

			listInvoice.put("method", "listClientProjectStaff");
			listInvoice.put("type", "Staff");
			
			
			Log.e("Request", listInvoice.toString());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
			nameValuePairs.add(new BasicNameValuePair("json_data", listInvoice.toString()));
			nameValuePairs.add(new BasicNameValuePair("format", "json"));
			String url = "https://www.billing-service.example/app/api/json/2.4/index.php?";
			// The reply is handled asynchronously by listClientProjectStaff, which fills
			// list_Staff.
			JSONClient client = new JSONClient(context, nameValuePairs, "post",listClientProjectStaff);
			client.execute(url);
			}catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							Toast toast = Toast.makeText(context,GlobalVariables.request_not_done , Toast.LENGTH_LONG);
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
	 * Called through showDialog(DATE_DIALOG_ID); the picker opens on mYear, mMonth and mDay. Any
	 * other id gives null.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		return null;
		
	}
	/**
	 * Overwrites the stored date with today. Because the date field calls this before opening the
	 * picker, the picker always opens on today and not on an earlier pick.
	 */
	public void getCurrentDateandTime()  {
 	   
        try {
        	// get a calendar object and set it to now
        	Calendar c= Calendar.getInstance();
	        
	        // retrieve all the pieces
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
	 * Shows the message as a long toast placed near the centre of the screen.
	 */
	public void validationByToastMessage(String validation_message) {
		Toast toast = Toast.makeText(context, validation_message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, -30, 2);
		toast.show();
	}
	/**
	 * Sends the entry using the ids picked in the dialogs and the current text of the hours, date
	 * and notes fields. The result is handled in lcreateTimeLog.
	 */
	private void createTimeLog() {
		try {

			String dateS = dateET.getText().toString();
			// convert the displayed "Mon d, yyyy" date into yyyy-MM-dd
			try {
				// For "Mar 5, <year>": the first space is at 3 and ", " at 5, so the month is
				// "Mar", the day is the text from 4 to 5 ("5"), and the year is everything from 7
				// on.
				int dateyypos = dateET.getText().toString().lastIndexOf(", ");
				int dateddpos = dateET.getText().toString().indexOf(" ");
				String dateYear=dateET.getText().toString().substring(dateyypos+2);
				String dateDay=dateET.getText().toString().substring(dateddpos + 1, dateyypos);
				String dateMonth=dateET.getText().toString().substring(0,dateddpos);
				// Stays 0 when no name matches, so an unknown month name is sent as "01".
				int dateMonthValue=0;
				for(int i=0;i<MONTHS.length;i++){
					if(dateMonth.equals(MONTHS[i])){
						dateMonthValue=i;
						break;
				}
				}
				String datemonth="";
				// Month and day are zero-padded to two digits, so "Mar 5" becomes "-03-05".
				if((dateMonthValue+1)<10){
					datemonth="0"+(dateMonthValue+1);
				}else{
					datemonth=""+(dateMonthValue+1);
				}
				
				String dateday="";
				if(Integer.parseInt(dateDay)<10){
					dateday="0"+Integer.parseInt(dateDay);
				}else{
					dateday=""+Integer.parseInt(dateDay);
				}
				
			dateS=dateYear+"-"+datemonth+"-"+dateday;
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
				// project_id and task_id can still be empty strings here, because save only checks
				// the staff name and the hours. billed and status are always sent as "No" and
				// "Active".
				JSONObject jsonTimeLog = new JSONObject();
					
			    jsonTimeLog.put("method", "createTimeLog");
			    jsonTimeLog.put("staff_id", staff_id);
			    jsonTimeLog.put("task_id", task_id);
			    jsonTimeLog.put("hours_worked", hours_et.getText().toString());
			    jsonTimeLog.put("work_date", dateS);
				jsonTimeLog.put("project_id", project_id);	
				jsonTimeLog.put("billed", "No");
				jsonTimeLog.put("status", "Active");
				jsonTimeLog.put("notes",notes_et.getText().toString());
				
				
				// Unlike the staff request, no "format" pair is added here; the 2 is only the
				// list's starting capacity.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("token",
						GlobalVariables.getToken()));
				nameValuePairs.add(new BasicNameValuePair("json_data",
						jsonTimeLog.toString()));
				System.out.println("json_data" + jsonTimeLog.toString());
				JSONClient jsonClient = new JSONClient(context, nameValuePairs,
						"post", lcreateTimeLog);
				String url = "https://www.billing-service.example/app/api/json/2.4/index.php?";
				jsonClient.execute(url);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Code "200" with a timelog_id stores the id, sets timelog_created and shows the success
	 * dialog, whose OK opens the preview. Code "200" without the id clears the flag and shows
	 * nothing. Any other code shows the server message, and a null reply shows the timeout text.
	 */
	JSONListener lcreateTimeLog = new JSONListener() {
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if (jsonreturn != null) {
				try {
					Log.e("create lcreateTimeLog webservice", jsonreturn.toString());
					String code = jsonreturn.getString("code");
					if (code.equals("200")) {

						try {
							timelog_idaftercreated=jsonreturn.getString("timelog_id");
							timelog_created=true;
							alertDialog("Time Log Successfully added.");

						} catch (Exception e1) {
							timelog_created=false;
							
						}

					} else {
						String message = "";
						try {
							message = jsonreturn.getString("message");
							alertDialog(message);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					// Parsing failures show the timeout dialog, posted to the UI thread.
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

			}
			else{
				alertDialog(GlobalVariables.request_time_out);
			}
		}
	};
	
	/**
	 * Keeps each staff member's project array as JSON text, so the staff picker can parse it only
	 * when that person is chosen. Entries are appended and list_Staff is never cleared. A failure
	 * on any one entry stops the loop, but the entries already added remain.
	 */
	JSONListener listClientProjectStaff = new JSONListener() {
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if (jsonreturn != null) {
				try {
					Log.e("listClientProjectStaff  webservice", jsonreturn.toString());
					String code = jsonreturn.getString("code");
					if (code.equals("200")) {

						try {
							
									
							JSONArray jsonArrayStaff = jsonreturn.getJSONObject("staff_users").getJSONArray("staff");
							
							for (int i = 0; i < jsonArrayStaff.length(); i++) {
								String staff_id = jsonArrayStaff.getJSONObject(i).getString("staff_id");
								String Staff_name = jsonArrayStaff.getJSONObject(i).getString("name");
							
								String projectdetails=jsonArrayStaff.getJSONObject(i).getJSONArray("project").toString();
								
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("staff_id", staff_id);
								map.put("name", Staff_name);
							
								map.put("project", projectdetails);
								list_Staff.add(map);
							}
							
							System.out.println("tttttlist_Staff"+list_Staff.size());

						} catch (Exception e1) {
							e1.printStackTrace();
							
						}

					} else {
						String message = "";
						try {
							message = jsonreturn.getString("message");
							alertDialog(message);
						} catch (Exception e1) {
							e1.printStackTrace();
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

			}
			else{
				alertDialog(GlobalVariables.request_time_out);
			}
		}
	};
	/**
	 * True only when the whole sequence matches Android's EMAIL_ADDRESS pattern.
	 */
	boolean checkEmail(CharSequence email) {
	    return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	/**
	 * Wires every click listener; the three pickers depend on the lists filled by earlier picks
	 * and by the staff request.
	 */
	private void addlistener() {
		button_timer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent next = new Intent(context, TimeSheetTimerActivity.class);
				(TimesheetCreateActivity.this).startActivity(next);

			}
		});
				
		// Resets the stored date to today before opening the picker built in onCreateDialog.
		dateET.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getCurrentDateandTime();
				showDialog(DATE_DIALOG_ID);
			}
		});
		// Sorts staff by name, ignoring case, then lists the names. Positions in the dialog match
		// list_Staff because the names array is built after sorting.
		name_et.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try{
					try{
							// Staff are sorted by name, ignoring case. The catch lets the dialog
							// be built from list_Staff as it stands.
							Collections.sort(list_Staff, new Comparator<HashMap<String, String>>() {
					    	 public int compare(HashMap<String, String> arg0,
					    			 HashMap<String, String> arg1) {
					    		 int compare=0;
					    		 compare=arg0.get("name").compareToIgnoreCase(arg1.get("name"));
					    		 
								return compare;
					    	}
					    });
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				
					String[] staff_array = new String[list_Staff.size()];
					for (int i = 0; i < list_Staff.size(); i++) {
						staff_array[i] = list_Staff.get(i).get("name");
					}	
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(
							context,R.layout.simplelist_center_text, staff_array);
				
					if(staff_array.length>0){
						new AlertDialog.Builder(context)
						.setTitle("Select Staff")
						.setAdapter(adapter_tax,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										// A new staff choice clears the project and task ids,
										// their text, both lists and the hours. It then rebuilds
										// list_project from this entry's stored JSON. Clearing
										// hours fires onTextChanged, so project_layout is hidden
										// again until hours are typed.
										name_et.setText(list_Staff.get(which).get("name"));
										staff_id=list_Staff.get(which).get("staff_id");
										try{
											project_id="";
											task_id="";
											task_et.setText("");
											project_et.setText("");
											hours_et.setText("");
											list_task.clear();
											list_project.clear();
										
											JSONArray jsonProject = new JSONArray(list_Staff.get(which).get("project"));
											
											for (int i = 0; i < jsonProject.length(); i++) {
												String project_id = jsonProject.getJSONObject(i).getString("project_id");
												String project_name = jsonProject.getJSONObject(i).getString("project_name");
												
												String taskdetails=jsonProject.getJSONObject(i).getJSONArray("task").toString();
												
												HashMap<String, String> map = new HashMap<String, String>();
												map.put("project_id", project_id);
												map.put("project_name", project_name);
												map.put("task", taskdetails);
												
												list_project.add(map);
											}
											general_layout.setVisibility(View.VISIBLE);
											project_layout.setVisibility(View.GONE);
											tasklayout.setVisibility(View.GONE);
											notessave_layout.setVisibility(View.GONE);
											System.out.println("tttttlist_project"+list_project.size());
										}catch(Exception ex){
											ex.printStackTrace();
										}

									}
						}).show();
					}else{
						// With no staff loaded, the hint shows no_op and no dialog opens.
						name_et.setHint(GlobalVariables.no_op);
					}
				}catch(Exception e){
					// Any failure while building the list or the dialog ends in the no-records
					// toast.
					Toast toast = Toast.makeText(TimesheetCreateActivity.this, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
			          toast.setGravity(Gravity.CENTER, -30, 2);
			          toast.show();
				}
			}
		});
		// Works like the staff picker over list_project, which is empty until a staff member has
		// been chosen.
		project_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					try{
							// Same order as the staff sort, applied to project_name. A failure is
							// caught, and the dialog still opens.
							Collections.sort(list_project, new Comparator<HashMap<String, String>>() {
					    	 public int compare(HashMap<String, String> arg0,
					    			 HashMap<String, String> arg1) {
					    		 int compare=0;
					    		 compare=arg0.get("project_name").compareToIgnoreCase(arg1.get("project_name"));
					    		 
								return compare;
					    	}
					    });
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				
					String[] project_array = new String[list_project.size()];
					for (int i = 0; i < list_project.size(); i++) {
						project_array[i] = list_project.get(i).get("project_name");
					}	
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(
							context,R.layout.simplelist_center_text, project_array);
				
					if(project_array.length>0){
						new AlertDialog.Builder(context)
						.setTitle("Select Project")
						.setAdapter(adapter_tax,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										project_et.setText(list_project.get(which).get("project_name"));
										project_id=list_project.get(which).get("project_id");
										try{
											// A new project clears the previous task choice before
											// rebuilding list_task from the project's stored task
											// JSON.
											task_et.setText("");
											task_id="";
											list_task.clear();
											JSONArray jsonProject = new JSONArray(list_project.get(which).get("task"));
											for (int i = 0; i < jsonProject.length(); i++) {
												// These locals hold task_id and task_name despite
												// their names. They shadow the field, so the
												// selected project_id field is left as it is.
												String project_id = jsonProject.getJSONObject(i).getString("task_id");
												String project_name = jsonProject.getJSONObject(i).getString("task_name");
												
												HashMap<String, String> map = new HashMap<String, String>();
												map.put("task_id", project_id);
												map.put("task_name", project_name);
												
												
												list_task.add(map);
											}
											// Only the task section is opened here; notes and save
											// stay hidden until a task is picked.
											tasklayout.setVisibility(View.VISIBLE);
											notessave_layout.setVisibility(View.GONE);
											System.out.println("tttttlist_task"+list_task.size());
										}catch(Exception ex){
											ex.printStackTrace();
										}

									}
						}).show();
					}else{
						project_et.setHint(GlobalVariables.no_op);
					}
				}catch(Exception e){
					Toast toast = Toast.makeText(TimesheetCreateActivity.this, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
			          toast.setGravity(Gravity.CENTER, -30, 2);
			          toast.show();
				}
			}
		});	
		// Unlike the other pickers, the sort's try sits outside the try that builds the dialog,
		// but a sort failure is still only logged.
		task_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			
					try{
							// Same order applied to task_name. A failure is caught before the task
							// dialog is built.
							Collections.sort(list_task, new Comparator<HashMap<String, String>>() {
					    	 public int compare(HashMap<String, String> arg0,
					    			 HashMap<String, String> arg1) {
					    		 int compare=0;
					    		 compare=arg0.get("task_name").compareToIgnoreCase(arg1.get("task_name"));
					    		 
								return compare;
					    	}
					    });
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				try{
					String[] task_array = new String[list_task.size()];
					for (int i = 0; i < list_task.size(); i++) {
						task_array[i] = list_task.get(i).get("task_name");
					}	
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(
							context,R.layout.simplelist_center_text, task_array);
				
					if(task_array.length>0){
						new AlertDialog.Builder(context)
						.setTitle("Select Task")
						.setAdapter(adapter_tax,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										task_et.setText(list_task.get(which).get("task_name"));
										task_id=list_task.get(which).get("task_id");
										// Picking a task is the only step that shows the notes and
										// save section.
										notessave_layout.setVisibility(View.VISIBLE);
	

									}
						}).show();
					}else{
						task_et.setHint(GlobalVariables.no_op);
					}
				}catch(Exception e){
					Toast toast = Toast.makeText(TimesheetCreateActivity.this, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
			          toast.setGravity(Gravity.CENTER, -30, 2);
			          toast.show();
				}
			}
		});
		button_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the staff name and the hours are checked. The "0.00" placeholder counts as
				// filled, while an empty field is rejected.
				if (name_et.getText().toString().equals("")) {
					validationByToastMessage("Please enter time log for.");
				} else if (hours_et.getText().toString().equals("")) {
					validationByToastMessage("Please enter Hours.");
				} else {

				

					Log.e("success", "success");

					// The connection is checked again at save time, since it may have dropped
					// since the staff request.
					if (cd.isConnectingToInternet()) {
						createTimeLog();
					} else {
						alertDialog(GlobalVariables.network_error);
					}
				}
			}
		});
		// Goes back to the project list only when the starting Intent's comeFrom extra named it,
		// ignoring case; otherwise it goes to the timesheet list. Either way this activity
		// finishes.
		back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(comeFrom.equalsIgnoreCase("ProjectListActivity")){
					Intent intent = new Intent(context,ProjectListActivity.class);
					startActivity(intent);
					overridePendingTransition(0, R.anim.exit_slide_left);
					finish();
					
				}
				else{
					Intent intent = new Intent(context,TimeSheetListActivity.class);
					startActivity(intent);
					overridePendingTransition(0, R.anim.exit_slide_left);
					finish();
				}					
			}
		});

	}

	/**
	 * Every message in this activity goes through here. The dialog cannot be cancelled, so OK is
	 * the only way out.
	 */
	private void alertDialog(String message) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			// Only the success path opens the preview. The flag is reset first, so later dialogs
			// just close. check_activity_refresh is set before the preview starts.
			if(timelog_created){
				timelog_created=false;
				TimeSheetPreview.check_activity_refresh = true;
				Intent intent = new Intent(context, TimeSheetPreview.class);
				intent.putExtra("timelog_id", timelog_idaftercreated);
				
				startActivity(intent);
			    overridePendingTransition(0,R.anim.exit_slide_right);

			}
			}
		});
		// showing alert message
		alertDialog.show();

	}

	/**
	 * The system back key opens Utils.ExitDialog with SplashActivity instead of taking the
	 * back_button route.
	 */
	@Override
	public void onBackPressed() {
		Utils.ExitDialog(this, SplashActivity.class);
	}	 
}
