/*
 * Subclasses supply pages through createItem; instantiateItem records each fragment the pager
 * shows, whether newly made or restored, and destroyItem drops it. getFragment therefore returns a
 * fragment only while its page is live, and null for any other position.
 */
package com.fenrorel.tumbloader2017.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pager adapter that keeps the fragments it has made, so a screen can reach a tab's fragment by
 * position.
 */
public abstract class TabPagerAdapter extends FragmentStatePagerAdapter {
    private final SparseArray<Fragment> pages = new SparseArray<Fragment>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract Fragment createItem(int position);

    @Override
    public Fragment getItem(int position) {
        return createItem(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses a fragment it already holds or calls getItem; recording
        // after it covers both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropped before the superclass tears the fragment down, so getFragment returns null for
        // it from here on.
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int position) {
        return pages.get(position);
    }
}
