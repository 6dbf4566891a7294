package com.fenrorel.tumbloader2017.downloads;

import android.app.Activity;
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
        // The scan ends on its own thread; a fragment left before then has no activity to reload.
        Activity activity = renameListener.fragment.getActivity();
        if (activity != null)
            activity.runOnUiThread(new RefreshRunnable(this));
    }
}
