package com.evronia.time.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.time.model.ProjectModelTimeSheet;

import java.util.ArrayList;

/**
 * Adapter that shows each project name in the simplelist layout. Rows keep the list order, so a
 * picked row indexes the same list.
 */
public class ProjectTimeSheetAdapter extends BaseAdapter{
	Context context;
	ArrayList<ProjectModelTimeSheet> projectList;
	private LayoutInflater inflater;

	public ProjectTimeSheetAdapter(Context ctx, ArrayList<ProjectModelTimeSheet> list) {
		this.context = ctx;
		projectList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// The list may be null when the adapter is made; the caller checks it before showing rows.
		return projectList.size();
	}
	@Override
	public Object getItem(int position)
	{
		return projectList.get(position);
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
		tvName.setText(projectList.get(position).getProject_name());
		return view;
	}
}
