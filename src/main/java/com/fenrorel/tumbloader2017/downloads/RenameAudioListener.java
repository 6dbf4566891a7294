/*
 * Dialog button handler that passes the typed name and the stored position to the fragment's
 * renameDownloadFile. It then scans the returned path so that RenameAudioScanListener can reload
 * the list on the UI thread.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.widget.EditText;

/**
 * Renames the item at a position, keeping the extension of its file, audio and video alike.
 */
class RenameAudioListener implements DialogInterface.OnClickListener {

    final DownloadsFragment fragment;
    private final EditText nameInput;
    private final int position;

    RenameAudioListener(DownloadsFragment downloadsFragment, EditText editText, int i) {
        this.fragment = downloadsFragment;
        this.nameInput = editText;
        this.position = i;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        String newName = this.nameInput.getEditableText().toString();
        String renamedPath = fragment.renameDownloadFile(this.position, newName);
        // A null return starts no scan, so no reload follows from this click.
        if (renamedPath != null) {
            MediaScannerConnection.scanFile(
                    fragment.getActivity(), new String[]{renamedPath}, null, new RenameAudioScanListener(this));
        }
    }
}
