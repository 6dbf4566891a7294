/*
 * Caches one download row's child views so the adapter finds them once per inflated row; the
 * adapter stores it as the row's tag.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadRowHolder {
    ImageView thumbnail;
    TextView title;
    TextView downloadSpeed;
    TextView statusText;
    TextView currentDownload;
    TextView totalDownload;
    ProgressBar progressBar;
    TextView slash;
    /**
     * The list position this holder was last bound to, rewritten on every bind.
     */
    int position;
    LinearLayout progressContainer;
}
