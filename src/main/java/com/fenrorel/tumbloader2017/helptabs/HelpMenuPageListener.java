/*
 * Handles page selection by reapplying the current header state to the tabs and recoloring the
 * toolbar, tab strip and status bar for the new page. Pages 0 and 1 each have their own colors;
 * any other position keeps the colors already set.
 */
package com.fenrorel.tumbloader2017.helptabs;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.fenrorel.tumbloader2017.tabs.SlidingTabLayout;

class HelpMenuPageListener implements ViewPager.OnPageChangeListener{
	final HelpMenu menu;
	private final SlidingTabLayout tabLayout;

	HelpMenuPageListener(HelpMenu menu, SlidingTabLayout tabLayout) {
		this.menu = menu;
		this.tabLayout = tabLayout;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		menu.setToolbarVisible(menu.isToolbarShown());
		switch (position) {
		case 0:
			menu.toolbarContainer.setBackgroundColor(Color.parseColor("#36465d"));
			tabLayout.setBackgroundColor(Color.parseColor("#36465d"));
			menu.setStatusBarColor(Color.parseColor("#2b384a"));
			break;
		case 1:
			menu.toolbarContainer.setBackgroundColor(Color.parseColor("#ff3b5998"));
			tabLayout.setBackgroundColor(Color.parseColor("#ff3b5998"));
			menu.setStatusBarColor(Color.parseColor("#243c6d"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}


}
