package com.fenrorel.tumbloader2017.downloads;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Sends the end of a video rename scan to the UI thread, because the scan callback may run on
 * another thread.
 */
class RenameVideoScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final RenameVideoListener renameListener;

    RenameVideoScanListener(RenameVideoListener renameVideoListener) {
        this.renameListener = renameVideoListener;
    }

    public void onScanCompleted(String path, Uri uri) {
        // The scan ends on its own thread; a fragment left before then has no activity to reload.
        Activity activity = renameListener.fragment.getActivity();
        if (activity != null)
            activity.runOnUiThread(new ReloadRunnable(this));
    }
}
