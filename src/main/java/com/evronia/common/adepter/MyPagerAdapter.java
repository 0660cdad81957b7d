/*
 * Supplies a fragment pager with one page: getCount reports 1, and getItem builds a new DashBoard0
 * for index 0 and returns null for any other index.
 */
package com.evronia.common.adepter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evronia.dashboard.activity.DashBoard0;

public class MyPagerAdapter extends FragmentPagerAdapter {
	public MyPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		System.out.println("index" + index);

		switch (index) {
		case 0:
			return new DashBoard0();
		}
		return null;
	}

	@Override
	public int getCount() {
		return 1;
	}

}
