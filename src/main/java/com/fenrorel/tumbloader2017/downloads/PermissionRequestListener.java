/*
 * Positive button of the storage permission explanation dialog; requests write and read external
 * storage with SettingsFragment.permissionRequestCode, and the result goes to the activity's
 * permission callback.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PermissionRequestListener implements DialogInterface.OnClickListener{
    final SettingsFragment owner;

    PermissionRequestListener(SettingsFragment passedOwner){
        owner = passedOwner;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(owner.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                SettingsFragment.permissionRequestCode);
    }
}
