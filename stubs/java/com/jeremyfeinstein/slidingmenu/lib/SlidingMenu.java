/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), which no registry
 * serves. Written from this app's calls only: a view that holds the menu and, once attached to an
 * activity, lays it over the content on showMenu/toggle and hides it on showContent. There is no
 * swipe gesture: the menu opens and closes only through these calls, or a tap beside the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private int mode = LEFT;
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
		// dims the content that stays visible beside the menu; a tap there closes the menu
		setBackgroundColor(0x66000000);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
	}

	/** LEFT or RIGHT: the side the menu shows on. */
	public void setMode(int mode) {
		this.mode = mode;
		applyOffset();
	}

	/** Kept for the callers; there is no swipe gesture here, so the mode changes nothing. */
	public void setTouchModeAbove(int touchMode) {
	}

	/** Width in pixels of the content left visible beside the open menu. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		applyOffset();
	}

	private void applyOffset() {
		if (mode == RIGHT) {
			setPadding(behindOffset, 0, 0, 0);
		} else {
			setPadding(0, 0, behindOffset, 0);
		}
	}

	public void setMenu(View menu) {
		removeAllViews();
		// taps on the menu stay in the menu and don't close it
		menu.setClickable(true);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Lays this view over the activity's content; both slide styles do the same here. */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void showContent() {
		setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}
}
