/*
 * Supplies ViewPager pages for the activity's imageUrls. Each page inflates gif_gallery_pager and
 * loads its URL into the page's image view through the activity's AQuery, with the progress bar
 * shown meanwhile. The page count is read live from imageUrls, and each page view serves as its
 * own key object.
 */
package com.fenrorel.tumbloader2017.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.utilities.ContentLoadingSmoothProgressBar;

class ImagePagerAdapter extends PagerAdapter
{

    Context context;
    LayoutInflater inflater;
    final ViewActivity activity;

    public ImagePagerAdapter(ViewActivity viewactivity, Context context)
    {
        activity = viewactivity;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        // The cast requires the layout's root view to be a FrameLayout.
        viewgroup.removeView((FrameLayout)obj);
    }

    public int getCount()
    {
        return activity.imageUrls.size();
    }

    public Object instantiateItem(ViewGroup viewgroup, int i)
    {
        // Inflated without attaching, because addView below attaches it; attaching it twice would
        // throw.
        View view = inflater.inflate(R.layout.gif_gallery_pager, viewgroup, false);
        ImageView imageview = (ImageView)view.findViewById(R.id.imageView);
        ContentLoadingSmoothProgressBar contentloadingsmoothprogressbar = (ContentLoadingSmoothProgressBar)view.findViewById(R.id.progressBar1);
        System.out.println("image url : " + activity.imageUrls.get(i));
        // The two true flags turn on AQuery's memory and file caches.
        activity.imageQuery.id(imageview).progress(contentloadingsmoothprogressbar).image((String)activity.imageUrls.get(i), true, true, 0, 0, null, -1);
        viewgroup.addView(view);
        return view;
    }

    public boolean isViewFromObject(View view, Object obj)
    {
        return view == (FrameLayout)obj;
    }
}
