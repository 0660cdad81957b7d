/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterException, which no registry
 * serves. Written from this app's calls: what Callback.failure receives.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

	public TwitterException(String message) {
		super(message);
	}
}
