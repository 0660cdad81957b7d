/*
 * Plugs StaffModelTimeSheet into SimpleListAdapter; each row's text is the staff name, while the
 * staff id stays in the model for the caller.
 */
package com.evronia.time.adepter;

import android.content.Context;

import com.evronia.common.adepter.SimpleListAdapter;
import com.evronia.time.model.StaffModelTimeSheet;

import java.util.ArrayList;

/**
 * Shows each staff name.
 */
public class StaffTimeSheetAdapter extends SimpleListAdapter<StaffModelTimeSheet> {

	public StaffTimeSheetAdapter(Context ctx, ArrayList<StaffModelTimeSheet> list) {
		super(ctx, list);
	}

	@Override
	protected String label(StaffModelTimeSheet staff) {
		return staff.getName();
	}
}
