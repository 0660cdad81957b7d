/*
 * Feeds a dashboard list with messages from before yesterday, read from the static
 * DashBoardScreen3Data.combined_before_yesterday whenever the list asks for count, items or rows.
 * Each row is freshly inflated from the same layout the today and yesterday adapters use, and its
 * text is rendered as HTML.
 */
package com.evronia.dashboard.adepter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.webservice.DashBoardScreen3Data;

public class DashBoardScreen3TaskBeforeYesterdayAdapter extends BaseAdapter {

	Context context;
	
	public DashBoardScreen3TaskBeforeYesterdayAdapter(Context _context) {
		this.context = _context;
	}

	@Override
	public int getCount() {
		return DashBoardScreen3Data.combined_before_yesterday.size();
	}

	@Override
	public Object getItem(int position) {
		return DashBoardScreen3Data.combined_before_yesterday.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is returned as the id; items have no other key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.dashboard_screen3_layout, null);

		
		TextView title = (TextView) row.findViewById(R.id.title);
		String message =DashBoardScreen3Data.combined_before_yesterday.get(position);
		
		// Raw messages over 147 characters are trimmed to 147 and given "..." before
		// Html.fromHtml, so 150 characters become 147 plus the dots.
		if(message.length() > 147){
			title.setText(Html.fromHtml(DashBoardScreen3Data.combined_before_yesterday.get(position).substring(0,147) + "..."));
		}else{
			title.setText(Html.fromHtml(DashBoardScreen3Data.combined_before_yesterday.get(position)));
		}
		
		return row;
	}
}
