/*
 * Parses a JSON object's "charge" array into Charge records held in a static list shared by every
 * instance. Each parse replaces that list with a new one. An entry missing id, name, type or value
 * is logged and skipped while the other entries are kept. The list keeps array order; it is not
 * sorted here, although Charge can be ordered by name.
 */
package com.evronia.webservice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdditionalChargeList
{

	JSONObject jsonObject;
	JSONArray jsonArrayTax;

	Charge tax;
	/**
	 * Replaced rather than cleared on each parse, so a reference taken after an earlier parse
	 * still holds the old entries.
	 */
	public static ArrayList<Charge> datalist;

	/**
	 * Throws JSONException when the text is not an object or has no "charge" array; in that case
	 * the static list keeps its previous contents.
	 */
	public void parseTaxesList(String jString) throws JSONException
	{
		jsonObject = new JSONObject(jString);
		jsonArrayTax = jsonObject.getJSONArray("charge");

		datalist = new ArrayList<Charge>();
		for (int i = 0; i < jsonArrayTax.length(); i++)
		{
			try
			{
				tax = new Charge();
				tax.id = jsonArrayTax.getJSONObject(i).getString("id");
				tax.name = jsonArrayTax.getJSONObject(i).getString("name");
				tax.type = jsonArrayTax.getJSONObject(i).getString("type");
				tax.value = jsonArrayTax.getJSONObject(i).getString("value");

				datalist.add(tax);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public class Charge implements Comparable<Charge>
	{
		public String id, name, value, type;

		public String getType()
		{
			return type;
		}

		public void setType(String _type)
		{
			this.type = _type;
		}

		public String getValue()
		{
			return value;
		}

		public void setValue(String _value)
		{
			this.value = _value;
		}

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
		public int compareTo(Charge entry)
		{
			// The comparison is case-sensitive, and a name set to null through setName throws
			// NullPointerException here.
			return this.name.compareTo(entry.name);
		}

	}
}
