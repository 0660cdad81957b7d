/*
 * Stand-in for the LinkedIn Mobile SDK's com.linkedin.platform.listeners.AuthListener, which no
 * registry serves. Written from this app's calls.
 */
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {

	void onAuthSuccess();

	void onAuthError(LIAuthError error);
}
