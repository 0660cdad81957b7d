package com.webservice.parser;

import org.json.JSONObject;

import android.content.Context;

/**
 * Reads one page of the product list (method listProduct) or the service list (method
 * listService), as the caller names it, with their filters; "" means no filter.
 * Synchronous (callers run it in doInBackground); null when the request fails or the reply is not
 * JSON. Request shapes: stubs/README.md.
 */
public class JSONParserProductList {

	public JSONParserProductList(Context context) {
	}

	public JSONObject getJSONFromUrl(String url, String token, int page, String method, String search,
			String typeProductName, String typeServiceName, String name, String unitCost, String status,
			String fromUnitCost, String toUnitCost) {
		return FormPost.send(url, token, method, "page", page, "search", search,
				"type_product_name", typeProductName, "type_service_name", typeServiceName, "name", name,
				"unit_cost", unitCost, "status", status, "from_unit_cost", fromUnitCost,
				"to_unit_cost", toUnitCost);
	}
}
