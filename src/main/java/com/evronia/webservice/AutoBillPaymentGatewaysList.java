/*
 * Parses a top-level JSON array of payment gateway entries into a static list sorted
 * case-insensitively by gateway name. A failure at any element ends parsing without an error and
 * keeps the entries read before it, which are still sorted. If the text is not a JSON array at
 * all, the list from the previous call stays in place.
 */
package com.evronia.webservice;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoBillPaymentGatewaysList
{
	AutoBillPayment product;
	JSONObject jsonObject;
	JSONArray jsonArrayCountries;

	public static ArrayList<AutoBillPayment> autoBillPaymentGatewaysList;

	public void parseAutoBillPaymentGatewaysList(String jString) throws JSONException
	{
		try
		{
			jsonArrayCountries = new JSONArray(jString);
			autoBillPaymentGatewaysList = new ArrayList<AutoBillPayment>();
			// Prints the element count to standard output on every parse.
			System.out.println("jsonArrayCountries.length()" + jsonArrayCountries.length());
			for (int i = 0; i < jsonArrayCountries.length(); i++)
			{
				product = new AutoBillPayment();
				product.id = jsonArrayCountries.getJSONObject(i).getString("fkPaymentGatewayID");
				product.name = jsonArrayCountries.getJSONObject(i).getString("PaymentGatewayMethod");
				autoBillPaymentGatewaysList.add(product);
			}
		}
		catch (Exception ex)
		{
		}
		// The list is null only when no call has yet parsed a JSON array.
		if (autoBillPaymentGatewaysList != null)
		{
			Collections.sort(autoBillPaymentGatewaysList);
		}
	}

	public class AutoBillPayment implements Comparable<AutoBillPayment>
	{
		public String id, name;

		public String getId()
		{
			return id;
		}

		public void setId(String _id)
		{
			this.id = _id;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String _name)
		{
			this.name = _name;
		}

		@Override
		public int compareTo(AutoBillPayment entry)
		{
			// Lowercasing changes the order: plain compareTo puts "Beta" before "alpha", because
			// 'B' sorts before 'a', while this puts "alpha" first.
			return this.name.toLowerCase().compareTo(entry.name.toLowerCase());
		}

	}
}
