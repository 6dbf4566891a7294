/*
 * Activity that hosts the help pager under a header made of toolbar and tabs; the header slides up
 * as the current tab's scroll view is dragged and snaps fully shown or hidden when the finger
 * lifts. onScrollChanged moves the header with the drag, and onUpOrCancelMotionEvent passes the
 * release direction to handleScrollState, which animates the header over 200 ms. setToolbarVisible
 * then aligns the other tabs' scroll views and passes the header state to the adapter for tabs not
 * yet built, so switching tabs shows no gap. Header state is read only from its translationY: 0 is
 * shown, minus the toolbar height is hidden.
 */
package com.fenrorel.tumbloader2017.helptabs;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.activity.BaseActivity;
import com.fenrorel.tumbloader2017.tabs.ListScrollHelper;
import com.fenrorel.tumbloader2017.tabs.ObservableScrollView;
import com.fenrorel.tumbloader2017.tabs.ScrollState;
import com.fenrorel.tumbloader2017.tabs.ScrollViewCallbacks;
import com.fenrorel.tumbloader2017.tabs.SlidingTabLayout;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HelpMenu extends BaseActivity implements ScrollViewCallbacks {


    View toolbarContainer;
    boolean controlsShown = false;
    boolean initialized  = true;
    private HelpTabsAdapter tabsAdapter;
    private ViewPager pager;

    Toolbar toolbar;
    private View header;

    /**
     * Scroll position where the current drag began moving the header; the header offset is
     * measured from here.
     */
    private int scrollReference;

    /**
     * Upward release hides the header only once the content has scrolled at least the toolbar
     * height, so the top of the content is never left under a hidden header. A release with no
     * direction finishes a half-slid header by showing it; otherwise it reapplies the settled
     * state to the other tabs.
     */
    private void handleScrollState(ScrollState scrollState, View view) {
        int toolbarcont_height = toolbarContainer.getHeight();
        ObservableScrollView scrollV = (ObservableScrollView) view.findViewById(R.id.scroll);

        if (scrollV == null)
            return;

        int scrollYerInFrag = scrollV.getCurrentScrollY();
        int currentTab = pager.getCurrentItem();

        if (scrollState == ScrollState.DOWN) {

            switch (currentTab) {
                case 0:
                    if (WebHelpFragment.hideView != null)
                        WebHelpFragment.hideView.setVisibility(View.VISIBLE);
                    break;
            }

            showToolbar();

        } else if (scrollState == ScrollState.UP) {

            switch (currentTab) {
                case 0:
                    if (WebHelpFragment.hideView != null)
                        WebHelpFragment.hideView.setVisibility(View.GONE);
                    break;
            }
            if (toolbarcont_height <= scrollYerInFrag) {
                hideToolbar();
            } else {
                showToolbar();
            }
        } else if (!isToolbarShown() && !isToolbarHidden()) {
            showToolbar();
        } else {
            setToolbarVisible(isToolbarShown());
        }
    }

    /**
     * The current tab is skipped because its own scroll drives the header. Tabs whose fragment or
     * view does not exist yet are also skipped and rely on the mode given to the adapter: 0 when
     * the header is shown, otherwise the toolbar height.
     */
    void setToolbarVisible(boolean visible) {
        int toolbarcont_height = toolbarContainer.getHeight();
        tabsAdapter.setMode(visible ? 0 : toolbarcont_height);
        for (int i = 0; i < tabsAdapter.getCount(); i++) {
            if (i == pager.getCurrentItem())
                continue;
            Fragment fragment = tabsAdapter.getFragment(i);
            if (fragment == null)
                continue;
            if (fragment.getView() == null)
                continue;

            adjustFragmentScroll(visible, fragment.getView(), toolbarcont_height);
        }
    }

    /**
     * Shown header: the scroll view goes back to the top. Hidden header: it is scrolled down at
     * least the toolbar height, e.g. with a 56 px toolbar a scroll of 20 moves to 56 while a
     * scroll of 300 stays.
     */
    private void adjustFragmentScroll(boolean visible, View view, int toolbarcont_height) {
        ObservableScrollView scrollV = (ObservableScrollView) view.findViewById(R.id.scroll);
        if (scrollV == null)
            return;
        if (visible) {
            if (scrollV.getCurrentScrollY() > 0) {
                scrollV.scrollVerticallyTo(0);
            }
        } else {
            if (scrollV.getCurrentScrollY() < toolbarcont_height) {
                scrollV.scrollVerticallyTo(toolbarcont_height);
            }
        }
    }

    private AdView adView;

    private void initAds() {
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Fully shown means the header's translation is exactly 0.
     */
    final boolean isToolbarShown() {
        System.out.println("Toolbar is shown");
        return ViewHelper.getTranslationY(header) == 0;
    }

    private boolean isToolbarHidden() {
        System.out.println("Toolbar is hidden");
        // Fully hidden means the header's translation equals minus the toolbar height. Between the two,
        // neither check holds.
        return ViewHelper.getTranslationY(header) == -toolbarContainer.getHeight();
    }


    private void hideToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(header);
        int toolbarcont_height = toolbarContainer.getHeight();
        if (headerTranslationY != -toolbarcont_height) {
            ViewPropertyAnimator.animate(header).cancel();
            ViewPropertyAnimator.animate(header).translationY((float) -toolbarcont_height).setDuration(200L).start();
        }
        setToolbarVisible(false);
    }

    private Fragment getCurrentFragment() {
        return tabsAdapter.getFragment(pager.getCurrentItem());
    }

    @Override
    public void onDownMotionEvent() {
        if (controlsShown) {
            controlsShown = false;
        } else {
            controlsShown = true;
        }

    }

    /**
     * Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are needed for
     * setStatusBarColor to take effect; below API 21 nothing changes.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Only finger drags move the header. The reference is taken at the first scroll of a drag
     * unless the header is already fully hidden. The offset is -(scrollY - scrollReference) within
     * the bounds -toolbarHeight and 0 given to clamp, e.g. reference 100 and scrollY 130 give -30.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (dragging) {
            int toolbarHeight = toolbarContainer.getHeight();
            float currentHeaderTranslationY = ViewHelper.getTranslationY(header);
            if (firstScroll) {
                if (-toolbarHeight < currentHeaderTranslationY) {
                    scrollReference = scrollY;
                }
            }
            float headerTranslationY = ListScrollHelper.clamp(-(scrollY - scrollReference), -toolbarHeight, 0.0F);
            //Slide toolbar
            ViewPropertyAnimator.animate(header).cancel();
            ViewHelper.setTranslationY(header, headerTranslationY);

        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        controlsShown = true;
        // If the next drag starts with the header fully hidden, the reference stays 0 and the
        // offset becomes -scrollY.
        scrollReference = 0;
        Fragment fragment = getCurrentFragment();
        if (fragment == null)
            return;
        View view = fragment.getView();
        if (view == null)
            return;
        handleScrollState(scrollState, view);
    }

    /**
     * Animates only when the header is not already at 0, cancelling any running animation first,
     * then aligns the other tabs either way.
     */
    public void showToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(header);
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(header).cancel();
            ViewPropertyAnimator.animate(header).translationY(0.0F).setDuration(200L).start();
        }
        setToolbarVisible(true);

    }


    /**
     * header, toolbarContainer, the adapter and the pager must all be set before the final
     * setToolbarVisible call, which reads every one of them; toolbarContainer and toolbar both
     * refer to the toolbar view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        initAds();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        header = findViewById(R.id.header);
        ViewCompat.setElevation(header, getResources().getDimension(R.dimen.toolbar_elevation));
        toolbarContainer = findViewById(R.id.toolbar);
        tabsAdapter = new HelpTabsAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(tabsAdapter);
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        tabs.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));
        tabs.setDistributeEvenly(true);

        tabs.setViewPager(pager);

        toolbarContainer.setBackgroundColor(Color.parseColor("#36465d"));
        tabs.setBackgroundColor(Color.parseColor("#36465d"));
        setStatusBarColor(Color.parseColor("#2b384a"));
        this.toolbar = (Toolbar) toolbarContainer;
        pager.addOnPageChangeListener(new HelpMenuPageListener(this, tabs));

        setToolbarVisible(isToolbarShown());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
