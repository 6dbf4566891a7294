package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;

import com.appfry.download.DownloadCallback;
import com.appfry.download.DownloadController;
import com.appfry.download.DownloadTask;

import java.io.File;

/**
 * Like ItemOptionsListener, but option 0 calls d() on the controller and option 2 shares the item
 * at the stored position.
 */
class ItemOptionsIndexListener implements DialogInterface.OnClickListener {

    final DownloadListFragment fragment;
    private final DownloadController downloader;
    private final DownloadTask item;
    private final int position;
    private final DownloadCallback store;

    ItemOptionsIndexListener(DownloadListFragment downloadListFragment, DownloadController controller, DownloadTask task, DownloadCallback callback, int i) {
        this.fragment = downloadListFragment;
        this.downloader = controller;
        this.item = task;
        this.store = callback;
        this.position = i;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            dialogInterface.cancel();
            downloader.d(this.item, this.store);
        } else if (i == 1) {
            dialogInterface.cancel();
            // The order is controller, then adapter, then file. The result of deleting the file is
            // ignored.
            downloader.a(this.item.b());
            fragment.listAdapter.removeItem(this.item);
            fragment.listAdapter.notifyDataSetChanged();
            File file = new File(this.item.e());
            if (file.exists()) {
                file.delete();
            }
        } else if (i == 2) {
            dialogInterface.cancel();
            this.fragment.shareItem(this.position);
        } else if (i == 4) {
            dialogInterface.cancel();
        }
    }
}
