/*
 * Runs ViewActivity under Robolectric against a local TestServer that serves three blank 40x30
 * PNGs, and pages through them. The intent carries the photo URLs with parallel height and width
 * lists. Each page's container height is expected to follow that page's height-to-width ratio. The
 * previous and next buttons are expected to hide at the first and last page. JUnit builds a new
 * instance, and so a new server, for each test method; tearDown stops it.
 */
package com.fenrorel.tumbloader2017.activity;

import static com.fenrorel.tumbloader2017.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {
    private final TestServer server;

    public ViewActivityTest() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Encodes a blank ARGB bitmap of the given size as PNG, so the server returns an image that
     * decodes.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void pagesLoadTheirPhotoAndShowPreviousAndNextAtTheRightEnds() throws Exception {
        ArrayList<String> urls = new ArrayList<String>();
        for (String name : new String[]{"/a.png", "/b.png", "/c.png"}) {
            server.bodies.put(name, png(40, 30));
            urls.add(server.url(name));
        }
        // Holds each response after its first 10 bytes until release() below, so the first page
        // can be checked while its photo is still loading.
        server.holdAfter = 10;
        // Index i of pichight and picwidth belongs to piclist entry i: page 0 is 300 high by 400
        // wide, page 1 is 100 by 100, and page 2 is 200 high by 100 wide.
        Intent intent = new Intent().putStringArrayListExtra("piclist", urls)
                .putStringArrayListExtra("pichight", new ArrayList<String>(Arrays.asList("300", "100", "200")))
                .putStringArrayListExtra("picwidth", new ArrayList<String>(Arrays.asList("400", "100", "100")));
        final ViewActivity picker = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
        // On the first page only next is offered.
        assertEquals(View.INVISIBLE, picker.previousButton.getVisibility());
        assertEquals(View.VISIBLE, picker.nextButton.getVisibility());

        waitFor("first page", () -> picker.imageContainer.getChildCount() > 0 && picker.layoutWidth > 0);
        // Page 0 gives 300/400 = 0.75, so the height is the width times 0.75, truncated to int; a
        // width of 1080 would give 810.
        assertEquals((int) (picker.layoutWidth * 0.75f), picker.layoutHeight);
        assertEquals(picker.layoutHeight, picker.imageContainer.getLayoutParams().height);
        final View page = picker.imageContainer.getChildAt(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.progressBar1).getVisibility());
        server.release();
        // After release the photo finishes, the progress bar goes away and the image view holds a
        // drawable.
        waitFor("photo", () -> page.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        assertNotNull(((ImageView) page.findViewById(R.id.imageView)).getDrawable());

        picker.nextButton.performClick();
        // Page 1 is 100 by 100, so the height becomes equal to the width.
        waitFor("square page", () -> picker.layoutHeight == picker.layoutWidth);
        assertEquals(View.VISIBLE, picker.previousButton.getVisibility());
        assertEquals(View.VISIBLE, picker.nextButton.getVisibility());
        picker.nextButton.performClick();
        waitFor("last page", () -> picker.currentPosition == 2);
        assertEquals(View.VISIBLE, picker.previousButton.getVisibility());
        assertEquals(View.INVISIBLE, picker.nextButton.getVisibility());
        // Page 2 is 200 high by 100 wide, so the height is twice the width.
        waitFor("tall page", () -> picker.layoutHeight == 2 * picker.layoutWidth);
    }
}
