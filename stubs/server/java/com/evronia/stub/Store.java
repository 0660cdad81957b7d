/*
 * The stub API server's data, in memory: accounts with their tokens and records, the mail
 * outbox (no mail server here), the files it serves (PDFs), and the reference lists of
 * stub-lists.json.
 */
package com.evronia.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

	public static class Account {
		public String id, email, password, firstName, lastName, phone, token, socialId;
		public String planId = "1";
		/** signUpDetails' fields; empty until the company profile is filled in. */
		public JSONObject profile = new JSONObject();
		final Map<String, List<JSONObject>> tables = new HashMap<>();
		int nextId = 1;
	}

	public final List<Account> accounts = new ArrayList<>();
	/** Mails sent, each with to, subject and body. */
	public final List<JSONObject> outbox = new ArrayList<>();
	final Map<String, byte[]> files = new HashMap<>();
	public final JSONObject lists;
	private final StubServer server;

	Store(StubServer server) {
		this.server = server;
		try (InputStream in = Store.class.getResourceAsStream("/stub-lists.json")) {
			lists = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("stub-lists.json", e);
		}
	}

	public static JSONObject reply(String code, String message) {
		try {
			return new JSONObject().put("code", code).putOpt("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public Account byToken(String token) {
		for (Account account : accounts) {
			if (token != null && token.equals(account.token)) {
				return account;
			}
		}
		return null;
	}

	public Account byEmail(String email) {
		for (Account account : accounts) {
			if (account.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
				return account;
			}
		}
		return null;
	}

	public Account newAccount(String email, String password) {
		Account account = new Account();
		account.id = String.valueOf(accounts.size() + 1);
		account.email = email.trim();
		account.password = password;
		accounts.add(account);
		return account;
	}

	public static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The account's records of one kind (clients, invoices, ...), in the order they were made. */
	public List<JSONObject> table(Account account, String name) throws JSONException {
		return account.tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public String nextId(Account account) {
		return String.valueOf(account.nextId++);
	}

	public JSONObject find(Account account, String table, String key, String id) throws JSONException {
		for (JSONObject row : table(account, table)) {
			if (row.optString(key).equals(id)) {
				return row;
			}
		}
		return null;
	}

	/** One entry of a reference list by one of its fields. */
	public JSONObject listEntry(String list, String key, String value) throws JSONException {
		JSONArray entries = lists.getJSONArray(list);
		for (int i = 0; i < entries.length(); i++) {
			if (entries.getJSONObject(i).optString(key).equals(value)) {
				return entries.getJSONObject(i);
			}
		}
		return null;
	}

	public void mail(String to, String subject, String body) throws JSONException {
		JSONObject mail = new JSONObject();
		mail.put("to", to);
		mail.put("subject", subject);
		mail.put("body", body);
		outbox.add(mail);
		System.out.println("[stub outbox] to " + to + ": " + subject);
	}

	/** Keeps a file and gives the address the server serves it from. */
	public String serve(String name, byte[] body) throws JSONException {
		files.put(name, body);
		return server.base() + "/files/" + name;
	}
}
