/*
 * The ViewPager calls setUserVisibleHint when this fragment's page becomes the current page or
 * stops being it. The flag is stored first, so lazyLoad can read it. lazyLoad runs on every switch
 * to visible, not only the first, so any load meant to happen once must be guarded by the
 * subclass.
 */
package com.solrolin.susong.view.fragments;

import android.support.v4.app.Fragment;

/**
 * A fragment of a ViewPager that loads its data only once it is shown: lazyLoad runs each time
 * it becomes visible, and isVisible tells subclasses whether it is.
 */
public abstract class LazyFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
