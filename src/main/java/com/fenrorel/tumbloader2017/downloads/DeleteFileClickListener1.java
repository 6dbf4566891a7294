/*
 * Deletes the selected download's database entry and then its file, keeping list, database and
 * disk in step. The entry is removed first. If the file is then gone, the list row at
 * selectedPosition is dropped; otherwise the entry is restored.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;

import java.io.File;

import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadManager;

class DeleteFileClickListener1 implements DialogInterface.OnClickListener {
    final DownloadsFragment fragment;

    DeleteFileClickListener1(DownloadsFragment passedFragment){
        fragment = passedFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (DownloadDatabase.getInstance(DownloadManager.getInstance()).removeEntry(DownloadsFragment
                .selectedDownload.getName())) {
            // For example, a file already missing makes delete() return false and exists() false,
            // so the row is still removed.
            File file = new File(DownloadsFragment.selectedDownload.getPath());
            // The row leaves the list once the file is gone. A file that stays gets its entry back.
            if (file.delete() || !file.exists()) {
                fragment.downloads.remove(fragment.selectedPosition);
            } else {
                // Re-adding the entry removed above leaves the database as it was before the click
                // when the file survives.
                DownloadDatabase.getInstance(DownloadManager.getInstance()).addItem(DownloadsFragment.selectedDownload);
            }
            if (fragment.adapter != null){
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
