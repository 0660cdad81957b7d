package com.evronia.utility;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number field to one decimal point and at most the given digits after it. An edit
 * (a key, a paste or setText) that would break this is dropped whole.
 */
public class DecimalDigitsInputFilter implements InputFilter {

	private final int digitsAfterPoint;

	public DecimalDigitsInputFilter(int digitsAfterPoint) {
		this.digitsAfterPoint = digitsAfterPoint;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		int point = result.indexOf('.');
		if (point >= 0 && (result.indexOf('.', point + 1) >= 0 || result.length() - point - 1 > digitsAfterPoint)) {
			return "";
		}
		return null;
	}
}
