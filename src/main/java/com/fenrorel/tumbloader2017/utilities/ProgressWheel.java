package com.fenrorel.tumbloader2017.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning wheel shown on the downloads tab while a download is being queued.
 */
public class ProgressWheel extends ProgressBar {

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indeterminate, so it only spins and shows no amount of progress.
        setIndeterminate(true);
    }
}
