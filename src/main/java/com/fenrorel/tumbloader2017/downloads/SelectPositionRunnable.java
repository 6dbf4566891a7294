/*
 * Runnable that, when run, sets the fragment's list view selection to the position given at
 * construction, bringing that row into view.
 */
package com.fenrorel.tumbloader2017.downloads;

class SelectPositionRunnable implements Runnable {

    final DownloadsFragment fragment;
    private final int position;

    SelectPositionRunnable(DownloadsFragment downloadsFragment, int i) {
        this.fragment = downloadsFragment;
        this.position = i;
    }

    public void run() {
        fragment.listView.setSelection(position);
    }
}
