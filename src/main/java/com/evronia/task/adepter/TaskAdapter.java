package com.evronia.task.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.time.model.TaskModel;

import java.util.ArrayList;

/**
 * Adapter that shows each task name in the simplelist layout. Rows keep the list order.
 */
public class TaskAdapter extends BaseAdapter{
	Context context;
	ArrayList<TaskModel> taskList;
	private LayoutInflater inflater;

	public TaskAdapter(Context ctx, ArrayList<TaskModel> list) {
		this.context = ctx;
		taskList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// The list may be null when the adapter is made; the caller checks it before showing rows.
		return taskList.size();
	}
	@Override
	public Object getItem(int position)
	{
		return taskList.get(position);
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
		tvName.setText(taskList.get(position).getTask_name());
		return view;
	}
}
