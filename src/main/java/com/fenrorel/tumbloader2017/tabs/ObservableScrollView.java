package com.fenrorel.tumbloader2017.tabs;

import android.view.ViewGroup;

/**
 * A scrolling view that reports its scroll to ScrollViewCallbacks and can be scrolled to a
 * position, so a header can follow it.
 */
public interface ObservableScrollView {
    /**
     * Vertical scroll in pixels, 0 at the top; scrollVerticallyTo takes the same units.
     */
    int getCurrentScrollY();

    void scrollVerticallyTo(int y);

    void setScrollViewCallbacks(ScrollViewCallbacks callbacks);

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
