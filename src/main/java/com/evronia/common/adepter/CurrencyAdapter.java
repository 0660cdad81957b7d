package com.evronia.common.adepter;

import android.content.Context;

import com.evronia.common.model.CurrencyModel;

import java.util.ArrayList;

/**
 * Shows each currency code; the picked code is what the field shows.
 */
public class CurrencyAdapter extends SimpleListAdapter<CurrencyModel> {

	public CurrencyAdapter(Context ctx, ArrayList<CurrencyModel> list) {
		super(ctx, list);
	}

	@Override
	protected String label(CurrencyModel currency) {
		return currency.getCurrencyCode();
	}
}
