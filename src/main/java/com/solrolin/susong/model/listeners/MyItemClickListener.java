/*
 * Item click callbacks for a list, separating a tap on the row from a tap on a button inside it,
 * each with the row position.
 */
package com.solrolin.susong.model.listeners;

import android.view.View;

public interface MyItemClickListener {

    void onItemClick(View v, int position);

    void onItemButtonClick(View v, int position);
}
