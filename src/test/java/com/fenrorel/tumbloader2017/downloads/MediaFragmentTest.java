/*
 * Drives the media tab of the main screen under Robolectric: a shared post link becomes a posts
 * API request, a canned JSON reply is fed to the handler that request used, and each test checks
 * the file name, toast, picker launch or finished download that follows. Requests made by the tab
 * never leave the process, because launch swaps its HTTP client for one that only records each URL
 * and handler. Media files are fetched for real from a local TestServer whose bodies each test
 * seeds first. The helpers run in order: launch, then share, then reply; downloaded polls the
 * download store until a file has landed and matches the served bytes.
 */
package com.fenrorel.tumbloader2017.downloads;

import static com.fenrorel.tumbloader2017.TestServer.bytes;
import static com.fenrorel.tumbloader2017.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.Screens;
import com.fenrorel.tumbloader2017.TestServer;
import com.fenrorel.tumbloader2017.activity.MainActivityNew;
import com.fenrorel.tumbloader2017.activity.ViewActivity;
import com.fenrorel.tumbloader2017.download.DownloadDatabase;
import com.fenrorel.tumbloader2017.download.DownloadItem;
import com.fenrorel.tumbloader2017.download.DownloadManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaFragmentTest {
    /**
     * The tests expect the host someblog.tumblr.com and the id 123456 from this link to show up in
     * the API request, and the slug to become the file name.
     */
    private static final String POST = "https://someblog.tumblr.com/post/123456/my-slug";
    /**
     * A new server per test; besides the bodies it serves, it keeps the list of paths requested,
     * which tests read to prove a URL was or was not fetched.
     */
    private TestServer server;
    private MainActivityNew activity;
    private MediaFragment media;
    /**
     * Filled in step with handlers: entry i here is the URL whose reply goes to entry i there.
     * Indexes count every request since launch, so a follow-up lookup after the first post request
     * sits at index 1.
     */
    private final List<String> requested = new ArrayList<String>();
    private final List<ResponseHandlerInterface> handlers = new ArrayList<ResponseHandlerInterface>();

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The launcher, its media tab asking through a client that records instead of sending. */
    private void launch() {
        activity = Screens.launchMain();
        media = Screens.tab(activity, MediaFragment.class);
        // The field is replaced after the tab is attached, so every later request goes through
        // this override, which neither sends nor calls back. A handler runs only when a test calls
        // reply, so the test decides when each reply arrives and what it contains.
        media.httpClient = new AsyncHttpClient() {
            @Override
            public RequestHandle get(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
                requested.add(url);
                handlers.add(handler);
                return null;
            }
        };
    }

    private void share(String link) throws Exception {
        // requestTumblrPost is private, so it is reached by reflection; anything it throws comes
        // back wrapped in an InvocationTargetException.
        Method request = MediaFragment.class.getDeclaredMethod("requestTumblrPost", String.class);
        request.setAccessible(true);
        request.invoke(media, link);
    }

    /** Hands the last request's handler a 200 reply, as android-async-http does on the main thread. */
    private void reply(String body) throws Exception {
        // Always the most recent handler, so a follow-up request such as a page lookup receives
        // the next reply. Calling reply again without a new request gives the same handler a
        // second body, which some tests use to try another post.
        AsyncHttpResponseHandler handler = (AsyncHttpResponseHandler) handlers.get(handlers.size() - 1);
        // android-async-http's JSON handlers parse the body on another thread unless synchronous
        // mode is on; with it on, parsing and the callback happen before reply returns, so the
        // next assertion sees their effects.
        handler.setUseSynchronousMode(true);
        handler.onSuccess(200, new Header[0], body.getBytes("UTF-8"));
    }

    private static String posts(String post) {
        // Wraps one post object in the envelope the handler reads, meta status 200 plus a
        // response.posts array; post is pasted in raw, so it must already be valid JSON.
        return "{\"meta\":{\"status\":200},\"response\":{\"posts\":[" + post + "]}}";
    }

    private DownloadItem downloaded(String path) throws Exception {
        final DownloadDatabase store = DownloadDatabase.getInstance(DownloadManager.getInstance());
        // The item is looked up twice because it may not exist yet on the first check; polling
        // stops once it exists and its status is 16.
        waitFor("download of " + path, () -> store.findByUrl(server.url(path)) != null
                && store.findByUrl(server.url(path)).getStatus() == 16);
        DownloadItem item = store.findByUrl(server.url(path));
        // The saved file must equal the served body byte for byte, so a partial or misdirected
        // write fails here.
        assertArrayEquals(server.bodies.get(path), Files.readAllBytes(new File(item.getPath()).toPath()));
        return item;
    }

    @Test
    public void aSharedLinkIsHandedToTheMediaTab() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.org/page");
        // Storage is granted up front so the launch goes straight to handling the link instead of
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivityNew.class, send).setup();
        assertEquals("Invalid link https://example.org/page", ShadowToast.getTextOfLatestToast());
        // A link that is not a post is rejected with a toast and leaves the static hasSharedLink
        // flag false.
        assertTrue(!MainActivityNew.hasSharedLink);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With neither mobile nor Wi-Fi info present the device looks offline; the same intent
        // object then gets the post link in place of the earlier text.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Robolectric.buildActivity(MainActivityNew.class, send.putExtra(Intent.EXTRA_TEXT, POST)).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.conndialog_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostLinkIsLookedUpWithThePostsApi() throws Exception {
        launch();
        share(POST);
        // The blog host and post id from POST become the path and the id parameter; the slug is
        // not sent.
        assertEquals("https://api.tumblr.com/v2/blog/someblog.tumblr.com/posts?id=123456&api_key=YOUR_API_KEY", requested.get(0));
        assertTrue(handlers.get(0) instanceof JsonPostHandler);

        // a post link without its scheme cannot be read as a URL
        media.progressBar.setVisibility(View.VISIBLE);
        share("someblog.tumblr.com/post/123456");
        assertEquals("Invalid link someblog.tumblr.com/post/123456", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, media.progressBar.getVisibility());
        assertEquals(1, requested.size());
    }

    @Test
    public void aVideoPostIsDownloadedAndListed() throws Exception {
        server.bodies.put("/v/clip.mp4", bytes(5000));
        launch();
        share(POST);
        reply(posts("{\"type\":\"video\",\"video_type\":\"tumblr\",\"video_url\":\"" + server.url("/v/clip.mp4")
                + "\",\"slug\":\"my-slug\",\"blog_name\":\"someblog\"}"));
        // The slug plus the video URL's extension: "my-slug" and ".mp4" give "my-slug.mp4".
        // fileName is static and keeps its value until the next reply sets it.
        assertEquals("my-slug.mp4", MediaFragment.fileName);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().indexOf(Screens.tab(activity, DownloadsFragment.class)));
        // The stored item is named after the URL's last segment, clip.mp4, not after fileName.
        assertEquals("clip.mp4", downloaded("/v/clip.mp4").getName());
        DownloadsFragment tab = Screens.tab(activity, DownloadsFragment.class);
        // The downloads list fills in asynchronously, so it is polled instead of read once.
        waitFor("row", () -> tab.downloads.size() == 1 && tab.downloads.get(0).getName().equals("clip.mp4"));
    }

    @Test
    public void theFileNameFollowsSlugOrBlogName() throws Exception {
        // With storage denied, launching starts the permission request; the handler is then built
        // by hand and given an already parsed JSONObject, so neither the recording client nor
        // synchronous mode is involved.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        media = Screens.tab(activity, MediaFragment.class);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        JsonPostHandler handler = new JsonPostHandler(media);
        handler.onSuccess(200, new Header[0], new org.json.JSONObject(posts("{\"type\":\"video\",\"video_type\":\"tumblr\","
                + "\"video_url\":\"http://h/v/a.mov\",\"slug\":\"\",\"blog_name\":\"someblog\"}")));
        // An empty slug falls back to the blog name: "someblog" plus ".mov" from the URL gives
        // "someblog.mov".
        assertEquals("someblog.mov", MediaFragment.fileName);
        // Handling the reply starts no further activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPhotoPostOpensThePickerWhoseChoiceIsDownloaded() throws Exception {
        server.bodies.put("/p/one.jpg", bytes(700));
        server.bodies.put("/p/two.jpg", bytes(900));
        launch();
        // Two photos, 800x600 and 400x400; the picker gets heights and widths as separate lists in
        // photo order, giving [600, 400] and [800, 400].
        String photos = posts("{\"type\":\"photo\",\"photos\":["
                + "{\"original_size\":{\"url\":\"" + server.url("/p/one.jpg") + "\",\"width\":800,\"height\":600}},"
                + "{\"original_size\":{\"url\":\"" + server.url("/p/two.jpg") + "\",\"width\":400,\"height\":400}}]}");
        share(POST);
        reply(photos);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ViewActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("[600, 400]", picker.intent.getStringArrayListExtra("pichight").toString());
        assertEquals("[800, 400]", picker.intent.getStringArrayListExtra("picwidth").toString());

        // The picker is built from the very intent the tab started, and the button click sets its
        // result intent, which is then delivered back to the main activity as if the picker had
        // returned.
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, picker.intent).setup().get();
        view.findViewById(R.id.downloadButton).performClick();
        // without storage access the choice waits for it
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(view).getResultIntent());
        Screens.grantLastRequest(activity);
        assertEquals("one.jpg", downloaded("/p/one.jpg").getName());

        // A second round with download all: only two.jpg is fetched, the latest dialog's message
        // ends with one.jpg, the file already stored, and the store ends up with one item per
        // file, two in all.
        share(POST);
        reply(photos);
        picker = shadowOf(activity).getNextStartedActivityForResult();
        view = Robolectric.buildActivity(ViewActivity.class, picker.intent).setup().get();
        view.findViewById(R.id.downloadAllButton).performClick();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(view).getResultIntent());
        assertEquals("two.jpg", downloaded("/p/two.jpg").getName());
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().endsWith("one.jpg"));
        assertEquals(2, DownloadDatabase.getInstance(DownloadManager.getInstance()).getAll().size());
    }

    @Test
    public void anMp3IsDownloadedOtherAudioIsPrivate() throws Exception {
        server.bodies.put("/a/song.mp3", bytes(3000));
        launch();
        share(POST);
        // A .wav source is reported as private and nothing is downloaded; a second reply to the
        // same handler with an .mp3 source is downloaded.
        reply(posts("{\"type\":\"audio\",\"audio_source_url\":\"" + server.url("/a/song.wav") + "\"}"));
        assertEquals("Media is private", ShadowToast.getTextOfLatestToast());

        reply(posts("{\"type\":\"audio\",\"audio_source_url\":\"" + server.url("/a/song.mp3") + "\"}"));
        assertEquals("song.mp3", downloaded("/a/song.mp3").getName());
    }

    @Test
    public void vineAndInstagramVideosAreReadFromTheirPages() throws Exception {
        server.bodies.put("/v/dash.mp4", bytes(2000));
        server.bodies.put("/v/insta.mp4", bytes(2500));
        launch();
        share(POST);
        // A vine post is not downloaded directly: the id at the end of its permalink, abc123,
        // turns into a lookup of the archive JSON, the second recorded request.
        reply(posts("{\"type\":\"video\",\"video_type\":\"vine\",\"permalink_url\":\"https://vine.co/v/abc123\"}"));
        assertEquals("https://archive.vine.co/posts/abc123.json", requested.get(1));
        // without storage access the download waits for it
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The archive reply names two URLs; the dash URL is the one downloaded, and the plain one
        // is never requested, which is checked after the next round.
        reply("{\"videoUrl\":\"" + server.url("/v/plain.mp4") + "\",\"videoDashUrl\":\"" + server.url("/v/dash.mp4") + "\"}");
        Screens.grantLastRequest(activity);
        downloaded("/v/dash.mp4");

        share(POST);
        reply(posts("{\"type\":\"video\",\"video_type\":\"instagram\",\"permalink_url\":\"https://www.instagram.com/p/xyz/\"}"));
        // An instagram post fetches its permalink page itself; index 3 follows post, archive JSON
        // and the second post lookup.
        assertEquals("https://www.instagram.com/p/xyz/", requested.get(3));
        // The page's og:video meta content is the video URL, and fileName takes its last segment.
        reply("<html><head><meta property=\"og:video\" content=\"" + server.url("/v/insta.mp4") + "\"></head></html>");
        assertEquals("insta.mp4", MediaFragment.fileName);
        downloaded("/v/insta.mp4");
        assertTrue(!server.requests.contains("/v/plain.mp4"));

        // a page with no video starts nothing
        reply("<html><head></head></html>");
        // The page handler gets a second reply without og:video: a toast appears and no item with
        // an empty URL is stored.
        assertEquals("Media is private", ShadowToast.getTextOfLatestToast());
        assertNull(DownloadDatabase.getInstance(DownloadManager.getInstance()).findByUrl(""));

        // a reply after the tab is gone is dropped
        activity.getSupportFragmentManager().beginTransaction().remove(media).commitNow();
        // The fragment is removed before this reply, and its video URL is never fetched from the
        // server.
        reply("<html><head><meta property=\"og:video\" content=\"" + server.url("/v/late.mp4") + "\"></head></html>");
        assertTrue(!server.requests.contains("/v/late.mp4"));
    }

    @Test
    public void unsupportedAndUnknownPostsSaySo() throws Exception {
        launch();
        share(POST);
        // Youtube and dailymotion videos each get their own toast naming the service, an unknown
        // post type is quoted as given, and none of the three fetches anything from the server.
        reply(posts("{\"type\":\"video\",\"video_type\":\"youtube\"}"));
        assertEquals("App does not support Youtube video", ShadowToast.getTextOfLatestToast());
        reply(posts("{\"type\":\"video\",\"video_type\":\"dailymotion\"}"));
        assertEquals("App does not support Dailymotion video", ShadowToast.getTextOfLatestToast());
        reply(posts("{\"type\":\"quote\"}"));
        assertEquals("Invalid link, the app does not support quote", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void theButtonOpensThePostsAppOrAsksToInstallIt() {
        launch();
        activity.findViewById(R.id.open_tumblr).performClick();
        // With no app installed the button only shows the install text, which is stored under the
        // TInstallInstagram key.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.TInstallInstagram), ShadowToast.getTextOfLatestToast());

        // Registering a launcher activity for the com.tumblr package makes the next click start
        // that package and finish the main screen.
        ComponentName app = new ComponentName("com.tumblr", "com.tumblr.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, launcher);
        activity.findViewById(R.id.open_tumblr).performClick();
        assertEquals("com.tumblr", shadowOf(activity).getNextStartedActivity().getPackage());
        assertTrue(activity.isFinishing());
    }
}
