/*
 * Stand-in for the LinkedIn Mobile SDK's com.linkedin.platform.errors.LIApiError, which no
 * registry serves. Written from this app's calls: what ApiListener.onApiError receives.
 */
package com.linkedin.platform.errors;

public class LIApiError extends Exception {

	public LIApiError(String message) {
		super(message);
	}
}
