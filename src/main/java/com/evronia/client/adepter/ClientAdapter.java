/*
 * Supplies a ListView with one plain text row per ClientModel, showing only its organization name.
 */
package com.evronia.client.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.client.model.ClientModel;

import java.util.ArrayList;

public class ClientAdapter extends BaseAdapter {
	Context context;
	ArrayList<ClientModel> clientList;
	/**
	 * Each adapter instance holds its own inflater, created from the context
	 * it was given.
	 */
	private LayoutInflater inflater = null;
	ClientModel clientModel;

	public ClientAdapter(Context context, ArrayList<ClientModel> clientList) {
		this.context = context;
		this.clientList = clientList;
		inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	@Override
	public int getCount() {
		// Reads the list the caller passed in, so later changes to it appear after the caller
		// calls notifyDataSetChanged.
		return clientList.size();
	}

	@Override
	public ClientModel getItem(int position) {
		return clientList.get(position);
	}

	@Override
	public long getItemId(int position) { return position;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView; the ViewHolder is only used
	 * locally and never stored as a tag, so no row view is ever reused.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder(); 
		convertView = inflater.inflate(R.layout.simplelist, null);

		holder.tvName = (TextView)convertView.findViewById(R.id.listitems);
		holder.tvName.setText(clientList.get(position).getOrganization());

		return convertView;
	}

	public class ViewHolder {
		TextView tvName;
	}
}
