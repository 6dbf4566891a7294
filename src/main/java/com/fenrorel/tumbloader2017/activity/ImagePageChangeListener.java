package com.fenrorel.tumbloader2017.activity;

import android.view.View;

class ImagePageChangeListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener {

    final ViewActivity activity;

    ImagePageChangeListener(ViewActivity viewactivity) {
        activity = viewactivity;
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int j) {
    }

    /**
     * Records the position before updating the controls, then notifies the activity. INVISIBLE
     * keeps the layout space.
     */
    public void onPageSelected(int i) {
        activity.currentPosition = i;
        // Hide the previous control on the first page and the next control on the last
        if (i == 0)
        {
            activity.previousButton.setVisibility(View.INVISIBLE);
            activity.nextButton.setVisibility(View.VISIBLE);
        } else
        if (i == activity.imageUrls.size() - 1)
        {
            activity.previousButton.setVisibility(View.VISIBLE);
            activity.nextButton.setVisibility(View.INVISIBLE);
        } else
        {
            activity.previousButton.setVisibility(View.VISIBLE);
            activity.nextButton.setVisibility(View.VISIBLE);
        }
        activity.onImageChanged(i);
    }
}
