/*
 * Supplies each country's name as the row label for SimpleListAdapter.
 */
package com.evronia.common.adepter;

import android.content.Context;

import com.evronia.common.model.CountryModel;

import java.util.ArrayList;

/**
 * Shows each country name.
 */
public class CountryAdapter extends SimpleListAdapter<CountryModel> {

	public CountryAdapter(Context ctx, ArrayList<CountryModel> list) {
		super(ctx, list);
	}

	@Override
	protected String label(CountryModel country) {
		return country.getCountryName();
	}
}
