/*
 * Turns a JSON object's "category" array into Category records, then sorts them case-insensitively
 * by name and returns them; the instance also keeps the same list. Entries missing "category_id"
 * or "name" are logged and skipped.
 */
package com.evronia.webservice;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryList
{

	JSONObject jsonObject;
	JSONArray jsonArrayclient;

	Category client;
	/**
	 * Replaced on each parse, so a list returned by an earlier call is unaffected by later calls.
	 */
	ArrayList<Category> datalist = new ArrayList<Category>();

	/**
	 * Throws JSONException when the text is not an object or lacks a "category" array, leaving the
	 * instance list unchanged.
	 */
	public ArrayList<Category> parseclientesList(String jString) throws JSONException
	{
		jsonObject = new JSONObject(jString);
		jsonArrayclient = jsonObject.getJSONArray("category");
		this.datalist = new ArrayList<Category>();
		for (int i = 0; i < jsonArrayclient.length(); i++)
		{
			try
			{
				client = new Category();
				client.id = jsonArrayclient.getJSONObject(i).getString("category_id");
				client.name = jsonArrayclient.getJSONObject(i).getString("name");
				this.datalist.add(client);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		Collections.sort(datalist);
		return this.datalist;
	}

	public class Category implements Comparable<Category>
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
		public int compareTo(Category entry)
		{
			// For example, "beta" and "Alpha" sort as Alpha, then beta.
			return this.name.toLowerCase().compareTo(entry.name.toLowerCase());
		}
	}
}
