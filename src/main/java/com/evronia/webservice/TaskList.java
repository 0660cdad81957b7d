/*
 * Parses a JSON object's "task" array into a static, shared list of Task entries sorted by name
 * without regard to case. Both methods build a fresh list and replace the static one. The listing
 * variant also sets each task's checked flag from a "project" field. Entries lacking "task_id" or
 * "task_name" are skipped.
 */
package com.evronia.webservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskList
{
	JSONObject jsonObject;
	/**
	 * Static and reassigned on each parse, so every instance shares the last result.
	 */
	public static ArrayList<Task> taskList = new ArrayList<Task>();
	JSONArray jsonArraytask;
	Task task;

	public static class Task implements Comparable<Task>,Serializable{

		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		/**
		 * Stays true unless parsetaskesListForListing reads a "project" value other than "yes".
		 */
		public boolean checked = true;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}


		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public void toggleChecked() {
		    checked = !checked;
		  }

		/** Used to sort the list alphabetically. */
	    public int compareTo(Task entry) {
	    	// Case-insensitive, so "alpha" and "Alpha" compare equal; a null name throws
	    	// NullPointerException.
	    	return this.name.toLowerCase().compareTo(entry.name.toLowerCase());
		}
	}

	public void parsetaskesList(String jString) throws JSONException {

		// Bad JSON or a missing "task" key throws before the list is reset, leaving the previous
		// list in place.
		jsonObject = new JSONObject(jString);
		jsonArraytask = jsonObject.getJSONArray("task");
		taskList = new ArrayList<Task>();
		for (int i = 0; i  <jsonArraytask.length(); i++)
		{
			// Any failure reading an entry drops only that entry.
			try {
				task=new Task();

				task.id = jsonArraytask.getJSONObject(i).getString("task_id");
				task.name = jsonArraytask.getJSONObject(i).getString("task_name");
				taskList.add(task);
			} catch (Exception e) {	}
		}
		Collections.sort(taskList);
	}
	public void parsetaskesListForListing(String jString) throws JSONException {

		jsonObject = new JSONObject(jString);
		jsonArraytask = jsonObject.getJSONArray("task");
		taskList = new ArrayList<Task>();
		for (int i = 0; i  <jsonArraytask.length(); i++)
		{
			try {
				task=new Task();

				task.id = jsonArraytask.getJSONObject(i).getString("task_id");
				task.name = jsonArraytask.getJSONObject(i).getString("task_name");
				// If "project" is missing, the stack trace is printed and checked stays true;
				// "YES" counts as yes.
				try{
					String check_project=jsonArraytask.getJSONObject(i).getString("project");
					if(check_project.equalsIgnoreCase("yes")){
						task.checked=true;
					}
					else{
						task.checked=false;
					}
				} catch (Exception e) { 
					e.printStackTrace();
				}
				taskList.add(task);
			} catch (Exception e) {	}
			// Sorting after each entry still leaves the list sorted when the loop ends.
			Collections.sort(taskList);
		}
	}
}
