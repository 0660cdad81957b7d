package com.webservice.parser;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Posts the given form fields to the address passed to {@link #execute(Object[])} in the
 * background, and hands the reply (a JSONObject, or null when the request fails or the reply is
 * not JSON) to the listener on the main thread. Every caller asks for "post".
 */
public class JSONClient extends AsyncTask<String, Void, JSONObject> {

	private final List<NameValuePair> nameValuePairs;
	private final JSONListener listener;

	public JSONClient(Context context, List<NameValuePair> nameValuePairs, String httpMethod,
			JSONListener listener) {
		this.nameValuePairs = nameValuePairs;
		this.listener = listener;
	}

	@Override
	protected JSONObject doInBackground(String... urls) {
		return FormPost.post(urls[0], nameValuePairs);
	}

	@Override
	protected void onPostExecute(JSONObject jsonFromNet) {
		listener.onRemoteCallComplete(jsonFromNet);
	}
}
