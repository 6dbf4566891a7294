/*
 * Tests RateDialog on a bare Activity. Setting the rating bar acts at once: 3.5 stars opens the
 * store page, 3 stars does not, and both close the dialog and finish the host, with the lower
 * rating also recording IS_RATE_DIALOG_SHOWN in default preferences. The "maybe later" button
 * closes without recording, the "never" button records; answered reads the flag.
 */
package com.fenrorel.tumbloader2017.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.RatingBar;

import com.fenrorel.tumbloader2017.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static boolean answered(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("IS_RATE_DIALOG_SHOWN", false);
    }

    @Test
    public void fourStarsOrMoreOpenTheStorePageFewerJustClose() {
        Activity activity = host();
        // show(0) returns the dialog, and setting the rating fires its listener without a tap.
        Dialog dialog = new RateDialog(activity).show(0);
        ((RatingBar) dialog.findViewById(R.id.ratingBar1)).setRating(3.5f);
        // 3.5 stars is enough to open the store page; the host finishes and the dialog is
        // dismissed.
        assertEquals("market://details?id=com.fenrorel.tumbloader2017", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());

        Activity other = host();
        ((RatingBar) new RateDialog(other).show(0).findViewById(R.id.ratingBar1)).setRating(3f);
        // 3 stars starts nothing, yet still finishes the host and records the answer.
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
        assertTrue(answered(other));

        // a device without a store app just closes
        Activity bare = host();
        // With activity checking on, starting an intent that no installed activity can handle
        // fails, as on a device with no store app; the dialog still finishes its host.
        shadowOf(bare.getApplication()).checkActivities(true);
        ((RatingBar) new RateDialog(bare).show(0).findViewById(R.id.ratingBar1)).setRating(5f);
        assertTrue(bare.isFinishing());
    }

    @Test
    public void neverStopsTheDialogLaterOnlyCloses() {
        Activity activity = host();
        // The same host is reused for both buttons, so the second assertion shows that the
        // maybelay click left the flag unset and only notInlay set it.
        new RateDialog(activity).show(0).findViewById(R.id.maybelay).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(answered(activity));

        new RateDialog(activity).show(0).findViewById(R.id.notInlay).performClick();
        assertTrue(answered(activity));
    }
}
