package com.webservice.parser;

import org.json.JSONObject;

import android.content.Context;

/**
 * Reads the dashboard totals, activity and graph data (method getDashboard).
 * Synchronous (callers run it in doInBackground); null when the request fails or the reply is not
 * JSON. Request shapes: stubs/README.md.
 */
public class JSONParseDashBoard {

	public JSONParseDashBoard(Context context) {
	}

	public JSONObject getJSONFromUrl(String url, String token) {
		return FormPost.send(url, token, "getDashboard");
	}
}
