/*
 * Parses the "late_fee" array of a JSON response into id and name pairs and returns them sorted by
 * name, ignoring case.
 */
package com.evronia.webservice;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LateFees {

	JSONObject jsonObject;
	JSONArray jsonArrayLateFees;
	Product product;
	ArrayList<Product> lateFeesList;

	
	public class Product implements Comparable<Product>{

		public String id,name;

		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @param id the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}


		@Override
		public int compareTo(Product entry) {

			// Both names are lowercased before comparing, so "apple" sorts before "Banana".
			return name.toLowerCase().compareTo(entry.name.toLowerCase());

		}
	}
	
	public  ArrayList<Product> parseLateFees(String jString) throws JSONException {

		// The list is created before the try, so the method returns a list instead of null even
		// when parsing fails. Any failure, including malformed JSON, is swallowed and leaves the
		// items parsed so far, which are still sorted.
		lateFeesList = new ArrayList<Product>();
		try {
			jsonObject = new JSONObject(jString);

			jsonArrayLateFees = jsonObject.getJSONArray("late_fee");

			lateFeesList = new ArrayList<Product>();
			System.out.println("jsonArrayLateFees.length()"+jsonArrayLateFees.length());
			for (int i = 0; i < jsonArrayLateFees.length(); i++) {
				
				product=new Product();
				product.id=jsonArrayLateFees
						.getJSONObject(i).getString("id");

				product.name = jsonArrayLateFees
						.getJSONObject(i).getString("name");
				
				lateFeesList.add(product);

			}

		} 
		catch (Exception e) {

		}

		Collections.sort(lateFeesList);
		return lateFeesList;
	}
	
}
