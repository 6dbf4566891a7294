/*
 * Drives the DownloadManager singleton end to end against a local TestServer. It covers queueing,
 * progress, pause and resume, release under low memory, ranged and unranged resume, retries on I/O
 * errors, the task limit and refusal of names that leave the folder. setUp reinitialises the
 * shared manager for each test with a new temporary folder, three tasks and the default naming
 * policy. Tests needing other settings call configure again. The listener records each callback as
 * a word in a thread-safe list that waitFor polls from the test thread while download threads
 * append.
 */
package com.fenrorel.tumbloader2017.download;

import static com.fenrorel.tumbloader2017.TestServer.bytes;
import static com.fenrorel.tumbloader2017.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrorel.tumbloader2017.TestServer;
import com.fenrorel.tumbloader2017.downloads.DownloadsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private TestServer server;
    private File folder;
    private DownloadManager manager;
    /**
     * CopyOnWriteArrayList lets download threads append while the test thread reads, without extra
     * locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();

    private final DownloadListener listener = new DownloadListener() {
        public void onStart(DownloadItem item) { events.add("start"); }
        public void onProgress(DownloadItem item, long done, long total) { events.add("progress"); }
        public void onPause(DownloadItem item) { events.add("pause"); }
        public void onCancel(DownloadItem item) { events.add("cancel"); }
        public void onComplete(DownloadItem item) { events.add("complete"); }
        public void onError(DownloadItem item) { events.add("error"); }
        public void onResume(DownloadItem item) { events.add("resume"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        folder = Files.createTempDirectory("downloads").toFile();
        manager = DownloadManager.getInstance();
        configure(3, new DefaultDownloadPolicy());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * init replaces the singleton's configuration, so a call here overrides the one from setUp.
     */
    private void configure(int maxTasks, DownloadPolicy policy) {
        manager.init(new DownloadConfigBuilder(RuntimeEnvironment.getApplication())
                .setPath(folder.getAbsolutePath()).setMaxTasks(maxTasks).setPolicy(policy).getConfig());
    }

    /**
     * The name is the path without its leading slash, and the path starts as the folder; on
     * completion the stored path is expected to become the file's full path.
     */
    private DownloadItem item(String path) {
        DownloadItem item = new DownloadItem();
        item.setUrl(server.url(path));
        item.setName(path.substring(1));
        item.setPath(folder.getAbsolutePath());
        return item;
    }

    /**
     * Reads the status stored for the item's URL; if no row exists, findByUrl gives null and this
     * throws a NullPointerException.
     */
    private int storedStatus(DownloadItem item) {
        return manager.taskStore.findByUrl(item.getUrl()).getStatus();
    }

    @Test
    public void downloadIsQueuedStartedAndCompletedIntoTheFolder() throws Exception {
        byte[] body = bytes(300 * 1024);
        server.bodies.put("/clip.mp4", body);
        final DownloadItem item = item("/clip.mp4");

        manager.addTask(item, listener);
        // addTask writes the row at once, with status 1, before any bytes arrive.
        assertEquals(1, storedStatus(item));
        waitFor("completion", () -> events.contains("complete"));

        // Start comes first, then at least one progress, and complete is the last event.
        assertEquals("start", events.get(0));
        assertEquals("progress", events.get(1));
        assertEquals("complete", events.get(events.size() - 1));
        // The default policy names the file by a sanitized form of the URL inside the folder.
        File file = new File(folder, FileNameSanitizer.sanitize(item.getUrl()));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        DownloadItem stored = manager.taskStore.findByUrl(item.getUrl());
        assertEquals(16, stored.getStatus());
        assertEquals(body.length, stored.getTotalBytes());
        assertEquals(file.getAbsolutePath(), stored.getPath());
        // A finished task is no longer held by the manager.
        assertNull(manager.getDownloadTask(item));
    }

    /** Starts a download of 400 KiB and pauses it after its first progress. */
    private DownloadItem startThenPause(String path) throws Exception {
        server.bodies.put(path, bytes(400 * 1024));
        // The server sends 200 KiB of the 400 KiB body and then waits, so waiting for more than
        // 100 KiB guarantees the pause lands mid-file.
        server.holdAfter = 200 * 1024;
        final DownloadItem item = item(path);
        manager.addTask(item, listener);
        waitFor("first progress", () -> item.getDownloadedBytes() > 100 * 1024);
        // Pause is requested while the response is held; releasing afterwards lets the held
        // transfer go on so the pause event can be awaited.
        manager.pause(item);
        server.release();
        waitFor("pause", () -> events.contains("pause"));
        return item;
    }

    @Test
    public void pausedDownloadKeepsItsBytesAndGoesOnWhenResumed() throws Exception {
        DownloadItem item = startThenPause("/long.mp4");
        // A paused row stores status 4 and keeps its downloaded byte count for the resume.
        assertEquals(4, storedStatus(item));
        long kept = manager.taskStore.findByUrl(item.getUrl()).getDownloadedBytes();
        assertTrue(kept > 100 * 1024);

        // The resumed file must equal the full body, so the kept bytes and the rest must join
        // without gap or overlap.
        manager.resume(item, listener);
        waitFor("completion", () -> events.contains("complete"));
        assertArrayEquals(server.bodies.get("/long.mp4"), Files.readAllBytes(new File(item.getPath()).toPath()));
    }

    @Test
    public void lowMemoryReleasesTheSelectedDownloadWhichResumesWithARange() throws Exception {
        final DownloadItem item = startThenPause("/big.mp4");
        // Pointing the static selectedDownload at this item is what makes onLowMemory release this
        // download.
        DownloadsFragment.selectedDownload = item;
        RuntimeEnvironment.getApplication().onLowMemory();
        // Release drops the task from the manager and stores status 8.
        waitFor("cancel", () -> manager.getDownloadTask(item) == null && storedStatus(item) == 8);
        DownloadItem stored = manager.taskStore.findByUrl(item.getUrl());
        // The stored count must equal the partial file's length, since the resume's Range header
        // starts from it.
        assertEquals(new File(stored.getPath()).length(), stored.getDownloadedBytes());

        long kept = stored.getDownloadedBytes();
        manager.resume(stored, listener);
        waitFor("completion", () -> events.contains("complete"));
        // The first recorded Range is open-ended from the kept count; with 204800 bytes kept it
        // reads bytes=204800-.
        assertEquals("bytes=" + kept + "-", server.ranges.get(0));
        assertArrayEquals(server.bodies.get("/big.mp4"), Files.readAllBytes(new File(stored.getPath()).toPath()));
        assertEquals(16, storedStatus(item));
    }

    @Test
    public void aServerIgnoringTheRangeIsWrittenFromTheStart() throws Exception {
        DownloadItem item = startThenPause("/whole.mp4");
        manager.release(item);
        waitFor("cancel", () -> manager.getDownloadTask(item) == null && storedStatus(item) == 8);
        // From here the server answers with the full body whatever Range is asked for.
        server.ignoreRange = true;
        manager.resume(manager.taskStore.findByUrl(item.getUrl()), listener);
        waitFor("completion", () -> events.contains("complete"));
        // Only the resume sent a Range, and the file still equals the body, so the partial bytes
        // were overwritten from the start rather than appended to.
        assertEquals(1, server.ranges.size());
        assertArrayEquals(server.bodies.get("/whole.mp4"), Files.readAllBytes(new File(item.getPath()).toPath()));
    }

    @Test
    public void ioErrorsAreRetriedThenTheDownloadIsInError() throws Exception {
        DownloadItem item = item("/missing.mp4");
        manager.addTask(item, listener);
        waitFor("error", () -> events.contains("error"));

        // the first try and one more than the configured five retries
        assertEquals(7, server.requests.size());
        // Status 32 marks the row as failed once the retries run out.
        assertEquals(32, storedStatus(item));
        // each try closed the file it opened
        Path file = new File(folder, FileNameSanitizer.sanitize(item.getUrl())).getCanonicalFile().toPath();
        // On Linux each entry in /proc/self/fd is a symbolic link to the file an open descriptor
        // refers to.
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            assertEquals(0, descriptors.filter(fd -> linksTo(fd, file)).count());
        }
    }

    /**
     * A descriptor can close between listing and reading, or not be a link; either case counts as
     * not linking to the file.
     */
    private static boolean linksTo(Path descriptor, Path file) {
        try {
            return Files.readSymbolicLink(descriptor).equals(file);
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void itemsOfOneUrlMatchEitherWayRoundWithOneHash() {
        DownloadItem queued = item("/clip.mp4");
        DownloadItem named = item("/clip.mp4");
        named.setFileName("clip.mp4");
        // equals must give the same answer both ways when only one item has a file name, and items
        // of one URL must hash alike.
        assertEquals(named.equals(queued), queued.equals(named));
        assertEquals(queued.hashCode(), named.hashCode());
        DownloadItem other = item("/clip.mp4");
        other.setFileName("other.mp4");
        // Two different file names for the same URL make the items unequal in both directions.
        assertFalse(named.equals(other) || other.equals(named));
    }

    @Test
    public void noMoreThanTheConfiguredDownloadsRunAtOnce() throws Exception {
        // One task at a time, with files named by the raw URL.
        configure(1, new RawUrlDownloadPolicy());
        server.bodies.put("/one.mp4", bytes(300 * 1024));
        server.bodies.put("/two.mp4", bytes(1000));
        server.holdAfter = 200 * 1024;
        final DownloadItem one = item("/one.mp4");
        DownloadItem two = item("/two.mp4");
        manager.addTask(one, listener);
        manager.addTask(two, listener);
        waitFor("first progress", () -> one.getDownloadedBytes() > 100 * 1024);
        // While the first download is held, only its request has reached the server; the second
        // waits in the queue.
        assertEquals(1, server.requests.size());

        server.release();
        waitFor("both", () -> storedStatus(two) == 16 && storedStatus(one) == 16);
        assertEquals(2, server.requests.size());
        // RawUrlDownloadPolicy names the file by the raw URL, which stays inside the folder
        assertTrue(new File(folder, two.getUrl()).isFile());
        // Both sides are canonicalised, since the folder-plus-URL path and the stored path can
        // spell the same file differently.
        assertEquals(new File(folder, two.getUrl()).getCanonicalPath(), new File(two.getPath()).getCanonicalPath());
    }

    @Test
    public void aNameResolvingOutsideTheFolderIsRefused() throws Exception {
        // The policy returns a name with a parent step, which must be refused before any request
        // is made and leave nothing in the folder's parent.
        configure(3, item -> "../outside.mp4");
        server.bodies.put("/clip.mp4", bytes(1000));
        DownloadItem item = item("/clip.mp4");
        manager.addTask(item, listener);
        waitFor("error", () -> events.contains("error"));
        assertTrue(server.requests.isEmpty());
        assertFalse(new File(folder.getParentFile(), "outside.mp4").exists());
    }
}
