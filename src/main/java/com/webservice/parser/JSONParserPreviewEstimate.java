package com.webservice.parser;

import org.json.JSONObject;

import android.content.Context;

/**
 * Reads one estimate with its items and charges (method getEstimate).
 * Synchronous (callers run it in doInBackground); null when the request fails or the reply is not
 * JSON. Request shapes: stubs/README.md.
 */
public class JSONParserPreviewEstimate {

	public JSONParserPreviewEstimate(Context context) {
	}

	public JSONObject getJSONFromUrl(String url, String token, String estimateId) {
		return FormPost.send(url, token, "getEstimate", "estimate_id", estimateId);
	}
}
