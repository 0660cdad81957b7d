package com.webservice.parser;

import org.json.JSONObject;

import android.content.Context;

/**
 * Reads one invoice with its items, charges and taxes (method getInvoice).
 * Synchronous (callers run it in doInBackground); null when the request fails or the reply is not
 * JSON. Request shapes: stubs/README.md.
 */
public class JSONParserPreviewInvoice {

	public JSONParserPreviewInvoice(Context context) {
	}

	public JSONObject getJSONFromUrl(String url, String token, String invoiceId) {
		return FormPost.send(url, token, "getInvoice", "invoice_id", invoiceId);
	}
}
