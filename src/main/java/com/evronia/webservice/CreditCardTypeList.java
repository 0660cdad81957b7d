/*
 * Parses a top-level JSON array of credit card types into a static list of id and title pairs,
 * sorted case-insensitively by title. Errors end parsing without being reported and keep the
 * entries read so far.
 */
package com.evronia.webservice;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardTypeList
{

	CreditCardType product;
	JSONObject jsonObject;
	JSONArray jsonArrayCountries;

	/**
	 * Replaced on each call that reads a JSON array, and null until one does.
	 */
	public static ArrayList<CreditCardType> creditCardTypeList;

	public void parseCreditCardTypeList(String jString) throws JSONException
	{
		try
		{
			jsonArrayCountries = new JSONArray(jString);

			creditCardTypeList = new ArrayList<CreditCardType>();

			// Prints the element count to standard output.
			System.out.println("jsonArrayCountries.length()" + jsonArrayCountries.length());

			for (int i = 0; i < jsonArrayCountries.length(); i++)
			{
				product = new CreditCardType();
				product.id = jsonArrayCountries.getJSONObject(i).getString("fkCreditCardID");
				product.name = jsonArrayCountries.getJSONObject(i).getString("CreditCardTitle");
				creditCardTypeList.add(product);
			}
		}
		catch (Exception ex)
		{
		}
		// Skips the sort when no list has ever been created.
		if (creditCardTypeList != null)
		{
			Collections.sort(creditCardTypeList);
		}
	}

	public class CreditCardType implements Comparable<CreditCardType>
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
		public int compareTo(CreditCardType entry)
		{
			// Case-insensitive, so "beta" and "Alpha" sort as Alpha, then beta.
			return this.name.toLowerCase().compareTo(entry.name.toLowerCase());
		}

	}
}
