package com.fenrorel.tumbloader2017.downloads;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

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

        String InstagramResponse = new String(bytes);
        Document doc = Jsoup.parse(InstagramResponse);
        // When the tag is missing, attr returns an empty string, so mediaUrl is empty. The
        // download still starts with an empty name.
        String path = doc.select("meta[property=og:video]").attr("content");
        owner.mediaUrl = path;
        System.out.println("video url insta : " + owner.mediaUrl);
        // The name is the whole URL with spaces replaced, plus its extension again. For example,
        // "v/a.mp4" becomes "v/a.mp4.mp4".
        owner.fileName = owner.mediaUrl.replace(" ", "_");
        String thumbPath = doc.select("meta[property=twitter:image:src]").attr("content");
        if (!owner.mediaUrl.isEmpty()) {
            String extension = owner.mediaUrl.substring(owner.mediaUrl.lastIndexOf("."));
            owner.fileName += extension;
        } else {
            System.out.println("video url insta not empty : " + owner.mediaUrl);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(owner.getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean requestPermission = permissionCheck != PackageManager.PERMISSION_GRANTED;
            if (!requestPermission) {
                owner.progressBar.setVisibility(View.INVISIBLE);
                owner.startDownload();
            }
        } else {
            owner.progressBar.setVisibility(View.INVISIBLE);
            owner.startDownload();
        }
    }
}
