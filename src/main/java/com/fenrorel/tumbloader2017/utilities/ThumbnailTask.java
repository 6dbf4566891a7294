/*
 * Makes a video thumbnail on an ImageLoader pool thread, scales it to the requested size, caches
 * it by url and posts it to the ImageHandler of the requesting view.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.fenrorel.tumbloader2017.R;

import java.lang.ref.SoftReference;

class ThumbnailTask implements Runnable {

	private final String url;
	private final int reqHeight , reqWidth;
	private final ImageView imageView;
	private final Handler handler;
	final ImageLoader loader;
	
	ThumbnailTask(ImageLoader loader, String url, int reqHeight , int reqWidth, ImageView imageView, Handler handler) {
		this.loader = loader;
		this.url = url;
		this.reqHeight = reqHeight;
		this.reqWidth = reqWidth;
		this.imageView = imageView;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// The url is passed as a file path; createVideoThumbnail returns null when no frame can be
		// read.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
		
		Bitmap scaled = bitmap == null ? null : loader.scaleBitmap(bitmap, reqHeight, reqWidth);
		// A failed thumbnail is cached as a SoftReference to null, which getCachedBitmap reports
		// as a miss, so a later display tries again.
		loader.bitmapCache.put(url, new SoftReference(scaled));

		Message message = Message.obtain();

		if(bitmap == null) {
			// On failure the placeholder is decoded here and sent instead of null, so ImageHandler
			// still shows an icon.
			message.obj = BitmapFactory.decodeResource(imageView.getContext().getResources(), R.drawable.download_default_icon);
		} else {
			message.obj = scaled;
		}

		Log.d(null, "Item downloaded: " + url);
		handler.sendMessage(message);
	}
}
