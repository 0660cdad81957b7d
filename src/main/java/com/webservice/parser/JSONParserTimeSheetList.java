package com.webservice.parser;

import org.json.JSONObject;

import android.content.Context;

/**
 * Reads one page of the time-log list with its filters (method listTimeLog; "" means no
 * filter), and the pickers of its filter panel: projects (listProject, as the project list),
 * staff (listStaff) and the tasks of one project (listTask).
 * Synchronous (callers run it in doInBackground); null when the request fails or the reply is not
 * JSON. Request shapes: stubs/README.md.
 */
public class JSONParserTimeSheetList {

	public JSONParserTimeSheetList(Context context) {
	}

	public JSONObject getJSONFromUrl(String url, String token, int page, String search, String staffId,
			String projectId, String taskId, String fromDate, String toDate, String billed) {
		return FormPost.send(url, token, "listTimeLog", "page", page, "search", search, "staff_id", staffId,
				"project_id", projectId, "task_id", taskId, "from_date", fromDate, "to_date", toDate,
				"billed", billed);
	}

	public JSONObject getJSONFromUrlForProjectId(String url, String token, int page, String search,
			String clientId, String taskId, String projectName, String status, String fromDate,
			String toDate) {
		return new JSONParserProjectList(null).getJSONFromUrl(url, token, page, search, clientId, taskId,
				projectName, status, fromDate, toDate);
	}

	public JSONObject getJSONFromUrlForStaffId(String url, String token, int page) {
		return FormPost.send(url, token, "listStaff", "page", page);
	}

	public JSONObject getJSONFromUrlForTaskId(String url, String token, String projectId) {
		return FormPost.send(url, token, "listTask", "project_id", projectId);
	}
}
