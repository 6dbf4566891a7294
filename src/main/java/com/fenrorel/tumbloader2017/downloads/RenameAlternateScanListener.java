package com.fenrorel.tumbloader2017.downloads;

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
        this.renameListener.adapter.getActivity().runOnUiThread(new DownloadRefreshRunnable(this));
    }
}
