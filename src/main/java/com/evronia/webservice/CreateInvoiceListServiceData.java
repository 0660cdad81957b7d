/*
 * Fills a static service list from a JSON object's "service" array, creating one Service per
 * element in array order. The list object is created once and cleared on each parse. A failure
 * anywhere ends parsing silently. Unlike the product parser, this one does not filter out entries
 * with an empty name.
 */
package com.evronia.webservice;

import com.evronia.common.model.Service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateInvoiceListServiceData
{

	JSONObject jsonObject;
	JSONArray jsonArrayService;

	/**
	 * Shared by all instances and cleared rather than replaced, so existing references see each
	 * new parse.
	 */
	public static ArrayList<Service> serviceList = new ArrayList<Service>();
	Service service;

	public void parseCreateInvoiceListServiceData(String jString) throws JSONException
	{
		try
		{
			jsonObject = new JSONObject(jString);
			jsonArrayService = jsonObject.getJSONArray("service");

			// Reached only when the text parses and has a "service" array; otherwise the old
			// services stay.
			serviceList.clear();

			for (int i = 0; i < jsonArrayService.length(); i++)
			{
				service = new Service();
				// All thirteen fields are required. If any is missing, the list ends with the
				// services read before this element.
				service.service_id = jsonArrayService.getJSONObject(i).getString("service_id");
				service.service_name = jsonArrayService.getJSONObject(i).getString("service_name");
				service.unit_cost = jsonArrayService.getJSONObject(i).getString("unit_cost");
				service.quantity = jsonArrayService.getJSONObject(i).getString("quantity");
				service.description = jsonArrayService.getJSONObject(i).getString("description");
				service.date = jsonArrayService.getJSONObject(i).getString("date");
				service.status = jsonArrayService.getJSONObject(i).getString("status");
				service.service_tax_one = jsonArrayService.getJSONObject(i).getString("service_tax_one");
				service.service_tax_two = jsonArrayService.getJSONObject(i).getString("service_tax_two");
				service.service_currency_id = jsonArrayService.getJSONObject(i).getString("service_currency_id");
				service.service_currency_name = jsonArrayService.getJSONObject(i).getString("service_currency_name");
				service.service_tax_one_name = jsonArrayService.getJSONObject(i).getString("service_tax_one_name");
				service.service_tax_two_name = jsonArrayService.getJSONObject(i).getString("service_tax_two_name");
				serviceList.add(service);
			}
		}
		catch (Exception ex)
		{
		}
	}

}
