package com.fenrorel.tumbloader2017.activity;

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
     * Records the position before updating the controls, then notifies the activity. Visibility 4
     * is INVISIBLE, which keeps the layout space, and 0 is VISIBLE.
     */
    public void onPageSelected(int i) {
        activity.currentPosition = i;
        // Hide the previous control on the first page and the next control on the last
        if (i == 0)
        {
            activity.previousButton.setVisibility(4);
            activity.nextButton.setVisibility(0);
        } else
        if (i == activity.imageUrls.size() - 1)
        {
            activity.previousButton.setVisibility(0);
            activity.nextButton.setVisibility(4);
        } else
        {
            activity.previousButton.setVisibility(0);
            activity.nextButton.setVisibility(0);
        }
        activity.onImageChanged(i);
    }
}
