/*
 * Direct checks of small helpers, each compared against exact strings or drawn output: video file
 * names taken from URLs, file sizes in decimal and binary units, the colour bar drawable, the
 * options dialog, and the two download naming policies.
 */
package com.fenrorel.tumbloader2017.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.download.DefaultDownloadPolicy;
import com.fenrorel.tumbloader2017.download.DownloadItem;
import com.fenrorel.tumbloader2017.download.RawUrlDownloadPolicy;
import com.fenrorel.tumbloader2017.downloads.DownloadsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {

    @Test
    public void videoFileNamesComeFromTheUrlsLastSegment() {
        // The query string is dropped and the last path segment kept.
        assertEquals("clip.mp4", VideoFileNames.getFileName("https://host/a/clip.mp4?x=1&y=2"));
        assertEquals("clip.mp4", VideoFileNames.getFileName("https://host/a/clip.mp4"));
        // When the last segment is only a query, the name is not taken from the URL and is checked
        // only by its length, 36.
        assertEquals(36, VideoFileNames.getFileName("https://host/video?path=a/b").length());
        // Empty and null input both give null.
        assertNull(VideoFileNames.getFileName(""));
        assertNull(VideoFileNames.getFileName(null));
    }

    @Test
    public void fileSizesReadInTheirUnit() {
        // true uses decimal units with base 1000: 1,500,000 / 1,000,000 = 1.5 MB. false uses base
        // 1024: 1,500,000 / 1,048,576 ≈ 1.43, shown as 1.4 MiB.
        assertEquals("999 B", DownloadsFragment.formatFileSize(999, true));
        assertEquals("1.5 MB", DownloadsFragment.formatFileSize(1500000, true));
        assertEquals("1.4 MiB", DownloadsFragment.formatFileSize(1500000, false));
        // 1023 bytes stays in bytes; 1024 is the first value shown as 1.0 KiB.
        assertEquals("1023 B", DownloadsFragment.formatFileSize(1023, false));
        assertEquals("1.0 KiB", DownloadsFragment.formatFileSize(1024, false));
    }

    @Test
    public void theColourBarDrawsEachColourOverItsShare() {
        // Empty and null colour arrays both give no drawable.
        assertNull(ShapeDrawables.createColorBarDrawable(new int[0], 4f));
        assertNull(ShapeDrawables.createColorBarDrawable(null, 4f));
        ShapeDrawable bar = (ShapeDrawable) ShapeDrawables.createColorBarDrawable(new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.BLACK}, 4f);
        // At 400 pixels wide, four colours get 400 / 4 = 100 pixels each, drawn as lines whose
        // stroke is the 4 passed above.
        bar.getShape().resize(400, 10);
        final List<String> lines = new ArrayList<String>();
        // The canvas override records each drawLine as colour, start-end and stroke instead of
        // painting, so the order and share of each colour can be compared as text.
        bar.getShape().draw(new Canvas(Bitmap.createBitmap(400, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(Integer.toHexString(paint.getColor()) + " " + (int) startX + "-" + (int) stopX + " " + paint.getStrokeWidth());
            }
        }, bar.getPaint());
        assertEquals("[ffff0000 0-100 4.0, ff00ff00 100-200 4.0, ff0000ff 200-300 4.0, ff000000 300-400 4.0]", lines.toString());
    }

    @Test
    public void theOptionsDialogShowsItsItemsAndReportsTheChosenId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptionsDialog options = new OptionsDialog(activity, 1);
        final int[] chosen = {0};
        options.setListener(id -> chosen[0] = id);
        options.addItem(activity.getResources(), "Play", R.drawable.ic_play, 30);
        // An icon of -1 gives the item no left drawable, while the first item shows its icon.
        options.addItem(activity.getResources(), "Info", -1, 2);
        AlertDialog dialog = (AlertDialog) options.createDialog("");
        dialog.show();
        ListAdapter items = dialog.getListView().getAdapter();
        TextView first = (TextView) items.getView(0, null, dialog.getListView());
        assertEquals("Play", first.getText().toString());
        assertNotNull(first.getCompoundDrawables()[0]);
        assertNull(((TextView) items.getView(1, null, dialog.getListView())).getCompoundDrawables()[0]);

        // Clicking position 1 reports the item's id, 2, not its position; the main looper is idled
        // so the click callback has run before the check.
        shadowOf(dialog).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chosen[0]);
        // clearItems empties the adapter the dialog is already using, so its count drops to 0.
        options.clearItems();
        assertEquals(0, items.getCount());
    }

    @Test
    public void policiesNameTheFile() {
        DownloadItem item = new DownloadItem();
        item.setUrl("https://host/../a b/clip.mp4?x=1");
        String name = new DefaultDownloadPolicy().resolveName(item);
        assertEquals("https___host_.._a_b_clip.mp4_x_1", name);
        assertTrue(name.indexOf('/') < 0);
        item.setUrl("..");
        // A bare ".." gets an underscore in front, so the result is not the parent-folder name.
        assertEquals("_..", new DefaultDownloadPolicy().resolveName(item));
        item.setUrl("https://host/clip.mp4");
        // The raw policy returns the URL unchanged.
        assertEquals("https://host/clip.mp4", new RawUrlDownloadPolicy().resolveName(item));
    }
}
