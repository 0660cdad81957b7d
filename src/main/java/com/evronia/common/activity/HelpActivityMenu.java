package com.evronia.common.activity;

import android.os.Bundle;
import android.view.View;

import com.evronia.androidapp.R;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;

/**
 * The help screen, opened from the drawer's Help row and from the dashboard's help button (no
 * extras).
 */
public class HelpActivityMenu extends BaseActivityMenuExpended {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		search_slider.setVisibility(View.GONE);
		ivFilter.setVisibility(View.GONE);
		titleName.setText("Help");
	}

	@Override
	public void onBackPressed() {
		Utils.ExitDialog(this, SplashActivity.class);
	}
}
