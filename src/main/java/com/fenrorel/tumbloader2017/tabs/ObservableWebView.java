package com.fenrorel.tumbloader2017.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * WebView that reports its vertical scroll and the finger's down and up to ScrollViewCallbacks.
 */
public class ObservableWebView extends WebView implements ObservableScrollView {
    private final ScrollTracker tracker = new ScrollTracker();

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new top; ScrollTracker drops it when it equals the last one seen.
        tracker.onScroll(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passed on before WebView handles the event, so ACTION_DOWN records the scroll where the
        // drag starts.
        tracker.onTouchEvent(event, getScrollY());
        return super.onTouchEvent(event);
    }

    @Override
    public int getCurrentScrollY() {
        return getScrollY();
    }

    @Override
    public void scrollVerticallyTo(int y) {
        // Horizontal scroll always goes back to 0.
        scrollTo(0, y);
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
