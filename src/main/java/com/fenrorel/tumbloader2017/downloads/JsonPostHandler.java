/*
 * Parses the post lookup reply for MediaFragment and walks response.posts, picking a path by each
 * post's type. A video whose video_type contains tumblr, or an .mp3 audio source, is written into
 * the fragment's static mediaUrl and fileName. It is then downloaded, after a storage permission
 * request when one is needed. Vine and Instagram videos go to the fragment's follow-up requests,
 * and photos are collected and opened in ViewActivity for picking. Unsupported types and parse
 * errors end with a toast and a hidden progress bar.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.activity.ViewActivity;
import com.fenrorel.tumbloader2017.utilities.VideoFileNames;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonPostHandler extends JsonHttpResponseHandler {
    final MediaFragment owner;

    JsonPostHandler(MediaFragment mediaFragment) {
        owner = mediaFragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
            errorResponse) {
        // The progress bar is hidden first; the error text is shown only while the fragment is
        // attached, since showToast needs its activity.
        super.onFailure(statusCode, headers, throwable, errorResponse);
        owner.progressBar.setVisibility(View.INVISIBLE);
        if (throwable != null) {
            String error = throwable.getMessage();
            if (owner.isAdded())
                owner.showToast(error);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // A reply that comes after the user left the screen has no activity to work with.
        if (!owner.isAdded())
            return;
        // A null body does nothing, leaving the progress bar visible.
        if (response != null) {
            try {
                // A reply without a response object or a posts array throws JSONException, which
                // the catch below reports as an invalid link.
                JSONObject jsonObject = response.getJSONObject("response");
                JSONArray jsonArray = jsonObject.getJSONArray("posts");
                // Posts are handled in order. The tumblr video path, audio posts without a source,
                // and unsupported types return and end the loop. Other paths let it continue, so
                // several posts can each start their own request, download or screen.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject postsObject = jsonArray.getJSONObject(i);
                    String type = postsObject.getString("type");
                    // Type checks use contains, so any type text that includes video, photo or
                    // audio matches, with video tested first.
                    if (type.contains("video")) {
                        String videoType = postsObject.getString("video_type");
                        if (videoType.contains("tumblr")) { // Tumblr Video Download
                            // A missing video_url leaves mediaUrl holding its earlier value, since
                            // the field is static and shared.
                            if (postsObject.has("video_url")) {
                                owner.mediaUrl = postsObject.getString("video_url");
                            }
                            if (postsObject.has("slug")) {
                                String slug = postsObject.getString("slug");
                                // A non-empty slug names the file, with the extension cut from
                                // mediaUrl at its last dot: slug cute-cat and a URL ending
                                // /tumblr_x_480.mp4 give cute-cat.mp4. With no media URL the bare
                                // slug is used.
                                if (!slug.isEmpty() && slug.length() != 0) {
                                    if (owner.mediaUrl.isEmpty()) {
                                        owner.fileName = slug;
                                    } else {
                                        String extension = owner.mediaUrl.substring(owner.mediaUrl.lastIndexOf("."));
                                        owner.fileName = slug + extension;
                                    }
                                } else {
                                    // An empty slug falls back to blog_name, named the same way.
                                    // Without blog_name, or when the post has no slug key at all,
                                    // fileName keeps its earlier value.
                                    if (postsObject.has("blog_name")) {
                                        String blogName = postsObject.getString("blog_name");
                                        if (owner.mediaUrl.isEmpty()) {
                                            owner.fileName = blogName;
                                        } else {
                                            String extension = owner.mediaUrl.substring(owner.mediaUrl.lastIndexOf("."));
                                            owner.fileName = blogName + extension;
                                        }
                                    }
                                }
                            }
                            // Without storage permission it is asked for, and the download starts
                            // once it is granted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int permissionCheck = ContextCompat.checkSelfPermission(owner.getActivity(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                boolean requestPermission = permissionCheck != PackageManager.PERMISSION_GRANTED;
                                if (!requestPermission) {
                                    owner.progressBar.setVisibility(View.INVISIBLE);
                                    owner.startDownload();
                                    return;
                                } else {
                                    owner.requestStorageForDownload();
                                    return;
                                }
                            } else {
                                owner.progressBar.setVisibility(View.INVISIBLE);
                                owner.startDownload();
                                return;
                            }
                        } else if (videoType.contains("vine")) // Vine Video Download
                        {
                            if (postsObject.has("permalink_url")) {
                                String videoPageUrl = postsObject.getString("permalink_url");
                                owner.requestVineVideo(videoPageUrl);
                            }

                        } else if (videoType.contains("instagram")) {
                            // requestInstagramVideo acts only on instagram.com/p/ links over
                            // https; for any other permalink, or with no permalink key, nothing
                            // more happens for this post.
                            if (postsObject.has("permalink_url")) {
                                String videoPageUrl = postsObject.getString("permalink_url");
                                owner.requestInstagramVideo(videoPageUrl);
                            }
                        } else if (videoType.contains("youtube")) {
                            // YouTube and Dailymotion posts only get a notice and the loop moves
                            // on; a video_type matching none of the checks is passed over
                            // silently.
                            Toast.makeText(owner.getActivity(), "App does not support Youtube video", Toast.LENGTH_LONG).show();
                            owner.progressBar.setVisibility(View.INVISIBLE);
                        } else if (videoType.contains("dailymotion")) {
                            Toast.makeText(owner.getActivity(), "App does not support Dailymotion video", Toast.LENGTH_LONG).show();
                            owner.progressBar.setVisibility(View.INVISIBLE);
                        }
                    } else if (type.contains("photo")) {
                        // The three lists are rebuilt for each photo post and stay index-aligned:
                        // entry j of each belongs to the post's photo j, taken from its
                        // original_size.
                        owner.photoUrls = new ArrayList();
                        owner.photoHeights = new ArrayList();
                        owner.photoWidths = new ArrayList();
                        JSONArray photosJsonobj = postsObject.getJSONArray("photos");
                        int photosSize = photosJsonobj.length();
                        List<String> listItems = new ArrayList<>();
                        for (int j = 0; j < photosSize; j++) {
                            JSONObject photopostObj = photosJsonobj.getJSONObject(j);
                            JSONObject originalObj = photopostObj.getJSONObject("original_size");
                            String strUrl = originalObj.getString("url");
                            // getString turns numeric JSON values into their text, so a width of
                            // 1280 is stored as "1280".
                            String width = originalObj.getString("width");
                            String height = originalObj.getString("height");
                            listItems.add("Original- (" + width + "x" + height + " )");
                            owner.photoUrls.add(strUrl);
                            owner.photoHeights.add(height);
                            owner.photoWidths.add(width);
                        }
                        // Request code 1007 routes the picker's result to
                        // MediaFragment.onActivityResult, which downloads either every URL in
                        // photoUrls or the single one the picker returns.
                        Intent intent = new Intent(owner.getActivity(), ViewActivity.class);
                        intent.putStringArrayListExtra("piclist", owner.photoUrls);
                        intent.putStringArrayListExtra("pichight", owner.photoHeights);
                        intent.putStringArrayListExtra("picwidth", owner.photoWidths);
                        owner.startActivityForResult(intent, 1007);
                    } else if (type.contains("audio")) {
                        if (postsObject.has("audio_source_url")) // This part is checking that there is audio link or not
                        {
                            /*Audio supporting link*/
                            String audioUrl = postsObject.getString("audio_source_url");
                            // Only a source URL containing .mp3 is downloaded; any other audio
                            // source gets the private-media notice.
                            if (audioUrl.contains(".mp3")) {
                                owner.mediaUrl = audioUrl;
                                String url = owner.mediaUrl;
                                // The name is the audio URL's last path segment, extension
                                // included, with spaces replaced. For example, "a/b c.mp3" becomes
                                // "b_c.mp3".
                                owner.fileName = VideoFileNames.getFileName(url.replace(" ", "_"));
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
                            } else {
                                owner.progressBar.setVisibility(View.INVISIBLE);
                                if (owner.isAdded())
                                    owner.showToast("Media is private");
                            }
                        } else {
                            // An audio post with no audio_source_url is treated like an
                            // unsupported type and stops the loop.
                            owner.progressBar.setVisibility(View.INVISIBLE);
                            if (owner.isAdded())
                                owner.showToast(owner.getResources().getString(R.string.invalid_url) + owner.getResources().getString(R.string.app_not_support) + " " + type);
                            return;
                        }
                    } else {
                        // The message joins the invalid-link and not-supported strings with the
                        // post's type, so a text post's message ends in " text".
                        owner.progressBar.setVisibility(View.INVISIBLE);
                        if (owner.isAdded())
                            owner.showToast(owner.getResources().getString(R.string.invalid_url) + owner.getResources().getString(R.string.app_not_support) + " " + type);
                        return;
                    }
                }
            } catch (JSONException e) {
                // A missing key or wrong value type anywhere stops the loop. No isAdded check is
                // needed here because onSuccess returned early when detached.
                e.printStackTrace();
                owner.progressBar.setVisibility(View.INVISIBLE);
                owner.showToast(owner.getResources().getString(R.string.invalid_url));
            }
        }
    }
}
