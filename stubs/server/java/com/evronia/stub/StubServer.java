/*
 * Stand-in for the app's web API, which can't be had here: a small HTTP server (the JDK's) that
 * keeps its data in memory and does the real work of each method the app calls. Runs in-process
 * in the tests, and alone through `main` (see the README).
 */
package com.evronia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

	/** One API method: gets the call, returns the reply object. */
	public interface Method {
		JSONObject call(Call call) throws Exception;
	}

	/** A request: its form fields, its json_data, and the signed-in account (null for open methods). */
	public static class Call {
		public final Map<String, String> form;
		public final JSONObject json;
		public Store.Account account;

		Call(Map<String, String> form, JSONObject json) {
			this.form = form;
			this.json = json;
		}

		public String get(String key) {
			return json.optString(key, "");
		}
	}

	public final Store store;
	private final Map<String, Method> methods = new HashMap<>();
	private final Map<String, Method> openMethods = new HashMap<>();
	private final HttpServer http;

	public StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		store = new Store(this);
		http.createContext("/app/api/json/2.4/index.php", this::api);
		http.createContext("/app/api/auth/", this::auth);
		http.createContext("/files/", this::file);
		Accounts.register(this);
		Invoices.register(this);
		Clients.register(this);
		Items.register(this);
		Estimates.register(this);
		Recurring.register(this);
		Projects.register(this);
		TimeLogs.register(this);
		Plans.register(this, http);
		CurrencyService.register(store, http);
	}

	/** Starts a server on a free port of 127.0.0.1. */
	public static StubServer start() throws IOException {
		StubServer server = new StubServer(0);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** http://127.0.0.1:port, what the app's API setting takes. */
	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** A method that needs a valid token. */
	public void method(String name, Method method) {
		methods.put(name, method);
	}

	/** A method that takes no token (sign-in, sign-up). */
	public void openMethod(String name, Method method) {
		openMethods.put(name, method);
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.http.start();
		System.out.println("Stub API server on " + server.base());
	}

	private void api(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		JSONObject reply;
		try {
			JSONObject json = new JSONObject(form.getOrDefault("json_data", "{}"));
			String name = json.optString("method", null);
			if (name == null && json.length() == 1) {
				// Some calls send no "method": their one top-level key names it.
				name = json.keys().next();
			}
			Call call = new Call(form, json);
			Method method = openMethods.get(name);
			if (method == null) {
				method = methods.get(name);
				String token = form.containsKey("token") ? form.get("token") : json.optString("token", null);
				call.account = store.byToken(token);
				if (method != null && call.account == null) {
					reply(exchange, Store.reply("401", "Invalid token, please login again."));
					return;
				}
			}
			reply = method == null ? Store.reply("404", "Unknown method " + name) : method.call(call);
		} catch (Exception e) {
			reply = Store.reply("500", String.valueOf(e));
		}
		reply(exchange, reply);
	}

	private void auth(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		JSONObject reply;
		try {
			reply = Accounts.login(store, form.get("username"), form.get("password"));
		} catch (Exception e) {
			reply = Store.reply("500", String.valueOf(e));
		}
		reply(exchange, reply);
	}

	private void file(HttpExchange exchange) throws IOException {
		byte[] body = store.files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "application/pdf");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		String query = exchange.getRequestURI().getRawQuery();
		for (String text : new String[] {query, body}) {
			if (text == null || text.isEmpty()) {
				continue;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, JSONObject reply) throws IOException {
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
