/*
 * Click handler for a download's options dialog when no list position is kept. It works on the
 * item, manager and listener captured at construction.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;

import com.fenrorel.tumbloader2017.download.DownloadListener;
import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadManager;
import com.fenrorel.tumbloader2017.download.DownloadItem;

import java.io.File;

/**
 * Options for a download without a list position: 0 resumes the download, 1 removes the
 * task and its file, and 2 and 4 only close the dialog.
 */
class ItemOptionsListener implements DialogInterface.OnClickListener {

    final DownloadsFragment fragment;
    private final DownloadManager downloader;
    private final DownloadItem item;
    private final DownloadListener store;

    ItemOptionsListener(DownloadsFragment downloadsFragment, DownloadManager controller, DownloadItem task, DownloadListener callback) {
        this.fragment = downloadsFragment;
        this.downloader = controller;
        this.item = task;
        this.store = callback;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            dialogInterface.cancel();
            downloader.resume(this.item, this.store);
        } else if (i == 1) {
            dialogInterface.cancel();
            // The database entry goes first, by name, then the list entry and a redraw, then the
            // file if it exists. The boolean result of delete is ignored.
            DownloadDatabase.getInstance(downloader).removeEntry(this.item.getName());
            fragment.downloads.remove(item);
            fragment.adapter.notifyDataSetChanged();
            File file = new File(item.getPath());
            if (file.exists()) {
                file.delete();
            }
        } else if (i == 2) {
            // Index 3 and any other unlisted index match no branch, so nothing runs for them.
            dialogInterface.cancel();
        } else if (i == 4) {
            dialogInterface.cancel();
        }
    }
}
