/*
 * UI-thread task posted after a video rename's scan. It reloads the fragment's downloads and then
 * calls showListOrEmpty, in that order.
 */
package com.fenrorel.tumbloader2017.downloads;

class ReloadRunnable implements Runnable {
    final RenameVideoScanListener scanListener;

    ReloadRunnable(RenameVideoScanListener rename) {
        this.scanListener = rename;
    }

    @Override
    public void run() {
        scanListener.renameListener.fragment.reloadDownloads();
        scanListener.renameListener.fragment.showListOrEmpty();
    }
}
