/*
 * Removes the entry for DownloadsFragment.selectedDownload from the download database by its name,
 * without touching the file on disk. Only when the database reports success does the fragment drop
 * the row at selectedPosition and, if an adapter exists, redraw, so both selection fields must
 * still point at the chosen row.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;

import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadManager;

class DeleteEntryConfirmListener implements DialogInterface.OnClickListener {
    final DownloadsFragment fragment;

    DeleteEntryConfirmListener(DownloadsFragment passedFragment){
        fragment = passedFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (DownloadDatabase.getInstance(DownloadManager.getInstance()).removeEntry(DownloadsFragment
                .selectedDownload.getName())) {
            fragment.downloads.remove(fragment.selectedPosition);
            if (fragment.adapter != null){
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
