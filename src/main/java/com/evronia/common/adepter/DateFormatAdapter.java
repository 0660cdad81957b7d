/*
 * Shows one simple text row per DateFormatModel with its title, inflating a fresh simplelist row
 * for each position.
 */
package com.evronia.common.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.common.model.DateFormatModel;

import java.util.ArrayList;

public class DateFormatAdapter extends BaseAdapter{
	Context context;
	ArrayList<DateFormatModel> dateformatList;
	/**
	 * Holds the model of the row bound most recently.
	 */
	DateFormatModel dateformatModel;
	/**
	 * Each instance holds the inflater obtained from its own context.
	 */
	private LayoutInflater inflater=null;

	public DateFormatAdapter(Context ctx,
			ArrayList<DateFormatModel> dateformatList1) {
		this.context = ctx;
		dateformatList = dateformatList1;
		inflater = ( LayoutInflater )context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return dateformatList.size();
	}
	@Override
	public Object getItem(int position)
	{
		// Returns the position rather than the model, so callers resolve a selection against
		// dateformatList by index.
		return position;
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	public class ViewHolder
	{
		TextView tvName;
	}
	public View getView(final int position,
			View view,
			ViewGroup parent)
	{
		ViewHolder holder=new ViewHolder();
		// A new view is inflated on every call and the passed-in view is discarded, so scrolling
		// never reuses rows. The null parent drops the layout params of the XML root.
		view = inflater.inflate(R.layout.simplelist, null);
		holder.tvName=(TextView) view.findViewById(R.id.listitems);
		dateformatModel = dateformatList.get(position);

		holder.tvName.setText(dateformatList.get(position).getTitle());
		return view;
	}
}
