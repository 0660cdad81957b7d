/*
 * Lets the user tick tasks from the shared TaskList.taskList, then either hands the ticked tasks
 * back to the caller or sends them to the server for a project. onCreate copies the task
 * references, clears every checked flag and re-checks those whose ids arrive in the "TaskId"
 * extra; the adapter and both click paths then read and write those same flags. Done collects the
 * checked tasks as id-and-name copies, and the "activity" extra picks the outcome.
 * "create_project" returns the copies as the result and finishes. "list_project" posts an
 * AssignProjectTask request, and the reply is shown in a dialog whose OK closes the screen.
 */
package com.evronia.task.activity;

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
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.adepter.mItems;
import com.evronia.webservice.TaskList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AssignTaskListingActivity extends Activity implements View.OnClickListener {

	private static final String TAG = AssignTaskListingActivity.class.getSimpleName();
	private ListView mainListView ;
	private ArrayAdapter<TaskList.Task> listAdapter ;
	ArrayList<TaskList.Task> planetList = new ArrayList<TaskList.Task>();
	ImageView backbutton;
	TextView title,savepaymentGateway;
	String tokenid;
	private mItems[] itemss;
	/**
	 * Selected tasks: filled from the "TaskId" extra in onCreate and rebuilt from the checked
	 * flags when Done is pressed.
	 */
	ArrayList<TaskList.Task> _MyCheck = new ArrayList<TaskList.Task>();
	/**
	 * Mode taken from the launching intent's "activity" extra. Because the field is static, it
	 * holds the value set by the most recent instance.
	 */
	public static String check_activity = "";


	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android 6.0 and up get status_header_color, 5.x gets statusColor, and older versions
		// keep the default. A failure here is printed and the rest of setup still runs.
		try {
			// Check if we're running on Android 6.0 (M) or higher
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				Window window = this.getWindow();

				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));

			} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));

			}



		}catch (Exception e){
			e.printStackTrace();
		}

		setContentView(R.layout.activity_payment_listing);


        backbutton = (ImageView)findViewById(R.id.back_button);
		backbutton.setOnClickListener(this);
		title  = (TextView) findViewById(R.id.title);
		title.setText("Assign Task");

		savepaymentGateway = (TextView) findViewById(R.id.done_button);
		savepaymentGateway.setOnClickListener(this);

		mainListView = (ListView)findViewById(R.id.payment_list);
		check_activity = getIntent().getStringExtra("activity");

		// The list holds the same Task objects as TaskList.taskList, so any checked flag set here
		// is also seen through that shared list.
		planetList.addAll(TaskList.taskList);

		// With no tasks, the list shows only a disabled "No record(s) available..." button, which
		// does not respond to taps.
		if(planetList.size() <1) {
			try {

				Button btnLoadMore = new Button(this);
				btnLoadMore.setText("No record(s) available...");
				btnLoadMore.setEnabled(false);
				btnLoadMore.setTextColor(Color.BLACK);

				btnLoadMore.setBackgroundColor(Color.WHITE);

				// Show the empty message as a footer of the list
				mainListView.addFooterView(btnLoadMore);

			}catch (Exception ex){
				ex.printStackTrace();
			}
		}

		listAdapter = new SelectArralAdapter(this, planetList);
		mainListView.setAdapter( listAdapter );

		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View item, int position, long id)
			{
				// A tap anywhere on the row flips the task's flag, then copies it onto the row's
				// checkbox through the holder tagged in getView.
				TaskList.Task planet = listAdapter.getItem( position );
				planet.toggleChecked();
				SelectViewHolder viewHolder = (SelectViewHolder) item.getTag();
				viewHolder.getCheckBox().setChecked( planet.isChecked() );
			}
		});


		/**
		 * Restore the checked state of the tasks passed in with the intent.
		 */
		try
		{

			// Every flag is cleared first, so only tasks named in the extra end up checked,
			// whatever state the shared objects kept from earlier. Ids match ignoring case. If the
			// extra is missing, _MyCheck is null, the loop throws, and the catch leaves every task
			// unchecked.
			for (int i = 0; i < planetList.size(); i++)
				planetList.get(i).setChecked(false);

			_MyCheck = (ArrayList<TaskList.Task>) getIntent().getSerializableExtra("TaskId");
			for (int i = 0; i < _MyCheck.size(); i++){

				for (int k = 0; k < listAdapter.getCount(); k++) {

					if(_MyCheck.get(i).getId().equalsIgnoreCase(listAdapter.getItem(k).getId()))
						listAdapter.getItem(k).setChecked(true);

				}

			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Binds each task's name and checked flag to a payment_list row with a text view and a
	 * checkbox, reusing recycled rows through SelectViewHolder.
	 */
	static class SelectArralAdapter extends ArrayAdapter<TaskList.Task>{

		private LayoutInflater inflater;

		public SelectArralAdapter(Context context, ArrayList<TaskList.Task> taskList) {
			super(context, R.layout.payment_list, R.id.rowTextView, taskList);
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Planet to display
			TaskList.Task planet = (TaskList.Task) this.getItem(position);

			// The child views in each row.
			CheckBox checkBox;
			TextView textView;

			// Create a new row view
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.payment_list, null);
				// Find the child views.
				textView = (TextView) convertView.findViewById( R.id.rowTextView );
				checkBox = (CheckBox) convertView.findViewById( R.id.CheckBox01);

				// Optimization: Tag the row with it's child views, so we don't
				// have to
				// call findViewById() later when we reuse the row.
				convertView.setTag(new SelectViewHolder(textView,checkBox));

				// If CheckBox is toggled, update the planet it is tagged with.
				checkBox.setOnClickListener( new View.OnClickListener() {

					// getView re-tags the checkbox with the current task on every call. After a
					// row is recycled, this click therefore writes to the task now shown, not the
					// one the row was first built for.
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						TaskList.Task planet = (TaskList.Task) cb.getTag();
						planet.setChecked( cb.isChecked() );
					}
				});
			}
			// Reuse existing row view
			else {
				// Because we use a ViewHolder, we avoid having to call
				// findViewById().
				SelectViewHolder viewHolder = (SelectViewHolder) convertView.getTag();
				checkBox = viewHolder.getCheckBox();
				textView = viewHolder.getTextView();
			}

			// Tag the CheckBox with the Planet it is displaying, so that we can
			// access the planet in onClick() when the CheckBox is toggled.
			checkBox.setTag( planet );

			// Display planet data
			checkBox.setChecked( planet.isChecked() );
			textView.setText(planet.getName());
			return convertView;
		}

	}
	/**
	 * Holds child views for one row.
	 *
	 */
	private static class SelectViewHolder {
		private CheckBox checkBox ;
		private TextView textView ;
		public SelectViewHolder(TextView textView, CheckBox checkBox) {
			this.checkBox = checkBox ;
			this.textView = textView ;
		}
		public CheckBox getCheckBox() {
			return checkBox ;
		}
		public TextView getTextView() {
			return textView ;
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
			// The copies carry only id and name, so the list handed on is detached from the shared
			// task objects and their checked flags.
			_MyCheck = new ArrayList<TaskList.Task>();
			for (int k = 0; k < listAdapter.getCount(); k++) {
				Log.i(TAG,"For loop");
				TaskList.Task state = new TaskList.Task();
				state = listAdapter.getItem(k);
				if (state.isChecked()) {

					TaskList.Task ci = new TaskList.Task();
					ci.setId(state.getId());
					ci.setName(state.getName());

					_MyCheck.add(ci);
				}
			}
		// Any other mode leaves the screen open after Done, without returning or sending anything.
		if(check_activity.equalsIgnoreCase("create_project")) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("TaskId", _MyCheck);
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		}else if (check_activity.equalsIgnoreCase("list_project")){
			/**
			 * call api and assign task to the project
			 */
			try {
				// Example: ticked ids "5" and "9" on project "12" give task_id ["5","9"],
				// project_id "12" and method AssignProjectTask. This object is posted as json_data
				// beside the session token.
				JSONArray taskIdsarray = new JSONArray();
				for (int k = 0; k < _MyCheck.size(); k++) {
					TaskList.Task taskIds = (TaskList.Task) _MyCheck.get(k);
					taskIdsarray.put(taskIds.getId());
				}
				String project_id = getIntent().getStringExtra("project_id");
				JSONObject jsonUpdateClient = new JSONObject();
				jsonUpdateClient.put("task_id", taskIdsarray);
				jsonUpdateClient.put("project_id", project_id);
				jsonUpdateClient.put("method", "AssignProjectTask");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
				nameValuePairs.add(new BasicNameValuePair("json_data",jsonUpdateClient.toString()));
				System.out.println("json_data"+jsonUpdateClient.toString());
				JSONClient jsonClient = new JSONClient(this,nameValuePairs,"post",lcreateClient);
				jsonClient.execute("https://www.billing-service.example/app/api/json/2.4/index.php?");
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
			break;
		default:
			break;
		}

	}

	JSONListener lcreateClient = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			// A null reply shows the timeout message. A code other than "200" shows the server's
			// message, and an unreadable reply shows the timeout message on the UI thread.
			// Otherwise the server's message is shown. Every path ends in alertDialog, whose OK
			// closes this screen.
			if (jsonreturn != null) {
				try {
					Log.e("create lcreateClient webservice", jsonreturn.toString());
					String code = jsonreturn.getString("code");
					if (!code.equals("200")) {
						try {
							alertDialog(jsonreturn.getString("message"));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								System.out.println("2");
								alertDialog(GlobalVariables.request_time_out);
							} catch (Exception ee) {
							}
						}
					});
					return;
				}
				try {
					alertDialog(jsonreturn.getString("message"));
				} catch (Exception e) {
				}
			} else {
				alertDialog(GlobalVariables.request_time_out);
			}
		}
	};

	/**
	 * The back key and taps outside cannot dismiss this dialog, so its OK button, which calls
	 * finish, is the only way out.
	 */
	private void alertDialog(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialog.show();
	}
}
