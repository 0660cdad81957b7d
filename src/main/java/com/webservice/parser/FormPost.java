package com.webservice.parser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import android.util.Log;

/**
 * The one request that JSONClient and the JSONParser readers make: a form POST to the API
 * address (passed through {@link ApiSetting}), whose reply is read as a JSONObject. Synchronous;
 * null when the request fails or the reply is not a JSON object.
 */
final class FormPost {

	private static final int TIMEOUT_MS = 30000;

	private FormPost() {
	}

	/**
	 * Sends the readers' request: form fields {@code token} and {@code json_data}, where json_data
	 * holds {@code method} and the given names and values (a null value leaves its name out).
	 */
	static JSONObject send(String url, String token, String method, Object... namesAndValues) {
		try {
			JSONObject jsonData = new JSONObject();
			jsonData.put("method", method);
			for (int i = 0; i < namesAndValues.length; i += 2) {
				jsonData.put((String) namesAndValues[i], namesAndValues[i + 1]);
			}
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("token", token));
			pairs.add(new BasicNameValuePair("json_data", jsonData.toString()));
			return post(url, pairs);
		} catch (Exception e) {
			Log.e("FormPost", "request not built: " + e);
			return null;
		}
	}

	static JSONObject post(String url, List<NameValuePair> pairs) {
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : pairs) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			connection = (HttpURLConnection) new URL(ApiSetting.rewrite(url)).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder reply = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				reply.append(line).append('\n');
			}
			reader.close();
			return new JSONObject(reply.toString());
		} catch (Exception e) {
			Log.e("FormPost", "no JSON reply from " + url + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
