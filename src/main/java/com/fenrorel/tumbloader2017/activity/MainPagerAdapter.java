/*
 * Backs the main screen's two tabs: position 0 creates a MediaFragment and every other position a
 * DownloadsFragment. Titles and the page count come from the fixed titles array.
 */
package com.fenrorel.tumbloader2017.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenrorel.tumbloader2017.downloads.DownloadsFragment;
import com.fenrorel.tumbloader2017.downloads.MediaFragment;
import com.fenrorel.tumbloader2017.tabs.TabPagerAdapter;

class MainPagerAdapter extends TabPagerAdapter {

	private static final String titles[] = {
			"TUMBLR",
			"DOWNLOADS",
	};
	private int initialPosition;

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setInitialPosition(int position) {
		this.initialPosition = position;
	}

	@Override
	protected Fragment createItem(int position) {
		Fragment f = null;
		switch(position) {
		case 0:
			f = new MediaFragment();
			// Any positive initialPosition, not only 1, passes ARG_INITIAL_POSITION = 1, and only
			// fragments created after setInitialPosition is called receive it.
			if (initialPosition > 0) {
				Bundle args = new Bundle();
				args.putInt("ARG_INITIAL_POSITION", 1);
				f.setArguments(args);
			}
			break;

		default:
			f = new DownloadsFragment();
			if (initialPosition > 0) {
				Bundle args = new Bundle();
				args.putInt("ARG_INITIAL_POSITION", 1);
				f.setArguments(args);
			}
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions past 1 throw ArrayIndexOutOfBoundsException.
		return titles[position];
	}
}
