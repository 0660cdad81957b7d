package com.webservice.parser;

import org.json.JSONObject;

import android.content.Context;

/**
 * Reads one page of the estimate list with its filters (method listEstimate); "" means no filter.
 * Synchronous (callers run it in doInBackground); null when the request fails or the reply is not
 * JSON. Request shapes: stubs/README.md.
 */
public class JSONParserEstimateList {

	public JSONParserEstimateList(Context context) {
	}

	public JSONObject getJSONFromUrl(String url, String token, int page, String search, String number,
			String status, String clientId, String fromDate, String toDate) {
		return FormPost.send(url, token, "listEstimate", "page", page, "search", search, "number", number,
				"status", status, "client_id", clientId, "from_date", fromDate, "to_date", toDate);
	}
}
