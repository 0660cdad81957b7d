package com.webservice.parser;

import org.json.JSONObject;

import android.content.Context;

/**
 * Reads one page of the task list with its filters (method listTask); "" means no filter.
 * Synchronous (callers run it in doInBackground); null when the request fails or the reply is not
 * JSON. Request shapes: stubs/README.md.
 */
public class JSONParserTaskList {

	public JSONParserTaskList(Context context) {
	}

	public JSONObject getJSONFromUrl(String url, String token, int page, String search, String projectId,
			String taskName, String billable, String status) {
		return FormPost.send(url, token, "listTask", "page", page, "search", search, "project_id", projectId,
				"task_name", taskName, "billable", billable, "status", status);
	}
}
