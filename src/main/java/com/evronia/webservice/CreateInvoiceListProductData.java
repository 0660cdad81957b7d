/*
 * Fills a static product list from a JSON object's "product" array, skipping entries whose
 * product_name is empty. The list object is created once and cleared at each parse, so anyone
 * holding it sees the new contents. Products keep their array order and are not sorted. Errors end
 * parsing silently.
 */
package com.evronia.webservice;

import com.evronia.common.model.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateInvoiceListProductData
{

	JSONObject jsonObject;
	JSONArray jsonArrayProduct;

	/**
	 * One list is shared by all instances and reused: it is cleared, not replaced.
	 */
	public static ArrayList<Product> productList = new ArrayList<Product>();
	Product product;

	public void parseCreateInvoiceListProductData(String jString) throws JSONException
	{
		try
		{
			jsonObject = new JSONObject(jString);
			jsonArrayProduct = jsonObject.getJSONArray("product");

			// Reached only after the text parses and has a "product" array; otherwise the previous
			// products remain.
			productList.clear();

			for (int i = 0; i < jsonArrayProduct.length(); i++)
			{
				// An empty name skips the entry, but a missing product_name key ends the loop
				// instead.
				if (!jsonArrayProduct.getJSONObject(i).getString("product_name").equals(""))
				{
					product = new Product();
					// All thirteen fields are required. The first missing one stops the parse
					// without a message, keeping only the products added before this entry.
					product.product_id = jsonArrayProduct.getJSONObject(i).getString("product_id");
					product.product_name = jsonArrayProduct.getJSONObject(i).getString("product_name");
					product.unit_cost = jsonArrayProduct.getJSONObject(i).getString("unit_cost");
					product.quantity = jsonArrayProduct.getJSONObject(i).getString("quantity");
					product.description = jsonArrayProduct.getJSONObject(i).getString("description");
					product.date = jsonArrayProduct.getJSONObject(i).getString("date");
					product.status = jsonArrayProduct.getJSONObject(i).getString("status");
					product.product_tax_one = jsonArrayProduct.getJSONObject(i).getString("product_tax_one");
					product.product_tax_two = jsonArrayProduct.getJSONObject(i).getString("product_tax_two");
					product.product_currency_id = jsonArrayProduct.getJSONObject(i).getString("product_currency_id");
					product.product_currency_name = jsonArrayProduct.getJSONObject(i).getString("product_currency_name");
					product.product_tax_one_name = jsonArrayProduct.getJSONObject(i).getString("product_tax_one_name");
					product.product_tax_two_name = jsonArrayProduct.getJSONObject(i).getString("product_tax_two_name");
					productList.add(product);
				}
			}
		}
		catch (Exception ex)
		{
		}
	}
}
