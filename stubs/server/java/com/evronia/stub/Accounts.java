/*
 * The stub API server's accounts: login, sign-up and its company profile, social sign-in and
 * password mail. The social services themselves can't be reached here; these methods only do
 * the server's part for a social id that the app hands in.
 */
package com.evronia.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

class Accounts {

	static void register(StubServer server) {
		Store store = server.store;
		server.openMethod("signUp", c -> signUp(store, c));
		server.openMethod("getPassword", c -> getPassword(store, c));
		server.openMethod("signUpDropDownData", c -> signUpDropDownData(store));
		server.openMethod("signUpDetails", c -> signUpDetails(store, c));
		server.openMethod("socialSignIn", c -> socialSignIn(store, c));
		server.openMethod("socialSignUp", c -> socialSignUp(store, c));
		server.openMethod("socialMerge", c -> socialMerge(store, c));
	}

	static JSONObject login(Store store, String username, String password) throws JSONException {
		Store.Account account = store.byEmail(username);
		if (account == null || password == null || !password.equals(account.password)) {
			return Store.reply("201", "Either Username OR Password is invalid. Kindly try again.");
		}
		return signedIn(store, account, false);
	}

	/** 200 with the user fields (at the top level, and under userData too if asked), or 210
	 * with a token while the company profile is still to be filled in. */
	private static JSONObject signedIn(Store store, Store.Account account, boolean nested) throws JSONException {
		if (account.token == null) {
			account.token = Store.newToken();
		}
		if (account.profile.length() == 0) {
			JSONObject reply = Store.reply("210", "Please complete your company profile.");
			reply.put("token", account.token);
			return reply;
		}
		JSONObject user = userFields(store, account);
		JSONObject reply = new JSONObject(user.toString());
		if (nested) {
			reply.put("userData", user);
		}
		reply.put("code", "200");
		return reply;
	}

	static JSONObject userFields(Store store, Store.Account account) throws JSONException {
		JSONObject profile = account.profile;
		JSONObject currency = store.listEntry("CurrencyList", "id", profile.optString("currencyId"));
		JSONObject country = store.listEntry("CountryList", "id", profile.optString("country"));
		String code = currency == null ? "USD" : currency.getString("currencyCode");
		JSONObject user = new JSONObject();
		user.put("token", account.token);
		user.put("date_format", profile.optString("dateFormat", "MM/dd/yyyy"));
		user.put("currency_id", currency == null ? "1" : currency.getString("id"));
		user.put("currency_code", code);
		user.put("company_id", account.id);
		user.put("CurrencyDecimal", "2");
		user.put("CurrencyFormat", "1,234.56");
		user.put("UserCompany_Terms", profile.optString("terms"));
		user.put("Invoice_Notes", profile.optString("invoiceNotes"));
		user.put("Estimate_Notes", profile.optString("estimateNotes"));
		user.put("invoice_currency_code", code);
		user.put("taxOnTotal", "Yes");
		user.put("discountOnTotal", "Yes");
		user.put("CurrentDate", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
		user.put("country_name", country == null ? "" : country.getString("name"));
		user.put("company_name", profile.optString("businessName"));
		user.put("UserName", (account.firstName + " " + account.lastName).trim());
		user.put("pkUserID", account.id);
		user.put("fkPlanID", account.planId);
		return user;
	}

	private static JSONObject signUp(Store store, StubServer.Call c) throws JSONException {
		String email = c.get("email").trim();
		if (email.isEmpty() || c.get("password").isEmpty()) {
			return Store.reply("201", "Email and password are required.");
		}
		if (store.byEmail(email) != null) {
			return Store.reply("201", "This email is already registered.");
		}
		Store.Account account = store.newAccount(email, c.get("password"));
		account.firstName = c.get("first_name");
		account.lastName = c.get("last_name");
		account.phone = c.get("phone");
		store.mail(email, "Welcome", "Your account is ready. Sign in with " + email + ".");
		return Store.reply("200", "Thank you for signing up. We have sent a mail to " + email + ".");
	}

	private static JSONObject getPassword(Store store, StubServer.Call c) throws JSONException {
		Store.Account account = store.byEmail(c.get("email_id"));
		if (account == null) {
			return Store.reply("201", "This email is not registered with us.");
		}
		store.mail(account.email, "Your password", "Your password is " + account.password);
		return Store.reply("200", "Your password has been sent to your email.");
	}

	private static JSONObject signUpDropDownData(Store store) throws JSONException {
		JSONObject reply = Store.reply("200", null);
		for (String list : new String[] {"CountryList", "CurrencyList", "CompanyProfessionList",
				"TimezoneList", "DateFormatList"}) {
			reply.put(list, store.lists.getJSONArray(list));
		}
		return reply;
	}

	private static JSONObject signUpDetails(Store store, StubServer.Call c) throws JSONException {
		Store.Account account = store.byToken(c.get("token"));
		if (account == null) {
			return Store.reply("401", "Invalid token, please login again.");
		}
		if (c.get("businessName").trim().isEmpty()) {
			return Store.reply("201", "Please enter your business name.");
		}
		JSONObject profile = new JSONObject();
		for (String key : new String[] {"businessName", "street", "city", "zipCode", "country",
				"companySize", "companyProfession", "otherCompanyProfession", "timeZoneId",
				"currencyId", "dateFormat"}) {
			profile.put(key, c.get(key));
		}
		profile.put("logo", c.form.getOrDefault("compnyLogo", ""));
		account.profile = profile;
		return signedIn(store, account, true);
	}

	private static Store.Account bySocialId(Store store, StubServer.Call c) throws JSONException {
		String id = c.get("socialNetwork") + ":" + c.get("socialId");
		for (Store.Account account : store.accounts) {
			if (id.equals(account.socialId)) {
				return account;
			}
		}
		return null;
	}

	private static JSONObject socialSignIn(Store store, StubServer.Call c) throws JSONException {
		Store.Account account = bySocialId(store, c);
		return account == null ? Store.reply("201", "No account for this sign-in yet.") : signedIn(store, account, true);
	}

	private static JSONObject socialSignUp(Store store, StubServer.Call c) throws JSONException {
		if (c.get("socialId").isEmpty() || c.get("email").isEmpty()) {
			return Store.reply("201", "The sign-in gave no id or email.");
		}
		if (store.byEmail(c.get("email")) != null) {
			return Store.reply("401", "This email is already registered. Enter its password to link the accounts.");
		}
		Store.Account account = store.newAccount(c.get("email"), null);
		account.firstName = c.get("first_name");
		account.lastName = c.get("last_name");
		account.phone = c.get("phone");
		account.socialId = c.get("socialNetwork") + ":" + c.get("socialId");
		return signedIn(store, account, true);
	}

	private static JSONObject socialMerge(Store store, StubServer.Call c) throws JSONException {
		Store.Account account = store.byEmail(c.get("emailId"));
		if (account == null || !c.get("password").equals(account.password)) {
			return Store.reply("202", "The password is wrong.");
		}
		account.socialId = c.get("socialNetwork") + ":" + c.get("socialId");
		return signedIn(store, account, true);
	}
}
