package com.webservice.parser;

import org.json.JSONObject;

import android.content.Context;

/**
 * Reads the whole client list (method listClient).
 * Synchronous (callers run it in doInBackground); null when the request fails or the reply is not
 * JSON. Request shapes: stubs/README.md.
 */
public class JSONParseClientListing {

	public JSONParseClientListing(Context context) {
	}

	public JSONObject getJSONFromUrl(String url, String token) {
		return FormPost.send(url, token, "listClient");
	}
}
