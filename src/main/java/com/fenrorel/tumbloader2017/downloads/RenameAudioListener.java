package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.widget.EditText;

import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadItem;
import com.fenrorel.tumbloader2017.download.DownloadManager;

import java.io.File;

/**
 * Renames the item at a position using the same ".mp4" rule as videos, even though this is the
 * audio path.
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
        if (newName.contains(".mp4")) {
            newName = newName.replace(".mp4", "");
        }
        // The position is read from the fragment's list each time, so the list must not change
        // while the dialog is open.
        String currentPath = ((DownloadItem) fragment.downloads.get(this.position)).getPath();
        String renamedPath = new StringBuilder(String.valueOf(currentPath.substring(0, currentPath.lastIndexOf("/") + 1))).append(newName).append(".mp4").toString();
        if (DownloadDatabase.getInstance(DownloadManager.getInstance()).rename(((DownloadItem) fragment.downloads.get(this.position)).getName(), new StringBuilder(String.valueOf(newName)).append(".mp4").toString(), renamedPath)) {
            File file = new File(((DownloadItem) fragment.downloads.get(this.position)).getPath());
            File file2 = new File(renamedPath);
            if (file.exists()) {
                // A failed move is not detected, so the database can point at a path with no file.
                file.renameTo(file2);
            }
            MediaScannerConnection.scanFile(
                    fragment.getActivity(), new String[]{renamedPath}, null, new RenameAudioScanListener(this));
        }
    }
}
