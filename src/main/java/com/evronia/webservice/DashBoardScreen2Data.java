/*
 * Parses a second dashboard JSON response into static fields: three monthly expense values each
 * for "yours" and "client", two timesheet values, and a list of task items. The three parts are
 * parsed in separate try blocks, so a failure in one leaves the others intact.
 */
package com.evronia.webservice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardScreen2Data {

	JSONObject jsonObject;
	JSONArray jsonArrayExpense, jsonArrayTimesheet, jsonArrayTask;
	public static String[] yours_array, client_array,
			timesheet_array, task_array;
	public static String errstr, errcode;
	public static int tasklength=0;
	public class TaskItem {
		public String title, assignto, due_date, status;

	}

	TaskItem result;
	public static ArrayList<TaskItem> taskList=null;

	public void parseDashBoardScreen2Data(String jString) throws JSONException {
		jsonObject = new JSONObject(jString);
		// The list is replaced before any part is parsed, so a response without tasks yields an
		// empty list instead of the previous call's tasks. Only malformed JSON on the line above
		// leaves the old list in place.
		taskList=new ArrayList<DashBoardScreen2Data.TaskItem>();
		try {
			// for expense part
			jsonArrayExpense = jsonObject.getJSONArray("dashboard_expense");
			// Position matters: element 0 must hold "yours" and element 1 "client". Each resulting
			// array is ordered current month, previous month, then the month before that.
			JSONObject jsonObjectYours = jsonArrayExpense.getJSONObject(0)
					.getJSONObject("yours");
			yours_array = new String[] { jsonObjectYours.getString("current_month"),
					jsonObjectYours.getString("previous_month"),
					jsonObjectYours.getString("prev_prev_month") };

			JSONObject jsonObjectClient = jsonArrayExpense.getJSONObject(1)
					.getJSONObject("client");
			client_array = new String[] { jsonObjectClient.getString("current_month"),
					jsonObjectClient.getString("previous_month"),
					jsonObjectClient.getString("prev_prev_month") };

		} catch (Exception e) {
			yours_array = null;
			client_array = null;
			e.printStackTrace();
		}
		try {
			// for timesheet part
			jsonArrayTimesheet = jsonObject.getJSONArray("dashboard_timesheet");
			// Both values come from element 0. On failure timesheet_array is set to null, which
			// callers must check.
			timesheet_array = new String[] {
					jsonArrayTimesheet.getJSONObject(0).getString("current_week"),
					jsonArrayTimesheet.getJSONObject(0).getString("current_month") };

		} catch (Exception e) {
			timesheet_array = null;
			e.printStackTrace();
		}
		try {
			// for tasks part
			jsonArrayTask = jsonObject.getJSONArray("dashboard_tasks");
			// Set before the loop; if an item lacks a key, tasklength is reset to the
			// number of tasks actually added.
			tasklength=jsonArrayTask.length();
			for (int i = 0; i < jsonArrayTask.length(); i++) {
				// An item is added only after all four keys are read, so an item missing one key
				// is dropped and the loop stops there.
				result = new TaskItem();
				result.title = 
						jsonArrayTask.getJSONObject(i).getString("task");
				result.assignto = 
						jsonArrayTask.getJSONObject(i).getString("staff_name");
				result.due_date = 
						jsonArrayTask.getJSONObject(i).getString(
								"due_date");
				result.status = 
						jsonArrayTask.getJSONObject(i)
								.getString("status");
				taskList.add(result);
			}
			
		} catch (Exception e) {
			tasklength = taskList.size();
		}

	}

}
