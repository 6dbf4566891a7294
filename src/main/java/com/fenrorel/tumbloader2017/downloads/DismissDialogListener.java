/*
 * Button handler that cancels the dialog it was clicked in. It keeps a fragment reference that
 * onClick does not touch.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final DownloadsFragment fragment;

    DismissDialogListener(DownloadsFragment downloadsFragment) {
        this.fragment = downloadsFragment;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
