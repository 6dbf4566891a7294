/*
 * Gives the activity tests a launched main screen with storage already allowed, a way to answer a
 * permission prompt as the system screen would, synthetic touches at a fixed point, and typed
 * access to tab fragments.
 */
package com.fenrorel.tumbloader2017;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.fenrorel.tumbloader2017.activity.MainActivityNew;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the launcher as the tests need it (storage access given, as after the user allowed it),
 * answers permission requests, finds its tabs and makes touches.
 */
public class Screens {

    public static MainActivityNew launchMain() {
        // Granted before setup so the activity sees storage as allowed when it starts and does not
        // ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivityNew.class).setup().get();
    }

    /** Answers the last permission request as the system's permission screen does: granted. */
    public static void grantLastRequest(Activity activity) {
        // Robolectric records a permission request as a started activity whose extras list the
        // asked names; this reads and consumes the next one.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(activity.getApplication()).grantPermissions(names);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every asked name comes
        // back granted.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
    }

    public static MotionEvent touch(int action) {
        // Fixed point (100, 300) with no meta state; ScrollTracker reads only the action.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, 300, 0);
    }

    public static <T extends Fragment> T tab(MainActivityNew activity, Class<T> type) {
        // Only fragments already added are searched, so a tab is found only once the pager has
        // made it.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Naming the type in the failure tells which tab was missing.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
