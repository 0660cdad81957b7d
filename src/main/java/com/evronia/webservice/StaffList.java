/*
 * Parses staff JSON into a static, shared list of Staff entries sorted by name without regard to
 * case. Both parse methods start a fresh list and replace the static one, so every caller sees the
 * result of whichever parse ran last. parsestaffList takes a bare JSON array and catches its own
 * errors. parsestaffListListing takes an object holding a "staff" array and sets each entry's
 * checked flag from its "project" field.
 */
package com.evronia.webservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffList {
	/**
	 * Static and reassigned by each parse, so a caller that kept the old reference still holds the
	 * old list.
	 */
	public static ArrayList<Staff> staffList = new ArrayList<Staff>();
	JSONArray jsonArrayCountries;
	JSONObject jsonObject;
	Staff staff;

	public static class Staff implements Comparable<Staff>,Serializable{

		private static final long serialVersionUID = 1L;

		public String id;
		public String name;
		/**
		 * Defaults to true; only parsestaffListListing can set it false.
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
	    public int compareTo(Staff entry) {
	    	// Both names are lowercased first, so "bob" sorts before "Carl"; a null name throws
	    	// NullPointerException.
	    	return this.name.toLowerCase().compareTo(entry.name.toLowerCase());
		}
	}
	public void parsestaffList(String jString) throws JSONException {

		// If the array itself fails to parse, the list is never reset, and the old contents are
		// sorted and kept. An error partway through keeps the entries added so far.
		try {
			jsonArrayCountries = new JSONArray(jString);
			staffList = new ArrayList<Staff>();
			System.out.println("staffList.length()"+jsonArrayCountries.length());
			for (int i = 0; i  <jsonArrayCountries.length(); i++)
			{
				staff=new Staff();

				staff.id = jsonArrayCountries.getJSONObject(i).getString("staff_id");
				staff.name = jsonArrayCountries.getJSONObject(i).getString("name");
				staffList.add(staff);
				System.out.println("staffList.length()"+staffList.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(staffList);
	}
	public void parsestaffListListing(String jString) throws JSONException {

		// Bad JSON or a missing "staff" key throws to the caller before the list is reset.
		jsonObject = new JSONObject(jString);
		jsonArrayCountries = jsonObject.getJSONArray("staff");
		staffList = new ArrayList<Staff>();
		for (int i = 0; i  <jsonArrayCountries.length(); i++)
		{
			try {
				staff=new Staff();

				staff.id = jsonArrayCountries.getJSONObject(i).getString("staff_id");
				staff.name = jsonArrayCountries.getJSONObject(i).getString("name");
				// A missing "project" key leaves checked at true; any value other than "yes" (any
				// case) sets it false.
				try{
					String check_project=jsonArrayCountries.getJSONObject(i).getString("project");
					if(check_project.equalsIgnoreCase("yes")){
						staff.checked=true;
					}
					else{
						staff.checked=false;
					}
				} catch (Exception e) { }
				staffList.add(staff);
			} catch (Exception e) {	}
			// Runs after every entry, so the list is sorted once the loop ends.
			Collections.sort(staffList);
		}
	}
}
