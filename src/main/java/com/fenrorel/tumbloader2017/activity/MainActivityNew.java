/*
 * Sets up a two-tab pager with its tab strip, remembers a link from an ACTION_SEND intent and asks
 * for storage access. The header's translation runs from 0 (shown) to minus the toolbar height
 * (hidden). onScrollChanged moves it with the finger while the current tab's list is dragged, and
 * onUpOrCancelMotionEvent snaps it to either end. moveHeader then lines up the other tabs' lists
 * through applyPageState. Tab 1 is chosen for notification launches and by beginDownload.
 */
package com.fenrorel.tumbloader2017.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.downloads.DownloadsFragment;
import com.fenrorel.tumbloader2017.helptabs.HelpMenu;
import com.fenrorel.tumbloader2017.tabs.ListScrollHelper;
import com.fenrorel.tumbloader2017.tabs.ObservableScrollView;
import com.fenrorel.tumbloader2017.tabs.ScrollState;
import com.fenrorel.tumbloader2017.tabs.ScrollViewCallbacks;
import com.fenrorel.tumbloader2017.tabs.SlidingTabLayout;
import com.fenrorel.tumbloader2017.utilities.RateDialog;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * The launcher: the media and downloads tabs under a header (toolbar and tab strip) that follows
 * the lists' scroll. A link shared into the app is kept for the media tab; the download
 * notification opens the downloads tab.
 */
public class MainActivityNew extends BaseActivity implements ScrollViewCallbacks {
    static final int MENU_SETTINGS = 1;
    static final int MENU_HELP = 2;

    /**
     * Static, so the link outlives this activity instance for other code to read; this class only
     * sets these two, never clears them.
     */
    public static boolean hasSharedLink = false;
    public static String sharedLink;

    Toolbar toolbar;
    View header;
    ViewPager pager;
    MainPagerAdapter pagerAdapter;
    /**
     * The scrollY taken as zero offset for the current drag; the header's translation is
     * scrollReference minus scrollY, clamped.
     */
    private int scrollReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        header = findViewById(R.id.header);

