package com.evronia.common.model;

/**
 * One service from the create-invoice item lists. Sorted case-insensitively by service_name, which
 * must be set before sorting.
 */
public class Service implements Comparable<Service> {
	public String service_id, service_name, unit_cost, quantity, description, date, status;
	public String service_tax_one, service_tax_two, service_currency_id, service_currency_name;
	public String service_tax_one_name, service_tax_two_name;

	@Override
	public int compareTo(Service entry) {
		return service_name.toLowerCase().compareTo(entry.service_name.toLowerCase());
	}
}
