/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), which no registry serves.
 * Written from this app's calls. There is no crash reporting here: the calls keep and send
 * nothing.
 */
package com.crashlytics.android;

public class Crashlytics {

	public static void setUserIdentifier(String identifier) {
	}

	public static void setUserEmail(String email) {
	}

	public static void setUserName(String name) {
	}
}
