/*
 * Handles the reply to MediaFragment.requestVineVideo's archive JSON request. It reads the video
 * URL into the fragment's static mediaUrl, preferring videoDashUrl over videoUrl. It then starts
 * the download, first asking for storage permission when it is missing. Failures hide the progress
 * bar and show the error message while the fragment is attached.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.utilities.VideoFileNames;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class VineResponseHandler extends AsyncHttpResponseHandler {
    final MediaFragment owner;

    VineResponseHandler(MediaFragment mediaFragment) {
        owner = mediaFragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The bar is hidden even when the fragment is detached, since it belongs to the fragment's
        // own fields.
        owner.progressBar.setVisibility(View.INVISIBLE);
        if (error != null) {
            String e = error.getMessage();
            if (owner.isAdded())
                owner.showToast(e);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A reply that comes after the user left the screen has no activity to work with.
        if (!owner.isAdded())
            return;
        try {
            // If neither video key is present, getString throws and the link is reported invalid.
            JSONObject jsonObject = new JSONObject(new String(responseBody));
            if (jsonObject.has("videoDashUrl"))
                owner.mediaUrl = jsonObject.getString("videoDashUrl");
            else
                owner.mediaUrl = jsonObject.getString("videoUrl");
            // An empty URL ends the handler with the progress bar still shown and no message.
            if (!owner.mediaUrl.isEmpty()) {
                owner.fileName = VideoFileNames.getFileName(owner.fileName);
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
        } catch (JSONException e) {
            e.printStackTrace();
            owner.progressBar.setVisibility(View.INVISIBLE);
            // Any body that is not valid JSON, or lacks both keys, is reported as an invalid link.
            owner.showToast(owner.getResources().getString(R.string.invalid_url));
        }
    }
}
