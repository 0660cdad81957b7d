/*
 * Keeps a first-launch flag and a session token in one private SharedPreferences file; each setter
 * saves with apply(), so later reads see the value at once.
 */
package com.evronia.welcomeScreen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences: the first-launch flag and the session token.
 */
public class PrefManager {

	private static final String PREF_NAME = "evronia-welcome";
	private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
	private static final String AUTH_TOKEN = "AuthToken";

	SharedPreferences pref;

	public PrefManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void setFirstTimeLaunch(boolean isFirstTime) {
		pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
	}

	public boolean isFirstTimeLaunch() {
		// Defaults to true, so a fresh install counts as a first launch until false is stored.
		return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
	}

	public void setAuthToken(String token) {
		pref.edit().putString(AUTH_TOKEN, token).apply();
	}

	public String getAuthToken() {
		// Null until a token has been stored.
		return pref.getString(AUTH_TOKEN, null);
	}
}
