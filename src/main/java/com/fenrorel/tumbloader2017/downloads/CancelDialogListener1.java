/*
 * Dialog button listener that only cancels the dialog whose button was clicked, leaving the given
 * DownloadsFragment untouched.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.content.DialogInterface;

class CancelDialogListener1 implements  DialogInterface.OnClickListener {
    final DownloadsFragment fragment;

    CancelDialogListener1(DownloadsFragment passedFragment){
        fragment = passedFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
