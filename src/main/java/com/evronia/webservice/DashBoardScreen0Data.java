/*
 * Reads four dashboard counts from a JSON object into static strings, all of which start at "0".
 */
package com.evronia.webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardScreen0Data
{

	JSONObject jsonObject;

	public static String invoice_dash = "0", estimate_dash = "0", item_dash = "0", client_dash = "0";

	public void parseDashBoardScreen0Data(String jString) throws JSONException
	{
		// Invalid JSON throws here, before any counter is changed.
		jsonObject = new JSONObject(jString);

		try
		{
			// The counts are stored as strings, exactly as the JSON gives them.
			invoice_dash = jsonObject.getString("invoice");
			estimate_dash = jsonObject.getString("estimate");
			item_dash = jsonObject.getString("item");
			client_dash = jsonObject.getString("client");
		}
		catch (Exception e)
		{
			// Any missing count resets all dashboard counters
			invoice_dash = "0";
			estimate_dash = "0";
			item_dash = "0";
			client_dash = "0";

			e.printStackTrace();
		}
	}
}
