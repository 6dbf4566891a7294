/*
 * On layout passes, resizes the activity's image container to its full width and to a height that
 * keeps the image's aspect ratio. The image size is read as strings from the activity's height and
 * width lists at the fixed index. The ratio and the resulting size are stored back on the
 * activity.
 */
package com.fenrorel.tumbloader2017.activity;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class ImageLayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

    private final int index;
    final ViewActivity activity;

    ImageLayoutListener(ViewActivity viewactivity, int i) {
        activity = viewactivity;
        index = i;
    }

    public void onGlobalLayout() {
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int containerWidth = activity.imageContainer.getWidth();
        // Strings that aren't numbers throw NumberFormatException.
        float imageHeight = Float.parseFloat((String)activity.imageHeights.get(index));
        float imageWidth = Float.parseFloat((String)activity.imageWidths.get(index));
        // Scale the height to the container width, keeping the image's aspect ratio
        activity.aspectRatio = imageHeight / imageWidth;
        float height = activity.aspectRatio * containerWidth;
        layoutparams.width = containerWidth;
        // The height is truncated: an image 800 wide and 600 high gives ratio 0.75, so a 1001px
        // container yields 750.75, stored as 750.
        layoutparams.height = (int)height;
        activity.layoutHeight = (int)height;
        activity.layoutWidth = containerWidth;
        activity.imageContainer.setLayoutParams(layoutparams);
    }
}
