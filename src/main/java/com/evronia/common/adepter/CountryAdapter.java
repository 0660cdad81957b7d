package com.evronia.common.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.common.model.CountryModel;

import java.util.ArrayList;

/**
 * Adapter that shows each country name in the simplelist layout.
 */
public class CountryAdapter extends BaseAdapter{
	Context context;
	ArrayList<CountryModel> countryList;
	private LayoutInflater inflater;

	public CountryAdapter(Context ctx, ArrayList<CountryModel> list) {
		this.context = ctx;
		countryList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// A null list throws here, so the caller shows its "no record" toast instead of a dialog.
		return countryList.size();
	}
	@Override
	public Object getItem(int position)
	{
		return countryList.get(position);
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
		tvName.setText(countryList.get(position).getCountryName());
		return view;
	}
}
