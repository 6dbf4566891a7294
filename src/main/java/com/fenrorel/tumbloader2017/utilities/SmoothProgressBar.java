package com.fenrorel.tumbloader2017.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Thin indeterminate bar shown while a post is looked up.
 */
public class SmoothProgressBar extends ProgressBar {

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indeterminate, so it shows activity but no amount of progress.
        setIndeterminate(true);
    }
}
