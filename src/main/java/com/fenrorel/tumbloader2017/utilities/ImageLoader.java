/*
 * Shows video thumbnails in ImageViews through one shared loader. display records which url each
 * view wants and uses a cached bitmap if one is still held. Otherwise it shows a placeholder and
 * queues a ThumbnailTask. The task stores its result in bitmapCache and hands it to an
 * ImageHandler, which applies it only if the view still wants that url.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.fenrorel.tumbloader2017.R;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ImageLoader{

	INSTANCE;

	/**
	 * Last url requested for each ImageView; weak keys let a view be collected without an explicit
	 * removal.
	 */
	Map pendingUrls = Collections.synchronizedMap(new WeakHashMap());
	/**
	 * Maps a url to a SoftReference of the scaled bitmap and is filled by ThumbnailTask on pool
	 * threads. The collector may clear an entry's bitmap under memory pressure.
	 */
	final Map bitmapCache = new HashMap();

	/**
	 * At most four thumbnails are made at once; further tasks wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(4);

	/**
	 * Stretches to exactly wantedWidth by wantedHeight without keeping the aspect ratio. A 320x240
	 * source asked for 160x160 is scaled by 0.5 horizontally and about 0.67 vertically.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, int wantedWidth) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) wantedWidth / width, (float) wantedHeight / height);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Returns null when the url was never stored, when its soft reference was cleared, or when a
	 * failed task stored null. display treats all three as a miss.
	 */
	public Bitmap getCachedBitmap(String url) {
		if(bitmapCache.containsKey(url))
			return (Bitmap) ((SoftReference)bitmapCache.get(url)).get();
		else
			return null;
	}

	@SuppressLint("HandlerLeak")
	public void downloadThumbnail(String url, ImageView imageView , int width , int height) {
		Handler handler = new ImageHandler(this, imageView, url);

		executor.submit(new ThumbnailTask(this, url, height, width, imageView, handler));


	}

	public void display(String url, ImageView imageView , int width , int height) {

		// Recorded before the lookup, so a task still running for this view's previous url is
		// ignored when it finishes.
		pendingUrls.put(imageView, url);
		Bitmap bitmap = getCachedBitmap(url);

		if(bitmap != null) {
			Log.d(null, "Item loaded from cache: " + url);
			imageView.setImageBitmap(bitmap);
			imageView.startAnimation(android.view.animation.AnimationUtils.loadAnimation(imageView.getContext(), R.animator.alpha));
		} else {
			imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getContext().getResources(), R.drawable.download_default_icon));
			imageView.startAnimation(android.view.animation.AnimationUtils.loadAnimation(imageView.getContext(), R.animator.alpha));
			downloadThumbnail(url, imageView , width , height);
		}
	}



}
