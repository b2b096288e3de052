/*
 * Subclasses build pages through getView. destroyItem parks each removed page in a scrap deque,
 * and instantiateItem hands the most recently parked page to getView as convertView, or null when
 * none is left. getView must therefore accept null and must rebind a recycled view to its new
 * position.
 */
package com.solrolin.susong.view.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

/**
 * A PagerAdapter whose pages come from getView, like a list adapter's: a page removed by
 * destroyItem is handed back as convertView for the next page made.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final ArrayDeque<View> mScrap = new ArrayDeque<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll returns null on an empty deque, so the first pages are always built fresh.
        View view = getView(position, mScrap.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mScrap.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }
}
