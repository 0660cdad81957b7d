/*
 * Parses a top-level JSON array of currencies into a static list. It accepts two formats: one with
 * CurrencyName and CurrencyCode keys, and one with only a "code" key. Both methods replace the
 * shared list and keep array order; neither sorts it. Errors end parsing silently and keep the
 * currencies read so far.
 */
package com.evronia.webservice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyList
{

	JSONObject jsonObject;
	JSONArray jsonArrayCurrencies;

	Currency product;

	/**
	 * Shared by both parse methods, so whichever ran last decides its contents.
	 */
	public static ArrayList<Currency> currencyList;

	public void parseCurrencyList(String jString) throws JSONException
	{
		try
		{
			jsonArrayCurrencies = new JSONArray(jString);

			currencyList = new ArrayList<Currency>();

			System.out.println("jsonArrayCurrencies.length()" + jsonArrayCurrencies.length());

			for (int i = 0; i < jsonArrayCurrencies.length(); i++)
			{
				product = new Currency();
				product.id = jsonArrayCurrencies.getJSONObject(i).getString("id");
				// Only the name is optional. A missing CurrencyName is logged, and the currency is
				// kept with a null name.
				try
				{
					product.name = jsonArrayCurrencies.getJSONObject(i).getString("CurrencyName");	
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				
				// A missing CurrencyCode, like a missing id, ends the loop and drops this entry
				// and every later one.
				product.code = jsonArrayCurrencies.getJSONObject(i).getString("CurrencyCode");

				currencyList.add(product);
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Reads only id and code, so every currency built here has a null name.
	 */
	public void parseCurrencyListProduct(String jString) throws JSONException
	{
		try
		{
			jsonArrayCurrencies = new JSONArray(jString);

			currencyList = new ArrayList<Currency>();

			System.out.println("jsonArrayCurrencies.length()" + jsonArrayCurrencies.length());

			for (int i = 0; i < jsonArrayCurrencies.length(); i++)
			{
				product = new Currency();
				product.id = jsonArrayCurrencies.getJSONObject(i).getString("id");

				product.code = jsonArrayCurrencies.getJSONObject(i).getString("code");

				currencyList.add(product);
			}
		}
		catch (Exception ex)
		{
		}
	}

	public class Currency implements Comparable<Currency>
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
		public int compareTo(Currency entry)
		{
			// Orders by code, case-sensitively. A code set to null through setCode throws
			// NullPointerException when compared.
			return this.code.compareTo(entry.code);
		}

	}
}
