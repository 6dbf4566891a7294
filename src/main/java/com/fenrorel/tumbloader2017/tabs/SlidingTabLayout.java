/*
 * Builds one tab view per ViewPager page from a caller-given layout and draws a bar under the
 * selected tab. setViewPager inflates the tabs, wires each tap to setCurrentItem and each page
 * change to TabStrip.select, so selection follows the pager whichever side starts it.
 * setCustomTabView and setDistributeEvenly are read only while setViewPager builds tabs, so they
 * have to be called before it.
 */
package com.fenrorel.tumbloader2017.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Strip of tab titles for a ViewPager: one tab per page, a tap selects its page, and a bar in the
 * indicator colour marks the selected tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final TabStrip tabStrip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to this view's width when the tabs are narrower, which the even
        // weights below rely on.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first colour is used; an empty array throws ArrayIndexOutOfBoundsException.
        tabStrip.paint.setColor(colors[0]);
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager pager) {
        // Old tabs are cleared first, so a second call rebuilds the row; a null pager leaves it
        // empty.
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabStrip.select(position);
            }
        });
        // The pager needs an adapter by now, and the tab count is fixed at this call.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            ((TextView) tab.findViewById(tabViewTextViewId)).setText(pager.getAdapter().getPageTitle(i));
            if (distributeEvenly) {
                // Width 0 with weight 1 shares the strip equally, e.g. three tabs in 300px get
                // 100px each; the cast holds because inflating with tabStrip as parent gives
                // LinearLayout params.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                params.width = 0;
                params.weight = 1;
            }
            // Copied to a final local so each listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        // Marks the current page at once, since onPageSelected fires only on later changes.
        tabStrip.select(pager.getCurrentItem());
    }

    /**
     * The row of tabs; draws the indicator under the selected one.
     */
    private static class TabStrip extends LinearLayout {
        final Paint paint = new Paint();
        private int selected;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this the bar would never appear.
            setWillNotDraw(false);
            paint.setColor(0xffffffff);
        }

        /**
         * The index is kept for onDraw; setSelected lets selector drawables in the tab layout
         * change.
         */
        void select(int position) {
            selected = position;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // An index with no tab gives null, and nothing is drawn.
            View tab = getChildAt(selected);
            if (tab != null) {
                // 3dp thick: on a density-2 screen a 6px bar along the strip's bottom edge, from
                // the tab's left to its right.
                float thickness = 3 * getResources().getDisplayMetrics().density;
                canvas.drawRect(tab.getLeft(), getHeight() - thickness, tab.getRight(), getHeight(), paint);
            }
        }
    }
}
