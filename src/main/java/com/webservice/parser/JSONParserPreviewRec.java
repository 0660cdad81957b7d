package com.webservice.parser;

import org.json.JSONObject;

import android.content.Context;

/**
 * Reads one recurring profile with its items, charges, taxes and auto-bill data (method getRecurring).
 * Synchronous (callers run it in doInBackground); null when the request fails or the reply is not
 * JSON. Request shapes: stubs/README.md.
 */
public class JSONParserPreviewRec {

	public JSONParserPreviewRec(Context context) {
	}

	public JSONObject getJSONFromUrl(String url, String token, String recurringId) {
		return FormPost.send(url, token, "getRecurring", "recurring_id", recurringId);
	}
}
