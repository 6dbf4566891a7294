/*
 * Pager adapter with a single tab whose count and title come from TITLES. Position 0 builds a
 * WebHelpFragment, and any other position returns null. When HelpMenu has set a mode above 0,
 * which it does while the header is hidden, the fragment gets an argument keyed "0" with value 1.
 */
package com.fenrorel.tumbloader2017.helptabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenrorel.tumbloader2017.tabs.TabPagerAdapter;

class HelpTabsAdapter extends TabPagerAdapter {
	private static final String[] TITLES = new String[]{
			"TUMBLR",
	};

	private int mode;

	public HelpTabsAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	protected Fragment createItem(int position) {
		Fragment f = null;
		Bundle b;
		switch (position) {
		case 0:
			f = new WebHelpFragment();
			if (mode > 0) {
				b = new Bundle();
				b.putInt(Integer.toString(position), 1);
				f.setArguments(b);
			}
			break;

		default:
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
