/*
 * Stand-in for the outside currency service that SelectItemActivity asks to convert an item's
 * price into the client's currency (GET /api/convert?access_key=&from=&to=&amount=), which can't
 * be had here. It converts from the CurrencyRates table of stub-lists.json (each currency's value
 * in USD) and answers in the service's shape: {"success":true,"result":<amount converted>}, or
 * for an unknown currency {"success":false,"error":{...}} without "result". The key is not checked.
 */
package com.evronia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class CurrencyService {

	static void register(Store store, HttpServer http) {
		http.createContext("/api/convert", exchange -> convert(store, exchange));
	}

	private static void convert(Store store, HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		JSONObject reply = new JSONObject();
		try {
			JSONObject rates = store.lists.getJSONObject("CurrencyRates");
			String from = query.getOrDefault("from", "").toUpperCase();
			String to = query.getOrDefault("to", "").toUpperCase();
			if (!rates.has(from) || !rates.has(to)) {
				reply.put("success", false).put("error", new JSONObject().put("code", rates.has(from) ? 402 : 401)
						.put("info", "Unknown currency " + (rates.has(from) ? to : from) + "."));
			} else {
				double amount = Invoices.num(query.getOrDefault("amount", "1"));
				double result = amount * rates.getDouble(from) / rates.getDouble(to);
				reply.put("success", true).put("result", Math.round(result * 1e6) / 1e6);
			}
		} catch (Exception e) {
			reply = Store.reply("500", String.valueOf(e));
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
