/*
 * On each tab selection, reapplies the activity's current page state and then recolors the
 * toolbar, the tab strip and the status bar.
 */
package com.fenrorel.tumbloader2017.activity;

import android.graphics.Color;

import com.fenrorel.tumbloader2017.tabs.SlidingTabLayout;

class TabPageChangeListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener {

    final MainActivityNew activity;
    private final SlidingTabLayout tabLayout;

    TabPageChangeListener(MainActivityNew mainactivitynew, SlidingTabLayout slidingtablayout) {
        activity = mainactivitynew;
        tabLayout = slidingtablayout;
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int j) {
    }

    public void onPageSelected(int i) {
        // Runs for every page, including those the switch below ignores.
        activity.applyPageState(activity.getPageState());
        switch (i) {
        case 0:
            // Pages 0 and 1 get identical colors, with a darker shade for the status bar. Other
            // indices keep whatever colors were set before.
            activity.toolbar.setBackgroundColor(Color.parseColor("#36465d"));
            tabLayout.setBackgroundColor(Color.parseColor("#36465d"));
            activity.applyStatusBarColor(Color.parseColor("#2b384a"));
            return;

        case 1:
            activity.toolbar.setBackgroundColor(Color.parseColor("#36465d"));
            tabLayout.setBackgroundColor(Color.parseColor("#36465d"));
            activity.applyStatusBarColor(Color.parseColor("#2b384a"));
            return;
        }
    }
}
