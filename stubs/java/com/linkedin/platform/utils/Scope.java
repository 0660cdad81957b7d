/*
 * Stand-in for the LinkedIn Mobile SDK's com.linkedin.platform.utils.Scope, which no registry
 * serves. Written from this app's calls: the permissions asked for at sign-in. Sign-in can't be
 * reached here, so nothing reads them.
 */
package com.linkedin.platform.utils;

public class Scope {

	public static final String R_BASICPROFILE = "r_basicprofile";
	public static final String R_EMAILADDRESS = "r_emailaddress";

	public static Scope build(String... permissions) {
		return new Scope();
	}
}
