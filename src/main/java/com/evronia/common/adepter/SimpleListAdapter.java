package com.evronia.common.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;

import java.util.ArrayList;

/**
 * A picker's list: one label a row in the simplelist layout, in the list's order, so a picked
 * row indexes the same list.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {
	ArrayList<T> list;
	private LayoutInflater inflater;

	public SimpleListAdapter(Context ctx, ArrayList<T> list) {
		this.list = list;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** The row's text. */
	protected abstract String label(T item);

	@Override
	public int getCount()
	{
		// A null list throws here, so a caller that shows the list in a dialog shows its
		// "no record" toast instead.
		return list.size();
	}
	@Override
	public Object getItem(int position)
	{
		return list.get(position);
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
		tvName.setText(label(list.get(position)));
		return view;
	}
}
