/*
 * Plugs ProjectModelTimeSheet into SimpleListAdapter; each row's text is the project name, while
 * the project id stays in the model for the caller to read.
 */
package com.evronia.time.adepter;

import android.content.Context;

import com.evronia.common.adepter.SimpleListAdapter;
import com.evronia.time.model.ProjectModelTimeSheet;

import java.util.ArrayList;

/**
 * Shows each project name.
 */
public class ProjectTimeSheetAdapter extends SimpleListAdapter<ProjectModelTimeSheet> {

	public ProjectTimeSheetAdapter(Context ctx, ArrayList<ProjectModelTimeSheet> list) {
		super(ctx, list);
	}

	@Override
	protected String label(ProjectModelTimeSheet project) {
		return project.getProject_name();
	}
}
