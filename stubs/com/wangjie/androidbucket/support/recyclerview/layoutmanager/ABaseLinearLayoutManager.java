// Stand-in for androidbucket's ABaseLinearLayoutManager (the library is not served): a
// LinearLayoutManager that reports when scrolling stops at the top or the bottom, and passes
// every scroll on to the listeners added to its scroll manager.
package com.wangjie.androidbucket.support.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.wangjie.androidbucket.support.recyclerview.listener.OnRecyclerViewScrollListener;
import com.wangjie.androidbucket.support.recyclerview.listener.OnRecyclerViewScrollLocationListener;

import java.util.ArrayList;
import java.util.List;

public class ABaseLinearLayoutManager extends LinearLayoutManager {
    private final RecyclerViewScrollManager mScrollManager = new RecyclerViewScrollManager();
    private OnRecyclerViewScrollLocationListener mLocationListener;

    public ABaseLinearLayoutManager(Context context) {
        super(context);
    }

    public void setOnRecyclerViewScrollLocationListener(RecyclerView recyclerView, OnRecyclerViewScrollLocationListener listener) {
        mLocationListener = listener;
        mScrollManager.attach(recyclerView);
    }

    public RecyclerViewScrollManager getRecyclerViewScrollManager() {
        return mScrollManager;
    }

    public class RecyclerViewScrollManager extends RecyclerView.OnScrollListener {
        private final List<OnRecyclerViewScrollListener> mListeners = new ArrayList<>();
        private RecyclerView mAttached;

        public void addScrollListener(RecyclerView recyclerView, OnRecyclerViewScrollListener listener) {
            mListeners.add(listener);
            attach(recyclerView);
        }

        void attach(RecyclerView recyclerView) {
            if (mAttached != recyclerView) {
                if (mAttached != null) {
                    mAttached.removeOnScrollListener(this);
                }
                mAttached = recyclerView;
                recyclerView.addOnScrollListener(this);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            for (OnRecyclerViewScrollListener l : mListeners) {
                l.onScrollStateChanged(recyclerView, newState);
            }
            if (newState != RecyclerView.SCROLL_STATE_IDLE || mLocationListener == null) {
                return;
            }
            if (findFirstCompletelyVisibleItemPosition() == 0) {
                mLocationListener.onTopWhenScrollIdle(recyclerView);
            }
            if (getItemCount() > 0 && findLastCompletelyVisibleItemPosition() == getItemCount() - 1) {
                mLocationListener.onBottomWhenScrollIdle(recyclerView);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            for (OnRecyclerViewScrollListener l : mListeners) {
                l.onScrolled(recyclerView, dx, dy);
            }
        }
    }
}
