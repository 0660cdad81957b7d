/*
 * Plugs TimeZoneModel into SimpleListAdapter; each row's text comes from the inherited
 * country-name field.
 */
package com.evronia.time.adepter;

import android.content.Context;

import com.evronia.common.adepter.SimpleListAdapter;
import com.evronia.time.model.TimeZoneModel;

import java.util.ArrayList;

/**
 * Shows each time zone name.
 */
public class TimeZoneAdapter extends SimpleListAdapter<TimeZoneModel> {

	public TimeZoneAdapter(Context ctx, ArrayList<TimeZoneModel> list) {
		super(ctx, list);
	}

	@Override
	protected String label(TimeZoneModel timeZone) {
		return timeZone.getCountryName();
	}
}
