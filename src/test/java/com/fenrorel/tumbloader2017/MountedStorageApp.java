package com.fenrorel.tumbloader2017;

import android.os.Environment;

import com.fenrorel.tumbloader2017.download.AppContext;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app on a device whose shared storage is mounted (Robolectric's default is "removed"), so
 * downloads and their store go to each test's own storage folder.
 */
public class MountedStorageApp extends AppContext {
    @Override
    public void onCreate() {
        // Set before super.onCreate, so the app sees mounted storage from its first step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
