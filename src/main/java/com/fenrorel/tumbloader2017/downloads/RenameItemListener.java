/*
 * Rename dialog handler for one DownloadItem. It strips a known extension from the typed name and
 * rebuilds a path in the same directory, using the extension from the item's current path. It then
 * renames the database entry, and the fragment's hasPendingRefresh field carries that result. When
 * the database reports success, the file is moved on disk, updateTask is called if the move fails,
 * and the new path is scanned so that RenameScanListener refreshes the list.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.widget.EditText;

import com.fenrorel.tumbloader2017.download.DownloadManager;
import com.fenrorel.tumbloader2017.download.DownloadItem;
import com.fenrorel.tumbloader2017.download.DownloadDatabase;

import java.io.File;

class RenameItemListener implements DialogInterface.OnClickListener {

    final DownloadsFragment fragment;
    private final EditText nameInput;
    private final DownloadItem item;

    RenameItemListener(DownloadsFragment downloadsFragment, EditText editText, DownloadItem task) {
        this.fragment = downloadsFragment;
        this.nameInput = editText;
        this.item = task;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        String newName = this.nameInput.getEditableText().toString();
        String itemPath = this.item.getPath();
        // This stays null when the item's path holds none of the five extensions. The flag then
        // stays false and nothing below runs.
        String renamedPath = null;
        // Cleared first, so a flag left from an earlier rename does not act on this one.
        fragment.hasPendingRefresh = false;
        // Only the first listed extension found is removed, though every occurrence of it goes.
        // "clip.mp4" gives "clip", while "a.gif.png" loses only ".gif" and becomes "a.png".
        if (newName.contains(".mp4")) {
            newName = newName.replace(".mp4", "");
        } else if (newName.contains(".gif")) {
            newName = newName.replace(".gif", "");
        } else if (newName.contains(".png")) {
            newName = newName.replace(".png", "");
        } else if (newName.contains(".jpg")) {
            newName = newName.replace(".jpg", "");
        } else if (newName.contains(".jpeg")) {
            newName = newName.replace(".jpeg", "");
        }
        // The extension comes from the item's path, checked in the same order. The directory is
        // everything up to and including the last slash, so "/d/old.mp4" with "new" gives
        // "/d/new.mp4". With no slash, lastIndexOf gives -1 and the directory part is empty.
        if (itemPath.contains(".mp4")) {
            renamedPath = new StringBuilder(String.valueOf(itemPath.substring(0, itemPath.lastIndexOf("/") + 1))).append(newName).append(".mp4").toString();
            // The database call gets the old name, the new file name and the new path, and its
            // boolean result becomes the flag.
            fragment.hasPendingRefresh = DownloadDatabase.getInstance(DownloadManager.getInstance()).rename(this.item.getName(), new StringBuilder(String.valueOf(newName)).append(".mp4").toString(), renamedPath);
        } else if (itemPath.contains(".gif")) {
            renamedPath = new StringBuilder(String.valueOf(itemPath.substring(0, itemPath.lastIndexOf("/") + 1))).append(newName).append(".gif").toString();
            fragment.hasPendingRefresh = DownloadDatabase.getInstance(DownloadManager.getInstance()).rename(this.item.getName(), new StringBuilder(String.valueOf(newName)).append(".gif").toString(), renamedPath);
        } else if (itemPath.contains(".png")) {
            renamedPath = new StringBuilder(itemPath.substring(0, itemPath.lastIndexOf("/") + 1)).append(newName).append(".png").toString();
            fragment.hasPendingRefresh = DownloadDatabase.getInstance(DownloadManager.getInstance()).rename(this.item.getName(), new StringBuilder(String.valueOf(newName)).append(".png").toString(), renamedPath);
        } else if (itemPath.contains(".jpg")) {
            renamedPath = new StringBuilder(itemPath.substring(0, itemPath.lastIndexOf("/") + 1)).append(newName).append(".jpg").toString();
            fragment.hasPendingRefresh = DownloadDatabase.getInstance(DownloadManager.getInstance()).rename(this.item.getName(), new StringBuilder(String.valueOf(newName)).append(".jpg").toString(), renamedPath);
        } else if (itemPath.contains(".jpeg")) {
            renamedPath = new StringBuilder(itemPath.substring(0, itemPath.lastIndexOf("/") + 1)).append(newName).append(".jpeg").toString();
            fragment.hasPendingRefresh = DownloadDatabase.getInstance(DownloadManager.getInstance()).rename(this.item.getName(), new StringBuilder(String.valueOf(newName)).append(".jpeg").toString(), renamedPath);
        }
        // The flag is true only when this rename matched an extension and updated the database.
        if (fragment.hasPendingRefresh) {
            File file = new File(this.item.getPath());
            File file2 = new File(renamedPath);
            // The move is tried only when the old file exists. If the file is missing, the
            // database keeps the new name and the scan below still runs.
            if (file.exists() && !file.renameTo(file2)) {
                // The move failed, so the entry goes back to the item's name and path.
                DownloadDatabase.getInstance(DownloadManager.getInstance()).updateTask(this.item);
            }
            // The new path is scanned whether or not the move succeeded. RenameScanListener then
            // posts the list refresh on the UI thread.
            MediaScannerConnection.scanFile(this.fragment.getActivity(), new String[]{renamedPath}, null, new RenameScanListener(this));
        }
    }
}
