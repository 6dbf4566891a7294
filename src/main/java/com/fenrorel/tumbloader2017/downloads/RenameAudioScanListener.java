package com.fenrorel.tumbloader2017.downloads;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Sends the end of an audio rename scan to the UI thread before the list is reloaded.
 */
class RenameAudioScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final RenameAudioListener renameListener;

    RenameAudioScanListener(RenameAudioListener renameAudioListener) {
        this.renameListener = renameAudioListener;
    }

    public void onScanCompleted(String path, Uri uri) {
        // The scan ends on its own thread; a fragment left before then has no activity to reload.
        Activity activity = renameListener.fragment.getActivity();
        if (activity != null)
            activity.runOnUiThread(new AudioReloadRunnable(this));
    }
}
