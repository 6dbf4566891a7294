/*
 * Dialog click handler that requests external-storage write permission for the main activity with
 * request code 7, whichever button was pressed. The result comes back through the activity's
 * permission callback.
 */
package com.fenrorel.tumbloader2017.activity;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PermissionClickListener
    implements android.content.DialogInterface.OnClickListener {

    final MainActivityNew activity;

    PermissionClickListener(MainActivityNew mainactivitynew) {
        activity = mainactivitynew;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        ActivityCompat.requestPermissions(activity, new String[] {
            "android.permission.WRITE_EXTERNAL_STORAGE"
        }, 7);
    }
}
