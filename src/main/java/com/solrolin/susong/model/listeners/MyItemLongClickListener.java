/*
 * Single callback for a long press on a list item, with its position.
 */
package com.solrolin.susong.model.listeners;

import android.view.View;

public interface MyItemLongClickListener {
    public void onItemLongClick(View v, int position);
}
