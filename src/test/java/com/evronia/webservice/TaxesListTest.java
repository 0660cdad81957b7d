/*
 * Feeds parseTaxesList three taxes and checks where they land. Only the Normal tax goes into
 * taxList, both typed taxes go into total_taxList with Cess second, and the entry with no type is
 * skipped.
 */
package com.evronia.webservice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaxesListTest {

	@Test
	public void normalTaxesOnlyGoToTaxListAndUnreadableOnesAreSkipped() throws Exception {
		new TaxesList().parseTaxesList("{\"tax\":["
				+ "{\"id\":\"1\",\"name\":\"VAT\",\"type\":\"Normal\",\"value\":\"10\"},"
				+ "{\"id\":\"2\",\"name\":\"Cess\",\"type\":\"Compound\",\"value\":\"2\"},"
				+ "{\"id\":\"3\",\"name\":\"Broken\",\"value\":\"5\"}]}");

		assertEquals(1, TaxesList.taxList.size());
		assertEquals("VAT", TaxesList.taxList.get(0).name);
		assertEquals(2, TaxesList.total_taxList.size());
		assertEquals("Cess", TaxesList.total_taxList.get(1).name);
	}
}
