package com.evronia.time.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.time.model.StaffModelTimeSheet;

import java.util.ArrayList;

/**
 * Adapter that shows each staff name in the simplelist layout. Rows keep the list order.
 */
public class StaffTimeSheetAdapter extends BaseAdapter{
	Context context;
	ArrayList<StaffModelTimeSheet> staffList;
	private LayoutInflater inflater;

	public StaffTimeSheetAdapter(Context ctx, ArrayList<StaffModelTimeSheet> list) {
		this.context = ctx;
		staffList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// The list may be null when the adapter is made; the caller checks it before showing rows.
		return staffList.size();
	}
	@Override
	public Object getItem(int position)
	{
		return staffList.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null) {
			view = inflater.inflate(R.layout.simplelist, parent, false);
		}
		TextView tvName = (TextView) view.findViewById(R.id.listitems);
		tvName.setText(staffList.get(position).getName());
		return view;
	}
}
