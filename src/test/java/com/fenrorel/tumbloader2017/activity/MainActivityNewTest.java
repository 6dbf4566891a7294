/*
 * Drives MainActivityNew under Robolectric: the header following the downloads list and snapping
 * when the finger lifts, the storage request and its retry after a refusal, the menu entries,
 * opening from the download notification, and the rate dialog on leaving. Tests reach
 * package-visible fields such as pager, toolbar and header directly. Screens launches the screen
 * with storage granted, and TestServer.waitFor runs the looper until a state appears.
 */
package com.fenrorel.tumbloader2017.activity;

import static com.fenrorel.tumbloader2017.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.Screens;
import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadItem;
import com.fenrorel.tumbloader2017.download.DownloadManager;
import com.fenrorel.tumbloader2017.downloads.DownloadsFragment;
import com.fenrorel.tumbloader2017.helptabs.HelpMenu;
import com.fenrorel.tumbloader2017.tabs.ObservableListView;
import com.nineoldandroids.view.ViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

    @Test
    public void theHeaderFollowsTheListAndSnapsWhenTheFingerLifts() throws Exception {
        DownloadDatabase store = DownloadDatabase.getInstance(DownloadManager.getInstance());
        // Thirty stored items give the downloads list enough rows to scroll past the toolbar's
        // height.
        for (int i = 0; i < 30; i++) {
            DownloadItem item = new DownloadItem();
            item.setName("clip" + i + ".mp4");
            item.setUrl("http://host/clip" + i + ".mp4");
            item.setPath("/nowhere/clip" + i + ".mp4");
            item.setStatus(16);
            store.addItem(item);
        }
        final MainActivityNew activity = Screens.launchMain();
        // Page 1 is the downloads tab; its list exists only once the pager has made that page.
        activity.pager.setCurrentItem(1);
        final ObservableListView list = (ObservableListView) Screens.tab(activity, DownloadsFragment.class).getView().findViewById(R.id.scroll);
        waitFor("rows", () -> list.getChildCount() > 2);
        int toolbarHeight = activity.toolbar.getHeight();
        assertTrue(toolbarHeight > 0);

        // Calling onTouchEvent directly feeds the tracker a down, so the next scroll arrives with
        // firstScroll and dragging true.
        list.onTouchEvent(Screens.touch(MotionEvent.ACTION_DOWN));
        list.setSelectionFromTop(0, -10);
        // A 10px move reported as the drag's first scroll leaves the header where it was.
        waitFor("drag start", () -> list.getCurrentScrollY() == 10);
        assertEquals(0, ViewHelper.getTranslationY(activity.header), 0.01f);
        // Jumping to row 2 scrolls well past the toolbar, but the header moves up by at most the
        // toolbar's height, so it settles at -toolbarHeight within half a pixel.
        list.setSelectionFromTop(2, 0);
        waitFor("drag", () -> ViewHelper.getTranslationY(activity.header) < 0);
        assertEquals(-toolbarHeight, ViewHelper.getTranslationY(activity.header), 0.5f);
        // Lifting after scrolling down the page reports UP and the toolbar hides; getPageState
        // false is the hidden state waited for.
        list.onTouchEvent(Screens.touch(MotionEvent.ACTION_UP));
        waitFor("hidden", () -> !activity.getPageState());

        list.onTouchEvent(Screens.touch(MotionEvent.ACTION_DOWN));
        // A new drag back to the top reports DOWN on lifting, and the header returns to 0.
        list.setSelectionFromTop(0, 0);
        list.onTouchEvent(Screens.touch(MotionEvent.ACTION_UP));
        waitFor("shown", () -> activity.getPageState());
        assertEquals(0, ViewHelper.getTranslationY(activity.header), 0.01f);
    }

    @Test
    public void storageIsAskedForAndAskedAgainAfterARefusal() {
        // Built without granting storage, so the activity asks at start, with request code 7.
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A refusal brings an explanation dialog whose positive button asks again.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.need_permission_message), shadowOf(dialog).getMessage().toString());
        // Cleared so the check after the click sees only the new request.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so work posted by the click finishes before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theMenuOpensSettingsAndHelp() {
        MainActivityNew activity = Screens.launchMain();
        assertTrue(shadowOf(activity).clickMenuItem(MainActivityNew.MENU_SETTINGS));
        // getNextStartedActivity consumes what it returns, so the second check sees only the help
        // screen.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(activity).clickMenuItem(MainActivityNew.MENU_HELP));
        assertEquals(HelpMenu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNotificationOpensTheDownloadsTabInTheBarsColours() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The NOTIFICATION extra opens the screen on the downloads tab, whose fragment gets
        // position 1 as its ARG_INITIAL_POSITION argument.
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), MainActivityNew.class).putExtra("NOTIFICATION", 100);
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class, fromNotification).setup().get();
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(1, Screens.tab(activity, DownloadsFragment.class).getArguments().getInt("ARG_INITIAL_POSITION"));
        // Checks that the status bar and the toolbar background take these exact colours.
        assertEquals(Color.parseColor("#2b384a"), activity.getWindow().getStatusBarColor());
        assertEquals(Color.parseColor("#36465d"), ((ColorDrawable) activity.toolbar.getBackground()).getColor());
    }

    @Test
    public void leavingShowsTheRateDialogUntilItWasAnswered() {
        MainActivityNew activity = Screens.launchMain();
        // The first back press shows the rate dialog instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Choosing notInlay stores IS_RATE_DIALOG_SHOWN in default preferences, which stay set for
        // the second launch in this test.
        dialog.findViewById(R.id.notInlay).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("IS_RATE_DIALOG_SHOWN", false));

        MainActivityNew again = Screens.launchMain();
        // Once the dialog was answered, back finishes straight away.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
