/*
 * Click handler for a download's item menu, acting on the item and list position captured when the
 * menu was built. Index 0 opens the file in a viewer app, with a type picked from the item's name.
 * Index 1 asks the fragment to rename the download at the position, and index 2 asks it to confirm
 * deleting that download. Index 3 removes the item from the database, the fragment's list and
 * storage, and index 4 shares it. Each handled index cancels the dialog before acting.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadManager;
import com.fenrorel.tumbloader2017.download.DownloadItem;

import java.io.File;

class ItemMenuListener implements DialogInterface.OnClickListener {

    final DownloadsFragment fragment;
    private final DownloadItem item;
    private final int position;
    private final DownloadManager downloader;

    ItemMenuListener(DownloadsFragment downloadsFragment, DownloadItem task, int i, DownloadManager controller) {
        this.fragment = downloadsFragment;
        this.item = task;
        this.position = i;
        this.downloader = controller;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            dialogInterface.cancel();
            // The media type is picked by a substring match on the task's name, not on the
            // file path. So a name containing ".mp4" anywhere opens as video.
            if (this.item.getName().contains(".mp4")) {
                String path = this.item.getPath();
                // The video viewer starts only when the file exists. Otherwise the click does
                // nothing beyond closing the dialog.
                if (new File(path).exists()) {
                    Uri fromFile = Uri.fromFile(new File(path));
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setDataAndType(fromFile, "video/*");
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the intent, and it is not caught here.
                    this.fragment.startActivity(intent);
                }
            } else if (this.item.getName().contains(".mp3")) {
                String path = this.item.getPath();
                Uri fromFile = Uri.fromFile(new File(path));
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(fromFile, "audio/*");
                this.fragment.startActivity(intent);
            } else {
                // Any name not matched as video or audio opens as an image, and only when the file
                // exists.
                System.out.println("clicked saved path : " + this.item.getPath());
                String path = this.item.getPath();
                if (new File(path).exists()) {
                    System.out.println("file not exists");
                    Uri fromFile = Uri.fromFile(new File(path));
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setDataAndType(fromFile, "image/*");
                    this.fragment.startActivity(intent);
                }
            }
        } else if (i == 1) {
            dialogInterface.cancel();
            this.fragment.renameDownload(this.position);
        } else if (i == 2) {
            dialogInterface.cancel();
            // The download is fetched again by position from the fragment rather than taken from
            // the stored item.
            this.fragment.confirmDelete(this.fragment.getDownload(this.position));
        } else if (i == 3) {
            dialogInterface.cancel();
            // The database entry is keyed by the item's name. The list removal and redraw happen
            // before the file is deleted, and a missing file is skipped.
            DownloadDatabase.getInstance(downloader).removeEntry(this.item.getName());
            fragment.downloads.remove(this.item);
            fragment.adapter.notifyDataSetChanged();
            File file = new File(this.item.getPath());
            if (file.exists()) {
                file.delete();
            }
        } else if (i == 4) {
            dialogInterface.cancel();
            this.fragment.shareDownload(this.position);
        }
    }
}
