package com.fenrorel.tumbloader2017.utilities;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bar shown over a photo page while its photo loads. hidePending and startTime record a hide that
 * is waiting and when the bar was shown (-1 for not shown); HideProgressRunnable resets both.
 */
public class ContentLoadingSmoothProgressBar extends SmoothProgressBar {
    boolean hidePending = false;
    /**
     * Package access, not private, so classes beside this one can read and reset both fields.
     */
    long startTime = -1L;

    public ContentLoadingSmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
