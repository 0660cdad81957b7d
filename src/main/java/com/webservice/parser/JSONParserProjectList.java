package com.webservice.parser;

import org.json.JSONObject;

import android.content.Context;

/**
 * Reads one page of the project list (method listProject) or of the expense list (method
 * listExpense), with their filters; "" means no filter.
 * Synchronous (callers run it in doInBackground); null when the request fails or the reply is not
 * JSON. Request shapes: stubs/README.md.
 */
public class JSONParserProjectList {

	public JSONParserProjectList(Context context) {
	}

	public JSONObject getJSONFromUrl(String url, String token, int page, String search, String clientId,
			String taskId, String projectName, String status, String fromDate, String toDate) {
		return FormPost.send(url, token, "listProject", "page", page, "search", search, "client_id", clientId,
				"task_id", taskId, "project_name", projectName, "status", status, "from_date", fromDate,
				"to_date", toDate);
	}

	public JSONObject getJSONFromUrlForExpense(String url, String token, int page, String search,
			String category, String clientId, String billedStatus, String fromAmount, String toAmount,
			String fromDate, String toDate) {
		return FormPost.send(url, token, "listExpense", "page", page, "search", search, "category", category,
				"client_id", clientId, "billed_status", billedStatus, "from_amount", fromAmount,
				"to_amount", toAmount, "from_date", fromDate, "to_date", toDate);
	}
}
