package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;

/**
 * Cancel button for a dialog. It only closes the dialog, and the fragment reference is never used.
 */
class CloseDialogListener implements DialogInterface.OnClickListener {

    final DownloadListFragment fragment;

    CloseDialogListener(DownloadListFragment downloadListFragment) {
        this.fragment = downloadListFragment;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
