/*
 * Checks that a Robolectric EditText with DecimalDigitsInputFilter(2) takes text only while at
 * most two digits follow one point. Digits before the point stay unlimited, a second point is
 * refused, and setText with too many decimals leaves the field empty.
 */
package com.evronia.utility;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecimalDigitsInputFilterTest {

	private EditText amount;

	@Before
	public void setUp() {
		// the amount fields are set up like this: two digits after the point
		amount = new EditText(RuntimeEnvironment.getApplication());
		amount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
	}

	@Test
	public void typingStopsAtTwoDigitsAfterThePointButNotBeforeIt() {
		amount.append("123456.7");
		// The 5 makes the second decimal and is kept. The 9 would make a third and is dropped, so
		// the text stays 123456.75.
		amount.append("5");
		amount.append("9");
		assertEquals("123456.75", amount.getText().toString());

		// Inserting at position 0 adds a digit before the point, which the limit does not count.
		amount.getText().insert(0, "8");
		assertEquals("8123456.75", amount.getText().toString());
	}

	@Test
	public void aSecondPointIsRefused() {
		amount.append("12.");
		amount.append(".");
		// A point inserted in front of "12." is refused too, not only one appended after it.
		amount.getText().insert(0, ".");
		assertEquals("12.", amount.getText().toString());
	}

	@Test
	public void setTextKeepsValidAmountsAndDropsOnesWithMoreDecimals() {
		amount.setText("600.00");
		assertEquals("600.00", amount.getText().toString());

		// setText replaces the whole text, so the refused value leaves an empty field rather than
		// the earlier 600.00.
		amount.setText("12.345");
		assertEquals("", amount.getText().toString());
	}
}
