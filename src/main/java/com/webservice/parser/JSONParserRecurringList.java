package com.webservice.parser;

import org.json.JSONObject;

import android.content.Context;

/**
 * Reads one page of the recurring list with its filters (method listRecurring; "" means no
 * filter), and the invoices that one recurring profile has made (method getRecurringInvoiceHistory).
 * Synchronous (callers run it in doInBackground); null when the request fails or the reply is not
 * JSON. Request shapes: stubs/README.md.
 */
public class JSONParserRecurringList {

	public JSONParserRecurringList(Context context) {
	}

	public JSONObject getJSONFromUrl(String url, String token, int page, String search, String number,
			String autoBilled, String clientId, String fromDate, String toDate, String occurence,
			String frequency) {
		return FormPost.send(url, token, "listRecurring", "page", page, "search", search, "number", number,
				"auto_billed", autoBilled, "client_id", clientId, "from_date", fromDate, "to_date", toDate,
				"occurence", occurence, "frequency", frequency);
	}

	public JSONObject getInvHistoryJSONFromUrl(String url, String token, String recurringId) {
		return FormPost.send(url, token, "getRecurringInvoiceHistory", "recurring_id", recurringId);
	}
}
