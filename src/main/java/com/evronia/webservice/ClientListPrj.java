/*
 * Parses a JSON object's "client" array into Client records, sorts them case-insensitively by
 * organization and returns the list, which the instance also keeps. An entry missing client_id,
 * name or organization is skipped without a message.
 */
package com.evronia.webservice;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientListPrj
{

	JSONObject jsonObject;
	JSONArray jsonArrayclient;

	Client client;
	ArrayList<Client> clientList;

	/**
	 * Throws JSONException when the text is not an object or has no "client" array. Each call
	 * builds a new list.
	 */
	public ArrayList<Client> parseclientesList(String jString) throws JSONException
	{
		jsonObject = new JSONObject(jString);
		jsonArrayclient = jsonObject.getJSONArray("client");

		clientList = new ArrayList<Client>();
		for (int i = 0; i < jsonArrayclient.length(); i++)
		{
			try
			{
				client = new Client();
				client.id = jsonArrayclient.getJSONObject(i).getString("client_id");
				client.name = jsonArrayclient.getJSONObject(i).getString("name");
				client.organization = jsonArrayclient.getJSONObject(i).getString("organization");
				clientList.add(client);
			}
			catch (Exception ex)
			{
			}

		}

		Collections.sort(clientList);

		return clientList;
	}

	public class Client implements Comparable<Client>
	{
		public String id, name, organization;

		public String getOrganisation()
		{
			return organization;
		}

		public void setOrganisation(String _name)
		{
			this.organization = _name;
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
		public int compareTo(Client entry)
		{
			// Collections.sort is stable, so clients with the same organization keep their order
			// from the array.
			return this.organization.toLowerCase().compareTo(entry.organization.toLowerCase());
		}

	}
}
