/*
 * Dialog button handler: the typed text and the stored position go to renameDownloadFile. The path
 * it returns is scanned with RenameVideoScanListener, which reloads the downloads once the scan
 * ends.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.widget.EditText;

/**
 * Renames the download at a list position. The new name keeps the extension of its file.
 */
class RenameVideoListener implements DialogInterface.OnClickListener {

    final DownloadsFragment fragment;
    private final EditText nameInput;
    private final int position;

    RenameVideoListener(DownloadsFragment downloadsFragment, EditText editText, int i) {
        this.fragment = downloadsFragment;
        this.nameInput = editText;
        this.position = i;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        String newName = this.nameInput.getEditableText().toString();
        String renamedPath = fragment.renameDownloadFile(this.position, newName);
        // Without a returned path nothing is scanned, and no reload is started from here.
        if (renamedPath != null) {
            MediaScannerConnection.scanFile(fragment.getActivity(),
                    new String[]{renamedPath}, null,
                    new RenameVideoScanListener(this));
        }
    }
}
