/*
 * Builds the rows of a menu list from the label and icon arrays of a new SlidingMenuList, paired
 * by index. The constructor copies both array references once, and getCount sizes the list by the
 * labels. getView inflates a fresh row on each call, fills its text and icon, and gives it default
 * colours; positions 6 and 11 instead get the highlight colour with black text.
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

public class MenuListAdapter extends BaseAdapter {
	Context context;
	String[] countryList;
	SlidingMenuList slidingMenuList;
	int[] imageList;

	public MenuListAdapter(Context context) {
		this.context = context;
		slidingMenuList = new SlidingMenuList();
		countryList = slidingMenuList.getCountries();
		imageList = slidingMenuList.getFlags();
	}

	@Override
	public int getCount() {
		// A null label array throws on length and is reported as an empty list.
		try {
			return countryList.length;
		} catch (Exception ec) {
			ec.printStackTrace();
			return 0;
		}
	}

	@Override
	public Object getItem(int pos) {
		return countryList[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater menuInflator = (LayoutInflater) context
				.getSystemService("layout_inflater");
		// convertView is not reused, so each call yields a new row.
		convertView = menuInflator.inflate(R.layout.menu_item_list, null);
		TextView menu_name = (TextView) convertView
				.findViewById(R.id.value);
		ImageView menu_icon = (ImageView) convertView
				.findViewById(R.id.flag);
		menu_name.setText(countryList[position]);
		menu_icon.setBackgroundResource(imageList[position]);
		// Defaults are set first so that the two highlighted positions below can override them.
		convertView.setBackgroundColor(Color.WHITE);
		menu_name.setTextColor(ContextCompat.getColor(context,
				R.color.menuItemTextColor));
		// Positions 6 and 11 hold "TIME TRACKING" and "TOOLS" in SlidingMenuList, so those two
		// labels get the highlight colour.
		if (position == 6) {
			convertView.setBackgroundColor(ContextCompat.getColor(context,
					R.color.menuItemColor));
			menu_name.setTextColor(Color.BLACK);

		} else if (position == 11) {
			convertView.setBackgroundColor(ContextCompat.getColor(context,
					R.color.menuItemColor));
			menu_name.setTextColor(Color.BLACK);
		}
		return convertView;
	}

}
