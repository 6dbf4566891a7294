/*
 * Dialog button handler that only cancels its own dialog. The stored fragment is kept but not used
 * by onClick.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final DownloadsFragment fragment;

    CancelDialogListener(DownloadsFragment downloadsFragment) {
        this.fragment = downloadsFragment;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
