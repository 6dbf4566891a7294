package com.fenrorel.tumbloader2017.tabs;

/**
 * Told of a scrolling view's position and of the finger going down and up.
 */
public interface ScrollViewCallbacks {
    /**
     * firstScroll is true only for the first change after the finger goes down.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
