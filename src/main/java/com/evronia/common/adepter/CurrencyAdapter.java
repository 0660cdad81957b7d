package com.evronia.common.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.common.model.CurrencyModel;

import java.util.ArrayList;

/**
 * Adapter that shows each currency code in the simplelist layout; the picked code is what the field shows.
 */
public class CurrencyAdapter extends BaseAdapter{
	Context context;
	ArrayList<CurrencyModel> currencyList;
	private LayoutInflater inflater;

	public CurrencyAdapter(Context ctx, ArrayList<CurrencyModel> list) {
		this.context = ctx;
		currencyList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// A null list throws here, so the caller shows its "no record" toast instead of a dialog.
		return currencyList.size();
	}
	@Override
	public Object getItem(int position)
	{
		return currencyList.get(position);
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
		tvName.setText(currencyList.get(position).getCurrencyCode());
		return view;
	}
}
