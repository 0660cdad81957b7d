/*
 * Edits an existing task: onCreate builds the form and, when online, posts a
 * listCreateTaskFieldsData request whose listener loads the staff and project choices and then
 * fills the form from the launching intent's extras. Dates are shown as "Mar 05, 2017" and are
 * converted to and from the server's yyyy-MM-dd form by formatDate and fromatMyDate. Staff and
 * project selections live in staffItems and projectItems. The picker activities' results replace
 * them, and they are drawn as rows that can be deleted. Save validates the form and posts an
 * updateTask request, and the task_created flag set by its listener decides whether the shared
 * alertDialog's OK button moves on to the task list.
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
import com.evronia.webservice.ProjectList.Project;
import com.evronia.webservice.StaffList;
import com.evronia.webservice.StaffList.Staff;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaskEditActivity extends Activity {
	ImageView  back_button;
	TextView title,task_rate_text;
	 EditText task_rate_et,task_name_et,start_date_et,end_date_et,estimated_hrs_et,priority_et,notes_et;
	 DatePickerDialog dpicker,dpicker2;
	Context context;
	 private ConnectionDetector cd;
	private LayoutInflater lf;
	RelativeLayout task_rate_lay,add_staff,assign_task;
	 /**
	  * task_idaftercreated holds the task_id extra from the launching intent. It is sent as
	  * task_id in updateTask and handed on as myclientid after a successful save.
	  */
	 String task_idaftercreated,priority;
	 /**
	  * Ids passed to showDialog: 0 opens the start-date picker and 1 opens the end-date picker.
	  */
	 static final int DATE_DIALOG_ID = 0;
	 static final int DATE_DIALOG_ID1 = 1;
	CheckBox checkbox;
	Button button_save,moreoptions;
	LinearLayout task_list,staff_list,getlayout;
	ArrayList<String> list_currency = new ArrayList<String>();
	/**
	 * The staff and projects currently assigned. Intent extras or picker results replace them
	 * whole, the delete rows trim them, and createClient serializes them into updateTask as id
	 * arrays.
	 */
	ArrayList<Staff> staffItems = new ArrayList<Staff>();
	ArrayList<Project> projectItems = new ArrayList<Project>();
	private Boolean doubleBackToExitPressedOnce = false;
	/**
	 * Set only when updateTask answers code 200. alertDialog reads it to decide whether OK leaves
	 * for the task list.
	 */
	private Boolean task_created = false;
	/**
	 * Date the next picker opens at. getCurrentDateandTime resets it to today before each picker,
	 * and a picked date overwrites it. mMonth is 0-based, like Calendar.MONTH.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	String schMonth,schYear,schDay;
	 /**
	  * Index 0 to 11 matches the 0-based month a DatePicker reports, so the listeners index it
	  * directly, and fromatMyDate looks names up here to get the month number back.
	  */
	 private static String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May","Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

	/**
	 * Request codes that onActivityResult uses to tell the staff picker's result from the project
	 * picker's.
	 */
	public static final int REQ_CODE_ADD_Staff = 1;
	public static final int REQ_CODE_Assign_Task = 2;
	/** Called when the activity is first created. */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Status bar colour differs by API level: 23 and up uses status_header_color, 21 and
			// 22 use statusColor, and older versions keep the theme's colour. Any failure here is
			// only logged.
			if (Build.VERSION.SDK_INT >= 23) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
			} else if (Build.VERSION.SDK_INT >= 21) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		    context=this;
			lf = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cd=new ConnectionDetector(getApplicationContext());
			setContentView(R.layout.activity_createtask);

			add_staff=(RelativeLayout)findViewById(R.id.add_staff);
			assign_task=(RelativeLayout)findViewById(R.id.assign_task);
			task_rate_lay=(RelativeLayout)findViewById(R.id.task_rate_lay);
			// The rate row starts hidden. The checkbox listener and the billable extra decide when
			// it shows, and the save check asks for a rate only while it is shown.
			task_rate_lay.setVisibility(View.GONE);

			task_list=(LinearLayout)findViewById(R.id.task_list);
			staff_list=(LinearLayout)findViewById(R.id.staff_list);
			getlayout=(LinearLayout)findViewById(R.id.getlayout);

			task_rate_et=(EditText)findViewById(R.id.task_rate_et);
			task_name_et=(EditText)findViewById(R.id.task_name_et);
			checkbox=(CheckBox)findViewById(R.id.checkbox);
			start_date_et=(EditText)findViewById(R.id.start_date_et);
			end_date_et=(EditText)findViewById(R.id.end_date_et);
			estimated_hrs_et=(EditText)findViewById(R.id.estimated_hrs_et);
			priority_et=(EditText)findViewById(R.id.priority_et);
			notes_et=(EditText)findViewById(R.id.notes_et);
			// Default priority until the intent's task_priority replaces it or the priority dialog
			// sets one.
			priority_et.setText("None");

			button_save=(Button)findViewById(R.id.save);
			moreoptions=(Button)findViewById(R.id.moreoptions);

			back_button=(ImageView)findViewById(R.id.back_button);
			title=(TextView)findViewById(R.id.title);
			title.setText("Edit Task");

			task_rate_text=(TextView)findViewById(R.id.task_rate_text);
			task_rate_text.setText(ConstantList.userCurrencyCode+" /hour");

		estimated_hrs_et.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		task_rate_et.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });

		// A 0.00 placeholder is cleared when the field gains focus, so typing starts empty. It is
		// written back if the field loses focus while empty, so a rate left blank is sent as 0.00
		// once focus has passed through the field.
		task_rate_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if ( hasFocus ) {
					if (task_rate_et.getText().toString().trim().equals("0.00")) {
						task_rate_et.setText("");
					}
				} else {
					if ( task_rate_et.getText().toString().trim().equals("") ) {
						task_rate_et.setText("0.00");
					}
				}
			}
		});

		// Same 0.00 placeholder handling as the rate field. A blank hours field that has never
		// lost focus still fails the save check, which compares against the empty string.
		estimated_hrs_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if ( hasFocus ) {
					if (estimated_hrs_et.getText().toString().trim().equals("0.00")) {
						estimated_hrs_et.setText("");
					}
				} else {
					if ( estimated_hrs_et.getText().toString().trim().equals("") ) {
						estimated_hrs_et.setText("0.00");
					}
				}
			}
		});

			// Listeners are attached before the request is sent, so the form is usable while the
			// field data loads. The form is filled only when the response arrives.
			addlistener();
			if (cd.isConnectingToInternet()) {

				try {
					// The request body is a JSON object carrying only the method name. It is
					// posted as the json_data form field beside the session token and format=json,
					// and the answer arrives in listCreateTaskFieldsData.
					JSONObject listInvoice = new JSONObject();
					listInvoice.put("method", "listCreateTaskFieldsData");
					Log.e("Request", listInvoice.toString());
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
					nameValuePairs.add(new BasicNameValuePair("json_data", listInvoice.toString()));
					nameValuePairs.add(new BasicNameValuePair("format", "json"));
					String url = "https://www.billing.example/app/api/json/2.4/index.php?";
					JSONClient client = new JSONClient(context, nameValuePairs, "post",listCreateTaskFieldsData);
					client.execute(url);
				} catch (Exception e) {
					// An exception while building or starting the request only shows the
					// request_not_done toast.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Toast toast = Toast.makeText(context,GlobalVariables.request_not_done, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, -30, -60);
								toast.show();
							} catch (Exception e) {
							}
						}
					});
				}
			}else{
				// Offline, no request is made, so the form is never filled from the intent, since
				// that happens only inside the response listener.
				alertDialog(GlobalVariables.network_error);
			}
	}
	@SuppressLint("SimpleDateFormat")
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				dpicker=new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);

				// The start picker may not go past the current end date: the end field's display
				// text is turned back into yyyy-MM-dd and parsed. With an empty end field,
				// fromatMyDate returns "", parsing throws ParseException and no maximum is set.
				SimpleDateFormat curFormater2 = new SimpleDateFormat("yyyy-MM-dd");
		    	try {
		    		Date date2 = curFormater2.parse(fromatMyDate(end_date_et.getText().toString()));
					dpicker.getDatePicker().setMaxDate(date2.getTime());

				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// The negative button is relabelled Clear and empties the start field, so a date
				// can be removed. An empty date is sent as "" in updateTask.
				dpicker.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						start_date_et.setText("");
					}
				});
			    dpicker.show();
				return null;
			case DATE_DIALOG_ID1:
				dpicker2=new DatePickerDialog(this, mDateSetListener1, mYear, mMonth, mDay);

				// Mirror of the start picker: the end picker's minimum is the current start date,
				// and it is skipped when the start field is empty.
				SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date date = curFormater.parse(fromatMyDate(start_date_et.getText().toString()));
					dpicker2.getDatePicker().setMinDate(date.getTime());

				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				dpicker2.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						end_date_et.setText("");
					}
				});
			    dpicker2.show();
				return null;
		}
		return null;
	}
	/**
	 * Turns a server date "yyyy-MM-dd" into the display form the pickers write, e.g. "2017-03-05"
	 * becomes "Mar 05, 2017". fromatMyDate must be able to read the result back. A month of "00",
	 * or input that is missing or shorter than seven characters, returns "". A non-numeric month
	 * throws out of this method.
	 */
	private String formatDate(String dateTime){
		String userDateFormate  = null;
		String previewDate = "";
		String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May","Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

		if (dateTime == null || dateTime.length() < 7) {
			return previewDate;
		}
		// Characters 5 to 7 are the month, e.g. "03" in "2017-03-05". The text around it is kept
		// so the numeric month can be swapped for its name before parsing with yyyy-MMM-dd.
		String month = dateTime.substring( 5, 7 );
		Log.e("month",month);

		String monthFormate;
		String monthname;
		String monthbefor=dateTime.substring(0,5);
		String monthafter=dateTime.substring(7);
		int month_value=Integer.parseInt(month);
		if(month_value!=0) {
			// Months 1 to 12 index MONTHS. A value above 12 throws ArrayIndexOutOfBoundsException
			// out of the method.
			monthname = MONTHS[month_value - 1];
			monthFormate= monthbefor+monthname+monthafter;
			SimpleDateFormat schcurFormater = new SimpleDateFormat("yyyy-MMM-dd", Locale.ENGLISH);
			try {
				// Three y letters still print the full year in SimpleDateFormat, e.g. 2017.
				userDateFormate= "MMM-dd-yyy";
				Date dateObj;
				dateObj = schcurFormater.parse(monthFormate);
				SimpleDateFormat schpostFormater = new SimpleDateFormat(userDateFormate, Locale.ENGLISH);
				previewDate = schpostFormater.format(dateObj);
				// "Mar-05-2017" becomes "Mar, 05, 2017", then "Mar 05, 2017" when only the first
				// comma-space is turned back into a space.
				previewDate=previewDate.replaceAll("-", ", ").replaceFirst(", ", " ");
				Log.e("date",previewDate);

			} catch (ParseException e1) {
				// A parse failure is only logged, and the method returns "".
				Log.e("error",e1.getMessage());
			}
		}
		return previewDate;
	}
	/**
	 * Inverse of formatDate and of the picker listeners. It splits "Mar 05, 2017" at the first
	 * space and the last comma-space into month Mar, day 05 and year 2017, finds Mar at index 2,
	 * and returns "2017-03-05". Months and days below 10 get a leading zero, so a picker's "Mar 5,
	 * 2017" gives the same result. Any exception returns "", e.g. for an empty string, where
	 * substring(1) of "" throws.
	 */
	public String fromatMyDate(String string ) {
		try {
			int dateMonthValue=0;
			int dateyypos=string.lastIndexOf(", ");
			int dateddpos=string.indexOf(" ");
			String dateYear=string.substring(dateyypos+2);
			String dateDay=string.substring(dateddpos+1,dateyypos);
			String dateMonth=string.substring(0, dateddpos);
			System.out.println("dateMonth"+dateMonth+"datemonth");
			for (int k=0;k<MONTHS.length;k++)
			{
				if(dateMonth.equals(MONTHS[k]))
				{
					dateMonthValue=k;
					System.out.println("dateMonthValue"+dateMonthValue+"dateMonthValue");
					break;
				}
			}
			int datemonth=dateMonthValue+1;
			String month=datemonth+"";
			if(datemonth<10)
			{
				month="0"+datemonth;
			}
			String date=""+dateDay;
			// A day that is not a number is kept as written instead of failing the whole
			// conversion.
			try{
				if(Integer.parseInt(dateDay)<10)
				{
					date="0"+Integer.parseInt(dateDay);
				}else
				{
					date=""+Integer.parseInt(dateDay);
				}
			}catch (Exception ex)
			{
				ex.printStackTrace();
			}
			String dateS=dateYear+"-"+month+"-"+date;
			System.out.println("dateS"+dateS+"dateS");
			Log.e("dateS",dateS);
			return dateS;
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return "";
	}
	/**
	 * Writes the picked start date as month name, unpadded day and year, e.g. "Mar 5, 2017", which
	 * fromatMyDate pads back to 2017-03-05. The picked values also become the next picker's
	 * opening date until getCurrentDateandTime resets them.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;

					start_date_et.setText(new StringBuilder()

							.append(MONTHS[mMonth].toString()).append(" ")
							.append(mDay).append(", ").append(mYear)
					);
				}
			};
	/**
	 * Resets the picker start date to today. Each date field's click handler calls it before
	 * showDialog, so pickers always open at today rather than at the field's date. schMonth,
	 * schYear and schDay get the same values as strings, with a 1-based month.
	 */
	public void getCurrentDateandTime()
	{
		try {

			Calendar c = Calendar.getInstance();
			  mYear = c.get(Calendar.YEAR);
	          mMonth = c.get(Calendar.MONTH);
	          mDay = c.get(Calendar.DAY_OF_MONTH);
	       
	          schMonth=(mMonth+1)+"";
	          schYear=mYear+"";
	          schDay=mDay+"";
		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	  /**
	   * Same as the start listener, but fills the end field.
	   */
	  private DatePickerDialog.OnDateSetListener mDateSetListener1 =   new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				
				end_date_et.setText(new StringBuilder()
						
						.append(MONTHS[mMonth].toString()).append(" ")
						.append(mDay).append(", ").append(mYear)
				);
			}
		};
	/**
	 * Long toast centred on screen, used for validation messages and for the pickers' empty-list
	 * message.
	 */
	public  void validationByToastMessage(String validation_message){
		Toast toast = Toast.makeText(context,validation_message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, -30, 2);
		toast.show();
	}
	
	/**
	 * Builds the updateTask request from the form. Staff and project ids go in as JSON arrays
	 * wrapped in objects, e.g. "staff":{"staff_id":[...]}, billable becomes Y or N, and both dates
	 * are converted to yyyy-MM-dd, with empty dates becoming "". The response goes to
	 * lcreateClient, and any exception is only logged.
	 */
	private void createClient(){
		try {
			JSONObject jsonUpdateClient = new JSONObject();
			JSONArray staffIdsarray = new JSONArray();
			for (int i = 0; i < staffItems.size(); i++) {
				Staff staffIds = staffItems.get(i);
				staffIdsarray.put(staffIds.getId());
			}
			JSONArray projectIdsarray = new JSONArray();
			for (int i = 0; i < projectItems.size(); i++) {
				Project projectIds = projectItems.get(i);
				projectIdsarray.put(projectIds.getId());
			}
			JSONObject project_id =new JSONObject();
			project_id.put("project_id",projectIdsarray);
			jsonUpdateClient.put("projects", project_id);
			JSONObject staff_id =new JSONObject();
			staff_id.put("staff_id",staffIdsarray);
			jsonUpdateClient.put("staff", staff_id);
			jsonUpdateClient.put("method", "updateTask");
			jsonUpdateClient.put("task_id",task_idaftercreated);
			jsonUpdateClient.put("name",task_name_et.getText().toString());
			jsonUpdateClient.put("description", notes_et.getText().toString());
			if(checkbox.isChecked()) {
				jsonUpdateClient.put("task_billable", "Y");
			}else{
				jsonUpdateClient.put("task_billable", "N");
			}
			jsonUpdateClient.put("task_rate", task_rate_et.getText().toString());
			jsonUpdateClient.put("estimated_hours",estimated_hrs_et.getText().toString());
			jsonUpdateClient.put("priority",priority_et.getText().toString());
			jsonUpdateClient.put("start_date", fromatMyDate(start_date_et.getText().toString()));
			jsonUpdateClient.put("end_date", fromatMyDate(end_date_et.getText().toString()));
			// Unlike the field data request, no format field is added here.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token",GlobalVariables.getToken()));
			nameValuePairs.add(new BasicNameValuePair("json_data",jsonUpdateClient.toString()));
			System.out.println("json_data"+jsonUpdateClient.toString());
			JSONClient jsonClient = new JSONClient(context,nameValuePairs,"post", lcreateClient);
			jsonClient.execute("https://www.billing.example/app/api/json/2.4/index.php?");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean checkEmail(CharSequence email) {
	    return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	/**
	 * Handles the updateTask answer. Code "200" sets task_created before the success dialog is
	 * shown, so that dialog's OK button opens the task list. Any other code shows the server's
	 * message, and a null response or unreadable JSON shows the timeout message.
	 */
	JSONListener lcreateClient = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if(jsonreturn != null){
				try{
					Log.e("create lcreateClient webservice", jsonreturn.toString());
					String code=jsonreturn.getString("code");
					if(code.equals("200")){
						try{
							task_created = true;
							alertDialog("Task Successfully Updated.");
						}catch(Exception e){
							e.printStackTrace();
							task_created = false;
						}
					}else{
						try{
							alertDialog(jsonreturn.getString("message"));
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
				}catch(Exception e){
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
			}else{
				alertDialog(GlobalVariables.request_time_out);
			}
		}
	};
	/**
	 * Handles the field data answer. On code 200, the staff array and the projects object go to
	 * the StaffList and ProjectList parsers, each in its own try so one failing does not stop the
	 * other; the add-staff and assign-project buttons later check StaffList.staffList and
	 * ProjectList.projectList. The form is then filled from the intent extras whatever the code
	 * was.
	 */
	JSONListener listCreateTaskFieldsData = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if(jsonreturn != null){
				try{
					Log.e("lListCreateInvoiceFieldsData  webservice", jsonreturn.toString());
					String code=jsonreturn.getString("code");
					if(code.equals("200")){

						try{
							JSONArray staff=jsonreturn.getJSONArray("staff");
							new StaffList().parsestaffList(staff.toString());
						}catch(Exception e){
							e.printStackTrace();
						}
						try{
							JSONObject tasks = jsonreturn.getJSONObject("projects");
							new ProjectList().parseprojectsList(tasks.toString());
						}catch(Exception e){
							e.printStackTrace();
						}
					}else{
						try{
							alertDialog(jsonreturn.getString("message"));
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					// All intent fields are filled in one try, in this order, so an exception such
					// as a missing task_billable extra stops every later field from being filled.
					try{
						getIntent().getStringExtra("status");
						getIntent().getStringExtra("date");
						task_idaftercreated=getIntent().getStringExtra("task_id");
						String task_description=getIntent().getStringExtra("task_description");
						notes_et.setText(task_description);
						String task_name=getIntent().getStringExtra("task_name");
						task_name_et.setText(task_name);
						String task_rate=getIntent().getStringExtra("task_rate");
						task_rate_et.setText(task_rate);
						String estimated_hour=getIntent().getStringExtra("estimated_hour");
						estimated_hrs_et.setText(estimated_hour);
						if(getIntent().getStringExtra("task_billable").equalsIgnoreCase("Y")){
							checkbox.setChecked(true);
							task_rate_lay.setVisibility(View.VISIBLE);
						}else{
							checkbox.setChecked(false);
							task_rate_lay.setVisibility(View.GONE);
						}
						String start_date=getIntent().getStringExtra("start_date");
						// Server dates arrive as yyyy-MM-dd and are shown in the picker form, so
						// fromatMyDate can convert them back on save.
						start_date_et.setText(formatDate(start_date));

						String end_date=getIntent().getStringExtra("end_date");
						end_date_et.setText(formatDate(end_date));

						String task_priority=getIntent().getStringExtra("task_priority");
						priority_et.setText(task_priority);

						// The intent's staff list replaces staffItems outright, and the optional
						// panel is opened before the rows are drawn. If the extra is absent,
						// staffItems becomes null and drawing throws into the catch, leaving
						// projects unfilled.
						staffItems=(ArrayList<Staff>) getIntent().getSerializableExtra("StaffId");
						getlayout.setVisibility(View.VISIBLE);
						moreoptions.setText("REMOVE OPTIONS");
						setInGatewayLayout(staffItems);
						projectItems=(ArrayList<Project>) getIntent().getSerializableExtra("ProjectId");
						setInTaskLayout(projectItems);

					}catch (Exception ex)
					{
						ex.printStackTrace();
					}
					
				}catch(Exception e){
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
			}else{
				alertDialog(GlobalVariables.request_time_out);
			}
		}
	};
	/**
	 * Only RESULT_OK results are used. Each picker returns its full selection, which replaces the
	 * current list and is redrawn. Each case returns early, so control never falls into the next
	 * case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQ_CODE_ADD_Staff:
					if (resultCode == RESULT_OK) {
						staffItems=(ArrayList<Staff>)data.getSerializableExtra("StaffId");
						setInGatewayLayout(staffItems);
						Toast.makeText(this, "You have selected Staff :  "+ staffItems.size(), Toast.LENGTH_LONG).show();
						super.onActivityResult(requestCode, resultCode, data);
						return;
					}
				case REQ_CODE_Assign_Task:
					if (resultCode == RESULT_OK) {
						projectItems = (ArrayList<Project>) data.getSerializableExtra("ProjectId");
						setInTaskLayout(projectItems);
						Toast.makeText(this, "You have selected Project :  " + projectItems.size(), Toast.LENGTH_LONG).show();
						super.onActivityResult(requestCode, resultCode, data);
						return;
					}
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Rebuilds the project rows from scratch, one addgateway_list row per project. Each delete
	 * button is tagged with its Project so the confirm dialog can remove that object from
	 * projectItems, and the row view is captured so only that row is removed.
	 */
	private void setInTaskLayout(final ArrayList<ProjectList.Project> paymentItems2) {
		task_list.removeAllViews();
		task_list.removeAllViewsInLayout();
		for (int i = 0; i < paymentItems2.size(); i++) {
			System.out.println("inside loop");
			final View view =  lf.inflate(R.layout.addgateway_list, null);
			final TextView itemTitle=(TextView)view.findViewById(R.id.gateway_name);
			ImageButton deleteItem=(ImageButton)view.findViewById(R.id.deletegateway);
			deleteItem.setTag(paymentItems2.get(i));
			itemTitle.setText(paymentItems2.get(i).getName());
			System.out.println("b4 add");
			task_list.addView(view);
			System.out.println("add");
			deleteItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialogdeleteTask(v.getTag(),view);
				}
			});
		}
	}

	/**
	 * YES removes the object from projectItems by equals and drops its row, while NO only closes
	 * the dialog. Nothing reaches the server until save.
	 */
	public void alertDialogdeleteTask( final Object obj, final View view) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(GlobalVariables.DeleteHistory);
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						projectItems.remove(obj);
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
	 * Staff counterpart of setInTaskLayout, using staff_list and alertDialogdeleteGAteway.
	 */
	private void setInGatewayLayout(final ArrayList<StaffList.Staff> paymentItems2) {
		staff_list.removeAllViews();
		staff_list.removeAllViewsInLayout();
		for (int i = 0; i < paymentItems2.size(); i++) {
			System.out.println("inside loop");
			final View view =  lf.inflate(R.layout.addgateway_list, null);
			final TextView itemTitle=(TextView)view.findViewById(R.id.gateway_name);
			ImageButton deleteItem=(ImageButton)view.findViewById(R.id.deletegateway);
			deleteItem.setTag(paymentItems2.get(i));
			itemTitle.setText(paymentItems2.get(i).getName());
			System.out.println("b4 add");
			staff_list.addView(view);
			System.out.println("add");
			deleteItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialogdeleteGAteway(v.getTag(),view);
				}
			});
		}
	}
	/**
	 * Staff counterpart of alertDialogdeleteTask: YES removes the tagged Staff from staffItems
	 * along with its row.
	 */
	public void alertDialogdeleteGAteway( final Object obj, final View view) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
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
	private void addlistener(){
		// The rate row follows the billable checkbox.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(checkbox.isChecked()){
					task_rate_lay.setVisibility(View.VISIBLE);
				}else{
					task_rate_lay.setVisibility(View.GONE);
				}
				
			}
		});
		start_date_et.setOnClickListener(new View.OnClickListener() {
			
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
		// The staff picker opens only once the parsed staff list has entries. The current
		// selection is passed as StaffId, and the result comes back under REQ_CODE_ADD_Staff.
		add_staff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StaffList.staffList.size() > 0) {
					Intent paymentIntent = new Intent(context, AssignStaffListingActivity.class);
					paymentIntent.putExtra("tokenvalue", GlobalVariables.getToken());
					paymentIntent.putExtra("StaffId",staffItems);
					paymentIntent.putExtra("activity", "create_project");
					startActivityForResult(paymentIntent, REQ_CODE_ADD_Staff);
					overridePendingTransition(0, R.anim.exit_slide_right);
				}else{
					validationByToastMessage(GlobalVariables.no_op);
				}
			}
		});
		// Same as the staff button, for projects: it needs ProjectList.projectList to have entries
		// and returns under REQ_CODE_Assign_Task.
		assign_task.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ProjectList.projectList.size() > 0) {
					Intent paymentIntent = new Intent(context, AssignProjectListingActivity.class);
					paymentIntent.putExtra("tokenvalue", GlobalVariables.getToken());
					paymentIntent.putExtra("ProjectId",projectItems);
					paymentIntent.putExtra("activity", "create_project");
					startActivityForResult(paymentIntent, REQ_CODE_Assign_Task);
					overridePendingTransition(0, R.anim.exit_slide_right);
				}else{
					validationByToastMessage(GlobalVariables.no_op);
				}
			}
		});
		priority_et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
						// The chosen entry of this fixed list is written into the field as text,
						// and that text is what updateTask sends as priority.
						final String[] priority_array = {"None","Low", "Medium", "High"};
						ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context, R.layout.simplelist_center_text,priority_array);
						new AlertDialog.Builder(context)
								.setTitle("Select Priority ")
								.setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
										priority_et.setText(priority_array[which]);
									}
								}).show();
					}catch (Exception e)
					{
						Toast toast = Toast.makeText(context,GlobalVariables.no_record_found, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, -30, 2);
						toast.show();
					}
			}
		});
		
		// Checks run in order: task name, then estimated hours, then the rate only while the rate
		// row is shown (isShown also needs its parents visible). Values are compared against the
		// empty string without trimming, so spaces pass. A passing form is sent only when online.
		button_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(task_name_et.getText().toString().equals("")){
					validationByToastMessage("Please enter Task name.");
				}else if(estimated_hrs_et.getText().toString().equals("")){
					validationByToastMessage("Please enter Estimated Hours.");
				}else if(task_rate_lay.isShown()){
					 if(task_rate_et.getText().toString().equals("")){
						validationByToastMessage("Please enter the Task rate.");
					}else{
						 Log.e("success","success");
						 if (cd.isConnectingToInternet()) {
							 createClient();
						 }else{
							 alertDialog(GlobalVariables.network_error);
						 }
					 }
				}else{
					 Log.e("success","success");
					 if (cd.isConnectingToInternet()) {
						 createClient();
					 }else{
						 alertDialog(GlobalVariables.network_error);
					 }
				}
			}
		});
		// Toggles the optional panel by its label text. Hiding the panel clears priority and
		// notes, so they go to the server empty, while showing it keeps whatever they hold.
		moreoptions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(moreoptions.getText().toString().equalsIgnoreCase(getString(R.string.moreoptions))){
					getlayout.setVisibility(View.VISIBLE);
					moreoptions.setText("REMOVE OPTIONS");
					}else{
						priority_et.setText("");
						notes_et.setText("");
						getlayout.setVisibility(View.GONE);
						moreoptions.setText(getString(R.string.moreoptions));
					}

			}
		});
		
		// The back arrow closes this screen directly, while the system back key goes to
		// onBackPressed's exit dialog.
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(0, R.anim.exit_slide_left);
			}
		});
	
		
	}
	/**
	 * Shared by every message in this screen. The dialog cannot be cancelled, so OK is the only
	 * way out. OK opens TaskListActivityMain with the task id as myclientid only after a
	 * successful update, and otherwise it just closes.
	 */
	private void alertDialog(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(task_created){
					Intent intent = new Intent(context, TaskListActivityMain.class);
					intent.putExtra("myclientid",task_idaftercreated);
					startActivity(intent);
					overridePendingTransition(0, R.anim.exit_slide_right);
				}
			}
		});
		alertDialog.show();
	}
	@Override
	public void onBackPressed() {
		Utils.ExitDialog(this,SplashActivity.class);
	}
	
	
	
}
