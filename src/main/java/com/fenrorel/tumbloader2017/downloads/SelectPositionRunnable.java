package com.fenrorel.tumbloader2017.downloads;

/**
 * Scrolls the fragment's list to a stored position. It is meant to be posted so it runs after the
 * list has laid out.
 */
class SelectPositionRunnable implements Runnable {

    final DownloadsFragment adapter;
    private final int position;

    SelectPositionRunnable(DownloadsFragment downloadsFragment, int i) {
        this.adapter = downloadsFragment;
        this.position = i;
    }

    public void run() {
        adapter.listView.setSelection(position);
    }
}
