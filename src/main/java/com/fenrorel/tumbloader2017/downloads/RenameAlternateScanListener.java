package com.fenrorel.tumbloader2017.downloads;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Sends the end of the scan for this rename path to the UI thread, where DownloadRefreshRunnable
 * refreshes the fragment.
 */
class RenameAlternateScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final RenameAlternateListener renameListener;

    RenameAlternateScanListener(RenameAlternateListener renameAlternateListener) {
        this.renameListener = renameAlternateListener;
    }

    public void onScanCompleted(String str, Uri uri) {
        // The scan ends on its own thread; a fragment left before then has no activity to reload.
        Activity activity = this.renameListener.fragment.getActivity();
        if (activity != null)
            activity.runOnUiThread(new DownloadRefreshRunnable(this));
    }
}
