/*
 * Checks the folder browser on a real temporary tree: it opens in the folder given as an extra,
 * lists ".." and then the subfolders by name without plain files, follows clicks down and up, and
 * returns the chosen folder as its result. An unreadable folder is expected to be left out unless
 * the test process can read it anyway.
 */
package com.fenrorel.tumbloader2017.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fenrorel.tumbloader2017.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest {

    private static String listed(FileBrowserActivity browser) {
        // Reads the activity's list field directly, so the check does not depend on how rows are
        // drawn.
        return browser.fileList.toString();
    }

    @Test
    public void listsReadableFoldersByNameGoesInAndUpAndReturnsTheChoice() throws Exception {
        File start = Files.createTempDirectory("start").toFile();
        new File(start, "beta").mkdir();
        new File(start, "Alpha/inner").mkdirs();
        new File(start, "note.txt").createNewFile();
        File locked = new File(start, "locked");
        locked.mkdir();
        // A process that can still read it, such as one run as root, keeps it listed, so the
        // expected list depends on canRead.
        locked.setReadable(false);
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("com.fenrorel.tumbloader2017.activity.directoryPath", start.getPath());
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        ListView list = (ListView) browser.findViewById(R.id.fileList);
        String expected = locked.canRead() ? "[.., Alpha, beta, locked]" : "[.., Alpha, beta]";
        assertEquals(expected, listed(browser));

        // Position 1 is Alpha, since 0 is the parent entry.
        list.performItemClick(null, 1, 1);
        assertEquals("[.., inner]", listed(browser));
        list.performItemClick(null, 0, 0);
        assertEquals(expected, listed(browser));
        // Goes into Alpha again so it is the current folder when the choice is made.
        list.performItemClick(null, 1, 1);

        // The folder returned is the current one, not a clicked row.
        browser.findViewById(R.id.selectFolder).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(new File(start, "Alpha").getPath(),
                shadowOf(browser).getResultIntent().getStringExtra("com.fenrorel.tumbloader2017.activity.directoryPathRet"));
    }
}
