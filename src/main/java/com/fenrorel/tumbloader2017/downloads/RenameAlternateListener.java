package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.widget.EditText;

import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadItem;
import com.fenrorel.tumbloader2017.download.DownloadManager;

import java.io.File;

/**
 * A further copy of the video rename logic. The name is forced to ".mp4", and the move happens
 * only after the database reports success.
 */
class RenameAlternateListener implements DialogInterface.OnClickListener {

    final DownloadsFragment adapter;
    private final EditText nameInput;
    private final int position;

    RenameAlternateListener(DownloadsFragment downloadsFragment, EditText editText, int i) {
        this.adapter = downloadsFragment;
        this.nameInput = editText;
        this.position = i;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        String newName = this.nameInput.getEditableText().toString();
        // Only ".mp4" is removed. For example, "clip.mp4" becomes "clip", then "clip.mp4" again.
        if (newName.contains(".mp4")) {
            newName = newName.replace(".mp4", "");
        }
        String currentPath = ((DownloadItem) adapter.downloads.get(this.position)).getPath();
        String renamedPath = new StringBuilder(String.valueOf(currentPath.substring(0, currentPath.lastIndexOf("/") + 1))).append(newName).append(".mp4").toString();
        if (DownloadDatabase.getInstance(DownloadManager.getInstance()).rename(((DownloadItem) adapter.downloads.get(this.position)).getName(), new StringBuilder(String.valueOf(newName)).append(".mp4").toString(), renamedPath)) {
            File file = new File(((DownloadItem) adapter.downloads.get(this.position)).getPath());
            File file2 = new File(renamedPath);
            if (file.exists()) {
                file.renameTo(file2);
            }
            MediaScannerConnection.scanFile(adapter.getActivity(), new String[]{renamedPath}, null, new RenameAlternateScanListener(this));
        }
    }
}
