/*
 * Parses the "project" array of a JSON response into Project items, each with an id, a name and a
 * checked flag. The items are sorted by name, ignoring case, and stored in the shared static
 * projectList. One parse method leaves every item checked, and the other sets the flag from each
 * item's "project" value.
 */
package com.evronia.webservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectList {

	JSONObject jsonObject;
	JSONArray jsonArrayproject;
	Project project;
	public static  ArrayList<Project> projectList = new ArrayList<Project>();
	public static class Project implements Comparable<Project>,Serializable{

		private static final long serialVersionUID = 1L;
		public String id,name;
		public boolean checked;

		public Project(){
			// New projects start checked, and that value is kept whenever no "project" value is
			// read.
			checked=true;
		}
		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @param id the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @return the checked
		 */
		public boolean isChecked() {
			return checked;
		}

		/**
		 * @param checked the checked to set
		 */
		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public void toggleChecked() {
			checked = !checked;
		}

		@Override
		public int compareTo(Project entry) {

			return name.toLowerCase().compareTo(entry.name.toLowerCase());

		}
	}
	
	public void parseprojectsList(String jString) throws JSONException {
		jsonObject = new JSONObject(jString);

		// A malformed response or a missing "project" key throws JSONException here, before
		// projectList is replaced, so the previous list stays.
		jsonArrayproject = jsonObject.getJSONArray("project");

		projectList = new ArrayList<Project>();
		for (int i = 0; i < jsonArrayproject.length(); i++) {
			// The try covers one item, so an item missing "project_id" or "project_name" is
			// skipped and the rest are still added.
			try {
				project=new Project();
				project.id=jsonArrayproject
						.getJSONObject(i).getString("project_id");

				project.name = jsonArrayproject
						.getJSONObject(i).getString("project_name");

				projectList.add(project);
			} catch (Exception e) {
			}
		}
		Collections.sort(projectList);
	}
	public void parseprojectsListForListing(String jString) throws JSONException {

		jsonObject = new JSONObject(jString);

		jsonArrayproject = jsonObject.getJSONArray("project");

		projectList = new ArrayList<Project>();
		for (int i = 0; i < jsonArrayproject.length(); i++) {
			try {
				project=new Project();
				project.id=jsonArrayproject
						.getJSONObject(i).getString("project_id");

				project.name = jsonArrayproject
						.getJSONObject(i).getString("project_name");
				try{
				 String checked=jsonArrayproject
							.getJSONObject(i).getString("project");
				 // "yes" in any case checks the project, and any other string unchecks it. A
				 // missing key falls to the catch and leaves the project checked.
				 project.checked=checked.equalsIgnoreCase("yes")?true:false;
				}catch(Exception e){
					e.printStackTrace();
				}
				projectList.add(project);
			} catch (Exception e) {
			}
		}

		Collections.sort(projectList);
	}

}
