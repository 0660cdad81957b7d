/*
 * Flattens each client in the nested "clients"."client" array into one string with marker text
 * between the fields, and stores the strings in a static list sorted without regard to case.
 * Because the organization comes first in each string, the sort orders clients by organization and
 * then by contact name. Any failure outside the per-field guards empties the list and is rethrown
 * as a JSONException.
 */
package com.evronia.webservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientListData
{

	JSONObject jsonObject;
	JSONArray jsonArrayPaymentGatway;

	public static List<String> dataList;

	public void parseInvClientListData(String jString) throws JSONException
	{
		// These are reset to null for each client. A missing field, or an empty name or
		// organization, stays null and is concatenated as the text "null".
		String name, address, currency, orgfirstletter, nameFirstLetter, orgname;
		try
		{
			jsonObject = new JSONObject(jString);

			JSONArray client = jsonObject.getJSONObject("clients").getJSONArray("client");

			dataList = new ArrayList<String>();

			for (int i = 0; i < client.length(); i++)
			{
				currency = null;
				address = null;
				name = null;
				orgfirstletter = null;
				orgname = null;
				nameFirstLetter = null;

				try
				{
					// Capitalises only the first letter: "north" becomes "N" plus "orth", which
					// are joined back as "North".
					nameFirstLetter = client.getJSONObject(i).getString("name").substring(0, 1).toUpperCase();
					name = client.getJSONObject(i).getString("name").substring(1);
				}
				catch (Exception ex)
				{
				}

				try
				{
					orgfirstletter = client.getJSONObject(i).getString("organization").substring(0, 1).toUpperCase();
					orgname = client.getJSONObject(i).getString("organization").substring(1);
				}
				catch (Exception ex)
				{
				}

				try
				{
					currency = client.getJSONObject(i).getString("currency");
				}
				catch (Exception e)
				{
				}

				try
				{
					address = client.getJSONObject(i).getString("address");
				}
				catch (Exception e)
				{
				}

				// Fields appear in this order: organization, name, client_id, address, currency,
				// with a marker between each. client_id has no guard, so a client without it ends
				// the whole parse through the outer catch.
				dataList.add(orgfirstletter + orgname + "#<@organization>" + nameFirstLetter + name + "#<@name>"
						+ client.getJSONObject(i).getString("client_id") + "#<@address>" + address + "#<@currency>" + currency);
			}

			Collections.sort(dataList, new Comparator<String>()
			{
				@Override
				public int compare(String arg0, String arg1)
				{
					return arg0.compareToIgnoreCase(arg1);
				}
			});

		}
		catch (Exception e)
		{
			// Leaves an empty list instead of a partly filled one before the error is rethrown.
			dataList = new ArrayList<String>();
			throw new JSONException(e.toString());
		}
	}
}
