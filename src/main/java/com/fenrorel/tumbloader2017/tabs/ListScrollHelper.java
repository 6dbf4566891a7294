package com.fenrorel.tumbloader2017.tabs;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Helpers for views that follow a list's scroll.
 */
public final class ListScrollHelper {

    private ListScrollHelper() {
    }

    /**
     * Pins value into [min, max], e.g. clamp(5, 0, 3) is 3; if min exceeds max, min is returned.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Runs the runnable once, after the view's next layout.
     */
    public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before running, so the runnable fires only once and not on every later
                // layout.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                runnable.run();
            }
        });
    }
}
