package com.fenrorel.tumbloader2017.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that reports its vertical scroll and the finger's down and up to ScrollViewCallbacks.
 * Rows are taken to be as tall as the first one shown, which is enough for the header to follow.
 */
public class ObservableListView extends ListView implements ObservableScrollView, AbsListView.OnScrollListener {
    private final ScrollTracker tracker = new ScrollTracker();

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ListView keeps a single scroll listener, so setting another one later would stop these
        // reports.
        setOnScrollListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passed on before the list handles the event, so ACTION_DOWN records the scroll where the
        // drag starts.
        tracker.onTouchEvent(event, getCurrentScrollY());
        return super.onTouchEvent(event);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        tracker.onScroll(getCurrentScrollY());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public int getCurrentScrollY() {
        View first = getChildAt(0);
        // Rows above the first shown, times its height, plus how far it is scrolled off; e.g.
        // position 3, height 100, top -40 gives 340.
        return first == null ? 0 : getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }

    @Override
    public void scrollVerticallyTo(int y) {
        View first = getChildAt(0);
        if (first != null && first.getHeight() > 0) {
            // Inverse of getCurrentScrollY: y 340 with rows of 100 selects row 3 with its top at
            // -40. Nothing happens while no row is laid out or it has zero height.
            setSelectionFromTop(y / first.getHeight(), -(y % first.getHeight()));
        }
    }

    @Override
    public void setScrollViewCallbacks(ScrollViewCallbacks callbacks) {
        tracker.callbacks = callbacks;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        // The header follows the reported scroll alone; no touch is handed to this parent.
    }
}
