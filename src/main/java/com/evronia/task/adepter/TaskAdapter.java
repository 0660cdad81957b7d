/*
 * Plugs TaskModel into SimpleListAdapter, which handles the list itself; this class only decides
 * that a task's row text is its task name.
 */
package com.evronia.task.adepter;

import android.content.Context;

import com.evronia.common.adepter.SimpleListAdapter;
import com.evronia.time.model.TaskModel;

import java.util.ArrayList;

/**
 * Shows each task name.
 */
public class TaskAdapter extends SimpleListAdapter<TaskModel> {

	public TaskAdapter(Context ctx, ArrayList<TaskModel> list) {
		super(ctx, list);
	}

	@Override
	protected String label(TaskModel task) {
		return task.getTask_name();
	}
}
