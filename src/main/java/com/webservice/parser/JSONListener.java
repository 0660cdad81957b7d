package com.webservice.parser;

import org.json.JSONObject;

/**
 * Receives the reply of a {@link JSONClient} request on the main thread: the parsed object, or
 * null when the request failed or the reply was not JSON.
 */
public interface JSONListener {

	void onRemoteCallComplete(JSONObject jsonFromNet);
}
