package com.evronia.time.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.time.model.TimeZoneModel;

import java.util.ArrayList;

/**
 * Adapter that shows each time zone name in the simplelist layout.
 */
public class TimeZoneAdapter extends BaseAdapter{
	Context context;
	ArrayList<TimeZoneModel> timezoneList;
	private LayoutInflater inflater;

	public TimeZoneAdapter(Context ctx, ArrayList<TimeZoneModel> list) {
		this.context = ctx;
		timezoneList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// A null list throws here, so the caller shows its "no record" toast instead of a dialog.
		return timezoneList.size();
	}
	@Override
	public Object getItem(int position)
	{
		return timezoneList.get(position);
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
		tvName.setText(timezoneList.get(position).getCountryName());
		return view;
	}
}
