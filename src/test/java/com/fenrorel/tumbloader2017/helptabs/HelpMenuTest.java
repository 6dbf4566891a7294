/*
 * Checks the help screen: its first tab title, the help page URL loaded into the scroll-observing
 * web view, the progress bar driven by the web chrome client, the header sliding with the page's
 * scroll and settling hidden or shown when the touch ends, and home closing the screen. Each
 * scroll is wrapped in down and up touch events, and waitFor lets the header finish settling
 * before its translation and the static hideView are read.
 */
package com.fenrorel.tumbloader2017.helptabs;

import static com.fenrorel.tumbloader2017.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.Screens;
import com.fenrorel.tumbloader2017.tabs.ObservableWebView;
import com.nineoldandroids.view.ViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HelpMenuTest {

    @Test
    public void theHelpPageLoadsInItsTabAndTheHeaderFollowsItsScroll() throws Exception {
        final HelpMenu help = Robolectric.buildActivity(HelpMenu.class).setup().get();
        assertEquals("TUMBLR", ((android.widget.TextView) help.findViewById(android.R.id.text1)).getText().toString());
        ObservableWebView page = (ObservableWebView) help.findViewById(R.id.scroll);
        assertEquals("https://docs.example/help/download.html", shadowOf(page).getLastLoadedUrl());

        View progress = help.findViewById(R.id.webProgress);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // Below 100 the progress bar is shown; at 100 it is gone.
        chrome.onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        chrome.onProgressChanged(page, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // The header's hidden offset equals the toolbar height, so the test needs a laid-out
        // toolbar taller than zero.
        final int toolbarHeight = help.toolbarContainer.getHeight();
        assertTrue(toolbarHeight > 0);
        page.onTouchEvent(Screens.touch(MotionEvent.ACTION_DOWN));
        page.scrollTo(0, 5);
        // A small scroll, then one well past the toolbar height: the header moves by exactly minus
        // the toolbar height and no further, within half a pixel since translation is a float.
        page.scrollTo(0, toolbarHeight + 40);
        assertEquals(-toolbarHeight, ViewHelper.getTranslationY(help.findViewById(R.id.header)), 0.5f);
        page.onTouchEvent(Screens.touch(MotionEvent.ACTION_UP));
        // After the finger lifts the header settles hidden, and the static hideView is gone.
        waitFor("hidden", () -> ViewHelper.getTranslationY(help.findViewById(R.id.header)) == -toolbarHeight);
        assertEquals(View.GONE, WebHelpFragment.hideView.getVisibility());

        page.onTouchEvent(Screens.touch(MotionEvent.ACTION_DOWN));
        // Scrolling back to the top and lifting brings the toolbar and hideView back.
        page.scrollTo(0, 0);
        page.onTouchEvent(Screens.touch(MotionEvent.ACTION_UP));
        waitFor("shown", help::isToolbarShown);
        assertEquals(View.VISIBLE, WebHelpFragment.hideView.getVisibility());

        help.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(help.isFinishing());
    }
}
