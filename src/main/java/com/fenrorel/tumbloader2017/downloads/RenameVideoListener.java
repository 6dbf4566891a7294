package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.widget.EditText;

import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadItem;
import com.fenrorel.tumbloader2017.download.DownloadManager;

import java.io.File;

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
        String currentPath = fragment.downloads.get(this.position).getPath();
        // The new name keeps the file's own extension, such as ".mp3" for audio or ".mp4" for video.
        String extension = DownloadsFragment.extensionOf(currentPath);
        // Only the extension is removed from the typed name, so other extensions stay inside it.
        if (newName.contains(extension)) {
            newName = newName.replace(extension, "");
        }
        String renamedPath = new StringBuilder(String.valueOf(currentPath.substring(0, currentPath.lastIndexOf("/") + 1))).append(newName).append(extension).toString();
        // The file is renamed and scanned only if the database update reports success. A failed
        // move puts the entry back to the listed item's name and path, the file's own.
        if (DownloadDatabase.getInstance(DownloadManager.getInstance()).rename(fragment.downloads.get(this.position).getName(), newName + extension, renamedPath)) {
            File file = new File(fragment.downloads.get(this.position).getPath());
            File file2 = new File(renamedPath);
            if (file.exists() && !file.renameTo(file2)) {
                DownloadDatabase.getInstance(DownloadManager.getInstance()).updateTask(fragment.downloads.get(this.position));
            }
            MediaScannerConnection.scanFile(fragment.getActivity(),
                    new String[]{renamedPath}, null,
                    new RenameVideoScanListener(this));
        }
    }
}
