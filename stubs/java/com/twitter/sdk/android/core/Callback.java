/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.Callback, which no registry serves.
 * Written from this app's calls: the sign-in result handler given to TwitterLoginButton.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

	public abstract void success(Result<T> result);

	public abstract void failure(TwitterException exception);
}
