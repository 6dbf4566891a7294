/*
 * Takes a shared post link and turns it into a post lookup request whose reply goes to
 * JsonPostHandler. That handler may chain on to VineResponseHandler or InstagramResponseHandler.
 * The handlers write results into the static mediaUrl, fileName and downloadUrls fields and call
 * startDownload. startDownload shows a loaded interstitial first, with InterstitialListener
 * starting the download afterwards; with no ad loaded, it asks MainActivityNew to beginDownload at
 * once. Missing storage permission is requested with code 1008 and the download resumes in
 * onRequestPermissionsResult. Photo posts go through ViewActivity with code 1007 and return in
 * onActivityResult.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.activity.BaseFragment;
import com.fenrorel.tumbloader2017.activity.MainActivityNew;
import com.fenrorel.tumbloader2017.utilities.AppUtils;
import com.fenrorel.tumbloader2017.utilities.SmoothProgressBar;
import com.gc.materialdesign.views.ButtonFloat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

public class MediaFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so these values outlive the fragment and are shared by every instance; each new
     * lookup overwrites them.
     */
    public static String mediaUrl;
    /**
     * interstitialShown is set true before every beginDownload call; multipleFiles chooses, in
     * onActivityResult, between downloading all photo URLs and the single picked one.
     */
    public static boolean interstitialShown = false, multipleFiles = false;
    public static String fileName;
    public static ArrayList downloadUrls;
    // declare ads
    InterstitialAd interstitialAd;
    // Google ADs declaration
    private AdView adView;
    AsyncHttpClient httpClient;
    ClipboardManager clipboard;
    /**
     * Filled by JsonPostHandler for a photo post; the three lists stay index-aligned, one entry
     * per photo.
     */
    ArrayList photoUrls;
    ArrayList photoHeights;
    ArrayList photoWidths;
    ButtonFloat openButton;
    /**
     * Shown while a lookup runs and hidden when a request ends, fails, or waits on a permission
     * prompt.
     */
    SmoothProgressBar progressBar;
    // instagram api parts
    String instagramApiBase = "https://api.instagram.com/v1/media/",
            clientIdSuffix = "/?client_id=YOUR_CLIENT_ID";
    String oembedEndpoint = "http://api.instagram.com/oembed?url=";
    String tumblrPostUrl = null;
    String sharedUrl = null;
    String pendingFileName = null;
    /**
     * True while a loaded ad is on screen; its close will start the download, so startDownload
     * does nothing meanwhile.
     */
    boolean adReady = false;
    /**
     * Set when startDownload begins the download itself, so the listener's later fail or close
     * event only clears it instead of starting a second download.
     */
    boolean skipAd = false;

    public static String extractHost(String str) throws URISyntaxException {
        URI uri = new URI(str);
        String host = uri.getHost();
        if (host != null) {
            host = host.startsWith("www.") ? host.substring(4) : host;
        } else {
            host = null;
        }
        return host;
    }

    /**
     * Loaded as the screen is created so it may be ready by download time; its listener is
     * attached later, in startDownload.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Needs the view from onCreateView, so it runs from onActivityCreated. Redirects are followed
     * so replies behind an HTTP redirect are still reached.
     */
    private void initViews() {
        downloadUrls = new ArrayList();
        openButton = (ButtonFloat) getView().findViewById(R.id.open_tumblr);
        openButton.setOnClickListener(this);
        progressBar = (SmoothProgressBar) getView().findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        httpClient = new AsyncHttpClient();
        httpClient.setEnableRedirects(true);
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    private void requestTumblrPost(String url) {
        if (url.contains("tumblr") || url.contains("post/")) {
            String apiUrl = null;
            String hostname = null;
            try {
                hostname = extractHost(url);
                URL aURL = new URL(url);
                if ("https".equals(aURL.getProtocol())) {
                    String s = url.substring(url.indexOf("https://") + "https://".length(), url.length());
                    String[] allMatches = s.split("/");
                    if (allMatches.length == 3)
                        apiUrl = allMatches[2];
                    else if (allMatches.length == 4)
                        apiUrl = allMatches[2];
                } else if ("http".equals(aURL.getProtocol())) {
                    String s = url.substring(url.indexOf("http://") + "http://".length(), url.length());
                    String[] allMatches = s.split("/");
                    if (allMatches.length == 3)
                        apiUrl = allMatches[2];
                    else if (allMatches.length == 4)
                        apiUrl = allMatches[2];
                }
                // The lookup URL is assembled from four string resources around the host and the
                // post id.
                url = getResources().getString(R.string.tumblr_url1) + hostname + getResources().getString(R.string.tumblr_url2) + apiUrl + getResources().getString(R.string.tumblr_url3) + getResources().getString(R.string.tumblr_url4);
                if (hasNetworkConnection()) {
                    System.out.println("this is url of josn : " + url);
                    httpClient.get(url, null, new JsonPostHandler(this));
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    String message = getResources().getString(R.string.conndialog_info);
                    if (isAdded())
                        showToast(message);
                }
            } catch (URISyntaxException | MalformedURLException e) {
                e.printStackTrace();
                progressBar.setVisibility(View.INVISIBLE);
                if (isAdded())
                    showToast(getResources().getString(R.string.invalid_url) + " " + url);
            }
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            String message = getResources().getString(R.string.invalid_url);
            if (isAdded())
                showToast(message + " " + url);
        }
    }

    /**
     * True when the mobile or Wi-Fi network is connected or connecting; other network types count
     * as offline here.
     */
    private boolean hasNetworkConnection() {
        boolean hasConnectedWifi = false;
        boolean hasConnectedMobile = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobile != null && mobile.isConnectedOrConnecting()) {
            Log.v("TAG", "Mobile Internet connected");
            hasConnectedMobile = true;
        } else if (wifi != null && wifi.isConnectedOrConnecting()) {
            Log.v("TAG", "Wifi Internet connected");
            hasConnectedWifi = true;
        }
        return hasConnectedWifi || hasConnectedMobile;
    }

    /**
     * Opens the com.tumblr app and finishes this activity; on Lollipop and above the launch clears
     * the task and skips the animation. Without the app a toast is shown.
     */
    private void openTumblrApp() {
        if (isAppInstalled("com.tumblr")) {
            Intent LaunchIntent = getActivity().getPackageManager()
                    .getLaunchIntentForPackage("com.tumblr");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LaunchIntent
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            startActivity(LaunchIntent);
            getActivity().finish();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getActivity().finish();
            }
        } else {
            Toast.makeText(getActivity(), R.string.TInstallInstagram, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * read as false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * The listener is set on each call so ad events reach this fragment. With adReady true, an ad
     * is on screen and its close will start the download, so nothing happens. Otherwise a loaded
     * ad is shown and InterstitialListener starts the download after it. With no ad loaded, skipAd
     * is set and the download begins now. Any exception from a missing or other activity is only
     * printed.
     */
    final void startDownload() {
        interstitialAd.setAdListener(new InterstitialListener(this));
        if (!adReady) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                skipAd = true;
                try {
                    interstitialShown = true;
                    ((MainActivityNew) getActivity()).beginDownload();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Asks for the storage access that a download needs; the download starts once it is granted.
     */
    final void requestStorageForDownload() {
        // Hidden because the screen now waits on the user's answer rather than a request.
        progressBar.setVisibility(View.INVISIBLE);
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1008);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1008 matches requestStorageForDownload. A denial, or an empty result as when the prompt
        // is interrupted, starts nothing.
        if (requestCode == 1008 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        }
    }

    /**
     * Only https instagram.com/p/ links, with or without www, are fetched; any other link is
     * ignored and the progress bar is left as it was.
     */
    final void requestInstagramVideo(String url)  // This part is requesting video with this url
    {
        if (url.contains("https://instagram.com/p/") || url.contains("https://www.instagram.com/p/")) {
            progressBar.setVisibility(View.VISIBLE);
            httpClient.get(url, new InstagramResponseHandler(this));
        }
    }

    /**
     * Needs an attached fragment, since the toast is built on getActivity.
     */
    protected void showToast(String message) {
        Toast v = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        v.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        v.show();
    }

    /**
     * Ads load before initViews, and initViews must run before requestTumblrPost, which uses
     * httpClient and progressBar. hasSharedLink is cleared first so a shared link is looked up
     * only once.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.applyLanguage(getActivity());
        if (isAdded()) {
            loadBannerAd();
            initInterstitialAd();
            initViews();

            if (MainActivityNew.hasSharedLink) {
                MainActivityNew.hasSharedLink = false;
                progressBar.setVisibility(View.VISIBLE);
                requestTumblrPost(MainActivityNew.sharedLink);
            }
        }
    }

    public void requestVineVideo(String url) {
        if (url.contains("https://vine.co/v/")) {
            String videoId = url.substring(url.lastIndexOf("/") + 1, url.length());
            String vineApi = "https://archive.vine.co/posts/" + videoId + ".json";
            httpClient.get(vineApi, new VineResponseHandler(this));
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            String message = getResources().getString(R.string.invalid_url);
            if (isAdded())
                showToast(message + " " + url);
        }
    }

    /**
     * The progress bar is hidden for any result; a picker returning no data does nothing more.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        progressBar.setVisibility(View.INVISIBLE);

        if (requestCode == 1007 && data != null) {
            if (multipleFiles) {
                System.out.println("maulti file url size : " + photoUrls.size() + " : " + downloadUrls.size());
                // downloadUrls now refers to the same list as photoUrls.
                downloadUrls = photoUrls;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    boolean requestPermission = permissionCheck != PackageManager.PERMISSION_GRANTED;
                    // On Marshmallow and above the download starts once storage write permission is
                    // granted, asked for here when it is missing.
                    if (!requestPermission) {
                        startDownload();
                    } else {
                        requestStorageForDownload();
                    }
                } else {
                    startDownload();
                }
            } else {
                // The file name is everything after the last slash, query text included:
                // .../a.jpg?x=1 gives a.jpg?x=1.
                String url = data.getStringExtra("Url");
                System.out.println("this is url for pic :" + url);
                mediaUrl = url;

                String result = mediaUrl;
                result = result.substring(result.lastIndexOf("/") + 1);
                System.out.println("resultresultresul t +" + result);
                // the extension checks have no effect on the file name
                if (result.contains(".jpg")) {
                } else if (result.contains(".gif")) {
                }
                fileName = result;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    boolean requestPermission = permissionCheck != PackageManager.PERMISSION_GRANTED;
                    if (!requestPermission) {
                        startDownload();
                    } else {
                        requestStorageForDownload();
                    }
                } else {
                    startDownload();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_tumblr: {
                openTumblrApp();
            }
            break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tumblerview, container, false);
        // Kept here so loadBannerAd can use it from onActivityCreated.
        adView = (AdView) view.findViewById(R.id.adView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The language is applied again on each resume and start, so the screen follows the chosen
        // language after returning to it.
        AppUtils.applyLanguage(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.applyLanguage(getActivity());
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The activity is told only when the menu becomes visible while the fragment is both
        // resumed and attached.
        if (menuVisible && (isResumed() && isAdded())) {
            ((MainActivityNew) getActivity()).onFragmentShown();
        }
    }
}
