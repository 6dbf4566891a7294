/*
 * Tests ImageLoader's video thumbnails using Robolectric's fake media retriever, which serves only
 * the metadata and frames registered for a path. display first puts a placeholder 96 pixels wide
 * into the view; a background task then swaps in a thumbnail scaled to the requested size and
 * caches it under the path, and a later display of that path reuses the cached bitmap. The second
 * test displays two files into one view and checks which image the view ends with.
 */
package com.fenrorel.tumbloader2017.utilities;

import static com.fenrorel.tumbloader2017.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /** A video file whose middle frame is 320 x 240. */
    private static String video(String name) throws Exception {
        File file = Files.createTempFile(name, ".mp4").toFile();
        String path = file.getAbsolutePath();
        // Metadata values are strings, as the retriever returns them.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // Frame times are in microseconds, so 500000 is 500 ms, the middle of the 1000 ms
        // duration.
        ShadowMediaMetadataRetriever.addFrame(path, 500000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        return path;
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void aVideosThumbnailIsMadeCachedAndShown() throws Exception {
        String path = video("clip");
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.INSTANCE.display(path, view, 500, 300);
        // Right after display the view holds the placeholder, 96 pixels wide.
        assertEquals(96, shown(view).getWidth());
        // The thumbnail arrives later, scaled to the requested 500 x 300.
        waitFor("thumbnail", () -> shown(view).getWidth() == 500);
        assertEquals(300, shown(view).getHeight());

        Bitmap cached = ImageLoader.INSTANCE.getCachedBitmap(path);
        assertNotNull(cached);
        ImageView other = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.INSTANCE.display(path, other, 500, 300);
        // assertSame proves the second view got the cached object itself, not a second decode.
        assertSame(cached, shown(other));
    }

    @Test
    public void aFileWithoutAFrameShowsThePlaceholderAndALateResultIsDropped() throws Exception {
        String good = video("good");
        File broken = Files.createTempFile("broken", ".mp4").toFile();
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.INSTANCE.display(good, view, 500, 300);
        // The broken file has no registered frame, and it is displayed into the same view after
        // the good one, so the view is now bound to the broken path.
        ImageLoader.INSTANCE.display(broken.getAbsolutePath(), view, 500, 300);
        // Both paths end up with a cache entry once their tasks have run.
        waitFor("both tasks", () -> ImageLoader.INSTANCE.bitmapCache.containsKey(good)
                && ImageLoader.INSTANCE.bitmapCache.containsKey(broken.getAbsolutePath()));
        waitFor("delivery", () -> true);
        // The view still holds the 96-wide placeholder: the good file's thumbnail, arriving for a
        // view now bound to another path, does not replace it.
        assertEquals(96, shown(view).getWidth());
    }
}
