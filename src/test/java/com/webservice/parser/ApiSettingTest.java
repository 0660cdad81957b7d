/*
 * Checks that ApiSetting.rewrite replaces a URL's scheme, host and port with the base in the
 * system property evronia.api.base, keeping path and query, and leaves the URL as written when the
 * property is unset.
 */
package com.webservice.parser;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiSettingTest {

	@After
	public void clearSetting() {
		// System properties are global to the JVM, so the base is cleared after each test;
		// otherwise the unset case could see it.
		System.clearProperty("evronia.api.base");
	}

	@Test
	public void setBaseReplacesSchemeHostAndPortKeepingPathAndQuery() {
		System.setProperty("evronia.api.base", "http://127.0.0.1:8080");

		assertEquals("http://127.0.0.1:8080/app/api/json/2.4/index.php?",
				ApiSetting.rewrite("https://www.evronia.com/app/api/json/2.4/index.php?"));
		assertEquals("http://127.0.0.1:8080/api/convert?from=USD&to=EUR&amount=1",
				ApiSetting.rewrite("http://apilayer.net:80/api/convert?from=USD&to=EUR&amount=1"));
	}

	@Test
	public void withoutBaseAddressStaysAsWritten() {
		assertEquals("https://www.evronia.com/app/api/json/2.4/index.php?",
				ApiSetting.rewrite("https://www.evronia.com/app/api/json/2.4/index.php?"));
	}
}
