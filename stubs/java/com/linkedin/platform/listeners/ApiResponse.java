/*
 * Stand-in for the LinkedIn Mobile SDK's com.linkedin.platform.listeners.ApiResponse, which no
 * registry serves. Written from this app's calls. The LinkedIn API can't be reached here, so no
 * response is ever made.
 */
package com.linkedin.platform.listeners;

import org.json.JSONObject;

public abstract class ApiResponse {

	public abstract JSONObject getResponseDataAsJson();
}
