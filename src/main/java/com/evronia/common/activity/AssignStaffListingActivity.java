/*
 * Builds a checklist over the shared StaffList.staffList and restores earlier choices by matching
 * staff ids from the "StaffId" extra. A row tap or a checkbox click flips the checked flag on the
 * Staff object itself. Done then reads those flags back from planetList. The "activity" extra
 * picks the exit. "create_project" returns copies of the checked staff as the result.
 * "list_project" posts their ids and waits for lassignStaff, whose dialog closes the screen.
 */
package com.evronia.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.webservice.StaffList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the staff from StaffList.staffList with checkboxes, pre-checked from the "StaffId" extra.
 * Done either returns the selection under "StaffId" ("create_project") or posts it as the staff of
 * the project in "project_id" ("list_project").
 */
public class AssignStaffListingActivity extends Activity implements View.OnClickListener {

	private ListView mainListView;
	private ArrayAdapter<StaffList.Staff> listAdapter;
	/**
	 * Adapter backing list; Done reads the checked flags from it, so it must stay the adapter's
	 * list.
	 */
	ArrayList<StaffList.Staff> planetList = new ArrayList<StaffList.Staff>();
	/**
	 * Value of the "activity" extra. Any other value, or none, makes Done do nothing.
	 */
	String check_activity;

	/**
	 * Covers the cast of the "StaffId" extra below.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_listing);

		findViewById(R.id.back_button).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("Assign Staff");
		findViewById(R.id.done_button).setOnClickListener(this);
		mainListView = (ListView) findViewById(R.id.payment_list);
		check_activity = getIntent().getStringExtra("activity");

		// The rows are the shared Staff objects, so their checked flags are set afresh below.
		planetList.addAll(StaffList.staffList);
		// The disabled footer only shows a message; it takes no taps and adds no row to the
		// adapter.
		if (planetList.size() < 1) {
			Button btnEmpty = new Button(this);
			btnEmpty.setText("No record(s) available...");
			btnEmpty.setEnabled(false);
			btnEmpty.setTextColor(Color.BLACK);
			btnEmpty.setBackgroundColor(Color.WHITE);
			mainListView.addFooterView(btnEmpty);
		}
		listAdapter = new SelectArrayAdapter(this, planetList);
		mainListView.setAdapter(listAdapter);
		// Flips the model first, then shows the new state on the tapped row's checkbox, so view
		// and Staff agree.
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				StaffList.Staff staff = listAdapter.getItem(position);
				staff.toggleChecked();
				((CheckBox) item.findViewById(R.id.CheckBox01)).setChecked(staff.isChecked());
			}
		});

		// The ids are taken first: the caller may pass the same objects that are unchecked here.
		ArrayList<String> ids = new ArrayList<String>();
		// A missing extra gives null, and every row ends unchecked. Ids in the extra that are not
		// in the list are ignored. For example, extra ids 3 and 7 against list ids 3 and 5 check 3
		// and uncheck 5.
		ArrayList<StaffList.Staff> selected = (ArrayList<StaffList.Staff>) getIntent().getSerializableExtra("StaffId");
		if (selected != null)
			for (StaffList.Staff staff : selected)
				ids.add(staff.getId());
		for (StaffList.Staff staff : planetList)
			staff.setChecked(ids.contains(staff.getId()));
	}

	static class SelectArrayAdapter extends ArrayAdapter<StaffList.Staff> {

		public SelectArrayAdapter(Context context, ArrayList<StaffList.Staff> staffList) {
			super(context, R.layout.payment_list, R.id.rowTextView, staffList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The listener is added only when a view is first inflated. Because it reads the Staff
			// from the tag, it still writes to the right row after the view is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.payment_list, parent, false);
				// The checkbox is tagged with the Staff it shows at each bind.
				convertView.findViewById(R.id.CheckBox01).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((StaffList.Staff) v.getTag()).setChecked(((CheckBox) v).isChecked());
					}
				});
			}
			StaffList.Staff staff = getItem(position);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
			checkBox.setTag(staff);
			// setChecked does not fire the click listener, so restoring the state on a reused view
			// does not write back into any Staff.
			checkBox.setChecked(staff.isChecked());
			((TextView) convertView.findViewById(R.id.rowTextView)).setText(staff.getName());
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.done_button:
			// The selection is handed on as new Staff objects carrying only id and name.
			ArrayList<StaffList.Staff> checked = new ArrayList<StaffList.Staff>();
			for (StaffList.Staff staff : planetList) {
				if (staff.isChecked()) {
					StaffList.Staff ci = new StaffList.Staff();
					ci.setId(staff.getId());
					ci.setName(staff.getName());
					checked.add(ci);
				}
			}
			// equalsIgnoreCase on a null argument returns false, so a missing "activity" extra
			// takes neither branch.
			if ("create_project".equalsIgnoreCase(check_activity)) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("StaffId", checked);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			} else if ("list_project".equalsIgnoreCase(check_activity)) {
				// The full set of staff for the project, possibly empty.
				try {
					// For checked ids 3 and 7 the body is
					// {"staff_id":["3","7"],"project_id":...,"method":"AssignProjectStaff"}. With
					// none checked, staff_id is an empty array.
					JSONArray staffIdsarray = new JSONArray();
					for (StaffList.Staff staff : checked)
						staffIdsarray.put(staff.getId());
					JSONObject jsonAssignStaff = new JSONObject();
					jsonAssignStaff.put("staff_id", staffIdsarray);
					jsonAssignStaff.put("project_id", getIntent().getStringExtra("project_id"));
					jsonAssignStaff.put("method", "AssignProjectStaff");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
					nameValuePairs.add(new BasicNameValuePair("json_data", jsonAssignStaff.toString()));
					// Sends the token and json_data as form fields. The reply arrives in
					// lassignStaff.
					new JSONClient(this, nameValuePairs, "post", lassignStaff).execute("https://www.billing-service.example/app/api/json/2.4/index.php?");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Success and failure both show the server's message; no reply or no message shows the
	 * time-out text. OK closes the screen.
	 */
	JSONListener lassignStaff = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			String message = GlobalVariables.request_time_out;
			try {
				if (jsonreturn != null)
					message = jsonreturn.getString("message");
			} catch (Exception e) {
				e.printStackTrace();
			}
			alertDialog(message);
		}
	};

	private void alertDialog(String message) {
		// Not cancelable, so only OK dismisses it, and OK always finishes the activity.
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
