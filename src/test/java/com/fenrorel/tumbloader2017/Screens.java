package com.fenrorel.tumbloader2017;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.fenrorel.tumbloader2017.activity.MainActivityNew;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the launcher as the tests need it (storage access given, as after the user allowed it),
 * finds its tabs and makes touches.
 */
public class Screens {

    public static MainActivityNew launchMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivityNew.class).setup().get();
    }

    public static MotionEvent touch(int action) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, 300, 0);
    }

    public static <T extends Fragment> T tab(MainActivityNew activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
