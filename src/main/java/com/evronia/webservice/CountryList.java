/*
 * Parses a top-level JSON array of countries into a static list sorted case-insensitively by
 * country name. A failure at any element ends parsing without an error and keeps the countries
 * read before it, which are still sorted.
 */
package com.evronia.webservice;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryList
{

	JSONObject jsonObject;
	JSONArray jsonArrayCountries;

	Country product;

	/**
	 * A new list is created each time the text parses as a JSON array; otherwise the previous list
	 * stays.
	 */
	public static ArrayList<Country> countryList;

	public void parseCountryList(String jString) throws JSONException
	{
		try
		{
			jsonArrayCountries = new JSONArray(jString);

			countryList = new ArrayList<Country>();

			// Prints the element count to standard output.
			System.out.println("jsonArrayCountries.length()" + jsonArrayCountries.length());

			for (int i = 0; i < jsonArrayCountries.length(); i++)
			{
				product = new Country();
				product.id = jsonArrayCountries.getJSONObject(i).getString("id");
				product.name = jsonArrayCountries.getJSONObject(i).getString("CountryName");
				product.code = jsonArrayCountries.getJSONObject(i).getString("CountryCode");

				countryList.add(product);

			}
		}
		catch (Exception ex)
		{
		}
		// The list is null only when no call has yet parsed a JSON array.
		if (countryList != null)
		{
			Collections.sort(countryList);
		}
	}

	public class Country implements Comparable<Country>
	{
		public String id, name, code;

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

		public String getCode()
		{
			return code;
		}

		public void setCode(String _name)
		{
			this.code = _name;
		}

		@Override
		public int compareTo(Country entry)
		{
			// The country code plays no part in the order. Two names that differ only in case
			// compare equal and keep their array order.
			return this.name.toLowerCase().compareTo(entry.name.toLowerCase());
		}

	}
}
