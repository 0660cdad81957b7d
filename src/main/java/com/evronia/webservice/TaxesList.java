/*
 * Reads a JSON object's "tax" array into two static lists. taxList keeps only entries whose type
 * is "Normal" (any case). total_taxList keeps every entry that has all four fields. Both lists are
 * recreated on each call, and all values stay strings.
 */
package com.evronia.webservice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxesList {
	/**
	 * Both are null until parseTaxesList first runs.
	 */
	public static ArrayList<Tax> taxList,total_taxList;
	Tax tax,tax1;
	JSONArray jsonArrayTax;
	JSONObject jsonObject;
	public void parseTaxesList(String jString) throws JSONException {

		jsonObject = new JSONObject(jString);
		jsonArrayTax = jsonObject.getJSONArray("tax");
		taxList = new ArrayList<Tax>();
		total_taxList = new ArrayList<Tax>();
		for (int i = 0; i  <jsonArrayTax.length(); i++)
		{
			try {
				// Types Normal, Compound, NORMAL give taxList 2 entries and total_taxList 3. A
				// matching entry is added to both lists as two separate Tax objects. A missing
				// field throws and drops the entry from both.
				if(jsonArrayTax.getJSONObject(i).getString("type").equalsIgnoreCase("Normal"))
				{
					tax=new Tax();
	
					tax.id = jsonArrayTax.getJSONObject(i).getString("id");
					tax.name = jsonArrayTax.getJSONObject(i).getString("name");
					tax.type =  jsonArrayTax.getJSONObject(i).getString("type");
					tax.value = jsonArrayTax.getJSONObject(i).getString("value");
					taxList.add(tax);
				}
				tax1=new Tax();

				tax1.id = jsonArrayTax.getJSONObject(i).getString("id");
				tax1.name = jsonArrayTax.getJSONObject(i).getString("name");
				tax1.type =  jsonArrayTax.getJSONObject(i).getString("type");
				tax1.value = jsonArrayTax.getJSONObject(i).getString("value");
				total_taxList.add(tax1);

			} catch (Exception e) {	}
		}
	}
	/**
	 * An inner, non-static class, so each Tax needs an enclosing TaxesList instance.
	 */
	public class Tax implements Comparable<Tax>
	{
		public String name;
		public String type;
		public String value;
		public String id;
		
		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}


		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}


		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		public int compareTo(Tax entry) {
	    	// Case-sensitive, unlike Staff and Task; a null name throws NullPointerException.
	    	return this.name.compareTo(entry.name);
		}
	}

}
