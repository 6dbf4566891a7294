package com.fenrorel.tumbloader2017.downloads;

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
        renameListener.fragment.getActivity().runOnUiThread(new AudioReloadRunnable(this));
    }
}
