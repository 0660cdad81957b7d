/*
 * Builds menu rows from label and icon arrays passed in by the caller, paired by index, so image
 * must be at least as long as name. The inflater is fetched once in the constructor and reused.
 * getView inflates a new row on each call, fills its text and icon, and highlights positions 6 and
 * 11 with the menu item colour and black text.
 */
package com.evronia.common.adepter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.androidapp.R;

public class MenuListAdapterNew extends BaseAdapter {

	/**
	 * Groups the two views looked up in one row; a new one is made in each getView call.
	 */
	public class Holder {

		TextView title;
		ImageView homeIcon;

	}

	/**
	 * Each adapter instance holds the inflater from its own context.
	 */
	private LayoutInflater inflater = null;
	Context context;
	String[] name;
	int[] image;

	public MenuListAdapterNew(Context context, String[] name, int[] image) {
		this.context = context;
		this.name = name;
		this.image = image;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		try {
			return name.length;
		} catch (Exception ec) {
			ec.printStackTrace();
			return 0;
		}
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, not the label.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		Holder holder = new Holder();
		rowView = inflater.inflate(R.layout.menu_item_list, null);
		holder.title = (TextView) rowView.findViewById(R.id.value);
		holder.homeIcon = (ImageView) rowView.findViewById(R.id.flag);
		holder.title.setText(name[position]);
		holder.homeIcon.setBackgroundResource(image[position]);

		// Other rows keep the colours from the layout, since no default is set here.
		if (position == 6) {
			rowView.setBackgroundColor(ContextCompat.getColor(context,
					R.color.menuItemColor));
			holder.title.setTextColor(Color.BLACK);

		} else if (position == 11) {
			rowView.setBackgroundColor(ContextCompat.getColor(context,
					R.color.menuItemColor));
			holder.title.setTextColor(Color.BLACK);
		}
		return rowView;
	}
}
