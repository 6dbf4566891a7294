package com.fenrorel.tumbloader2017.downloads;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.fenrorel.tumbloader2017.utilities.VideoFileNames;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Takes the video URL from the page's og:video meta tag.
 */
class InstagramResponseHandler extends AsyncHttpResponseHandler {
    final MediaFragment owner;

    InstagramResponseHandler(MediaFragment mediaFragment) {
        owner = mediaFragment;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        if (throwable != null) {
            String error = throwable.getMessage();
            System.out.println("parseInstagramUrl error: " + error);
            if (owner.isAdded())
                owner.showToast(error);
        }
        owner.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        // A reply that comes after the user left the screen has no activity to work with.
        if (!owner.isAdded())
            return;
        String InstagramResponse = new String(bytes);
        Document doc = Jsoup.parse(InstagramResponse);
        // When the tag is missing, attr returns an empty string, so mediaUrl is empty and no
        // download starts.
        String path = doc.select("meta[property=og:video]").attr("content");
        owner.mediaUrl = path;
        System.out.println("video url insta : " + owner.mediaUrl);
        // The name is the URL's last path segment, extension included, with spaces replaced. For
        // example, "v/a b.mp4?x=1" becomes "a_b.mp4".
        owner.fileName = VideoFileNames.getFileName(owner.mediaUrl.replace(" ", "_"));
        String thumbPath = doc.select("meta[property=twitter:image:src]").attr("content");
        if (owner.mediaUrl.isEmpty()) {
            System.out.println("video url insta empty : " + owner.mediaUrl);
            owner.progressBar.setVisibility(View.INVISIBLE);
            owner.showToast("Media is private");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(owner.getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean requestPermission = permissionCheck != PackageManager.PERMISSION_GRANTED;
            if (!requestPermission) {
                owner.progressBar.setVisibility(View.INVISIBLE);
                owner.startDownload();
            } else {
                owner.requestStorageForDownload();
            }
        } else {
            owner.progressBar.setVisibility(View.INVISIBLE);
            owner.startDownload();
        }
    }
}
