/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.Result, which no registry serves.
 * Written from this app's calls (it reads the field data). Nothing makes one here: Twitter
 * sign-in can't be reached, so Callback.success is never called.
 */
package com.twitter.sdk.android.core;

public class Result<T> {

	public T data;
}
