package com.webservice.parser;

/**
 * The one setting for the API's address. When the system property {@code evronia.api.base} is set
 * (e.g. {@code http://127.0.0.1:8080}), every address passed through {@link #rewrite(String)} gets
 * that scheme, host and port, keeping its path and query; otherwise addresses stay as written.
 */
public class ApiSetting {

	private static final String PROPERTY = "evronia.api.base";

	public static String rewrite(String url) {
		String base = System.getProperty(PROPERTY);
		int scheme = url.indexOf("://");
		if (base == null || base.length() == 0 || scheme < 0) {
			return url;
		}
		int end = scheme + 3;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + url.substring(end);
	}
}
