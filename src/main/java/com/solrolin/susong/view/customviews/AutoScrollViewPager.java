/*
 * A Runnable posted on a main-thread Handler moves the pager on one page and reposts itself every
 * mInterval milliseconds. The cycle runs until stopAutoScroll or detaching removes it.
 * startAutoScroll clears any pending post first, so repeated starts never run two cycles at once.
 */
package com.solrolin.susong.view.customviews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to the next page every interval while auto scroll is on, back to the
 * first after the last.
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = 1500;
    private boolean isAutoScroll;
    private final Runnable mScroll = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                // The modulo wraps back to page 0 after the last page: with 4 pages, page 3 goes
                // to (3+1)%4 = 0.
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            // The Runnable reposts even when there are fewer than two pages, so scrolling begins
            // by itself once the adapter grows.
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new interval takes effect at the next repost; a post already waiting keeps its old delay.
     */
    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startAutoScroll() {
        mHandler.removeCallbacks(mScroll);
        isAutoScroll = true;
        mHandler.postDelayed(mScroll, mInterval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        mHandler.removeCallbacks(mScroll);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback on detach stops the Handler from turning pages of a view that is
        // off screen. isAutoScroll is cleared too, so a reattached pager stays still until
        // startAutoScroll is called again.
        mHandler.removeCallbacks(mScroll);
        super.onDetachedFromWindow();
        if (isAutoScroll) {
            isAutoScroll = false;
        }
    }
}
