package com.fenrorel.tumbloader2017.downloads;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Moves the scan-complete callback, which is not guaranteed to be on the UI thread, onto the UI
 * thread before reloading.
 */
class RenameScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final RenameItemListener renameListener;

    RenameScanListener(RenameItemListener renameItemListener) {
        this.renameListener = renameItemListener;
    }

    public void onScanCompleted(String str, Uri uri) {
        renameListener.fragment.getActivity().runOnUiThread(new RefreshRunnable(this));
    }
}
