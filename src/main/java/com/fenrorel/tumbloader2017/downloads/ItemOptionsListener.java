package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;

import com.appfry.download.DownloadCallback;
import com.appfry.download.DownloadController;
import com.appfry.download.DownloadTask;

import java.io.File;

/**
 * Options for a download without a list position: 0 calls c() on the controller, 1 removes the
 * task and its file, and 2 and 4 only close the dialog.
 */
class ItemOptionsListener implements DialogInterface.OnClickListener {

    final DownloadListFragment fragment;
    private final DownloadController downloader;
    private final DownloadTask item;
    private final DownloadCallback store;

    ItemOptionsListener(DownloadListFragment downloadListFragment, DownloadController controller, DownloadTask task, DownloadCallback callback) {
        this.fragment = downloadListFragment;
        this.downloader = controller;
        this.item = task;
        this.store = callback;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            dialogInterface.cancel();
            downloader.c(this.item, this.store);
        } else if (i == 1) {
            dialogInterface.cancel();
            // The controller is notified before the adapter row and the file on disk are removed.
            downloader.a(this.item.b());
            fragment.listAdapter.removeItem(item);
            fragment.listAdapter.notifyDataSetChanged();
            File file = new File(item.e());
            if (file.exists()) {
                file.delete();
            }
        } else if (i == 2) {
            dialogInterface.cancel();
        } else if (i == 4) {
            dialogInterface.cancel();
        }
    }
}
