/*
 * Receives a finished thumbnail and puts it into the ImageView it was requested for. The
 * no-argument Handler constructor binds to the looper of the thread that calls downloadThumbnail,
 * and messages are handled there.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.fenrorel.tumbloader2017.R;

class ImageHandler extends Handler {
	
	final ImageLoader loader;

	private final ImageView imageView;
	private final String url;
	
	
	ImageHandler(ImageLoader loader, ImageView imageView, String url)	{
		super();
		
		this.loader = loader;
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	public void handleMessage(Message message) {
		String tag = (String) loader.pendingUrls.get(imageView);

		// The view may have been given a newer url by ImageLoader.display since this request
		// started. The result is shown only when the view's entry in pendingUrls still equals this
		// url; otherwise it is dropped.
		if(tag!=null && tag.equals(url)) {
			// A null result falls back to the default download icon.
			if(message.obj != null) {
			imageView.setImageBitmap((Bitmap) message.obj);
			
			} else {
				imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getContext().getResources(), R.drawable.download_default_icon));
				Log.d(null, "fail " + url);
			}
		}
	}

}
