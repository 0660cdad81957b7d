package com.evronia.common.model;

/**
 * One product from the create-invoice item lists. Sorted case-insensitively by product_name, which
 * must be set before sorting.
 */
public class Product implements Comparable<Product> {
	public String product_id, product_name, unit_cost, quantity, description, date, status;
	public String product_tax_one, product_tax_two, product_currency_id, product_currency_name;
	public String product_tax_one_name, product_tax_two_name;

	@Override
	public int compareTo(Product entry) {
		return product_name.toLowerCase().compareTo(entry.product_name.toLowerCase());
	}
}
