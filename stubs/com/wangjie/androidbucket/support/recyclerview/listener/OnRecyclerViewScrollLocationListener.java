// Stand-in for androidbucket's scroll-location listener (the library is not served): told when
// scrolling stops at the top or at the bottom of the list.
package com.wangjie.androidbucket.support.recyclerview.listener;

import android.support.v7.widget.RecyclerView;

public interface OnRecyclerViewScrollLocationListener {
    void onTopWhenScrollIdle(RecyclerView recyclerView);

    void onBottomWhenScrollIdle(RecyclerView recyclerView);
}
