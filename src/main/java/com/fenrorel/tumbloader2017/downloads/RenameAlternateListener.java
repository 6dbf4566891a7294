package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.widget.EditText;

/**
 * Rename dialog button before API 23. The fragment renames the entry and the file, keeping the
 * file's extension; the new path is then scanned.
 */
class RenameAlternateListener implements DialogInterface.OnClickListener {

    final DownloadsFragment fragment;
    private final EditText nameInput;
    private final int position;

    RenameAlternateListener(DownloadsFragment downloadsFragment, EditText editText, int i) {
        this.fragment = downloadsFragment;
        this.nameInput = editText;
        this.position = i;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        String newName = this.nameInput.getEditableText().toString();
        String renamedPath = fragment.renameDownloadFile(this.position, newName);
        if (renamedPath != null) {
            MediaScannerConnection.scanFile(fragment.getActivity(), new String[]{renamedPath}, null, new RenameAlternateScanListener(this));
        }
    }
}
