/*
 * Dialog button handler whose click just cancels the dialog. The fragment reference it keeps plays
 * no part in onClick.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {

    final DownloadsFragment fragment;

    CloseDialogListener(DownloadsFragment downloadsFragment) {
        this.fragment = downloadsFragment;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
