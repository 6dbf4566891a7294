package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;

import java.io.File;

import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadManager;

/**
 * Deletes both the database entry and the file, with the entry keyed by name.
 */
class DeleteFileClickListener2 implements DialogInterface.OnClickListener {
    final DownloadsFragment fragment;

    DeleteFileClickListener2(DownloadsFragment passedFragment){
        fragment = passedFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (DownloadDatabase.getInstance(DownloadManager.getInstance()).removeEntry(DownloadsFragment
                .selectedDownload.getName())) {
            File file = new File(DownloadsFragment.selectedDownload.getPath());
            // The row leaves the list only if the file delete works. If it fails, the entry is
            // already gone from the database but the row stays.
            if (file.delete()) {
                fragment.downloads.remove(fragment.selectedPosition);
            }
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
