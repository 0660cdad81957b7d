/*
 * Stand-in for the LinkedIn Mobile SDK's com.linkedin.platform.errors.LIAuthError, which no
 * registry serves. Written from this app's calls: what AuthListener.onAuthError receives; the
 * app shows its toString().
 */
package com.linkedin.platform.errors;

public class LIAuthError {

	private final String message;

	public LIAuthError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
