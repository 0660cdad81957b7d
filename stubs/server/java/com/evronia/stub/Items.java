/*
 * The stub API server's items: products and services (list, create, update, archive/delete) and
 * the tax and currency lists of the item form. Each item is kept in the reply shape the app reads
 * (product_id, product_name, unit_cost, quantity, ... or the same with service_), which the
 * invoice form's lists (Invoices) also read.
 */
package com.evronia.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class Items {

	/** The units of a service (its "quantity"). */
	private static final List<String> UNITS = Arrays.asList("Minutes", "Hour", "Day", "Month", "Year", "Basic");

	private static final String NUMBER = "\\d+(\\.\\d*)?|\\.\\d+";

	static void register(StubServer server) {
		Store store = server.store;
		for (String kind : new String[] {"product", "service"}) {
			String name = Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
			server.method("list" + name, c -> list(store, c, kind));
			server.method("create" + name, c -> save(store, c, kind, null));
			server.method("update" + name, c -> save(store, c, kind, c.get(kind + "_id")));
			server.method("delete" + name, c -> delete(store, c, kind));
		}
		server.method("listTax", c -> taxes(store));
	}

	/** One page, newest first, of the items matching the filters ("" = none); archived ones only
	 * when the status filter asks for them. With a filter, every match is on page 1. */
	private static JSONObject list(Store store, StubServer.Call c, String kind) throws JSONException {
		String search = c.get("search").toLowerCase(Locale.US);
		String name = (c.get("name") + " " + c.get("type_" + kind + "_name")).trim().toLowerCase(Locale.US);
		String status = c.get("status");
		String unitCost = c.get("unit_cost");
		String from = c.get("from_unit_cost");
		String to = c.get("to_unit_cost");
		boolean filtered = !(search + name + status + unitCost + from + to).isEmpty();
		List<JSONObject> items = store.table(c.account, kind + "s");
		List<JSONObject> matches = new ArrayList<>();
		for (int i = items.size() - 1; i >= 0; i--) {
			JSONObject item = items.get(i);
			String itemName = item.getString(kind + "_name").toLowerCase(Locale.US);
			double cost = Invoices.num(item.getString("unit_cost"));
			if ((status.isEmpty() ? !item.getString("status").equals("Archived") : status.equalsIgnoreCase(item.getString("status")))
					&& (itemName + " " + item.getString("description").toLowerCase(Locale.US)).contains(search)
					&& itemName.contains(name)
					&& (unitCost.isEmpty() || Math.abs(cost - Invoices.num(unitCost)) < 0.005)
					&& (from.isEmpty() || cost >= Invoices.num(from))
					&& (to.isEmpty() || cost <= Invoices.num(to))) {
				matches.add(item);
			}
		}
		int size = Invoices.PAGE_SIZE;
		int pages = filtered ? 1 : Math.max(1, (matches.size() + size - 1) / size);
		int first = filtered ? 0 : (Math.max(1, c.json.optInt("page", 1)) - 1) * size;
		int last = filtered ? matches.size() : Math.min(matches.size(), first + size);
		JSONArray rows = new JSONArray();
		for (int i = first; i < last; i++) {
			rows.put(matches.get(i));
		}
		JSONObject list = new JSONObject().put("@attributes", new JSONObject().put("total_pages", String.valueOf(pages)));
		return Store.reply("200", null).put(kind + "s", list.put(kind, rows));
	}

	/** create (id null) or update of a product or a service. */
	private static JSONObject save(Store store, StubServer.Call c, String kind, String id) throws JSONException {
		String label = kind.equals("product") ? "Product" : "Service";
		JSONObject item = null;
		if (id != null) {
			item = store.find(c.account, kind + "s", kind + "_id", id);
			if (item == null) {
				return Store.reply("201", label + " not found.");
			}
		}
		boolean product = kind.equals("product");
		String quantity = c.get(product ? "quantity" : "unit").trim();
		String cost = c.get(product ? "unitcost" : "cost").trim();
		JSONObject currency = store.listEntry("CurrencyList", "id", c.get("currency_id"));
		JSONObject tax1 = store.listEntry("TaxList", "id", c.get("tax1"));
		JSONObject tax2 = store.listEntry("TaxList", "id", c.get("tax2"));
		if (c.get("name").trim().isEmpty()) {
			return Store.reply("201", "Please enter name.");
		}
		if (product ? !quantity.matches(NUMBER) : !UNITS.contains(quantity)) {
			return Store.reply("201", product ? "Please enter quantity." : "Please select unit.");
		}
		if (!cost.replace(",", "").matches(NUMBER)) {
			return Store.reply("201", "Please enter unit cost.");
		}
		if (currency == null) {
			return Store.reply("201", "Please select currency.");
		}
		if ((tax1 == null && !c.get("tax1").isEmpty()) || (tax2 == null && !c.get("tax2").isEmpty())) {
			return Store.reply("201", "Unknown tax.");
		}
		if (tax1 != null && tax1 == tax2) {
			return Store.reply("201", "This tax has already been applied.");
		}
		if (item == null) {
			item = new JSONObject();
			item.put(kind + "_id", store.nextId(c.account));
			item.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
			item.put("status", "Active");
			store.table(c.account, kind + "s").add(item);
		}
		item.put(kind + "_name", c.get("name").trim());
		item.put("description", c.get("description"));
		item.put("quantity", quantity);
		item.put("unit_cost", Invoices.money(Invoices.num(cost)));
		item.put(kind + "_currency_id", currency.getString("id"));
		item.put(kind + "_currency_name", currency.getString("currencyCode"));
		item.put(kind + "_tax_one", tax1 == null ? "" : tax1.getString("id"));
		item.put(kind + "_tax_one_name", tax1 == null ? "" : tax1.getString("name"));
		item.put(kind + "_tax_two", tax2 == null ? "" : tax2.getString("id"));
		item.put(kind + "_tax_two_name", tax2 == null ? "" : tax2.getString("name"));
		return Store.reply("200", label + " Successfully saved.").put(kind + "_id", item.getString(kind + "_id"));
	}

	/** type "Archive" hides the item from the lists; "Deleted" removes it. */
	private static JSONObject delete(Store store, StubServer.Call c, String kind) throws JSONException {
		String label = kind.equals("product") ? "Product" : "Service";
		JSONObject request = c.json.getJSONObject("delete" + label);
		JSONObject item = store.find(c.account, kind + "s", kind + "_id", request.optString(kind + "_id"));
		if (item == null) {
			return Store.reply("201", label + " not found.");
		}
		String type = request.optString("type");
		if (type.equals("Archive")) {
			item.put("status", "Archived");
			return Store.reply("200", "Successfully archived.");
		}
		if (!type.equals("Deleted")) {
			return Store.reply("201", "Unknown type " + type + ".");
		}
		store.table(c.account, kind + "s").remove(item);
		return Store.reply("200", "Successfully deleted.");
	}

	private static JSONObject taxes(Store store) throws JSONException {
		JSONArray currencies = new JSONArray();
		for (JSONObject currency : Invoices.each(store.lists.getJSONArray("CurrencyList"))) {
			currencies.put(new JSONObject().put("id", currency.getString("id")).put("code", currency.getString("currencyCode")));
		}
		return Store.reply("200", null).put("taxes", new JSONObject().put("tax", store.lists.getJSONArray("TaxList")))
				.put("Currency", currencies);
	}
}
