/*
 * Measures each row the adapter makes and sets the ListView's height to their sum plus the
 * dividers between them. The outer scroll view then does the scrolling instead of the list.
 */
package com.evronia.utility;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView that sits inside a scroll view so that all its rows show.
 */
public class HelperDashScreen3 {

	public static void getListViewSize(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// With no adapter the list's height is left unchanged.
		if (adapter == null) {
			return;
		}
		// Before layout the list's width is 0, so rows are measured with no width limit; wrapped
		// text may then measure shorter than it draws.
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built new with no recycled view, so the cost grows with the number of
			// rows.
			View row = adapter.getView(i, null, listView);
			if (row.getLayoutParams() == null) {
				row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers: for example, 3 rows of 50 px with 2 px dividers give 154 px.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
