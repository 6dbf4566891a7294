/*
 * UI-thread task posted after an audio rename's media scan. It reloads the fragment's downloads,
 * then calls showListOrEmpty on the reloaded data.
 */
package com.fenrorel.tumbloader2017.downloads;

class AudioReloadRunnable implements Runnable {

    final RenameAudioScanListener scanListener;

    AudioReloadRunnable(RenameAudioScanListener renameAudioScan) {
        this.scanListener = renameAudioScan;
    }

    public void run() {
        scanListener.renameListener.fragment.reloadDownloads();
        scanListener.renameListener.fragment.showListOrEmpty();
    }
}
