/*
 * Checks DownloadDatabase against a DownloadManager that setUp initialises with a fresh temporary
 * storage path. Rows added through the shared instance must be readable through a newly built
 * DownloadDatabase on the same manager. They must be findable by URL, renamed and removed by name.
 * Names and URLs containing quotes must pass through unchanged.
 */
package com.fenrorel.tumbloader2017.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadDatabaseTest {
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        manager = DownloadManager.getInstance();
        manager.init(new DownloadConfigBuilder(RuntimeEnvironment.getApplication())
                .setPath(Files.createTempDirectory("store").toString()).getConfig());
    }

    /**
     * Builds a row with fixed sizes, status and creator so the round trip can compare each field;
     * the path is derived from the name.
     */
    private static DownloadItem item(String name, String url) {
        DownloadItem item = new DownloadItem();
        item.setName(name);
        item.setUrl(url);
        item.setPath("/folder/" + name);
        item.setTotalBytes(2000);
        item.setDownloadedBytes(500);
        item.setStatus(4);
        item.setCreatedBy("Tumblr");
        return item;
    }

    @Test
    public void rowsOutliveTheStoreAndAreFoundByUrl() {
        DownloadDatabase store = DownloadDatabase.getInstance(manager);
        store.addItem(item("first.mp4", "http://host/first.mp4"));
        // Single and double quotes in both name and URL check that such text is stored and read
        // back unchanged.
        store.addItem(item("it's \"quoted\".mp4", "http://host/q?a='1'"));

        // A second instance on the same manager reads what the first wrote, so rows must be
        // persisted, not only held in that instance.
        DownloadDatabase reopened = new DownloadDatabase(manager);
        assertEquals(2, reopened.getAll().size());
        // Index 0 is the row added last, so getAll is expected to list newest first.
        assertEquals("it's \"quoted\".mp4", reopened.getAll().get(0).getName());
        DownloadItem found = reopened.findByUrl("http://host/first.mp4");
        // A freshly built item with the same fields must compare equal to the stored row; the
        // fields are then checked one by one.
        assertEquals(item("first.mp4", "http://host/first.mp4"), found);
        assertEquals(500, found.getDownloadedBytes());
        assertEquals(2000, found.getTotalBytes());
        assertEquals(4, found.getStatus());
        assertEquals("Tumblr", found.getCreatedBy());
        // An unknown URL gives null rather than an empty item.
        assertNull(reopened.findByUrl("http://host/other.mp4"));
    }

    @Test
    public void entriesAreRenamedAndRemovedByName() {
        DownloadDatabase store = DownloadDatabase.getInstance(manager);
        store.addItem(item("it's.mp4", "http://host/a.mp4"));

        assertTrue(store.rename("it's.mp4", "new'name.mp4", "/folder/new'name.mp4"));
        // After the first rename the old name no longer exists, so renaming it again reports
        // false.
        assertFalse(store.rename("it's.mp4", "x.mp4", "/folder/x.mp4"));
        DownloadItem renamed = store.findByUrl("http://host/a.mp4");
        assertEquals("new'name.mp4", renamed.getName());
        assertEquals("/folder/new'name.mp4", renamed.getPath());

        // Removal goes by the current name only; the name from before the rename matches nothing.
        assertFalse(store.removeEntry("it's.mp4"));
        assertTrue(store.removeEntry("new'name.mp4"));
        assertTrue(store.getAll().isEmpty());
    }
}
