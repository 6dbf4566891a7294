/*
 * Click handler for the options of a download at a known list position. It works on the item,
 * manager and position captured when the dialog was built. Each handled index first cancels the
 * dialog.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;

import com.fenrorel.tumbloader2017.download.DownloadListener;
import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadManager;
import com.fenrorel.tumbloader2017.download.DownloadItem;

import java.io.File;

/**
 * Like ItemOptionsListener, but option 0 pauses the download and option 2 shares the item
 * at the stored position.
 */
class ItemOptionsIndexListener implements DialogInterface.OnClickListener {

    final DownloadsFragment fragment;
    private final DownloadManager downloader;
    private final DownloadItem item;
    private final int position;
    private final DownloadListener store;

    ItemOptionsIndexListener(DownloadsFragment downloadsFragment, DownloadManager controller, DownloadItem task, DownloadListener callback, int i) {
        this.fragment = downloadsFragment;
        this.downloader = controller;
        this.item = task;
        this.store = callback;
        this.position = i;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            dialogInterface.cancel();
            // The pause goes through the DownloadManager for the stored item; no redraw is
            // requested here.
            downloader.pause(this.item);
        } else if (i == 1) {
            dialogInterface.cancel();
            // Removal order: the database entry by item name, then the fragment's list and a
            // redraw, and last the file, deleted only if present.
            DownloadDatabase.getInstance(downloader).removeEntry(this.item.getName());
            fragment.downloads.remove(this.item);
            fragment.adapter.notifyDataSetChanged();
            File file = new File(this.item.getPath());
            if (file.exists()) {
                file.delete();
            }
        } else if (i == 2) {
            dialogInterface.cancel();
            this.fragment.shareDownload(this.position);
        } else if (i == 4) {
            // Index 4 only closes the dialog, while index 3 matches no branch and runs nothing.
            dialogInterface.cancel();
        }
    }
}
