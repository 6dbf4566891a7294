/*
 * UI-thread task posted after a rename's media scan. It reaches the fragment through the scan and
 * rename listeners and calls refreshList.
 */
package com.fenrorel.tumbloader2017.downloads;

class RefreshRunnable implements Runnable {

    final RenameScanListener scanListener;

    RefreshRunnable(RenameScanListener renameScanListener) {
        this.scanListener = renameScanListener;
    }

    public void run() {
        scanListener.renameListener.fragment.refreshList();
    }
}
