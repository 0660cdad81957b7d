package com.evronia.common.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal scroll view that lays given views side by side (e.g. a menu and the app view),
 * sizes each through a SizeCallback, and starts scrolled to one of them.
 */
public class MyHorizontalScrollView1 extends HorizontalScrollView {

	public MyHorizontalScrollView1(Context context) {
		super(context);
	}

	public MyHorizontalScrollView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView1(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Adds the children into the row held by this view, sizes them at the first layout and
	 * scrolls to the child at scrollToViewIdx.
	 */
	public void initViews(final View[] children, final int scrollToViewIdx, final SizeCallback sizeCallback) {
		if (getChildCount() == 0) {
			addView(new LinearLayout(getContext()));
		}
		final ViewGroup parent = (ViewGroup) getChildAt(0);
		for (View child : children) {
			// invisible until sized, so the first layout does not show them at the wrong size
			child.setVisibility(View.INVISIBLE);
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				sizeCallback.onGlobalLayout();
				parent.removeViewsInLayout(0, children.length);
				int[] dims = new int[2];
				int scrollTo = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					children[i].setVisibility(View.VISIBLE);
					parent.addView(children[i], dims[0], dims[1]);
					if (i < scrollToViewIdx) {
						scrollTo += dims[0];
					}
				}
				final int x = scrollTo;
				post(new Runnable() {
					@Override
					public void run() {
						scrollTo(x, 0);
					}
				});
			}
		});
	}

	/**
	 * Called at the first layout: onGlobalLayout first, then getViewSize for each child, which
	 * writes the child's width and height into dims.
	 */
	public interface SizeCallback {
		void onGlobalLayout();

		void getViewSize(int idx, int w, int h, int[] dims);
	}
}