        Intent intent = getIntent();
        // Only a send intent carrying text counts; any other launch leaves a link from an earlier
        // share untouched.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            sharedLink = intent.getStringExtra(Intent.EXTRA_TEXT);
            hasSharedLink = true;
        }

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        boolean fromNotification = intent.hasExtra("NOTIFICATION");
        // A notification launch selects tab 1 twice: through the adapter before it is attached,
        // and on the pager after the tab strip is bound to it.
        if (fromNotification) {
            pagerAdapter.setInitialPosition(1);
        }
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        tabs.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(pager);
        pager.addOnPageChangeListener(new TabPageChangeListener(this, tabs));
        toolbar.setBackgroundColor(Color.parseColor("#36465d"));
        tabs.setBackgroundColor(Color.parseColor("#36465d"));
        applyStatusBarColor(Color.parseColor("#2b384a"));
        if (fromNotification) {
            pager.setCurrentItem(1);
        }
        requestStoragePermission();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the notification extra is looked at here; a shared link in a new intent is not
        // read.
        if (intent.hasExtra("NOTIFICATION")) {
            pager.setCurrentItem(1);
        }
    }

    /**
     * Asks for storage access (request code 7) unless it was given.
     */
    void requestStoragePermission() {
        // Before API 23 storage access is granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
        }
    }

    /**
     * A refusal shows why storage is needed, with a button that asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 7 matches requestStoragePermission; an empty result array means the request was
        // interrupted and counts as a refusal.
        if (requestCode == 7 && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.need_permission_title)
                    .setMessage(R.string.need_permission_message)
                    .setPositiveButton(R.string.ok, new PermissionClickListener(this))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, 0, R.string.settings);
        menu.add(Menu.NONE, MENU_HELP, 1, R.string.help);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case MENU_HELP:
                startActivity(new Intent(this, HelpMenu.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Leaving shows the rate dialog, whose every answer closes the screen, until it was answered
     * with a rating or "never".
     */
    @Override
    public void onBackPressed() {
        // Until the flag is set, back shows the dialog instead of leaving, and the screen stays
        // until the dialog closes it.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("IS_RATE_DIALOG_SHOWN", false)) {
            super.onBackPressed();
        } else {
            new RateDialog(this).show(0);
        }
    }

    /**
     * Goes to the downloads tab, whose fragment takes the pending download.
     */
    public void beginDownload() {
        // The tab is switched first; a downloads fragment that is not yet resumed is not called
        // here.
        pager.setCurrentItem(1);
        Fragment fragment = pagerAdapter.getFragment(1);
        if (fragment instanceof DownloadsFragment && fragment.isResumed()) {
            ((DownloadsFragment) fragment).resumePendingDownloads();
        }
    }

    public void onTabShown() {
        showHeader();
    }

    public void onFragmentShown() {
        showHeader();
    }

    public void applyStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * True when the header is fully shown.
     */
    boolean getPageState() {
        return ViewHelper.getTranslationY(header) == 0;
    }

    /**
     * Scrolls the other tabs' lists to match the header: to the top when it is shown, past the
     * toolbar when it is hidden, so switching tabs shows no gap.
     */
    void applyPageState(boolean headerShown) {
        int toolbarHeight = toolbar.getHeight();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getFragment(i);
            // The current tab is skipped since its own list drives the header, as are pages whose
            // fragment or view does not exist yet.
            if (i == pager.getCurrentItem() || fragment == null || fragment.getView() == null) {
                continue;
            }
            ObservableScrollView scrollView = (ObservableScrollView) fragment.getView().findViewById(R.id.scroll);
            if (scrollView == null) {
                continue;
            }
            // With a 56 px toolbar: header hidden and another list at 20 scrolls it to 56; header
            // shown and a list at 120 scrolls it to 0; a list already past the toolbar stays while
            // hidden.
            if (headerShown && scrollView.getCurrentScrollY() > 0) {
                scrollView.scrollVerticallyTo(0);
            } else if (!headerShown && scrollView.getCurrentScrollY() < toolbarHeight) {
                scrollView.scrollVerticallyTo(toolbarHeight);
            }
        }
    }

    private void moveHeader(float translationY) {
        // Animates only when the target differs, cancelling any running animation first so two
        // never fight over the header; the other lists are lined up even when it does not move.
        if (ViewHelper.getTranslationY(header) != translationY) {
            ViewPropertyAnimator.animate(header).cancel();
            ViewPropertyAnimator.animate(header).translationY(translationY).setDuration(200L).start();
        }
        applyPageState(translationY == 0);
    }

    private void showHeader() {
        moveHeader(0);
    }

    /**
     * While dragging, the header moves with the list from where the drag began, between fully
     * shown and the toolbar hidden.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (dragging) {
            int toolbarHeight = toolbar.getHeight();
            // The reference is taken at a drag's first scroll only while the header is not fully
            // hidden; with it hidden the old reference stays.
            if (firstScroll && -toolbarHeight < ViewHelper.getTranslationY(header)) {
                scrollReference = scrollY;
            }
            // A snap animation still running would otherwise overwrite the translation set by
            // hand.
            ViewPropertyAnimator.animate(header).cancel();
            // With a 56 px toolbar and a drag starting at 100, scrollY 130 gives 100 - 130 = -30,
            // raising the header 30 px; scrollY 200 gives -100, clamped to -56, fully hidden;
            // going back to 90 gives 10, clamped to 0.
            ViewHelper.setTranslationY(header, ListScrollHelper.clamp(scrollReference - scrollY, -toolbarHeight, 0.0F));
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    /**
     * When the finger lifts the header snaps: hidden after scrolling up past the toolbar's
     * height, shown otherwise.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Cleared before snapping; the next drag sets it again at its first scroll unless the
        // header is then hidden.
        scrollReference = 0;
        Fragment fragment = pagerAdapter.getFragment(pager.getCurrentItem());
        View view = fragment == null ? null : fragment.getView();
        ObservableScrollView scrollView = view == null ? null : (ObservableScrollView) view.findViewById(R.id.scroll);
        // A page with no fragment, view or scroll view leaves the header where the drag put it.
        if (scrollView == null) {
            return;
        }
        int toolbarHeight = toolbar.getHeight();
        // With a 56 px toolbar, scrolling up and lifting at 80 hides the header; lifting at 40, or
        // after scrolling down, shows it.
        if (scrollState == ScrollState.UP && toolbarHeight <= scrollView.getCurrentScrollY()) {
            moveHeader(-toolbarHeight);
        } else {
            moveHeader(0);
        }
    }
}
