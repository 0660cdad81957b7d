/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession, which no registry
 * serves. Written from this app's calls. Twitter sign-in can't be reached here, so no session
 * is ever made.
 */
package com.twitter.sdk.android.core;

public abstract class TwitterSession {

	public abstract long getUserId();

	public abstract String getUserName();
}
