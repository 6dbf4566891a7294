package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.widget.EditText;

import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadItem;
import com.fenrorel.tumbloader2017.download.DownloadManager;

import java.io.File;

/**
 * Renames the video at a list position. The new name always gets ".mp4", whatever the old
 * extension was.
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
        // Only ".mp4" is removed from the typed name, so other extensions stay inside the name.
        if (newName.contains(".mp4")) {
            newName = newName.replace(".mp4", "");
        }
        String currentPath = ((DownloadItem) fragment.downloads.get(this.position)).getPath();
        String renamedPath = new StringBuilder(String.valueOf(currentPath.substring(0, currentPath.lastIndexOf("/") + 1))).append(newName).append(".mp4").toString();
        // The file is renamed and scanned only if the database update reports success. The
        // renameTo result is ignored.
        if (DownloadDatabase.getInstance(DownloadManager.getInstance()).rename(((DownloadItem) fragment.downloads.get(this.position)).getName(), new StringBuilder(String.valueOf(newName)).append(".mp4").toString(), renamedPath)) {
            File file = new File(((DownloadItem) fragment.downloads.get(this.position)).getPath());
            File file2 = new File(renamedPath);
            if (file.exists()) {
                file.renameTo(file2);
            }
            MediaScannerConnection.scanFile(fragment.getActivity(),
                    new String[]{renamedPath}, null,
                    new RenameVideoScanListener(this));
        }
    }
}
