/*
 * Holds the views of one inflated download row. DownloadAdapter.getView can then rebind a recycled
 * row from its tag without repeating the findViewById lookups.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {

    final DownloadAdapter adapter;
    ImageView thumbnail;
    TextView title;
    ProgressBar progress;
    TextView sizeText;
    TextView durationText;
    RelativeLayout container;

    ViewHolder(DownloadAdapter downloadAdapter) {
        this.adapter = downloadAdapter;
    }
}
