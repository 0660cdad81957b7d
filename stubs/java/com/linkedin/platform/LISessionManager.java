/*
 * Stand-in for the LinkedIn Mobile SDK's com.linkedin.platform.LISessionManager, which no
 * registry serves. Written from this app's calls. LinkedIn sign-in can't be reached here, so
 * init reports an error to the listener and no session is ever made.
 */
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {

	private static LISessionManager instance;

	public static synchronized LISessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new LISessionManager();
		}
		return instance;
	}

	public void init(Activity activity, Scope scope, AuthListener listener, boolean showGoToAppStoreDialog) {
		listener.onAuthError(new LIAuthError("LinkedIn sign-in can't be reached here"));
	}

	/** No session is ever made here, so there is nothing to clear. */
	public void clearSession() {
	}

	/** No LinkedIn screen is ever started, so there is no result to take. */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
