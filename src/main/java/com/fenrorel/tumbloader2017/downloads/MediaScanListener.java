/*
 * Media scanner completion callback bound to a DownloadsFragment; it takes no action with the
 * scanned path or URI.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final DownloadsFragment fragment;

    MediaScanListener(DownloadsFragment passedFragment){
        fragment = passedFragment;
    }

    public void onScanCompleted(String path, Uri uri) {
    }
}
