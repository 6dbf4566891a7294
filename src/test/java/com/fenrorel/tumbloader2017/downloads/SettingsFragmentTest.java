/*
 * Exercises the settings screen: choosing a download folder through the file browser, switching
 * language, and the rate entry. open grants storage first so the screen loads without a permission
 * request, settings finds the fragment, and click asserts that the fragment reports the tap as
 * handled. The folder test then runs a real download from a local TestServer to show that the
 * saved folder becomes the download manager's path and the file lands inside it.
 */
package com.fenrorel.tumbloader2017.downloads;

import static com.fenrorel.tumbloader2017.TestServer.bytes;
import static com.fenrorel.tumbloader2017.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.Screens;
import com.fenrorel.tumbloader2017.TestServer;
import com.fenrorel.tumbloader2017.activity.FileBrowserActivity;
import com.fenrorel.tumbloader2017.activity.MainActivityNew;
import com.fenrorel.tumbloader2017.activity.SettingsActivity;
import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private SettingsActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static SettingsFragment settings(Activity activity) {
        // The fragment is a framework fragment placed in the content view, so it is found through
        // getFragmentManager and android.R.id.content rather than a support manager.
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(SettingsFragment settings, String key) {
        Preference preference = settings.findPreference(key);
        // onPreferenceClick is called directly, as a tap on the preference would; true means the
        // fragment handled it.
        assertTrue(settings.onPreferenceClick(preference));
    }

    @Test
    public void theChosenFolderIsSavedAndTakesTheNextDownload() throws Exception {
        SettingsActivity activity = open();
        SettingsFragment settings = settings(activity);
        assertTrue(settings.findPreference("defaultDownloadLocation").getSummary().toString().endsWith("/tumbload"));

        click(settings, "defaultDownloadLocation");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileBrowserActivity.class.getName(), chooser.getComponent().getClassName());
        File chosen = Files.createTempDirectory("chosen").toFile();
        // Request code 100 and the directoryPathRet extra carry the folder the browser returns;
        // with RESULT_OK the path is saved and shown as the summary.
        settings.onActivityResult(100, Activity.RESULT_OK,
                new Intent().putExtra("com.fenrorel.tumbloader2017.activity.directoryPathRet", chosen.getPath()));
        assertTrue(settings.findPreference("defaultDownloadLocation").getSummary().toString().endsWith(chosen.getPath()));

        // A cancelled result with no intent shows the file browser error toast.
        settings.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.file_browser_error), ShadowToast.getTextOfLatestToast());

        TestServer server = new TestServer();
        server.bodies.put("/clip.mp4", bytes(1000));
        MainActivityNew main = Screens.launchMain();
        // Both are static fields the downloads tab reads when resuming; with them set,
        // resumePendingDownloads starts a download of the server URL.
        MediaFragment.mediaUrl = server.url("/clip.mp4");
        MediaFragment.interstitialShown = true;
        Screens.tab(main, DownloadsFragment.class).resumePendingDownloads();
        waitFor("download", () -> DownloadDatabase.getInstance(DownloadManager.getInstance()).findByUrl(server.url("/clip.mp4")) != null
                && DownloadDatabase.getInstance(DownloadManager.getInstance()).findByUrl(server.url("/clip.mp4")).getStatus() == 16);
        server.stop();
        assertEquals(chosen.getPath(), DownloadManager.getInstance().getConfig().getPath());
        // Both paths are canonicalized so a temp directory reached through a symlink still
        // compares as a prefix.
        assertTrue(new File(DownloadDatabase.getInstance(DownloadManager.getInstance())
                .findByUrl(server.url("/clip.mp4")).getPath()).getCanonicalPath().startsWith(chosen.getCanonicalPath()));
    }

    @Test
    public void aLanguageIsSavedAndTheScreenRestartsInIt() {
        SettingsActivity activity = open();
        ListPreference language = (ListPreference) settings(activity).findPreference("lang");
        // The listener is invoked directly; it saves pt_BR under "language" in the "pref" file,
        // finishes the screen and starts it again.
        assertTrue(language.getOnPreferenceChangeListener().onPreferenceChange(language, "pt_BR"));
        assertEquals("pt_BR", activity.getSharedPreferences("pref", 0).getString("language", null));
        assertTrue(activity.isFinishing());
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SettingsActivity restarted = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A newly built settings screen picks up the saved language as its locale.
        assertEquals(new Locale("pt", "BR"), restarted.getResources().getConfiguration().locale);
    }

    @Test
    public void rateOpensTheStorePage() {
        SettingsActivity activity = open();
        click(settings(activity), "rateApp");
        // The store link is built from the app's package id.
        assertEquals("market://details?id=com.fenrorel.tumbloader2017", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
