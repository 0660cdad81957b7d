/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterCore, which no registry serves.
 * Written from this app's calls. No session is ever made here, so logOut has nothing to clear.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {

	private static final TwitterCore instance = new TwitterCore();

	public static TwitterCore getInstance() {
		return instance;
	}

	public void logOut() {
	}
}
