/*
 * Exercises the downloads tab of MainActivityNew under Robolectric: its rows, the options each row
 * status offers, and the actions behind them, with a TestServer serving real downloads. A download
 * is begun as the tab picks it up, by setting MediaFragment's static media URL and interstitial
 * flag and calling resumePendingDownloads. Stored rows are instead written straight into the
 * shared DownloadDatabase, each with a 1000-byte file in the manager's folder. The list has a
 * header above the rows, so row i sits at list position i + 1. Main-looper work is run by idle,
 * and background progress is awaited with waitFor.
 */
package com.fenrorel.tumbloader2017.downloads;

import static com.fenrorel.tumbloader2017.TestServer.bytes;
import static com.fenrorel.tumbloader2017.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.Screens;
import com.fenrorel.tumbloader2017.TestServer;
import com.fenrorel.tumbloader2017.activity.MainActivityNew;
import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadItem;
import com.fenrorel.tumbloader2017.download.DownloadManager;
import com.fenrorel.tumbloader2017.utilities.OptionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadsFragmentTest {
    /**
     * Storage permissions are denied and later granted in the permission test.
     */
    private static final String WRITE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = android.Manifest.permission.READ_EXTERNAL_STORAGE;
    private TestServer server;
    private MainActivityNew activity;
    private DownloadsFragment tab;
    private DownloadDatabase store;
    private File folder;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        activity = Screens.launchMain();
        tab = Screens.tab(activity, DownloadsFragment.class);
        store = DownloadDatabase.getInstance(DownloadManager.getInstance());
        folder = new File(DownloadManager.getInstance().getConfig().getPath());
    }

    @After
    public void tearDown() {
        server.stop();
        // The flag is static, so it is cleared before the next test.
        MediaFragment.interstitialShown = false;
    }

    private View row(int index) {
        // Runs pending main-looper work first so the list's children reflect the latest data; the
        // + 1 skips the header.
        idle();
        return tab.listView.getChildAt(index + 1);
    }

    private static void idle() {
        // Advances the paused main looper by one 16 ms frame, running whatever falls due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A stored row with a file of 1000 bytes behind it. */
    private DownloadItem stored(String name, int status) throws Exception {
        // The row claims 2000 total bytes with 1000 downloaded, while the file on disk holds
        // exactly those 1000 bytes.
        DownloadItem item = new DownloadItem();
        item.setName(name);
        item.setUrl(server.url("/" + name));
        item.setFileName(name);
        File file = new File(folder, name);
        Files.write(file.toPath(), bytes(1000));
        item.setPath(file.getAbsolutePath());
        item.setTotalBytes(2000);
        item.setDownloadedBytes(1000);
        item.setStatus(status);
        store.addItem(item);
        // Rebuilds the shown list from the store so the new row appears.
        tab.refreshList();
        return item;
    }

    /**
     * Taps the row at list position index + 1 with no view and collects the OptionItem ids of the
     * dialog that opens, in the order shown.
     */
    private int[] optionIds(int index) {
        tab.onItemClick(tab.listView, null, index + 1, index);
        ListAdapter options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        int[] ids = new int[options.getCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((OptionItem) options.getItem(i)).id;
        }
        return ids;
    }

    /**
     * Taps the row, then invokes the option as if it had been picked from the dialog.
     */
    private void choose(int index, int optionId) {
        tab.onItemClick(tab.listView, row(index), index + 1, index);
        tab.onClick(optionId);
    }

    /** Types the name into the open rename dialog and confirms it; gives the name it showed. */
    private String rename(String name) {
        AlertDialog dialog = latestAlert();
        // The dialog's view is the text field, prefilled with the current file name.
        TextView input = (TextView) shadowOf(dialog).getView();
        String shown = input.getText().toString();
        // The typed name has no extension; the tests expect the file's own extension to be
        // appended, so kept becomes kept.mp3.
        input.setText(name);
        // Confirming runs the rename; idle lets the posted work finish before anything is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return shown;
    }

    private AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void emptyViewShowsWithoutDownloads() {
        // A fresh tab with an empty store shows its empty view.
        assertEquals(View.VISIBLE, tab.emptyView.getVisibility());
        assertTrue(store.getAll().isEmpty());
    }

    @Test
    public void aPendingDownloadIsListedWhileRunningAndMarkedWhenFinished() throws Exception {
        server.bodies.put("/clip.mp4", bytes(400 * 1024));
        // Holding after 150 KiB of a 400 KiB body keeps the row mid-download while it is checked.
        server.holdAfter = 150 * 1024;
        // resumePendingDownloads reads these two statics to start a download of the media URL.
        MediaFragment.mediaUrl = server.url("/clip.mp4");
        MediaFragment.interstitialShown = true;

        tab.resumePendingDownloads();
        waitFor("progress", () -> tab.downloads != null && !tab.downloads.isEmpty() && tab.downloads.get(0).getDownloadedBytes() > 0);
        View running = row(0);
        assertEquals("clip.mp4", text(running, R.id.title));
        assertEquals("Downloading", text(running, R.id.currentStatus));
        // Running rows show green status text.
        assertEquals(Color.parseColor("#297a02"), ((TextView) running.findViewById(R.id.currentStatus)).getCurrentTextColor());
        assertTrue(text(running, R.id.download_speed).endsWith("Bps"));
        // 400 × 1024 = 409600 bytes shown in decimal kilobytes is 409.6 kB.
        assertEquals("409.6 kB", text(running, R.id.totalDownload));
        assertEquals(View.INVISIBLE, tab.emptyView.getVisibility());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted for the running download.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        server.release();
        waitFor("completion", () -> store.findByUrl(server.url("/clip.mp4")).getStatus() == 16);
        // the row shown while running was updated in place, then marked finished
        assertTrue(((ProgressBar) running.findViewById(R.id.progress_bar)).getProgress() > 50);
        assertEquals("Completed", text(running, R.id.currentStatus));
        View done = row(0);
        assertEquals("Completed", text(done, R.id.currentStatus));
        // Finished rows use a dark red status colour.
        assertEquals(Color.parseColor("#590b0b"), ((TextView) done.findViewById(R.id.currentStatus)).getCurrentTextColor());
        assertEquals("409.6 kB", text(done, R.id.totalDownload));
    }

    @Test
    public void aUrlAlreadyDownloadedShowsTheAlreadyExistsDialog() throws Exception {
        // Status 16 is the finished state this URL is already stored with.
        DownloadItem item = stored("clip.mp4", 16);
        MediaFragment.mediaUrl = item.getUrl();
        MediaFragment.interstitialShown = true;
        tab.resumePendingDownloads();
        // No second row is stored and no request is made; the dialog message ends with the
        // existing name.
        assertEquals(1, store.getAll().size());
        assertTrue(shadowOf(latestAlert()).getMessage().toString().endsWith("clip.mp4"));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void tapAndLongPressOfferTheOptionsOfTheRowsStatus() throws Exception {
        stored("paused.mp4", 4);
        stored("error.mp4", 32);
        stored("photo.jpg", 16);
        stored("video.mp4", 16);
        stored("failed.mp4", 8);
        // newest first
        assertArrayEquals(new int[]{10, 1, 2}, optionIds(0));
        // Going by the tests below, 1 asks to delete, 2 shows details, 3 shares, 4 renames, 10
        // resumes and 30 plays.
        assertArrayEquals(new int[]{30, 3, 4, 1, 2}, optionIds(1));
        assertArrayEquals(new int[]{31, 3, 4, 1, 2}, optionIds(2));
        assertArrayEquals(new int[]{10, 4, 1, 2}, optionIds(3));
        assertArrayEquals(new int[]{10, 1, 2}, optionIds(4));

        // Long-pressing index 1, video.mp4, opens a six-item menu whose first item is 30, and
        // records the row as selectedDownload.
        assertTrue(row(1).performLongClick());
        ListAdapter menu = latestAlert().getListView().getAdapter();
        assertEquals(6, menu.getCount());
        assertEquals(30, ((MenuItem) menu.getItem(0)).getItemId());
        assertEquals("video.mp4", DownloadsFragment.selectedDownload.getName());
        // The sixth item opens a dialog whose message names the file.
        assertTrue(tab.onContextItemSelected((MenuItem) menu.getItem(5)));
        assertTrue(shadowOf(latestAlert()).getMessage().toString().contains("video.mp4"));

        // the padding header above the rows opens nothing
        AlertDialog before = latestAlert();
        // Position 0 is the header; tapping or long-pressing it must leave the latest dialog
        // unchanged.
        tab.onItemClick(tab.listView, row(-1), 0, -1);
        row(-1).performLongClick();
        assertTrue(before == latestAlert());
    }

    @Test
    public void aFailedDownloadReplacesItsOwnRowNotTheSelectedOne() throws Exception {
        stored("b.mp4", 16);
        stored("a.mp4", 16);
        // Position 2 is index 1, b.mp4, since a.mp4 was stored last; the failed download must not
        // overwrite this selected row.
        tab.onItemClick(tab.listView, null, 2, 1);
        MediaFragment.mediaUrl = server.url("/missing.mp4");
        MediaFragment.interstitialShown = true;
        tab.resumePendingDownloads();
        waitFor("error", () -> store.findByUrl(server.url("/missing.mp4")).getStatus() == 32);
        idle();
        // The failed download is listed first, and both stored rows stay in newest-first order.
        assertEquals("missing.mp4 a.mp4 b.mp4", tab.downloads.get(0).getName() + " " + tab.downloads.get(1).getName()
                + " " + tab.downloads.get(2).getName());
    }

    /** Starts a single download held after its first 50 KiB and waits until its row is listed. */
    private DownloadItem startHeld(String path) throws Exception {
        // The row is awaited until status 2 is stored and the new row is at the top of the tab's
        // list.
        server.bodies.put(path, bytes(400 * 1024));
        server.holdAfter = 50 * 1024;
        MediaFragment.mediaUrl = server.url(path);
        MediaFragment.interstitialShown = true;
        tab.resumePendingDownloads();
        waitFor("start", () -> store.findByUrl(server.url(path)).getStatus() == 2 && tab.downloads.size() > 0
                && tab.downloads.get(0).getUrl().equals(server.url(path)));
        return store.findByUrl(server.url(path));
    }

    private void scrollToTheEnd() {
        // Selecting past the last position scrolls to the bottom; the assertion checks the header
        // and first row are out of view.
        tab.listView.setSelection(tab.adapter.getCount());
        idle();
        assertTrue(tab.listView.getFirstVisiblePosition() > 1);
    }

    @Test
    public void eachSingleDownloadRefreshesTheListWhenDoneItsRowInViewOrNot() throws Exception {
        server.bodies.put("/first.mp4", bytes(1000));
        MediaFragment.mediaUrl = server.url("/first.mp4");
        MediaFragment.interstitialShown = true;
        tab.resumePendingDownloads();
        waitFor("first", () -> store.findByUrl(server.url("/first.mp4")).getStatus() == 16);
        for (int i = 0; i < 12; i++) {
            stored("old" + i + ".mp4", 16);
        }
        startHeld("/second.mp4");
        // With thirteen older rows below it, scrolling to the end takes the running row at the top
        // out of view.
        scrollToTheEnd();
        final DownloadListAdapter shown = tab.adapter;
        server.release();
        // The finished download must still swap in a new adapter, refreshing the list, though its
        // row is not visible.
        waitFor("refresh", () -> store.findByUrl(server.url("/second.mp4")).getStatus() == 16 && tab.adapter != shown);
    }

    @Test
    public void aRunningRowFurtherDownIsUpdatedInPlace() throws Exception {
        server.bodies.put("/low.mp4", bytes(400 * 1024));
        // low.mp4 is stored first, so it ends up last, at index 12 under the twelve newer rows.
        DownloadItem low = stored("low.mp4", 4);
        for (int i = 0; i < 12; i++) {
            stored("old" + i + ".mp4", 16);
        }
        server.holdAfter = 50 * 1024;
        // Option 10 on index 12 resumes low.mp4 from its 1000 stored bytes.
        choose(12, 10);
        waitFor("start", () -> store.findByUrl(low.getUrl()).getStatus() == 2);
        scrollToTheEnd();
        // low.mp4 is at list position 13, index 12 plus the header; subtracting the first visible
        // position gives its child index.
        View row = tab.listView.getChildAt(13 - tab.listView.getFirstVisiblePosition());
        assertEquals("low.mp4", text(row, R.id.title));
        server.release();
        waitFor("completion", () -> store.findByUrl(low.getUrl()).getStatus() == 16);
        assertTrue(((ProgressBar) row.findViewById(R.id.progress_bar)).getProgress() > 50);
        assertEquals("Completed", text(row, R.id.currentStatus));
    }

    @Test
    public void deleteAndRenameOpenTheirDialogsOnceStorageIsGranted() throws Exception {
        DownloadItem item = stored("held.mp3", 16);
        // With storage denied and the rationale flag set, delete first shows the permission
        // explanation dialog.
        shadowOf(activity.getApplication()).denyPermissions(WRITE, READ);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        choose(0, 1);
        assertEquals(activity.getString(R.string.need_permission_title), shadowOf(latestAlert()).getTitle().toString());
        // Accepting it requests the permission; grantLastRequest answers with a grant, after which
        // the delete confirmation opens.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Screens.grantLastRequest(activity);
        assertTrue(shadowOf(latestAlert()).getMessage().toString().contains("held.mp3"));
        assertEquals(activity.getString(R.string.delete), shadowOf(latestAlert()).getTitle().toString());

        shadowOf(activity.getApplication()).denyPermissions(WRITE, READ);
        // Without the rationale flag, rename requests the permission directly and its dialog opens
        // once granted.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        choose(0, 4);
        Screens.grantLastRequest(activity);
        assertEquals("held.mp3", rename("kept"));
        assertTrue(new File(folder, "kept.mp3").exists());
        assertEquals("kept.mp3", store.findByUrl(item.getUrl()).getName());
    }

    @Test
    public void resumeAndPauseDriveTheEngine() throws Exception {
        server.bodies.put("/part.mp4", bytes(2000));
        DownloadItem item = stored("part.mp4", 4);
        // A row holding 1000 of 2000 bytes resumes with bytes=1000- and completes to exactly the
        // full body.
        choose(0, 10);
        waitFor("completion", () -> store.findByUrl(item.getUrl()).getStatus() == 16);
        assertEquals("bytes=1000-", server.ranges.get(0));
        assertArrayEquals(bytes(2000), Files.readAllBytes(new File(item.getPath()).toPath()));

        server.bodies.put("/run.mp4", bytes(400 * 1024));
        server.holdAfter = 200 * 1024;
        MediaFragment.mediaUrl = server.url("/run.mp4");
        MediaFragment.interstitialShown = true;
        tab.resumePendingDownloads();
        waitFor("progress", () -> tab.downloads.get(0).getName().equals("run.mp4") && tab.downloads.get(0).getDownloadedBytes() > 0);
        // Option 20 pauses the running download at index 0; the release lets the held transfer go
        // on so the pause can be reported.
        choose(0, 20);
        server.release();
        waitFor("pause", () -> store.findByUrl(server.url("/run.mp4")).getStatus() == 4);
        assertEquals("Paused", text(row(0), R.id.currentStatus));
        // Releases the paused task so it is dropped from the singleton manager before the next
        // test.
        DownloadManager.getInstance().release(DownloadsFragment.selectedDownload);
    }

    @Test
    public void deleteAsksThenRemovesFileAndEntry() throws Exception {
        DownloadItem item = stored("gone.mp4", 16);
        // Option 1 asks first; the file stays until the positive button is pressed.
        choose(0, 1);
        AlertDialog confirm = latestAlert();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("gone.mp4"));
        assertTrue(new File(item.getPath()).exists());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(item.getPath()).exists());
        assertNull(store.findByUrl(item.getUrl()));
        assertEquals(0, tab.adapter.getCount());
    }

    @Test
    public void detailsShareAndPlayUseTheFile() throws Exception {
        DownloadItem item = stored("movie.mp4", 16);
        // Details show the name, the size as 2.0 kB from the 2000 total bytes, and the folder
        // path.
        choose(0, 2);
        String details = shadowOf(latestAlert()).getMessage().toString();
        assertTrue(details, details.contains("movie.mp4") && details.contains("2.0 kB") && details.contains(folder.getPath()));

        // The share and play intents are wrapped in the started intent's EXTRA_INTENT.
        choose(0, 3);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(item.getPath())), share.getParcelableExtra(Intent.EXTRA_STREAM));

        choose(0, 30);
        Intent play = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(item.getPath(), play.getData().getPath());
    }

    @Test
    public void renameRenamesFileAndEntry() throws Exception {
        DownloadItem item = stored("old.mp3", 16);
        choose(0, 4);
        assertEquals("old.mp3", rename("new"));
        File renamed = new File(folder, "new.mp3");
        assertTrue(renamed.exists());
        assertFalse(new File(item.getPath()).exists());
        DownloadItem entry = store.findByUrl(item.getUrl());
        assertEquals("new.mp3", entry.getName());
        assertEquals(renamed.getAbsolutePath(), entry.getPath());

        // a name whose folder does not exist cannot be moved to, and the entry keeps the file's
        // name and path
        tab.refreshList();
        choose(0, 4);
        // The slash makes the target a subfolder that does not exist, so only a media scan of the
        // intended path is recorded while file and entry stay unchanged.
        rename("AC/DC");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(folder, "AC/DC.mp3").getAbsolutePath()));
        assertTrue(renamed.exists());
        assertEquals("new.mp3", store.findByUrl(item.getUrl()).getName());
        assertEquals(renamed.getAbsolutePath(), store.findByUrl(item.getUrl()).getPath());
    }

    @Test
    public void aRenameScanEndingAfterTheTabIsGoneIsDropped() {
        DownloadsFragment gone = new DownloadsFragment();
        // Scan callbacks for a fragment never attached, with null items, must return without
        // throwing.
        new RenameScanListener(new RenameItemListener(gone, null, null)).onScanCompleted("/x.mp4", null);
        new RenameAlternateScanListener(new RenameAlternateListener(gone, null, 0)).onScanCompleted("/x.mp4", null);
    }

    @Test
    public void theOtherRowAdapterShowsProgressOfAnUnknownSize() throws Exception {
        DownloadItem item = stored("open.mp4", 4);
        item.setTotalBytes(0);
        // DownloadAdapter is a second row adapter, built here directly and asked for its first
        // row.
        DownloadAdapter other = new DownloadAdapter(tab, new ArrayList<DownloadItem>(Arrays.asList(item)),
                tab, DownloadManager.getInstance(), activity);
        View row = other.getView(0, null, tab.listView);
        // With zero total bytes the size is unknown, and the progress bar must stay at 0.
        assertEquals(0, ((ProgressBar) row.findViewById(R.id.progress_barss)).getProgress());
    }

    @Test
    public void aMissingFileOffersToDeleteTheEntry() throws Exception {
        DownloadItem item = stored("lost.jpg", 16);
        new File(item.getPath()).delete();
        // With the file removed, option 31 shows a File not found dialog whose positive button
        // deletes the entry.
        choose(0, 31);
        AlertDialog dialog = latestAlert();
        assertEquals("File not found", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(store.findByUrl(item.getUrl()));
        assertEquals(0, tab.downloads.size());
    }
}
