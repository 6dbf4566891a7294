/*
 * Turns raw touch events and scroll positions into ScrollViewCallbacks calls: a down starts a drag
 * and records where it began, the next changed position is reported with firstScroll true, and an
 * up or cancel compares the position then with the start to pick the ScrollState. The owning view
 * feeds onTouchEvent with each touch and onScroll with each new position.
 */
package com.fenrorel.tumbloader2017.tabs;

import android.view.MotionEvent;

/**
 * The touch and scroll bookkeeping ObservableListView and ObservableWebView share: it tells the
 * callbacks of each scroll, whether a drag is under way and which way the drag went.
 */
class ScrollTracker {
    ScrollViewCallbacks callbacks;
    private boolean dragging;
    private boolean firstScroll;
    private int prevScrollY;
    private int downScrollY;

    void onTouchEvent(MotionEvent event, int scrollY) {
        if (callbacks == null) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                firstScroll = true;
                downScrollY = scrollY;
                callbacks.onDownMotionEvent();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Scrolls after the lift, such as a fling, are reported with dragging false.
                dragging = false;
                firstScroll = false;
                ScrollState state = ScrollState.STOP;
                // Down at 40 and up at 120 gives UP; up at 40 again gives STOP.
                if (scrollY > downScrollY) {
                    state = ScrollState.UP;
                } else if (scrollY < downScrollY) {
                    state = ScrollState.DOWN;
                }
                callbacks.onUpOrCancelMotionEvent(state);
                break;
        }
    }

    void onScroll(int scrollY) {
        // Unchanged positions are skipped so one position is not reported twice; prevScrollY is
        // updated even without callbacks.
        if (callbacks != null && scrollY != prevScrollY) {
            callbacks.onScrollChanged(scrollY, firstScroll, dragging);
            firstScroll = false;
        }
        prevScrollY = scrollY;
    }
}
