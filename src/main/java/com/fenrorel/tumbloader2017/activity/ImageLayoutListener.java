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

    /**
     * Runs after layout so the container width is known. The stored sizes are strings; a bad value
     * throws NumberFormatException.
     */
    public void onGlobalLayout() {
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int i = activity.imageContainer.getWidth();
        float f2 = Float.parseFloat((String)activity.imageHeights.get(index));
        float f1 = i;
        float f = Float.parseFloat((String)activity.imageWidths.get(index));
        // Scale the height to the container width, keeping the image's aspect ratio
        activity.aspectRatio = f2 / f;
        // Example: an 800x600 image in a 400 px container gives a ratio of 0.75 and a height of
        // 300. A width of zero yields Infinity or NaN.
        f = activity.aspectRatio * f1;
        layoutparams.width = i;
        layoutparams.height = (int)f;
        activity.layoutHeight = (int)f;
        activity.layoutWidth = i;
        activity.imageContainer.setLayoutParams(layoutparams);
    }
}
