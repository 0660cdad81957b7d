/*
 * Stand-in for the LinkedIn Mobile SDK's com.linkedin.platform.APIHelper, which no registry
 * serves. Written from this app's calls. The LinkedIn API can't be reached here, so every
 * request reports an error to the listener.
 */
package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;

public class APIHelper {

	private static APIHelper instance;

	public static synchronized APIHelper getInstance(Context context) {
		if (instance == null) {
			instance = new APIHelper();
		}
		return instance;
	}

	public void getRequest(Context context, String url, ApiListener listener) {
		listener.onApiError(new LIApiError("The LinkedIn API can't be reached here"));
	}
}
